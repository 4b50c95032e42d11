/*
 * Turns a server reply into a Taobao payment object. Json2Obj reads the fields of the reply's
 * "Data" object into a new instance and returns it. It returns null when "Data" is missing or JSON
 * null, or when any field or the JSON itself fails to parse. Callers must therefore check for null
 * before using any field.
 */
package cn.sz8.android.model;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @Description:淘宝支付回调实体类
 *
 */
public class TaoBaoPayResult {
    public String DocID;
    public String TradeID;
    public String Subject;
    public String Body;
    public String Money;
    public String NotifyUrl;

    public static TaoBaoPayResult Json2Obj(String JsonText) {
        TaoBaoPayResult orderTaobao = null;
        try {
            JSONTokener jsonParser = new JSONTokener(JsonText);
            JSONObject o = (JSONObject) jsonParser.nextValue();
            // isNull is true both when "Data" is absent and when it is JSON null, so either case
            // leaves the result null.
            if (o != null && !o.isNull("Data")) {
                JSONObject obj = o.getJSONObject("Data");
                orderTaobao = new TaoBaoPayResult();
                // getString throws JSONException for any missing key, so one absent field discards
                // the whole object.
                orderTaobao.DocID = obj.getString("DocID");
                orderTaobao.TradeID = obj.getString("TradeID");
                orderTaobao.Subject = obj.getString("Subject");
                orderTaobao.Body = obj.getString("Body");
                orderTaobao.Money = obj.getString("Money");
                orderTaobao.NotifyUrl = obj.getString("NotifyUrl");
            }
        } catch (JSONException e) {
            orderTaobao = null;
        }

        return orderTaobao;
    }
}

/*
 * Parses one page of dishes from
 * {"Data":{"TotalCount":..,"PageIndex":..,"PageSize":..,"List":[...]}} and hands the "List" text
 * to CompanyDishs.Json2ObjList for the items.
 */
package cn.sz8.android.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.google.gson.annotations.SerializedName;

/**
 * 菜品分页结果
 * 
 */
public class CompanyDishsResult {
    /**
     * Json2Obj never sets PageCount, so it stays null on parsed results.
     */
    public String PageCount;
    public String TotalCount;
    public String PageIndex;
    public String PageSize;
    @SerializedName("List")
    public List<CompanyDishs> cList;

    public static CompanyDishsResult Json2Obj(String JsonText) {
        CompanyDishsResult c = null;
        JSONTokener jsonParser = new JSONTokener(JsonText);
        // 顶层值应为JSONObject，需强制类型转换
        try {
            JSONObject o = (JSONObject) jsonParser.nextValue();
            System.out.println("找了好久，商户菜品信息:" + o);
            if (o != null && !o.isNull("Data")) {
                JSONObject obj = o.getJSONObject("Data");
                c = new CompanyDishsResult();
                c.TotalCount = obj.getString("TotalCount");
                c.PageIndex = obj.getString("PageIndex");
                c.PageSize = obj.getString("PageSize");
                // getString gives the array's JSON text, which CompanyDishs then parses again.
                // That parser catches its own errors, so a bad list leaves cList null while this
                // result is still returned.
                String List = obj.getString("List");
                c.cList = CompanyDishs.Json2ObjList(List);
            }

        } catch (JSONException e) {
            c = null;
        }
        return c;
    }
}

/*
 * Reads set-meal packages, each with prices and a minimum and maximum party size, from
 * {"Data":[...]} into a list in array order.
 */
package cn.sz8.android.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 套餐信息
 * 
 */
public class DishPackges {
    public String ID;
    public String CompanyID;
    public String Title;
    public String OriginalPrice;
    public String NowPrice;
    public String NotPayPrice;
    public String PersonsMin;
    public String PersonsMax;

    public static List<DishPackges> Json2ObjList(String JsonText) {
        List<DishPackges> cList = new ArrayList<DishPackges>();
        JSONTokener jsonParser = new JSONTokener(JsonText);
        try {
            JSONObject o = (JSONObject) jsonParser.nextValue();
            // Prints the parsed response to standard output on each call.
            System.out.println("套餐信息:" + o);
            // A missing or null "Data" leaves the list empty. Null is returned only when a
            // JSONException occurs, for example a missing key in any element, and this discards
            // the entries already built.
            if (o != null && !o.isNull("Data")) {
                JSONArray arr = o.getJSONArray("Data");
                for (int i = 0; i < arr.length(); i++) {
                    // Each element must be a JSON object; the cast does not check the type.
                    JSONObject obj = (JSONObject) arr.opt(i);
                    DishPackges c = new DishPackges();

                    c.ID = obj.getString("ID");
                    c.CompanyID = obj.getString("CompanyID");
                    c.Title = obj.getString("Title");
                    c.OriginalPrice = obj.getString("OriginalPrice");
                    c.NowPrice = obj.getString("NowPrice");
                    c.NotPayPrice = obj.getString("NotPayPrice");
                    c.PersonsMin = obj.getString("PersonsMin");
                    c.PersonsMax = obj.getString("PersonsMax");
                    cList.add(c);
                }
            }

        } catch (JSONException e) {
            cList = null;
        }
        return cList;
    }
}

/*
 * Reads dish categories from a response of the form
 * {"Data":[{"CompanyID":..,"DishTMID":..,"DishTMName":..}]} into a list, one entry per array
 * element in order. All three keys are required in every element.
 */
package cn.sz8.android.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 商户菜品分类
 * 
 */
public class CompanyDishCategories {
    public String DishTMID;// ** 菜品分类id
    public String DishTMName;// ** 菜品分类名称
    public String CompanyID;// ** 公司id

    public static List<CompanyDishCategories> Json2ObjList(String JsonText) {
        List<CompanyDishCategories> cList = new ArrayList<CompanyDishCategories>();
        JSONTokener jsonParser = new JSONTokener(JsonText);
        try {
            JSONObject o = (JSONObject) jsonParser.nextValue();
            // Prints the parsed response to standard output on each call.
            System.out.println("商户菜品分类:" + o);
            // A missing or null "Data" gives an empty list; any JSONException, such as a missing
            // key, gives null.
            if (o != null && !o.isNull("Data")) {
                JSONArray arr = o.getJSONArray("Data");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = (JSONObject) arr.opt(i);
                    CompanyDishCategories c = new CompanyDishCategories();

                    c.CompanyID = obj.getString("CompanyID");
                    c.DishTMID = obj.getString("DishTMID");
                    c.DishTMName = obj.getString("DishTMName");
                    cList.add(c);
                }
            }

        } catch (JSONException e) {
            cList = null;
        }
        return cList;
    }
}

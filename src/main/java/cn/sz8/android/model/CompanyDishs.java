/*
 * Holds one dish with its prices, unit, discount flags and image, plus selection state kept on the
 * client. Json2ObjList fills the server fields from a bare JSON array, and the Count name lets
 * Gson map the order quantity.
 */
package cn.sz8.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

/**
 * 菜品详情
 * 
 */
public class CompanyDishs implements Serializable {

    public String DishID;// ** 菜品id
    public String CompanyID;// ** 商户Id
    public String DishTMID;// ** 菜品分类id
    public String DishTMName;// ** 菜品分类名称
    public String DishName;// ** 菜品名称
    public String UnitPrice;// ** 单价：可为NULL
    public String Unit;// ** 单位 如 /份，斤 可为NULL
    public String IsRecommend;// ** 是否推荐
    public String IsDiscount;// ** 是否参与折扣
    public String DiscountPrice;// ** 折扣价
    public String Image;// ** 菜品图片
    public String OrderCount;// ** 已点次数
    public String Balance;
    public String Remark;// 菜品描述
    public String NotPayPrice;// ** 优惠后价格
    /**
     * Neither isCheck nor isExceptional is read by Json2ObjList, so parsed dishes start with both
     * false.
     */
    public boolean isCheck = false;// 点击状态
    public boolean isExceptional = false; // 例外菜品
    /**
     * Gson maps this field to the JSON key "Count". Json2ObjList ignores it, so the dishes it
     * builds start at 1.
     */
    @SerializedName("Count")
    public int count = 1;// 点了几份

    /**
     * Takes bare array text, such as the "List" string passed in by CompanyDishsResult, and builds
     * one dish per element in order. Every key read below is required; one missing key, or input
     * that is not an array, makes the whole result null, while an empty array gives an empty list.
     */
    public static List<CompanyDishs> Json2ObjList(String JsonText) {
        List<CompanyDishs> cList = new ArrayList<CompanyDishs>();
        try {
            JSONArray arr = new JSONArray(JsonText);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = (JSONObject) arr.opt(i);
                CompanyDishs c = new CompanyDishs();
                c.CompanyID = obj.getString("CompanyID");
                c.DishTMID = obj.getString("DishTMID");
                c.DishTMName = obj.getString("DishTMName");
                c.DishID = obj.getString("DishID");
                c.DishName = obj.getString("DishName");
                c.UnitPrice = obj.getString("UnitPrice");
                c.DiscountPrice = obj.getString("DiscountPrice");
                c.Unit = obj.getString("Unit");
                c.IsRecommend = obj.getString("IsRecommend");
                c.IsDiscount = obj.getString("IsDiscount");

                c.Image = obj.getString("Image");
                c.OrderCount = obj.getString("OrderCount");
                c.Balance = obj.getString("Balance");
                c.Remark = obj.getString("Remark");
                c.NotPayPrice = obj.getString("NotPayPrice");
                cList.add(c);
            }

        } catch (JSONException e) {
            cList = null;
        }
        return cList;
    }
}

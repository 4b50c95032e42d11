/*
 * Describes one table in a hall with its seat count, image and minimum-spend terms, plus an
 * isChoose flag for selection. Json2Obj takes the first entry of a "ReturnData" array.
 * Json2ObjList reads a bare array and also fills LeastType and LeastValue.
 */
package cn.sz8.android.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 桌位信息
 * 
 */
public class DeskInfo {
    public String companyID;
    public String hallID;
    public String HallName;
    /**
     * Neither parser here sets orderDate, orderTime, ServerType or ServerValue, so they stay null
     * after parsing.
     */
    public String orderDate;
    public String orderTime;
    public String DeskID;
    public String DeskName;
    public String DeskSeat;
    public String Image;
    public String LeastType;
    public String LeastValue;
    public String ServerType;
    public String ServerValue;
    /**
     * Neither parser touches it, so parsed tables start at 0.
     */
    public int isChoose = 0;

    @SuppressWarnings("null")
    public static DeskInfo Json2Obj(String JsonText) {
        DeskInfo c = null;
        JSONTokener jsonParser = new JSONTokener(JsonText);
        // 顶层值应为JSONObject，需强制类型转换
        try {
            JSONObject o = (JSONObject) jsonParser.nextValue();
            // A missing or null "ReturnData" returns null. An empty array makes getJSONObject(0)
            // throw, which also returns null. Entries after the first are ignored.
            if (o != null && !o.isNull("ReturnData")) {
                JSONArray arr = o.getJSONArray("ReturnData");
                JSONObject obj = arr.getJSONObject(0);
                c = new DeskInfo();
                c.companyID = obj.getString("CompanyID");
                c.hallID = obj.getString("HallID");
                c.HallName = obj.getString("HallName");
                c.DeskID = obj.getString("DeskID");
                c.DeskName = obj.getString("DeskName");
                c.DeskSeat = obj.getString("DeskSeat");
                c.Image = obj.getString("Image");
            }

        } catch (JSONException e) {
            c = null;
        }
        return c;
    }

    /**
     * Each element must be an object holding all nine keys read below. One failure makes the whole
     * call return null, while an empty array returns an empty list.
     */
    @SuppressWarnings("null")
    public static List<DeskInfo> Json2ObjList(String JsonText) {
        List<DeskInfo> DeskList = new ArrayList<DeskInfo>();
        try {
            JSONArray arr = new JSONArray(JsonText);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = (JSONObject) arr.opt(i);
                DeskInfo c = new DeskInfo();
                c.companyID = obj.getString("CompanyID");
                c.hallID = obj.getString("HallID");
                c.HallName = obj.getString("HallName");
                c.DeskID = obj.getString("DeskID");
                c.DeskName = obj.getString("DeskName");
                c.DeskSeat = obj.getString("DeskSeat");
                c.Image = obj.getString("Image");
                c.LeastType = obj.getString("LeastType");
                c.LeastValue = obj.getString("LeastValue");
                DeskList.add(c);
            }
            return DeskList;

        } catch (JSONException e) {
            return null;
        }
    }
}

/*
 * Parses an update-check reply into version details. Json2Obj expects a top-level object with a
 * "Data" object and copies its seven string fields into a new instance. The result is null when
 * "Data" is absent or JSON null. It is also null when any field is missing or the text is not
 * valid JSON. Size and Version stay strings, so any numeric comparison is left to the caller.
 */
package cn.sz8.android.model;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UpdateVersion {
    public String ID;
    public String Title;
    public String Name;
    public String Size;
    public String Explain;
    public String Version;
    public String UpdateTime;


    public static UpdateVersion Json2Obj(String JsonText) {
        UpdateVersion info = null;
        try {
            JSONTokener jsonParser = new JSONTokener(JsonText);
            JSONObject o = (JSONObject) jsonParser.nextValue();
            System.out.println("json数据：" + jsonParser);
            if (o != null && !o.isNull("Data")) {

                // "Data" must be an object here; an array or a string makes getJSONObject throw,
                // and the catch then yields null.
                JSONObject obj = o.getJSONObject("Data");
                info = new UpdateVersion();
                info.ID = obj.getString("ID");
                info.Title = obj.getString("Title");
                info.Name = obj.getString("Name");
                info.Size = obj.getString("Size");
                info.Explain = obj.getString("Explain");
                info.Version = obj.getString("Version");
                info.UpdateTime = obj.getString("UpdateTime");

            }
        } catch (JSONException e) {
            info = null;
        }

        return info;
    }

}

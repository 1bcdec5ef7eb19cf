/*
 * Reads the title and text of the first element of the privacy_policy array into two static
 * strings. Any exception, such as an empty array, makes parseJson return false.
 */
package torrerix.com.comedydangal.dataloaders;

import org.json.JSONArray;
import org.json.JSONObject;

public class PolicyJson {

    private JSONArray jsonArray=null;
    private String json;
    public static String title,policyText;

    public PolicyJson(String json) {
        this.json = json;
    }

    public boolean parseJson()
    {
        boolean parsed = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonArray = jsonObject.getJSONArray("privacy_policy");
            // Entries after index 0 are ignored.
            JSONObject jo = jsonArray.getJSONObject(0);
            title=jo.getString("title");
            policyText=jo.getString("privacy_policy");

        } catch (Exception e) {
            parsed = false;
            e.printStackTrace();
        }
        return parsed;
    }

}

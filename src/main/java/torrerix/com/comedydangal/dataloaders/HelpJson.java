/*
 * Turns the app_help array into two parallel static arrays, where question[i] pairs with
 * answer[i], and replaces both on each parse. Any exception, such as a missing key, makes
 * parseJson return false.
 */
package torrerix.com.comedydangal.dataloaders;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpJson {

    private JSONArray jsonArray=null;
    private String json;
    public static String question[],answer[];

    public HelpJson(String json) {
        this.json = json;
    }

    public boolean parseJson() {

        boolean parsed = true;

        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonArray = jsonObject.getJSONArray("app_help");
            // Both arrays are reallocated before filling, so a failure partway leaves null entries
            // from the failing index on.
            question=new String[jsonArray.length()];
            answer=new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jo = jsonArray.getJSONObject(i);
                question[i]=jo.getString("help_question");
                answer[i]=jo.getString("help_answer");
            }
        } catch (Exception e) {
            parsed=false;
            e.printStackTrace();
        }
        return parsed;
    }
}

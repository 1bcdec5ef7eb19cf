/*
 * Fills four static parallel label arrays (name, thumbnail URL, id, description) from one of two
 * response shapes chosen by select. select 3 reads the "label_report" array and each label's "id".
 * Any other value reads "FevLebal" and each label's "label_id". parseJSON returns nothing, so
 * callers cannot tell a failure from a result.
 */
package torrerix.com.comedydangal.dataloaders;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeLabelMoreJson
{
    private JSONArray jsonArrayLabel=null;
    private String json;
    public static String[] label_labelName,label_thumbnail,label_id,label_description;
    /**
     * Set once in the constructor; it decides both the array key and the id key.
     */
    int select;

    public HomeLabelMoreJson(String json,int select) {
        this.json=json;
        this.select=select;
    }

    public void parseJSON()
    {
        try
        {
                JSONObject jsonObject = new JSONObject(json);
                if (select==3)
                {
                    jsonArrayLabel = jsonObject.getJSONArray("label_report");
                } else {
                    jsonArrayLabel = jsonObject.getJSONArray("FevLebal");
                }
                // The arrays are sized before the loop, so a JSONException partway leaves null
                // slots from the failing label on.
                label_labelName = new String[jsonArrayLabel.length()];
                label_thumbnail = new String[jsonArrayLabel.length()];
                label_id = new String[jsonArrayLabel.length()];
                label_description = new String[jsonArrayLabel.length()];

                for (int i = 0; i < jsonArrayLabel.length(); i++) {
                    JSONObject jo = jsonArrayLabel.getJSONObject(i);
                    label_labelName[i] = jo.getString("label_name");
                    label_thumbnail[i] = "http://media.example/videoapp/Thumbnails/" + jo.getString("thumb");
                    if (select==3) {
                        label_id[i] = jo.getString("id");
                    } else {
                        label_id[i] = jo.getString("label_id");
                    }
                    label_description[i]= jo.getString("description");
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

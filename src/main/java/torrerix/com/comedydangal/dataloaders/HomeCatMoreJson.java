/*
 * Loads one page of a video list into nine static parallel lists that share one index per video.
 * selectData picks the array key: "report" for 0, "CatVideos" for 2, "video" for any other value.
 * Page 1 clears every list first and later pages append, so pages must arrive in order to build
 * one growing list. Entries whose row_file is null are dropped, so the lists can end up shorter
 * than the server array. Returns false on JSONException.
 */
package torrerix.com.comedydangal.dataloaders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeCatMoreJson {


    private JSONArray jsonArrayMore = null;
    private String json;
    /**
     * Each accepted video adds exactly one value to each of the nine lists, so index i refers to
     * the same video in all of them.
     */
    public static ArrayList<String> more_labelId = new ArrayList<>();
    public static ArrayList<String> more_catId = new ArrayList<>();
    public static ArrayList<String> more_title = new ArrayList<>();
    public static ArrayList<String> more_rowFile = new ArrayList<>();
    public static ArrayList<String> more_duration = new ArrayList<>();
    public static ArrayList<String> more_thumbnail = new ArrayList<>();
    public static ArrayList<String> more_description = new ArrayList<>();
    public static ArrayList<String> more_videoMode = new ArrayList<>();
    public static ArrayList<String> more_videoId = new ArrayList<>();


    public HomeCatMoreJson(String json) {
        this.json = json;

    }

    public boolean parseJSON(int selectData,int page) {
        boolean dataFetched = true;

        try
        {
            JSONObject jsonObject = new JSONObject(json);
            // Example: selectData 1 and 3 both fall through to the "video" key.
            if (selectData ==0)
            {
                jsonArrayMore = jsonObject.getJSONArray("report");
            } else if (selectData ==2)
            {
                jsonArrayMore = jsonObject.getJSONArray("CatVideos");
            } else
            {
                jsonArrayMore = jsonObject.getJSONArray("video");
            }

            // Any page other than 1, including 0, appends to what is already loaded.
            if (page==1)
            {
                more_videoId.clear();
                more_labelId.clear();
                more_catId.clear();
                more_title.clear();
                more_rowFile.clear();
                more_duration.clear();
                more_thumbnail.clear();
                more_description.clear();
                more_videoMode.clear();
            }

            for (int i = 0; i < jsonArrayMore.length(); i++)
            {
                JSONObject jo = jsonArrayMore.getJSONObject(i);
                // Skip videos whose file is a JSON null
                if (!jo.getString("row_file").equalsIgnoreCase("null"))
                {
                    more_videoId.add(jo.getString("id"));
                    more_labelId.add(jo.getString("label_id"));
                    more_catId.add(jo.getString("cat_id"));
                    more_title.add(jo.getString("title"));
                    more_rowFile.add(jo.getString("row_file"));
                    more_duration.add(jo.getString("duration"));
                    // The thumbnail file name is turned into a full URL by prefixing the base
                    // path.
                    more_thumbnail.add("http://media.example/videoapp/Thumbnails/" + jo.getString("thumb_url"));
                    more_description.add(jo.getString("description"));
                    more_videoMode.add(jo.getString("video_mode"));
                }
            }
        } catch (JSONException e) {
            dataFetched = false;
            e.printStackTrace();
        }
        return dataFetched;
    }

}

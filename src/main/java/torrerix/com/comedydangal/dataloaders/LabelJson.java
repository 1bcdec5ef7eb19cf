/*
 * Parses a label page into static fields: four summary strings, the featured videos as parallel
 * arrays, and a variable number of per-category video lists in category. Category keys are
 * numbered category1, category2 and so on. Their count is derived from the object's key count, not
 * read from the response. Null categories are skipped and the kept ones are packed densely, so
 * jsonCatLength ends up equal to the number of entries in category. Every successful parse
 * overwrites the earlier results; a JSONException returns false.
 */
package torrerix.com.comedydangal.dataloaders;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelJson {

    private JSONArray jsonArrayFeature=null;
    private JSONArray jsonArrayCat=null;
    private String json;
    public static String[] label_videoId,label_labelId,label_catId,label_title,label_rowFile,label_duration,label_thumbnail,label_description,label_videoMode;
    /**
     * Indexed as category[kept][field][video]. Fields are 0 label_id, 1 cat_id, 2 title, 3
     * row_file, 4 duration, 5 thumbnail URL, 6 description, 7 video_mode, 8 id, 9 catname. This
     * order differs from AllTabDataJson, where id is field 0.
     */
    public static List<List<List<String>>> category=new ArrayList<>();
    public static String isSubscribed,labelName,labelVideoCount,labelView;
    /**
     * Holds the number of candidate category keys while parsing and the number kept afterwards.
     */
    public static int jsonCatLength;

    public LabelJson(String json) {
        this.json = json;
    }

    public boolean parseJSON() {
        boolean isFetched = true;

        try {

            JSONObject jsonObject = new JSONObject(json);
            // Counts every top-level key except six as a numbered category. Example: an object
            // with 10 keys gives 4, so category1 to category4 are read. If one of those keys is
            // absent, getString throws and the parse returns false.
            jsonCatLength = jsonObject.length() - 6;
            isSubscribed=jsonObject.getString("subscribe");
            labelName=jsonObject.getString("labelName");
            labelVideoCount=jsonObject.getString("videocount");
            labelView=jsonObject.getString("allviews");
            jsonArrayFeature = jsonObject.getJSONArray("FeaturedVid");
            label_labelId = new String[jsonArrayFeature.length()];
            label_catId = new String[jsonArrayFeature.length()];
            label_title = new String[jsonArrayFeature.length()];
            label_rowFile = new String[jsonArrayFeature.length()];
            label_duration = new String[jsonArrayFeature.length()];
            label_thumbnail = new String[jsonArrayFeature.length()];
            label_description = new String[jsonArrayFeature.length()];
            label_videoMode = new String[jsonArrayFeature.length()];
            label_videoId= new String[jsonArrayFeature.length()];
            for (int i = 0; i < jsonArrayFeature.length(); i++) {
                JSONObject jo = jsonArrayFeature.getJSONObject(i);
                label_videoId[i] = jo.getString("id");
                label_labelId[i] = jo.getString("label_id");
                label_catId[i] = jo.getString("cat_id");
                label_title[i] = jo.getString("title");
                label_rowFile[i] = jo.getString("row_file");
                label_duration[i] = jo.getString("duration");
                label_thumbnail[i] = "http://media.example/videoapp/Thumbnails/" + jo.getString("thumb_url");
                label_description[i] = jo.getString("description");
                label_videoMode[i] = jo.getString("video_mode");
            }
            // The list is cleared, not reallocated, so any code holding a reference to it sees it
            // emptied.
            category.clear();
            // count is the number of non-null categories so far, and count - 1 is the slot for the
            // current one. Example: if category1 is null and category2 is present, category2 is
            // stored at index 0.
            int count = 0;
            for (int i = 1; i <= jsonCatLength; i++)
            {
                // Categories sent as JSON null are skipped
                if (!jsonObject.getString("category" + i).equals("null"))
                {
                    jsonArrayCat = jsonObject.getJSONArray("category" + i);
                    count++;
                    category.add(new ArrayList<List<String>>());
                    for (int k = 0; k < 10; k++)
                    {
                        category.get(count - 1).add(new ArrayList<String>());
                    }

                    for (int j = 0; j < jsonArrayCat.length(); j++) {
                        JSONObject jo = jsonArrayCat.getJSONObject(j);
                        category.get(count - 1).get(0).add(jo.getString("label_id"));
                        category.get(count - 1).get(1).add(jo.getString("cat_id"));
                        category.get(count - 1).get(2).add(jo.getString("title"));
                        category.get(count - 1).get(3).add(jo.getString("row_file"));
                        category.get(count - 1).get(4).add(jo.getString("duration"));
                        category.get(count - 1).get(5).add("http://media.example/videoapp/Thumbnails/" + jo.getString("thumb_url"));
                        category.get(count - 1).get(6).add(jo.getString("description"));
                        category.get(count - 1).get(7).add(jo.getString("video_mode"));
                        category.get(count - 1).get(8).add(jo.getString("id"));
                        category.get(count - 1).get(9).add(jo.getString("catname"));
                    }
                }
            }
            // From here on, jsonCatLength equals category.size().
            jsonCatLength=count;
        }
        catch (JSONException e)
        {
            isFetched=false;
            e.printStackTrace();
        }
        return isFetched;
    }
}

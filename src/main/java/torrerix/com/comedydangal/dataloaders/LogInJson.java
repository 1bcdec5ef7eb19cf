/*
 * Parses the logged-in home response into three static groups: featured videos, labels and
 * numbered category lists. Featured and label data go into parallel arrays sized from their JSON
 * arrays. Categories go into category with the same ten-field layout as LabelJson. Unlike
 * LabelJson, a null category is not skipped: getJSONArray throws and the parse returns false.
 * Groups are replaced in order as parsing goes on, so a failure leaves the earlier groups updated
 * and the later ones holding the previous parse or partly filled.
 */
package torrerix.com.comedydangal.dataloaders;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogInJson {

    private JSONArray jsonArrayFeature=null;
    private JSONArray jsonArrayLabel=null;
    private JSONArray jsonArrayCat=null;
    /**
     * Number of categoryN keys, derived from the object's total key count.
     */
    public static int jsonCatLength;
    /**
     * Index i refers to the same featured video in all nine arrays.
     */
    public static String feature_videoId[],feature_labelId[],feature_catId[],feature_videoTitle[],feature_rowFile[],feature_duration[],feature_thumbnail[],feature_description[],feature_videoMode[];
    /**
     * Parallel label arrays; each id comes from the label's "id" key.
     */
    public static String label_id[],label_labelName[],label_thumbnail[],label_description[];
    /**
     * category[i - 1] holds key "category" + i. Fields are 0 label_id, 1 cat_id, 2 title, 3
     * row_file, 4 duration, 5 thumbnail URL, 6 description, 7 video_mode, 8 id, 9 catname.
     */
    public static List<List<List<String>>> category=new ArrayList<>();
    public String json;

    public LogInJson(String json) {
        this.json = json;
    }

    public boolean parseJSON() {
        boolean dataFetched = true;

        try {

            JSONObject jsonObject = new JSONObject(json);
            // Counts all keys except three as categories; FeaturedVid and label_report are two of
            // the three. Example: 8 keys gives 5, so category1 to category5 must all exist as
            // arrays.
            jsonCatLength = jsonObject.length() - 3;
            jsonArrayFeature = jsonObject.getJSONArray("FeaturedVid");
            jsonArrayLabel = jsonObject.getJSONArray("label_report");
            feature_labelId = new String[jsonArrayFeature.length()];
            feature_catId = new String[jsonArrayFeature.length()];
            feature_videoId = new String[jsonArrayFeature.length()];
            feature_rowFile = new String[jsonArrayFeature.length()];
            feature_duration = new String[jsonArrayFeature.length()];
            feature_thumbnail = new String[jsonArrayFeature.length()];
            feature_description = new String[jsonArrayFeature.length()];
            feature_videoTitle = new String[jsonArrayFeature.length()];
            feature_videoMode = new String[jsonArrayFeature.length()];
            for (int i = 0; i < jsonArrayFeature.length(); i++) {
                JSONObject jo = jsonArrayFeature.getJSONObject(i);
                feature_labelId[i] = jo.getString("label_id");
                feature_catId[i] = jo.getString("cat_id");
                feature_videoId[i] = jo.getString("id");
                feature_rowFile[i] = jo.getString("row_file");
                feature_duration[i] = jo.getString("duration");
                feature_thumbnail[i] = "http://media.example/videoapp/Thumbnails/" + jo.getString("thumb_url");
                feature_description[i] = jo.getString("description");
                feature_videoTitle[i] = jo.getString("title");
                feature_videoMode[i] = jo.getString("video_mode");
            }
            label_labelName = new String[jsonArrayLabel.length()];
            label_thumbnail = new String[jsonArrayLabel.length()];
            label_id = new String[jsonArrayLabel.length()];
            label_description = new String[jsonArrayLabel.length()];
            for (int i = 0; i < jsonArrayLabel.length(); i++) {
                JSONObject jo = jsonArrayLabel.getJSONObject(i);
                label_labelName[i] = jo.getString("label_name");
                // Label objects name the thumbnail "thumb", while video objects use "thumb_url".
                label_thumbnail[i] = "http://media.example/videoapp/Thumbnails/" + jo.getString("thumb");
                label_id[i] = jo.getString("id");
                label_description[i] = jo.getString("description");
            }
            category.clear();

            for (int i = 1; i <= jsonCatLength; i++) {
                jsonArrayCat = jsonObject.getJSONArray("category" + i);
                // Slot i - 1 matches key "category" + i because no category is skipped here.
                category.add(new ArrayList<>());
                for (int k = 0; k < 10; k++) {
                    category.get(i - 1).add(new ArrayList<String>());
                }
                for (int j = 0; j < jsonArrayCat.length(); j++) {
                    JSONObject jo = jsonArrayCat.getJSONObject(j);
                    category.get(i - 1).get(0).add(jo.getString("label_id"));
                    category.get(i - 1).get(1).add(jo.getString("cat_id"));
                    category.get(i - 1).get(2).add(jo.getString("title"));
                    category.get(i - 1).get(3).add(jo.getString("row_file"));
                    category.get(i - 1).get(4).add(jo.getString("duration"));
                    category.get(i - 1).get(5).add("http://media.example/videoapp/Thumbnails/" + jo.getString("thumb_url"));
                    category.get(i - 1).get(6).add(jo.getString("description"));
                    category.get(i - 1).get(7).add(jo.getString("video_mode"));
                    category.get(i - 1).get(8).add(jo.getString("id"));
                    category.get(i - 1).get(9).add(jo.getString("catname"));
                }
            }
        } catch (JSONException e) { e.printStackTrace(); dataFetched = false; }
        return dataFetched;
    }

}

/*
 * Parses a video player response. On page 1 it resets and fills the current video's details (like
 * state, views, title, description, comments) and clears the suggested-video lists. On every page,
 * page 1 included, it then appends that page's "Suggestive" entries to nine static parallel lists,
 * so later pages must follow page 1 to extend the same list. FirstActivity.is_Login decides
 * whether the like state is read. Returns false on JSONException, possibly after part of the state
 * has already changed.
 */
package torrerix.com.comedydangal.dataloaders;

import torrerix.com.comedydangal.activity.FirstActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerJson
{

    private JSONArray jsonArrayComments=null;
    private JSONArray jsonArraySuggestive=null;
    public String json;
    /**
     * videoComments[i] was written by userName[i]; both arrays are sized from the comments array.
     */
    public static String videoComments[],userName[];
    public static List<String> suggestive_label_id = new ArrayList<>();
    public static List<String> suggestive_cat_id = new ArrayList<>();
    public static List<String> suggestive_title = new ArrayList<>();
    public static List<String> suggestive_row_file = new ArrayList<>();
    public static List<String> suggestive_duration = new ArrayList<>();
    public static List<String> suggestive_thumb_url = new ArrayList<>();
    public static List<String> suggestive_description = new ArrayList<>();
    public static List<String> suggestive_video_mode = new ArrayList<>();
    public static List<String> suggestive_videoId = new ArrayList<>();
    /**
     * isLiked is read only on page 1 while logged in; otherwise it keeps whatever value it last
     * held.
     */
    public static String isLiked,views,title,description;

    public PlayerJson(String json) {
        this.json=json;
    }

    public boolean parseJSON(int page)
    {
        boolean isFetched = true;

        try {
            JSONObject jsonObject = new JSONObject(json);
            if (page==1)
            {
                if (FirstActivity.is_Login) {
                    isLiked=jsonObject.getString("videolike");
                }

                // Nulling first means that if allviews or videocomments is "null", views or
                // videoComments stay null and do not show the previous video's values. userName is
                // not reset here; it is replaced only when comments are present.
                videoComments=null;
                views=null;
                title=null;
                description=null;

                title=jsonObject.getString("title");
                description=jsonObject.getString("desc");
                // If allviews is "null", views is left null.
                if (!jsonObject.getString("allviews").equals("null"))
                {
                    views=jsonObject.getString("allviews");
                }

                if (!jsonObject.getString("videocomments").equals("null"))
                {
                    jsonArrayComments = jsonObject.getJSONArray("videocomments");
                    videoComments=new String[jsonArrayComments.length()];
                    userName=new String[jsonArrayComments.length()];
                    for (int i=0;i<jsonArrayComments.length();i++)
                    {
                        JSONObject object=jsonArrayComments.getJSONObject(i);
                        videoComments[i]=object.getString("comments");
                        userName[i]=object.getString("name");
                    }
                }

                suggestive_label_id.clear();
                suggestive_cat_id.clear();
                suggestive_title.clear();
                suggestive_row_file.clear();
                suggestive_duration.clear();
                suggestive_thumb_url.clear();
                suggestive_description.clear();
                suggestive_video_mode.clear();
                suggestive_videoId.clear();
            }

            // Runs on every page; because clearing happens only on page 1, page 2 and later add
            // after the existing entries.
            jsonArraySuggestive = jsonObject.getJSONArray("Suggestive");
            for (int i = 0; i < jsonArraySuggestive.length(); i++) {
                JSONObject jo = jsonArraySuggestive.getJSONObject(i);
                suggestive_label_id.add(jo.getString("label_id"));
                suggestive_cat_id.add(jo.getString("cat_id"));
                suggestive_title.add(jo.getString("title"));
                suggestive_row_file.add(jo.getString("row_file"));
                suggestive_duration.add(jo.getString("duration"));
                // The thumbnail file name gets the base URL prefixed.
                suggestive_thumb_url.add("http://media.example/videoapp/Thumbnails/" + jo.getString("thumb_url"));
                suggestive_description.add(jo.getString("description"));
                suggestive_video_mode.add(jo.getString("video_mode"));
                suggestive_videoId.add(jo.getString("id"));
            }
        }
        catch (JSONException e)
        {
            isFetched=false;
            e.printStackTrace();
        }

        return isFetched;
    }

}

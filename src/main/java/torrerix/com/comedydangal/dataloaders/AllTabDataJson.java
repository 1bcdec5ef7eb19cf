/*
 * Parses one page of a tab's video list into the static category table and records that tab's
 * total video count in count. parseJson takes the page number and the tab index. Page 1 empties
 * that tab's lists before filling; later pages append to them. The table is shared by all
 * instances and sized from TabJson.tabName, so position must be below that length. Any
 * JSONException makes it return false and can leave the tab partly filled.
 */
package torrerix.com.comedydangal.dataloaders;

import android.util.Log;

import torrerix.com.comedydangal.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllTabDataJson {

    private JSONArray jsonArray=null;
    private String json;
    /**
     * Indexed as category[tab][field][video]. Fields are 0 id, 1 label_id, 2 cat_id, 3 title, 4
     * row_file, 5 full thumbnail URL, 6 duration, 7 description, 8 video_mode. Each video adds one
     * entry to all nine lists, so they stay the same length.
     */
    public static List<List<List<String>>> category = new ArrayList<>();
    /**
     * Server-reported video total per tab, which can be larger than the number of entries loaded
     * so far.
     */
    public static int count[];

    public AllTabDataJson(String json) {
        this.json = json;
    }

    public boolean parseJson(int page,int position) {
        boolean fetched = true;

        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonArray = jsonObject.getJSONArray("report");

            // The table is built once, sized from TabJson.tabName, so TabJson must be parsed
            // first. Clearing MainActivity.tabTableNotBuilt makes later calls reuse the table.
            if (MainActivity.tabTableNotBuilt)
            {
                count= new int[TabJson.tabName.length];

                for (int j = 0; j < TabJson.tabName.length; j++)
                {
                    category.add(new ArrayList<List<String>>());

                    for (int k = 0; k < 9; k++)
                    {
                        category.get(j).add(new ArrayList<String>());
                    }
                }
                MainActivity.tabTableNotBuilt=false;
            }
                if (page == 1)
                {
                    // The nine fresh lists restore the field layout after the clear; without them,
                    // get(0) in the loop below would throw IndexOutOfBoundsException.
                    category.get(position).clear();
                    for (int k = 0; k < 9; k++)
                    {
                        category.get(position).add(new ArrayList<String>());
                    }
                }
                // Example: "catvideocount":"42" stores 42 in count[position].
                count[position]=Integer.parseInt(jsonObject.getString("catvideocount"));
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    category.get(position).get(0).add(jo.getString("id"));
                    category.get(position).get(1).add(jo.getString("label_id"));
                    category.get(position).get(2).add(jo.getString("cat_id"));
                    category.get(position).get(3).add(jo.getString("title"));
                    category.get(position).get(4).add(jo.getString("row_file"));
                    // Only the file name arrives, so the thumbnail base URL is prefixed here.
                    category.get(position).get(5).add("http://media.example/videoapp/Thumbnails/" + jo.getString("thumb_url"));
                    category.get(position).get(6).add(jo.getString("duration"));
                    category.get(position).get(7).add(jo.getString("description"));
                    category.get(position).get(8).add(jo.getString("video_mode"));
                }
        }
        catch (JSONException e)
        {
            fetched=false;
            Log.e("exce",""+e);
            e.printStackTrace();
        }
        return fetched;
    }
}

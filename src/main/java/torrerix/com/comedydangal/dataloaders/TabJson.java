/*
 * Reads the tab list from the "category" array into static arrays indexed by tab: id, display name
 * and order key, plus per-tab firstLoad and pageA state set up here. The length of tabName sizes
 * AllTabDataJson's table, so this parse must succeed before that table is built. Any exception
 * makes parseJson return false.
 */
package torrerix.com.comedydangal.dataloaders;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabJson {

    /**
     * Public and static, so the last parsed array stays reachable from other code.
     */
    public static JSONArray jsonArray=null;
    private String json;
    public static String[] id,tabName,order;
    /**
     * Both are reset for every tab on each parse, so earlier paging progress is lost.
     */
    public static boolean[] firstLoad;
    public static int[] pageA;

    public TabJson(String json) {
        this.json = json;
    }

    public boolean parseJson() {

        boolean parsed = true;

        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonArray = jsonObject.getJSONArray("category");
            id=new String[jsonArray.length()];
            tabName=new String[jsonArray.length()];
            order=new String[jsonArray.length()];
            firstLoad=new boolean[jsonArray.length()];
            pageA=new int[jsonArray.length()];
            // All five arrays share the tab index. Each tab starts with firstLoad true and pageA 1.
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jo = jsonArray.getJSONObject(i);
                id[i]=jo.getString("id");
                tabName[i]=jo.getString("category");
                order[i]=jo.getString("keyorder");
                firstLoad[i]=true;
                pageA[i]=1;
            }
        } catch (Exception e) {
            parsed=false;
            e.printStackTrace();
        }
        return parsed;
    }

}

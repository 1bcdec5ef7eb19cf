/*
 * Runs each data-loader JSON parser on small hand-built pages under Robolectric and checks the
 * static fields it fills, which the screens read. Every video built by the helpers shares the same
 * label, category, thumbnail pattern and category name; only its id and row_file vary. The results
 * stay between calls, so each test feeds pages in sequence and checks whether a later page
 * replaces, extends or leaves alone what an earlier one stored.
 */
package torrerix.com.comedydangal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import torrerix.com.comedydangal.activity.MainActivity;
import torrerix.com.comedydangal.dataloaders.AllTabDataJson;
import torrerix.com.comedydangal.dataloaders.HomeCatMoreJson;
import torrerix.com.comedydangal.dataloaders.HomeLabelMoreJson;
import torrerix.com.comedydangal.dataloaders.LabelJson;
import torrerix.com.comedydangal.dataloaders.LogInJson;
import torrerix.com.comedydangal.dataloaders.PlayerJson;
import torrerix.com.comedydangal.dataloaders.PolicyJson;
import torrerix.com.comedydangal.dataloaders.TabJson;

/** The parsers' rules that the screens rely on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The file argument is pasted in raw, so passing "null" gives a JSON null row_file, while a
     * quoted name gives a string.
     */
    static String video(String id, String file) {
        return "{\"id\":\"" + id + "\",\"label_id\":\"1\",\"cat_id\":\"2\",\"title\":\"T" + id + "\",\"row_file\":" + file
                + ",\"thumb_url\":\"t" + id + ".jpg\",\"duration\":\"01:00\",\"description\":\"D\",\"video_mode\":\"custom\",\"catname\":\"C\"}";
    }

    static String videos(String... ids) {
        StringBuilder s = new StringBuilder("[");
        // A comma goes before every object but the first, since a length above 1 means something
        // already follows the bracket: videos("1", "2") gives two objects with files f1.mp4 and
        // f2.mp4.
        for (String id : ids) s.append(s.length() > 1 ? "," : "").append(video(id, "\"f" + id + ".mp4\""));
        return s.append("]").toString();
    }

    @Test
    public void tabPagesReplaceOnPageOneAndAppendOtherwise() {
        assertTrue(new TabJson("{\"category\":[{\"id\":\"7\",\"category\":\"A\",\"keyorder\":\"1\"},"
                + "{\"id\":\"8\",\"category\":\"B\",\"keyorder\":\"2\"}]}").parseJson());
        // The results are static, so the flag and the table are reset here and the pages below do
        // not start from what another test left.
        MainActivity.tabTableNotBuilt = true;
        AllTabDataJson.category.clear();
        // A first argument of 0 appends and the second picks tab 1, so across the two pages that
        // tab collects ids 1, 2 and 3.
        assertTrue(new AllTabDataJson("{\"report\":" + videos("1", "2") + ",\"catvideocount\":\"12\"}").parseJson(0, 1));
        assertTrue(new AllTabDataJson("{\"report\":" + videos("3") + ",\"catvideocount\":\"12\"}").parseJson(0, 1));
        assertEquals(Arrays.asList("1", "2", "3"), AllTabDataJson.category.get(1).get(0));
        // Slot 5 holds the thumbnails, each with the media host's Thumbnails prefix; entry 2 is
        // the third video, t3.jpg.
        assertEquals("http://media.example/videoapp/Thumbnails/t3.jpg", AllTabDataJson.category.get(1).get(5).get(2));
        // The catvideocount string "12" is stored as an int for tab 1.
        assertEquals(12, AllTabDataJson.count[1]);
        // Tab 0 never got a page, so its id list exists but is empty.
        assertEquals(0, AllTabDataJson.category.get(0).get(0).size());

        // A first argument of 1 replaces, so the three ids give way to just 4.
        assertTrue(new AllTabDataJson("{\"report\":" + videos("4") + ",\"catvideocount\":\"1\"}").parseJson(1, 1));
        assertEquals(Arrays.asList("4"), AllTabDataJson.category.get(1).get(0));
        // A video without its id fails the page; those before it stay.
        assertFalse(new AllTabDataJson("{\"report\":[" + video("5", "\"f\"") + ",{}],\"catvideocount\":\"2\"}").parseJson(0, 1));
        assertEquals(Arrays.asList("4", "5"), AllTabDataJson.category.get(1).get(0));
        // With no category array, the tab list fails to parse.
        assertFalse(new TabJson("{}").parseJson());
    }

    @Test
    public void moreListsSkipNullFilesAndPageOneClears() {
        String page = "{\"report\":[" + video("1", "null") + "," + video("2", "\"f2.mp4\"") + "]}";
        // The first video has a null row_file and is dropped, leaving only id 2.
        assertTrue(new HomeCatMoreJson(page).parseJSON(0, 1));
        assertEquals(Arrays.asList("2"), HomeCatMoreJson.more_videoId);
        // The first argument picks the key: 0 reads report, 2 reads CatVideos and 1 reads video.
        // The second argument is the page, and page 2 appends.
        assertTrue(new HomeCatMoreJson("{\"CatVideos\":" + videos("3") + "}").parseJSON(2, 2));
        assertEquals(Arrays.asList("2", "3"), HomeCatMoreJson.more_videoId);
        // Page 1 clears the list before filling it.
        assertTrue(new HomeCatMoreJson("{\"video\":" + videos("4") + "}").parseJSON(1, 1));
        assertEquals(Arrays.asList("4"), HomeCatMoreJson.more_videoId);
        // Argument 1 looks for video, not report, so the parse fails and the list from the last
        // page stays.
        assertFalse(new HomeCatMoreJson("{\"report\":" + videos("5") + "}").parseJSON(1, 2));
        assertEquals(Arrays.asList("4"), HomeCatMoreJson.more_videoId);
    }

    @Test
    public void homeTakesEveryKeyButThreeAsACategory() {
        String label = "[{\"id\":\"1\",\"label_name\":\"L\",\"thumb\":\"l.png\",\"description\":\"D\"}]";
        // FeaturedVid, label_report and status are not taken as categories, which leaves category1
        // and category2 and hence jsonCatLength 2.
        String home = "{\"FeaturedVid\":" + videos("1") + ",\"label_report\":" + label + ",\"status\":\"200\","
                + "\"category1\":" + videos("2", "3") + ",\"category2\":" + videos("4") + "}";
        assertTrue(new LogInJson(home).parseJSON());
        assertEquals(2, LogInJson.jsonCatLength);
        // Slot 8 of a home category holds its video ids; in the tab table the ids sit in slot 0.
        assertEquals(Arrays.asList("2", "3"), LogInJson.category.get(0).get(8));
        // Slot 9 holds the category name, taken from each video's catname.
        assertEquals("C", LogInJson.category.get(1).get(9).get(0));
        assertArrayEquals(new String[]{"1"}, LogInJson.label_id);
        // Unlike a label page, a null category fails the home page.
        assertFalse(new LogInJson(home.replace(videos("4"), "null")).parseJSON());
    }

    @Test
    public void labelPageSkipsNullCategoriesAndCompactsTheRest() {
        // category1 is a JSON null, so it is skipped and category2 and category3 shift down to
        // indices 0 and 1.
        String page = "{\"subscribe\":\"1\",\"labelName\":\"L\",\"videocount\":\"3\",\"allviews\":\"9\","
                + "\"FeaturedVid\":" + videos("1") + ",\"status\":\"200\",\"category1\":null,"
                + "\"category2\":" + videos("2") + ",\"category3\":" + videos("3") + "}";
        assertTrue(new LabelJson(page).parseJSON());
        assertEquals(2, LabelJson.jsonCatLength);
        assertEquals(Arrays.asList("2"), LabelJson.category.get(0).get(8));
        assertEquals(Arrays.asList("3"), LabelJson.category.get(1).get(8));
        assertEquals("1", LabelJson.isSubscribed);
        // A failing featured list leaves the categories of the last page in place.
        assertFalse(new LabelJson(page.replace("\"FeaturedVid\"", "\"Other\"")).parseJSON());
        assertEquals(2, LabelJson.category.size());
    }

    @Test
    public void playerPageOneResetsAndLaterPagesAppendSuggestions() {
        // allviews is a JSON null and reads back as null.
        String first = "{\"videolike\":null,\"title\":\"T\",\"desc\":\"D\",\"allviews\":null,"
                + "\"videocomments\":[{\"comments\":\"c\",\"name\":\"n\"}],\"Suggestive\":" + videos("1", "2") + "}";
        assertTrue(new PlayerJson(first).parseJSON(1));
        assertArrayEquals(new String[]{"c"}, PlayerJson.videoComments);
        assertNull(PlayerJson.views);
        // A later page needs only Suggestive, and its videos are added after the ones already
        // kept.
        assertTrue(new PlayerJson("{\"Suggestive\":" + videos("3") + "}").parseJSON(2));
        assertEquals(Arrays.asList("1", "2", "3"), PlayerJson.suggestive_videoId);
        // Page 1 again, now with null comments and allviews 5: comments become null, views becomes
        // 5 and the suggestions start over.
        assertTrue(new PlayerJson(first.replace("[{\"comments\":\"c\",\"name\":\"n\"}]", "null")
                .replace("\"allviews\":null", "\"allviews\":\"5\"")).parseJSON(1));
        assertNull(PlayerJson.videoComments);
        assertEquals("5", PlayerJson.views);
        assertEquals(Arrays.asList("1", "2"), PlayerJson.suggestive_videoId);
    }

    @Test
    public void labelListsTakeTheirIdByKindAndAnEmptyPolicyFails() {
        String row = "{\"id\":\"5\",\"label_id\":\"6\",\"label_name\":\"L\",\"thumb\":\"l.png\",\"description\":\"D\"}";
        // Kind 3 reads label_report and takes each row's id.
        new HomeLabelMoreJson("{\"label_report\":[" + row + "]}", 3).parseJSON();
        assertArrayEquals(new String[]{"5"}, HomeLabelMoreJson.label_id);
        // Kind 4 reads FevLebal and takes label_id instead, so the same row gives 6.
        new HomeLabelMoreJson("{\"FevLebal\":[" + row + "]}", 4).parseJSON();
        assertArrayEquals(new String[]{"6"}, HomeLabelMoreJson.label_id);
        // An empty policy array makes the parse fail.
        assertFalse(new PolicyJson("{\"privacy_policy\":[]}").parseJson());
    }
}

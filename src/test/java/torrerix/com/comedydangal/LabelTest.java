/*
 * Robolectric tests of the label page and of search within a label. They drive LabelActivity and
 * SearchActivity through taps, intents and lifecycles, then check both the views and what the
 * backing server has stored. Each test reaches a label by tapping row 1 of the home list, the
 * first label. Its id "1" later appears in the search intent and in the favourites reply.
 * dispatchers() counts Volley NetworkDispatcher threads to detect a newly started request queue,
 * and MainScreenTest uses it too.
 */
package torrerix.com.comedydangal;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.NetworkDispatcher;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import start.Host;
import torrerix.com.comedydangal.activity.LabelActivity;
import torrerix.com.comedydangal.activity.PlayerActivity;
import torrerix.com.comedydangal.activity.SearchActivity;

public class LabelTest extends AppTestBase {

    @Test
    public void labelPageShowsDetailsSliderAndSectionsWithPagedMore() throws Exception {
        RecyclerView home = MainScreenTest.home(startApp());
        LabelActivity label = (LabelActivity) Host.start(MainScreenTest.tap(home, 1));
        View root = label.getWindow().getDecorView();
        // Waiting on the video count first makes sure the label details have arrived before the
        // title, views and slider are read.
        waitFor(() -> "20".equals(text(root, R.id.videoCount)));
        assertEquals("Laugh Factory", label.getSupportActionBar().getTitle());
        assertEquals("5948", text(root, R.id.videoViews));
        assertEquals(4, ((ViewPager) label.findViewById(R.id.pager)).getAdapter().getCount());

        // Sections: Stand-up (2 videos), Pranks (1), Comedy Scenes (6), ..., headers over both columns.
        RecyclerView sections = laidOut((RecyclerView) label.findViewById(R.id.recyclerLabel));
        // Span 2 marks a header over both grid columns and span 1 a video cell. Stand-up's header
        // is at 0 and its two videos at 1 and 2, so Pranks' header lands at 3, its one video at 4,
        // and Comedy Scenes' header at 5.
        assertEquals(2, span(sections, 0));
        assertEquals(1, span(sections, 1));
        assertEquals(2, span(sections, 3));
        assertEquals("Comedy Scenes", text(row(sections, 5), R.id.tvTitle));
        // Row 2 is Stand-up's second video, which opens in the YouTube PlayerActivity with id 202.
        row(sections, 2).performClick();
        Intent youtube = Host.nextStarted(15000);
        assertEquals(PlayerActivity.class.getName(), youtube.getComponent().getClassName());
        assertEquals("202", youtube.getStringExtra("videoId"));

        // More pages through the label's 12 Comedy Scenes videos.
        row(sections, 5).findViewById(R.id.btnMore).performClick();
        // The More list replaces content_label1 inside the same activity rather than starting a
        // new one, so back has to bring the first view back.
        RecyclerView list = list(label, R.id.content_label2, R.id.recyclerViewMore, 10);
        assertEquals(View.GONE, label.findViewById(R.id.content_label1).getVisibility());
        pageToTheEnd(list, 12);
        assertEquals("Comedy Scenes", text(row(list, 0), R.id.itemCat));
        label.onBackPressed();
        waitFor(() -> label.findViewById(R.id.content_label1).getVisibility() == View.VISIBLE);

        // The search button carries the open label's id as selectedLabel.
        label.findViewById(R.id.innerSearch).performClick();
        Intent search = Host.nextStarted(15000);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("1", search.getStringExtra("selectedLabel"));
    }

    /** Request dispatcher threads running in this JVM. */
    static long dispatchers() {
        // Volley starts NetworkDispatcher threads when a request queue starts, so an unchanged
        // count across an action shows that it created no new queue.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /**
     * Destroys a label page and checks that its slider stops advancing. Then it opens the same
     * label again and checks that the dispatcher thread count is unchanged.
     */
    @Test
    public void closedLabelPageStopsItsSliderAndAReopenedOneStartsNoNewRequestQueue() {
        RecyclerView home = MainScreenTest.home(startApp());
        Intent open = MainScreenTest.tap(home, 1);
        ActivityController<LabelActivity> label = Robolectric.buildActivity(LabelActivity.class, open).setup();
        ViewPager slider = (ViewPager) label.get().findViewById(R.id.pager);
        // Waiting for item 1 shows that the slider advances by itself while the page is open.
        waitFor(() -> slider.getCurrentItem() == 1);
        label.pause().stop().destroy();
        // Gives the destroyed page up to 5000 ms to move its slider; the assertion after requires
        // that it stayed at 1.
        Host.runUntil(() -> slider.getCurrentItem() != 1, 5000);
        assertEquals(1, slider.getCurrentItem());

        long threads = dispatchers();
        LabelActivity again = Robolectric.buildActivity(LabelActivity.class, open).setup().get();
        waitFor(() -> "20".equals(text(again.getWindow().getDecorView(), R.id.videoCount)));
        assertEquals(threads, dispatchers());
    }

    /**
     * Tapping the favourite button while logged out brings up the login dialog. A Google result
     * must then make label 1 a favourite on the server for that e-mail.
     */
    @Test
    public void loginFromTheFavouriteButtonMakesTheLabelAFavourite() throws Exception {
        RecyclerView home = MainScreenTest.home(startApp());
        LabelActivity label = (LabelActivity) Host.start(MainScreenTest.tap(home, 1));
        waitFor(() -> "20".equals(text(label.getWindow().getDecorView(), R.id.videoCount)));
        label.findViewById(R.id.favorite).performClick();
        PlayerTest.loginWith(label, R.id.gPlus, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Asha Rao")
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, "asha@example.com"));
        waitFor(() -> favourites("asha@example.com").contains("\"label_id\":\"1\""));
    }

    static String favourites(String email) {
        try {
            // Any failure of the call is rethrown as AssertionError, so callers need not declare
            // checked exceptions.
            return call("action=FevLebal&email=" + email);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void submit(ActivityController<SearchActivity> search, String query) {
        // Delivers the query as a fresh ACTION_SEARCH intent to the activity that is already
        // running.
        search.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
    }

    @Test
    public void labelSearchShowsPagedResultsOrNoMatch() {
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("selectedLabel", "1")).setup();
        submit(search, "zebra");
        assertEquals("No match found.", MainMenuTest.message());
        ShadowDialog.reset();
        // A second identical search with no match must not start another request queue.
        long threads = dispatchers();
        submit(search, "zebra");
        assertEquals("No match found.", MainMenuTest.message());
        assertEquals(threads, dispatchers());
        ShadowDialog.reset();

        // A one-letter query matches 17 videos in label 1, which are paged through ten at a time.
        submit(search, "a");
        RecyclerView list = list(search.get(), R.id.searchContainer, R.id.recyclerViewMore, 10);
        pageToTheEnd(list, 17);
    }
}

/*
 * Robolectric tests of the main screen's menu: search, liked videos, favourite and all labels,
 * help, policy and theme. Each is checked against what the app shows and what the backing server
 * stores. The lists these actions open are fragments placed in mainContainer over the tab pager.
 * overPager, replacing and backShowsTheTabs together check that such a list fills, that a second
 * one replaces the first rather than stacking, and that one back press returns to the tabs.
 * message() reads the latest alert's text and is reused by LabelTest.
 */
package torrerix.com.comedydangal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Host;
import torrerix.com.comedydangal.activity.LabelActivity;
import torrerix.com.comedydangal.activity.MainActivity;

public class MainMenuTest extends AppTestBase {

    /**
     * Finds the list inside the fragment over the pager, pages it until it holds the given number
     * of rows, and returns it laid out for row lookups.
     */
    static RecyclerView overPager(MainActivity main, int listId, int items) {
        RecyclerView list = list(main, R.id.mainContainer, listId, items);
        pageToTheEnd(list, items);
        return laidOut(list);
    }

    /** The message of the latest alert the app shows. */
    static String message() {
        // Both checks are needed because the latest dialog may be an older, dismissed one. Tests
        // call ShadowDialog.reset() between alerts so that an earlier alert is not read again.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void searchShowsPagedResultsOrNoMatch() {
        MainActivity main = startApp();
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        // A query with no match shows an alert, not an empty list.
        search.setQuery("zebra", true);
        assertEquals("No match found.", message());
        ShadowDialog.reset();

        search.setQuery("wedding", true);
        RecyclerView list = overPager(main, R.id.recyclerViewMore, 4);
        assertEquals("Wedding Crashers Desi Style", text(row(list, 0), R.id.itemTitle));
        // The results are also kept in MainActivity's static dataVideos, which must hold exactly
        // the four matches.
        assertEquals(4, MainActivity.dataVideos.size());
    }

    @Test
    public void likedVideosListsWhatTheUserLikedInThePlayer() throws Exception {
        MainActivity main = startApp();
        // While logged out, the menu item only shows a toast.
        shadowOf(main).clickMenuItem(R.id.likedVideos);
        assertEquals("Please login.", ShadowToast.getTextOfLatestToast());

        login("fan@example.com");
        RecyclerView home = MainScreenTest.home(main);
        // Opens the videos at home rows 6 and 8, both in the Stand-up section, and likes each one
        // in its own player.
        for (int position : new int[]{6, 8}) {
            Host.start(MainScreenTest.tap(home, position)).findViewById(R.id.likeVideo).performClick();
        }
        // Waits until the server counts both likes before opening the list, so the list cannot
        // load too early.
        waitFor(() -> liked("fan@example.com") == 2);
        shadowOf(main).clickMenuItem(R.id.likedVideos);
        RecyclerView list = overPager(main, R.id.recyclerViewMore, 2);
        assertEquals("Stand-up: Office Politics", text(row(list, 0), R.id.itemTitle));
    }

    /** The list over the pager once it is another fragment than before. */
    static RecyclerView replacing(MainActivity main, Fragment before, int listId, int items) {
        // Compares by identity: the wait ends once mainContainer holds a different fragment
        // instance than before.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) != before);
        return overPager(main, listId, items);
    }

    static void backShowsTheTabs(MainActivity main) {
        // Exactly one back stack entry means the second list replaced the first instead of being
        // added on top of it.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        main.onBackPressed();
        // The tabs count as back only once the pager is visible and the container holds no
        // fragment.
        waitFor(() -> main.findViewById(R.id.viewPager).getVisibility() == View.VISIBLE
                && main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) == null);
    }

    @Test
    public void aSecondScreenOverTheTabsTakesThePlaceOfTheFirst() throws Exception {
        // Likes video 203 on the server before the app starts, so the liked list has exactly one
        // row.
        call("action=VideoLike&email=fan@example.com&videoId=203");
        MainActivity main = startApp();
        login("fan@example.com");
        // Row 16 is the Comedy Scenes header; its More button opens a ten-row category list over
        // the pager.
        row(MainScreenTest.home(main), 16).findViewById(R.id.btnMore).performClick();
        list(main, R.id.mainContainer, R.id.recyclerViewMore, 10);
        Fragment category = shown(main);
        shadowOf(main).clickMenuItem(R.id.likedVideos);
        RecyclerView liked = replacing(main, category, R.id.recyclerViewMore, 1);
        assertEquals("Stand-up: Office Politics", text(row(liked, 0), R.id.itemTitle));
        backShowsTheTabs(main);

        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        search.setQuery("wedding", true);
        overPager(main, R.id.recyclerViewMore, 4);
        Fragment weddings = shown(main);
        // A second search while results are shown replaces them, and each of the four new rows
        // must contain "Office".
        search.setQuery("office", true);
        RecyclerView offices = replacing(main, weddings, R.id.recyclerViewMore, 4);
        for (int i = 0; i < 4; i++) {
            assertTrue(text(row(offices, i), R.id.itemTitle).contains("Office"));
        }
        backShowsTheTabs(main);
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    static int liked(String email) {
        try {
            // Counts videos by splitting on the quoted id key. For example, a reply with two "id"
            // keys splits into three pieces, giving 3 - 1 = 2.
            return call("action=UserLikedVideo&page=1&email=" + email).split("\"id\"").length - 1;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void favouriteAndAllLabelsOpenTheLabelPage() throws Exception {
        // Marks label 4 as a favourite before the app starts, so the favourites list shows one
        // row.
        call("action=LabelFev&email=fan@example.com&label_id=4");
        MainActivity main = startApp();
        login("fan@example.com");
        shadowOf(main).clickMenuItem(R.id.favLabels);
        RecyclerView favourites = overPager(main, R.id.recyclerLabels, 1);
        assertEquals("Retro Reels", text(row(favourites, 0), R.id.albumTitle));
        main.onBackPressed();

        // Row 0 is the Labels header; its More button opens the full list of four labels.
        row(MainScreenTest.home(main), 0).findViewById(R.id.btnMore).performClick();
        waitFor(() -> main.getSupportFragmentManager().getBackStackEntryCount() == 1);
        RecyclerView labels = overPager(main, R.id.recyclerLabels, 4);
        // The second label in the full list opens with fromMore set, its id 2 and its position 1.
        row(labels, 1).findViewById(R.id.albumImage).performClick();
        Intent intent = Host.nextStarted(15000);
        assertEquals(LabelActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("yes", intent.getStringExtra("fromMore"));
        assertEquals("2", intent.getStringExtra("selectedLabel"));
        assertEquals(1, intent.getIntExtra("labelPosition", -1));
    }

    /**
     * Fetches help and policy once, stops the server, and expects both alerts to still show their
     * texts.
     */
    @Test
    public void helpAndPolicyAreFetchedOncePerStart() {
        MainActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.help);
        assertTrue(message().startsWith("How do I like a video?\nOpen the video and tap the heart."));
        shadowOf(main).clickMenuItem(R.id.policy);
        // The help alert may still be the latest dialog, so this waits until the policy text
        // shows.
        waitFor(() -> message().startsWith("We store your e-mail address"));
        ShadowDialog.reset();

        server.stop();
        shadowOf(main).clickMenuItem(R.id.help);
        assertTrue(message().contains("Why does a video not play?"));
        ShadowDialog.reset();
        shadowOf(main).clickMenuItem(R.id.policy);
        assertTrue(message().startsWith("We store your e-mail address"));
    }

    @Test
    public void themeChoiceIsKeptAndAppliesToTheNextScreen() {
        MainActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.theme);
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, 1, 1);
        // Picking list item 1 sets the static select_theme and saves it in preferences under
        // THEME.
        assertEquals(1, MainActivity.select_theme);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("THEME", 0));

        // Resetting the static shows that the next screen reads the choice back from preferences,
        // not from memory.
        MainActivity.select_theme = 0;
        MainActivity next = startApp();
        assertEquals(1, MainActivity.select_theme);
        TypedValue primary = new TypedValue();
        next.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, primary, true);
        // Theme 1 is checked through its resolved colorPrimary, which must equal
        // greenColorPrimary.
        assertEquals(next.getResources().getColor(R.color.greenColorPrimary), primary.data);
    }
}

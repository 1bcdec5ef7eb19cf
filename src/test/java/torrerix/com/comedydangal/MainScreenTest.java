/*
 * Robolectric tests of the home screen, its category tabs and the paging of category lists. Paging
 * is also tested after the screen is rebuilt, after failed or garbled pages, and when replies
 * arrive after the screen has closed. home() returns the laid-out home list, and tap() clicks a
 * row and returns the intent that click started; other test classes reuse both. inTheWay() puts a
 * local HTTP server on the proxy port so tests can make page requests fail, hold them, and count
 * them. scrollDown() asks for the next page the way a user's scroll would.
 */
package torrerix.com.comedydangal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import start.Host;
import torrerix.com.comedydangal.activity.CustomPlayerActivitty;
import torrerix.com.comedydangal.activity.FirstActivity;
import torrerix.com.comedydangal.activity.LabelActivity;
import torrerix.com.comedydangal.activity.MainActivity;
import torrerix.com.comedydangal.activity.PlayerActivity;
import torrerix.com.comedydangal.dataloaders.AllTabDataJson;
import torrerix.com.comedydangal.dataloaders.TabJson;

public class MainScreenTest extends AppTestBase {

    static RecyclerView home(MainActivity main) {
        return laidOut((RecyclerView) main.findViewById(R.id.recyclerHome));
    }

    static Intent tap(RecyclerView list, int position) {
        row(list, position).performClick();
        return Host.nextStarted(15000);
    }

    @Test
    public void homeShowsSliderLabelsAndCategoriesThatOpenTheRightScreens() {
        MainActivity main = startApp();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        // Eleven pages: Home plus one per category tab, with tab 1 titled Stand-up.
        assertEquals(11, pager.getAdapter().getCount());
        assertEquals("Home", pager.getAdapter().getPageTitle(0));
        assertEquals("Stand-up", pager.getAdapter().getPageTitle(1));

        ViewPager slider = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(5, slider.getAdapter().getCount());
        ((View) slider.getAdapter().instantiateItem(slider, 1)).performClick();
        // Slider item 1 is a YouTube video, id 202, and opens PlayerActivity. Its videoFile has no
        // dot, unlike the clip201.mp4 of the file video below.
        Intent featured = Host.nextStarted(15000);
        assertEquals(PlayerActivity.class.getName(), featured.getComponent().getClassName());
        assertEquals("202", featured.getStringExtra("videoId"));
        assertTrue(!featured.getStringExtra("videoFile").contains("."));

        RecyclerView home = home(main);
        // Labels: a header and four labels, then each category: a header and its videos.
        assertEquals(2, span(home, 0));
        assertEquals(1, span(home, 1));
        assertEquals("Labels", text(row(home, 0), R.id.tvTitle));
        assertEquals("Laugh Factory", text(row(home, 1), R.id.tvItem));
        // Row 2 is the second label, with id 2 at label position 1; fromMore stays unset when the
        // label is opened from home.
        Intent label = tap(home, 2);
        assertEquals(LabelActivity.class.getName(), label.getComponent().getClassName());
        assertEquals("2", label.getStringExtra("selectedLabel"));
        assertEquals(1, label.getIntExtra("labelPosition", -1));
        assertNull(label.getStringExtra("fromMore"));

        assertEquals("Stand-up", text(row(home, 5), R.id.tvTitle));
        // Row 6 is Stand-up's first video, a file clip that opens CustomPlayerActivitty.
        Intent video = tap(home, 6);
        assertEquals(CustomPlayerActivitty.class.getName(), video.getComponent().getClassName());
        assertEquals("201", video.getStringExtra("videoId"));
        assertEquals("clip201.mp4", video.getStringExtra("videoFile"));
        assertEquals("Stand-up: Life in Bangalore", video.getStringExtra("videoTitle"));

        // More on "Comedy Scenes" (23 videos) shows them over the pager, ten a page.
        int comedy = 5 + 6 + 5;
        // comedy is 16: five label rows, six for Stand-up (its header and five videos) and five
        // for the next category put the Comedy Scenes header at row 16.
        assertEquals("Comedy Scenes", text(row(home, comedy), R.id.tvTitle));
        row(home, comedy).findViewById(R.id.btnMore).performClick();
        RecyclerView list = list(main, R.id.mainContainer, R.id.recyclerViewMore, 10);
        // The More list is shown in mainContainer while the tab pager is hidden.
        assertEquals(View.GONE, pager.getVisibility());
        pageToTheEnd(list, 23);
        assertEquals("The Office Party Disaster", text(row(list, 0), R.id.itemTitle));

        main.onBackPressed();
        waitFor(() -> pager.getVisibility() == View.VISIBLE);
    }

    @Test
    public void eachTabShowsItsCategoryAndGrowsByAPage() {
        MainActivity main = startApp();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        // Page 0 is Home, so category slot s sits at pager item s + 1.
        for (int slot = 0; slot < 10; slot++) {
            pager.setCurrentItem(slot + 1);
            final int tab = slot;
            // Waits until all ten categories exist and this tab's first page has arrived. The
            // first entry at index 2 must then equal the value TabJson.id holds for the slot.
            waitFor(() -> AllTabDataJson.category.size() == 10 && AllTabDataJson.category.get(tab).get(2).size() > 0);
            assertEquals(TabJson.id[slot], AllTabDataJson.category.get(slot).get(2).get(0));
            RecyclerView grid = tabGrid(main, slot);
            waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
            assertEquals(TabJson.tabName[slot], pager.getAdapter().getPageTitle(slot + 1));
        }
        // Comedy Scenes, the third tab, has 23 videos: 10, then 20, then all 23, then no more.
        pager.setCurrentItem(3);
        RecyclerView grid = laidOut(tabGrid(main, 2));
        // The adapter has one row more than the ten videos of the first page.
        assertEquals(10, grid.getAdapter().getItemCount() - 1);
        pageToTheEnd(grid, 23);
        // pageA counts the pages loaded: lists of 10, 20 and 23 videos make three.
        assertEquals(3, TabJson.pageA[2]);
    }

    static RecyclerView tabGrid(MainActivity main, int slot) {
        // Slot 0's fragment class is Frag_Category and slot n's is Frag_Category followed by n;
        // only fragments that have a view are searched.
        String name = "Frag_Category" + (slot == 0 ? "" : String.valueOf(slot));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(name) && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(R.id.fragCatRecycler);
            }
        }
        throw new AssertionError("no " + name);
    }

    /** Lays the grid out a few rows high and scrolls it from its top to its end, as a user does. */
    static void scrollDown(RecyclerView grid) {
        // Lays the grid out at position 0 and then at the last item, each time re-measured to 1080
        // by 400, so it moves from its top to its end.
        for (int position : new int[]{0, grid.getAdapter().getItemCount() - 1}) {
            grid.scrollToPosition(position);
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 400);
        }
    }

    @Test
    public void aTabPagesOnAfterTheScreenIsRebuiltAndAfterAFailedOrGarbledPage() throws Exception {
        // The launcher activity starts MainActivity, whose intent is then used to build the screen
        // under test.
        Robolectric.buildActivity(FirstActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, Host.nextStarted(15000)).setup();
        ((ViewPager) screen.get().findViewById(R.id.viewPager)).setCurrentItem(3);
        // Waits for the first ten Comedy Scenes entries before the screen is rebuilt.
        waitFor(() -> AllTabDataJson.category.size() == 10 && AllTabDataJson.category.get(2).get(0).size() == 10);
        // Turning the phone builds the screen anew, over the first page already held.
        screen.recreate();
        RecyclerView grid = tabGrid(screen.get(), 2);
        // After recreate, the new grid must show the ten videos already held plus the extra row.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 10 + 1);

        long threads = LabelTest.dispatchers();
        // A server in the way answers with an error, then with an error page, then lets the
        // content API answer again.
        AtomicInteger status = new AtomicInteger(503), asked = new AtomicInteger();
        // A latch of 0 makes the server answer at once; status starts at 503.
        HttpServer inTheWay = inTheWay(status, asked, new CountDownLatch(0));
        scrollDown(grid);
        // A 503 reply makes the tab show the network toast.
        waitFor(() -> "Network not responding! Please check your connection.".equals(ShadowToast.getTextOfLatestToast()));
        status.set(200);
        scrollDown(grid);
        // With status 200 the second reply is the HTML error page. asked reaches 2 while pageA
        // stays at 1, so the garbled page does not count as loaded.
        waitFor(() -> asked.get() == 2 && TabJson.pageA[2] == 1);
        inTheWay.stop(0);

        // Points the proxy back at the test server, so the next scroll fetches the page that
        // failed twice.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        scrollDown(grid);
        pageToTheEnd(grid, 23);
        assertEquals(3, TabJson.pageA[2]);
        // The retries created no new request queue.
        assertEquals(threads, LabelTest.dispatchers());
    }

    /**
     * Puts a server in the content API's way. It answers each page request, once hold is open,
     * with status and an error page, and counts them in asked.
     */
    static HttpServer inTheWay(AtomicInteger status, AtomicInteger asked, CountDownLatch hold) throws IOException {
        // Port 0 picks a free port on the loopback address.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", ex -> {
            // Only cat_pagination requests are counted and held; every other request gets the same
            // reply without waiting.
            if (ex.getRequestURI().toString().contains("cat_pagination")) {
                asked.incrementAndGet();
                try {
                    // Blocks until hold is counted down; a latch created with 0 never blocks.
                    hold.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            byte[] page = "<html><body>Service Unavailable</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status.get(), page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        // A cached pool lets a held request wait without keeping other requests from being
        // answered.
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        // Later requests reach this server through http.proxyPort until a test sets the property
        // back.
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        return http;
    }

    /**
     * Two page requests are held, the screen is destroyed, and then both get a 503. There is no
     * assertion, so the test fails only if handling those late failures throws.
     */
    @Test
    public void aClosedScreenSaysNothingOfRequestsThatFailAfterIt() throws Exception {
        Robolectric.buildActivity(FirstActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        Intent main = Host.nextStarted(15000);
        AtomicInteger asked = new AtomicInteger();
        CountDownLatch hold = new CountDownLatch(1);
        HttpServer inTheWay = inTheWay(new AtomicInteger(503), asked, hold);
        // The first tab and a category's More list ask for their first pages; the screen closes.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, main).setup();
        row(home(screen.get()), 5 + 6 + 5).findViewById(R.id.btnMore).performClick();
        // asked reaching 2 means both requests are waiting on hold before the screen closes.
        waitFor(() -> asked.get() == 2);
        screen.pause().stop().destroy();
        hold.countDown();
        // The condition never holds, so this runs for the full 2000 ms while the late replies
        // arrive.
        Host.runUntil(() -> false, 2000);
        inTheWay.stop(0);
    }
}

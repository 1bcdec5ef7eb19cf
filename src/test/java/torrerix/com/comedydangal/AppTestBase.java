package torrerix.com.comedydangal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import contentapi.ContentApiServer;
import start.Host;
import torrerix.com.comedydangal.activity.FirstActivity;
import torrerix.com.comedydangal.activity.MainActivity;
import torrerix.com.comedydangal.dataloaders.AllTabDataJson;

/**
 * Runs the app on the content API stand-in, doing the host's part: the main looper runs until the
 * app's requests are answered, and each activity the app starts is started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ContentApiServer server;

    @Before
    public void startServer() throws IOException {
        server = ContentApiServer.start();
        // The app keeps its state in statics, which outlive one test here.
        MainActivity.tabTableNotBuilt = true;
        MainActivity.flagSearch = false;
        MainActivity.select_theme = 0;
        MainActivity.dataVideos.clear();
        FirstActivity.is_Login = false;
        FirstActivity.user_ID = null;
        AllTabDataJson.category.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, its clock and the app's threads until condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        assertTrue("timed out", Host.runUntil(condition, 15000));
    }

    /** Waits for the app to start an activity and starts it: it must be of the given class. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = Host.nextStarted(15000);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the app from its launcher and returns the main screen. */
    protected static MainActivity startApp() {
        Robolectric.buildActivity(FirstActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        return next(MainActivity.class);
    }

    /** Logs a user in the way the login dialog leaves it. */
    protected static void login(String email) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("IS_LOGIN", true).putString("USER_ID", email).commit();
        FirstActivity.is_Login = true;
        FirstActivity.user_ID = email;
    }

    /** Calls the content API as another client would and returns its answer. */
    protected static String call(String query) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://media.example/app/API/x.php?" + query).openConnection();
        assertEquals(200, conn.getResponseCode());
        try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    protected static Dialog latestDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Lays the list out (tall enough for all rows) and returns it. */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The row at position, the list laid out first (tall enough for all rows). */
    protected static View row(RecyclerView list, int position) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Columns of a two-column grid that the row at position spans. */
    protected static int span(RecyclerView list, int position) {
        return ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup().getSpanSize(position);
    }

    /** The list listId of the fragment that activity shows in container, once it has items. */
    protected static RecyclerView list(FragmentActivity activity, int container, int listId, int items) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(container) != null);
        View view = activity.getSupportFragmentManager().findFragmentById(container).getView();
        RecyclerView list = (RecyclerView) view.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= items);
        return list;
    }

    /** Scrolls to the end until paging stops; the list then holds just the items. */
    protected static void pageToTheEnd(RecyclerView list, int items) {
        for (int count = -1; count != list.getAdapter().getItemCount(); ) {
            count = list.getAdapter().getItemCount();
            list.scrollToPosition(count - 1);
            int before = count;
            Host.runUntil(() -> list.getAdapter().getItemCount() != before, 2000);
        }
        assertEquals(items, list.getAdapter().getItemCount());
    }
}

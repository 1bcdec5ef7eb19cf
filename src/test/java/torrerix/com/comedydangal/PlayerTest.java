/*
 * Robolectric tests of the two video players: CustomPlayerActivitty for file clips and
 * PlayerActivity for YouTube ids. They cover details, comments, suggestions and their paging,
 * sharing, Next, likes, watch time and play time. They also cover Google and Facebook login
 * started from like or comment. player() opens video 101 from the home slider, prepared() has the
 * video report itself ready, and loginWith() answers the login screen. playerContent() reads the
 * server's record of a video for a user to check what the app sent. LabelTest reuses loginWith.
 */
package torrerix.com.comedydangal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import start.Host;
import torrerix.com.comedydangal.activity.CustomPlayerActivitty;
import torrerix.com.comedydangal.activity.MainActivity;
import torrerix.com.comedydangal.activity.PlayerActivity;

public class PlayerTest extends AppTestBase {

    /** Opens "The Office Party Disaster" (id 101, four comments) from the home slider. */
    static CustomPlayerActivitty player(MainActivity main) throws Exception {
        ViewPager slider = (ViewPager) main.findViewById(R.id.pager);
        ((View) slider.getAdapter().instantiateItem(slider, 0)).performClick();
        CustomPlayerActivitty player = (CustomPlayerActivitty) Host.start(Host.nextStarted(15000));
        // 409 is video 101's view count; once it shows, the player details have loaded.
        waitFor(() -> "409".equals(text(player.getWindow().getDecorView(), R.id.views)));
        return player;
    }

    static String playerContent(String videoId, String email) {
        try {
            // The email is sent as given, so tests pass the string "null" to read the record
            // without a user.
            return call("action=PlayerContent&page=1&vidId=" + videoId + "&email=" + email);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Has the player's video report itself prepared, ms long, as the media player would. */
    static VideoView prepared(CustomPlayerActivitty player, int ms) {
        VideoView video = (VideoView) player.findViewById(R.id.videoView);
        // Sets the duration before firing onPrepared so the player reads ms as the video's length;
        // the listener receives null as the media player.
        shadowOf(video).setDuration(ms);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        return video;
    }

    @Test
    public void playerShowsDetailsCommentsSuggestionsShareAndNext() throws Exception {
        CustomPlayerActivitty player = player(startApp());
        View root = player.getWindow().getDecorView();
        assertEquals("The Office Party Disaster", text(root, R.id.videoTitle));
        ListView comments = (ListView) player.findViewById(R.id.commentList);
        // At first the list shows two comments and one more row; the footer button brings the
        // count to four comments.
        assertEquals(2 + 1, comments.getAdapter().getCount());
        player.findViewById(R.id.listFooterBtn).performClick();
        assertEquals(4 + 1, comments.getAdapter().getCount());

        RecyclerView suggestions = (RecyclerView) player.findViewById(R.id.playerCat);
        // A page that fails is asked for again on the next scroll.
        HttpServer inTheWay = MainScreenTest.inTheWay(new AtomicInteger(503), new AtomicInteger(), new CountDownLatch(0));
        MainScreenTest.scrollDown(suggestions);
        waitFor(() -> "NetWork Error.".equals(ShadowToast.getTextOfLatestToast()));
        inTheWay.stop(0);
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        MainScreenTest.scrollDown(suggestions);
        // One header row spanning both columns plus 47 suggestions.
        pageToTheEnd(suggestions, 1 + 47);
        assertEquals(2, span(suggestions, 0));

        player.findViewById(R.id.shareVideo).performClick();
        Intent chooser = Host.nextStarted(15000);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text joins the watch page for id 101 and the clip's file name with a slash.
        assertEquals("http://m.share.example/watch.php?id=101/clip101.mp4", share.getStringExtra(Intent.EXTRA_TEXT));

        // The first suggestion, 102, is a YouTube video: Next opens the YouTube player.
        player.findViewById(R.id.imageButton5).performClick();
        // Next in the file player opens a YouTube suggestion in a separate PlayerActivity, which
        // loads the embed URL for that id into its WebView.
        PlayerActivity youtube = (PlayerActivity) Host.start(Host.nextStarted(15000));
        assertEquals("Wedding Crashers Desi Style", text(youtube.getWindow().getDecorView(), R.id.videoTitle));
        assertEquals("https://www.youtube.com/embed/pDE0iGXlD6g",
                shadowOf((WebView) youtube.findViewById(R.id.youtubeView)).getLastLoadedUrl());
    }

    /**
     * Logs in before the app starts, so like and comment act at once without a login dialog.
     */
    @Test
    public void likeTogglesAndCommentIsAddedWhenLoggedIn() throws Exception {
        login("fan@example.com");
        CustomPlayerActivitty player = player(startApp());
        // The video plays all the while; its play-time counter must not hold the requests back.
        prepared(player, 60000);
        // Each tap flips the like, so the server's videolike goes from 1 to null.
        View like = player.findViewById(R.id.likeVideo);
        like.performClick();
        waitFor(() -> playerContent("101", "fan@example.com").contains("\"videolike\":\"1\""));
        like.performClick();
        waitFor(() -> playerContent("101", "fan@example.com").contains("\"videolike\":null"));

        player.findViewById(R.id.commentsVideo).performClick();
        AlertDialog dialog = (AlertDialog) latestDialog();
        // An empty comment only shows a toast, and the same dialog is used again for the second
        // try.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please type your comment.", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.commentText)).setText("Great clip");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The new comment is added to the list at once: two shown comments, one added, and one
        // extra row.
        assertEquals(2 + 1 + 1, ((ListView) player.findViewById(R.id.commentList)).getAdapter().getCount());
        // The server stores the comment with the user's e-mail as its name.
        waitFor(() -> playerContent("101", "null").contains("{\"comments\":\"Great clip\",\"name\":\"fan@example.com\"}"));
        player.onBackPressed();
    }

    @Test
    public void nextPlaysTheNextSuggestionAndWatchTimeIsSent() throws Exception {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication());
        // Puts a watch time of 42 for video 103 in preferences before start; opening a player has
        // to report it.
        preferences.edit().putInt("duration", 42).putString("playervideoid", "103").commit();
        RecyclerView home = MainScreenTest.home(startApp());
        // Short Films' first video, 801; its first suggestion is 802.
        assertEquals("Short Films", text(row(home, 31), R.id.tvTitle));
        // Row 31 is the Short Films header and row 32 its first video, 801.
        CustomPlayerActivitty player = (CustomPlayerActivitty) Host.start(MainScreenTest.tap(home, 32));
        // The server's record of 103 must come to show 77 views, and the local duration must then
        // read 0.
        waitFor(() -> playerContent("103", "null").contains("\"allviews\":\"77\""));
        waitFor(() -> preferences.getInt("duration", -1) == 0);

        // Waits for Next to become enabled before tapping it.
        waitFor(() -> player.findViewById(R.id.imageButton5).isEnabled());
        player.findViewById(R.id.imageButton5).performClick();
        // Next to a file suggestion, 802, shows the new title in this same player.
        assertEquals("Rain Day Short", text(player.getWindow().getDecorView(), R.id.videoTitle));
    }

    @Test
    public void playTimeFollowsTheVideoThroughAPauseAndNext() throws Exception {
        RecyclerView home = MainScreenTest.home(startApp());
        CustomPlayerActivitty player = (CustomPlayerActivitty) Host.start(MainScreenTest.tap(home, 32));
        // Paused for longer than the video lasts, then played on: the seek bar still follows it.
        VideoView video = prepared(player, 2000);
        View playPause = player.findViewById(R.id.imageButton);
        playPause.performClick();
        Host.runUntil(() -> false, 3000);
        playPause.performClick();
        video.seekTo(1000);
        // After playing on and seeking to 1000, the seek bar must reach 1000, so its updates go on
        // after the long pause.
        waitFor(() -> ((SeekBar) player.findViewById(R.id.seekBar)).getProgress() == 1000);

        // After Next, one counter counts the next video's seconds: at most one a second.
        waitFor(() -> player.findViewById(R.id.imageButton5).isEnabled());
        player.findViewById(R.id.imageButton5).performClick();
        // start is taken after Next, so the elapsed seconds bound the count for the new video
        // alone.
        long start = System.currentTimeMillis();
        prepared(player, 60000);
        Host.runUntil(() -> false, 3000);
        String shown = text(player.getWindow().getDecorView(), R.id.textView);
        // The characters after the first three hold the seconds counted. For example, after about
        // 3 s the count may be at most 3; a counter still running from the first video would push
        // it higher.
        assertTrue(shown, Integer.parseInt(shown.substring(3)) <= (System.currentTimeMillis() - start) / 1000);
        player.onBackPressed();
    }

    /** Taps the login dialog's button and answers the login screen it starts with data. */
    static void loginWith(Activity player, int button, Intent data) {
        // The login dialog must be the latest dialog, the one opened by the tap that needed a
        // user.
        Dialog dialog = latestDialog();
        dialog.findViewById(button).performClick();
        // The button starts a login screen for a result, and data is delivered to the activity as
        // that screen's RESULT_OK answer.
        ShadowActivity.IntentForResult screen = shadowOf(player).getNextStartedActivityForResult();
        shadowOf(player).receiveResult(screen.intent, Activity.RESULT_OK, data);
    }

    /**
     * The like tapped while logged out must go through after the Google login, made for the new
     * user.
     */
    @Test
    public void googleLoginFromLikeSavesTheUserAndLikes() throws Exception {
        CustomPlayerActivitty player = player(startApp());
        player.findViewById(R.id.likeVideo).performClick();
        loginWith(player, R.id.gPlus, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Asha Rao")
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, "asha@example.com"));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(player);
        assertTrue(preferences.getBoolean("IS_LOGIN", false));
        assertEquals("asha@example.com", preferences.getString("USER_ID", null));
        assertEquals("Asha Rao", preferences.getString("USER_NAME", null));
        waitFor(() -> playerContent("101", "asha@example.com").contains("\"videolike\":\"1\""));
    }

    /**
     * After a Facebook login started from the comment button, the comment dialog opens by itself,
     * and the comment is stored under the display name.
     */
    @Test
    public void facebookLoginFromCommentSavesTheUserAndOpensTheCommentDialog() throws Exception {
        CustomPlayerActivitty player = player(startApp());
        player.findViewById(R.id.commentsVideo).performClick();
        loginWith(player, R.id.facebook, new Intent()
                .putExtra(LoginManager.EXTRA_NAME, "Ravi Kumar")
                .putExtra(LoginManager.EXTRA_EMAIL, "ravi@example.com"));
        // Waits for the comment dialog to become the latest dialog after the login dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(player);
        assertEquals("ravi@example.com", preferences.getString("USER_ID", null));
        assertEquals("Ravi Kumar", preferences.getString("USER_NAME", null));

        AlertDialog dialog = (AlertDialog) latestDialog();
        ((EditText) dialog.findViewById(R.id.commentText)).setText("Loved it");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The server names the comment after the user that l0ginStatus told it of.
        waitFor(() -> playerContent("101", "null").contains("{\"comments\":\"Loved it\",\"name\":\"Ravi Kumar\"}"));
    }
}

/*
 * Launches the app through the base class's helpers and checks four things: the data the first
 * screen loads, the push token it stores, the dialog shown when the content server is down, and
 * which player a shared link opens. Titles and the token arrive later, so they are awaited with
 * waitFor.
 */
package torrerix.com.comedydangal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import contentapi.ContentApiServer;
import torrerix.com.comedydangal.activity.CustomPlayerActivitty;
import torrerix.com.comedydangal.activity.FirstActivity;
import torrerix.com.comedydangal.activity.MainActivity;
import torrerix.com.comedydangal.activity.PlayerActivity;
import torrerix.com.comedydangal.dataloaders.LogInJson;
import torrerix.com.comedydangal.dataloaders.TabJson;
import torrerix.com.comedydangal.gcm.GCMRegistrationIntentService;

public class StartTest extends AppTestBase {

    @Test
    public void startLoadsTabsInKeyorderAndHomeAndStoresTheToken() {
        startApp();
        // keyorders 3, 1, 2, 5, 4, 10, 8, 6, 9, 7 in the catalog's order
        assertArrayEquals(new String[]{"Stand-up", "Pranks", "Comedy Scenes", "Classics", "Web Series",
                "Short Films", "Spoofs", "Mimicry", "Kids Fun", "Sketches"}, TabJson.tabName);
        // Both arrays follow keyorder, not catalog order, so the second catalog entry (keyorder 1)
        // comes first.
        assertArrayEquals(new String[]{"2", "3", "1", "5", "4", "8", "10", "7", "9", "6"}, TabJson.id);
        assertEquals(10, LogInJson.category.size());
        assertEquals(4, LogInJson.label_id.length);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        String token = preferences.getString("GCMTOKEN", null);
        // The token is removed first, so waitFor below sees the service write it again rather than
        // the value left by startup.
        preferences.edit().remove("GCMTOKEN").commit();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMRegistrationIntentService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so the one startup asked for is run by hand
        // here.
        Robolectric.buildIntentService(GCMRegistrationIntentService.class, service).create().startCommand(0, 1);
        waitFor(() -> preferences.getString("GCMTOKEN", null) != null);
        // Registering again yields the token startup stored.
        assertEquals(token, preferences.getString("GCMTOKEN", null));
    }

    @Test
    public void failedStartOffersRetry() throws Exception {
        server.stop();
        Robolectric.buildActivity(FirstActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        assertEquals("Network is not responding! Please check your connection.", MainMenuTest.message());
        AlertDialog alert = (AlertDialog) latestDialog();
        assertEquals("Exit", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // A new server is up before the negative button is clicked, after which MainActivity is
        // expected to open.
        server = ContentApiServer.start();
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        next(MainActivity.class);
    }

    static void sharedLink(String link) {
        Robolectric.buildActivity(FirstActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
    }

    @Test
    public void sharedLinkOpensThePlayerForItsFile() {
        // The part after the slash picks the player: clip101.mp4 opens the custom player with
        // videoId 101.
        sharedLink("http://m.share.example/watch.php?id=101/clip101.mp4");
        CustomPlayerActivitty player = next(CustomPlayerActivitty.class);
        assertEquals("101", player.getIntent().getStringExtra("videoId"));
        waitFor(() -> text(player.getWindow().getDecorView(), R.id.videoTitle).equals("The Office Party Disaster"));

        // A part with no extension is opened in PlayerActivity's web view as a YouTube embed.
        sharedLink("http://m.share.example/watch.php?id=102/pDE0iGXlD6g");
        PlayerActivity youtube = next(PlayerActivity.class);
        assertEquals("fromLink", youtube.getIntent().getStringExtra("fromLink"));
        WebView web = (WebView) youtube.findViewById(R.id.youtubeView);
        assertEquals("https://www.youtube.com/embed/pDE0iGXlD6g", shadowOf(web).getLastLoadedUrl());
        waitFor(() -> text(youtube.getWindow().getDecorView(), R.id.videoTitle).equals("Wedding Crashers Desi Style"));
    }
}

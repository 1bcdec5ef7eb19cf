/*
 * Shows a video page whose title and description come from the intent, with YouTube's embed page
 * for the videoFile extra loaded in a WebView. When the intent carries fromLink, it also sends a
 * PlayerContent request for videoId, page 1. Once PlayerJson parses that reply, the server's title
 * and description replace the ones from the intent.
 */
package torrerix.com.comedydangal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import torrerix.com.comedydangal.R;
import torrerix.com.comedydangal.adapters.MySingleton;
import torrerix.com.comedydangal.dataloaders.PlayerJson;

/**
 * Plays a YouTube video (videoFile is its id) in YouTube's embed page, under its title and
 * description. Opened from a shared link, it takes them from PlayerContent.
 */
public class PlayerActivity extends AppCompatActivity {

    TextView videoTitle, videoDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Same theme mapping as MainActivity; it must run before super.onCreate.
        switch (MainActivity.select_theme) {
            case 0:
                setTheme(R.style.blue_theme);
                break;
            case 1:
                setTheme(R.style.green_theme);
                break;
            case 2:
                setTheme(R.style.red_theme);
                break;
            case 3:
                setTheme(R.style.purple_theme);
                break;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        String videoId = intent.getStringExtra("videoId");
        videoTitle = (TextView) findViewById(R.id.videoTitle);
        videoDescription = (TextView) findViewById(R.id.videoDescrip);
        videoTitle.setText(intent.getStringExtra("videoTitle"));
        videoDescription.setText(intent.getStringExtra("videoDescription"));

        WebView webView = (WebView) findViewById(R.id.youtubeView);
        // The embed page needs JavaScript to run its player.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.youtube.com/embed/" + intent.getStringExtra("videoFile"));

        if (intent.getStringExtra("fromLink") != null) {
            // Without a login, the literal text null is sent as the email.
            String email = FirstActivity.is_Login ? FirstActivity.user_ID : "null";
            StringRequest stringRequest = new StringRequest("http://media.example/app/API/video_comments_API.php?action=PlayerContent&vidId="
                    + videoId + "&email=" + email + "&page=" + 1, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // parseJSON(1) reads the page-1 reply into PlayerJson's statics. If parsing
                    // fails, or the request errors (no error listener is set), the intent's text
                    // stays.
                    if (new PlayerJson(response).parseJSON(1)) {
                        videoTitle.setText(PlayerJson.title);
                        videoDescription.setText(PlayerJson.description);
                    }
                }
            }, null);
            MySingleton.getInstance(getBaseContext()).getRequestQueue().add(stringRequest);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to the one that started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

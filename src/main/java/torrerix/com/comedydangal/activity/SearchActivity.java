/*
 * Shows a search box in the toolbar and runs a keyword search within one label against a remote
 * video API, then shows the hits in a MoreFragment inside the search container.
 * onCreateOptionsMenu expands the search action view and ties it to this activity's searchable
 * configuration, so a submitted query comes back as an ACTION_SEARCH intent in onNewIntent. That
 * starts AsyncFetchData1, whose Volley callback hands the response body to onPostEx for parsing.
 * Results go into the static MainActivity.dataVideos list, which RecyclerView_Adapter reads for
 * its search grid. The theme index and the flagSearch switch are also read from MainActivity.
 */
package torrerix.com.comedydangal.activity;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import torrerix.com.comedydangal.R;
import torrerix.com.comedydangal.adapters.MySingleton;
import torrerix.com.comedydangal.fragments.MoreFragment;
import torrerix.com.comedydangal.search.SearchDataVideo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchActivity extends AppCompatActivity {
    /**
     * Stays null until onCreateOptionsMenu runs, which is why onNewIntent checks it before
     * clearing focus.
     */
    SearchView searchView = null;
    public SearchManager searchManager;
    /**
     * Label id taken from the launching intent; it scopes the search as the label_id parameter and
     * is passed on to MoreFragment.
     */
    String selectedLabel;
    Menu m;
    InputMethodManager keyboard;
    /**
     * The search menu item, held in a static field and reassigned each time the menu is created.
     */
    static MenuItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be applied before super.onCreate and setContentView so inflated views use
        // it; an index outside 0 to 3 leaves the theme from the manifest.
        switch (MainActivity.select_theme){
            case 0 : setTheme(R.style.blue_theme); break;
            case 1 : setTheme(R.style.green_theme); break;
            case 2 : setTheme(R.style.red_theme); break;
            case 3 : setTheme(R.style.purple_theme); break;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);


        final RelativeLayout relative = (RelativeLayout) findViewById(R.id.searchContainer);
        keyboard = (InputMethodManager) getBaseContext().getSystemService(INPUT_METHOD_SERVICE);
        selectedLabel = getIntent().getStringExtra("selectedLabel");

        // Tapping empty space in the results container hides the soft keyboard if it is open.
        relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (keyboard.isActive()) {
                    keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });


        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();

        m = menu;

        menuInflater.inflate(R.menu.asearch, menu);
        item = menu.findItem(R.id.search);

        searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);

        searchView = (SearchView) item.getActionView();

        // Without an unbounded max width, the expanded SearchView would not stretch across the
        // toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);


        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.requestFocus();
            }
        });

        if (searchView != null) {
            // With the searchable info attached, submitting the box fires an ACTION_SEARCH intent
            // carrying the text in SearchManager.QUERY.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(false);
        }


        // On attach the keyboard is shown for the focused field; on detach, for example when the
        // action view collapses, the whole activity closes through onBackPressed.
        searchView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                InputMethodManager keyboard = (InputMethodManager) getBaseContext().getSystemService(INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(view.findFocus(), 0);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                onBackPressed();
            }
        });

        // Expanding at once opens the screen with the search box ready for typing instead of an
        // icon.
        item.expandActionView();

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Intents with any other action are ignored.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if (searchView != null) {
                searchView.clearFocus();
            }

            // Each submission starts a fresh task; a later one clears and refills the same shared
            // list.
            new AsyncFetchData1(query).execute();
        }
    }

    /**
     * The AsyncTask type parameters carry nothing: doInBackground only queues a Volley request and
     * returns null, and results come through the Volley listener into onPostEx, not onPostExecute.
     */
    public class AsyncFetchData1 extends AsyncTask<String, String, String> {

        ProgressDialog pdLoading;

        String searchQuery, url;

        public AsyncFetchData1(String searchQuery) {
            this.searchQuery = searchQuery;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // this method will be running on UI thread
            pdLoading = new ProgressDialog(SearchActivity.this);

            pdLoading.setMessage("\tLoading...");
            // Not cancelable, so it blocks the screen until either the response handler or the
            // error handler dismisses it.
            pdLoading.setCancelable(false);
            pdLoading.show();


            // Emptied before the request, so any view reading the shared list sees no items until
            // the new results arrive.
            MainActivity.dataVideos.clear();

            // the keyword is encoded so that characters like '&' or spaces stay inside the parameter
            String keyword = searchQuery;
            if (searchQuery != null) {
                try {
                    // For example "stand up" becomes "stand+up" and "a&b" becomes "a%26b"; if
                    // encoding fails the raw query is used.
                    keyword = URLEncoder.encode(searchQuery, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
            }
            // Only the first page of results is requested.
            url = "http://videos.example/kannadadhamaka/API/category_video_api.php?action=LabelSearch&label_id="
                    + selectedLabel + "&page=1&keyword=" + keyword;
        }

        @Override
        protected String doInBackground(String... params) {

            // The request runs on Volley's own threads; its listeners are delivered on the main
            // thread, so onPostEx and the error handler may touch dialogs and fragments.
            StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    onPostEx(response);
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the shared list stays empty and no fragment is shown.
                    pdLoading.dismiss();
                    Toast.makeText(getBaseContext(), "NetWork Unavailable...try again.", Toast.LENGTH_LONG).show();
                }
            });

            // Every search goes through the app's one request queue.
            RequestQueue requestQueue = MySingleton.getInstance(getBaseContext()).getRequestQueue();
            requestQueue.add(stringRequest);

            return null;
        }


        /**
         * Parses the "LabelSearch" array of the response, adding one SearchDataVideo per element
         * to the shared list, then picks between a no-match dialog and the results fragment.
         */
        public void onPostEx(String result) {

            pdLoading.dismiss();


            JSONArray jaa;

            try {
                JSONObject json_data;

                // Any JSONException, such as a non-JSON body or a missing key, ends parsing
                // silently; entries added before the failing element are kept.
                jaa = new JSONObject(result).getJSONArray("LabelSearch");

                for (int i = 0; i < jaa.length(); i++) {
                    json_data = jaa.getJSONObject(i);

                    SearchDataVideo searchData = new SearchDataVideo();

                    searchData.search_videoId = json_data.getString("id");
                    searchData.search_labelId = json_data.getString("label_id");
                    searchData.search_catId = json_data.getString("cat_id");
                    searchData.search_title = json_data.getString("title");
                    searchData.search_rowFile = json_data.getString("row_file");
                    searchData.search_duration = json_data.getString("duration");
                    // The thumbnail URL is a fixed host path followed by the thumb_url value.
                    searchData.search_thumbnail = "http://videos.example/kannadadhamaka/Thumbnails/" + json_data.getString("thumb_url");
                    searchData.search_description = json_data.getString("description");
                    searchData.search_videoMode = json_data.getString("video_mode");


                    MainActivity.dataVideos.add(searchData);
                }


            } catch (JSONException e) {
            }


            // An empty list here covers both zero hits and a response that failed to parse before
            // its first entry.
            if (MainActivity.dataVideos.size() == 0) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SearchActivity.this);
                alertDialog.setIcon(getBaseContext().getResources().getDrawable(android.R.drawable.ic_dialog_info));
                alertDialog.setMessage("No match found.");
                alertDialog.setCancelable(true);
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.show();
            } else {
                // The fragment receives the label and the raw query.
                MoreFragment frag = MoreFragment.newInstance(0, 101, selectedLabel
                        , searchQuery);

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // When flagSearch is set, one pop is queued for each existing back-stack entry
                // before the new fragment replaces the container; both branches add the new
                // fragment to the back stack.
                if (MainActivity.flagSearch) {

                    for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                        fragmentManager.popBackStack();
                    }

                    fragmentTransaction.replace(R.id.searchContainer, frag).addToBackStack(null);

                } else {
                    fragmentTransaction.replace(R.id.searchContainer, frag).addToBackStack(null);
                }

                // The response can arrive after the activity saved its state, so a plain commit
                // could throw; this commit goes through, but the change may be lost on restore.
                fragmentTransaction.commitAllowingStateLoss();

            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning true keeps the menu shown every time it is prepared.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        // Returns false without calling super, so no item is reported as handled here.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back always finishes the activity, skipping any fragments on the back stack.
        finish();
    }

}

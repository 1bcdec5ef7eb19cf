/*
 * Builds the app's main screen: a pager whose page 0 is a home list and whose other pages are
 * per-tab fragments, with further screens laid over it as back-stack fragments. Search, label
 * lists, help and policy go through sendRequest, which queues a Volley request on the shared
 * queue. On success the reply is parsed into static holders (HomeLabelMoreJson, HelpJson,
 * PolicyJson, the search results in dataVideos), and then either a dialog opens or showOverPager
 * covers the pager. The back-stack listener set in onCreate hides the pager while any entry
 * exists, and shows it again with the app title once the stack empties. The home list reads the
 * LogInJson statics directly, so they must be loaded before HomeFragment builds its view.
 */
package torrerix.com.comedydangal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.viewpagerindicator.CirclePageIndicator;

import torrerix.com.comedydangal.R;
import torrerix.com.comedydangal.adapters.MySingleton;
import torrerix.com.comedydangal.adapters.RecyclerView_Adapter;
import torrerix.com.comedydangal.adapters.SlidingImage_Adapter;
import torrerix.com.comedydangal.dataloaders.HelpJson;
import torrerix.com.comedydangal.dataloaders.HomeLabelMoreJson;
import torrerix.com.comedydangal.dataloaders.LogInJson;
import torrerix.com.comedydangal.dataloaders.PolicyJson;
import torrerix.com.comedydangal.dataloaders.TabJson;
import torrerix.com.comedydangal.fragments.Frag_Category;
import torrerix.com.comedydangal.fragments.Frag_Category1;
import torrerix.com.comedydangal.fragments.Frag_Category2;
import torrerix.com.comedydangal.fragments.Frag_Category3;
import torrerix.com.comedydangal.fragments.Frag_Category4;
import torrerix.com.comedydangal.fragments.Frag_Category5;
import torrerix.com.comedydangal.fragments.Frag_Category6;
import torrerix.com.comedydangal.fragments.Frag_Category7;
import torrerix.com.comedydangal.fragments.Frag_Category8;
import torrerix.com.comedydangal.fragments.Frag_Category9;
import torrerix.com.comedydangal.fragments.MoreFragment;
import torrerix.com.comedydangal.libraries.SectionedRecyclerViewAdapter;
import torrerix.com.comedydangal.libraries.StatelessSection;
import torrerix.com.comedydangal.search.SearchDataVideo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen: a Home page (featured slider, labels, home categories) and one page per tab of
 * TabJson, at most ten. Its menu reaches the search, liked videos, the label lists, help, privacy
 * policy and the theme.
 */
public class MainActivity extends AppCompatActivity {

    /** 0 blue, 1 green, 2 red, 3 purple; every screen applies it before setContentView. */
    public static int select_theme = 0;
    /** True until AllTabDataJson has built its table. */
    public static boolean tabTableNotBuilt = true;
    public static boolean flagSearch = false;
    /**
     * Shared with MoreFragment; searchApp empties it before each new search request.
     */
    public static ArrayList<SearchDataVideo> dataVideos = new ArrayList<>();

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, because views inflated
        // afterwards take their styles from it. A value outside 0 to 3 matches no case and leaves
        // the activity's default theme.
        switch (select_theme) {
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
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        // Every screen shown by showOverPager is a back-stack entry, so the entry count tells
        // whether the pager is covered.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    viewPager.setVisibility(View.GONE);
                } else {
                    viewPager.setVisibility(View.VISIBLE);
                    // Puts the app name back as the title once the last overlay has been popped.
                    getSupportActionBar().setTitle(R.string.app_name);
                }
            }
        });
    }

    /**
     * Shows fragment over the pager in place of the one shown; Back returns to the pager.
     */
    void showOverPager(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // popBackStack only queues a pop, so the count read here stays the same through the loop
        // and one pop is queued per entry. The replace below is queued after those pops, so only
        // the new fragment is left on the stack.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
        // commitAllowingStateLoss lets this run from a network callback that arrives after the
        // activity saved its state. In that case the transaction can be lost on restore instead of
        // throwing.
        fragmentManager.beginTransaction().replace(R.id.mainContainer, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The search item's action view is a SearchView. Submitting clears its focus and starts
        // searchApp; typing alone triggers nothing.
        final SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                searchApp(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.likedVideos:
                // Liked videos and favourite labels both need a logged-in user, read from
                // FirstActivity's statics. Without one, only a toast is shown.
                if (FirstActivity.is_Login) {
                    showOverPager(MoreFragment.newInstance(0, 2, null, ""));
                } else {
                    Toast.makeText(this, "Please login.", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.favLabels:
                if (FirstActivity.is_Login) {
                    showLabels("http://media.example/app/API/label_fev_api.php?action=FevLebal&email=" + FirstActivity.user_ID, 4);
                } else {
                    Toast.makeText(this, "Please login.", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.help:
                showHelp();
                return true;
            case R.id.policy:
                showPolicy();
                return true;
            case R.id.theme:
                // The dialog's item index runs from 0 Blue to 3 Purple, the same numbering
                // select_theme uses, so the switch in each screen's onCreate maps it back to a
                // style.
                new AlertDialog.Builder(this, R.style.AlertDiagCustom).setTitle("Theme")
                        .setItems(new String[]{"Blue", "Green", "Red", "Purple"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                select_theme = which;
                                // Persisted under THEME. recreate then reruns onCreate, so the new
                                // select_theme applies to this screen at once.
                                PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit()
                                        .putInt("THEME", which).apply();
                                recreate();
                            }
                        }).show();
                return true;
        }
        // Items not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Queues a GET on the app-wide queue; Volley calls listener on the main thread with the body.
     * Any network or HTTP error only shows a toast, so callers never get a failure callback.
     */
    private void sendRequest(String url, Response.Listener<String> listener) {
        StringRequest stringRequest = new StringRequest(url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getBaseContext(), "Network is not responding. Try again.", Toast.LENGTH_SHORT).show();
            }
        });
        MySingleton.getInstance(getBaseContext()).getRequestQueue().add(stringRequest);
    }

    /**
     * A plain dialog whose OK button only closes it.
     */
    private void message(String title, String text) {
        new AlertDialog.Builder(this, R.style.AlertDiagCustom).setTitle(title).setMessage(text)
                .setPositiveButton("OK", null).show();
    }

    /**
     * Loads page 1 of the app-wide search into dataVideos, then shows it in a MoreFragment, which
     * loads the further pages.
     */
    void searchApp(final String query) {
        // Emptied before the request so that the size check in the callback reflects only this
        // query's first page.
        dataVideos.clear();
        String keyword = query;
        try {
            // Example: "stand up" becomes "stand+up". Java always supports UTF-8, so the fallback
            // to the raw query is not reached in practice.
            keyword = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        sendRequest("http://media.example/app/API/category_video_api.php?action=APPSearch&page=1&keyword=" + keyword,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // If the reply is not JSON or has no APPSearch array, the exception is
                            // thrown before addSearchVideos runs. dataVideos then stays empty and
                            // the no-match dialog appears.
                            MoreFragment.addSearchVideos(new JSONObject(response).getJSONArray("APPSearch"));
                        } catch (JSONException e) {
                        }
                        if (dataVideos.size() == 0) {
                            message(getString(R.string.app_name), "No match found.");
                        } else {
                            // MoreFragment receives the unencoded query.
                            showOverPager(MoreFragment.newInstance(0, 100, null, query));
                        }
                    }
                });
    }

    /**
     * Loads the labels (select 3 all labels, 4 favourite labels) and shows them in a grid.
     */
    void showLabels(String url, final int select) {
        sendRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // parseJSON fills HomeLabelMoreJson's statics. A null label_id afterwards means no
                // screen is opened.
                new HomeLabelMoreJson(response, select).parseJSON();
                if (HomeLabelMoreJson.label_id == null) {
                    return;
                }
                // select travels as a fragment argument, which LabelsFragment hands to
                // RecyclerView_Adapter when it builds its view.
                Bundle args = new Bundle();
                args.putInt("select", select);
                LabelsFragment fragment = new LabelsFragment();
                fragment.setArguments(args);
                showOverPager(fragment);
            }
        });
    }

    /**
     * Help is downloaded once per start (FirstActivity clears "downloaded"), then shown from
     * HelpJson.
     */
    void showHelp() {
        // Each question is followed by its answer and a blank line, and trim drops the final blank
        // line. Example: two entries give "Q1\nA1\n\nQ2\nA2".
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("downloaded", false)) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < HelpJson.question.length; i++) {
                text.append(HelpJson.question[i]).append("\n").append(HelpJson.answer[i]).append("\n\n");
            }
            message("Help", text.toString().trim());
            return;
        }
        sendRequest("http://media.example/app/API/app_help_api.php?action=app_help", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (new HelpJson(response).parseJson()) {
                    // apply updates the in-memory preferences at once, so the showHelp call right
                    // after already takes the cached branch and shows the dialog.
                    PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putBoolean("downloaded", true).apply();
                    showHelp();
                } else {
                    // A failed parse leaves the flag false, so the next Help tap downloads again.
                    Toast.makeText(getBaseContext(), "Network Error! Try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The privacy policy is downloaded once per start (FirstActivity clears "downloadedPolicy"),
     * then shown from PolicyJson.
     */
    void showPolicy() {
        // Same caching scheme as showHelp, using PolicyJson's title and text.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("downloadedPolicy", false)) {
            message(PolicyJson.title, PolicyJson.policyText);
            return;
        }
        sendRequest("http://media.example/app/API/privacy_policy_api.php?action=privacy_policy", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (new PolicyJson(response).parseJson()) {
                    PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putBoolean("downloadedPolicy", true).apply();
                    showPolicy();
                } else {
                    Toast.makeText(getBaseContext(), "Network Error! Try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Page 0 is Home, page i shows the tab fragment of slot i - 1.
     */
    class TabsAdapter extends FragmentPagerAdapter {

        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Home plus up to ten tab pages, because getItem has fragments only for positions 1 to
            // 10. Example: 3 tabs give 4 pages; 12 tabs give 11 pages, and the last two tabs are
            // not shown.
            return 1 + Math.min(10, TabJson.tabName.length);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are shifted by one because page 0 is Home.
            return position == 0 ? "Home" : TabJson.tabName[position - 1];
        }

        @Override
        public Fragment getItem(int position) {
            // Each position has its own fragment class and passes slot position - 1. Position 0,
            // and any position not listed, falls to the default HomeFragment.
            switch (position) {
                case 1: return Frag_Category.newInstance(0);
                case 2: return Frag_Category1.newInstance(1);
                case 3: return Frag_Category2.newInstance(2);
                case 4: return Frag_Category3.newInstance(3);
                case 5: return Frag_Category4.newInstance(4);
                case 6: return Frag_Category5.newInstance(5);
                case 7: return Frag_Category6.newInstance(6);
                case 8: return Frag_Category7.newInstance(7);
                case 9: return Frag_Category8.newInstance(8);
                case 10: return Frag_Category9.newInstance(9);
                default: return new HomeFragment();
            }
        }
    }

    /**
     * The featured slider over LogInJson, then the labels and one section per home category.
     */
    public static class HomeFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.main_home, container, false);
            ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
            // The circle indicator follows the slider's own pager.
            pager.setAdapter(new SlidingImage_Adapter(getContext(), 0));
            ((CirclePageIndicator) view.findViewById(R.id.indicator)).setViewPager(pager);

            final SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();
            // Starting at -1 puts the labels section first, then one section per home category, in
            // insertion order. Example: 3 categories give 4 sections.
            for (int i = -1; i < LogInJson.category.size(); i++) {
                sectionAdapter.addSection(new HomeSection(i));
            }
            GridLayoutManager glm = new GridLayoutManager(getContext(), 2);
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // view type 0 (section header) spans both columns
                    return sectionAdapter.getSectionItemViewType(position) == 0 ? 2 : 1;
                }
            });
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerHome);
            recyclerView.setLayoutManager(glm);
            recyclerView.setAdapter(sectionAdapter);
            return view;
        }

        /**
         * cat -1 is the labels, any other value the home category of that index.
         */
        class HomeSection extends StatelessSection {

            int cat;

            HomeSection(int cat) {
                super(R.layout.section_header, R.layout.section_item);
                this.cat = cat;
            }

            @Override
            public int getContentItemsTotal() {
                // A category's count is the size of its list 5, the same list that supplies each
                // item's image URL. StatelessSection adds the header row on top.
                return cat < 0 ? LogInJson.label_id.length : LogInJson.category.get(cat).get(5).size();
            }

            @Override
            public RecyclerView.ViewHolder getItemViewHolder(View view) {
                // Rows are looked up by id in onBindItemViewHolder, so the holder adds nothing to
                // the plain view.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
                NetworkImageView imgItem = (NetworkImageView) holder.itemView.findViewById(R.id.imgItem);
                TextView tvItem = (TextView) holder.itemView.findViewById(R.id.tvItem);
                ImageLoader imageLoader = MySingleton.getInstance(getContext()).getImageLoader();
                imgItem.setScaleType(ImageView.ScaleType.FIT_XY);
                // Label sections read the parallel LogInJson.label_ arrays; category sections take
                // the name from list 2 and the image from list 5.
                if (cat < 0) {
                    tvItem.setText(LogInJson.label_labelName[position]);
                    imgItem.setImageUrl(LogInJson.label_thumbnail[position], imageLoader);
                } else {
                    tvItem.setText(LogInJson.category.get(cat).get(2).get(position));
                    imgItem.setImageUrl(LogInJson.category.get(cat).get(5).get(position), imageLoader);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // A label opens LabelActivity with the label's id and its position in the
                        // list.
                        if (cat < 0) {
                            intent = new Intent(getContext(), LabelActivity.class);
                            intent.putExtra("selectedLabel", LogInJson.label_id[position]);
                            intent.putExtra("labelPosition", position);
                        } else {
                            // List 7 picks the player: a value equal to youtube in any letter case
                            // opens PlayerActivity, anything else opens CustomPlayerActivitty.
                            // Both get the same extras, from lists 8, 2, 6 and 3; PlayerActivity
                            // embeds the videoFile value.
                            if (LogInJson.category.get(cat).get(7).get(position).equalsIgnoreCase("youtube"))
                                intent = new Intent(getContext(), PlayerActivity.class);
                            else
                                intent = new Intent(getContext(), CustomPlayerActivitty.class);
                            intent.putExtra("videoId", LogInJson.category.get(cat).get(8).get(position));
                            intent.putExtra("videoTitle", LogInJson.category.get(cat).get(2).get(position));
                            intent.putExtra("videoDescription", LogInJson.category.get(cat).get(6).get(position));
                            intent.putExtra("videoFile", LogInJson.category.get(cat).get(3).get(position));
                        }
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
                ((TextView) holder.itemView.findViewById(R.id.tvTitle))
                        .setText(cat < 0 ? "Labels" : LogInJson.category.get(cat).get(9).get(0));
                holder.itemView.findViewById(R.id.btnMore).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // TabsAdapter creates this fragment inside MainActivity's pager, so the
                        // cast reaches showLabels and showOverPager.
                        MainActivity activity = (MainActivity) getActivity();
                        if (cat < 0) {
                            // More on the labels header loads all labels (select 3). On a category
                            // header it opens MoreFragment for that category index.
                            activity.showLabels("http://media.example/app/API/label_api.php?action=label_report", 3);
                        } else {
                            activity.showOverPager(MoreFragment.newInstance(cat, 0, null, ""));
                        }
                    }
                });
            }
        }
    }

    /**
     * The labels of HomeLabelMoreJson (select 3 or 4) in a grid; a tap opens the label page.
     */
    public static class LabelsFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.main_labels, container, false);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            // select comes from the arguments set by showLabels and tells RecyclerView_Adapter
            // which label set to show.
            recyclerView.setAdapter(new RecyclerView_Adapter(getContext(), getArguments().getInt("select")));
            return recyclerView;
        }
    }
}

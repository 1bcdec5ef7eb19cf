/*
 * Displays the videos of the category in slot 6 of the shared TabJson and AllTabDataJson arrays as
 * a two-column grid. Pages are fetched with Volley, and Paginate extends the grid as the user
 * scrolls. onCreateView builds the view once, then either requests the first page or, when the
 * slot already has data, builds the grid from that data. Refresh and retry reset the page to 1 and
 * fetch again. Each response goes from sendRequest to showJSON, which parses it, recomputes
 * totalPage and calls setRecyclerView to build or extend the grid. The page counter lives in the
 * static TabJson.pageA[6], so it outlasts this instance, while loading and refreshAllowed keep
 * scroll loads and refreshes from overlapping.
 */
package torrerix.com.comedydangal.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.paginate.Paginate;

import torrerix.com.comedydangal.R;
import torrerix.com.comedydangal.activity.CustomPlayerActivitty;
import torrerix.com.comedydangal.activity.FirstActivity;
import torrerix.com.comedydangal.activity.PlayerActivity;
import torrerix.com.comedydangal.adapters.MySingleton;
import torrerix.com.comedydangal.dataloaders.AllTabDataJson;
import torrerix.com.comedydangal.dataloaders.TabJson;
import torrerix.com.comedydangal.libraries.SectionedRecyclerViewAdapter;
import torrerix.com.comedydangal.libraries.StatelessSection;

/**
 * Paginate calls onLoadMore, isLoading and hasLoadedAllItems on this fragment once setRecyclerView
 * binds it to the grid.
 */
public class Frag_Category6 extends Fragment implements Paginate.Callbacks {
    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * The player intent built by the last tile click, kept so the ad listener can start it later.
     */
    Intent intent;
    private Paginate paginate;
    InterstitialAd mInterstitialAd;
    LinearLayout networkError;
    int previousSize;
    /**
     * Returned to Paginate by isLoading; set in onLoadMore and cleared by setRecyclerView, by a
     * failed later-page parse or by the error listener.
     */
    private boolean loading = false;
    private ProgressBar progressBar;
    /**
     * 1 means the grid has not yet been built from a first page; setRecyclerView moves it to 2,
     * and refresh or retry put it back to 1 so the next response rebuilds the grid instead of
     * appending.
     */
    private int page = 1;
    /**
     * Number of ten-item pages in AllTabDataJson.count[6]; hasLoadedAllItems compares the page
     * counter with it.
     */
    private int totalPage = 1;
    /**
     * False only while onLoadMore's request is outstanding; both the error listener and showJSON
     * set it back to true.
     */
    boolean refreshAllowed = true;
    /**
     * Root view cached by onCreateView; null until the first call.
     */
    View view;

    private static final String ARG_PARAM1 = "param1";

    /**
     * Stores param1 under ARG_PARAM1 in the arguments bundle, which the framework keeps when it
     * recreates the fragment.
     */
    public static Frag_Category6 newInstance(int param1) {
        Frag_Category6 fragment = new Frag_Category6();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public Frag_Category6() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls, such as when a pager re-attaches this fragment, return the view built the
        // first time, so the grid, adapter and listeners stay and no new request is sent.
        if (view!=null){
            return view;
        }
        else {
            view = inflater.inflate(R.layout.fragment_frag__category, container, false);

            // Interstitial ad
            mInterstitialAd = new InterstitialAd(getContext());
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest1 = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest1);
            // onAdClosed starts whatever intent the last tile click stored, so the chosen video
            // opens only after the ad is dismissed.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    startActivity(intent);
                }
            });


            AdView mAdView = (AdView) view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            page = 1;
            networkError = (LinearLayout) view.findViewById(R.id.networkError);
            Button retry = (Button) view.findViewById(R.id.retry);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (new FirstActivity().isNetworkAvailable(getContext())) {
                        // refreshAllowed is false while a page load is in flight; ignoring the tap
                        // then keeps a reload from racing that request.
                        if (refreshAllowed)
                        {
                            networkError.setVisibility(View.GONE);
                            // A button press, unlike the swipe gesture, does not start the spinner
                            // itself, so it is turned on here; showJSON or the error listener
                            // turns it off.
                            swipeRefreshLayout.setRefreshing(true);
                            // Both the shared counter and page return to 1, so the response
                            // rebuilds the grid and hasLoadedAllItems counts from the start.
                            TabJson.pageA[6] = 1;
                            page = 1;
                            // requestType 1 marks a reload; sendRequest passes it unchanged to
                            // parseJson.
                            sendRequest("http://videos.example/app/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" + TabJson.id[6] + "&page=" + TabJson.pageA[6],1);
                        }
                    } else {
                        Toast.makeText(getContext(), "No Internet Found! Check Your Connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshTab);
            progressBar = (ProgressBar) view.findViewById(R.id.loading);
            progressBar.setVisibility(View.GONE);
            sectionAdapter = new SectionedRecyclerViewAdapter();
            recyclerView = (RecyclerView) view.findViewById(R.id.fragCatRecycler);

            swipeRefreshLayout.setColorSchemeResources(
                    R.color.colorPrimaryDark,
                    R.color.greenColorPrimaryDark,
                    R.color.redColorPrimaryDark
            );

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (new FirstActivity().isNetworkAvailable(getContext())) {
                        // If a page load is in flight the gesture's spinner keeps turning until
                        // that load's response stops it in showJSON or the error listener.
                        if (refreshAllowed)
                        {
                            networkError.setVisibility(View.GONE);
                            TabJson.pageA[6] = 1;
                            page = 1;
                            sendRequest("http://videos.example/app/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" + TabJson.id[6] + "&page=" + TabJson.pageA[6],1);
                        }
                    } else {
                        Toast.makeText(getContext(), "No Internet Found! Check Your Connection.", Toast.LENGTH_SHORT).show();
                        // The swipe gesture has already started the spinner, so it is stopped here
                        // when offline.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                }
            });

            if (new FirstActivity().isNetworkAvailable(getContext())) {
                try {
                    // firstLoad[6] is true until this slot has fetched once; clearing it before the
                    // request makes a later recreation build the grid from data already held in
                    // AllTabDataJson.
                    if ((TabJson.firstLoad[6])) {
                        swipeRefreshLayout.setRefreshing(true);
                        TabJson.firstLoad[6] = false;
                        // The page asked for is whatever the shared TabJson.pageA[6] holds.
                        sendRequest("http://videos.example/app/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" + TabJson.id[6] + "&page=" + TabJson.pageA[6], 0);
                    } else {
                        // A new instance counts the pages of the data already held.
                        totalPage = AllTabDataJson.count[6] % 10 == 0 ? AllTabDataJson.count[6] / 10 : AllTabDataJson.count[6] / 10 + 1;
                        setRecyclerView();
                    }
                } catch (NullPointerException npe) {
                    Intent intent = new Intent(getContext(), FirstActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    getActivity().finish();
                }
            } else {
                // With no network at start nothing is requested; the panel's retry button does the
                // first fetch.
                networkError.setVisibility(View.VISIBLE);
            }

            return view;
        }

    }
    /**
     * Queues a GET on the app-wide Volley queue from MySingleton. Volley delivers the response or
     * error on the main thread by default. requestType is 1 from refresh or retry and 0 from the
     * first load or paging.
     */
    public void sendRequest(String JSON_URL, final int requestType) {
        StringRequest stringRequest = new StringRequest(JSON_URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showJSON(response, requestType);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every busy flag is cleared so that refresh and paging can both be tried
                        // again.
                        swipeRefreshLayout.setRefreshing(false);
                        refreshAllowed = true;
                        loading = false;
                        // getContext() returns null once the fragment is detached, so the toast is
                        // skipped then.
                        if (getContext() != null) {
                            Toast.makeText(getContext(),"Network not responding! Please check your connection.",Toast.LENGTH_SHORT).show();
                        }
                        if (TabJson.pageA[6] == 1) {
                            networkError.setVisibility(View.VISIBLE);
                        } else {
                            // The failed page is asked for again on the next scroll.
                            TabJson.pageA[6]--;
                        }
                    }
                });
        RequestQueue requestQueue = MySingleton.getInstance(getContext()).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Hands the body, requestType and slot 6 to AllTabDataJson.parseJson, then reads the results
     * back from its static count and category arrays.
     */
    private void showJSON(String json, int requestType) {
        AllTabDataJson dataJson = new AllTabDataJson(json);
        // On a failed parse the grid is left as it was: the page total drops to 1, or a later page
        // is asked for again.
        boolean isFetched = dataJson.parseJson(requestType, 6);
        if (isFetched) {
            // Pages of ten, rounded up: a count of 25 gives 25 / 10 + 1 = 3 pages, and a count of
            // 30 gives exactly 3.
            if ((AllTabDataJson.count[6] % 10) == 0) {
                totalPage = AllTabDataJson.count[6] / 10;
            } else {
                totalPage = (AllTabDataJson.count[6] / 10) + 1;
            }
            setRecyclerView();
        } else if (TabJson.pageA[6] > 1) {
            // A later page that does not parse is asked for again on the next scroll.
            TabJson.pageA[6]--;
            loading = false;
        } else {
            // A first page that does not parse leaves one page, so hasLoadedAllItems turns true
            // once pageA[6] is 1.
            totalPage = 1;
        }
        // The spinner and refreshAllowed are reset on every parse outcome, success or not.
        swipeRefreshLayout.setRefreshing(false);
        refreshAllowed = true;
    }
    /**
     * Builds the grid on the first successful response after creation, refresh or retry; otherwise
     * it reports the larger item count to the adapter.
     */
    private void setRecyclerView(){
        if (page == 1) {
            page = 2;
            // Registers the section under the tag tab6; its tiles are read live from
            // AllTabDataJson.category.get(6).
            sectionAdapter.addSection("tab6", new Sections());
            GridLayoutManager glm = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(glm);
            recyclerView.setAdapter(sectionAdapter);
            // The earlier Paginate is unbound before a new one is bound, so only one set of scroll
            // callbacks acts on the grid.
            if (paginate != null) {
                paginate.unbind();
            }
            // With a single page no Paginate is bound and scrolling never calls onLoadMore;
            // threshold 1 triggers when scrolling comes within one item of the end.
            if (totalPage >= 2) {
                paginate = Paginate.with(recyclerView, this)
                        .addLoadingListItem(true)
                        .setLoadingTriggerThreshold(1)
                        .build();
            }
        } else {
            // A later page: the adapter is given the new total taken from the image-URL list at
            // index 5.
            sectionAdapter.addData(AllTabDataJson.category.get(6).get(5).size());
        }
        loading = false;

    }

    /**
     * Example: pageA[6] goes from 1 to 2 and page=2 is requested with requestType 0. While the
     * refresh spinner shows, nothing is sent and loading stays true, which holds Paginate off
     * until a response path clears it.
     */
    @Override
    public synchronized void onLoadMore() {
        loading = true;
        if (!swipeRefreshLayout.isRefreshing()) {
            refreshAllowed = false;
            TabJson.pageA[6]++;
            sendRequest("http://videos.example/app/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" + TabJson.id[6] + "&page=" + TabJson.pageA[6], 0);
        }
    }

    @Override
    public synchronized boolean isLoading() {
        return loading;
    }

    /**
     * With a count of 25, totalPage is 3, so this turns true once pageA[6] reaches 3.
     */
    @Override
    public boolean hasLoadedAllItems() {
        return TabJson.pageA[6] == totalPage;
    }


    /**
     * One grid section whose rows are read straight from the static AllTabDataJson.category.get(6)
     * lists.
     */
    class Sections extends StatelessSection {
        public Sections() {
            super(R.layout.section_item);
        }

        @Override
        public int getContentItemsTotal() {
            // The item count is the size of list 5; lists 0, 3, 4, 7 and 8 are indexed by the same
            // position and must be at least that long.
            return AllTabDataJson.category.get(6).get(5).size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Copied into a final local so the click listener below can capture it.
            final int pos = position;
            itemHolder.tvItem.setText(AllTabDataJson.category.get(6).get(3).get(pos));
            itemHolder.imgItem.setImageUrl(AllTabDataJson.category.get(6).get(5).get(pos), itemHolder.imageLoader);
            itemHolder.imgItem.setScaleType(ImageView.ScaleType.FIT_XY);
            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // List 8 picks the player: a case-insensitive match with youtube opens
                    // PlayerActivity, and any other value opens CustomPlayerActivitty.
                    if (AllTabDataJson.category.get(6).get(8).get(pos).equalsIgnoreCase("youtube"))
                    {
                        intent = new Intent(getContext(), PlayerActivity.class);
                    }
                    else
                    {
                        intent = new Intent(getContext(), CustomPlayerActivitty.class);
                    }
                    intent.putExtra("videoId", AllTabDataJson.category.get(6).get(0).get(pos));
                    intent.putExtra("videoTitle", AllTabDataJson.category.get(6).get(3).get(pos));
                    intent.putExtra("videoDescription", AllTabDataJson.category.get(6).get(7).get(pos));
                    intent.putExtra("videoFile", AllTabDataJson.category.get(6).get(4).get(pos));

                    // If an interstitial is ready it is shown and onAdClosed starts the stored
                    // intent; otherwise the player starts at once.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        startActivity(intent);
                    }
                }
            });


        }

    }
    /**
     * Holds the tile's views and the shared Volley ImageLoader from MySingleton, so binding needs
     * no view lookups.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final NetworkImageView imgItem;
        private final TextView tvItem;
        private final ImageLoader imageLoader;

        public ItemViewHolder(View view) {
            super(view);
            rootView = view;
            imgItem = (NetworkImageView) view.findViewById(R.id.imgItem);
            tvItem = (TextView) view.findViewById(R.id.tvItem);
            imageLoader = MySingleton.getInstance(getContext()).getImageLoader();
        }
    }
}

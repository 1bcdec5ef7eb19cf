/*
 * Lists the videos of one category in a two-column grid that grows page by page, with a banner ad
 * and an interstitial shown before a video opens. The first onCreateView either requests page one
 * or, when the slot already holds data, draws it straight away. Responses pass from sendRequest to
 * showJSON, which parses them into AllTabDataJson, recomputes totalPage and hands off to
 * setRecyclerView. Scrolling near the end makes Paginate call onLoadMore, which requests the next
 * page along the same path. The loading and refreshAllowed flags, together with TabJson.pageA[3],
 * keep refresh, retry and paging from overlapping.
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
 * Grid of videos for tab slot 3. Every shared array used here (TabJson.pageA, TabJson.id,
 * TabJson.firstLoad, AllTabDataJson.count, AllTabDataJson.category) is indexed by 3, and all of them
 * must agree on that slot.
 */
public class Frag_Category3 extends Fragment implements Paginate.Callbacks {
    /**
     * Adapter holding the one "tab3" section. It is attached on the first build and afterwards
     * only told the new item count.
     */
    private SectionedRecyclerViewAdapter sectionAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    /**
     * Exists only when there are at least two pages. Any earlier instance is unbound before a new
     * one is built.
     */
    private Paginate paginate;
    /**
     * Set in onLoadMore and cleared once the page is drawn or has failed, so Paginate does not
     * start a second load.
     */
    private boolean loading = false;
    /**
     * Marks whether the next result sets up the grid (1) or appends to it (2). Refresh and retry
     * put it back to 1. The page number in the URL is TabJson.pageA[3].
     */
    private int page = 1;
    /**
     * Count of ten-item pages; for example, 42 items give 5.
     */
    private int totalPage = 1;
    /**
     * False only while a next-page request is in flight. Retry and refresh are ignored until
     * showJSON or a failed request restores it to true.
     */
    boolean refreshAllowed = true;
    LinearLayout networkError;
    RecyclerView recyclerView;
    int previousSize;
    View view;
    /**
     * Puts param1 into the fragment arguments under the key "param1".
     */
    public static Frag_Category3 newInstance(int param1) {
        Frag_Category3 fragment = new Frag_Category3();
        Bundle args = new Bundle();
        args.putInt("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // reuse the view built on the first call
        if (view != null) {
            return view;
        }
        // The view is cached in a field, so later calls hand back the same tree with its
        // listeners.
        view = inflater.inflate(R.layout.fragment_frag__category, container, false);

        // Loaded once here. A tap shows it when it is ready, and onAdClosed then starts the intent
        // saved by that tap.
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

  AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                startActivity(intent);

            }
        });
        AdView mAdView = (AdView) view.findViewById(R.id.adView);

        // New request for the banner ad in the layout.
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Ensures that the first result builds the grid.
        page = 1;
        networkError=(LinearLayout)view.findViewById(R.id.networkError);
        Button retry=(Button)view.findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (new FirstActivity().isNetworkAvailable(getContext())) {
                    // Ignored while a next page is loading, so that request's page counter is not
                    // overwritten. Retry starts the spinner by hand, since no swipe did.
                    if (refreshAllowed) {
                        networkError.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(true);
                        TabJson.pageA[3] = 1;
                        page = 1;
                        sendRequest("http://videos.example/app/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" + TabJson.id[3] + "&page=" + TabJson.pageA[3], 1);

                    }
                }
                else
                {
                    Toast.makeText(getContext(), "No Internet Found! Check Your Connection.", Toast.LENGTH_SHORT).show();

                }

            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshTab);

        progressBar = (ProgressBar) view.findViewById(R.id.loading);
        progressBar.setVisibility(View.GONE);
        sectionAdapter = new SectionedRecyclerViewAdapter();
        recyclerView=(RecyclerView)view.findViewById(R.id.fragCatRecycler);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.greenColorPrimaryDark, R.color.redColorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the spinner the swipe began is stopped here, as no response will
                // arrive to stop it.
                if (new FirstActivity().isNetworkAvailable(getContext())) {
                    if(refreshAllowed){
                        networkError.setVisibility(View.GONE);
                        // Both reset to 1: pageA[3] requests page one, and page makes the response
                        // rebuild the grid.
                        TabJson.pageA[3]=1;
                        page=1;
                        sendRequest("http://videos.example/app/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" + TabJson.id[3] + "&page=" + TabJson.pageA[3],1);
                    }
                }
                else
                {
                    Toast.makeText(getContext(), "No Internet Found! Check Your Connection.", Toast.LENGTH_SHORT).show();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // When offline, the retry panel is shown instead of fetching.
        if(new FirstActivity().isNetworkAvailable(getContext())){
            try{
                // A true firstLoad[3] marks a tab that has not fetched yet. Clearing it before the
                // request lets later view creations reuse the loaded lists via setRecyclerView.
                if(TabJson.firstLoad[3]){
                    swipeRefreshLayout.setRefreshing(true);
                    TabJson.firstLoad[3]=false;
                    // Sends mode 0 to parseJson, like next-page requests; refresh and retry send
                    // 1.
                    sendRequest("http://videos.example/app/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" + TabJson.id[3] + "&page=" + TabJson.pageA[3],0);
                }
                else {
                    // A new instance counts the pages of the data already held.
                    totalPage = AllTabDataJson.count[3] % 10 == 0 ? AllTabDataJson.count[3] / 10 : AllTabDataJson.count[3] / 10 + 1;
                    setRecyclerView();
                }
            }
            catch (NullPointerException e){
                // On a NullPointerException while reading shared tab data, FirstActivity is
                // started in a new, cleared task and this activity finishes.
                Intent intent = new Intent(getContext(), FirstActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
            }
        }
        else{
            networkError.setVisibility(View.VISIBLE);
        }

        return view;
    }
    /**
     * Adds a GET to the shared Volley queue from MySingleton. mode is carried through to showJSON
     * and parseJson, and the listeners fire on the main thread.
     */
    public void sendRequest(String JSON_URL, final int mode){
        StringRequest stringRequest = new StringRequest(JSON_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showJSON(response,mode);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every busy flag is cleared, so the user can refresh, retry or scroll
                        // again.
                        swipeRefreshLayout.setRefreshing(false);
                        refreshAllowed = true;
                        loading = false;
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "Network not responding! Please check your connection.",Toast.LENGTH_SHORT).show();
                        }
                        // With page one failed, the grid is empty and the retry panel appears. A
                        // failed later page keeps the grid already shown.
                        if(TabJson.pageA[3]==1){
                            networkError.setVisibility(View.VISIBLE);
                        } else {
                            // The failed page is asked for again on the next scroll.
                            TabJson.pageA[3]--;
                        }
                    }
                });

        RequestQueue requestQueue = MySingleton.getInstance(getContext()).getRequestQueue();
        requestQueue.add(stringRequest);
    }
    private void showJSON(String json,int mode){
        // parseJson writes into slot 3 of the shared lists and count, and returns whether anything
        // can be drawn.
        AllTabDataJson dataJson =new AllTabDataJson(json);
        boolean isFetched=dataJson.parseJson(mode,3);
        if(isFetched) {
            // Count divided by ten, rounded up: 20 items give 2 pages, 21 give 3, and 0 gives 0,
            // so no pager is built.
            if (AllTabDataJson.count[3] % 10 == 0) {
                totalPage = AllTabDataJson.count[3] / 10;
            } else {
                totalPage = AllTabDataJson.count[3] / 10 + 1;
            }
            setRecyclerView();
        }
        else if (TabJson.pageA[3] > 1) {
            // A later page that does not parse is asked for again on the next scroll.
            TabJson.pageA[3]--;
            loading = false;
        } else {
            // An unparsed first page counts as one page, so paging reports done while pageA[3]
            // equals 1.
            totalPage = 1;
        }
        // Runs after every response, so the spinner always stops and refresh is allowed again.
        swipeRefreshLayout.setRefreshing(false);
        refreshAllowed=true;
    }
    /**
     * Sets up or extends the grid from AllTabDataJson slot 3, chosen by the page flag.
     */
    private void setRecyclerView() {
        if (page == 1) {
            page = 2;
            // The section reads the shared lists live, so it keeps no copy of the data.
            sectionAdapter.addSection("tab3", new Sections());
            GridLayoutManager glm = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(glm);
            recyclerView.setAdapter(sectionAdapter);
            // Unbinds any pager from an earlier build, so that two pagers never watch the list.
            if (paginate != null) {
                paginate.unbind();
            }
            // Only multi-page results get a pager; with 7 items, totalPage is 1 and onLoadMore
            // never runs.
            if (totalPage >= 2) {
                paginate = Paginate.with(recyclerView, this)
                        .addLoadingListItem(true)
                        .setLoadingTriggerThreshold(1)
                        .build();
            }
        } else {

            // For appended pages, only the new size of the image list is passed on.
            sectionAdapter.addData(AllTabDataJson.category.get(3).get(5).size());
        }
        // Cleared on both branches, so Paginate may request more.
        loading = false;

    }
    @Override
    public synchronized  void onLoadMore() {
        loading = true;
        // No page is fetched while a refresh spinner is active.
        if(!swipeRefreshLayout.isRefreshing()) {
            refreshAllowed = false;
            TabJson.pageA[3]=TabJson.pageA[3]+1;
            sendRequest("http://videos.example/app/API/category_video_pagination_api.php?action=cat_pagination&cat_id="+TabJson.id[3]+"&page="+TabJson.pageA[3],0);
        }

    }

    @Override
    public synchronized  boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return TabJson.pageA[3]==totalPage;
    }
    /**
     * Shown before a video opens if it has loaded; otherwise the player starts directly.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Most recent player intent, stored in a field so the ad's close callback can launch it.
     */
    Intent intent;
    /**
     * The one section, backed by the lists in AllTabDataJson.category slot 3 and indexed by
     * adapter position.
     */
    class Sections extends StatelessSection {
        public Sections() {
            super(R.layout.section_item);
        }

        @Override
        public int getContentItemsTotal() {
            // The size comes from the image list at index 5, and the lists at 0, 3, 4, 7 and 8 are
            // read at the same positions, so none may be shorter.
            return AllTabDataJson.category.get(3).get(5).size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new Frag_Category3.ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final Frag_Category3.ItemViewHolder itemHolder = (Frag_Category3.ItemViewHolder) holder;

            itemHolder.tvItem.setText(AllTabDataJson.category.get(3).get(3).get(position));
            itemHolder.imgItem.setImageUrl(AllTabDataJson.category.get(3).get(5).get(position), itemHolder.imageLoader);
            itemHolder.imgItem.setScaleType(ImageView.ScaleType.FIT_XY);

            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value at index 8 chooses the player: "youtube", ignoring case, goes to
                    // PlayerActivity, and any other value goes to CustomPlayerActivitty.
                    if(AllTabDataJson.category.get(3).get(8).get(position).equalsIgnoreCase("youtube")) {
                        intent = new Intent(getContext(), PlayerActivity.class);
                    }
                    else{
                        intent = new Intent(getContext(), CustomPlayerActivitty.class);
                    }
                    // All extras come from parallel lists at one position: id from 0, title from
                    // 3, description from 7, file from 4.
                    intent.putExtra("videoId", AllTabDataJson.category.get(3).get(0).get(position));
                    intent.putExtra("videoTitle", AllTabDataJson.category.get(3).get(3).get(position));
                    intent.putExtra("videoDescription", AllTabDataJson.category.get(3).get(7).get(position));
                    intent.putExtra("videoFile", AllTabDataJson.category.get(3).get(4).get(position));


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
     * Holds one cell's views and the shared Volley image loader used for its thumbnail.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final NetworkImageView imgItem;
        private final TextView tvItem;
        private final ImageLoader imageLoader;

        public ItemViewHolder(final View view) {
            super(view);
            rootView = view;
            imgItem = (NetworkImageView) view.findViewById(R.id.imgItem);
            tvItem = (TextView) view.findViewById(R.id.tvItem);
            imageLoader = MySingleton.getInstance(getContext()).getImageLoader();
        }
    }



}

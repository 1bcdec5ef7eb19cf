/*
 * Shows one video category as a two-column paged grid, with a banner ad and an interstitial before
 * playback. onCreateView builds the view once, then either fetches page one or, when this slot's
 * data is already held, draws it at once. sendRequest queues a Volley string request whose
 * response goes to showJSON, which parses into AllTabDataJson, recomputes totalPage and calls
 * setRecyclerView. Paginate then drives onLoadMore, isLoading and hasLoadedAllItems as the grid
 * nears its end, and each next page takes the same request path. The loading and refreshAllowed
 * flags and the shared page counter keep refresh, retry and scrolling from fetching at the same
 * time.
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
 * Grid of videos for tab slot 2. Every shared array this fragment reads or writes (TabJson.pageA,
 * TabJson.id, TabJson.firstLoad, AllTabDataJson.count, AllTabDataJson.category) is indexed by 2, so all
 * of them must stay on the same slot.
 */
public class Frag_Category2 extends Fragment implements Paginate.Callbacks {
    /**
     * Holds the single "tab2" section. The first page attaches it, and later pages only tell it
     * how many items now exist.
     */
    private SectionedRecyclerViewAdapter sectionAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    /**
     * Bound only when more than one page exists, and bound again each time setRecyclerView
     * rebuilds the grid.
     */
    private Paginate paginate;
    /**
     * True from onLoadMore until the page is shown or fails. Paginate reads it through isLoading
     * so it does not ask for another page meanwhile.
     */
    private boolean loading = false;
    /**
     * Build flag for setRecyclerView: 1 means the next result sets up the grid, 2 means it only
     * appends. Refresh and retry reset it to 1. The page number sent to the server is
     * TabJson.pageA[2], not this field.
     */
    private int page = 1;
    /**
     * Number of ten-item pages the server reports for this category; for example, a count of 25
     * gives 3.
     */
    private int totalPage = 1;
    /**
     * False only while a next-page request is in flight. Refresh and retry do nothing until
     * showJSON or a failed request sets it back to true.
     */
    boolean refreshAllowed = true;
    LinearLayout networkError;
    RecyclerView recyclerView;
    int previousSize;
    View view;
    /**
     * Stores param1 in the fragment arguments under the key "param1".
     */
    public static Frag_Category2 newInstance(int param1) {
        Frag_Category2 fragment = new Frag_Category2();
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
        // Inflated without attaching. The field keeps it, so later calls return it unchanged.
        view = inflater.inflate(R.layout.fragment_frag__category, container, false);
        // The interstitial is loaded once here. Each tap shows it if it is ready, and closing it
        // launches the intent last saved in the intent field.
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

         // A fresh request for the banner at the bottom of the layout.
         adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Makes the first result that arrives build the grid rather than append to it.
        page = 1;
        networkError=(LinearLayout)view.findViewById(R.id.networkError);
        Button retry=(Button)view.findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (new FirstActivity().isNetworkAvailable(getContext())) {
                            // Skipped while a next page is in flight, so the shared page counter
                            // is not reset under that request. Retry turns the spinner on itself,
                            // since no swipe started it.
                            if (refreshAllowed) {
                                networkError.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshing(true);
                                TabJson.pageA[2] = 1;
                                page = 1;
                                sendRequest("http://videos.example/app/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" + TabJson.id[2] + "&page=" + TabJson.pageA[2], 1);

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
                // Without a network, the spinner that the swipe started is turned off here,
                // because no request will do it.
                if (new FirstActivity().isNetworkAvailable(getContext())) {
                    if(refreshAllowed){
                        networkError.setVisibility(View.GONE);
                        // Both counters go back to 1: pageA[2] so page one is requested, and page
                        // so the result rebuilds the grid.
                        TabJson.pageA[2]=1;
                        page=1;
                        sendRequest("http://videos.example/app/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" + TabJson.id[2] + "&page=" + TabJson.pageA[2],1);
                    }
                }
                else
                {
                    Toast.makeText(getContext(), "No Internet Found! Check Your Connection.", Toast.LENGTH_SHORT).show();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // Without a network, the error panel with its retry button is shown and nothing is
        // fetched.
        if(new FirstActivity().isNetworkAvailable(getContext())){
            try{
                // A true firstLoad[2] means this tab has not fetched yet. The flag is cleared before
                // the request, so a later view creation reuses the loaded lists through
                // setRecyclerView.
                if(TabJson.firstLoad[2]){
                    swipeRefreshLayout.setRefreshing(true);
                    TabJson.firstLoad[2]=false;
                    // Mode 0 goes to parseJson, as it does for next pages; refresh and retry pass
                    // 1.
                    sendRequest("http://videos.example/app/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" + TabJson.id[2] + "&page=" + TabJson.pageA[2],0);
                }
                else {
                    // A new instance counts the pages of the data already held.
                    totalPage = AllTabDataJson.count[2] % 10 == 0 ? AllTabDataJson.count[2] / 10 : AllTabDataJson.count[2] / 10 + 1;
                    setRecyclerView();
                }
            }
            catch (NullPointerException e){
                // Any NullPointerException while reading the shared tab data restarts
                // FirstActivity in a fresh task and closes the current activity.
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
     * Queues a GET on the app-wide Volley queue from MySingleton and passes mode unchanged to
     * showJSON and on to parseJson. The listeners run later on the main thread.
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
                        // Failure clears every busy flag, so refresh, retry and scrolling work
                        // again.
                        swipeRefreshLayout.setRefreshing(false);
                        refreshAllowed = true;
                        loading = false;
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "Network not responding! Please check your connection.",Toast.LENGTH_SHORT).show();
                        }
                        // A failed first page leaves nothing on screen, so the retry panel
                        // appears. A failed later page leaves the grid as it is.
                        if(TabJson.pageA[2]==1){
                            networkError.setVisibility(View.VISIBLE);
                        } else {
                            // The failed page is asked for again on the next scroll.
                            TabJson.pageA[2]--;
                        }
                    }
                });

        RequestQueue requestQueue = MySingleton.getInstance(getContext()).getRequestQueue();
        requestQueue.add(stringRequest);
    }
    private void showJSON(String json,int mode){
        // parseJson fills the slot-2 lists and count, and its boolean decides whether anything is
        // drawn.
        AllTabDataJson dataJson =new AllTabDataJson(json);
        boolean isFetched=dataJson.parseJson(mode,2);
        if(isFetched) {
            // Ceiling of count over ten: 30 items give 3 pages, 31 give 4, and 0 gives 0, so no
            // pager is bound.
            if (AllTabDataJson.count[2] % 10 == 0) {
                totalPage = AllTabDataJson.count[2] / 10;
            } else {
                totalPage = AllTabDataJson.count[2] / 10 + 1;
            }
            setRecyclerView();
        }
        else if (TabJson.pageA[2] > 1) {
            // A later page that does not parse is asked for again on the next scroll.
            TabJson.pageA[2]--;
            loading = false;
        } else {
            // A first page that does not parse leaves a single page, so hasLoadedAllItems reports
            // done while pageA[2] is 1.
            totalPage = 1;
        }
        // Runs on every response, parsed or not, so the spinner stops and refresh is allowed
        // again.
        swipeRefreshLayout.setRefreshing(false);
        refreshAllowed=true;
    }
    /**
     * Builds or grows the grid from the data in AllTabDataJson slot 2, using page as the build
     * flag.
     */
    private void setRecyclerView() {
        if (page == 1) {
            page = 2;
            // The section reads its size and items straight from the shared lists on each bind, so
            // it holds no copy.
            sectionAdapter.addSection("tab2", new Sections());
            GridLayoutManager glm = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(glm);
            recyclerView.setAdapter(sectionAdapter);
            // A pager left from before a refresh is unbound, so only one pager listens to the
            // list.
            if (paginate != null) {
                paginate.unbind();
            }
            // With one page or fewer, no pager is bound and scrolling never calls onLoadMore; for
            // example, a count of 8 gives totalPage 1.
            if (totalPage >= 2) {
                paginate = Paginate.with(recyclerView, this)
                        .addLoadingListItem(true)
                        .setLoadingTriggerThreshold(1)
                        .build();
            }
        } else {

            // For later pages, the adapter receives the new total size of the image list.
            sectionAdapter.addData(AllTabDataJson.category.get(2).get(5).size());
        }
        // Cleared whichever branch ran, which lets Paginate ask for the next page.
        loading = false;

    }
    @Override
    public synchronized  void onLoadMore() {
        loading = true;
        // While a refresh spinner is showing, no page is requested.
        if(!swipeRefreshLayout.isRefreshing()) {
            refreshAllowed = false;
            TabJson.pageA[2]=TabJson.pageA[2]+1;
            sendRequest("http://videos.example/app/API/category_video_pagination_api.php?action=cat_pagination&cat_id="+TabJson.id[2]+"&page="+TabJson.pageA[2],0);
        }

    }

    @Override
    public synchronized  boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return TabJson.pageA[2]==totalPage;
    }
    /**
     * Shown before playback when it has loaded; otherwise playback starts at once.
     */
    InterstitialAd mInterstitialAd;
    /**
     * The last chosen player intent, kept in a field so that onAdClosed can start it after the ad.
     */
    Intent intent;
    /**
     * Single section whose items come from the lists of AllTabDataJson.category slot 2, looked up
     * by position on each call.
     */
    class Sections extends StatelessSection {
        public Sections() {
            super(R.layout.section_item);
        }

        @Override
        public int getContentItemsTotal() {
            // The item count follows the image list at index 5. The lists at 0, 3, 4, 7 and 8 are
            // read at the same positions, so each needs at least as many entries.
            return AllTabDataJson.category.get(2).get(5).size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new Frag_Category2.ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final Frag_Category2.ItemViewHolder itemHolder = (Frag_Category2.ItemViewHolder) holder;

            itemHolder.tvItem.setText(AllTabDataJson.category.get(2).get(3).get(position));
            itemHolder.imgItem.setImageUrl(AllTabDataJson.category.get(2).get(5).get(position), itemHolder.imageLoader);
            itemHolder.imgItem.setScaleType(ImageView.ScaleType.FIT_XY);

            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry at index 8 picks the player: "youtube", in any letter case, opens
                    // PlayerActivity, and anything else opens CustomPlayerActivitty.
                    if(AllTabDataJson.category.get(2).get(8).get(position).equalsIgnoreCase("youtube")) {
                        intent = new Intent(getContext(), PlayerActivity.class);
                    }
                    else{
                        intent = new Intent(getContext(), CustomPlayerActivitty.class);
                    }
                    // Extras come from parallel lists at the same position: id from index 0, title
                    // from 3, description from 7, file from 4.
                    intent.putExtra("videoId", AllTabDataJson.category.get(2).get(0).get(position));
                    intent.putExtra("videoTitle", AllTabDataJson.category.get(2).get(3).get(position));
                    intent.putExtra("videoDescription", AllTabDataJson.category.get(2).get(7).get(position));
                    intent.putExtra("videoFile", AllTabDataJson.category.get(2).get(4).get(position));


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
     * Caches the views of one grid cell and the shared Volley image loader that fetches its
     * thumbnail.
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

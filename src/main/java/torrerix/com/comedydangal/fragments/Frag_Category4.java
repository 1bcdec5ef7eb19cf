/*
 * Shows a two-column grid of videos for category slot 4, fetched page by page from a category
 * pagination API with Volley and kept in the static tables of AllTabDataJson and TabJson.
 * onCreateView builds the view once and wires retry and pull-to-refresh, both of which restart at
 * page 1 with request type 1. It then either fetches the first page or reuses data already loaded.
 * Every response goes from sendRequest to showJSON, which parses into the shared tables,
 * recomputes totalPage at ten items per page and calls setRecyclerView. Paginate drives later
 * pages through onLoadMore, isLoading and hasLoadedAllItems, while the fields loading and
 * refreshAllowed keep a scroll load and a refresh from overlapping.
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
 * Serves tab slot 4. Every shared static array and list it touches (TabJson.pageA, id and firstLoad,
 * AllTabDataJson.count and category) is indexed by 4, so a copy for another tab must change each
 * index and the section tag together.
 */
public class Frag_Category4 extends Fragment implements Paginate.Callbacks {
    /**
     * Holds the single grid section; it is created once with the view and reused by every later
     * setRecyclerView call.
     */
    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Reported to Paginate through isLoading; it is set in onLoadMore and cleared when a page is
     * drawn, fails or does not parse.
     */
    private boolean loading = false;
    /**
     * Acts only as a flag. A value of 1 means the section and layout still need setting up, and 2
     * means later pages are appended. The page number sent to the server lives in
     * TabJson.pageA[4].
     */
    private int page = 1;
    /**
     * Number of ten-item pages for this category, rounded up; hasLoadedAllItems compares the
     * current page with it.
     */
    private int totalPage = 1;
    /**
     * Bound only when there are at least two pages, and unbound before each rebind so the recycler
     * never carries two paginators.
     */
    private Paginate paginate;
    LinearLayout networkError;
    /**
     * False from onLoadMore until the matching response or error arrives, so retry and
     * pull-to-refresh cannot reset the page while a next-page request is pending.
     */
    boolean refreshAllowed = true;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    RecyclerView recyclerView;
    View view;
    /**
     * Player launch waiting behind the interstitial; it is set on each item tap and started either
     * at once or from onAdClosed.
     */
    Intent intent;
    InterstitialAd mInterstitialAd;
    int previousSize;

    public Frag_Category4() {
    }

    /**
     * Stores param1 in the arguments bundle, which Android keeps when it recreates the fragment.
     */
    public static Frag_Category4 newInstance(int param1) {
        Frag_Category4 fragment = new Frag_Category4();
        Bundle args = new Bundle();
        args.putInt("param1",param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field, so a second call returns the same tree with its listeners,
        // adapter and paginator, and nothing is fetched again.
        if(view != null){
            return view;
        }else {
            view = inflater.inflate(R.layout.fragment_frag__category, container, false);
            mInterstitialAd = new InterstitialAd(getContext());
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest1 = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest1);
            // Closing the ad is what launches the player; the tap handler only shows the ad and
            // leaves the launch pending in intent.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    startActivity(intent);
                }
            });

            AdView mAdView = (AdView) view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // Reset so that the first response to reach setRecyclerView builds the section and
            // layout.
            page = 1;
            networkError = (LinearLayout) view.findViewById(R.id.networkError);
            Button retry = (Button) view.findViewById(R.id.retry);

            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry restarts the category from page 1 with request type 1, the same
                    // request pull-to-refresh sends. It turns the spinner on itself because no
                    // swipe gesture started it.
                    if (new FirstActivity().isNetworkAvailable(getContext())) {
                        // refreshAllowed is false while a next-page request is in flight (cleared in
                        // onLoadMore, restored in showJSON), so retry does nothing until that
                        // response is handled.
                        if (refreshAllowed) {
                            networkError.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(true);
                            TabJson.pageA[4] = 1;
                            page = 1;
                            sendRequest("http://api.example/app/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" +
                                    TabJson.id[4] + "&page=" + TabJson.pageA[4], 1);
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
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                    R.color.greenColorPrimaryDark,
                    R.color.redColorPrimaryDark);

            // The swipe shows its own spinner. When offline the spinner is stopped here; in every
            // other case the pending response stops it, in showJSON or in the error listener.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (new FirstActivity().isNetworkAvailable(getContext())) {
                        if (refreshAllowed) {
                            networkError.setVisibility(View.GONE);
                            TabJson.pageA[4] = 1;
                            page = 1;
                            sendRequest("http://api.example/app/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" +
                                    TabJson.id[4] + "&page=" + TabJson.pageA[4], 1);
                        }
                    } else {
                        Toast.makeText(getContext(), "No Internet Found! Check Your Connection.", Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
            // With no network nothing is fetched, and only the error panel with its retry button
            // is shown.
            if (new FirstActivity().isNetworkAvailable(getContext())) {
                try {
                    // firstLoad[4] is static, so only the first instance fetches, and a later instance
                    // draws from the data already held in AllTabDataJson. The flag is cleared
                    // before the request goes out.
                    if (TabJson.firstLoad[4]) {    //For first load only
                        swipeRefreshLayout.setRefreshing(true);
                        TabJson.firstLoad[4] = false;
                        sendRequest("http://api.example/app/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" + TabJson.id[4] + "&page=" + TabJson.pageA[4], 0);
                    } else {
                        // A new instance counts the pages of the data already held.
                        totalPage = AllTabDataJson.count[4] % 10 == 0 ? AllTabDataJson.count[4] / 10 : AllTabDataJson.count[4] / 10 + 1;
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
                networkError.setVisibility(View.VISIBLE);
            }
            return view;
        }

    }

    /**
     * Issues a Volley GET for JSON_URL on the shared queue. requestType passes untouched to
     * AllTabDataJson.parseJson: retry and refresh send 1, while the first load and next pages send
     * 0.
     */
    public void sendRequest(String JSON_URL, final int requestType) {
        //Creating a string request
        StringRequest stringRequest = new StringRequest(JSON_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //calling the method showJSON to parse the json string
                        showJSON(response, requestType);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Every failure releases the spinner and both flags so that scrolling, retry and
                // refresh work again.
                swipeRefreshLayout.setRefreshing(false);
                refreshAllowed = true;
                loading = false;
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Network not responding! Please check your connection.", Toast.LENGTH_SHORT).show();
                }
                // A failed first page leaves nothing to show, so the error panel with its retry
                // button appears.
                if (TabJson.pageA[4] == 1) {
                    networkError.setVisibility(View.VISIBLE);
                } else {
                    // The failed page is asked for again on the next scroll.
                    TabJson.pageA[4]--;
                }
            }
        });
        //Creating a request queue
        RequestQueue requestQueue = MySingleton.getInstance(getContext()).getRequestQueue();

        //Adding request to the queue
        requestQueue.add(stringRequest);

    }

    /**
     * Runs from the Volley listener on the main thread. parseJson fills the shared tables for slot
     * 4 and reports whether data came back.
     */
    private void showJSON(String json, int requestType) {
        AllTabDataJson dataJson = new AllTabDataJson(json);
        boolean isFetched = dataJson.parseJson(requestType, 4);
        if (isFetched) {
            // Pages hold ten items each, rounded up. A count of 25 gives 25 % 10 = 5, so totalPage
            // is 25 / 10 + 1 = 3; a count of 30 also gives 3.
            if (AllTabDataJson.count[4] % 10 == 0) {
                totalPage = AllTabDataJson.count[4] / 10;
            } else {
                totalPage = (AllTabDataJson.count[4] / 10) + 1;
            }
            setRecyclerView();
        } else if (TabJson.pageA[4] > 1) {
            // A later page that does not parse is asked for again on the next scroll.
            TabJson.pageA[4]--;
            loading = false;
        } else {
            // Only a first page can reach here. With totalPage 1 and pageA[4] at 1,
            // hasLoadedAllItems is true, so no further page is asked for.
            totalPage = 1;
        }
        // Reached on every parsed response, so the spinner stops and refresh is re-enabled even
        // when nothing was drawn.
        swipeRefreshLayout.setRefreshing(false);
        refreshAllowed = true;
    }

    /**
     * On the first draw after creation, retry or refresh, it installs the section, a two-column
     * grid and the adapter. On later pages it gives the adapter the current item count.
     */
    private void setRecyclerView() {
        if (page == 1) {
            page = 2;
            sectionAdapter.addSection("tab4", new Frag_Category4.Sections());
            GridLayoutManager glm = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(glm);
            recyclerView.setAdapter(sectionAdapter);
            if (paginate != null) {
                paginate.unbind();
            }
            // A single page needs no paginator; with totalPage 1 the old one stays unbound and no
            // loading row is added.
            if (totalPage >= 2) {
                paginate = Paginate.with(recyclerView, this)
                        .addLoadingListItem(true)
                        .setLoadingTriggerThreshold(1)
                        .build();
            }
        } else {
            // Passes the current size of the same list that getContentItemsTotal reads.
            sectionAdapter.addData(AllTabDataJson.category.get(4).get(5).size());
        }
        // Cleared only after the view is updated, so Paginate does not ask for another page before
        // this one is shown.
        loading = false;
    }

    @Override
    public synchronized void onLoadMore() {
        loading = true;
        // While a pull-to-refresh is running, the request is skipped. loading then stays true
        // until the refresh's response reaches setRecyclerView or the refresh fails.
        if (!swipeRefreshLayout.isRefreshing()) {
            refreshAllowed = false;
            TabJson.pageA[4]++;
            sendRequest("http://api.example/app/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" + TabJson.id[4] + "&page=" + TabJson.pageA[4], 0);
        }
    }

    @Override
    public synchronized boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return TabJson.pageA[4] == totalPage;
    }

    /**
     * Holds one grid cell; its image loads through the singleton ImageLoader taken when the holder
     * is built.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final NetworkImageView imgItem;
        private final TextView tvItem;
        private final ImageLoader imageLoader = MySingleton.getInstance(getContext()).getImageLoader();

        public ItemViewHolder(View view) {
            super(view);
            rootView = view;
            imgItem = (NetworkImageView) view.findViewById(R.id.imgItem);
            tvItem = (TextView) view.findViewById(R.id.tvItem);
        }

    }

    /**
     * One section whose items are read by position from AllTabDataJson.category.get(4). Its count
     * comes from inner list 5, so every other inner list read while binding must be at least that
     * long.
     */
    class Sections extends StatelessSection {

        public Sections() {
            super(R.layout.section_item);
        }

        @Override
        public int getContentItemsTotal() {
            return AllTabDataJson.category.get(4).get(5).size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new Frag_Category4.ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final Frag_Category4.ItemViewHolder itemHolder = (Frag_Category4.ItemViewHolder) holder;
            itemHolder.tvItem.setText(AllTabDataJson.category.get(4).get(3).get(position));
            itemHolder.imgItem.setImageUrl(AllTabDataJson.category.get(4).get(5).get(position), itemHolder.imageLoader);
            itemHolder.imgItem.setScaleType(ImageView.ScaleType.FIT_XY);
            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A type equal to youtube, ignoring case, opens PlayerActivity; any other
                    // value opens CustomPlayerActivitty.
                    if (AllTabDataJson.category.get(4).get(8).get(position).equalsIgnoreCase("youtube"))
                        intent = new Intent(getContext(), PlayerActivity.class);
                    else
                        intent = new Intent(getContext(), CustomPlayerActivitty.class);
                    intent.putExtra("videoId", AllTabDataJson.category.get(4).get(0).get(position));
                    intent.putExtra("videoTitle", AllTabDataJson.category.get(4).get(3).get(position));
                    intent.putExtra("videoDescription", AllTabDataJson.category.get(4).get(7).get(position));
                    intent.putExtra("videoFile", AllTabDataJson.category.get(4).get(4).get(position));
                    // When the interstitial is ready, the player starts from onAdClosed after the
                    // ad; otherwise it starts at once.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else startActivity(intent);
                }
            });
        }
    }

}

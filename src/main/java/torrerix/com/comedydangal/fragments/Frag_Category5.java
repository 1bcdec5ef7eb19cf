/*
 * Lists category slot 5 as a two-column video grid, loading ten-item pages from the category
 * pagination API through Volley into the shared static tables of TabJson and AllTabDataJson. The
 * view is built once. Retry and pull-to-refresh reset to page 1 and send request type 1, while the
 * first load sends type 0 unless earlier data can be reused. Each response goes from sendRequest
 * to showJSON, then to setRecyclerView, which sets up the grid the first time and grows it
 * afterwards. Paginate asks for further pages through onLoadMore and stops by checking isLoading
 * and hasLoadedAllItems; loading and refreshAllowed keep a scroll load from racing a refresh.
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
 * Serves tab slot 5. Every shared static array and list it touches (TabJson.pageA, id and firstLoad,
 * AllTabDataJson.count and category) is indexed by 5, so the indices and the "tab5" section tag
 * must change together.
 */
public class Frag_Category5 extends Fragment implements Paginate.Callbacks {
    /**
     * One section adapter per view, kept across refreshes and appends.
     */
    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Returned to Paginate by isLoading; it is true from onLoadMore until a page is drawn, an
     * error arrives or a later page fails to parse.
     */
    private boolean loading = false;
    /**
     * Not a page counter: 1 means the next draw must install the section, and 2 means it only
     * appends. The requested page is TabJson.pageA[5].
     */
    private int page = 1;
    /**
     * Ceiling of count / 10, checked by hasLoadedAllItems against the current page.
     */
    private int totalPage = 1;
    /**
     * Rebuilt after each first-page draw when two or more pages exist; the previous one is unbound
     * first.
     */
    private Paginate paginate;
    LinearLayout networkError;
    /**
     * Cleared while a scroll-triggered request is out, so retry and refresh cannot reset pageA[5]
     * underneath it.
     */
    boolean refreshAllowed = true;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    RecyclerView recyclerView;
    View view;
    /**
     * The player launch prepared on a tap; it is started directly or by onAdClosed after the
     * interstitial.
     */
    Intent intent;
    InterstitialAd mInterstitialAd;
    int previousSize;

    public Frag_Category5() {
    }

    /**
     * The int goes into the arguments bundle under param1, which survives fragment recreation.
     */
    public static Frag_Category5 newInstance(int param1) {
        Frag_Category5 fragment = new Frag_Category5();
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
        // A cached view is handed back as is, keeping its grid, paginator and listeners, and no
        // new request is made.
        if(view != null){
            return view;
        }else {
            view = inflater.inflate(R.layout.fragment_frag__category, container, false);
            mInterstitialAd = new InterstitialAd(getContext());
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest1 = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest1);
            // The player launch is deferred to the moment the interstitial closes.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    startActivity(intent);
                }
            });

            AdView mAdView = (AdView) view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // Ensures the first response drawn afterwards sets up the section and layout.
            page = 1;
            networkError = (LinearLayout) view.findViewById(R.id.networkError);
            Button retry = (Button) view.findViewById(R.id.retry);

            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Restarts at page 1 with request type 1 and starts the spinner by hand, since
                    // no swipe gesture is running.
                    if (new FirstActivity().isNetworkAvailable(getContext())) {
                        // A pending next-page request clears refreshAllowed (onLoadMore) until
                        // showJSON restores it. Until then a retry tap is ignored.
                        if (refreshAllowed) {
                            networkError.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(true);
                            TabJson.pageA[5] = 1;
                            page = 1;
                            sendRequest("http://api.example/app/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" +
                                    TabJson.id[5] + "&page=" + TabJson.pageA[5], 1);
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

            // Offline, the spinner the gesture started is stopped here. Otherwise the pending
            // response stops it in showJSON or the error listener.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (new FirstActivity().isNetworkAvailable(getContext())) {
                        if (refreshAllowed) {
                            networkError.setVisibility(View.GONE);
                            TabJson.pageA[5] = 1;
                            page = 1;
                            sendRequest("http://api.example/app/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" +
                                    TabJson.id[5] + "&page=" + TabJson.pageA[5], 1);
                        }
                    } else {
                        Toast.makeText(getContext(), "No Internet Found! Check Your Connection.", Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
            // Without a network the error panel is shown and no request is made until retry.
            if (new FirstActivity().isNetworkAvailable(getContext())) {
                try {
                    // The static flag makes only the first instance fetch, and it is cleared
                    // before the request goes out.
                    if (TabJson.firstLoad[5]) {    //For first load only
                        swipeRefreshLayout.setRefreshing(true);
                        TabJson.firstLoad[5] = false;
                        sendRequest("http://api.example/app/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" + TabJson.id[5] + "&page=" + TabJson.pageA[5], 0);
                    } else {
                        // A new instance counts the pages of the data already held.
                        totalPage = AllTabDataJson.count[5] % 10 == 0 ? AllTabDataJson.count[5] / 10 : AllTabDataJson.count[5] / 10 + 1;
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
     * Queues a Volley GET on the singleton queue. The requestType reaches parseJson unchanged: 1
     * from retry and refresh, 0 from the first load and onLoadMore.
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
                // Releases the spinner, refreshAllowed and loading so that later scrolls and
                // refreshes are not blocked.
                swipeRefreshLayout.setRefreshing(false);
                refreshAllowed = true;
                loading = false;
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Network not responding! Please check your connection.", Toast.LENGTH_SHORT).show();
                }
                // Nothing is on screen yet after a failed first page, so the retry panel is shown.
                if (TabJson.pageA[5] == 1) {
                    networkError.setVisibility(View.VISIBLE);
                } else {
                    // The failed page is asked for again on the next scroll.
                    TabJson.pageA[5]--;
                }
            }
        });
        //Creating a request queue
        RequestQueue requestQueue = MySingleton.getInstance(getContext()).getRequestQueue();

        //Adding request to the queue
        requestQueue.add(stringRequest);

    }

    /**
     * parseJson stores slot 5 data in the shared tables and returns false when nothing usable came
     * back.
     */
    private void showJSON(String json, int requestType) {
        AllTabDataJson dataJson = new AllTabDataJson(json);
        boolean isFetched = dataJson.parseJson(requestType, 5);
        if (isFetched) {
            // Worked example: a count of 41 gives 41 % 10 = 1, so totalPage = 4 + 1 = 5, while a
            // count of 40 gives exactly 4.
            if (AllTabDataJson.count[5] % 10 == 0) {
                totalPage = AllTabDataJson.count[5] / 10;
            } else {
                totalPage = (AllTabDataJson.count[5] / 10) + 1;
            }
            setRecyclerView();
        } else if (TabJson.pageA[5] > 1) {
            // A later page that does not parse is asked for again on the next scroll.
            TabJson.pageA[5]--;
            loading = false;
        } else {
            // Here pageA[5] is 1, so totalPage 1 makes hasLoadedAllItems true and Paginate stops
            // asking.
            totalPage = 1;
        }
        // Runs on every parsed response, so the spinner always stops and refresh is allowed again.
        swipeRefreshLayout.setRefreshing(false);
        refreshAllowed = true;
    }

    /**
     * First draw: adds the section, a two-column grid and the adapter, then binds Paginate if
     * there is more than one page. Later draws report the new item count.
     */
    private void setRecyclerView() {
        if (page == 1) {
            page = 2;
            sectionAdapter.addSection("tab5", new Frag_Category5.Sections());
            GridLayoutManager glm = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(glm);
            recyclerView.setAdapter(sectionAdapter);
            if (paginate != null) {
                paginate.unbind();
            }
            // With a single page no paginator is attached, so no loading row appears.
            if (totalPage >= 2) {
                paginate = Paginate.with(recyclerView, this)
                        .addLoadingListItem(true)
                        .setLoadingTriggerThreshold(1)
                        .build();
            }
        } else {
            // Passes the current size of the list that getContentItemsTotal reads.
            sectionAdapter.addData(AllTabDataJson.category.get(5).get(5).size());
        }
        // Cleared last, after the grid reflects the new data, so Paginate does not trigger a
        // duplicate load.
        loading = false;
    }

    @Override
    public synchronized void onLoadMore() {
        loading = true;
        // During a pull-to-refresh no request is sent. loading stays true until the refresh
        // response reaches setRecyclerView or the refresh fails.
        if (!swipeRefreshLayout.isRefreshing()) {
            refreshAllowed = false;
            TabJson.pageA[5]++;
            sendRequest("http://api.example/app/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" + TabJson.id[5] + "&page=" + TabJson.pageA[5], 0);
        }
    }

    @Override
    public synchronized boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return TabJson.pageA[5] == totalPage;
    }

    /**
     * One cell view; its images come through the shared ImageLoader fetched when the holder is
     * built.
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
     * The single section reads AllTabDataJson.category.get(5) by position, and its size is taken
     * from inner list 5.
     */
    class Sections extends StatelessSection {

        public Sections() {
            super(R.layout.section_item);
        }

        @Override
        public int getContentItemsTotal() {
            return AllTabDataJson.category.get(5).get(5).size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new Frag_Category5.ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final Frag_Category5.ItemViewHolder itemHolder = (Frag_Category5.ItemViewHolder) holder;
            itemHolder.tvItem.setText(AllTabDataJson.category.get(5).get(3).get(position));
            itemHolder.imgItem.setImageUrl(AllTabDataJson.category.get(5).get(5).get(position), itemHolder.imageLoader);
            itemHolder.imgItem.setScaleType(ImageView.ScaleType.FIT_XY);
            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type youtube, in any case, selects PlayerActivity; anything else selects
                    // CustomPlayerActivitty.
                    if (AllTabDataJson.category.get(5).get(8).get(position).equalsIgnoreCase("youtube"))
                        intent = new Intent(getContext(), PlayerActivity.class);
                    else
                        intent = new Intent(getContext(), CustomPlayerActivitty.class);
                    intent.putExtra("videoId", AllTabDataJson.category.get(5).get(0).get(position));
                    intent.putExtra("videoTitle", AllTabDataJson.category.get(5).get(3).get(position));
                    intent.putExtra("videoDescription", AllTabDataJson.category.get(5).get(7).get(position));
                    intent.putExtra("videoFile", AllTabDataJson.category.get(5).get(4).get(position));
                    // A loaded interstitial is shown first and its close starts the player;
                    // without one the player starts at once.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else startActivity(intent);
                }
            });
        }
    }

}

/*
 * Shows category tab 8 as a two-column grid of videos, fetched page by page from a pagination API
 * and kept in static lists shared through TabJson and AllTabDataJson at index 8. onCreateView
 * builds the view once, then either sends the first request or renders data that was already
 * fetched. Volley responses go to showJSON, which parses them, computes the page count and calls
 * setRecyclerView. Paginate drives load-more through onLoadMore, isLoading and hasLoadedAllItems,
 * while pull-to-refresh and the retry button restart from page 1. Tapping an item opens a player
 * activity, after an interstitial ad when one is loaded.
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

public class Frag_Category8 extends Fragment implements Paginate.Callbacks {
    View view;
    /**
     * Holds the player intent built by the last item tap, so the interstitial's onAdClosed
     * listener can start it once the ad is dismissed.
     */
    Intent intent;
    RecyclerView recyclerView;
    int previousSize;
    private SectionedRecyclerViewAdapter sectionAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    LinearLayout networkError;
    /**
     * Bound only when there are at least two pages; the previous binding is unbound before a new
     * one is built.
     */
    private Paginate paginate;
    InterstitialAd mInterstitialAd;


    /**
     * Set by onLoadMore and cleared by a render or the error listener; Paginate reads it through
     * isLoading and requests no further page while it is true.
     */
    private boolean loading = false;
    /**
     * Render stage of this instance, separate from the shared counter TabJson.pageA[8]: 1 means
     * the next render must build the section, grid and Paginate; setRecyclerView raises it to 2,
     * after which renders only add data.
     */
    private int page = 1;
    /**
     * Number of ten-item pages in the shared item count, recomputed after each successful parse;
     * hasLoadedAllItems compares the shared page counter against it.
     */
    private int totalPage = 1;
    /**
     * Cleared while a load-more request is in flight so that refresh and retry cannot reset the
     * page counter under it; set again when the response or error arrives.
     */
    boolean refreshAllowed = true;

    public Frag_Category8() {
    }

    public static Frag_Category8 newInstance(int param1) {
        Frag_Category8 fragment = new Frag_Category8();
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
        // The inflated view is kept in a field, so when the view is asked for again the same view,
        // with its adapter and listeners, is returned and nothing is rebuilt or fetched again.
        if(view != null) {
        } else {
            view = inflater.inflate(R.layout.fragment_frag__category, container, false);

            // The interstitial is requested up front so it can be ready by the time an item is
            // tapped; closing it starts the intent stored by that tap.
            mInterstitialAd = new InterstitialAd(getContext());
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdRequest interstitialRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(interstitialRequest);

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
                    // Retry is ignored while a load-more request is pending (refreshAllowed false). It
                    // resets the shared page counter and the local page to 1, so the response goes
                    // through the first-page branch of setRecyclerView.
                    if(new FirstActivity().isNetworkAvailable(getContext())) {
                        if (refreshAllowed) {
                            networkError.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(true);
                            TabJson.pageA[8] = 1;
                            page = TabJson.pageA[8];
                            sendRequest("http://videos.example/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" + TabJson.id[8] + "&page=" + TabJson.pageA[8], 1);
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

            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.greenColorPrimaryDark, R.color.redColorPrimaryDark);

            // Refresh sends mode 1, the same as retry. The pull gesture already shows the spinner,
            // so only the offline case has to hide it.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if(new FirstActivity().isNetworkAvailable(getContext())) {
                        if (refreshAllowed) {
                            networkError.setVisibility(View.GONE);
                            TabJson.pageA[8] = 1;
                            page = TabJson.pageA[8];
                            sendRequest("http://videos.example/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" + TabJson.id[8] + "&page=" + TabJson.pageA[8], 1);
                        }
                    } else {
                        Toast.makeText(getContext(), "No Internet Found! Check Your Connection.", Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });

            if (new FirstActivity().isNetworkAvailable(getContext())) {
                try {
                    // firstLoad[8] true means this tab has not requested its data yet. It is cleared
                    // before the request, so a later view creation renders the already parsed
                    // lists through setRecyclerView instead of fetching again.
                    if (TabJson.firstLoad[8]) {
                        swipeRefreshLayout.setRefreshing(true);
                        TabJson.firstLoad[8] = false;
                        sendRequest("http://videos.example/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" + TabJson.id[8] + "&page=" + TabJson.pageA[8], 0);
                    } else {
                        // A new instance counts the pages of the data already held.
                        totalPage = AllTabDataJson.count[8] % 10 == 0 ? AllTabDataJson.count[8] / 10 : AllTabDataJson.count[8] / 10 + 1;
                        setRecyclerView();
                    }
                } catch (NullPointerException e) {
                    // When the shared data read above is null, FirstActivity is started as a new
                    // task that clears the current one, and this activity is finished.
                    Intent intent = new Intent(getContext(), FirstActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    getActivity().finish();
                }
            } else {
                networkError.setVisibility(View.VISIBLE);
            }
        }
        return view;

    }

    /**
     * Queues a GET for the URL on the app's shared Volley queue. Mode goes unchanged to
     * AllTabDataJson.parseJson: 0 for the first load and load-more, 1 for refresh and retry.
     * Volley delivers results on the main thread, where they update the views.
     */
    public void sendRequest(String JSON_URL, final int mode) {

        StringRequest stringRequest = new StringRequest(JSON_URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showJSON(response, mode);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every failure stops the spinner and clears both guard flags, so the user
                        // can refresh or scroll again.
                        swipeRefreshLayout.setRefreshing(false);
                        refreshAllowed = true;
                        loading = false;
                        // getContext returns null once the fragment is detached, so the toast is
                        // skipped if the error arrives after that.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "Network not responding! Please check your connection.", Toast.LENGTH_SHORT).show();
                        }
                        // The error panel appears only when the first page failed. A failed later
                        // page leaves the loaded items visible, and refreshAllowed is re-enabled so
                        // refresh and retry work again.
                        if(TabJson.pageA[8]==1)
                            networkError.setVisibility(View.VISIBLE);
                        else // The failed page is asked for again on the next scroll.
                            TabJson.pageA[8]--;
                    }
                });

        RequestQueue requestQueue = MySingleton.getInstance(getContext()).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Parses the response into the shared lists for index 8. On success it recomputes the page
     * count and renders. A failed later page is rolled back. A failed first page sets totalPage to
     * 1. In every case the spinner stops and refresh is allowed again.
     */
    private void showJSON(String json, int mode) {
        AllTabDataJson dataJson = new AllTabDataJson(json);
        boolean isFetched = dataJson.parseJson(mode, 8);
        if(isFetched) {

            // The page count is the item count divided by ten, rounded up: a count of 25 gives 25
            // / 10 + 1 = 3 pages, 30 gives exactly 3, and 0 gives 0.
            if (AllTabDataJson.count[8] % 10 == 0) {
                totalPage = AllTabDataJson.count[8] / 10;
            } else {
                totalPage = (AllTabDataJson.count[8] / 10) + 1;
            }

            setRecyclerView();
        } else if (TabJson.pageA[8] > 1) {
            // A later page that does not parse is asked for again on the next scroll.
            TabJson.pageA[8]--;
            loading = false;
        } else {
            // With one page and the counter at 1, hasLoadedAllItems returns true, so no further
            // page is asked for after a failed first page.
            totalPage = 1;
        }

        swipeRefreshLayout.setRefreshing(false);
        refreshAllowed = true;
    }


    /**
     * On this instance's first render it attaches the section, a two-column grid and the adapter,
     * and binds Paginate. On later renders it passes the size of list 5 to addData;
     * getContentItemsTotal counts the same list.
     */
    private void setRecyclerView() {
        if(page==1) {
            page = page + 1;
            sectionAdapter.addSection("tab8", new Sections());
            GridLayoutManager glm = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(glm);
            recyclerView.setAdapter(sectionAdapter);
            if (paginate != null) {
                paginate.unbind();
            }

            // Threshold 1 makes Paginate call onLoadMore when the scroll is within one item of the
            // end. With a single page nothing is bound, so no loading row appears.
            if (totalPage >= 2)
                paginate = Paginate.with(recyclerView, this).addLoadingListItem(true).setLoadingTriggerThreshold(1).build();
        } else {
            sectionAdapter.addData(AllTabDataJson.category.get(8).get(5).size());
        }
        // Clearing the flag here lets Paginate ask for the next page once this one is shown.
        loading = false;
    }

    /**
     * Called by Paginate near the end of the list. The shared counter is raised before the URL is
     * built, so after page 1 the request asks for page 2. While the refresh spinner shows, no
     * request is sent and loading stays true until a later render or error clears it.
     */
    public synchronized void onLoadMore() {
        loading = true;
        if (!swipeRefreshLayout.isRefreshing()) {
            refreshAllowed = false;
            TabJson.pageA[8] += 1;
            sendRequest("http://videos.example/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" + TabJson.id[8] + "&page=" + TabJson.pageA[8], 0);
        }
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    /**
     * The counter is raised before each request, so with 3 pages this turns true as soon as
     * onLoadMore raises it to 3; a failed request lowers it again.
     */
    public boolean hasLoadedAllItems() {
        return TabJson.pageA[8]==totalPage;
    }

    /**
     * Caches one grid cell's views and the shared image loader that NetworkImageView uses to fetch
     * the thumbnail.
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

    /**
     * The only section in the grid; its item count and cell contents are read from the shared
     * lists for index 8 on each call.
     */
    class Sections extends StatelessSection { //Category wise

        public Sections() {
            super(R.layout.section_item);
        }

        @Override
        public int getContentItemsTotal() {
            return AllTabDataJson.category.get(8).get(5).size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // The cell reads this position from list 3 for the title and from list 5 for the image
            // URL, so list 3 must be at least as long as list 5, which sets the item count.
            itemHolder.tvItem.setText(AllTabDataJson.category.get(8).get(3).get(position));
            itemHolder.imgItem.setImageUrl(AllTabDataJson.category.get(8).get(5).get(position), itemHolder.imageLoader);
            itemHolder.imgItem.setScaleType(ImageView.ScaleType.FIT_XY);

            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value in list 8 picks the player: "youtube" in any letter case opens
                    // PlayerActivity, and anything else opens CustomPlayerActivitty.
                    if(AllTabDataJson.category.get(8).get(8).get(position).equalsIgnoreCase("youtube")) {
                        intent = new Intent(getContext(),PlayerActivity.class);
                    } else {
                        intent = new Intent(getContext(),CustomPlayerActivitty.class);
                    }
                    intent.putExtra("videoId",AllTabDataJson.category.get(8).get(0).get(position));
                    intent.putExtra("videoTitle",AllTabDataJson.category.get(8).get(3).get(position));
                    intent.putExtra("videoDescription",AllTabDataJson.category.get(8).get(7).get(position));
                    intent.putExtra("videoFile",AllTabDataJson.category.get(8).get(4).get(position));

                    // When an interstitial is loaded it is shown and the stored intent starts from
                    // onAdClosed; otherwise the player starts at once.
                    if(mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        startActivity(intent);
                    }
                }
            });

        }
    }

}

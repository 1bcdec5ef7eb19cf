/*
 * Shows one video category as a two-column grid that loads ten-item pages from a web API as the
 * user scrolls, with swipe refresh, a retry panel, a banner ad and an interstitial ad. All list
 * data and paging state live in shared static arrays at index 0 (TabJson.pageA, TabJson.id,
 * TabJson.firstLoad, AllTabDataJson.count and AllTabDataJson.category), so a new instance reuses
 * what an earlier one fetched. Requests start in onCreateView, the refresh and retry listeners or
 * onLoadMore and go through sendRequest. A response goes to showJSON, which parses it into those
 * arrays, works out totalPage and calls setRecyclerView to build the grid or grow it. Paginate
 * polls isLoading and hasLoadedAllItems to decide when to call onLoadMore, and the loading and
 * refreshAllowed flags keep a page load and a refresh from overlapping.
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

public class Frag_Category extends Fragment implements Paginate.Callbacks{

    /**
     * Reported to Paginate through isLoading. onLoadMore sets it to true, and it goes back to
     * false in setRecyclerView, after a failed request, or when a later page does not parse.
     */
    private boolean loading=false;
    /**
     * page only tells setRecyclerView what to do: 1 means the grid must still be set up, 2 means
     * new data is appended. totalPage is the server's item count split into pages of ten, rounded
     * up.
     */
    private int page=1,totalPage=1;
    /**
     * Set to false while a next-page request is out, and refresh and retry do nothing until then.
     * showJSON and a failed request set it back to true.
     */
    boolean refreshAllowed=true;
    RecyclerView recyclerView;
    InterstitialAd mInterstitialAd;
    int previousSize;
    LinearLayout networkError;
    /**
     * Root view kept across onCreateView calls so the built grid, its listeners and the ads
     * survive when the fragment's view is re-created.
     */
    View view=null;
    private ProgressBar progressBar;
    /**
     * Intent for the last tapped video, kept in a field so the interstitial's close listener can
     * start it after the ad.
     */
    Intent intent;

    private SwipeRefreshLayout swipeRefreshLayout;
    private Paginate paginate;
    private SectionedRecyclerViewAdapter sectionAdapter;

    public Frag_Category() {
        // Required empty public constructor
    }

    public static Frag_Category newInstance(int param1) {
        Frag_Category fragment = new Frag_Category();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if(view!=null){
            // Reusing the cached view skips inflating, loading the ads again and sending any new
            // request.
            return view;

        }else{
            view= inflater.inflate(R.layout.fragment_frag__category, container, false);
            // The interstitial is loaded once here, and closing it starts whatever video intent a
            // tap stored last.
            mInterstitialAd = new InterstitialAd(getContext());
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest1 = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest1);
            mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    startActivity(intent);
                }
            });

            AdView mAdView = (AdView) view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            // Reset so that the first setRecyclerView call builds the grid instead of appending to
            // it.
            page=1;

            networkError=(LinearLayout)view.findViewById(R.id.networkError);
            Button retry=(Button)view.findViewById(R.id.retry);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Connectivity is checked through FirstActivity's helper with this fragment's
                    // context before any request is sent.
                    if (new FirstActivity().isNetworkAvailable(getContext())){
                        if(refreshAllowed) {
                            networkError.setVisibility(View.GONE);
                            // Retry is a button rather than a swipe, so the refresh indicator has
                            // to be turned on here by hand.
                            swipeRefreshLayout.setRefreshing(true);
                            // Resetting the shared page counter to 1 makes the URL ask for the
                            // first page again, and page=1 makes setRecyclerView rebuild the grid.
                            // Mode 1 is passed on to parseJson for refresh and retry.
                            TabJson.pageA[0]=1;
                            page=1;
                            sendRequest("http://api.example/videoapp/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" + TabJson.id[0] + "&page=" + TabJson.pageA[0], 1);
                        }
                    }else {
                        Toast.makeText(getContext(), "No Internet Found! Check Your Connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshTab);
            progressBar=(ProgressBar)view.findViewById(R.id.loading);
            // The swipe refresh indicator shows progress instead of this bar.
            progressBar.setVisibility(View.GONE);
            sectionAdapter = new SectionedRecyclerViewAdapter();
            recyclerView=(RecyclerView)view.findViewById(R.id.fragCatRecycler);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,R.color.greenColorPrimaryDark, R.color.redColorPrimaryDark);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (new FirstActivity().isNetworkAvailable(getContext())){
                        if(refreshAllowed) {
                            networkError.setVisibility(View.GONE);
                            // The swipe gesture already shows the indicator, so only the counters
                            // are reset before the mode 1 request.
                            TabJson.pageA[0]=1;
                            page=1;
                            sendRequest("http://api.example/videoapp/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" + TabJson.id[0] + "&page=" + TabJson.pageA[0], 1);
                        }
                    }else {
                        Toast.makeText(getContext(), "No Internet Found! Check Your Connection.", Toast.LENGTH_SHORT).show();
                        // When offline, the indicator started by the gesture is turned off here,
                        // since no response will arrive to clear it.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });

            // If the device is offline on first show, only the error panel with its retry button
            // appears and no request is made.
            if (new FirstActivity().isNetworkAvailable(getContext())){
                try{
                    // firstLoad[0] is true only until the first fetch for this tab. After that, the
                    // data already parsed into AllTabDataJson is shown without a request.
                    if (TabJson.firstLoad[0]) {
                        swipeRefreshLayout.setRefreshing(true);
                        TabJson.firstLoad[0]=false;
                        sendRequest("http://api.example/videoapp/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" + TabJson.id[0] + "&page=" + TabJson.pageA[0],0);
                    } else {
                        // A new instance counts the pages of the data already held.
                        totalPage = AllTabDataJson.count[0] % 10 == 0 ? AllTabDataJson.count[0] / 10 : AllTabDataJson.count[0] / 10 + 1;
                        setRecyclerView();
                    }
                }catch (NullPointerException e){
                    // Shared data is gone; restart the app from its first screen
                    Intent intent=new Intent(getContext(),FirstActivity.class);
                    // NEW_TASK together with CLEAR_TASK starts FirstActivity as the only activity
                    // of a fresh task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    getActivity().finish();
                }
            }else {
                networkError.setVisibility(View.VISIBLE);
            }


            return view;
        }

    }


    /**
     * Sends a GET for the URL on the app-wide Volley queue from MySingleton. The response goes to
     * showJSON with the same mode: 0 for the first load and for next pages, 1 for refresh and
     * retry.
     */
    public void sendRequest(String JSON_URL,final int mode){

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
                        swipeRefreshLayout.setRefreshing(false);
                        refreshAllowed = true;
                        loading = false;
                        // The fragment may already be detached when the error arrives, and a toast
                        // needs a context.
                        if (getContext() != null) {
                            Toast.makeText(getContext(),"Network not responding! Please check your connection.",Toast.LENGTH_SHORT).show();
                        }
                        // A failed first page leaves no list to keep, so the error panel with its
                        // retry button is shown and the counter stays at 1.
                        if(TabJson.pageA[0]==1){
                            networkError.setVisibility(View.VISIBLE);
                        } else {
                            // The failed page is asked for again on the next scroll.
                            TabJson.pageA[0]--;
                        }


                    }
                });

        RequestQueue requestQueue = MySingleton.getInstance(getContext()).getRequestQueue();
        requestQueue.add(stringRequest);
    }


    /**
     * Parses the response into the tab 0 lists through AllTabDataJson.parseJson, then sets
     * totalPage and updates the grid. Every outcome ends the refresh indicator and allows refresh
     * again.
     */
    private void showJSON(String json,int mode){

        AllTabDataJson dataJson=new AllTabDataJson(json);
        boolean isFetched=dataJson.parseJson(mode,0);

        if(isFetched) {

            // ten items per page
            if (AllTabDataJson.count[0] % 10 == 0) {
                // For example, a count of 30 gives 30 / 10 = 3 pages.
                totalPage = AllTabDataJson.count[0] / 10;
            } else {
                // For example, a count of 31 gives 31 / 10 + 1 = 4 pages, and the last page holds
                // one item.
                totalPage = AllTabDataJson.count[0] / 10 + 1;
            }

            setRecyclerView();
        }else if (TabJson.pageA[0] > 1) {
            // A later page that does not parse is asked for again on the next scroll.
            TabJson.pageA[0]--;
            loading = false;
        } else {
            // When the first page does not parse, totalPage=1 equals pageA of 1, so
            // hasLoadedAllItems reports that everything is loaded.
            totalPage=1;
        }


        swipeRefreshLayout.setRefreshing(false);
        refreshAllowed=true;
    }

    /**
     * On the first build it adds one section, sets a two-column grid and the adapter, and attaches
     * a new pager only when there is more than one page. On later pages it only gives the adapter
     * the new item count. Clearing loading at the end lets Paginate ask for the next page.
     */
    private void setRecyclerView(){

        if(page==1){

            // Later calls, for page two and up, take the else branch until a refresh or retry sets
            // page back to 1.
            page=2;

            sectionAdapter.addSection("tab0", new Sections());


            GridLayoutManager glm=new GridLayoutManager(getContext(),2);
            recyclerView.setLayoutManager(glm);
            recyclerView.setAdapter(sectionAdapter);
            // The old pager is unbound first, so a rebuild after a refresh leaves at most one
            // pager on the list.
            if (paginate != null) {
                paginate.unbind();
            }

            // With a single page there is nothing more to fetch, so no pager is attached.
            if(totalPage>=2){

                paginate = Paginate.with(recyclerView, this)
                        .addLoadingListItem(true)
                        .setLoadingTriggerThreshold(1)
                        .build();
            }


        }else{
            // List 5 of tab 0 holds the image URLs, and its size is the total item count once the
            // new page has been parsed in.
            sectionAdapter.addData(AllTabDataJson.category.get(0).get(5).size());
        }
        loading=false;


    }




    /**
     * Holds the views of one grid cell and the shared Volley image loader that fetches its
     * picture.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;

        private final NetworkImageView imgItem;
        private final TextView tvItem;

        private final ImageLoader imageLoader;

        public ItemViewHolder(View view) {
            super(view);

            rootView = view;

            //image
            this.imgItem = (NetworkImageView) view.findViewById(R.id.imgItem);
            this.tvItem = (TextView) view.findViewById(R.id.tvItem);

            imageLoader = MySingleton.getInstance(getContext()).getImageLoader();

        }
    }

    /**
     * A single section backed by the tab 0 lists in AllTabDataJson.category. Each list is read at
     * the same position, so each list must be at least as long as list 5.
     */
    class Sections extends StatelessSection {

        public Sections() {
            super(R.layout.section_item);
        }

        @Override
        public int getContentItemsTotal() {

            // The item count is the size of list 5, the list of image URLs.
            return AllTabDataJson.category.get(0).get(5).size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // List 3 gives the cell's text, which is also sent as the video title.
            itemHolder.tvItem.setText(AllTabDataJson.category.get(0).get(3).get(position));

            itemHolder.imgItem.setImageUrl(AllTabDataJson.category.get(0).get(5).get(position), itemHolder.imageLoader);
            itemHolder.imgItem.setScaleType(ImageView.ScaleType.FIT_XY);

            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // List 8 picks the player: "youtube", in any letter case, opens
                    // PlayerActivity, and anything else opens CustomPlayerActivitty.
                    if (AllTabDataJson.category.get(0).get(8).get(position).equalsIgnoreCase("youtube")) {
                        intent = new Intent(getContext(), PlayerActivity.class);
                    } else {
                        intent = new Intent(getContext(), CustomPlayerActivitty.class);
                    }
                    // Lists 0, 3, 7 and 4 supply the id, title, description and file extras at the
                    // tapped position.
                    intent.putExtra("videoId", AllTabDataJson.category.get(0).get(0).get(position));
                    intent.putExtra("videoTitle", AllTabDataJson.category.get(0).get(3).get(position));
                    intent.putExtra("videoDescription", AllTabDataJson.category.get(0).get(7).get(position));
                    intent.putExtra("videoFile", AllTabDataJson.category.get(0).get(4).get(position));
                    // When an interstitial is ready it is shown first, and onAdClosed then starts
                    // the stored intent. Otherwise the video opens at once.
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
     * Called by the pager near the end of the list. While a swipe refresh runs, no request is
     * sent, but loading stays true until a parsed response or a failed request clears it.
     */
    @Override
    public synchronized void onLoadMore() {
        // Load next page of data (e.g. network or database)

        loading = true;
        if(!swipeRefreshLayout.isRefreshing()) {
            refreshAllowed=false;
            // pageA is raised before the URL is built, so after page 1 the request asks for page
            // 2. refreshAllowed stays false until the response or error handler resets it.
            TabJson.pageA[0]++;
            sendRequest("http://api.example/videoapp/API/category_video_pagination_api.php?action=cat_pagination&cat_id=" + TabJson.id[0] + "&page=" + TabJson.pageA[0], 0);
        }
    }

    @Override
    public synchronized boolean isLoading() {
        // Indicate whether new page loading is in progress or not
        return loading;
    }

    /**
     * True once the shared page counter reaches totalPage. For a count of 25, totalPage is 3, so
     * loading stops after page 3.
     */
    @Override
    public boolean hasLoadedAllItems() {
        // Indicate whether all data (pages) are loaded or not

        return TabJson.pageA[0]==totalPage;

    }


}

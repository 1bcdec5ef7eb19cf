/*
 * Lists the videos of one category in a two-column grid, fetching ten-item pages from a web API as
 * the user scrolls, with swipe refresh, a retry panel, a banner ad and an interstitial ad. All
 * list data and paging state sit in shared static arrays at index 1 (TabJson.pageA, TabJson.id,
 * TabJson.firstLoad, AllTabDataJson.count and AllTabDataJson.category), so a new instance shows
 * what an earlier one already fetched. Requests begin in onCreateView, the refresh and retry
 * listeners or onLoadMore and go through sendRequest. Each response reaches showJSON, which parses
 * it into those arrays, works out totalPage and calls setRecyclerView to build the grid or extend
 * it. Paginate polls isLoading and hasLoadedAllItems before calling onLoadMore, and the loading
 * and refreshAllowed flags keep a page load and a refresh from overlapping.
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

public class Frag_Category1 extends Fragment implements Paginate.Callbacks{

    /**
     * Returned to Paginate by isLoading. onLoadMore sets it to true, and it is cleared in
     * setRecyclerView, after a failed request, or when a later page does not parse.
     */
    private boolean loading=false;
    /**
     * page only steers setRecyclerView: 1 means the grid still has to be set up, 2 means new data
     * is appended. totalPage is the server's item count in pages of ten, rounded up.
     */
    private int page=1,totalPage=1;
    /**
     * Cleared while a next-page request is pending, and refresh and retry are ignored until then.
     * showJSON and a failed request set it to true again.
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
    View view;
    private ProgressBar progressBar;

    private SwipeRefreshLayout swipeRefreshLayout;
    private Paginate paginate;
    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Intent for the last tapped video, held in a field so the interstitial's close listener can
     * start it once the ad is dismissed.
     */
    Intent intent;

    public Frag_Category1() {
        // Required empty public constructor
    }

    public static Frag_Category1 newInstance(int param1) {
        Frag_Category1 fragment = new Frag_Category1();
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
            // Returning the cached view skips inflating, loading the ads again and sending any new
            // request.
            return view;

        }else {

            view = inflater.inflate(R.layout.fragment_frag__category, container, false);

            // The interstitial is loaded only here, and closing it starts the video intent stored
            // by the most recent tap.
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

            // Reset so that the first setRecyclerView call builds the grid instead of appending.
            page=1;

            networkError=(LinearLayout)view.findViewById(R.id.networkError);
            Button retry=(Button)view.findViewById(R.id.retry);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Connectivity is checked through FirstActivity's helper with this fragment's
                    // context before a request goes out.
                    if (new FirstActivity().isNetworkAvailable(getContext())){
                        if(refreshAllowed) {
                            networkError.setVisibility(View.GONE);
                            // Retry is a button rather than a swipe, so the refresh indicator is
                            // switched on here by hand.
                            swipeRefreshLayout.setRefreshing(true);
                            // Setting the shared page counter to 1 makes the URL ask for the first
                            // page again, and page=1 makes setRecyclerView rebuild the grid. Mode
                            // 1 is handed to parseJson for refresh and retry.
                            TabJson.pageA[1]=1;
                            page=1;
                            sendRequest("http://api.example/videoapp/API/category_video_pagination_api.php?action=cat_pagination&cat_id="+TabJson.id[1]+"&page="+TabJson.pageA[1],1);
                        }
                    }else {
                        Toast.makeText(getContext(), "No Internet Found! Check Your Connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshTab);
            progressBar=(ProgressBar)view.findViewById(R.id.loading);
            // The swipe refresh indicator shows progress, so this bar stays hidden.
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
                                // The swipe gesture already shows the indicator, so only the
                                // counters are reset before the mode 1 request.
                                TabJson.pageA[1]=1;
                                page=1;
                                sendRequest("http://api.example/videoapp/API/category_video_pagination_api.php?action=cat_pagination&cat_id="+TabJson.id[1]+"&page="+TabJson.pageA[1],1);

                            }
                        }else {
                            Toast.makeText(getContext(), "No Internet Found! Check Your Connection.", Toast.LENGTH_SHORT).show();
                            // When offline, the indicator started by the gesture is switched off
                            // here, because no response will come to clear it.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                }
            });

            // If the device is offline on first show, only the error panel with its retry button
            // is shown and nothing is requested.
            if(new FirstActivity().isNetworkAvailable(getContext())) {
                try{
                    // firstLoad[1] is true only before this tab's first fetch. On later calls, the data
                    // already held in AllTabDataJson is shown without a request.
                    if (TabJson.firstLoad[1]) {
                        swipeRefreshLayout.setRefreshing(true);
                        TabJson.firstLoad[1]=false;
                        sendRequest("http://api.example/videoapp/API/category_video_pagination_api.php?action=cat_pagination&cat_id="+TabJson.id[1]+"&page="+TabJson.pageA[1],0);
                    } else {
                        // A new instance counts the pages of the data already held.
                        totalPage = AllTabDataJson.count[1] % 10 == 0 ? AllTabDataJson.count[1] / 10 : AllTabDataJson.count[1] / 10 + 1;
                        setRecyclerView();
                    }
                }catch (NullPointerException e){
                    // Shared data is gone; restart the app from its first screen
                    Intent intent=new Intent(getContext(),FirstActivity.class);
                    // NEW_TASK combined with CLEAR_TASK starts FirstActivity as the only activity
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
     * Queues a GET for the URL on the app-wide Volley queue from MySingleton. The response is
     * passed to showJSON with the same mode: 0 for the first load and for next pages, 1 for
     * refresh and retry.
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
                        // The fragment may be detached by the time the error arrives, and showing
                        // a toast needs a context.
                        if (getContext() != null) {
                            Toast.makeText(getContext(),"Network not responding! Please check your connection.",Toast.LENGTH_SHORT).show();
                        }
                        // A failed first page leaves no list to keep, so the error panel with its
                        // retry button appears and the counter stays at 1.
                        if(TabJson.pageA[1]==1){
                            networkError.setVisibility(View.VISIBLE);
                        } else {
                            // The failed page is asked for again on the next scroll.
                            TabJson.pageA[1]--;
                        }


                    }
                });

        RequestQueue requestQueue = MySingleton.getInstance(getContext()).getRequestQueue();
        requestQueue.add(stringRequest);
    }


    /**
     * Parses the response into the tab 1 lists through AllTabDataJson.parseJson, then sets
     * totalPage and updates the grid. Whatever the outcome, the refresh indicator stops and
     * refresh is allowed again.
     */
    private void showJSON(String json,int mode){

        AllTabDataJson dataJson=new AllTabDataJson(json);
        boolean isFetched=dataJson.parseJson(mode,1);

        if(isFetched) {

            // ten items per page
            if (AllTabDataJson.count [1]% 10 == 0) {
                // For example, a count of 40 gives 40 / 10 = 4 pages.
                totalPage = AllTabDataJson.count [1]/ 10;
            } else {
                // For example, a count of 42 gives 42 / 10 + 1 = 5 pages, and the last page holds
                // two items.
                totalPage = AllTabDataJson.count [1]/ 10 + 1;
            }

            setRecyclerView();
        }else if (TabJson.pageA[1] > 1) {
            // A later page that does not parse is asked for again on the next scroll.
            TabJson.pageA[1]--;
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
     * a new pager only when more than one page exists. On later pages it only passes the new item
     * count to the adapter. Clearing loading at the end lets Paginate request the next page.
     */
    private void setRecyclerView(){

        if(page==1){

            // Later calls, for page two onward, take the else branch until a refresh or retry sets
            // page back to 1.
            page=2;

            sectionAdapter.addSection("tab1", new Sections());


            GridLayoutManager glm=new GridLayoutManager(getContext(),2);
            recyclerView.setLayoutManager(glm);
            recyclerView.setAdapter(sectionAdapter);
            // The previous pager is unbound first, so a rebuild after a refresh leaves at most one
            // pager on the list.
            if (paginate != null) {
                paginate.unbind();
            }

            // With a single page there is nothing further to fetch, so no pager is attached.
            if(totalPage>=2){

                paginate = Paginate.with(recyclerView, this)
                        .addLoadingListItem(true)
                        .setLoadingTriggerThreshold(1)
                        .build();
            }


        }else{
            // List 5 of tab 1 holds the image URLs, and its size is the total item count after the
            // new page has been parsed in.
            sectionAdapter.addData(AllTabDataJson.category.get(1).get(5).size());
        }
        loading=false;


    }




    /**
     * Holds the views of one grid cell and the shared Volley image loader that downloads its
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
     * A single section backed by the tab 1 lists in AllTabDataJson.category. Each list is read at
     * the same position, so each list must be at least as long as list 5.
     */
    class Sections extends StatelessSection {

        public Sections() {
            super(R.layout.section_item);
        }

        @Override
        public int getContentItemsTotal() {

            // The item count is the size of list 5, the list of image URLs.
            return AllTabDataJson.category.get(1).get(5).size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // List 3 supplies the cell's text, which is also sent as the video title.
            itemHolder.tvItem.setText(AllTabDataJson.category.get(1).get(3).get(position));

            itemHolder.imgItem.setImageUrl(AllTabDataJson.category.get(1).get(5).get(position), itemHolder.imageLoader);
            itemHolder.imgItem.setScaleType(ImageView.ScaleType.FIT_XY);

            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // List 8 chooses the player: "youtube", in any letter case, opens
                    // PlayerActivity, and any other value opens CustomPlayerActivitty.
                    if (AllTabDataJson.category.get(1).get(8).get(position).equalsIgnoreCase("youtube")) {
                        intent = new Intent(getContext(), PlayerActivity.class);
                    } else {
                        intent = new Intent(getContext(), CustomPlayerActivitty.class);
                    }
                    // Lists 0, 3, 7 and 4 give the id, title, description and file extras at the
                    // tapped position.
                    intent.putExtra("videoId", AllTabDataJson.category.get(1).get(0).get(position));
                    intent.putExtra("videoTitle", AllTabDataJson.category.get(1).get(3).get(position));
                    intent.putExtra("videoDescription", AllTabDataJson.category.get(1).get(7).get(position));
                    intent.putExtra("videoFile", AllTabDataJson.category.get(1).get(4).get(position));
                    // When an interstitial is ready it is shown first, and onAdClosed then starts
                    // the stored intent. Otherwise the video opens immediately.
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
     * Called by the pager near the list end. During a swipe refresh no request goes out, but
     * loading stays true until a parsed response or a failed request clears it.
     */
    @Override
    public synchronized void onLoadMore() {
        // Load next page of data (e.g. network or database)

        loading = true;
        if(!swipeRefreshLayout.isRefreshing()) {
            refreshAllowed=false;
            // pageA is raised before the URL is built, so after page 1 the request names page 2.
            // refreshAllowed stays false until the response or error handler resets it.
            TabJson.pageA[1]++;
            sendRequest("http://api.example/videoapp/API/category_video_pagination_api.php?action=cat_pagination&cat_id="+TabJson.id[1]+"&page="+TabJson.pageA[1],0);
        }
    }

    @Override
    public synchronized boolean isLoading() {
        // Indicate whether new page loading is in progress or not
        return loading;
    }

    /**
     * True once the shared page counter reaches totalPage. For a count of 15, totalPage is 2, so
     * loading stops after page 2.
     */
    @Override
    public boolean hasLoadedAllItems() {
        // Indicate whether all data (pages) are loaded or not

        return TabJson.pageA[1]==totalPage;

    }

}

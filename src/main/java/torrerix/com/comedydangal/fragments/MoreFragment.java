/*
 * Shows a paged, single-column list of videos from one of five sources chosen by selectData: a
 * category (0), a label within a category (1), the user's liked videos (2), an app-wide keyword
 * search (100) or a label-scoped search (101). Each page is fetched with Volley through
 * sendRequest. Modes 0 to 2 go to showJSON and the search modes to searchPageJson, and both then
 * call setRecyclerView, which builds the adapter and Paginate binding on the first page and only
 * passes the new size after that. Paginate asks for more pages through onLoadMore, isLoading and
 * hasLoadedAllItems, which share the page, totalPage and loading fields. Rows are read from shared
 * static lists in HomeCatMoreJson and MainActivity.dataVideos. A tap stores a player Intent in a
 * field so a loaded interstitial ad can start the player when it closes.
 */
package torrerix.com.comedydangal.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import torrerix.com.comedydangal.activity.MainActivity;
import torrerix.com.comedydangal.activity.PlayerActivity;
import torrerix.com.comedydangal.adapters.MySingleton;
import torrerix.com.comedydangal.dataloaders.HomeCatMoreJson;
import torrerix.com.comedydangal.dataloaders.LabelJson;
import torrerix.com.comedydangal.dataloaders.LogInJson;
import torrerix.com.comedydangal.libraries.SectionedRecyclerViewAdapter;
import torrerix.com.comedydangal.libraries.StatelessSection;
import torrerix.com.comedydangal.search.SearchDataVideo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Paginate.Callbacks so the Paginate instance built in onCreateView or setRecyclerView
 * can ask this fragment whether and when to load the next page.
 */
public class MoreFragment extends Fragment implements Paginate.Callbacks {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_CLICKPOSITION = "clickPosition";
    private static final String ARG_SELECTDATA = "selectData";
    private static final String ARG_SELECTEDLABEL = "selectedLabel";
    private static final String ARG_SEARCHQUERY = "searchQuery";

    /**
     * clickPosition indexes the outer list of LogInJson.category or LabelJson.category; selectData
     * picks the data source and URL: 0, 1 and 2 for category, label and liked lists, 100 and 101
     * for the two searches.
     */
    private int clickPosition,selectData;
    private String selectedLabel,searchQuery;
    RecyclerView recyclerView;
    private ProgressBar progressBar;
    private Paginate paginate;
    /**
     * Set by onLoadMore and cleared by setRecyclerView; Paginate reads it through isLoading so it
     * does not ask for another page while one is being handled.
     */
    private boolean loading = false;
    /**
     * page is the next page number to request and totalPage the page whose response was handled
     * last. When a response adds no items, page stops advancing, the two become equal and
     * hasLoadedAllItems ends paging.
     */
    private int page = 1, totalPage = 1;
    /**
     * List size after the last page that added items; a larger size after parsing means the newest
     * page brought new entries.
     */
    int previousSize;
    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Interstitial shown on item taps. intent holds the player Intent built by the latest tap so
     * the ad's close listener can start it.
     */
    InterstitialAd mInterstitialAd;
    Intent intent;


    /**
     * Puts all four values in the arguments Bundle, which Android restores when it recreates the
     * fragment, so onCreate reads them from there.
     */
    public static MoreFragment newInstance(int clickPosition, int selectData, String selectedLabel, String searchQuery) {
        MoreFragment fragment = new MoreFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLICKPOSITION, clickPosition);
        args.putInt(ARG_SELECTDATA,selectData);
        args.putString(ARG_SELECTEDLABEL,selectedLabel);
        args.putString(ARG_SEARCHQUERY,searchQuery);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all four fields keep their defaults, so selectData is 0 and the
        // category request below runs for clickPosition 0.
        if (getArguments() != null) {
            clickPosition = getArguments().getInt(ARG_CLICKPOSITION);
            selectData = getArguments().getInt(ARG_SELECTDATA);
            selectedLabel = getArguments().getString(ARG_SELECTEDLABEL);
            searchQuery = getArguments().getString(ARG_SEARCHQUERY);
        }
        try {
            // Only modes 0 to 2 fetch here. The search modes show what MainActivity.dataVideos
            // holds and fetch later pages through Paginate, as set up in onCreateView.
            switch (selectData) {
                case 0:
                    // page is still 1 here, so this asks for the first page, with cat_id taken
                    // from the first entry of element 1 of the chosen LogInJson.category row.
                    sendRequest("http://media.example/app/API/category_video_pagination_api.php?action=cat_pagination&cat_id="+LogInJson.category.get(clickPosition).get(1).get(0)+"&page="+page);
                    break;
                case 1:
                    sendRequest("http://media.example/app/API/category_video_api.php?action=MoreLabel&label_id="+selectedLabel+"&cat_id="+LabelJson.category.get(clickPosition).get(1).get(0)+"&page="+page);
                    break;
                case 2:
                    sendRequest("http://media.example/app/API/content_filter_api.php?action=UserLikedVideo&email="+ FirstActivity.user_ID + "&page=" + page);
                    break;
                default:
                    break;
            }
        } catch (NullPointerException e){
            Intent intent = new Intent(getContext(), FirstActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_more, container, false);

        // The interstitial starts loading when the view is built, so it may be ready by the first
        // tap. When it closes, onAdClosed starts whatever Intent the tapped row stored in the
        // intent field.
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Create ad request.
        AdRequest adRequest1 = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        mInterstitialAd.loadAd(adRequest1);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(intent);
            }
        });

        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerViewMore);

        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        // The banner ad is requested in every mode except the label list (1).
        if(selectData != 1) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        progressBar = (ProgressBar)view.findViewById(R.id.catMoreprogress);
        // The spinner stays visible until setRecyclerView handles the first page, or until
        // showJSON or searchPageJson report no data on page 1.
        progressBar.setVisibility(View.VISIBLE);

        sectionAdapter = new SectionedRecyclerViewAdapter();

        // Modes 0 to 2 page from 1. The search modes override it below because they show the
        // current MainActivity.dataVideos and ask the server from page 2 on.
        page = 1;

        // Search modes build the list at once. On a fresh fragment page is 2 and totalPage is
        // still 1, so hasLoadedAllItems is false, Paginate calls onLoadMore, and the first fetch
        // asks for page 2.
        if(selectData == 100 || selectData == 101) {
            page = 2;
            MainActivity.flagSearch = true;
            progressBar.setVisibility(View.GONE);
            MoreSection moreSection = new MoreSection();
            sectionAdapter.addSection(moreSection);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
            recyclerView.setAdapter(sectionAdapter);
            paginate = Paginate.with(recyclerView, this)
                    .addLoadingListItem(true)
                    .build();
        }
        return view;
    }

    // Encodes a value for use as a URL query parameter.
    private static String encodeParam(String value) {
        // String.valueOf turns a null query into the text "null" before encoding. Example: "a b&c"
        // becomes "a+b%26c", so spaces and ampersands cannot break the query string.
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by tapping outside it. Close pops the top entry of
     * the host activity's back stack, and Retry sends the current mode's request again with the
     * same URLs as onCreate and onLoadMore.
     */
    public void myalert(String message){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(),R.style.AlertDiagCustom);
        alertDialogBuilder.setTitle(R.string.app_name);
        alertDialogBuilder.setMessage(message).setCancelable(false).setIcon(R.mipmap.icon100)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }).setNegativeButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // page changes only after a successful response, so after a network error this
                // asks for the same page again.
                switch (selectData){
                    case 0:
                        sendRequest("http://media.example/app/API/category_video_pagination_api.php?action=cat_pagination&cat_id="+LogInJson.category.get(clickPosition).get(1).get(0)+"&page="+page);
                        break;
                    case 1:
                        sendRequest("http://media.example/app/API/category_video_api.php?action=MoreLabel&label_id="+selectedLabel+"&cat_id="+LabelJson.category.get(clickPosition).get(1).get(0)+"&page="+page);
                        break;
                    case 2:
                        sendRequest("http://media.example/app/API/content_filter_api.php?action=UserLikedVideo&email="+ FirstActivity.user_ID +"&page="+page);
                        break;
                    case 100:
                        sendRequest("http://media.example/app/API/category_video_api.php?action=APPSearch&page="+page+"&keyword=" + encodeParam(searchQuery));
                        break;
                    case 101:
                        sendRequest("http://media.example/app/API/category_video_api.php?action=LabelSearch&label_id="+selectedLabel+"&page="+page+"&keyword=" + encodeParam(searchQuery));
                        break;
                    default:
                        break;
                }
            }
        });
        //Creating dialog box
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Queues a GET on the shared Volley queue. Volley delivers both callbacks on the main thread,
     * so the handlers below can update views and the shared lists directly.
     */
    public void sendRequest(String JSON_URL) {
        StringRequest stringRequest = new StringRequest(JSON_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Search modes parse into MainActivity.dataVideos in searchPageJson; the
                        // other modes go through HomeCatMoreJson in showJSON.
                        if(selectData != 100 && selectData != 101) {
                            showJSON(response);
                        } else {
                            searchPageJson(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // getContext() returns null once the fragment is detached. Building the
                        // dialog needs a context, so the alert is skipped then.
                        if (getContext() != null) {
                            myalert("Network is not responding. Try again.");
                        }
                    }
                });
        RequestQueue requestQueue = MySingleton.getInstance(getContext()).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Records the page being handled in totalPage, then advances page only if the shared thumbnail
     * list grew. Example: page 1 with previousSize 0 and ten thumbnails after parsing gives
     * previousSize 10, page 2 and totalPage 1, so setRecyclerView builds the list. If page 2
     * leaves the size at 10, page stays 2, equals totalPage, and paging stops.
     */
    private void showJSON(String json){

        totalPage = page;
        HomeCatMoreJson pj = new HomeCatMoreJson(json);
        boolean isDataFetched = pj.parseJSON(selectData, page);
        if(isDataFetched){
            // Growth of the list, not the parse result, decides whether another page is requested;
            // a successful parse that adds nothing still ends paging.
            if (previousSize < HomeCatMoreJson.more_thumbnail.size()) {
                previousSize = HomeCatMoreJson.more_thumbnail.size();
                page = page + 1;
            }
            setRecyclerView();
        }else {
            // A failed parse on page 1 shows only a toast and no list. On a later page the list is
            // refreshed with page unchanged, so page equals totalPage and Paginate stops.
            if(page == 1) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), "no data", Toast.LENGTH_SHORT).show();
            } else {
                setRecyclerView();
            }
        }
    }

    /**
     * Clearing loading lets Paginate ask again through isLoading. totalPage is 1 only when the
     * first page of modes 0 to 2 has just been handled. In that case any earlier Paginate binding
     * is unbound before a new one is built on the freshly attached adapter, so only one binding
     * calls onLoadMore.
     */
    private void setRecyclerView() {
        loading = false;
        if (totalPage == 1) {
            if (paginate != null) {
                paginate.unbind();
            }
            progressBar.setVisibility(View.GONE);
            MoreSection moreSection = new MoreSection();
            sectionAdapter.addSection(moreSection);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
            recyclerView.setAdapter(sectionAdapter);
            paginate = Paginate.with(recyclerView, this)
                    .addLoadingListItem(true)
                    .build();
        } else {
            // Later pages keep the existing section and adapter and pass it the new item count
            // held in previousSize.
            sectionAdapter.addData(previousSize);
        }
    }

    /** Adds each video of a page of search results to MainActivity.dataVideos. */
    public static void addSearchVideos(JSONArray jaa) throws JSONException {
        // Each object must carry all nine keys, because getString throws JSONException when one is
        // missing. Objects before a bad one are already appended when it throws, and an empty
        // array adds nothing.
        for (int i = 0; i < jaa.length(); i++) {
            JSONObject json_data = jaa.getJSONObject(i);
            SearchDataVideo searchData = new SearchDataVideo();
            searchData.search_videoId = json_data.getString("id");
            searchData.search_labelId = json_data.getString("label_id");
            searchData.search_catId = json_data.getString("cat_id");
            searchData.search_title = json_data.getString("title");
            searchData.search_rowFile = json_data.getString("row_file");
            searchData.search_duration = json_data.getString("duration");
            // The thumb_url value is appended to a fixed thumbnail folder address to form the
            // image URL loaded in onBindItemViewHolder.
            searchData.search_thumbnail = "http://media.example/app/Thumbnails/" + json_data.getString("thumb_url");
            searchData.search_description = json_data.getString("description");
            searchData.search_videoMode = json_data.getString("video_mode");
            MainActivity.dataVideos.add(searchData);
        }
    }

    /**
     * Takes previousSize from the list before parsing, so any growth measured below comes from
     * this response alone. The array key follows the mode: "APPSearch" for 100 and "LabelSearch"
     * for 101.
     */
    private void searchPageJson(String json) {
        boolean isFetched = true;
        previousSize = MainActivity.dataVideos.size();
        try {

            JSONObject jsonObject = new JSONObject(json);
            JSONArray jaa;
            if (selectData == 100) {
                jaa = jsonObject.getJSONArray("APPSearch");
            } else {
                jaa = jsonObject.getJSONArray("LabelSearch");
            }
            addSearchVideos(jaa);
            Log.e("listSize - ", String.valueOf(MainActivity.dataVideos.size()));

        } catch (JSONException e) {
            e.printStackTrace();
            isFetched = false;
        }

        // Same paging rule as showJSON. Example: page 2 with 15 listed items and 10 new ones sets
        // previousSize to 25, page to 3 and totalPage to 2, so Paginate may ask for page 3. Search
        // pages start at 2, so setRecyclerView takes its addData branch here.
        totalPage = page;
        if (isFetched) {
            if (previousSize != MainActivity.dataVideos.size()) {
                previousSize = MainActivity.dataVideos.size();
                page = page + 1;
            }
            setRecyclerView();
        } else {
            if (page == 1) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), "no data", Toast.LENGTH_SHORT).show();
            } else {
                setRecyclerView();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setTitle("Videos");
            }
        }
    }

    /**
     * The single section holding every row, inflated from section_more_items. It keeps no copy of
     * the data: counts and row values are read from the shared static lists each time they are
     * asked for.
     */
    class MoreSection extends StatelessSection {
        public MoreSection() { super(R.layout.section_more_items); }
        @Override
        public int getContentItemsTotal() {
            // Modes 0 to 2 count HomeCatMoreJson.more_title and the search modes count
            // MainActivity.dataVideos. The other HomeCatMoreJson lists read at bind time are
            // indexed with the same position, so they must be at least this long.
            if(selectData != 100 && selectData != 101){
                return HomeCatMoreJson.more_title.size();
            } else {
                return MainActivity.dataVideos.size();
            }
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // The shared ImageLoader fetches each thumbnail, and the NetworkImageView shows
            // cdthumbnail while the image loads.
            ImageLoader imageLoader = MySingleton.getInstance(getContext()).getImageLoader();
            if (selectData != 100 && selectData != 101) {
                itemHolder.itemTitle.setText(HomeCatMoreJson.more_title.get(position));
                itemHolder.imgItem.setDefaultImageResId(R.drawable.cdthumbnail);
                itemHolder.imgItem.setImageUrl(HomeCatMoreJson.more_thumbnail.get(position),imageLoader);
                itemHolder.imgItem.setScaleType(ImageView.ScaleType.FIT_XY);
                // The label and liked lists both show LabelJson.labelName, but only the label list
                // (1) shows a category name, taken from element 9 of its LabelJson.category row.
                if (selectData == 1 || selectData == 2) {
                    itemHolder.itemLabel.setText(LabelJson.labelName);
                    itemHolder.itemCat.setText(selectData == 1 ? LabelJson.category.get(clickPosition).get(9).get(0) : "");
                    itemHolder.itemTime.setText(HomeCatMoreJson.more_duration.get(position));
                } else {
                    // Mode 0, and any other value outside the search modes, shows no label and
                    // takes the category name from element 9 of the LogInJson.category row.
                    itemHolder.itemLabel.setText("");
                    itemHolder.itemCat.setText(LogInJson.category.get(clickPosition).get(9).get(0));
                    itemHolder.itemTime.setText(HomeCatMoreJson.more_duration.get(position));
                }
            } else {
                SearchDataVideo data = MainActivity.dataVideos.get(position);
                itemHolder.itemTitle.setText(data.search_title);
                itemHolder.imgItem.setDefaultImageResId(R.drawable.cdthumbnail);
                itemHolder.imgItem.setImageUrl(data.search_thumbnail,imageLoader);
                itemHolder.imgItem.setScaleType(ImageView.ScaleType.FIT_XY);
                itemHolder.itemLabel.setText(LabelJson.labelName);
                itemHolder.itemCat.setText("");
                itemHolder.itemTime.setText(data.search_duration);
            }

            // The row tap and the play button do the same thing: PlayerActivity when the video
            // mode equals "youtube" in any letter case, otherwise CustomPlayerActivitty, with the
            // same four extras.
            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectData != 100 && selectData != 101) {
                        // position is fixed when the row is bound and captured by this listener,
                        // so it indexes the shared lists as they were sized at that bind.
                        if(HomeCatMoreJson.more_videoMode.get(position).equalsIgnoreCase("youtube")) {
                            intent = new Intent(getContext(), PlayerActivity.class);
                        } else {
                            intent = new Intent(getContext(), CustomPlayerActivitty.class);
                        }
                        intent.putExtra("videoId", HomeCatMoreJson.more_videoId.get(position));
                        intent.putExtra("videoTitle", HomeCatMoreJson.more_title.get(position));
                        intent.putExtra("videoDescription", HomeCatMoreJson.more_description.get(position));
                        intent.putExtra("videoFile", HomeCatMoreJson.more_rowFile.get(position));
                    } else {
                        SearchDataVideo data = MainActivity.dataVideos.get(position);
                        if(data.search_videoMode.equalsIgnoreCase("youtube")) {
                            intent = new Intent(getContext(), PlayerActivity.class);
                        } else {
                            intent = new Intent(getContext(), CustomPlayerActivitty.class);
                        }
                        intent.putExtra("videoId", data.search_videoId);
                        intent.putExtra("videoTitle", data.search_title);
                        intent.putExtra("videoDescription", data.search_description);
                        intent.putExtra("videoFile", data.search_rowFile);
                    }
                    // The Intent is stored in the field before the ad is shown because onAdClosed
                    // starts it. When no interstitial is ready, the player starts at once.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        startActivity(intent);
                    }
                }
            });
            itemHolder.itemPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(selectData != 100 && selectData != 101) {
                        if(HomeCatMoreJson.more_videoMode.get(position).equalsIgnoreCase("youtube")) {
                            intent = new Intent(getContext(), PlayerActivity.class);
                        } else {
                            intent = new Intent(getContext(), CustomPlayerActivitty.class);
                        }
                        intent.putExtra("videoId", HomeCatMoreJson.more_videoId.get(position));
                        intent.putExtra("videoTitle", HomeCatMoreJson.more_title.get(position));
                        intent.putExtra("videoDescription", HomeCatMoreJson.more_description.get(position));
                        intent.putExtra("videoFile", HomeCatMoreJson.more_rowFile.get(position));
                    } else {
                        SearchDataVideo data = MainActivity.dataVideos.get(position);
                        if(data.search_videoMode.equalsIgnoreCase("youtube")) {
                            intent = new Intent(getContext(), PlayerActivity.class);
                        } else {
                            intent = new Intent(getContext(), CustomPlayerActivitty.class);
                        }
                        intent.putExtra("videoId", data.search_videoId);
                        intent.putExtra("videoTitle", data.search_title);
                        intent.putExtra("videoDescription", data.search_description);
                        intent.putExtra("videoFile", data.search_rowFile);
                    }
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        startActivity(intent);
                    }
                }
            });

            itemHolder.itemMoreOpt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup menu opens only while FirstActivity.is_Login is true; otherwise a
                    // toast asks the user to log in.
                    if (FirstActivity.is_Login) {
                        PopupMenu popUp = new PopupMenu(getContext(), view);
                        MenuInflater inflater = popUp.getMenuInflater();
                        inflater.inflate(R.menu.item_play, popUp.getMenu());
                        popUp.show();
                        popUp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    // Favorite subscribes to the row's label id and Like likes its
                                    // video id. Both send from an AsyncTask, so the network call
                                    // stays off the main thread.
                                    case R.id.favorite:
                                        if (selectData == 100 || selectData == 101) {
                                            SearchDataVideo data = MainActivity.dataVideos.get(position);
                                            RequestTaskSubscribe requestTask = new RequestTaskSubscribe(data.search_labelId);
                                            requestTask.execute();
                                        } else {
                                            RequestTaskSubscribe requestTask = new RequestTaskSubscribe(HomeCatMoreJson.more_labelId.get(position));
                                            requestTask.execute();
                                        }
                                        break;
                                    case R.id.Like:
                                        if(selectData == 100 || selectData == 101) {
                                            SearchDataVideo data = MainActivity.dataVideos.get(position);
                                            RequestTask requestTask = new RequestTask(data.search_videoId);
                                            requestTask.execute();
                                        } else {
                                            RequestTask requestTask = new RequestTask(HomeCatMoreJson.more_videoId.get(position));
                                            requestTask.execute();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                // Returning true marks the click as handled for every menu item,
                                // including ones that match no case.
                                return true;
                            }
                        });
                    } else {
                        Toast.makeText(getContext(), "Please login.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Likes one video for FirstActivity.user_ID with a single GET request. The execute()
     * parameters are ignored; the video id comes from the constructor.
     */
    public class RequestTask extends AsyncTask<String, String, String>{
        String videoID;

        public RequestTask(String videoID){
            this.videoID = videoID;
        }
        @Override
        protected String doInBackground(String... uri) {
            String responseString = null;

            try {
                URL url = new URL("http://media.example/app/API/video_like_api.php?action=VideoLike&videoId="+videoID+"&email="+FirstActivity.user_ID);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Only HTTP 200 counts as success and any other status gives "FAILED". An
                // IOException leaves the result null, and onPostExecute reports that as an error
                // because "Passed".equals(null) is false.
                if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                    responseString = "Passed";
                } else {
                    responseString = "FAILED";
                }
                conn.disconnect();
            } catch (IOException e) {
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if("Passed".equals(result)){
                Toast.makeText(getContext(),"Video is liked.",Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(getContext(),"Error! try again.",Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Subscribes FirstActivity.user_ID to one label, following the same request and result flow as
     * RequestTask.
     */
    class RequestTaskSubscribe extends AsyncTask<String, String, String>{
        String labelID;
        protected RequestTaskSubscribe(String labelID){
            this.labelID = labelID;
        }
        @Override
        protected String doInBackground(String... uri) {

            String responseString = null;

            try {
                URL url = new URL("http://media.example/app/API/label_fev_api.php?action=LabelFev&email="+FirstActivity.user_ID+"&label_id="+labelID);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // The same rule as in RequestTask: a non-200 status gives "FAILED", and an
                // IOException leaves null, which shows the error toast.
                if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                    responseString = "Passed";
                } else {
                    responseString = "FAILED";
                }
                conn.disconnect();
            } catch (IOException e) {
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if("Passed".equals(result)){
                Toast.makeText(getContext(),"Subscribed.",Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(getContext(),"Error! try again.",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks up each row's views once, when the holder is created, so binding does not search the
     * layout again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final NetworkImageView imgItem;
        private final TextView itemTitle, itemLabel, itemCat, itemTime;
        private final ImageView itemMoreOpt, itemPlay;

        public ItemViewHolder(View view) {
            super(view);
            rootView = view;
            imgItem =  (NetworkImageView)view.findViewById(R.id.itemImage);
            itemTitle = (TextView) view.findViewById(R.id.itemTitle);
            itemLabel = (TextView) view.findViewById(R.id.itemLabel);
            itemCat = (TextView) view.findViewById(R.id.itemCat);
            itemTime = (TextView) view.findViewById(R.id.itemTime);
            itemMoreOpt = (ImageView)view.findViewById(R.id.itemOpt);
            // The options icon is set invisible each time a holder is created.
            itemMoreOpt.setVisibility(View.INVISIBLE);
            itemPlay = (ImageView)view.findViewById(R.id.itemPlay);
        }
    }

    /**
     * Paginate calls this near the end of the list while hasLoadedAllItems is false. loading is
     * set before the request is queued, so isLoading reports true until setRecyclerView handles
     * the response. The method is synchronized with isLoading, so setting and reading loading are
     * ordered.
     */
    @Override
    public synchronized void onLoadMore() {
        loading = true;

        switch (selectData){
            case 0:
                sendRequest("http://media.example/app/API/category_video_pagination_api.php?action=cat_pagination&cat_id="+LogInJson.category.get(clickPosition).get(1).get(0)+"&page="+page);
                break;
            case 1:
                sendRequest("http://media.example/app/API/category_video_api.php?action=MoreLabel&label_id="+selectedLabel+"&cat_id="+LabelJson.category.get(clickPosition).get(1).get(0)+"&page="+page);
                break;
            case 2:
                sendRequest("http://media.example/app/API/content_filter_api.php?action=UserLikedVideo&email="+ FirstActivity.user_ID+"&page="+page);
                break;
            case 100:
                sendRequest("http://media.example/app/API/category_video_api.php?action=APPSearch&page="+page+"&keyword=" + encodeParam(searchQuery));
                break;
            case 101:
                sendRequest("http://media.example/app/API/category_video_api.php?action=LabelSearch&label_id="+selectedLabel+"&page="+page+"&keyword=" + encodeParam(searchQuery));
                break;
            default:
                // For a selectData value outside the five cases nothing is sent and loading stays
                // true, so Paginate asks for no more pages.
                break;
        }

    }

    @Override
    public synchronized boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return page == totalPage;
    }
}

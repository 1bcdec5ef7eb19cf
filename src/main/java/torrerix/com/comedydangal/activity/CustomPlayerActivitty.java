/*
 * Plays a video in a VideoView and builds the page around it: details, the first comments, like,
 * share and comment actions, and a paged two-column grid of suggested videos. onCreate binds the
 * views, starts playback and requests page 1. showJSON fills the page from PlayerJson and feeds
 * Paginate, which asks for later pages through onLoadMore. The next button, playback completion
 * and grid taps step through PlayerJson's static suggestion lists, either reloading the VideoView
 * or handing youtube entries to PlayerActivity. Like and comment need a login, and the action
 * resumes after RequestTaskLogin succeeds. A watch-time report pending at onStop is kept in
 * preferences for the next onCreate to send.
 */
package torrerix.com.comedydangal.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.paginate.Paginate;

import torrerix.com.comedydangal.MyBounceInterpolator;
import torrerix.com.comedydangal.R;
import torrerix.com.comedydangal.adapters.CommentListAdapter;
import torrerix.com.comedydangal.adapters.MySingleton;
import torrerix.com.comedydangal.dataloaders.PlayerJson;
import torrerix.com.comedydangal.libraries.SectionedRecyclerViewAdapter;
import torrerix.com.comedydangal.libraries.StatelessSection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the like, share, comment and login-dialog buttons, and
 * Paginate.Callbacks for the suggestion grid.
 */
public class CustomPlayerActivitty extends AppCompatActivity implements View.OnClickListener,
        Paginate.Callbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * The player container's height is saved on entering landscape and restored on return to
     * portrait.
     */
    int savedPlayerHeight,savedPlayerWidth;
    /**
     * Request code passed to startActivityForResult for Google sign-in. onActivityResult hands any
     * other code to the Facebook callback manager.
     */
    private int RC_SIGN_IN = 100;
    private GoogleSignInOptions gso;
    private SignInButton signInButton;
    ImageView facebook_Login;
    private GoogleApiClient mGoogleApiClient;
    private CallbackManager callbackManager;
    ProgressBar loginProgress;
    /**
     * Whether or not the next page of suggestions is being loaded
     */
    private boolean loading = false;
    /**
     * Next page of suggestions to request. It starts at 1, and showJSON advances it only when a
     * response changes the suggestion count.
     */
    private int page = 1;
    /**
     * Set to the page that was current when a response arrived. Paginate stops asking once page
     * equals it.
     */
    private int totalPage = 0;
    private Paginate paginate;
    android.support.v7.app.AlertDialog alertDialog;
    /**
     * Chooses what a successful login resumes: true likes the video, false opens the comment
     * dialog.
     */
    boolean loginFlag;
    SharedPreferences sharedPreferences;
    TextView currentTimeText, durationText,videoTitle,views,commentsText;
    /**
     * Suggestion count seen after the last response. showJSON compares against it to tell whether
     * a page added items.
     */
    int previousSize;
    /**
     * Elapsed-time counter for the playing video. It is cancelled before switching videos or
     * leaving.
     */
    PlayTimeCounter task;
    /**
     * True while the like icon is blank, so a tap likes the video. False once the icon shows the
     * video as liked.
     */
    boolean liked=true;
    Animation myAnim;
    ProgressBar playerProgress,videoProgress;
    LinearLayout layout;
    RelativeLayout playerLayout;
    String fromLink,play_Video_File,video_id, video_Title, video_Description;
    ExpandableTextView videoDescription;
    public ImageView likeVideo;
    ImageButton shareVideo,commentVideo;
    CommentListAdapter adapter;
    ArrayList<HashMap<String,String>> commentItems;
    ListView commentsList;
    View dialogView;
    Dialog loginDialog;
    ImageButton playPauseButton,muteButton,nextButton;
    LinearLayout controlsLayout;
    SeekBar seekBar;
    /**
     * playTime holds the playing position in whole seconds; each counter tick refreshes it and
     * onStop reads it. nextPosition is -1 while the video from the launching intent plays;
     * otherwise it is the index of the playing video in PlayerJson's suggestion lists.
     */
    int playTime=0,nextPosition=-1;

    /**
     * 0 while playing, 1 while paused or buffering. PlayTimeCounter advances the displayed time
     * only when it is 0. Because it is static, every instance of this activity shares it.
     */
    public static int paused;
    /**
     * Set by ScreenReceiver. onPause and onResume read it to decide whether to pause or resume
     * playback.
     */
    public static boolean wasScreenOn = true;
    /**
     * Position in seconds last read by PlayTimeCounter's background loop.
     */
    public static int currentSecond = 0;

    /**
     * Displayed elapsed time. It advances one second per counter tick while playing, is reset in
     * onPrepared and is recomputed from the position after a seek.
     */
    int seconds = 0, minutes = 0, hours = 0;

    VideoView videoView;

    /**
     * The recyclerView which shows the suggested videos in a grid
     */
    RecyclerView recyclerView;
    /**
     * Holds the single suggestions section. It is created in onCreate before any response can
     * reach setRecyclerView.
     */
    private SectionedRecyclerViewAdapter sectionAdapter;

    BroadcastReceiver mReceiver;

    InterstitialAd mInterstitialAd;

    /**
     * Posts the delayed hiding of the playback controls after a touch.
     */
    Handler hideHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate and setContentView so the inflated views pick it
        // up. A select_theme outside 0 to 3 keeps the theme the activity already has.
        switch (MainActivity.select_theme) {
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
        setContentView(R.layout.activity_custom_player_activitty);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Extras from the launching activity. videoFile is the file name appended to the video
        // folder address, and fromLink marks a launch whose title and description are taken from
        // the server.
        Intent intent = getIntent();
        video_id = intent.getStringExtra("videoId");
        video_Title = intent.getStringExtra("videoTitle");
        video_Description = intent.getStringExtra("videoDescription");
        play_Video_File=intent.getStringExtra("videoFile");
        fromLink=intent.getStringExtra("fromLink");

        // The interstitial is requested now. showJSON shows it when page 1 arrives, but only if
        // loading has finished by then.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }
        });

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest1);

        // ScreenReceiver records screen on and off in wasScreenOn until onDestroy unregisters it.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new CustomPlayerActivitty.ScreenReceiver();
        registerReceiver(mReceiver, filter);



        // The adapter must exist before any response reaches setRecyclerView.
        sectionAdapter = new SectionedRecyclerViewAdapter();
        getView();
         getViewPlayer();

        //request the video details from the server
        if (new FirstActivity().isNetworkAvailable(getBaseContext())) {
            // The spinner stays until showJSON handles page 1. The request carries the signed-in
            // email, or the literal text null when signed out; the response's isLiked field sets
            // the initial like icon.
            playerProgress.setVisibility(View.VISIBLE);
            if(FirstActivity.is_Login){
                sendRequest("http://media.example/app/API/video_comments_API.php?action=PlayerContent&vidId="
                        +video_id+"&email="+FirstActivity.user_ID+"&page="+1);
            }else{
                sendRequest("http://media.example/app/API/video_comments_API.php?action=PlayerContent&vidId="+video_id+"&email=null&page="+1);
            }

            // A nonzero duration is a watch-time report that onStop saved and the server has not
            // yet accepted. It is resent here with the stored video id, and RequestTaskPlayer
            // resets it to 0 once the server answers 200.
            sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            if(sharedPreferences.getInt("duration",0) !=0){

                new RequestTaskPlayer(sharedPreferences.getInt("duration",0),sharedPreferences.getString("playervideoid","1")).execute();

            }

        } else {
            // Without a network the page keeps the intent's title and description, and no
            // suggestions or comments load.
            playerProgress.setVisibility(View.GONE);
        }

    }

    /**
     * If the interstitial has not finished loading, nothing is shown and it is not tried again.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

    }


    /**
     * GETs the URL through the app-wide Volley queue. Volley delivers both listeners on the main
     * thread, so showJSON can update views directly.
     */
    public void sendRequest(String JSON_URL) {

        StringRequest stringRequest = new StringRequest(JSON_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showJSON(response);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The page is asked for again on the next scroll.
                        loading = false;
                        Toast.makeText(getBaseContext(),"NetWork Error.",Toast.LENGTH_LONG).show();
                    }
                });

        RequestQueue requestQueue = MySingleton.getInstance(getBaseContext()).getRequestQueue();
        requestQueue.add(stringRequest);

    }

    private void showJSON(String json) {

        // totalPage takes the page just answered; if this response adds nothing, page is not
        // advanced below, so hasLoadedAllItems ends paging. Example: page 1 brings 10 suggestions,
        // so previousSize becomes 10, page 2 and totalPage 1. Page 2 brings 10 more, giving page 3
        // and totalPage 2. If page 3 leaves the count at 20, page stays 3, equals totalPage, and
        // loading stops.
        totalPage = page;
        PlayerJson playerJson = new PlayerJson(json);
        // parseJSON reports whether suggestion data came back for this page. The comment and
        // suggestion arrays are read elsewhere as static PlayerJson fields, so they outlive this
        // instance.
        boolean isFetched = playerJson.parseJSON(page);

        if(playerJson.views !=null) {
            views.setText(playerJson.views);
        }else{
            views.setText("0");
        }

        // Details, like state, comments and the interstitial are handled only for the first page.
        // Later pages only extend the grid.
        if(page ==1){
            playerProgress.setVisibility(View.GONE);

            // Only a launch marked fromLink takes title and description from the server. Other
            // launches keep the intent's values set in setViews.
            if(fromLink !=null){
                if(fromLink.equalsIgnoreCase("fromLink")){
                    videoTitle.setText(playerJson.title);
                    videoDescription.setText(playerJson.description);
                }
            }


            // A missing value and the text null both mean not liked. Any other value shows the
            // liked icon and sets liked to false, so the next tap unlikes.
            if(playerJson.isLiked != null) {
                if (!playerJson.isLiked.equals("null")) {
                    //like icon
                    setLike();
                    liked=false;
                }
            }
            // At most the first two comments are added, and shownComments counts them so
            // loadMoreComments continues from that index. Example: with 5 comments, indexes 0 and
            // 1 are shown and shownComments becomes 2.
            if(playerJson.videoComments !=null){
                for(int i=0;i<2;i++){
                    if(i < playerJson.videoComments.length){
                        HashMap<String, String> item = new HashMap<>();
                        item.put("Name",playerJson.userName[i]);
                        item.put("Comment", playerJson.videoComments[i]);
                        shownComments++;
                        commentItems.add(item);
                    }
                }
            }
            // With no comments, the header and list are hidden and loadList is not run, so the
            // footer button is never added. showCommentDialog reveals the list when the user posts
            // a comment.
            if(shownComments > 0) {
                loadList();
            }else{
                commentsList.setVisibility(View.GONE);
                commentsText.setVisibility(View.GONE);
            }

            showInterstitial();
        }
        // After a page with data, setRecyclerView builds the grid on page 1 or grows it on later
        // pages. A page without data ends the spinner on page 1; on later pages it still calls
        // setRecyclerView so loading is reset.
        if (isFetched) {
            if(previousSize != playerJson.suggestive_thumb_url.size()){
                previousSize=playerJson.suggestive_thumb_url.size();
                page++;
            }
            setRecyclerView();
        } else {
            if (page == 1) {
                playerProgress.setVisibility(View.GONE);
            } else {
                setRecyclerView();
            }
        }
        // The next button needs at least one suggestion to step to. getViewPlayer disables it
        // until a response arrives.
        if(playerJson.suggestive_video_mode.size()>0){
            nextButton.setEnabled(true);
        }else{
            nextButton.setEnabled(false);
        }

    }

    /**
     * Shows the filled thumb in the current theme's colour with the bounce animation. Callers set
     * liked to false themselves. A theme outside 0 to 3 keeps the previous image.
     */
    private void setLike() {
        likeVideo.startAnimation(myAnim);
        switch (MainActivity.select_theme){
            case 0:
                likeVideo.setImageResource(R.drawable.like_thumb_blue);
                break;
            case 1:
                likeVideo.setImageResource(R.drawable.like_thumb_green);
                break;
            case 2:
                likeVideo.setImageResource(R.drawable.like_thumb_red);
                break;
            case 3:
                likeVideo.setImageResource(R.drawable.like_thumb_purple);
                break;
        }


    }


    private void setRecyclerView() {
        // Clearing loading lets Paginate request the next page, unless hasLoadedAllItems reports
        // the end.
        loading = false;

        // totalPage is 1 only after the first response, so the section, grid manager and Paginate
        // are set up once. Any earlier Paginate is unbound before a new one is bound.
        if (totalPage == 1) {
            if (paginate != null) {
                paginate.unbind();
            }
            sectionAdapter.addSection(new SectionsPlayer("Suggestive"));
            // Two columns, with the lookup below deciding for each position how many columns a
            // cell takes.
            GridLayoutManager glm = new GridLayoutManager(getBaseContext(), 2);
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = sectionAdapter.getSectionItemViewType(position);
                    switch (viewType) {
                        case 0:
                            // section header spans the whole row
                            return 2;
                        default:
                            return 1;
                    }
                }
            });

            recyclerView.setLayoutManager(glm);
            recyclerView.setAdapter(sectionAdapter);

            // Paginate calls onLoadMore as the list nears its end, unless isLoading or
            // hasLoadedAllItems says otherwise. addLoadingListItem shows a spinner row meanwhile.
            paginate = Paginate.with(recyclerView, this)
                    .addLoadingListItem(true)
                    .build();
        } else {
            // Later pages pass the updated suggestion count to the adapter through addData.
            sectionAdapter.addData(previousSize);
        }
    }

    /**
     * Same request as onCreate's, for the current page value. loading stays true until
     * setRecyclerView or the Volley error listener clears it, which stops Paginate from calling
     * again meanwhile.
     */
    @Override
    public synchronized void onLoadMore() {
        loading = true;
        if(FirstActivity.is_Login){
            sendRequest("http://media.example/app/API/video_comments_API.php?action=PlayerContent&vidId="
                    +video_id+"&email="+FirstActivity.user_ID+"&page="+page);
        }else{
            sendRequest("http://media.example/app/API/video_comments_API.php?action=PlayerContent&vidId="+video_id+"&email=null&page="+page);
        }
    }

    @Override
    public synchronized boolean isLoading() {
        return loading;
    }

    /**
     * Becomes true once a response leaves the suggestion count unchanged, because page is then not
     * advanced past totalPage. Before the first response, page is 1 and totalPage 0, so it is
     * false.
     */
    @Override
    public boolean hasLoadedAllItems() {
        return page == totalPage;
    }

    /**
     * Binds the detail, action and comment views and then fills them through setViews.
     * commentItems starts empty here; showJSON and the comment actions fill it later.
     */
    private void getView() {

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest1);

        layout=(LinearLayout)findViewById(R.id.lllll);
        playerProgress=(ProgressBar)findViewById(R.id.playerProgress);
        videoTitle=(TextView) findViewById(R.id.videoTitle);
        videoDescription = (ExpandableTextView) findViewById(R.id.videoDescrip);
        views=(TextView)findViewById(R.id.views);
        commentsText=(TextView)findViewById(R.id.commentsText);

        recyclerView = (RecyclerView) findViewById(R.id.playerCat);
        // With nested scrolling off, the grid does not pass nested scroll events to its parent.
        recyclerView.setNestedScrollingEnabled(false);

        likeVideo=(ImageView)findViewById(R.id.likeVideo);
        shareVideo=(ImageButton)findViewById(R.id.shareVideo);
        commentVideo=(ImageButton)findViewById(R.id.commentsVideo);
        commentsList=(ListView)findViewById(R.id.commentList);
        commentItems = new ArrayList<>();


        setViews();

    }

    /**
     * Shows the intent's title and description, which showJSON may later replace. The like icon
     * starts blank, and all three action buttons are routed to onClick. Every like-icon change
     * reuses the one bounce animation built here.
     */
    private void setViews() {
        videoTitle.setText(video_Title);
        videoDescription.setText(video_Description);
        commentsText.setText("Comments");


        likeVideo.setImageResource(R.drawable.like_blank);
        shareVideo.setBackgroundResource(R.drawable.share);
        commentVideo.setBackgroundResource(R.drawable.comment);

        likeVideo.setOnClickListener(this);
        shareVideo.setOnClickListener(this);
        commentVideo.setOnClickListener(this);

        myAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.bounce);
        myAnim.setDuration(1000);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.37, 10);
        myAnim.setInterpolator(interpolator);

    }

    /**
     * Called once, from showJSON's first page, and only when at least one comment exists.
     */
    private void loadList() {
        LayoutInflater inflater = getLayoutInflater();
        // The footer is inflated against the list to get its layout params but is not attached.
        // addFooterView attaches it last.
        ViewGroup footer = (ViewGroup)inflater.inflate(R.layout.comment_list_footer, commentsList, false);

        Button moreComments=(Button)footer.findViewById(R.id.listFooterBtn);

        switch (MainActivity.select_theme){
            case 0:
                moreComments.setBackgroundResource(R.drawable.circle_btn);
                break;
            case 1:
                moreComments.setBackgroundResource(R.drawable.circle_btn_green);
                break;
            case 2:
                moreComments.setBackgroundResource(R.drawable.circle_btn_red);
                break;
            case 3:
                moreComments.setBackgroundResource(R.drawable.circle_btn_purple);
                break;
        }

        moreComments.setText("More");


        moreComments.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                loadMoreComments();
            }
        });

        // The height is fitted before the footer is added, so only the comment rows are summed,
        // and 100 pixels are added on top.
        adapter=new CommentListAdapter(this,commentItems);
        commentsList.setAdapter(adapter);
        justifyListViewHeightBasedOnChildren(commentsList,100);
        commentsList.addFooterView(footer);
    }

    /**
     * Fixes the list's height to the sum of its rows so every row shows without the list scrolling
     * inside its parent. Each row is built and measured with a 0 spec, which is
     * MeasureSpec.UNSPECIFIED, giving its natural height. Dividers are removed on commentsList
     * first, which is the list passed in every call here, so the divider term adds nothing.
     * Example: three rows of 120 px with extraHeight 100 give 460 px. Once a footer is registered,
     * the adapter returned by ListView wraps it, so the footer's height is included.
     */
    public void justifyListViewHeightBasedOnChildren (ListView listView,int extraHeight) {

        commentsList.setDivider(null);
        ListAdapter adapter = listView.getAdapter();

        // With no adapter there is nothing to measure, and the height is left as it was.
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + extraHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // gPlus and facebook are buttons in the login dialog's view; showLoginDialog gives
            // them this listener.
            case R.id.gPlus:
                if (new FirstActivity().isNetworkAvailable(getBaseContext())) {
                    loginProgress.setVisibility(View.VISIBLE);
                    signIn();
                } else {
                    Toast.makeText(this, "No Network.", Toast.LENGTH_SHORT).show();
                }


                break;

            case R.id.facebook:

                if (new FirstActivity().isNetworkAvailable(getBaseContext())) {
                    loginProgress.setVisibility(View.VISIBLE);
                    // A LoginButton is built off-screen only so its click starts the
                    // read-permission login. The result arrives in onActivityResult and reaches
                    // the callback registered in showLoginDialog.
                    LoginButton loginfb = new LoginButton(this);
                    loginfb.setReadPermissions(Arrays.asList("public_profile", "email"));
                    try {
                        loginfb.performClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "No Network.", Toast.LENGTH_SHORT).show();
                }


                break;

            case R.id.likeVideo:
                // Both branches send the same like request, which carries only the video and the
                // email. The icon and the liked flag toggle locally before any answer comes back.
                if (FirstActivity.is_Login) {
                    if (liked) {
                        //like icon
                        setLike();
                        liked=false;
                        new RequestTask(video_id).execute();
                    } else {
                        likeVideo.startAnimation(myAnim);
                        likeVideo.setImageResource(R.drawable.like_blank);
                        liked=true;
                        new RequestTask(video_id).execute();
                    }
                } else {
                    // loginFlag true makes RequestTaskLogin like the video once login succeeds.
                    loginFlag=true;
                    showLoginDialog();
                }
                break;
            case R.id.shareVideo:

                // The subject is the app's label, and the text is a watch link built from the
                // video id and file name.
                int applicationNameId = getBaseContext().getApplicationInfo().labelRes;
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, getBaseContext().getString(applicationNameId));
                String link="http://m.share.example/watch.php?id="+video_id+"/"+play_Video_File;
                // With FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET, the share target is dropped from this
                // task when the task is reset from the launcher.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                i.putExtra(android.content.Intent.EXTRA_TEXT, link);
                startActivity(Intent.createChooser(i, "Shared video link:"));
                break;
            case R.id.commentsVideo:
                if (FirstActivity.is_Login) {
                    showCommentDialog();
                } else {
                    // loginFlag false makes RequestTaskLogin open the comment dialog once login
                    // succeeds.
                    loginFlag=false;
                    showLoginDialog();
                }
                break;
            default:
                // Any view given this listener whose id has no case above ends up here.
                Toast.makeText(this, "Try again", Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /**
     * Rebuilds the dialog content, the Google sign-in client and the Facebook callback on every
     * call, then shows the dialog through showDialog. The progress bar starts hidden and appears
     * when a login button is tapped.
     */
    private void showLoginDialog() {
        dialogView = getLayoutInflater().inflate(R.layout.login_dialog, null);
        signInButton = (SignInButton) dialogView.findViewById(R.id.gPlus);
        facebook_Login = (ImageView) dialogView.findViewById(R.id.facebook);
        loginProgress = (ProgressBar) dialogView.findViewById(R.id.progressBar3);
        loginProgress.setVisibility(View.GONE);
        // Configure sign-in to request the user's ID, email address, and basic profile. ID and
        // basic profile are included in DEFAULT_SIGN_IN.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        signInButton.setSize(SignInButton.SIZE_WIDE);
        signInButton.setScopes(gso.getScopeArray());
        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        signInButton.setOnClickListener(this);

        // The Facebook SDK is initialised here, before the callback manager and LoginManager are
        // used.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        // A successful login yields only a token. The name and email come from an
                        // asynchronous Graph me request for the listed fields.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        JSONObject json = response.getJSONObject();
                                        // getString throws when a field is absent, for example
                                        // when the account grants no email; the catch then reports
                                        // a failed login.
                                        try {
                                            String name = json.getString("name");
                                            String email = json.getString("email");


                                            // Login state is stored in shared preferences and
                                            // mirrored in FirstActivity's static fields, which
                                            // this class's like, comment and request code read.
                                            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                            SharedPreferences.Editor edit = sharedpreferences.edit();
                                            edit.putBoolean("IS_LOGIN", true);
                                            edit.putString("USER_NAME", json.getString("name"));
                                            edit.putString("USER_ID", email);
                                            edit.apply();
                                            FirstActivity.user_ID = email;
                                            FirstActivity.is_Login = true;
                                            // The dialog closes before the server hears of the
                                            // login. RequestTaskLogin then resumes the pending
                                            // like or comment.
                                            loginDialog.dismiss();
                                            new RequestTaskLogin("facebook",name).execute();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            loginProgress.setVisibility(View.GONE);
                                            Toast.makeText(getApplicationContext(), "Login failed", Toast.LENGTH_LONG).show();
                                        }

                                    }
                                });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,email,gender,birthday");
                        request.setParameters(parameters);
                        request.executeAsync();

                    }

                    @Override
                    public void onCancel() {
                        // Cancelling hides the spinner and reports a failed login. An error only
                        // hides the spinner.
                        loginProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Login failed", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        loginProgress.setVisibility(View.GONE);

                    }
                });

        facebook_Login.setOnClickListener(this);
        showDialog();
    }

    /**
     * Shows dialogView in a plain dialog with no title and a transparent window background, full
     * width and as tall as its content. showLoginDialog must have inflated dialogView first.
     */
    private void showDialog() {
        loginDialog = new Dialog(this);
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });

        loginDialog.addContentView(dialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        loginDialog.show();

    }

    /**
     * Needs the mGoogleApiClient built in showLoginDialog. The outcome comes back in
     * onActivityResult under RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Google sign-in results are matched by RC_SIGN_IN. Every other result goes to the Facebook
     * callback manager, which dispatches only the codes it has callbacks for.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }


    }

    /**
     * On success, stores the account's name, email and, when present, photo URL, and marks the
     * user signed in. It then closes the dialog and registers the login with the server, whose
     * success resumes the pending action. On failure, only the spinner is hidden and a toast
     * shown, so the dialog stays open for another try.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            // Signed in successfully
            GoogleSignInAccount acct = result.getSignInAccount();

            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            SharedPreferences.Editor editor = sharedpreferences.edit();

            //storing user info in preferences
            editor.putBoolean("IS_LOGIN", true);
            editor.putString("USER_NAME", acct.getDisplayName());
            editor.putString("USER_ID", acct.getEmail());
            if (acct.getPhotoUrl() != null)
                editor.putString("USER_IMAGE", acct.getPhotoUrl().toString());
            editor.apply();

            FirstActivity.user_ID = acct.getEmail();
            FirstActivity.is_Login = true;
            loginDialog.dismiss();
            new RequestTaskLogin("gmail",acct.getDisplayName()).execute();
        } else {
            // Sign-in failed
            loginProgress.setVisibility(View.GONE);
            Toast.makeText(this, "Login Failed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Number of server comments already placed in commentItems, and so the index of the next one
     * to show. Comments typed here are added to commentItems without changing it.
     */
    int shownComments=0;

    /**
     * Adds up to two more server comments per tap. Example: with 5 comments and 2 shown, taps
     * bring the count to 4, then 5, and a further tap reports no more comments.
     */
    private void loadMoreComments() {

        if(shownComments != PlayerJson.videoComments.length) {
            for(int i=0;i<2;i++){
                HashMap<String, String> item = new HashMap<>();
                // The inner check stops at the end of the array when only one comment is left.
                if(shownComments < PlayerJson.videoComments.length) {
                    item.put("Name", PlayerJson.userName[shownComments]);
                    item.put("Comment", PlayerJson.videoComments[shownComments]);

                    commentItems.add(item);
                    shownComments++;
                }
            }

            // Setting a new adapter resets the scroll, so the first visible position is read
            // beforehand and the list is then scrolled to the row after it.
            int currentPosition = commentsList.getFirstVisiblePosition();
            adapter = new CommentListAdapter(this, commentItems);
            commentsList.setAdapter(adapter);
            commentsList.setSelectionFromTop(currentPosition + 1, 0);

            // No extra height here, because the footer is already registered and is now part of
            // the measured adapter.
            justifyListViewHeightBasedOnChildren(commentsList,0);

        }else{
            Toast.makeText(this,"no more comments",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a comment dialog that cannot be cancelled by touching outside or pressing back. The
     * OK handler is attached in onShow rather than through the builder, so an empty comment leaves
     * the dialog open instead of dismissing it.
     */
    public void showCommentDialog() {


        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.comment_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,R.style.AlertDiagCustom);
        // use the comment layout as the dialog content
        alertDialogBuilder.setView(promptsView);

        final EditText userInput = (EditText) promptsView.findViewById(R.id.commentText);
        final LinearLayout dialogColor=(LinearLayout) promptsView.findViewById(R.id.commentDialogcolor);
        // set dialog buttons
        alertDialogBuilder.setCancelable(false).setPositiveButton("OK", null)
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        alertDialog = alertDialogBuilder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialogInterface) {

                // getButton returns the button only after the dialog is shown, which is why this
                // runs in onShow.
                Button ok = alertDialog.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE);

                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // Only completely empty text is refused; whitespace alone still counts as
                        // a comment.
                        if (!userInput.getText().toString().matches("")) {

                            // The comment appears at once under the stored USER_NAME, or User if
                            // none is stored, before the post request is sent. A failed post only
                            // shows a toast and leaves the comment listed.
                            HashMap<String, String> item = new HashMap<>();
                            item.put("Name", PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("USER_NAME", "User"));
                            item.put("Comment", userInput.getText().toString());
                            commentItems.add(item);
                            int currentPosition = commentsList.getFirstVisiblePosition();
                            adapter = new CommentListAdapter(CustomPlayerActivitty.this, commentItems);
                            commentsList.setAdapter(adapter);
                            commentsList.setSelectionFromTop(currentPosition + 1, 0);
                            justifyListViewHeightBasedOnChildren(commentsList,0);

                            // showJSON may have hidden the list and header because the video had
                            // no comments.
                            if (!commentsText.isShown())
                            {
                                commentsList.setVisibility(View.VISIBLE);
                                commentsText.setVisibility(View.VISIBLE);
                            }

                            new RequestTaskComment(video_id,userInput.getText().toString()).execute();
                            dialogInterface.dismiss();
                        }else{
                            Toast.makeText(CustomPlayerActivitty.this,"Please type your comment.",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        // show it
        alertDialog.show();

        // Colours are set after show because the dialog's buttons exist only from then on.
        switch (MainActivity.select_theme){
            case 0:
                dialogColor.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                alertDialog.getButton(android.support.v7.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                alertDialog.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                break;

            case 1:
                dialogColor.setBackgroundColor(getResources().getColor(R.color.greenColorPrimaryDark));
                alertDialog.getButton(android.support.v7.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.greenColorPrimaryDark));
                alertDialog.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.greenColorPrimaryDark));

                break;

            case 2:
                dialogColor.setBackgroundColor(getResources().getColor(R.color.redColorPrimaryDark));
                alertDialog.getButton(android.support.v7.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.redColorPrimaryDark));
                alertDialog.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.redColorPrimaryDark));

                break;

            case 3:
                dialogColor.setBackgroundColor(getResources().getColor(R.color.purpleColorPrimaryDark));
                alertDialog.getButton(android.support.v7.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.purpleColorPrimaryDark));
                alertDialog.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.purpleColorPrimaryDark));

                break;


        }

    }

    /**
     * The toolbar's up arrow acts like back, which pauses playback and stops the counter. Every
     * item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * A play time of 10 seconds or more is saved with the id of the playing video, so onCreate
     * resends it the next time the activity starts. Shorter plays are not saved.
     */
    @Override
    protected void onStop() {

        if(playTime >= 10){
            SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            SharedPreferences.Editor editor=sharedPreferences.edit();
            editor.putInt("duration",playTime);
            // nextPosition -1 means the video from the intent is playing. Otherwise the saved id
            // is the suggestion at that index.
            if(nextPosition == -1) {
                editor.putString("playervideoid", video_id);
            }else{
                editor.putString("playervideoid", PlayerJson.suggestive_videoId.get(nextPosition));
            }
            editor.apply();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Binds the player controls and wires next, seek, play/pause and mute. It sizes the VideoView
     * to a third of the screen height and starts the intent's video. It then sets the listeners
     * for buffering, preparation and completion. In landscape it also switches to full screen.
     */
    private void getViewPlayer() {

        muteButton=(ImageButton)findViewById(R.id.imageButton2);
        playPauseButton=(ImageButton)findViewById(R.id.imageButton);
        nextButton=(ImageButton)findViewById(R.id.imageButton5);
        // Stays disabled until showJSON finds at least one suggestion.
        nextButton.setEnabled(false);

        videoProgress=(ProgressBar)findViewById(R.id.progressBar);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        currentTimeText = (TextView) findViewById(R.id.textView);
        durationText = (TextView) findViewById(R.id.textView2);

        videoView=(VideoView)findViewById(R.id.videoView);
        playerLayout=(RelativeLayout)findViewById(R.id.player);


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A play of 10 seconds or more is reported for the video being left, identified
                // through nextPosition as in onStop.
                if(videoView.getCurrentPosition()/1000 >= 10) {
                    if(nextPosition == -1) {
                        new RequestTaskPlayer(videoView.getCurrentPosition() / 1000, video_id).execute();
                    }else{
                        new RequestTaskPlayer(videoView.getCurrentPosition() / 1000, PlayerJson.suggestive_videoId.get(nextPosition)).execute();
                    }

                }


                // Advancing from -1 plays suggestion 0, and going past the last suggestion wraps
                // to 0. Example: with 3 suggestions at index 2, the next tap moves to 3, which is
                // out of range, so index 0 plays.
                nextPosition=nextPosition+1;
                paused = 1;
                // The counter is cancelled because onPrepared starts a new one for the next video.
                if(task !=null){
                    task.cancel(true);
                }
                videoView.pause();
                if(nextPosition < PlayerJson.suggestive_row_file.size()) {
                    // youtube entries go to PlayerActivity with the same extras this activity
                    // reads, and this activity finishes.
                    if (PlayerJson.suggestive_video_mode.get(nextPosition).equalsIgnoreCase("youtube")) {
                        Intent intent = new Intent(getBaseContext(), PlayerActivity.class);
                        intent.putExtra("videoId", PlayerJson.suggestive_videoId.get(nextPosition));
                        intent.putExtra("videoTitle", PlayerJson.suggestive_title.get(nextPosition));
                        intent.putExtra("videoDescription", PlayerJson.suggestive_description.get(nextPosition));
                        intent.putExtra("videoFile", PlayerJson.suggestive_row_file.get(nextPosition));
                        startActivity(intent);
                        finish();

                    } else {
                        // Other entries reload this VideoView from the video folder plus the
                        // entry's file name. The spinner shows until onPrepared or the end of
                        // buffering hides it.
                        videoProgress.setVisibility(View.VISIBLE);
                        Uri video = Uri.parse("http://media.example/app/VideoFiles/" + PlayerJson.suggestive_row_file.get(nextPosition));
                        videoView.setVideoURI(video);
                        videoView.start();
                        videoView.requestFocus();

                        videoTitle.setText(PlayerJson.suggestive_title.get(nextPosition));

                        videoDescription.setText(PlayerJson.suggestive_description.get(nextPosition));

                    }
                }else{
                    // Wrapping restarts the suggestions at index 0.
                    nextPosition=0;
                    if (PlayerJson.suggestive_video_mode.get(nextPosition).equalsIgnoreCase("youtube")) {
                        Intent intent = new Intent(getBaseContext(), PlayerActivity.class);
                        intent.putExtra("videoId", PlayerJson.suggestive_videoId.get(nextPosition));
                        intent.putExtra("videoTitle", PlayerJson.suggestive_title.get(nextPosition));
                        intent.putExtra("videoDescription", PlayerJson.suggestive_description.get(nextPosition));
                        intent.putExtra("videoFile", PlayerJson.suggestive_row_file.get(nextPosition));
                        startActivity(intent);
                        finish();

                    } else {
                        videoProgress.setVisibility(View.VISIBLE);
                        Uri video = Uri.parse("http://media.example/app/VideoFiles/" + PlayerJson.suggestive_row_file.get(nextPosition));
                        videoView.setVideoURI(video);
                        videoView.start();
                        videoView.requestFocus();

                        videoTitle.setText(PlayerJson.suggestive_title.get(nextPosition));

                        videoDescription.setText(PlayerJson.suggestive_description.get(nextPosition));

                    }
                }

                // video_id follows the new video, so later likes, comments, shares and reports
                // target it.
                video_id=PlayerJson.suggestive_videoId.get(nextPosition);

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seek bar values are milliseconds, since onPrepared sets the maximum to the duration.
            // After a seek, the displayed hours, minutes and seconds are recomputed from the
            // position so the counter continues from there. Example: 125000 ms gives 0 hours, 2
            // minutes and 5 seconds.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                videoView.seekTo(seekBar.getProgress());
                hours = videoView.getCurrentPosition() / (60 * 60 * 1000);
                seconds = (videoView.getCurrentPosition() / 1000) % 60;
                minutes = (videoView.getCurrentPosition() / (60 * 1000)) % 60;

            }
        });


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;



        // The player takes a third of the screen height in pixels, for example 640 px on a display
        // 1920 px tall.
        videoView.getLayoutParams().height = height / 3;

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles playback and the icon. paused gates the elapsed-time counter.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playPauseButton.setImageResource(android.R.drawable.ic_media_play);
                    paused = 1;
                } else {
                    videoView.start();
                    paused = 0;
                    playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
                }
            }
        });


        final AudioManager myAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        muteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The icon and the mute call follow whether the music stream volume currently
                // reads 0: at 0 the stream is unmuted, otherwise it is muted.
                if (myAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {

                    muteButton.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
                    myAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

                } else {
                    muteButton.setImageResource(android.R.drawable.ic_lock_silent_mode);
                    myAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);

                }
            }
        });


        // Created on the main thread, so the runnables it posts run there and can change views.
        hideHandler=new Handler();

        // The intent's video starts at once, and the controls stay hidden until the video is
        // touched.
        try {

            Uri video = Uri.parse("http://media.example/app/VideoFiles/" + play_Video_File);
            videoView.setVideoURI(video);
            videoView.start();
            videoView.requestFocus();
            controlsLayout=(LinearLayout)findViewById(R.id.lll);
            controlsLayout.setVisibility(View.GONE);

            // Reports the finished video's play time whatever its length, then advances like the
            // next button, with an added check before wrapping to index 0. Any exception during
            // the advance is caught and printed.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                    if(nextPosition == -1) {
                        new RequestTaskPlayer(videoView.getCurrentPosition() / 1000, video_id).execute();
                    }else{
                        new RequestTaskPlayer(videoView.getCurrentPosition() / 1000, PlayerJson.suggestive_videoId.get(nextPosition)).execute();
                    }

                    try{
                        task.cancel(true);
                        videoView.pause();
                        nextPosition=nextPosition+1;

                        if(nextPosition < PlayerJson.suggestive_row_file.size()) {
                            if (PlayerJson.suggestive_video_mode.get(nextPosition).equalsIgnoreCase("youtube")) {
                                Intent intent = new Intent(getBaseContext(), PlayerActivity.class);
                                intent.putExtra("videoId", PlayerJson.suggestive_videoId.get(nextPosition));
                                intent.putExtra("videoTitle", PlayerJson.suggestive_title.get(nextPosition));
                                intent.putExtra("videoDescription", PlayerJson.suggestive_description.get(nextPosition));
                                intent.putExtra("videoFile", PlayerJson.suggestive_row_file.get(nextPosition));
                                startActivity(intent);
                                finish();

                            } else {
                                videoProgress.setVisibility(View.VISIBLE);
                                Uri video = Uri.parse("http://media.example/app/VideoFiles/" + PlayerJson.suggestive_row_file.get(nextPosition));
                                videoView.setVideoURI(video);
                                videoView.start();
                                videoView.requestFocus();

                                videoTitle.setText(PlayerJson.suggestive_title.get(nextPosition));

                                videoDescription.setText(PlayerJson.suggestive_description.get(nextPosition));

                            }
                        }else{
                            nextPosition=0;
                            // With no suggestions, nothing more plays and the player stays paused
                            // at the end.
                            if(PlayerJson.suggestive_video_mode.size()>nextPosition) {
                                if (PlayerJson.suggestive_video_mode.get(nextPosition).equalsIgnoreCase("youtube")) {
                                    Intent intent = new Intent(getBaseContext(), PlayerActivity.class);
                                    intent.putExtra("videoId", PlayerJson.suggestive_videoId.get(nextPosition));
                                    intent.putExtra("videoTitle", PlayerJson.suggestive_title.get(nextPosition));
                                    intent.putExtra("videoDescription", PlayerJson.suggestive_description.get(nextPosition));
                                    intent.putExtra("videoFile", PlayerJson.suggestive_row_file.get(nextPosition));
                                    startActivity(intent);
                                    finish();

                                } else {
                                    videoProgress.setVisibility(View.VISIBLE);
                                    Uri video = Uri.parse("http://media.example/app/VideoFiles/" + PlayerJson.suggestive_row_file.get(nextPosition));
                                    videoView.setVideoURI(video);
                                    videoView.start();
                                    videoView.requestFocus();

                                    videoTitle.setText(PlayerJson.suggestive_title.get(nextPosition));

                                    videoDescription.setText(PlayerJson.suggestive_description.get(nextPosition));

                                }
                            }
                        }

                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
            });

            // Every touch event shows the controls and posts its own hide 5 seconds later. Earlier
            // posts are not removed, so the controls hide 5 seconds after the first event of a
            // touch. Returning true consumes the events, so the VideoView's own touch handling
            // does not run.
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    controlsLayout.setVisibility(View.VISIBLE);

                    hideHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            controlsLayout.setVisibility(View.GONE);
                        }
                    },5000);

                    return true;
                }
            });


            // Buffering shows the spinner and sets paused, which stops the elapsed-time display.
            // The end of buffering or the first rendered frame hides the spinner and lets the
            // display run. Other codes return false.
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {

                    boolean onInfoChk = true;
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            videoProgress.setVisibility(View.VISIBLE);
                            paused = 1;
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            videoProgress.setVisibility(View.GONE);
                            paused = 0;
                            break;
                        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            videoProgress.setVisibility(View.GONE);
                            paused = 0;
                            break;
                        default:
                            onInfoChk = false;
                    }
                    return onInfoChk;
                }
            });

            // Runs when each new video is ready. It hides the spinner, sets the seek bar range to
            // the duration in milliseconds and zeroes the elapsed display. It then writes the
            // duration text, starts a fresh counter and matches the mute icon to the stream
            // volume.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {

                    paused = 0;
                    videoProgress.setVisibility(View.GONE);

                    seekBar.setMax(videoView.getDuration());
                    minutes = 0;
                    hours = 0;
                    seconds = 0;

                    // Under an hour the duration reads mm:ss with zero padding, for example 754000
                    // ms gives 12:34 and 65000 ms gives 01:05. From an hour up it reads h:m:s
                    // without padding, so 3725000 ms gives 1:2:5.
                    int dhours = videoView.getDuration() / (60 * 60 * 1000);
                    int dseconds = (videoView.getDuration() / 1000) % 60;
                    int dminutes = (videoView.getDuration() / (60 * 1000)) % 60;
                    if (dhours == 0) {
                        if (dminutes < 10 && dseconds < 10) {
                            durationText.setText("0" + dminutes + ":0" + dseconds);
                        } else if (dminutes < 10 && dseconds > 9) {
                            durationText.setText("0" + dminutes + ":" + dseconds);
                        } else if (dminutes > 9 && dseconds < 10) {
                            durationText.setText("" + dminutes + ":0" + dseconds);
                        } else if (dminutes > 9 && dseconds > 9) {
                            durationText.setText("" + dminutes + ":" + dseconds);
                        }
                    } else {
                        durationText.setText("" + dhours + ":" + dminutes + ":" + dseconds);
                    }
                    // The counter runs on the thread pool so its long loop does not hold up the
                    // request tasks. Those use execute and so share AsyncTask's serial executor.
                    task = (PlayTimeCounter) new PlayTimeCounter().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    if (myAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {

                        muteButton.setImageResource(android.R.drawable.ic_lock_silent_mode);

                    } else {
                        muteButton.setImageResource(android.R.drawable.ic_lock_silent_mode_off);

                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, "Error connecting", Toast.LENGTH_SHORT).show();
        }


        //for landscape
        int orientation = getResources().getConfiguration().orientation;
        // Starting in landscape saves the player's height and fills the screen, just as
        // onConfigurationChanged does on rotation.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            savedPlayerHeight=playerLayout.getLayoutParams().height;
            playerLayout.getLayoutParams().height= ViewGroup.LayoutParams.MATCH_PARENT;
            try{
                getSupportActionBar().hide();
            }catch (NullPointerException e){
                e.printStackTrace();
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume up on API levels above 21 switches the icon to sound on. The volume change itself
        // is left to the default handling through super.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && Build.VERSION.SDK_INT >21) {

            muteButton.setImageResource(android.R.drawable.ic_lock_silent_mode_off);



        }


        return super.onKeyUp(keyCode, event);
    }

    /**
     * Called for orientation changes only if the activity handles them itself. Landscape saves the
     * player height and goes full screen without the action bar; portrait restores both.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //fill the screen with the player and hide the status bar

            savedPlayerHeight=playerLayout.getLayoutParams().height;
            playerLayout.getLayoutParams().height= ViewGroup.LayoutParams.MATCH_PARENT;
            //hide the action bar
            try{
                getSupportActionBar().hide();
            }catch (NullPointerException  e){
                e.printStackTrace();
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            //this will enable the title
            try{
                getSupportActionBar().show();
            }catch (NullPointerException e){
                e.printStackTrace();
            }

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            playerLayout.getLayoutParams().height=savedPlayerHeight;

        }
    }


    /**
     * Pauses playback and stops the counter before leaving. If no counter was ever started, task
     * is null and the resulting NullPointerException is caught.
     */
    @Override
    public void onBackPressed() {
        if (videoView != null) {
            videoView.pause();
        }

        try {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            task.cancel(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /**
     * Playback pauses when the activity is paused while wasScreenOn is true, such as when another
     * screen covers it. If ScreenReceiver has already recorded the screen going off, the video is
     * left as it is.
     */
    @Override
    protected void onPause() {

        if (wasScreenOn) {

            videoView.pause();
            paused = 1;
            playPauseButton.setImageResource(android.R.drawable.ic_media_play);


        }
        super.onPause();
    }

    /**
     * Resumes only when wasScreenOn is false, that is, when the last screen broadcast received was
     * screen off.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!wasScreenOn) {
            videoView.resume();
            paused = 0;
            playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
        }
    }


    /**
     * Ticks once a second in the background until the position reaches the duration or the task is
     * cancelled. Each tick, on the main thread, advances the displayed time by one second while
     * paused is 0 and moves the seek bar to the real position.
     */
    private class PlayTimeCounter extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                    currentSecond = videoView.getCurrentPosition() / 1000;


                // Exceptions from sleeping or from reading the player inside the loop are
                // swallowed. One thrown outside the inner try ends the task quietly.
                while (currentSecond < (videoView.getDuration() / 1000) && !isCancelled()) {
                    try {
                        Thread.sleep(1000);
                        publishProgress(currentSecond);
                    } catch (Exception e) {
                    }
                    currentSecond = videoView.getCurrentPosition() / 1000;

                }
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            if (paused == 0) {

                // The display counts ticks rather than reading the position, so it matches the
                // video only through the resets in onPrepared and after a seek. Example: 0:59
                // followed by a tick reads 01:00, and 59:59 becomes 1:0:0.
                if (seconds < 59) {
                    seconds = seconds + 1;
                } else if (minutes < 59) {
                    seconds = 0;
                    minutes = minutes + 1;
                } else {
                    seconds = 0;
                    minutes = 0;
                    hours++;
                }

                if (hours == 0) {
                    if (minutes < 10 && seconds < 10) {
                        currentTimeText.setText("0" + minutes + ":0" + seconds);
                    } else if (minutes < 10 && seconds > 9) {
                        currentTimeText.setText("0" + minutes + ":" + seconds);
                    } else if (minutes > 9 && seconds > 9) {
                        currentTimeText.setText("" + minutes + ":" + seconds);
                    } else if (minutes > 9 && seconds < 10) {
                        currentTimeText.setText("" + minutes + ":0" + seconds);
                    }
                } else {
                    currentTimeText.setText("" + hours + ":" + minutes + ":" + seconds);
                }
                seekBar.setProgress(videoView.getCurrentPosition());

                // playTime is the real position in seconds; onStop saves it once it reaches 10.
                playTime=videoView.getCurrentPosition()/1000;
            }

        }

    }


    /**
     * Registered in onCreate for screen on and off; it only records the state in the static
     * wasScreenOn.
     */
    public class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                wasScreenOn = false;
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                wasScreenOn = true;
            }
        }
    }

    /**
     * Reports a play time in seconds for a video id with a plain GET on a background thread. The
     * result is Passed for HTTP 200, FAILED for any other status, and null after an IOException.
     */
    public class RequestTaskPlayer extends AsyncTask<String, String, String> {
        int duration;
        String videoid;

        public RequestTaskPlayer(int duration,String videoid){

            this.duration=duration;
            this.videoid=videoid;

        }
        @Override
        protected String doInBackground(String... uri) {
            String responseString = null;
            try {
                String url="http://media.example/app/API/update_video_viewers.php?action=VideoPlayes"
                        +"&videoId="+videoid+"&playTime="+duration;
                // Spaces are replaced with %20; no other characters are encoded.
                URL url1 = new URL(url.replace(" ", "%20"));
                HttpURLConnection conn = (HttpURLConnection)url1.openConnection();
                if(conn.getResponseCode() == 200){
                    responseString="Passed";
                }else{
                    responseString="FAILED";
                }
                conn.disconnect();

            } catch (IOException e) {
            }

            return responseString;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A Passed answer clears the duration saved by onStop, so onCreate does not send it
            // again. Any other outcome keeps it for the next start.
            if(result !=null){
                if(result.equalsIgnoreCase("Passed")){
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    editor.putInt("duration",0);
                    editor.apply();

                }
            }

        }
    }

    /**
     * Registers a completed Google or Facebook login with the server. On HTTP 200 it resumes what
     * triggered the login: a like when loginFlag is true, the comment dialog when it is false.
     */
    public class  RequestTaskLogin extends AsyncTask<String, String, String> {

        String social;
        String name;
        public RequestTaskLogin(String social,String name){
            this.social=social;
            this.name=name;
        }

        @Override
        protected String doInBackground(String... uri) {
            String responseString = null;

            try {
                // Only the name is URL-encoded, which turns its spaces into plus signs. The
                // replace below turns spaces left in the other parameters into %20.
                String url="http://media.example/app/API/user_login.php?action=l0ginStatus&deviceID="+"1"+
                        "&social_name="+social+"&name="+URLEncoder.encode(String.valueOf(name))+"&email="+FirstActivity.user_ID;
                URL url1 = new URL(url.replace(" ", "%20"));
                HttpURLConnection conn = (HttpURLConnection)url1.openConnection();
                if(conn.getResponseCode() == 200){
                    responseString="Passed";
                }else{
                    responseString="FAILED";
                }
                conn.disconnect();

            } catch (IOException e) {
            }

            return responseString;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ("Passed".equalsIgnoreCase(result)) {
                if (loginFlag) {
                    //like icon
                    setLike();
                    liked=false;
                    new RequestTask(video_id).execute();
                } else {
                    showCommentDialog();
                }

                Toast.makeText(CustomPlayerActivitty.this, "Login Successful", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getBaseContext(), "Failed! try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Posts a comment with the encoded text, the video id and the user's email. Any HTTP status
     * counts as done; only an IOException returns FAILED and shows a toast. showCommentDialog has
     * already shown the comment locally.
     */
    public class RequestTaskComment extends AsyncTask<String, String, String> {
        String videoID,comment;
        public RequestTaskComment(String videoID,String comment){
            this.videoID =videoID;
            this.comment = comment;
        }
        @Override
        protected String doInBackground(String... uri) {
            try {
                URL url = new URL("http://media.example/app/API/video_comments_API.php?action=videoComment&vidId="
                        +videoID+"&email="+FirstActivity.user_ID+"&comments="+ URLEncoder.encode(comment));
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                conn.getResponseCode();
                conn.disconnect();
            } catch (IOException e) {
                return "FAILED";
            }

            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ("FAILED".equals(result)) {
                Toast.makeText(getBaseContext(), "Comment not posted! try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Sends the like request with the video and the signed-in email. The response status and any
     * IOException are ignored, so the icon stays as set whatever the server answers.
     */
    public class RequestTask extends AsyncTask<String, String, String> {
        String videoID;
        public RequestTask(String videoID){
            this.videoID =videoID;
        }
        @Override
        protected String doInBackground(String... uri) {
            try {
                URL url = new URL("http://media.example/app/API/video_like_api.php?action=VideoLike&videoId="
                        +videoID+"&email="+FirstActivity.user_ID);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                conn.getResponseCode();
                conn.disconnect();
            } catch (IOException e) {
            }

            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }


    /**
     * Grid cell for one suggestion: a thumbnail loaded through the shared Volley ImageLoader, and
     * its title.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private ImageLoader imageLoader;

        private final NetworkImageView imgItem;
        private final TextView tvItem;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageLoader = MySingleton.getInstance(getBaseContext()).getImageLoader();

            imgItem = (NetworkImageView) itemView.findViewById(R.id.imgItem);
            tvItem = (TextView) itemView.findViewById(R.id.tvItem);
        }
    }

    /**
     * The Header view holder which is shown at each section top
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTitle;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);

        }
    }

    /**
     * Section listing the suggested videos.
     */
    class SectionsPlayer extends StatelessSection {

        String title;

        /**
         * Uses section_more_header for the header and section_item for each suggestion.
         */
        public SectionsPlayer(String title) {
            super(R.layout.section_more_header, R.layout.section_item);
            this.title = title;
        }

        /**
         * The item count is read from PlayerJson's static list each time it is asked for.
         */
        @Override
        public int getContentItemsTotal() {
            return PlayerJson.suggestive_thumb_url.size();
        }


        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        /**
         * position is used as the index into PlayerJson's parallel suggestion lists of titles,
         * thumbnails, ids, modes and files.
         */
        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.tvItem.setText(PlayerJson.suggestive_title.get(position));

            itemHolder.imgItem.setImageUrl(PlayerJson.suggestive_thumb_url.get(position), itemHolder.imageLoader);
            itemHolder.imgItem.setScaleType(ImageView.ScaleType.FIT_XY);

            // A tap reports a play of 10 seconds or more for the video being left, then hands
            // youtube entries to PlayerActivity or plays the file here. nextPosition becomes the
            // tapped index, so the next button continues after it. Exceptions are swallowed and
            // the player stays paused.
            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (videoView.getCurrentPosition() / 1000 >= 10) {
                            if (nextPosition == -1) {
                                new RequestTaskPlayer(videoView.getCurrentPosition() / 1000, video_id).execute();
                            } else {
                                new RequestTaskPlayer(videoView.getCurrentPosition() / 1000, PlayerJson.suggestive_videoId.get(nextPosition)).execute();
                            }

                        }


                        paused = 1;
                        videoView.pause();

                        if (PlayerJson.suggestive_video_mode.get(position).equalsIgnoreCase("youtube")) {
                            Intent intent = new Intent(getBaseContext(), PlayerActivity.class);
                            intent.putExtra("videoId", PlayerJson.suggestive_videoId.get(position));
                            intent.putExtra("videoTitle", PlayerJson.suggestive_title.get(position));
                            intent.putExtra("videoDescription", PlayerJson.suggestive_description.get(position));
                            intent.putExtra("videoFile", PlayerJson.suggestive_row_file.get(position));
                            startActivity(intent);
                            finish();

                        } else {
                            // The old counter is cancelled before the new video loads; onPrepared
                            // starts another.
                            if(task !=null){
                                task.cancel(true);
                            }
                            videoView.pause();
                            videoProgress.setVisibility(View.VISIBLE);
                            Uri video = Uri.parse("http://media.example/app/VideoFiles/" + PlayerJson.suggestive_row_file.get(position));
                            videoView.setVideoURI(video);
                            videoView.start();
                            videoView.requestFocus();

                            videoTitle.setText(PlayerJson.suggestive_title.get(position));

                            videoDescription.setText(PlayerJson.suggestive_description.get(position));

                        }

                        nextPosition=position;
                        video_id = PlayerJson.suggestive_videoId.get(position);
                    } catch (Exception e) {
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        /**
         * The header text takes the theme's dark primary colour and the section's title.
         */
        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

            switch (MainActivity.select_theme){
                case 0:
                    headerHolder.tvTitle.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                    break;
                case 1:
                    headerHolder.tvTitle.setTextColor(getResources().getColor(R.color.greenColorPrimaryDark));

                    break;

                case 2:
                    headerHolder.tvTitle.setTextColor(getResources().getColor(R.color.redColorPrimaryDark));

                    break;

                case 3:
                    headerHolder.tvTitle.setTextColor(getResources().getColor(R.color.purpleColorPrimaryDark));

                    break;
            }


            headerHolder.tvTitle.setText(title);
        }
    }

}

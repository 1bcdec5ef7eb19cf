/*
 * Shows one label's screen. A Volley request fetches the label's featured data, and LabelJson
 * parses it into static fields that showJSON uses to fill the title, the view and video counts, an
 * auto-advancing thumbnail pager, and a two-column grid with one section per category. The
 * description comes from static arrays in LogInJson or HomeLabelMoreJson, chosen by the intent
 * extras. Tapping the favorite toggles it on the server when FirstActivity's static is_Login is
 * set. Otherwise a dialog offers Google or Facebook sign-in; on success it stores the user in
 * shared preferences and those statics, reports the login, then toggles the favorite.
 */
package torrerix.com.comedydangal.activity;

import static torrerix.com.comedydangal.activity.FirstActivity.is_Login;
import static torrerix.com.comedydangal.activity.FirstActivity.user_ID;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.viewpagerindicator.CirclePageIndicator;

import torrerix.com.comedydangal.MyBounceInterpolator;
import torrerix.com.comedydangal.R;
import torrerix.com.comedydangal.adapters.MySingleton;
import torrerix.com.comedydangal.adapters.SlidingImage_Adapter;
import torrerix.com.comedydangal.dataloaders.HomeLabelMoreJson;
import torrerix.com.comedydangal.dataloaders.LabelJson;
import torrerix.com.comedydangal.dataloaders.LogInJson;
import torrerix.com.comedydangal.fragments.MoreFragment;
import torrerix.com.comedydangal.libraries.SectionedRecyclerViewAdapter;
import torrerix.com.comedydangal.libraries.StatelessSection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LabelActivity extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code for the Google sign-in activity; onActivityResult sends any other code to
     * Facebook's callbackManager.
     */
    private int RC_SIGN_IN = 100;
    /**
     * Page index the auto-swipe moves to next; onPageSelected also writes it, so it follows
     * whatever page the pager reports as selected.
     */
    private int currentPage = 0;
    /**
     * Thumbnail count, set in init; when currentPage reaches it the auto-swipe wraps back to 0.
     */
    private int NUM_PAGES = 0;
    InterstitialAd mInterstitialAd;
    private SectionedRecyclerViewAdapter sectionAdapter;
    ProgressBar labelFeatureProgress, labelCatProgress;
    ExpandableTextView descText;
    RecyclerView recyclerView;
    private ViewPager mPager;
    ImageView searchButton, favorite, videoImage, viewImage;
    TextView videoViews, videoCount;
    ProgressBar loginProgress;
    private GoogleSignInOptions gso;
    private GoogleApiClient mGoogleApiClient;
    private SignInButton signInButton;
    ImageView facebook_Login;
    private CallbackManager callbackManager;
    Dialog loginDialog;
    View dialogView;
    Animation myAnim;
    private CirclePageIndicator indicator;
    /**
     * selectedlabel is the label id put into every request URL; isFromMore is only checked for
     * null, to pick which static array holds the description.
     */
    String selectedlabel, isFromMore;
    /**
     * Index into the description arrays; defaults to 1 when the extra is absent.
     */
    int selectedlabelPosition;
    /**
     * Whether the label is currently a favorite. It starts from the makeFav extra, becomes true
     * when the parsed reply reports a subscription, and flips on each successful RequestTask.
     */
    boolean isFav = false;
    /**
     * Created in init and cancelled in onDestroy so its ticks stop once the screen is gone.
     */
    private Timer swipeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // pick it up; a select_theme outside 0 to 3 leaves the manifest theme in place.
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
        setContentView(R.layout.activity_label);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow reaches onOptionsItemSelected as android.R.id.home and is handled like the
        // back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        isFromMore = intent.getStringExtra("fromMore");
        selectedlabel = intent.getStringExtra("selectedLabel");
        selectedlabelPosition = intent.getIntExtra("labelPosition", 1);
        isFav = intent.getBooleanExtra("makeFav", false);
        //Interstitial Ad
        mInterstitialAd = new InterstitialAd(LabelActivity.this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // The close callback is empty, so closing the interstitial just returns to this screen.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }
        });
        // layout1 holds the label's own content; the back stack listener below hides it while a
        // MoreFragment is shown.
        final RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.content_label1);
        layout1.setVisibility(View.VISIBLE);
        // getViews must run before any request is sent, because the response and error handlers
        // use the progress bars and views it looks up.
        getViews();
        Log.e("selectedlabel", selectedlabel);
        // Both branches send the same featured-video query. A logged-in user's email is attached;
        // otherwise the literal text null is sent. showJSON later reads the subscription flag from
        // the parsed reply.
        if (new FirstActivity().isNetworkAvailable(getBaseContext())) {
            try {
                if (is_Login) {
                    sendRequest("http://api.example/API/category_video_api.php?action=FeaturedVid&label_id=" + selectedlabel + "&featured=y&email=" + user_ID);
                    Log.w("url", "http://api.example/API/category_video_api.php?action=FeaturedVid&label_id=" + selectedlabel + "&featured=y&email=" + user_ID);
                } else {
                    sendRequest("http://api.example/API/category_video_api.php?action=FeaturedVid&label_id=" + selectedlabel + "&featured=y&email=null");
                }
            } catch (NullPointerException e) {
                // A NullPointerException here restarts the app at FirstActivity in a fresh,
                // cleared task and closes this screen, the same recovery used in setViews.
                Log.w("null point", e);
                Intent intent2 = new Intent(getBaseContext(), FirstActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent2);
                finish();
            } catch (Exception e) {
                Log.w("Exception", e);
            }
        } else {
            // Without network the spinners stop and a blocking alert offers Close or Retry.
            labelFeatureProgress.setVisibility(View.GONE);
            labelCatProgress.setVisibility(View.GONE);
            myalert("No internet connection. Check your connection and try again.");
        }
        // showJSON adds sections to this adapter, so it must exist by the time the response
        // listener runs.
        sectionAdapter = new SectionedRecyclerViewAdapter();
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Any back stack entry means a MoreFragment covers content_label2, so the label
                // content is hidden; popping the last one shows it again.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    layout1.setVisibility(View.GONE);
                } else {
                    layout1.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Shows the interstitial only once it has finished loading; otherwise the call does nothing
     * and no new load is started.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Starts the banner ad, shows both spinners until the data arrives, and caches the views used
     * elsewhere. It then calls setViews, which depends on these fields being set.
     */
    private void getViews() {
        //Banner Ad
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        labelFeatureProgress = (ProgressBar) findViewById(R.id.labelFeatPro);
        labelCatProgress = (ProgressBar) findViewById(R.id.labelCatPro);
        labelFeatureProgress.setVisibility(View.VISIBLE);
        labelCatProgress.setVisibility(View.VISIBLE);
        videoImage = (ImageView) findViewById(R.id.videoImage);
        viewImage = (ImageView) findViewById(R.id.viewImage);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerLabel);
        descText = (ExpandableTextView) findViewById(R.id.labelText);
        videoViews = (TextView) findViewById(R.id.videoViews);
        videoCount = (TextView) findViewById(R.id.videoCount);
        searchButton = (ImageView) findViewById(R.id.innerSearch);
        favorite = (ImageView) findViewById(R.id.favorite);
        mPager = (ViewPager) findViewById(R.id.pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        setViews();
    }

    private void setViews() {
        // Bounce animation played on the favorite icon whenever its state changes.
        myAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.bounce);
        myAnim.setDuration(1000);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.37, 10);
        myAnim.setInterpolator(interpolator);
        // The description is read by position from whichever static array the caller filled; if
        // that array is null, the app restarts at FirstActivity.
        try {
            if (isFromMore == null) {
                descText.setText(LogInJson.label_description[selectedlabelPosition]);
            } else {
                descText.setText(HomeLabelMoreJson.label_description[selectedlabelPosition]);
            }
        } catch (NullPointerException e) {
            Log.w("null point setviews", e);
            Intent intent2 = new Intent(getBaseContext(), FirstActivity.class);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent2);
            finish();
        }
        videoImage.setImageResource(R.drawable.videos);
        viewImage.setImageResource(R.drawable.views);
        // The favorite starts with the blank icon; setFavorite later replaces it with the themed
        // filled one.
        favorite.setImageResource(R.drawable.fav_blank);
        favorite.setVisibility(View.INVISIBLE);
        searchButton.setImageResource(R.drawable.search);
        // The indicator dot colour follows the same 0 to 3 theme index as setTheme.
        switch (MainActivity.select_theme) {
            case 0:
                indicator.setFillColor(getResources().getColor(R.color.colorPrimaryDark));
                break;
            case 1:
                indicator.setFillColor(getResources().getColor(R.color.greenColorPrimaryDark));
                break;
            case 2:
                indicator.setFillColor(getResources().getColor(R.color.redColorPrimaryDark));
                break;
            case 3:
                indicator.setFillColor(getResources().getColor(R.color.purpleColorPrimaryDark));
                break;
        }
        // Search opens SearchActivity scoped to this label by passing its id.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), SearchActivity.class);
                intent.putExtra("selectedLabel", selectedlabel);
                startActivity(intent);

            }
        });
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-in user toggles the favorite at once. Otherwise the login dialog opens,
                // and a successful login ends by running the same RequestTask through
                // RequestTaskLogin.
                if (is_Login) {
                    new RequestTask().execute();
                } else {
                    showLoginDialog();
                }
            }
        });

    }

    /**
     * Marks the favorite as set on screen: a bounce, then the filled icon for the current theme;
     * an unknown theme index keeps the previous image. It does not touch isFav, so callers set
     * that themselves.
     */
    private void setFavorite() {
        favorite.startAnimation(myAnim);
        switch (MainActivity.select_theme) {
            case 0:
                favorite.setImageResource(R.drawable.fav_buton_blue);
                break;
            case 1:
                favorite.setImageResource(R.drawable.fav_buton_green);
                break;
            case 2:
                favorite.setImageResource(R.drawable.fav_buton_red);
                break;
            case 3:
                favorite.setImageResource(R.drawable.fav_buton_purple);
                break;
        }
    }

    /**
     * Click handler for the two buttons inside the login dialog. Both rely on loginProgress and
     * the clients that showLoginDialog creates, so they only work after it has run.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gPlus:
                if (new FirstActivity().isNetworkAvailable(getBaseContext())) {
                    // The spinner is hidden again on failure; on success the whole dialog is
                    // dismissed.
                    loginProgress.setVisibility(View.VISIBLE);
                    signIn();
                } else
                    Toast.makeText(this, "No Network.", Toast.LENGTH_SHORT).show();
                break;
            case R.id.facebook:
                if (new FirstActivity().isNetworkAvailable(getBaseContext())) {
                    loginProgress.setVisibility(View.VISIBLE);
                    // A LoginButton is built in code only to start Facebook login with profile and
                    // email permissions through performClick. Its result returns through
                    // onActivityResult to the callback registered in showLoginDialog.
                    LoginButton loginfb = new LoginButton(this);
                    loginfb.setReadPermissions(Arrays.asList("public_profile", "email"));
                    try {
                        loginfb.performClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    Toast.makeText(this, "No Network.", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Each call inflates a fresh dialog view, builds a new Google client that asks for the email,
     * and registers a new Facebook callback before showing the dialog.
     */
    private void showLoginDialog() {
        dialogView = getLayoutInflater().inflate(R.layout.login_dialog, null);
        signInButton = (SignInButton) dialogView.findViewById(R.id.gPlus);
        facebook_Login = (ImageView) dialogView.findViewById(R.id.facebook);
        loginProgress = (ProgressBar) dialogView.findViewById(R.id.progressBar3);
        loginProgress.setVisibility(View.GONE);
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        signInButton.setSize(SignInButton.SIZE_WIDE);
        signInButton.setScopes(gso.getScopeArray());
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        signInButton.setOnClickListener(this);

        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // On Facebook success a Graph me request fetches the profile; of the
                        // requested fields, only name and email are used.
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        // getString throws JSONException when a key is missing,
                                        // which leads to the failure branch with the spinner
                                        // hidden and the dialog left open.
                                        JSONObject json = response.getJSONObject();
                                        try {
                                            String name = json.getString("name");
                                            final String email = json.getString("email");
                                            // Stores the same login keys as the Google path,
                                            // except the image. It also updates FirstActivity's
                                            // statics so the rest of the app sees the user as
                                            // logged in at once.
                                            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putBoolean("IS_LOGIN", true);
                                            editor.putString("USER_NAME", json.getString("name"));
                                            editor.putString("USER_ID", email);
                                            editor.apply();
                                            user_ID = email;
                                            is_Login = true;
                                            loginDialog.dismiss();
                                            Toast.makeText(LabelActivity.this, "Login Successful", Toast.LENGTH_LONG).show();
                                            // Reports the login to the server; on success it
                                            // chains into RequestTask to toggle the favorite.
                                            new RequestTaskLogin("facebook", name).execute();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            loginProgress.setVisibility(View.GONE);
                                            Toast.makeText(LabelActivity.this, "Login failed", Toast.LENGTH_LONG).show();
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
                        loginProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Login failed", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onError(FacebookException error) {
                        loginProgress.setVisibility(View.GONE);
                    }
                });
        facebook_Login.setOnClickListener(this);
        showDialog();
    }

    /**
     * Wraps dialogView in a title-less dialog with a transparent window so only the inflated
     * layout is visible; loginDialog is kept so the login handlers can dismiss it.
     */
    private void showDialog() {
        loginDialog = new Dialog(this);
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        loginDialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        loginDialog.show();
    }

    private void signIn() {
        // The result returns to onActivityResult with RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google results are matched by request code; everything else goes to Facebook's
        // callbackManager, which dispatches to the registered FacebookCallback.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // Saves IS_LOGIN, USER_NAME and USER_ID, plus USER_IMAGE only when the account has a
        // photo. It then mirrors this in FirstActivity's statics before reporting the login.
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putBoolean("IS_LOGIN", true);
            editor.putString("USER_NAME", acct.getDisplayName());
            editor.putString("USER_ID", acct.getEmail());
            if (acct.getPhotoUrl() != null)
                editor.putString("USER_IMAGE", acct.getPhotoUrl().toString());
            editor.apply();
            user_ID = acct.getEmail();
            is_Login = true;
            loginDialog.dismiss();
            Toast.makeText(this, "Login Successful", Toast.LENGTH_LONG).show();
            // gmail is the social_name sent to the server for Google sign-ins; the Facebook path
            // sends facebook.
            new RequestTaskLogin("gmail", acct.getDisplayName()).execute();
        } else {
            // On failure the dialog stays open so the user can try again.
            loginProgress.setVisibility(View.GONE);
            Toast.makeText(this, "Login Failed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Shows a non-cancelable alert. Close goes back; Retry repeats the featured request when the
     * network is up, or shows this same alert again when it is not.
     */
    public void myalert(String message) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDiagCustom);
        alertDialogBuilder.setTitle(R.string.app_name);
        alertDialogBuilder.setMessage(message)
                .setCancelable(false)
                .setIcon(R.mipmap.icon100)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // onBackPressed pops a stacked MoreFragment if there is one, otherwise it
                        // finishes the screen.
                        onBackPressed();
                    }
                }).setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (new FirstActivity().isNetworkAvailable(getBaseContext())) {
                            // Spinners are shown again because the earlier failure hid them.
                            labelFeatureProgress.setVisibility(View.VISIBLE);
                            labelCatProgress.setVisibility(View.VISIBLE);
                            try {
                                if (is_Login) {
                                    sendRequest("http://api.example/API/category_video_api.php?action=FeaturedVid&label_id=" + selectedlabel + "&featured=y&email=" + user_ID);
                                } else {
                                    sendRequest("http://api.example/API/category_video_api.php?action=FeaturedVid&label_id=" + selectedlabel + "&featured=y&email=null");
                                }
                            } catch (java.lang.NullPointerException n) {
                                // Same restart as in onCreate, though only the CLEAR_TASK flag is
                                // set here.
                                Intent intent2 = new Intent(getBaseContext(), FirstActivity.class);
                                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent2);
                                finish();
                            }

                        } else {
                            myalert("No internet connection. Check your connection and try again.");
                        }

                    }

                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Queues a GET on the shared Volley queue. A reply goes to showJSON; any Volley error stops
     * the spinners and opens the retry alert.
     */
    public void sendRequest(String JSON_URL) {
        StringRequest stringRequest = new StringRequest(JSON_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        labelFeatureProgress.setVisibility(View.GONE);
                        labelCatProgress.setVisibility(View.GONE);
                        myalert("Network is not responding. Try again.");

                    }
                });

        RequestQueue requestQueue = MySingleton.getInstance(getBaseContext()).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Parses the reply into LabelJson's static fields and, on success, fills the header, pager,
     * favorite state and section grid from them. A parse failure only stops the spinners and shows
     * a toast. The interstitial is tried in both cases.
     */
    private void showJSON(String json) {
        LabelJson pj = new LabelJson(json);
        boolean isFetched = pj.parseJSON();
        if (isFetched) {
            setTitle();
            videoViews.setText(LabelJson.labelView);
            videoCount.setText(LabelJson.labelVideoCount);
            labelFeatureProgress.setVisibility(View.GONE);
            labelCatProgress.setVisibility(View.GONE);
            init();
            // A subscription flag of "1" means the label is already a favorite, so the filled icon
            // is shown and the next tap removes it.
            if (LabelJson.isSubscribed.equals("1")) {
                isFav = true;
                setFavorite();
            }
            // One section per parsed category; index 9 of a category holds its header title, and i
            // is kept so the section can read its own rows later.
            for (int i = 0; i < LabelJson.jsonCatLength; i++) {
                sectionAdapter.addSection(new Sections(LabelJson.category.get(i).get(9).get(0), i));
            }
            // Two columns: headers take a full row and items fill one cell each, so a section of 3
            // items lays out as a header row, a row of 2 and a row of 1.
            GridLayoutManager glm = new GridLayoutManager(getBaseContext(), 2);
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // view type 0 (section header) spans both columns
                    switch (sectionAdapter.getSectionItemViewType(position)) {
                        case 0:
                            return 2;
                        default:
                            return 1;
                    }
                }
            });
            recyclerView.setLayoutManager(glm);
            recyclerView.setAdapter(sectionAdapter);
        } else {
            labelFeatureProgress.setVisibility(View.GONE);
            labelCatProgress.setVisibility(View.GONE);
            Toast.makeText(this, "Network Error! Try again.", Toast.LENGTH_SHORT).show();
        }
        showInterstitial();
    }

    /**
     * Feeds the thumbnail pager, sizes the indicator dots in dp, and starts an auto-swipe that
     * ticks every 2 seconds after a 3 second delay.
     */
    private void init() {
        mPager.setAdapter(new SlidingImage_Adapter(getBaseContext(), 1));
        indicator.setViewPager(mPager);
        final float density = getResources().getDisplayMetrics().density;
        // A radius of 4 dp in pixels; with density 2.0 this is 8 px.
        indicator.setRadius(4 * density);
        NUM_PAGES = LabelJson.label_thumbnail.length;
        // Auto start of viewpager
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // The wrap check comes before the move, so setCurrentItem never receives NUM_PAGES
                // itself, which is one past the last page.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        // Timer runs on its own thread, so each tick posts Update to the Handler created in this
        // method, on the thread that called init, to change the pager there.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 2000);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Lets manual swipes set where the auto-swipe continues from.
                currentPage = position;

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });

    }

    /**
     * The action bar title comes from the parsed label name.
     */
    private void setTitle() {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(LabelJson.labelName);
    }

    @Override
    protected void onResume() {
        // Reapplies the stored name whenever the screen returns to the foreground; any exception,
        // including one from super.onResume, is only printed.
        try {
            super.onResume();
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(LabelJson.labelName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // swipeTimer stays null until a reply has been parsed; cancelling stops ticks that would
        // otherwise keep posting to this screen's pager.
        if (swipeTimer != null)
            swipeTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A stacked MoreFragment is popped first and the label title restored. Only with an empty
        // back stack does the screen close, clearing the shared static label name on the way.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(LabelJson.labelName);
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
            LabelJson.labelName = "";
            finish();
        }
    }

    /**
     * Reports a completed social login to the server off the main thread. On success it starts
     * RequestTask, so the favorite tap that opened the login still takes effect.
     */
    public class RequestTaskLogin extends AsyncTask<String, String, String> {
        String social, name;

        public RequestTaskLogin(String social, String name) {
            this.social = social;
            this.name = name;
        }

        @Override
        protected String doInBackground(String... uri) {
            String responseString;
            HttpURLConnection conn;
            try {
                // The name is URL-encoded, which turns its spaces into +; the replace below then
                // affects spaces left in the other parts, such as the email.
                String urlString = "http://api.example/API/user_login.php?action=l0ginStatus&deviceID=1&social_name=" + social + "&name=" + URLEncoder.encode(String.valueOf(name), "UTF-8") + "&email=" + user_ID;
                URL url = new URL(urlString.replace(" ", "%20"));
                conn = (HttpURLConnection) url.openConnection();
                // Only the status code is checked and the body is never read: 200 gives Passed,
                // any other code gives FAILED, and an IOException gives null, which onPostExecute
                // treats as failure.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    responseString = "Passed";
                } else {
                    responseString = "FAILED";
                }
                conn.disconnect();
            } catch (IOException e) {
                responseString = null;
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ("Passed".equalsIgnoreCase(result)) {
                new RequestTask().execute();
            } else {
                Toast.makeText(getBaseContext(), "Failed! try again.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Sends the favorite request for this label and user, then flips the icon and isFav locally.
     * The same URL is used for adding and removing, so isFav alone decides which way the icon
     * turns.
     */
    class RequestTask extends AsyncTask<String, String, String> {
        protected RequestTask() {
        }

        @Override
        protected String doInBackground(String... uri) {
            String responseString;
            HttpURLConnection conn;
            try {
                URL url = new URL("http://api.example/API/label_fev_api.php?action=LabelFev&email=" + user_ID + "&label_id=" + selectedlabel);
                conn = (HttpURLConnection) url.openConnection();
                // As in RequestTaskLogin, status 200 is the only success signal.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    responseString = "Passed";
                } else {
                    responseString = "FAILED";
                }
                conn.disconnect();
            } catch (IOException e) {
                responseString = null;
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ("Passed".equalsIgnoreCase(result)) {
                // Removing shows the blank icon; adding goes through setFavorite for the themed
                // icon.
                if (isFav) {
                    favorite.startAnimation(myAnim);
                    favorite.setImageResource(R.drawable.fav_blank);
                    isFav = false;
                } else {
                    setFavorite();
                    isFav = true;
                }
            } else {
                // Any failure, including a null result, leaves isFav and the icon unchanged.
                Toast.makeText(getBaseContext(), "Failed! try again.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * One grid section per category. The header shows the category title and a more button. Each
     * item reads LabelJson.category at index cat, whose inner lists are indexed first by field and
     * then by item position.
     */
    class Sections extends StatelessSection {

        String title;
        int cat;

        public Sections(String title, int cat) {
            super(R.layout.section_header, R.layout.section_item);
            this.title = title;
            this.cat = cat;
        }

        @Override
        public int getContentItemsTotal() {
            // Every other field list read in onBindItemViewHolder must have at least as many
            // entries as this image list.
            return LabelJson.category.get(cat).get(5).size(); // number of items of this section
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // bind your view here
            itemHolder.tvItem.setText(LabelJson.category.get(cat).get(2).get(position));
            // NetworkImageView loads the URL through the shared ImageLoader kept in the holder.
            itemHolder.imgItem.setImageUrl(LabelJson.category.get(cat).get(5).get(position), itemHolder.imageLoader);
            itemHolder.imgItem.setScaleType(ImageView.ScaleType.FIT_XY);
            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Rows whose type at index 7 is youtube, in any letter case, open
                    // PlayerActivity; every other type opens CustomPlayerActivitty.
                    if (LabelJson.category.get(cat).get(7).get(position).equalsIgnoreCase("youtube"))
                        intent = new Intent(getBaseContext(), PlayerActivity.class);
                    else
                        intent = new Intent(getBaseContext(), CustomPlayerActivitty.class);
                    // Passes index 8 as videoId, 2 as the title, 6 as the description and 3 as
                    // videoFile for the tapped position.
                    intent.putExtra("videoId", LabelJson.category.get(cat).get(8).get(position));
                    intent.putExtra("videoTitle", LabelJson.category.get(cat).get(2).get(position));
                    intent.putExtra("videoDescription", LabelJson.category.get(cat).get(6).get(position));
                    intent.putExtra("videoFile", LabelJson.category.get(cat).get(3).get(position));

                    startActivity(intent);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

            // Title colour and more-button background follow the theme index; other values keep
            // the layout defaults.
            switch (MainActivity.select_theme) {
                case 0:
                    headerHolder.tvTitle.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    headerHolder.btnMore.setBackgroundResource(R.drawable.selector_btn);
                    break;
                case 1:
                    headerHolder.tvTitle.setTextColor(getResources().getColor(R.color.greenColorPrimaryDark));
                    headerHolder.btnMore.setBackgroundResource(R.drawable.selector_btn_green);
                    break;
                case 2:
                    headerHolder.tvTitle.setTextColor(getResources().getColor(R.color.redColorPrimaryDark));
                    headerHolder.btnMore.setBackgroundResource(R.drawable.selector_btn_red);
                    break;
                case 3:
                    headerHolder.tvTitle.setTextColor(getResources().getColor(R.color.purpleColorPrimaryDark));
                    headerHolder.btnMore.setBackgroundResource(R.drawable.selector_btn_purple);
                    break;
            }
            // bind your header view here
            headerHolder.tvTitle.setText(title);
            headerHolder.btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds a MoreFragment for this category and label over content_label2 and puts
                    // it on the back stack. The listener in onCreate then hides the label content
                    // until the fragment is popped.
                    MoreFragment moreFragment = MoreFragment.newInstance(cat, 1, selectedlabel, "");
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.content_label2, moreFragment).addToBackStack(null);
                    transaction.commit();
                }
            });
        }

    }

    /**
     * Holds one grid cell; rootView takes the click that opens the player.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private NetworkImageView imgItem;
        private TextView tvItem;
        private ImageLoader imageLoader;

        public ItemViewHolder(View view) {
            super(view);

            rootView = view;
            // The image loader comes from the app-wide singleton, so every cell uses the same
            // loader.
            imageLoader = MySingleton.getInstance(getBaseContext()).getImageLoader();
            imgItem = (NetworkImageView) view.findViewById(R.id.imgItem);
            tvItem = (TextView) view.findViewById(R.id.tvItem);
        }

    }

    /**
     * Holds a section header's title and more button.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTitle;
        private final Button btnMore;

        public HeaderViewHolder(View view) {
            super(view);

            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            btnMore = (Button) view.findViewById(R.id.btnMore);
        }

    }
}

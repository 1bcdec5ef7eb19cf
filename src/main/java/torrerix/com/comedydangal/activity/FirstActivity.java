/*
 * Launch screen that either opens a video from an incoming link or runs the app's startup chain.
 * For a link, it waits two seconds and hands the parsed video id and file to a player screen.
 * Otherwise it restores the saved login and theme, checks Google Play Services, and a second later
 * loads or fetches the GCM token on a background task. It then requests the category list, sorts
 * the tabs, sends a login-status request carrying the token, and on success opens MainActivity.
 * Failures show a blocking dialog whose Retry starts again from the category request, or from the
 * player launch on the link path.
 */
package torrerix.com.comedydangal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import torrerix.com.comedydangal.R;
import torrerix.com.comedydangal.adapters.MySingleton;
import torrerix.com.comedydangal.dataloaders.LogInJson;
import torrerix.com.comedydangal.dataloaders.TabJson;
import torrerix.com.comedydangal.gcm.GCMRegistrationIntentService;

import java.io.IOException;

public class FirstActivity extends Activity {

    /**
     * Static, so the values loaded from "IS_LOGIN" and "USER_ID" are shared by every instance and
     * are refreshed each time onCreate runs.
     */
    public static boolean is_Login = false;
    public static String user_ID;
    Intent intent;
    SharedPreferences sharedPreferences;
    /**
     * Stays null until RequestTaskToken has run, and is then read when showJSON builds the
     * login-status URL.
     */
    String token = null;
    /**
     * videoId and play_file are set only when the incoming link splits into both parts; they are
     * never set on the normal startup path.
     */
    String videoId;
    String play_file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Missing keys fall back to not logged in, a null user id and theme 0.
        is_Login = sharedPreferences.getBoolean("IS_LOGIN", false);
        user_ID = sharedPreferences.getString("USER_ID", null);
        MainActivity.select_theme = sharedPreferences.getInt("THEME", 0);

        // An absent key reads as true and is then written as false, so after onCreate both
        // "downloaded" and "downloadedPolicy" hold false.
        if (sharedPreferences.getBoolean("downloaded", true)) {
            editor.putBoolean("downloaded", false);
            editor.apply();
        }
        if (sharedPreferences.getBoolean("downloadedPolicy", true)) {
            editor.putBoolean("downloadedPolicy", false);
            editor.apply();
        }

        // Shared links carry "<videoId>/<file>" after the "=" sign
        if(getIntent().getData() != null){
            Uri data = getIntent().getData();
            // Example: a link ending in "?v=abc/clip.mp4" splits on "=" into ["…?v",
            // "abc/clip.mp4"]; the second part splits on "/" into videoId "abc" and play_file
            // "clip.mp4". Only the text between the first and second "=" is used.
            String[] id = data.toString().split("=");
            if (id.length > 1) {
                id = id[1].split("/");
                if (id.length > 1) {
                    videoId = id[0];
                    play_file = id[1];
                }
            }
        }

        // The link path skips the Play Services check, the token task and both API requests.
        if(videoId != null){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if(isNetworkAvailable(getBaseContext())){
                        // A file name with a dot, such as "clip.mp4", opens CustomPlayerActivitty;
                        // one without, such as "abc123", opens PlayerActivity.
                        if(play_file.contains(".")){
                            intent = new Intent(getBaseContext(),
                                    CustomPlayerActivitty.class);
                        }else{
                            intent = new Intent(getBaseContext(),
                                    PlayerActivity.class);
                        }
                        intent.putExtra("videoId", videoId);
                        intent.putExtra("videoFile", play_file);
                        intent.putExtra("fromLink", "fromLink");
                        startActivity(intent);
                        // Finishing removes this screen, so pressing back from the player does not
                        // return to it.
                        finish();
                    }else {
                        myalertMessage("No Internet Found ! Check Your Connection.");
                    }
                }
            }, 2000);
        }else {
            // The check decides only whether the registration service starts or a message is
            // shown; in every case the token task is still scheduled below.
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
            if (resultCode != ConnectionResult.SUCCESS) {
                if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                    Toast.makeText(getApplicationContext(), "Google Play Service is not install/enabled in this device!", Toast.LENGTH_LONG).show();
                    GooglePlayServicesUtil.showErrorNotification(resultCode, getApplicationContext());
                } else {
                    Toast.makeText(getApplicationContext(), "This device does not support for Google Play Service!", Toast.LENGTH_LONG).show();
                }
            } else {
                startService(new Intent(this, GCMRegistrationIntentService.class));
            }




            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // Runs one second after onCreate; the token lookup and the network requests
                    // that follow it happen only after this delay.
                    new RequestTaskToken().execute();
                }
            }, 1000);
        }


    }

    /**
     * requestType chooses the parser in showJSON: 1 for the category list and 0 for login status.
     * Any Volley error goes to myalert, whose Retry restarts from the category request.
     */
    public void sendRequest(String JSON_URL, final int requestType) {
        StringRequest stringRequest = new StringRequest(JSON_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showJSON(response, requestType);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                myalert("Network is not responding! Please check your connection.");
            }
        });
        RequestQueue requestQueue = MySingleton.getInstance(getBaseContext()).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Startup order is type 1 (tabs) first, then type 0 (login); only a successful login parse
     * opens MainActivity.
     */
    private void showJSON(String json, int requestType) {
        switch (requestType) {
            case 0:
                LogInJson pj = new LogInJson(json);
                boolean isDataFetched = pj.parseJSON();
                if (isDataFetched) {
                    startActivity(new Intent(getBaseContext(), MainActivity.class));
                    finish();
                } else {
                    myalert("Network error! Please try again..");
                }
                break;
            case 1:
                TabJson tabJson = new TabJson(json);
                boolean isFetched = tabJson.parseJson();
                if (isFetched) {

                    // Sort the tabs by their "order" value
                    for (int i = 0; i < TabJson.tabName.length; i++) {
                        for (int j = i + 1; j < TabJson.tabName.length; j++) {
                            if (Integer.parseInt(TabJson.order[i]) > Integer.parseInt(TabJson.order[j])) {
                                String id = TabJson.id[i];
                                String name = TabJson.tabName[i];
                                TabJson.id[i] = TabJson.id[j];
                                TabJson.tabName[i] = TabJson.tabName[j];
                                TabJson.id[j] = id;
                                TabJson.tabName[j]=name;
                                String order = TabJson.order[i];
                                TabJson.order[i] = TabJson.order[j];
                                TabJson.order[j] = order;
                            }
                        }
                    }


                    // deviceID carries the token from RequestTaskToken, or "not found" if the
                    // fetch threw. Concatenating the null literals puts the text "null" into the
                    // query.
                    String url = "http://media-api.example/kannadadhamaka/API/user_login.php?" +
                            "action="+"l0ginStatus"+
                            "&deviceID="+token+
                            "&social_name="+null+
                            "&name="+null+
                            "&email="+null;
                    sendRequest(url, 0);
                } else {
                    myalert("Network error! Please try again..");
                }
                break;
        }
    }

    /**
     * Non-cancelable dialog. Exit finishes the activity, and Retry reissues the category request
     * whatever request failed, so the whole tab-then-login chain runs again. While still offline
     * it opens another copy of this dialog.
     */
    public void myalert(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDiagCustom);
        alertDialogBuilder.setTitle(R.string.app_name);
        alertDialogBuilder.setMessage(message).setCancelable(false).setIcon(R.mipmap.icon100).setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        }).setNegativeButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (isNetworkAvailable(FirstActivity.this)) {
                    String url = "http://media-api.example/kannadadhamaka/API/main_menu_api.php?" +
                            "action=" + "categoryList";
                    sendRequest(url, 1);

                } else {
                    myalert("No Internet Found ! Check Your Connection.");
                }
                // Dismisses this dialog once the retry is sent or the next dialog is shown.
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show alert
        alertDialog.show();
    }

    /**
     * Link-path version of myalert: Retry repeats the player launch with the same videoId and
     * play_file. It is reached only from the link branch, where play_file has been set.
     */
    public void myalertMessage(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDiagCustom);
        alertDialogBuilder.setTitle(R.string.app_name);
        alertDialogBuilder.setMessage(message).setCancelable(false).setIcon(R.mipmap.icon100).setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        }).setNegativeButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (isNetworkAvailable(FirstActivity.this)) {
                    if (play_file.contains(".")) {
                        intent = new Intent(getBaseContext(),
                                CustomPlayerActivitty.class);
                    } else {
                        intent = new Intent(getBaseContext(),
                                PlayerActivity.class);
                    }
                    intent.putExtra("videoId", videoId);
                    intent.putExtra("videoFile", play_file);
                    intent.putExtra("fromLink", "fromLink");
                    startActivity(intent);
                    finish();

                } else {
                    myalertMessage("No Internet Found ! Check Your Connection.");
                }
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show alert
        alertDialog.show();
    }

    /**
     * Returns true only when an active network exists and reports connected. With no active
     * network, getActiveNetworkInfo gives null and the method returns false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * doInBackground fills the token field off the UI thread, and onPostExecute then starts the
     * category request on the UI thread, so the token is ready before showJSON uses it.
     */
    public class RequestTaskToken extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... uri) {
            try {
                token = sharedPreferences.getString("GCMTOKEN", "not found");
                // "not found" is the default for a missing "GCMTOKEN" key and marks that no token
                // is cached yet.
                if (token.equalsIgnoreCase("not found")) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    InstanceID instanceID = InstanceID.getInstance(getBaseContext());
                    // getToken is a blocking network call, which is why it runs inside the
                    // background task.
                    token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                    editor.putString("GCMTOKEN", token);
                    editor.apply();
                }
            } catch (IOException e) {
                // On failure no token is saved, so the next launch tries again; startup still
                // continues in onPostExecute with token left at "not found".
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Checks connectivity before requesting so that an offline device gets the Retry
            // dialog rather than a Volley error.
            if (isNetworkAvailable(FirstActivity.this)) {
                String url = "http://media-api.example/kannadadhamaka/API/main_menu_api.php?" +
                        "action=" + "categoryList";
                sendRequest(url, 1);

            } else {
                myalert("No Internet Found ! Check Your Connection.");
            }


        }


    }


}

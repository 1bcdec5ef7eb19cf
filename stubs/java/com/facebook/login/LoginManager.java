// Stand-in for the Facebook SDK (com.facebook.login) for this project.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

/**
 * Facebook login without Facebook. LoginButton starts a "login screen" intent (ACTION_LOGIN,
 * request code REQUEST_CODE_LOGIN; no real activity exists for it). Whoever answers that
 * screen sets the result:
 * <ul>
 * <li>RESULT_OK with EXTRA_NAME and/or EXTRA_EMAIL: onSuccess; the "me" GraphRequest then
 *     answers with that name and email;</li>
 * <li>EXTRA_ERROR (any result code): onError with that message;</li>
 * <li>RESULT_CANCELED, no data, or neither name nor email: onCancel.</li>
 * </ul>
 */
public final class LoginManager {

    /** Action of the login screen intent. */
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    /** Request code the login screen is started with (fits FragmentActivity's 16 bits). */
    public static final int REQUEST_CODE_LOGIN = 0xFB00;
    /** Login intent extra (ArrayList of String): the read permissions asked for. */
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.EXTRA_PERMISSIONS";
    /** Result extra (String): the user's name. */
    public static final String EXTRA_NAME = "com.facebook.login.EXTRA_NAME";
    /** Result extra (String): the user's email. */
    public static final String EXTRA_EMAIL = "com.facebook.login.EXTRA_EMAIL";
    /** Result extra (String): an error message; makes the login fail with onError. */
    public static final String EXTRA_ERROR = "com.facebook.login.EXTRA_ERROR";

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager,
                                 final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("CallbackManager must come from CallbackManager.Factory.create()");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE_LOGIN,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        deliver(resultCode, data, callback);
                    }
                });
    }

    /** Starts the login screen for a result from the given activity. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.setPackage(activity.getPackageName());
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, permissions == null
                ? new ArrayList<String>() : new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    private static void deliver(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (callback == null) {
            return;
        }
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            callback.onError(new FacebookException(error));
            return;
        }
        String name = data == null ? null : data.getStringExtra(EXTRA_NAME);
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (resultCode != Activity.RESULT_OK || (TextUtils.isEmpty(name) && TextUtils.isEmpty(email))) {
            callback.onCancel();
            return;
        }
        callback.onSuccess(new LoginResult(
                new AccessToken(UUID.randomUUID().toString(), emptyToNull(name), emptyToNull(email))));
    }

    private static String emptyToNull(String s) {
        return TextUtils.isEmpty(s) ? null : s;
    }
}

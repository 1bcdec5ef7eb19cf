// Stand-in for the Facebook SDK (com.facebook.login.widget) for this project.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.FacebookException;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A button that, when clicked, starts the login screen (see LoginManager) for a result
 * from the Activity its context belongs to.
 */
public class LoginButton extends Button {

    private List<String> readPermissions = new ArrayList<String>();

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Facebook");
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions == null
                ? new ArrayList<String>() : new ArrayList<String>(permissions);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        Activity activity = findActivity(getContext());
        if (activity == null) {
            throw new FacebookException("LoginButton needs a context that belongs to an Activity");
        }
        // Every click starts a login in this stub, unlike the Facebook SDK's button, which offers
        // to log out when already logged in.
        LoginManager.getInstance().logInWithReadPermissions(activity, readPermissions);
        return true;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

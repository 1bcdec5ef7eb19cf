// Stand-in for the Facebook SDK (com.facebook) for this project.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** The CallbackManager made by CallbackManager.Factory: one callback per request code. */
public final class CallbackManagerImpl implements CallbackManager {

    /** Handles the result of one request code. */
    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

    CallbackManagerImpl() {
    }

    /** Replaces any callback already registered for requestCode. */
    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }
}

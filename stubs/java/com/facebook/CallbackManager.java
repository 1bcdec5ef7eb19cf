// Stand-in for the Facebook SDK (com.facebook) for this project.
package com.facebook;

import android.content.Intent;

/** Routes activity results to the callbacks registered with it (e.g. by LoginManager). */
public interface CallbackManager {

    /** Returns true when a callback registered for requestCode took the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}

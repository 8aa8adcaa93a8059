// Stand-in for the Facebook SDK's CallbackManager: the stand-in LoginManager answers its callback
// directly, so no activity result is routed through here.
package com.facebook;

import android.content.Intent;

public final class CallbackManager {
    public static final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private CallbackManager() {
    }

    /** Returns false: no result here is a Facebook login's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}

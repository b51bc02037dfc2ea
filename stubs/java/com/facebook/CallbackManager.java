// Stand-in for the Facebook Android SDK's CallbackManager: the stand-in login finishes without an activity round trip, so no activity result is ever its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false, where the SDK accepts its own results.
                    return false;
                }
            };
        }
    }
}

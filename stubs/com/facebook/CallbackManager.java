// STAND-IN for the Facebook SDK (com.facebook:facebook-android-sdk): CallbackManager.
package com.facebook;

import android.content.Intent;

/**
 * In the stand-in, login and share answer from their own dialog, so no activity result ever
 * belongs to the SDK: onActivityResult always returns false.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}

/*
 * Stores one Firebase token string in the private preferences file named by FILE_NAME (mode 0 is
 * Context.MODE_PRIVATE). The constructor opens the file and creates one editor, and
 * setFirebaseToken writes through that editor with a commit that blocks until done.
 */
package com.gh.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p>Firebase token</p>
 */
public class FirebaseTokenSharedPreferences {
    private String FILE_NAME = "gh_firebase_token_sp";
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;
    public static final String FIREBASE_TOKEN = "firebaseToken";

    public FirebaseTokenSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, 0);
        editor = mSharedPreferences.edit();
    }

    public void setFirebaseToken(String firebaseToken) {
        editor.putString(FIREBASE_TOKEN, firebaseToken);
        editor.commit();
    }

    public String getFirebaseToken() {
        // Returns null until a token is stored; passing null to setFirebaseToken removes the key,
        // so this returns null again.
        return mSharedPreferences.getString(FIREBASE_TOKEN, null);
    }
}

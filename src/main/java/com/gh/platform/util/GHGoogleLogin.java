package com.gh.platform.util;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/** Google sign-in for the login screens; the signed-in account goes to the listener, a cancel nowhere. */
public class GHGoogleLogin {
    private final Activity activity;
    private GoogleLoginUserListener listener;

    public GHGoogleLogin(Activity activity) {
        this.activity = activity;
    }

    public void setGoogleLoginUserListener(GoogleLoginUserListener listener) {
        this.listener = listener;
    }

    public void signIn() {
        GoogleSignIn.signIn(activity, account -> {
            if (account != null && listener != null) {
                listener.onGoogleLoginUser(account);
            }
        });
    }

    /** The sign-in answers through its own callback, so no activity result is its own. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public interface GoogleLoginUserListener {
        void onGoogleLoginUser(GoogleSignInAccount account);
    }
}

package com.gh.platform.util;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

/**
 * Google sign-in for the login screens: signIn() starts the sign-in client's intent for a result,
 * and the screens hand their activity results to onActivityResult. The signed-in account goes to
 * the listener; a cancel or a failure goes nowhere.
 */
public class GHGoogleLogin {
    private static final int REQUEST_GOOGLE_SIGN_IN = 9001;
    private final Activity activity;
    private final GoogleSignInClient signInClient;
    private GoogleLoginUserListener listener;

    public GHGoogleLogin(Activity activity) {
        this.activity = activity;
        signInClient = GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());
    }

    public void setGoogleLoginUserListener(GoogleLoginUserListener listener) {
        this.listener = listener;
    }

    public void signIn() {
        activity.startActivityForResult(signInClient.getSignInIntent(), REQUEST_GOOGLE_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GOOGLE_SIGN_IN) {
            return;
        }
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            if (listener != null) {
                listener.onGoogleLoginUser(account);
            }
        } catch (ApiException e) {
            GHLog.log("google sign-in failed code:" + e.getStatusCode());
        }
    }

    public interface GoogleLoginUserListener {
        void onGoogleLoginUser(GoogleSignInAccount account);
    }
}

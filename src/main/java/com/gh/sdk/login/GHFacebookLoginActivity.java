package com.gh.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gh.platform.login.GHFacebookLogin;

/**
 * The Facebook login the login screens start by name (request 3000): logs in through
 * GHFacebookLogin and returns RESULT_OK with the Facebook user id as extra "userId". Back after a
 * cancel or an error returns RESULT_CANCELED.
 */
public class GHFacebookLoginActivity extends Activity {
    private GHFacebookLogin facebookLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        facebookLogin = new GHFacebookLogin(this);
        facebookLogin.loginFacebbok(new GHFacebookLogin.LoginFacebookLitener() {
            @Override
            public void onFacebook(String userId) {
                setResult(RESULT_OK, new Intent().putExtra("userId", userId));
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        facebookLogin.onActivityResult(requestCode, resultCode, data);
    }
}

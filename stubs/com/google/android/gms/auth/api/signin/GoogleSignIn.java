// STAND-IN for Google Play services (play-services-auth): auth.api.signin.GoogleSignIn.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Google sign-in without Play services: the client's sign-in intent opens SignInHubActivity, which
 * asks in a plain dialog for the account the service would return and gives it back as the
 * activity result; getSignedInAccountFromIntent reads that result.
 */
public final class GoogleSignIn {
    /** The status code of a sign-in the user cancelled (GoogleSignInStatusCodes.SIGN_IN_CANCELLED). */
    static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** The account of a sign-in result; a cancelled sign-in (no account in it) fails with ApiException. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        GoogleSignInAccount account = id == null ? null : new GoogleSignInAccount(id, data.getStringExtra("email"));
        return new Task<GoogleSignInAccount>() {
            @Override
            public <X extends Throwable> GoogleSignInAccount getResult(Class<X> type) throws X {
                if (account != null) {
                    return account;
                }
                ApiException e = new ApiException(SIGN_IN_CANCELLED);
                if (type.isInstance(e)) {
                    throw type.cast(e);
                }
                throw new IllegalStateException(e);
            }
        };
    }
}

// STAND-IN for Google Play services (play-services-auth): auth.api.signin.GoogleSignIn.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Google sign-in without Play services: asks in a plain dialog for the account id and email the
 * service would return. OK with an id gives the account, Cancel (or back, or no id) gives null.
 */
public final class GoogleSignIn {

    public interface SignInListener {
        /** account is null when the user cancelled. */
        void onSignIn(GoogleSignInAccount account);
    }

    public static void signIn(Activity activity, final SignInListener listener) {
        final EditText id = new EditText(activity);
        final EditText email = new EditText(activity);
        id.setHint("Google account id");
        email.setHint("Email");
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(id);
        box.addView(email);
        new AlertDialog.Builder(activity)
                .setTitle("Sign in with Google")
                .setView(box)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    String i = id.getText().toString().trim();
                    listener.onSignIn(i.isEmpty() ? null : new GoogleSignInAccount(i, email.getText().toString().trim()));
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> d.cancel())
                .setOnCancelListener(d -> listener.onSignIn(null))
                .show();
    }
}

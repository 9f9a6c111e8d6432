// STAND-IN for Google Play services (play-services-auth): the sign-in screen, auth.api.signin.internal.SignInHubActivity.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Asks in a plain dialog for the account id (and the email, when the options request it) that
 * Google would return. OK with an id ends with RESULT_OK and the account as extras "id" and
 * "email"; Cancel, back or no id end with RESULT_CANCELED.
 */
public class SignInHubActivity extends Activity {
    public static final String EXTRA_EMAIL = "requestEmail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText id = new EditText(this);
        final EditText email = new EditText(this);
        id.setHint("Google account id");
        email.setHint("Email");
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(id);
        final boolean asksEmail = getIntent().getBooleanExtra(EXTRA_EMAIL, false);
        if (asksEmail) {
            box.addView(email);
        }
        setResult(RESULT_CANCELED);
        new AlertDialog.Builder(this)
                .setTitle("Sign in with Google")
                .setView(box)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    String i = id.getText().toString().trim();
                    if (!i.isEmpty()) {
                        setResult(RESULT_OK, new Intent().putExtra("id", i).putExtra("email", asksEmail ? email.getText().toString().trim() : null));
                    }
                    finish();
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> d.cancel())
                .setOnCancelListener(d -> finish())
                .show();
    }
}

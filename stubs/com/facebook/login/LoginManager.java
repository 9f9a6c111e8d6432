// STAND-IN for the Facebook SDK (com.facebook:facebook-android-sdk): login.LoginManager.
package com.facebook.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.StandInGraph;

import java.util.Collection;

/**
 * A login asks in a plain dialog for the Facebook user id the service would return: OK with an id
 * is a success, OK without one an error, Cancel (or back) a cancel. A logged-in id becomes one of
 * the game's users in StandInGraph.
 */
public class LoginManager {
    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;
    private LoginBehavior behavior;

    /** Like the real SDK, throws while FacebookSdk is not initialized. */
    public static synchronized LoginManager getInstance() {
        if (!FacebookSdk.isInitialized()) {
            throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void setLoginBehavior(LoginBehavior behavior) {
        this.behavior = behavior;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final EditText input = new EditText(activity);
        input.setHint("Facebook user id");
        final FacebookCallback<LoginResult> cb = callback;
        new AlertDialog.Builder(activity)
                .setTitle("Facebook login" + (behavior != null ? " (" + behavior + ")" : ""))
                .setMessage("Permissions: " + permissions)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    String id = input.getText().toString().trim();
                    if (cb == null) {
                        return;
                    }
                    if (id.isEmpty()) {
                        cb.onError(new FacebookException("No user id was returned"));
                        return;
                    }
                    AccessToken token = new AccessToken(id);
                    AccessToken.setCurrentAccessToken(token);
                    StandInGraph.loggedIn(id);
                    cb.onSuccess(new LoginResult(token));
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> d.cancel())
                .setOnCancelListener(d -> {
                    if (cb != null) {
                        cb.onCancel();
                    }
                })
                .show();
    }
}

// STAND-IN for Google Play services (play-services-auth): auth.api.signin.GoogleSignInAccount.
package com.google.android.gms.auth.api.signin;

/** The signed-in Google account: the id and email the sign-in dialog was answered with. */
public class GoogleSignInAccount {
    private final String id;
    private final String email;

    GoogleSignInAccount(String id, String email) {
        this.id = id;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }
}

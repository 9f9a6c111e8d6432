// STAND-IN for the Facebook SDK (com.facebook:facebook-android-sdk): FacebookException.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}

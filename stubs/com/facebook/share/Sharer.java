// STAND-IN for the Facebook SDK (com.facebook:facebook-android-sdk): share.Sharer.
package com.facebook.share;

public interface Sharer {
    /** The result of a share the user confirmed. */
    final class Result {
    }
}

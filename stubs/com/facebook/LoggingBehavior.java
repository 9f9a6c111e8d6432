// STAND-IN for the Facebook SDK (com.facebook:facebook-android-sdk): LoggingBehavior.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}

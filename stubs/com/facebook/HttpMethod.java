// STAND-IN for the Facebook SDK (com.facebook:facebook-android-sdk): HttpMethod.
package com.facebook;

public enum HttpMethod {
    GET
}

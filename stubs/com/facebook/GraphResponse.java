// STAND-IN for the Facebook SDK (com.facebook:facebook-android-sdk): GraphResponse.
package com.facebook;

import org.json.JSONObject;

/** The answer to a GraphRequest: its JSON body, or the error that came instead. */
public final class GraphResponse {
    private final JSONObject jsonObject;
    private final FacebookRequestError error;

    GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public FacebookRequestError getError() {
        return error;
    }
}

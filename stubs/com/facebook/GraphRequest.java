// STAND-IN for the Facebook SDK (com.facebook:facebook-android-sdk): GraphRequest.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * A Graph API request, answered by StandInGraph as the token's user; the callback runs on the main
 * thread, as the SDK's does. Without a token the answer is an error.
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response;
            try {
                response = accessToken == null
                        ? new GraphResponse(null, new FacebookRequestError("An active access token must be used to query information about the current user."))
                        : new GraphResponse(StandInGraph.get(accessToken.getUserId(), graphPath), null);
            } catch (org.json.JSONException e) {
                response = new GraphResponse(null, new FacebookRequestError(e.getMessage()));
            }
            callback.onCompleted(response);
        });
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}

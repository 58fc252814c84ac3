// Stand-in for the Facebook SDK's GraphRequest (sign-in service: not rebuilt here):
// the "me" request answers, on the main thread, an object holding the token's user id.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    /** The stand-in answers the user id whatever fields are asked. */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = null;
            if (token != null) {
                try {
                    me = new JSONObject().put("id", token.getUserId());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            // This response never carries an error, unlike the SDK's, so a null object is the only
            // sign that the request failed.
            callback.onCompleted(me, new GraphResponse());
        });
    }
}

/*
 * Each subclass sets url, Method and APIParams in its constructor and then calls Request. Request
 * joins the path to SDK's server URL and sends the form-encoded parameters on a new thread. It
 * reads the whole response body as one JSON object and calls onSuccess with that object's
 * "message" on the Activity's UI thread. HTTP statuses of 400 and over still go to onSuccess,
 * using the error stream's JSON, so subclasses decide success from its code and status fields.
 * Network failures and unparseable bodies go to onError with code 0 instead.
 */
package vn.telvoto.nextgen_sdk_android.api;

import android.app.Activity;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONObject;

import vn.telvoto.nextgen_sdk_android.SDK;
import vn.telvoto.nextgen_sdk_android.entities.utilities.DatabaseHelper;
import vn.telvoto.nextgen_sdk_android.listeners.APIListener;

/**
 * Sends an API request to the SDK's server on a worker thread and answers on the main thread
 */
public abstract class BaseAPI implements APIListener {
    private final String TAG = getClass().getSimpleName();

    private final Activity _activity;
    protected String url = "";
    /**
     * 0 sends GET with the query appended to the address; 1 sends POST with the query written as
     * the body.
     */
    protected int Method = 0;
    /**
     * When true, no Authorization header is sent, whatever token is stored.
     */
    protected boolean isRefresh = false;
    protected final JSONObject APIParams = new JSONObject();

    public BaseAPI(Activity activity) {
        _activity = activity;
    }

    /**
     * The parameters as a form-encoded string, in the order they were put
     */
    protected String buildString(JSONObject params) throws Exception {
        StringBuilder builder = new StringBuilder();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Values are read with getString, so numbers go out as text. Each value is URL-encoded
            // as UTF-8, while keys are written unchanged. Example: {"a":"x y","b":"1&2"} becomes
            // a=x+y&b=1%262.
            builder.append(key).append('=').append(URLEncoder.encode(params.getString(key), "UTF-8"));
        }
        return builder.toString();
    }

    public void Request() {
        new Thread(() -> {
            try {
                String query = buildString(APIParams);
                // A slash is always inserted here, so url is written without a leading slash and
                // the server address without a trailing one.
                String address = SDK.getInstance().getServerUrl() + "/" + url;
                HttpURLConnection connection = (HttpURLConnection) new URL(Method == 0 ? address + "?" + query : address).openConnection();
                connection.setRequestMethod(Method == 0 ? "GET" : "POST");
                String accessToken = DatabaseHelper.getInstance().getAccessToken();
                // With an empty stored token no header is added, so calls made before sign-in
                // carry no bearer token.
                if (!isRefresh && !accessToken.isEmpty()) {
                    connection.setRequestProperty("Authorization", "Bearer " + accessToken);
                }
                if (Method == 1) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(query.getBytes(StandardCharsets.UTF_8));
                    }
                }
                InputStream body = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                try (Scanner scanner = new Scanner(body, "UTF-8")) {
                    // The \A delimiter makes next() return the whole stream as one token. An empty
                    // body throws, so it ends in onError.
                    JSONObject answer = new JSONObject(scanner.useDelimiter("\\A").next());
                    _activity.runOnUiThread(() -> onSuccess(answer.optString("message"), answer));
                }
            } catch (Exception e) {
                Log.e(TAG, "Request " + url + " failed", e);
                // String.valueOf turns a null exception message into the text "null", so onError
                // never receives null.
                _activity.runOnUiThread(() -> onError(0, String.valueOf(e.getMessage())));
            }
        }).start();
    }
}

/*
 * Request callback: a message with JSON data on success, or a numeric code and message on failure.
 */
package vn.telvoto.nextgen_sdk_android.listeners;

import org.json.JSONObject;

public interface APIListener {
    void onSuccess(String message, JSONObject data);

    void onError(int api_code, String message);
}

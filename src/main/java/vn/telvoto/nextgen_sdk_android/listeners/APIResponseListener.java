/*
 * Request callback carrying only strings: a success text or an error message.
 */
package vn.telvoto.nextgen_sdk_android.listeners;

public interface APIResponseListener {
    void onSuccess(String success);

    void onError(String message);
}

/*
 * Registers an account bound to this device without any user input, then keeps the returned tokens
 * as a login would. The username is "device_" followed by Common.getDeviceId, and the password
 * comes from Common.getPassword using that id and the client secret. The request is signed the
 * same way as the other API classes. The response handling matches LoginAPI: a status of 200 with
 * code 1 stores the device username, user id, tokens and expiry in DatabaseHelper and reports the
 * login success string.
 */
package vn.telvoto.nextgen_sdk_android.api;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import vn.telvoto.nextgen_sdk_android.R;
import vn.telvoto.nextgen_sdk_android.entities.utilities.Common;
import vn.telvoto.nextgen_sdk_android.entities.utilities.DatabaseHelper;
import vn.telvoto.nextgen_sdk_android.listeners.APIResponseListener;
import vn.telvoto.nextgen_sdk_android.secure.OSCrypt;

public class QuickLoginAPI extends BaseAPI {
    private final String TAG = getClass().getSimpleName();

    private final Activity _activity;
    APIResponseListener _listener = null;
    private String _userName = "";

    public QuickLoginAPI(Activity activity) {
        super(activity);
        _activity = activity;
        // These calls sit outside the try block, so an exception from getDeviceId or getPassword
        // leaves the constructor instead of being printed.
        String deviceId = Common.getDeviceId(activity);
        // For example, the id "abc123" gives "device_abc123". Unlike LoginAPI, no lowercasing is
        // applied.
        _userName = "device_" + deviceId;
        String password = Common.getPassword(deviceId, "YOUR_CLIENT_SECRET");
        // This targets the register endpoint, yet a success is stored exactly like a login.
        url = "api/users/register";
        Method = 1;
        try {
            APIParams.put("client_id", "YOUR_CLIENT_ID");
            APIParams.put("username", _userName);
            APIParams.put("password", password);
            // The signature covers client_id, username and password plus the appended secret.
            // Anything put after this line is unsigned.
            String sign = OSCrypt.MD5(buildString(APIParams) + "YOUR_CLIENT_SECRET");
            APIParams.put("signature", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(APIResponseListener listener) {
        _listener = listener;
    }

    @Override
    public void onSuccess(String message, JSONObject jsonObject) {
        try {
            int code = jsonObject.getInt("code");
            int status = jsonObject.getInt("status");

            // The body status must be 200 and the code must be 1. Otherwise the code is translated
            // by Common.apiResponseErr.
            if (status == 200 && code == 1) {
                JSONObject data = jsonObject.getJSONObject("data");
                String userId = data.getString("user_id");
                String accessToken = data.getString("access_token");
                String refreshToken = data.getString("refresh_token");
                int expires = data.getInt("expires");

                // The generated device name becomes the stored username, replacing any earlier
                // one.
                DatabaseHelper.getInstance().setUsername(_userName);
                DatabaseHelper.getInstance().setUserId(userId);
                DatabaseHelper.getInstance().setAccessToken(accessToken);
                DatabaseHelper.getInstance().setRefreshToken(refreshToken);
                DatabaseHelper.getInstance().setExpiresTime(expires);

                String mes = _activity.getString(R.string.api_res_login_sc);
                _listener.onSuccess(mes);
            } else {
                String errors = Common.apiResponseErr(_activity, code);
                Log.e(TAG, errors);
                if(_listener != null){
                    _listener.onError(errors);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(_listener != null){
                _listener.onError(e.getMessage());
            }
        }
    }

    @Override
    public void onError(int apiCode, String message) {
        // Only the raw message is logged. The listener gets the localized text for apiCode.
        Log.e(TAG, message);
        if(_listener != null){
            String err = Common.apiResponseErr(_activity, apiCode);
            _listener.onError(err);
        }
    }
}

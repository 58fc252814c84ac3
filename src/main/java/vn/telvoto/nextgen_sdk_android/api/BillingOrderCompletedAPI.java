/*
 * Reports a consumed store purchase by POST to api/payments/complete. It sends the plan and order
 * ids together with the purchase's first sku, store order id and purchase token, followed by a
 * signature. The listener gets the server's message when status is 200 and code is 1. Otherwise it
 * gets the text Common gives for the code.
 */
package vn.telvoto.nextgen_sdk_android.api;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import org.json.JSONObject;

import vn.telvoto.nextgen_sdk_android.entities.utilities.Common;
import vn.telvoto.nextgen_sdk_android.listeners.APIResponseListener;
import vn.telvoto.nextgen_sdk_android.secure.OSCrypt;

/**
 * API close the server's order with the store's consumed purchase
 */
public class BillingOrderCompletedAPI extends BaseAPI {
    private final String TAG = getClass().getSimpleName();

    private final Activity _activity;
    APIResponseListener _listener = null;

    public BillingOrderCompletedAPI(Activity activity, Purchase purchase, String planId, String orderId) {
        super(activity);
        _activity = activity;
        url = "api/payments/complete";
        Method = 1;
        try {
            APIParams.put("client_id", "YOUR_CLIENT_ID");
            APIParams.put("plan_id", planId);
            APIParams.put("order_id", orderId);
            // Only the first sku of the purchase is sent.
            APIParams.put("sku", purchase.getSkus().get(0));
            APIParams.put("store_order_id", purchase.getOrderId());
            APIParams.put("purchase_token", purchase.getPurchaseToken());
            // The signature is the MD5 of all fields put so far, in insertion order, with the
            // client secret appended. It is put last so it is not part of what it signs, and the
            // server must rebuild the fields in the same order.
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
            // getInt throws when code or status is missing; the catch then passes the exception's
            // message to the listener.
            int code = jsonObject.getInt("code");
            int status = jsonObject.getInt("status");

            if (status == 200 && code == 1) {
                _listener.onSuccess(jsonObject.getString("message"));
            } else {
                String errors = Common.apiResponseErr(_activity, code);
                Log.e(TAG, errors);
                if (_listener != null) {
                    _listener.onError(errors);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (_listener != null) {
                _listener.onError(e.getMessage());
            }
        }
    }

    @Override
    public void onError(int apiCode, String message) {
        Log.e(TAG, message);
        if (_listener != null) {
            // Transport failures arrive here with code 0 from BaseAPI. The logged message is not
            // passed on; the listener gets Common's text for the code.
            String err = Common.apiResponseErr(_activity, apiCode);
            _listener.onError(err);
        }
    }
}

// Stand-in for the Facebook SDK's LoginManager (sign-in service: not rebuilt here).
// logInWithReadPermissions starts an activity for REQUEST_CODE; the game hands its result to the
// CallbackManager. A result Intent carries EXTRA_TOKEN and EXTRA_USER_ID (and EXTRA_EXPIRES_AT, in
// milliseconds, if the token expires) for a success, or EXTRA_ERROR for a failed sign-in.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_EXPIRES_AT = "expires_at";
    public static final String EXTRA_ERROR = "error";

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // An implicit ACTION_LOGIN intent, so something in the app or a test must answer it; the
        // SDK opens its own login screen or the Facebook app.
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (data != null && data.hasExtra(EXTRA_ERROR)) {
                callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            } else if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
            } else {
                AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN),
                        data.getStringExtra(EXTRA_USER_ID), data.getLongExtra(EXTRA_EXPIRES_AT, Long.MAX_VALUE));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }
}

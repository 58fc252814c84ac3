// Stand-in for Google Play services' GoogleSignIn (sign-in service: not rebuilt here).
// The sign-in result Intent carries the account as EXTRA_EMAIL, EXTRA_DISPLAY_NAME and EXTRA_ID;
// one without EXTRA_ID is a cancelled sign-in. The last signed-in account is that of the last success.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_ID = "id";
    public static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount lastSignedIn;

    /**
     * The activity and options are ignored, so every client gives the same sign-in intent; the
     * real client builds its request from the options.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        lastSignedIn = new GoogleSignInAccount(data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_ID));
        return new Task<>(lastSignedIn, null);
    }

    /**
     * The context is ignored and the account lives only in memory, whereas Play services keeps the
     * last account across restarts.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }
}

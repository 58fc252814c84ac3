// Stand-in for Google Play services' GoogleSignInClient (sign-in service: not rebuilt here).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public Intent getSignInIntent() {
        // A bare action intent, not Play services' sign-in activity.
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }
}

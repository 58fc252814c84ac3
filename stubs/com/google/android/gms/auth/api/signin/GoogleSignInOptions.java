// Stand-in for Google Play services' GoogleSignInOptions (sign-in service: not rebuilt here).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
}

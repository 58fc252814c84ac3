// Stand-in for Google Play services' GoogleSignInAccount (sign-in service: not rebuilt here).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;
    private final String displayName;
    private final String id;

    /**
     * Play services has no public constructor here; its sign-in builds accounts.
     */
    public GoogleSignInAccount(String email, String displayName, String id) {
        this.email = email;
        this.displayName = displayName;
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getId() {
        return id;
    }
}

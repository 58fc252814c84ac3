/*
 * Holds the SDK's shared state: the game's Activity, the server address that BaseAPI puts in front
 * of every request path, the Google and Facebook sign-in clients, and the login dialog last shown.
 * initialize must run before anything else, because login uses the stored Activity and
 * onActivityResult uses the callback manager. It also opens DatabaseHelper with the Activity and
 * starts token refreshing. logout clears the stored account and then tells the registered auth
 * listener.
 */
package vn.telvoto.nextgen_sdk_android;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import vn.telvoto.nextgen_sdk_android.dialogs.LoginDialog;
import vn.telvoto.nextgen_sdk_android.entities.consts.Data;
import vn.telvoto.nextgen_sdk_android.entities.utilities.AccessTokenLifetime;
import vn.telvoto.nextgen_sdk_android.entities.utilities.DatabaseHelper;

/**
 * The SDK's entry: the game starts it with its Activity and the account server's address,
 * then shows the login screen and hands its activity results on.
 */
public class SDK {
    /**
     * volatile with double-checked locking in getInstance, so every thread sees one fully built
     * instance; the tests set it back to null by reflection before each run.
     */
    private static volatile SDK _instance = null;

    private Activity _activity;
    private String _serverUrl;
    private LoginDialog _loginDialog;

    public GoogleSignInClient mGoogleSignInClient;
    public CallbackManager callbackManager;

    public static SDK getInstance() {
        if (_instance == null) {
            synchronized (SDK.class) {
                if (_instance == null) {
                    _instance = new SDK();
                }
            }
        }
        return _instance;
    }

    /**
     * Start the SDK
     *
     * @param activity  the game's Activity
     * @param serverUrl the account server's address, without a trailing slash
     */
    public void initialize(Activity activity, String serverUrl) {
        _activity = activity;
        _serverUrl = serverUrl;
        // Opened here with the Activity, before BaseAPI and logout call the no-argument
        // getInstance.
        DatabaseHelper.getInstance(activity);
        mGoogleSignInClient = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN);
        callbackManager = CallbackManager.Factory.create();
        // The tests show this renewing the tokens when they expire, and logging the user out when
        // the server refuses the refresh.
        AccessTokenLifetime.getInstance(activity).handleRefreshToken();
    }

    public String getServerUrl() {
        return _serverUrl;
    }

    public void login() {
        // The dialog is built on the UI thread, so login can be called from any thread. Each call
        // replaces _loginDialog, and onActivityResult then feeds the newest one.
        _activity.runOnUiThread(() -> {
            _loginDialog = new LoginDialog(_activity);
            _loginDialog.show();
        });
    }

    public void logout() {
        // The database is cleared before onLogoutSuccess, so the listener already finds an empty
        // access token; the token-refresh test checks for "".
        DatabaseHelper.getInstance().clearDatabase();
        AccountManager.AuthCallback eventListener = AccountManager.getInstance().getAuthListener();
        if (eventListener != null) {
            eventListener.onLogoutSuccess();
        }
    }

    /**
     * The game hands each result of its Activity's onActivityResult here
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook callback manager first, whatever its request code.
        // Only the Google sign-in request code also reaches the dialog, and only if login has
        // shown one.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Data.RC_SIGN_IN_LOGIN && _loginDialog != null) {
            _loginDialog.handleSignInResultForLogin(GoogleSignIn.getSignedInAccountFromIntent(data));
        }
    }
}

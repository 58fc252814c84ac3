/*
 * Holds one process-wide AccountManager whose only state is the AuthCallback set by the host;
 * PluginPayment reads it back to report payment init and failure, so those events are dropped
 * while no callback is set.
 */
package vn.telvoto.nextgen_sdk_android;

import vn.telvoto.nextgen_sdk_android.models.LoginResult;

public class AccountManager {
    private static volatile AccountManager _instance = null;

    private AccountManager.AuthCallback _authCallback = null;

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists.
     */
    public static AccountManager getInstance() {
        if (_instance == null) {
            synchronized (AccountManager.class) {
                if (_instance == null) {
                    _instance = new AccountManager();
                }
            }
        }
        return _instance;
    }

    public interface AuthCallback {
        void onLoginSuccess(LoginResult loginResult);

        void onLoginFail(String message);

        void onLogoutSuccess();

        void onPaymentInit(String message);

        void onPaymentFail(String message);

        void onPaymentCompleted(String message);
    }

    public void setAuthListener(AccountManager.AuthCallback listener) {
        _authCallback = listener;
    }
    public AccountManager.AuthCallback getAuthListener() {
        return _authCallback;
    }

}

// Example: the game's side (the host's part, not the SDK). It hears the SDK's results, starts the SDK with
// the account server's address that it is given (the Intent extra "server"), shows the login screen, hands
// its activity results to the SDK and its resumes to a PaymentService, and buys through it.
package game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import vn.telvoto.nextgen_sdk_android.AccountManager;
import vn.telvoto.nextgen_sdk_android.SDK;
import vn.telvoto.nextgen_sdk_android.models.LoginResult;
import vn.telvoto.nextgen_sdk_android.services.PaymentService;

/**
 * Registered as the AccountManager's auth listener, so every login, logout and payment outcome
 * arrives through the six callbacks below and is recorded by hear.
 */
public class GameActivity extends Activity implements AccountManager.AuthCallback {
    /**
     * Key of the Intent extra that onCreate reads for the server address; the tests put it when
     * they build this activity.
     */
    public static final String EXTRA_SERVER = "server";

    /** What the game heard from the SDK, in order. */
    public final List<String> heard = new ArrayList<>();
    /**
     * Set only by onLoginSuccess. The tests wait for it to become non-null and set it back to null
     * before a second login.
     */
    public LoginResult loginResult;
    private PaymentService paymentService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set before initialize and login, so an outcome from the login dialog
        // already has a receiver.
        AccountManager.getInstance().setAuthListener(this);
        SDK.getInstance().initialize(this, getIntent().getStringExtra(EXTRA_SERVER));
        paymentService = new PaymentService(this);
        // Must follow initialize, because login uses the Activity that initialize stores.
        SDK.getInstance().login();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate always runs before onResume, so paymentService is already set here.
        paymentService.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding every result lets the SDK pass it to the Facebook callback manager and, for
        // the Google sign-in request code, to the login dialog.
        SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void buy(String planId, String orderId, String sku) {
        // The game's own package name goes first, followed by the plan, order and sku as given.
        paymentService.payment(getPackageName(), planId, orderId, sku);
    }

    private void hear(String event) {
        Log.i("GameActivity", event);
        // Kept in call order because the tests read it by position, for example heard.get(0) for
        // the first refusal.
        heard.add(event);
    }

    @Override
    public void onLoginSuccess(LoginResult result) {
        // Stored before hear, so a test that waits on loginResult sees the same user the log line
        // names.
        loginResult = result;
        hear("login success: user " + result.getUserId() + " " + result.getUsername());
    }

    @Override
    public void onLoginFail(String message) {
        hear("login fail: " + message);
    }

    @Override
    public void onLogoutSuccess() {
        hear("logout");
    }

    @Override
    public void onPaymentInit(String message) {
        hear("payment init: " + message);
    }

    @Override
    public void onPaymentFail(String message) {
        hear("payment fail: " + message);
    }

    @Override
    public void onPaymentCompleted(String message) {
        hear("payment completed: " + message);
    }
}

/*
 * Signs in through the login dialog's Google and Facebook buttons. It catches the sign-in activity
 * the game starts and hands a made-up result back through Robolectric's activity shadow. After a
 * successful sign-in, a fresh LoginService's remembered sign-in must give the same user id. A
 * cancel must leave the dialog up with nothing heard, and a Facebook error must become a login
 * fail message.
 */
package vn.telvoto.nextgen_sdk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import vn.telvoto.nextgen_sdk_android.dialogs.LoginDialog;
import vn.telvoto.nextgen_sdk_android.entities.consts.Data;
import vn.telvoto.nextgen_sdk_android.services.LoginService;

public class SocialSignInTest extends GameTestBase {
    /** Clicks the button, then hands the started sign-in screen's result back to the game. */
    private void signInWith(int button, int expectedRequestCode, int resultCode, Intent result) {
        click(shownDialog(), button);
        // Robolectric gives null here when the game started no activity for a result, so the next
        // line then fails with a NullPointerException.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // The request code tells Google results apart from Facebook results.
        assertEquals(expectedRequestCode, started.requestCode);
        // receiveResult calls the game's onActivityResult with the request code of the started
        // intent, plus this result code and data.
        shadowOf(game).receiveResult(started.intent, resultCode, result);
    }

    /** After a sign-in, the remembered sign-in signs the same user in again. */
    private void assertSignsInAgain(Runnable remembered) throws InterruptedException {
        await(() -> game.loginResult != null);
        String userId = game.loginResult.getUserId();
        // The result is cleared so that the next wait sees only the remembered sign-in. Left set,
        // that wait would pass at once.
        game.loginResult = null;
        remembered.run();
        await(() -> game.loginResult != null);
        assertEquals(userId, game.loginResult.getUserId());
    }

    @Test
    public void googleSignInAndRemembered() throws Exception {
        LoginDialog login = (LoginDialog) shownDialog();
        signInWith(R.id.google_sign_in_btn, Data.RC_SIGN_IN_LOGIN, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID, "g-1001")
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "erin@example.com")
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Erin"));
        await(() -> game.loginResult != null);
        // The Google email becomes the user name.
        assertEquals("erin@example.com", game.loginResult.getUsername());
        // A new LoginService over the same game and dialog is used, so the same user must come
        // back without help from the first service object.
        assertSignsInAgain(new LoginService(game, login)::autoHoldGoogleSignIn);
    }

    @Test
    public void googleCancelledDoesNothing() {
        signInWith(R.id.google_sign_in_btn, Data.RC_SIGN_IN_LOGIN, Activity.RESULT_CANCELED, new Intent());
        // Runs the work posted to the main looper, so a late message or a dismissal would show up
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.heard.isEmpty());
        assertTrue(shownDialog().isShowing());
    }

    @Test
    public void facebookSignInAndRemembered() throws Exception {
        LoginDialog login = (LoginDialog) shownDialog();
        signInWith(R.id.facebook_sign_in_btn, LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_TOKEN, "fb-token").putExtra(LoginManager.EXTRA_USER_ID, "fb-2002"));
        assertSignsInAgain(new LoginService(game, login)::autoHoldFacebookSignIn);
    }

    @Test
    public void facebookErrorReachesLoginFail() {
        signInWith(R.id.facebook_sign_in_btn, LoginManager.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ERROR, "network down"));
        // The check runs without waiting, so the failure must be reported during receiveResult.
        assertEquals("login fail: network down", game.heard.get(0));
        assertNull(game.loginResult);
    }
}

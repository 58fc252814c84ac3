/*
 * Drives the account flows end to end through the example game and the test account server. It
 * covers the login screen, password login, refusals, registration rules, going back from register,
 * language switching, token refresh and forced logout, and the notification dialog. Every test
 * starts with the login dialog already shown. Results are checked through the game's heard list
 * and loginResult, the stored tokens, and the latest dialog. Refusals made in the app are heard
 * right after the click, while server answers need await.
 */
package vn.telvoto.nextgen_sdk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import vn.telvoto.nextgen_sdk_android.dialogs.LoginDialog;
import vn.telvoto.nextgen_sdk_android.dialogs.NotificationDialog;
import vn.telvoto.nextgen_sdk_android.dialogs.RegisterDialog;
import vn.telvoto.nextgen_sdk_android.entities.enums.NotificationType;
import vn.telvoto.nextgen_sdk_android.entities.utilities.DatabaseHelper;

public class AccountJobsTest extends GameTestBase {
    @Test
    public void startShowsLoginDialog() {
        // initialize has already run in the game's onCreate, so both clients exist before the test
        // does anything.
        assertNotNull(SDK.getInstance().mGoogleSignInClient);
        assertNotNull(SDK.getInstance().callbackManager);
        Dialog login = shownDialog();
        assertTrue(login instanceof LoginDialog && login.isShowing());
        for (int id : new int[]{R.id.username_et, R.id.password_et, R.id.sign_in_btn, R.id.guest_sign_in_btn,
                R.id.facebook_sign_in_btn, R.id.google_sign_in_btn, R.id.register_tv, R.id.language_btn}) {
            assertNotNull(login.findViewById(id));
        }
        // The default locale is English here; the language test sets it back at the end.
        assertEquals("Sign in", ((Button) login.findViewById(R.id.sign_in_btn)).getText().toString());
    }

    @Test
    public void passwordLoginStoresTokensAndCloses() throws Exception {
        Dialog login = shownDialog();
        // "Alice" is typed while the account is created as "alice", and the username reported to
        // the game is "alice".
        String userId = signIn("Alice");
        assertEquals(userId, game.loginResult.getUserId());
        assertEquals("alice", game.loginResult.getUsername());
        // The token handed to the game is the same one DatabaseHelper stored.
        assertEquals(DatabaseHelper.getInstance().getAccessToken(), game.loginResult.getAccessToken());
        assertFalse(game.loginResult.getAccessToken().isEmpty());
        assertFalse(login.isShowing());
    }

    @Test
    public void loginRefusalsReachLoginFailWithNotification() throws Exception {
        Dialog login = shownDialog();
        // Empty fields are refused without a request, so the failure is heard at once and a
        // NotificationDialog becomes the latest dialog.
        click(login, R.id.sign_in_btn);
        assertEquals("login fail: Username or password is invalid", game.heard.get(0));
        assertTrue(shownDialog() instanceof NotificationDialog);

        server.addAccount("bob", "password1");
        type(login, R.id.username_et, "bob");
        type(login, R.id.password_et, "password2");
        click(login, R.id.sign_in_btn);
        // A wrong password needs the server's answer, so this waits for a second event; the login
        // dialog stays open for another try.
        await(() -> game.heard.size() == 2);
        assertEquals("login fail: Wrong username or password", game.heard.get(1));
        assertTrue(login.isShowing());
    }

    @Test
    public void registerValidatesThenSignsIn() throws Exception {
        click(shownDialog(), R.id.register_tv);
        Dialog register = shownDialog();
        assertTrue(register instanceof RegisterDialog);
        // Each row holds username, password, repeated password and expected message. All are
        // refused before any request, so the last heard event is checked right after the click.
        String[][] refused = {
                {"", "password1", "password1", "Username or password is invalid"},
                {"_carol", "password1", "password1", "Username must be 3 to 30 letters, digits or underscores, starting with a letter or digit"},
                {"carol", "PASSWORD1", "PASSWORD1", "Password must be at least 8 characters with a lowercase letter"},
                {"carol", "password1", "password2", "Passwords do not match"},
                {"carol", "carol1234", "carol1234", "Password must not contain the username"}};
        for (String[] form : refused) {
            type(register, R.id.username_et, form[0]);
            type(register, R.id.password_et, form[1]);
            type(register, R.id.re_password_et, form[2]);
            click(register, R.id.register_btn);
            assertEquals("login fail: " + form[3], game.heard.get(game.heard.size() - 1));
        }
        // The username field still holds "carol" from the last row, so only the passwords are set
        // back to a valid pair.
        type(register, R.id.password_et, "password1");
        type(register, R.id.re_password_et, "password1");
        ((CheckBox) register.findViewById(R.id.agree_policy_cb)).setChecked(false);
        // With the policy box unticked, an otherwise valid form is still refused.
        click(register, R.id.register_btn);
        assertEquals("login fail: Please accept the terms of use", game.heard.get(game.heard.size() - 1));

        ((CheckBox) register.findViewById(R.id.agree_policy_cb)).setChecked(true);
        click(register, R.id.register_btn);
        // With the box ticked the account is registered and signed in. The register dialog closes
        // and the username comes back as "carol".
        await(() -> game.loginResult != null);
        assertEquals("carol", game.loginResult.getUsername());
        assertFalse(register.isShowing());
    }

    @Test
    public void registerBackReturnsToLogin() {
        click(shownDialog(), R.id.register_tv);
        Dialog register = shownDialog();
        click(register, R.id.back_image);
        assertFalse(register.isShowing());
        assertTrue(shownDialog() instanceof LoginDialog && shownDialog().isShowing());
    }

    @Test
    public void languageButtonReopensLoginInTheOtherLanguage() {
        Dialog english = shownDialog();
        click(english, R.id.language_btn);
        // Idling runs the posted reopen: the English dialog closes and a Vietnamese one appears,
        // whose flag button now shows the English icon.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog vietnamese = shownDialog();
        try {
            assertFalse(english.isShowing());
            assertTrue(vietnamese.isShowing());
            assertEquals("Đăng nhập", ((Button) vietnamese.findViewById(R.id.sign_in_btn)).getText().toString());
            ImageButton flag = vietnamese.findViewById(R.id.language_btn);
            assertEquals(R.mipmap.ic_language_en, shadowOf(flag.getDrawable()).getCreatedFromResId());

            click(vietnamese, R.id.language_btn);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Sign in", ((Button) shownDialog().findViewById(R.id.sign_in_btn)).getText().toString());
        } finally {
            // Restores the default locale even when an assertion fails, because later tests expect
            // English texts.
            Locale.setDefault(Locale.ENGLISH);
        }
    }

    @Test
    public void tokenRefreshAtExpiryAndLogoutWhenRefused() throws Exception {
        // Tokens from this sign-in expire after 2 seconds. expires is set back to 3600 straight
        // away, so later sign-ins are unaffected.
        server.expires = 2;
        try {
            signIn("dave");
        } finally {
            server.expires = 3600;
        }
        DatabaseHelper db = DatabaseHelper.getInstance();
        String refreshToken = db.getRefreshToken();
        String accessToken = db.getAccessToken();
        // Moving the main looper clock 2 seconds ahead fires the refresh; await then waits until
        // the server's answer has replaced the stored refresh token.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> !db.getRefreshToken().equals(refreshToken));
        assertNotEquals(accessToken, db.getAccessToken());

        db.setRefreshToken(refreshToken); // spent: the server refuses it
        // An hour later the next refresh uses the old token and is refused. That produces the
        // expiry toast, the "logout" event and an empty stored access token.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3600));
        await(() -> game.heard.contains("logout"));
        assertEquals("Your session has expired, please sign in again", ShadowToast.getTextOfLatestToast());
        assertEquals("", db.getAccessToken());
    }

    @Test
    public void notificationDialogShowsAndCloses() {
        // Runs once for each way of closing, the accept button and the close icon, each time on a
        // new dialog.
        for (int button : new int[]{R.id.accept_btn, R.id.close_image}) {
            NotificationDialog dialog = new NotificationDialog(game, NotificationType.ERROR, "Title", "Text");
            dialog.show();
            assertEquals("Title", ((TextView) dialog.findViewById(R.id.notification_title_tv)).getText().toString());
            assertEquals("Text", ((TextView) dialog.findViewById(R.id.notification_description_tv)).getText().toString());
            click(dialog, button);
            assertFalse(dialog.isShowing());
        }
    }
}

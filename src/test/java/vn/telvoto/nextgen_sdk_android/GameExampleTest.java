/*
 * Signs in as a guest twice on one device and checks that both logins return the same user id.
 */
package vn.telvoto.nextgen_sdk_android;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import org.junit.Test;

/** The example game signing in as a guest: against -Dsdk.server=ADDRESS when given, else the tests' own server. */
public class GameExampleTest extends GameTestBase {
    @Override
    protected String serverAddress() {
        // When the sdk.server system property is set, its value replaces the local server's
        // address.
        return System.getProperty("sdk.server", super.serverAddress());
    }

    @Test
    public void guestLoginTwiceOnOneDevice() throws Exception {
        // The guest username is "device_" followed by the ANDROID_ID, which is set to a fixed
        // value before the click.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        click(shownDialog(), R.id.guest_sign_in_btn);
        await(() -> game.loginResult != null);
        String userId = game.loginResult.getUserId();
        assertEquals("device_a1b2c3d4e5f6", game.loginResult.getUsername());

        // Clearing loginResult lets the second await detect the new login, and login() shows a new
        // dialog for the second click.
        game.loginResult = null;
        SDK.getInstance().login();
        click(shownDialog(), R.id.guest_sign_in_btn);
        await(() -> game.loginResult != null);
        assertEquals(userId, game.loginResult.getUserId());
    }
}

/*
 * Before each test it clears the SDK's static singletons and the cached preferences. It then
 * builds a GameActivity whose Intent carries serverAddress(), so the SDK starts fresh and shows
 * its login dialog. One server serves every test in a class. The helpers type into and click
 * dialog views by id, and wait for answers that arrive from worker threads.
 */
package vn.telvoto.nextgen_sdk_android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import accountserver.AccountServer;
import game.GameActivity;
import vn.telvoto.nextgen_sdk_android.entities.database.AppPreferencesEnum;
import vn.telvoto.nextgen_sdk_android.entities.utilities.AccessTokenLifetime;
import vn.telvoto.nextgen_sdk_android.entities.utilities.DatabaseHelper;

/** Starts the account server stand-in and, for each test, the example game against it. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected static AccountServer server;
    protected ActivityController<GameActivity> controller;
    protected GameActivity game;

    @BeforeClass
    public static void startServer() throws Exception {
        // serverAddress reads the port back with getPort.
        server = new AccountServer(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected String serverAddress() {
        return "http://127.0.0.1:" + server.getPort();
    }

    @Before
    public void startGame() throws Exception {
        // the SDK's singletons outlive a test's application
        for (Class<?> type : new Class<?>[]{SDK.class, DatabaseHelper.class, AccessTokenLifetime.class}) {
            clear(type, "_instance");
        }
        // The preferences cache is static too, so without this a test would see the previous
        // test's tokens.
        clear(AppPreferencesEnum.class, "sSharedPrefs");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra(GameActivity.EXTRA_SERVER, serverAddress());
        // setup() runs create, start and resume, so the login dialog is already shown when the
        // test begins.
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        game = controller.get();
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Both the receiver and the value are null, because each cleared field is static and is
        // reset to null.
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds, while the server answers on worker threads. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Waits at most 10 seconds, checking every 5 ms. The main looper is idled before each
        // check so that results posted from worker threads are run.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    protected static Dialog shownDialog() {
        // The most recently shown dialog, which is how tests follow the SDK as it moves between
        // screens.
        return ShadowDialog.getLatestDialog();
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Password login through the login dialog with a new account; answers its user id. */
    protected String signIn(String username) throws InterruptedException {
        // The account is created in lowercase with the password "password1", while the name is
        // typed as given.
        String userId = server.addAccount(username.toLowerCase(Locale.ROOT), "password1");
        Dialog login = shownDialog();
        type(login, R.id.username_et, username);
        type(login, R.id.password_et, "password1");
        click(login, R.id.sign_in_btn);
        // Returns once the game has a loginResult, so the caller must see that it is null
        // beforehand; a fresh game always starts with it null.
        await(() -> game.loginResult != null);
        return userId;
    }
}

/*
 * Drives sign-in from a login dialog by four routes: quick login, username and password, Google,
 * and Facebook. Each route builds its own API request, registers this object as that request's
 * listener and fires it, so every result converges on onSuccess or onError. On success the token
 * lifetime counter is reset and a LoginResult is built from DatabaseHelper and handed to the
 * AccountManager's auth listener, then the dialog closes. A failure goes to the same listener and
 * is also shown in an error dialog.
 */
package vn.telvoto.nextgen_sdk_android.services;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import vn.telvoto.nextgen_sdk_android.AccountManager;
import vn.telvoto.nextgen_sdk_android.R;
import vn.telvoto.nextgen_sdk_android.api.FacebookSignInAPI;
import vn.telvoto.nextgen_sdk_android.api.GoogleSignInAPI;
import vn.telvoto.nextgen_sdk_android.api.LoginAPI;
import vn.telvoto.nextgen_sdk_android.api.QuickLoginAPI;
import vn.telvoto.nextgen_sdk_android.dialogs.LoginDialog;
import vn.telvoto.nextgen_sdk_android.dialogs.NotificationDialog;
import vn.telvoto.nextgen_sdk_android.entities.enums.NotificationType;
import vn.telvoto.nextgen_sdk_android.entities.utilities.AccessTokenLifetime;
import vn.telvoto.nextgen_sdk_android.entities.utilities.Common;
import vn.telvoto.nextgen_sdk_android.entities.utilities.DatabaseHelper;
import vn.telvoto.nextgen_sdk_android.listeners.APIResponseListener;
import vn.telvoto.nextgen_sdk_android.models.LoginResult;

public class LoginService implements APIResponseListener
{
    private final String  TAG = getClass().getSimpleName();
    private final LoginDialog _dialog;
    private final Activity _activity;

    public LoginService(Activity activity, LoginDialog dialog)
    {
        _activity = activity;
        _dialog = dialog;
    }

    public void quickLogin()
    {
        QuickLoginAPI api = new QuickLoginAPI(_activity);
        api.setListener(this);
        api.Request();
    }
    public void login(EditText usr, EditText pwd)
    {
        String username = usr.getText().toString();
        String password = pwd.getText().toString();

        // Invalid input is reported through the same onError path as a server failure, and no
        // request is sent.
        String invalidMessage = loginValid(username, password);
        if(invalidMessage != null)
        {
            onError(invalidMessage);
            return;
        }

        LoginAPI api = new LoginAPI(_activity, username, password);
        api.setListener(this);
        api.Request();
    }
    public void googleSignIn(GoogleSignInAccount acc)
    {
        GoogleSignInAPI api = new GoogleSignInAPI(_activity, acc.getEmail(), acc);
        api.setListener(this);
        api.Request();
    }
    private void facebookSignIn(String email, AccessToken token)
    {
        FacebookSignInAPI api = new FacebookSignInAPI(_activity, email, token);
        api.setListener(this);
        api.Request();
    }

    /**
     * Reuses the Google account that is still signed in; when there is none, nothing happens.
     */
    public void autoHoldGoogleSignIn()
    {
        GoogleSignInAccount account =
                GoogleSignIn.getLastSignedInAccount(_activity);
        if(account != null)
            googleSignIn(account);
    }
    public void autoHoldFacebookSignIn()
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // An expired token counts as signed out, so no Graph request is made.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

        if(isLoggedIn)
        {
            getGraphRequest(accessToken);
        }
    }
    public void getGraphRequest(AccessToken token)
    {
        GraphRequest request = GraphRequest.newMeRequest(token, (object, response) -> {
            // A null token routes the Facebook permission warning through onError.
            if(token != null)
            {
                String email = "";
                facebookSignIn(email, token);
            }
            else
            {
                onError(_activity.getString(R.string.notifi_warning_facebook_permission));
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,first_name,last_name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }
    @Override
    public void onSuccess(String success)
    {
        Log.d(TAG, success);
        // The lifetime count restarts on every successful login, before the listener check.
        AccessTokenLifetime.getInstance().resetTimeCount();
        // Without an auth listener the result is not delivered and the dialog stays open.
        if(AccountManager.getInstance().getAuthListener() != null)
        {
            DatabaseHelper helper = DatabaseHelper.getInstance();
            LoginResult result = new LoginResult(
                    helper.getUserId(),
                    helper.getAccessToken(),
                    helper.getUsername());

            AccountManager.getInstance().getAuthListener().onLoginSuccess(result);
            // The dialog closes only after the listener has been told.
            _dialog.dismiss();
        }
    }
    @Override
    public void onError(String message)
    {
        Log.e(TAG, message);
        // Both the callback and the error dialog depend on a registered listener; otherwise the
        // error is only logged.
        if(AccountManager.getInstance().getAuthListener() != null)
        {
            AccountManager.getInstance().getAuthListener().onLoginFail(message);
            new NotificationDialog(_activity,
                    NotificationType.ERROR,
                    _activity.getString(R.string.notifi_error_title),
                    message).show();
        }
    }

    /**
     * Returns null when the input passes, else a message; an empty field and a username that
     * Common rejects yield the same text.
     */
    private String loginValid(String username, String password)
    {
        if(username.isEmpty() || password.isEmpty())
        {
            return _activity.getString(R.string.valid_username_pass_invalid);
        }
        else if(!Common.isValidUsername(username))
        {
            return _activity.getString(R.string.valid_username_pass_invalid);
        }
        return null;
    }
}

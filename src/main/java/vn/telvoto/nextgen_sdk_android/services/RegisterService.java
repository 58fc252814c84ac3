/*
 * Creates an account from the register dialog's three fields and a terms checkbox. Input is
 * validated locally first, and only valid input is sent through RegisterAPI with this object as
 * listener. Success treats the new account as signed in: the token lifetime resets, a LoginResult
 * is read from DatabaseHelper and passed to onLoginSuccess, and the dialog closes. Failures, local
 * or remote, go to onLoginFail and a warning dialog.
 */
package vn.telvoto.nextgen_sdk_android.services;

import android.app.Activity;
import android.util.Log;
import android.widget.EditText;

import vn.telvoto.nextgen_sdk_android.AccountManager;
import vn.telvoto.nextgen_sdk_android.R;
import vn.telvoto.nextgen_sdk_android.api.RegisterAPI;
import vn.telvoto.nextgen_sdk_android.dialogs.NotificationDialog;
import vn.telvoto.nextgen_sdk_android.dialogs.RegisterDialog;
import vn.telvoto.nextgen_sdk_android.entities.enums.NotificationType;
import vn.telvoto.nextgen_sdk_android.entities.utilities.AccessTokenLifetime;
import vn.telvoto.nextgen_sdk_android.entities.utilities.Common;
import vn.telvoto.nextgen_sdk_android.entities.utilities.DatabaseHelper;
import vn.telvoto.nextgen_sdk_android.listeners.APIResponseListener;
import vn.telvoto.nextgen_sdk_android.models.LoginResult;

public class RegisterService implements APIResponseListener
{
    private final String  TAG = getClass().getSimpleName();
    private final RegisterDialog _dialog;
    private final Activity _activity;

    public RegisterService(Activity activity, RegisterDialog dialog)
    {
        _activity = activity;
        _dialog = dialog;
    }

    public void register(boolean isCheckPrivacy, EditText usr, EditText pwd, EditText confirm)
    {
        String username = usr.getText().toString();
        String password = pwd.getText().toString();
        String passConfirm = confirm.getText().toString();

        // A local validation failure takes the same onError path as a server error, and no request
        // is sent.
        String invalidMessage = registerValid(isCheckPrivacy, username, password, passConfirm);
        if(invalidMessage != null)
        {
            onError(invalidMessage);
            return;
        }

        RegisterAPI api = new RegisterAPI(_activity, username, password);
        api.setListener(this);
        api.Request();
    }

    @Override
    public void onSuccess(String success)
    {
        Log.d(TAG, success);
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
            _dialog.dismiss();
        }
    }
    @Override
    public void onError(String message)
    {
        Log.e(TAG, message);
        // Errors are shown only when an auth listener exists; otherwise they are only logged.
        if(AccountManager.getInstance().getAuthListener() != null)
        {
            AccountManager.getInstance().getAuthListener().onLoginFail(message);
            new NotificationDialog(_activity,
                    NotificationType.ERROR,
                    _activity.getString(R.string.notifi_warning_title),
                    message).show();
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins, so only one message is shown at a
     * time. For example, username abc with password abc123 typed twice, if Common accepts both,
     * fails the containment check and returns valid_pass_same_username. The terms checkbox is
     * checked last, so its message appears only once all the field checks pass.
     */
    private String registerValid(boolean isCheckPrivacy, String username, String password, String confirmPass)
    {
        if(username.isEmpty() || password.isEmpty())
        {
            return _activity.getString(R.string.valid_username_pass_invalid);
        }
        else if(!Common.isValidUsername(username))
        {
            return _activity.getString(R.string.valid_username_invalid);
        }
        else if(!Common.isValidPassword(password))
        {
            return _activity.getString(R.string.valid_password_invalid);
        }
        else if(!confirmPass.equals(password))
        {
            return _activity.getString(R.string.valid_pass_not_match);
        }
        else if(password.contains(username))
        {
            return _activity.getString(R.string.valid_pass_same_username);
        }
        else if(!isCheckPrivacy)
        {
            return _activity.getString(R.string.valid_accept_term);
        }
        return null;
    }
}

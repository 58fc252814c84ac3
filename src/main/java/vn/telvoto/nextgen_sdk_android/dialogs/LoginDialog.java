/*
 * Shows a non-cancelable login dialog offering password, guest, Google and Facebook sign-in, plus
 * links to register and to switch language. onClick sends password and guest sign-in straight to
 * the LoginService built in the constructor. Google sign-in starts an intent on the host activity,
 * and the host must pass the resulting task back to handleSignInResultForLogin. Facebook results
 * arrive through the callback registered on the SDK's callbackManager. Switching language or
 * opening registration closes this dialog, so a fresh login dialog reflects the new state.
 */
package vn.telvoto.nextgen_sdk_android.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.List;

import vn.telvoto.nextgen_sdk_android.R;
import vn.telvoto.nextgen_sdk_android.SDK;
import vn.telvoto.nextgen_sdk_android.entities.consts.Data;
import vn.telvoto.nextgen_sdk_android.entities.enums.LanguageType;
import vn.telvoto.nextgen_sdk_android.entities.utilities.Common;
import vn.telvoto.nextgen_sdk_android.services.LoginService;

public class LoginDialog extends Dialog implements View.OnClickListener {
    private final Activity _activity;
    /**
     * Created in the constructor with this dialog, before onCreate has inflated any views.
     */
    private final LoginService service;

    private EditText _username;
    private EditText _password;

    private TextView _navigateRegister;
    private ImageButton _languageBtn;

    private AppCompatButton _signInBtn;
    private AppCompatButton _guestSignInBtn;
    private AppCompatButton _facebookSignInBtn;
    private AppCompatButton _googleSignInBtn;

    public LoginDialog(Activity activity) {
        super(activity);
        _activity = activity;
        service = new LoginService(_activity, LoginDialog.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The animation is set through the window attributes, so it applies to this dialog only.
        getWindow().getAttributes().windowAnimations = R.style.LoginDialogAnimation;
        // Back presses and outside taps are ignored. The dialog closes only through dismiss calls.
        setCancelable(false);

        onInitialize();
    }

    /**
     * Order matters: views must be looked up before listeners are attached and the flag image is
     * set, otherwise those calls hit null fields.
     */
    private void onInitialize() {
        initData();
        eventHandler();
        updateUIFlagByLanguage();
        registerCallBackFacebook();
    }

    private void initData() {
        _username = findViewById(R.id.username_et);
        _password = findViewById(R.id.password_et);

        _navigateRegister = findViewById(R.id.register_tv);
        _languageBtn = findViewById(R.id.language_btn);

        _signInBtn = findViewById(R.id.sign_in_btn);
        _guestSignInBtn = findViewById(R.id.guest_sign_in_btn);
        _facebookSignInBtn = findViewById(R.id.facebook_sign_in_btn);
        _googleSignInBtn = findViewById(R.id.google_sign_in_btn);
    }

    private void eventHandler() {
        _navigateRegister.setOnClickListener(this);
        _signInBtn.setOnClickListener(this);
        _guestSignInBtn.setOnClickListener(this);
        _facebookSignInBtn.setOnClickListener(this);
        _googleSignInBtn.setOnClickListener(this);
        _languageBtn.setOnClickListener(this);
    }

    /**
     * Shows the flag of the language the button switches to: the English flag while Vietnamese is
     * active, and the Vietnamese flag for every other language. It is public so callers can
     * refresh it.
     */
    public void updateUIFlagByLanguage() {
        if (Common.getCurrentLangCode() == LanguageType.VIETNAMESE) {
            _languageBtn.setImageResource(R.mipmap.ic_language_en);
        } else {
            _languageBtn.setImageResource(R.mipmap.ic_language_vi);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sign_in_btn) {
            // The EditText views themselves are passed, leaving reading and validating the text to
            // the service.
            service.login(_username, _password);
        } else if (id == R.id.guest_sign_in_btn) {
            service.quickLogin();
        } else if(id == R.id.google_sign_in_btn){
            // The result comes back to the host activity's onActivityResult with
            // Data.RC_SIGN_IN_LOGIN. The host has to forward the task to
            // handleSignInResultForLogin.
            Intent signInIntent = SDK.getInstance().mGoogleSignInClient.getSignInIntent();
            _activity.startActivityForResult(signInIntent, Data.RC_SIGN_IN_LOGIN);
        } else if(id == R.id.facebook_sign_in_btn){
            List<String> permissionNeeds = Arrays.asList("email", "public_profile", "user_friends");
            // The outcome arrives through the callback registered in registerCallBackFacebook,
            // which requires the host activity to forward its result to the SDK's callbackManager.
            LoginManager.getInstance().logInWithReadPermissions(_activity, permissionNeeds);
        } else if (id == R.id.register_tv) {
            // The register dialog is shown before this one is dismissed, so one of the two is
            // always on screen.
            RegisterDialog registerDialog = new RegisterDialog(_activity);
            registerDialog.show();
            this.dismiss();
        } else if (id == R.id.language_btn) {
            // Toggles between the two supported languages. Any current language other than
            // Vietnamese switches to Vietnamese.
            if (Common.getCurrentLangCode() == LanguageType.VIETNAMESE) {
                Common.setLocal(_activity, LanguageType.ENGLISH);
            } else {
                Common.setLocal(_activity, LanguageType.VIETNAMESE);
            }

            // Nothing is refreshed in place. The login flow is restarted through the SDK, and this
            // dialog is dismissed on the UI thread.
            SDK.getInstance().login();
            _activity.runOnUiThread(this::dismiss);
        }
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled. That case is only logged
     * with its status code, and the service is not told.
     */
    public void handleSignInResultForLogin(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Log.d("GoogleSignInAccount", account.getDisplayName());
            service.googleSignIn(account);
        } catch (ApiException e) {
            Log.e("GoogleSignInAccount", "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * Runs on every onCreate, and the callback captures this dialog's service.
     */
    private void registerCallBackFacebook(){
        FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only the Facebook access token is forwarded. A cancel does nothing, so the
                // dialog simply stays open.
                service.getGraphRequest(loginResult.getAccessToken());
            }
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                // Facebook errors are reported through the same service path as other login
                // failures.
                service.onError(exception.getMessage());
            }
        };
        LoginManager.getInstance().registerCallback(SDK.getInstance().callbackManager, callback);
    }
}

/*
 * Shows a non-cancelable registration dialog. The register button passes the policy checkbox state
 * and the three EditTexts to a RegisterService, which performs the actual checks. The back and
 * close images return to login by restarting the SDK's login flow before dismissing. The policy
 * checkbox starts checked, and the policy text has clickable links.
 */
package vn.telvoto.nextgen_sdk_android.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import vn.telvoto.nextgen_sdk_android.R;
import vn.telvoto.nextgen_sdk_android.SDK;
import vn.telvoto.nextgen_sdk_android.services.RegisterService;

public class RegisterDialog extends Dialog implements View.OnClickListener {
    private final RegisterService service;

    private EditText _username;
    private EditText _password;
    private EditText _repeatPassword;

    private TextView _policy_tv;

    private ImageView _back;
    private ImageView _close;

    private CheckBox _agreePolicy;

    private AppCompatButton _registerBtn;

    public RegisterDialog(Activity activity) {
        super(activity);
        // The service is built with this dialog before any view has been inflated.
        service = new RegisterService(activity, RegisterDialog.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().windowAnimations = R.style.RegisterDialogAnimation;
        // Only the back and close images in onClick end the dialog, since back presses and outside
        // taps are ignored.
        setCancelable(false);

        onInitialize();
    }

    /**
     * Views must be found before eventHandler attaches listeners and sets the initial checkbox
     * state.
     */
    private void onInitialize() {
        initData();
        eventHandler();
    }

    private void initData() {
        _back = findViewById(R.id.back_image);
        _close = findViewById(R.id.close_image);

        _username = findViewById(R.id.username_et);
        _password = findViewById(R.id.password_et);
        _repeatPassword = findViewById(R.id.re_password_et);

        _policy_tv = findViewById(R.id.policy_tv);
        _agreePolicy = findViewById(R.id.agree_policy_cb);

        _registerBtn = findViewById(R.id.register_btn);
    }

    private void eventHandler() {
        _back.setOnClickListener(this);
        _close.setOnClickListener(this);
        _registerBtn.setOnClickListener(this);

        // Pre-checked on every onCreate, so the user must uncheck it to register without agreeing.
        _agreePolicy.setChecked(true);
        // LinkMovementMethod makes links inside the policy text respond to taps.
        _policy_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.register_btn) {
            // The state is read at click time, and what an unchecked box means is decided by the
            // service.
            boolean isCheckPolicy = _agreePolicy.isChecked();
            service.register(isCheckPolicy, _username, _password, _repeatPassword);
        } else if (id == R.id.back_image || id == R.id.close_image) {
            // Login is restarted before this dialog is dismissed, the same order LoginDialog uses
            // when opening registration.
            SDK.getInstance().login();
            this.dismiss();
        }
    }
}

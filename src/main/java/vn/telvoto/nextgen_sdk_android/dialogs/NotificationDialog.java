/*
 * Shows a non-cancelable message dialog with a title and description supplied to the constructor,
 * closed by either the close image or the accept button. The texts are kept in fields and applied
 * in onCreate, once the layout exists.
 */
package vn.telvoto.nextgen_sdk_android.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import vn.telvoto.nextgen_sdk_android.R;
import vn.telvoto.nextgen_sdk_android.entities.enums.NotificationType;

public class NotificationDialog extends Dialog implements View.OnClickListener {

    private final NotificationType _type;
    /**
     * Held until onCreate, because the TextViews do not exist before setContentView.
     */
    private String _titleText = "";
    private String _descriptionText = "";

    private ImageView _close;
    private ImageView _notificationImg;

    private TextView _title;
    private TextView _description;

    private AppCompatButton _acceptBtn;

    public NotificationDialog(Activity context, NotificationType type, String title, String description){
        super(context);
        _type = type;
        _titleText = title;
        _descriptionText = description;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // WRAP_CONTENT in both directions, together with centered gravity, sizes the window to its
        // layout and places it in the middle of the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        // Back presses and outside taps do not close it. Only the two controls in onClick do.
        setCancelable(false);

        onInitialize();
    }

    private void onInitialize() {
        initData();
        eventHandler();
        handleNotificationType();
    }

    private void initData() {
        _close = findViewById(R.id.close_image);
        _notificationImg = findViewById(R.id.type_notification_image);

        _title = findViewById(R.id.notification_title_tv);
        _description = findViewById(R.id.notification_description_tv);

        _acceptBtn = findViewById(R.id.accept_btn);
    }

    private void eventHandler() {
        _close.setOnClickListener(this);
        _acceptBtn.setOnClickListener(this);
    }

    /**
     * Must run after initData, so that _title and _description have been found.
     */
    private void handleNotificationType(){
        _title.setText(_titleText);
        _description.setText(_descriptionText);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both controls simply dismiss, and no result is reported to the caller.
        if (id == R.id.close_image || id == R.id.accept_btn) {
            dismiss();
        }
    }
}

/*
 * Builds a styled dialog from the error_dialog layout and fills its text views. The constructor
 * sets only the message and wires the button. showError overwrites all five texts, including the
 * button label, and is the call that actually displays the dialog, so the constructor's message is
 * replaced whenever showError runs.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdara.app.ke.R;

/**
 * The update server's refusal: title, message, site and sign, and one button that closes this
 * dialog, then runs onClick.
 */
public class ErrorDialog extends Dialog {

    public ErrorDialog(Context context, String msg, View.OnClickListener onClick) {
        super(context, R.style.mystyle);
        setContentView(R.layout.error_dialog);
        ((TextView) findViewById(R.id.error_msg)).setText(msg);
        // Closes first, so the dialog is already gone when onClick runs and that callback can open
        // another screen or dialog.
        findViewById(R.id.error_button).setOnClickListener(v -> {
            dismiss();
            onClick.onClick(v);
        });
    }

    public void showError(String title, String msg, String site, String sign, String buttonText) {
        ((TextView) findViewById(R.id.error_title)).setText(title);
        ((TextView) findViewById(R.id.error_msg)).setText(msg);
        ((TextView) findViewById(R.id.error_site)).setText(site);
        ((TextView) findViewById(R.id.error_sign)).setText(sign);
        ((TextView) findViewById(R.id.error_button)).setText(buttonText);
        show();
    }
}

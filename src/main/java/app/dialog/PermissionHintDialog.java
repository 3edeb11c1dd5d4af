/*
 * Inflates permission_hint_dialog with the given title and detail, and pins its window to the top
 * edge, so it sits apart from a dialog shown in the centre. Callers show and dismiss it
 * themselves.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.obdara.app.ke.R;

/**
 * A small panel at the top that says why a permission is asked for, shown beside the system's
 * request.
 */
public class PermissionHintDialog extends Dialog {

    public PermissionHintDialog(Context context, String title, String detail) {
        super(context, R.style.mystyle);
        setContentView(R.layout.permission_hint_dialog);
        ((TextView) findViewById(R.id.hint_title)).setText(title);
        ((TextView) findViewById(R.id.hint_detail)).setText(detail);
        getWindow().setGravity(Gravity.TOP);
    }
}

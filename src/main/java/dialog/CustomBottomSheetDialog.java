/*
 * Behaves exactly as BottomSheetDialog; its constructor only passes the context on.
 */
package dialog;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The share sheet.
 */
public class CustomBottomSheetDialog extends BottomSheetDialog {
    public CustomBottomSheetDialog(Context context) {
        super(context);
    }
}

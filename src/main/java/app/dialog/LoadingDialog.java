/*
 * Shows a panel-themed dialog with a fixed cleaning message and a GIF. Glide loads the GIF from
 * the resource that AppConfig's clearLoadAnimation names, after ResourceUtils turns it into a URI.
 * Touching outside closes the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.config.AppConfig;
import com.bumptech.glide.Glide;
import app.update.ResourceUtils;

import com.obdara.app.ke.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Light_Panel);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.loading_layout, null);
        ImageView imageView = dialogView.findViewById(R.id.ivLoading);
        TextView textView = dialogView.findViewById(R.id.load_text);
        textView.setText("正在清理，请稍后...");

        AppConfig appConfig = AppConfig.getInstance(context);
        String clearLoadAnimation = appConfig.clearLoadAnimation;
        Glide.with(context)
                .asGif()
                .load(ResourceUtils.getResourceUri(context, clearLoadAnimation))
                .into(imageView);
        setCanceledOnTouchOutside(true);
        setContentView(dialogView);
    }

    @Override
    public void dismiss() {
        // Calling dismiss on a dialog that is not showing does nothing, so callers may dismiss
        // without checking first.
        if (isShowing()) {
            super.dismiss();
        }
    }
}

/*
 * Presents a bottom sheet of up to four upload choices (picture, video, camera and file) and
 * reports the tapped index to a listener. showFor is the entry point. It requires the fragment to
 * implement both UploadListener and OnCancelListener, wires both, builds the views with the
 * fragment's context and then shows the sheet. The list always has four rows, and a row is made
 * visible only when its label string is non-blank. On show the sheet is fully expanded, and
 * onCreate sizes the window to the screen height minus the status bar.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.update.AppUtils;

import screen.StatusBarUtils;

import com.obdara.app.ke.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class UploadDialog extends BottomSheetDialog {
    private UploadListener listener;
    /**
     * Context from the constructor. The adapter reads row strings and icons from it, while the
     * layout is inflated from the fragment's context.
     */
    private Context context;

    public UploadDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.upload_dialog, null);
        setContentView(view);
        setTitle(context.getString(R.string.upload_dialog_title));
        RecyclerView recyclerView = view.findViewById(R.id.dialog_layout);
        TextView textView = view.findViewById(R.id.dialog_title);
        textView.setText(context.getString(R.string.upload_dialog_title));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new UploadAdapter());
        // Moves the sheet to the expanded state each time it is shown, so the whole list opens
        // rather than the collapsed state.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // 展开底部弹窗
                BottomSheetBehavior<FrameLayout> behavior =
                        BottomSheetBehavior.from(((BottomSheetDialog) dialog)
                                .findViewById(com.google.android.material.R.id.design_bottom_sheet));
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: a window height of 2340 and a status bar of 80 give 2260; a result of exactly 0
        // falls back to MATCH_PARENT.
        int windowHeight = AppUtils.getWindowHeight(context)-StatusBarUtils.getStatusBarHeight(getContext());
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, windowHeight == 0 ? WindowManager.LayoutParams.MATCH_PARENT : windowHeight);
        // Removing the decor padding and using bottom gravity keeps the sheet flush with the
        // screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    class UploadAdapter extends RecyclerView.Adapter<UploadViewHolder> {

        @NonNull
        @Override
        public UploadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.upload_item, parent, false);
            return new UploadViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull UploadViewHolder holder, final int position) {
            // Each row starts hidden on every bind, so a recycled holder never keeps the
            // visibility of an earlier position, and a blank label leaves its row hidden.
            holder.container.setVisibility(View.GONE);
            if (position == 0 && !TextUtils.isEmpty(context.getString(R.string.upload_dialog_picture).trim())) {
                holder.container.setVisibility(View.VISIBLE);
                final Drawable drawable = ContextCompat.getDrawable(context, R.drawable.albm);
                holder.icon.setImageDrawable(drawable);
                holder.label.setText(context.getString(R.string.upload_dialog_picture));
            } else if (position == 1 && !TextUtils.isEmpty(context.getString(R.string.upload_dialog_video).trim())) {
                holder.container.setVisibility(View.VISIBLE);
                final Drawable drawable = ContextCompat.getDrawable(context, R.drawable.video);
                holder.icon.setImageDrawable(drawable);
                holder.label.setText(context.getString(R.string.upload_dialog_video));
            } else if (position == 2 && !TextUtils.isEmpty(context.getString(R.string.upload_dialog_camera).trim())) {
                holder.container.setVisibility(View.VISIBLE);
                final Drawable drawable = ContextCompat.getDrawable(context, R.drawable.camera);
                holder.icon.setImageDrawable(drawable);
                holder.label.setText(context.getString(R.string.upload_dialog_camera));
            } else if (position == 3 && !TextUtils.isEmpty(context.getString(R.string.upload_dialog_file).trim())) {
                holder.container.setVisibility(View.VISIBLE);
                final Drawable drawable = ContextCompat.getDrawable(context, R.drawable.file);
                holder.icon.setImageDrawable(drawable);
                holder.label.setText(context.getString(R.string.upload_dialog_file));
            }
            // The bound position is the index passed on: 0 picture, 1 video, 2 camera, 3 file.
            // With no listener, a tap neither reports nor dismisses.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUploadClick(position);
                        dismiss();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Fixed at four, one per choice; a row whose label is blank is hidden rather than
            // removed.
            return 4;
        }
    }

    class UploadViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;
        LinearLayout container;

        public UploadViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            label = itemView.findViewById(R.id.operator);
            container = itemView.findViewById(R.id.item_view);
        }
    }

    public void showFor(Fragment fragment) {
        // Both interfaces are required because the fragment receives both the chosen index and the
        // cancel event.
        if (!(fragment instanceof UploadListener) || !(fragment instanceof OnCancelListener)) {
            throw new IllegalArgumentException("Fragment must implements UploadDialogListener and OnCancelListener");
        }
        setOnCancelListener((OnCancelListener) fragment);
        setListener((UploadListener) fragment);
        // The views are built here rather than in the constructor, so the dialog has no content
        // until showFor is called.
        initViews(fragment.getContext());
        show();
    }

    /**
     * Receives 0 to 3, matching the row positions in UploadAdapter.
     */
    public interface UploadListener {
        void onUploadClick(int index);
    }
}

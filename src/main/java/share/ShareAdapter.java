/*
 * Fills the share dialog's grid with one button per platform entry, labelled with the entry's name
 * and with its icon drawn above the text. A tap hands that entry's platform to the ShareHelper
 * given at construction, whose shareToMedia closes the dialog and starts the share. The list
 * reference is stored as passed, so the grid reflects later changes to it only after the adapter
 * is notified.
 */
package share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obdara.app.ke.R;
import com.obdara.app.modes.PlatformBean;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ViewHolder> {

    Context context;
    List<PlatformBean> platforms;
    ShareHelper shareHelper;

    public ShareAdapter(Context context, List<PlatformBean> platforms, ShareHelper shareHelper) {
        this.context = context;
        this.platforms = platforms;
        this.shareHelper = shareHelper;
    }

    @Override
    public ShareAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ShareAdapter.ViewHolder holder, final int position) {
        holder.button.setText(platforms.get(position).getPlatformName());
        holder.button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, platforms.get(position).getPlatformIcon()), null, null);
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the entry by the position captured at bind time; a recycled holder is
                // bound again and gets a fresh listener, so the captured position matches what the
                // button shows.
                shareHelper.shareToMedia(platforms.get(position).getPlatform());
            }
        });

    }

    @Override
    public int getItemCount() {
        return platforms.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public Button button;

        public ViewHolder(View view) {
            super(view);
            button = view.findViewById(R.id.mBtn);
        }
    }
}

/*
 * Lets the user pick one of the installed apps that can open web links, then opens the URL given
 * through setUrl in that app. onCreate queries the PackageManager for activities that handle a
 * browsable http view intent and keeps that list. onCreateView must come after it, because the
 * adapter reads the list, the PackageManager and the inflater stored there. One selection is held
 * in selectedPosition and drives the row highlight. The OK button passes the chosen class name to
 * BrowserStats and then sends a view intent aimed at that exact activity.
 */
package app.dialog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.BrowserStats;

import com.obdara.app.ke.R;

import java.util.List;

public  class BrowserChooserFragment extends DialogFragment implements View.OnClickListener {
    private PackageManager packageManager;
    private List<ResolveInfo> browsers;
    private LayoutInflater inflater;
    private RecyclerView browserList;
    private BrowserAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Button cancelButton;
    private Button okButton;
    /**
     * Index into browsers of the highlighted row, or -1 when nothing has been chosen yet.
     */
    private int selectedPosition = -1;
    private String url;

    private List<ResolveInfo> queryBrowsers() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse("http://"));
        return packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
    }

    /**
     * Must be called before OK is pressed; an empty or unset url makes OK show a prompt instead of
     * opening anything.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOk) {
            // Returning here skips dismiss, so the chooser stays open for the user to pick a row.
            if (selectedPosition == -1 || TextUtils.isEmpty(url)) {
                Toast.makeText(getContext(), "请选择浏览器", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            String packageName = browsers.get(selectedPosition).activityInfo.packageName;
            // The view intent targets the activity that answered the link query.
            String className = browsers.get(selectedPosition).activityInfo.name;
            BrowserStats.saveActivity(className);
            intent.setClassName(packageName, className);
            getContext().startActivity(intent);
        }
        // Reached by the cancel button and by a successful OK.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        packageManager = getContext().getPackageManager();
        browsers = queryBrowsers();
        // Stored for the adapter, which inflates its rows from this inflater rather than from the
        // one passed to onCreateView.
        inflater = LayoutInflater.from(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.browser_list_layout, container, false);
        browserList = view.findViewById(R.id.rvBrowerList);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        adapter = new BrowserAdapter();
        browserList.setLayoutManager(layoutManager);
        browserList.setAdapter(adapter);

        cancelButton = view.findViewById(R.id.btnCancel);
        okButton = view.findViewById(R.id.btnOk);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        return view;
    }

    class BrowserAdapter extends RecyclerView.Adapter<BrowserViewHolder> {

        @NonNull
        @Override
        public BrowserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.browser_list_item, parent, false);
            return new BrowserViewHolder(view);
        }


        @Override
        public void onBindViewHolder(@NonNull final BrowserViewHolder holder, final int position) {
            Drawable image = browsers.get(position).activityInfo.loadIcon(packageManager);
            holder.icon.setImageDrawable(image);
            // Runs on every bind, so the same package name is passed again each time its row
            // scrolls back into view.
            BrowserStats.saveBrowser(browsers.get(position).activityInfo.packageName);
            String appName = packageManager.getApplicationLabel(browsers.get(position).activityInfo.applicationInfo).toString();
            holder.name.setText(appName);
            // A recycled row shows the highlight only when it holds the selected position.
            holder.itemView.setSelected(position == selectedPosition);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with row 2 selected, tapping row 4 rebinds row 2 without the
                    // highlight, highlights row 4 at once and stores 4. Tapping row 4 again
                    // changes nothing.
                    if (selectedPosition != holder.getLayoutPosition()) {
                        if (selectedPosition > -1) {
                            // The old row is bound again, on screen or off, so its highlight is
                            // cleared.
                            adapter.notifyItemChanged(selectedPosition);
                        }
                        holder.itemView.setSelected(true);
                        selectedPosition = holder.getLayoutPosition();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A missing list counts as empty and shows no rows.
            return browsers == null ? 0 : browsers.size();
        }
    }

    class BrowserViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        public BrowserViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivAppIcon);
            name = itemView.findViewById(R.id.tvAppName);
        }
    }
}

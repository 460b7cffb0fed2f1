/*
 * Binds a list of apps to rows showing an icon, a title and an optional check box, and keeps a set
 * of checked package names. The constructor loads that set from one semicolon-joined string in
 * SettingData. Each check-box change in onBindViewHolder adds or removes one package and then
 * saves the whole set again, so after every change the saved string is the set joined in its
 * current order.
 */
package applist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midelor.AppInfo;
import com.nu.launcher.R;
import com.nu.launcher.settings.SettingData;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Lists apps with their icon and title; when checkable, each row has a check box and the checked
 * packages are saved as the apps that show notification badges (SettingData's badge-app list).
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.Holder> {
    private final Context context;
    private final boolean checkable;
    private final List<AppInfo> apps;
    /**
     * LinkedHashSet drops duplicates and keeps insertion order. A saved "a;a;b" loads as {a, b},
     * and later saves list the packages in the order they were first checked.
     */
    private final LinkedHashSet<String> selected = new LinkedHashSet<>();

    public AppListAdapter(Context context, boolean checkable, List apps) {
        this.context = context;
        this.checkable = checkable;
        this.apps = apps;
        // A null or empty saved string leaves the set empty. "a;b" splits into "a" and "b";
        // trailing empty pieces from a final ";" are dropped by split.
        String saved = SettingData.getSelectedBadgeApps(context);
        if (!TextUtils.isEmpty(saved)) {
            selected.addAll(Arrays.asList(saved.split(";")));
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final AppInfo app = apps.get(position);
        final String packageName = app.componentName.getPackageName();
        holder.icon.setImageBitmap(app.iconBitmap);
        holder.title.setText(app.title);
        holder.check.setVisibility(checkable ? View.VISIBLE : View.GONE);
        // A recycled holder still carries the listener of the row it showed before. Without
        // clearing it first, setChecked below would add or remove that earlier row's package and
        // save the change.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(selected.contains(packageName));
        holder.check.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                selected.add(packageName);
            } else {
                selected.remove(packageName);
            }
            SettingData.setSelectedBadgeApps(context, TextUtils.join(";", selected));
        });
        // When the list is checkable, a tap anywhere on the row toggles the box, and the box's
        // listener above records the change. When it is not checkable, any earlier click listener
        // on the recycled row is removed.
        holder.itemView.setOnClickListener(checkable ? v -> holder.check.toggle() : null);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final CheckBox check;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.app_icon);
            title = view.findViewById(R.id.app_title);
            check = view.findViewById(R.id.app_check);
        }
    }
}

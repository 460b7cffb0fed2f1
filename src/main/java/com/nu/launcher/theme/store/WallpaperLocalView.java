/*
 * Shows the wallpapers saved on the device in a grid whose first cell opens the system image
 * picker and whose other cells each show one file from WallpaperConfigUtils.getLocalWallpapers().
 * Tapping a wallpaper, or picking an image, starts WallpaperCropperActivity with request code 1,
 * and a long press offers to delete the file and its thumbnail. imagePaths is the state shared by
 * the adapter and both listeners; it is reloaded after a delete or when the install-update
 * broadcast arrives. The static loadThemeList and saveThemeWallpapers build ThemeEntry records for
 * other launchers' theme packages and copy each one's wallpaper drawable into a cache file, and
 * initView starts a ThemeLoader thread with this view.
 */
package com.nu.launcher.theme.store;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nu.launcher.R;
import com.nu.launcher.theme.store.config.DisplayConfig;
import com.nu.launcher.theme.store.model.ThemeEntry;
import com.nu.launcher.util.WallpaperConfigUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WallpaperLocalView extends TabView {
    /**
     * Theme entries of other launchers' theme packages, one per package name; null until
     * loadThemeList creates it, which collectThemes relies on.
     */
    List wallpapers;
    Activity activity;
    private GridView gridView;
    private WallpaperLocalAdapter adapter;
    /**
     * Paths of the local wallpaper files; grid position p shows element p - 1, since position 0 is
     * the picker cell. It must be set before the adapter is first asked for its count.
     */
    private List imagePaths;
    private ColorDrawable placeholder;
    /**
     * Runs at most once: after the first install-update broadcast it reloads the paths, refreshes
     * the grid and unregisters itself, nulling the field so destroy does not unregister it a
     * second time, which Android rejects with an IllegalArgumentException.
     */
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            imagePaths = WallpaperConfigUtils.getLocalWallpapers();
            adapter.notifyDataSetChanged();
            activity.unregisterReceiver(installReceiver);
            installReceiver = null;
        }
    };

    @Override
    protected void destroy() {
        if (installReceiver != null) {
            activity.unregisterReceiver(installReceiver);
            installReceiver = null;
        }
    }

    @Override
    public void initView(Bundle bundle) {
        // initView must run after the constructor has inflated the layout. The paths are loaded
        // before the adapter is created because the grid asks for the count as soon as the adapter
        // is set.
        activity.registerReceiver(installReceiver, new IntentFilter("action_theme_install_update"));
        final Thread t = new Thread(new ThemeLoader(this));
        t.start();
        imagePaths = WallpaperConfigUtils.getLocalWallpapers();
        placeholder = new ColorDrawable(Color.parseColor("#55666666"));
        gridView = (GridView) findViewById(R.id.gridview_theme);
        adapter = new WallpaperLocalAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemLongClickListener(itemLongClickListener);
    }

    /**
     * Each constructor casts the context to Activity, so the view must be created with an
     * Activity, and inflates the layout that initView later searches.
     */
    public WallpaperLocalView(Context context) {
        super(context);
        activity = (Activity) context;
        inflateLayout();
    }

    public WallpaperLocalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        inflateLayout();
    }

    public WallpaperLocalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (Activity) context;
        inflateLayout();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void openImagePicker() {
        Intent intent;
        // Below API 19 the plain GET_CONTENT picker is used; from 19 on, the document picker
        // limited to openable items. Both return their result under request code 1.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, 1);
    }

    private void inflateLayout() {
        LayoutInflater.from(activity).inflate(R.layout.content_tab_theme, this, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is shared by the picker and the cropper, so the result is told apart by
        // its data: an "order" extra equal to "finish" closes the activity, while a URI from the
        // picker is passed on to the cropper, again under code 1.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            if (data.getStringExtra("order") != null && data.getStringExtra("order").equals("finish")) {
                activity.finish();
            } else if (data.getData() != null) {
                Intent intent = new Intent(activity, WallpaperCropperActivity.class);
                intent.setData(data.getData());
                activity.startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * For each resolved activity, adds a ThemeEntry unless one with the same package name is
     * already in wallpapers, so a package answering several of loadThemeList's queries appears
     * once. The cache path comes from the label: a theme labelled Sea gets wallpaperDir +
     * "Cache/Sea.jpg".
     */
    final void collectThemes(PackageManager packageManager, List resolveInfos) {
        for (int i = 0; i < resolveInfos.size(); i++) {
            ResolveInfo themeInfo = (ResolveInfo) resolveInfos.get(i);
            String packageName = themeInfo.activityInfo.packageName;
            boolean exist = false;
            Iterator iterator = wallpapers.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    if (TextUtils.equals(((ThemeEntry) iterator.next()).packageName, packageName)) {
                        exist = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (!exist) {
                ThemeEntry theme = new ThemeEntry();
                theme.title = themeInfo.activityInfo.loadLabel(packageManager).toString();
                theme.packageName = themeInfo.activityInfo.packageName;
                theme.cachePath = WallpaperConfigUtils.wallpaperDir + "Cache/" + theme.title + ".jpg";
                wallpapers.add(theme);
            }
        }
    }

    // Collects the installed themes of other launchers.
    static void loadThemeList(WallpaperLocalView view) {
        // The list is cleared first so repeated loads do not pile up entries.
        if (view.wallpapers != null) {
            view.wallpapers.clear();
        } else {
            view.wallpapers = new ArrayList();
        }
        // Three queries match by action and two by ACTION_MAIN plus a category; any exception or
        // OutOfMemoryError silently skips the remaining queries, leaving the entries collected so
        // far.
        try {
            PackageManager packageManager = view.activity.getPackageManager();
            view.collectThemes(packageManager, packageManager.queryIntentActivities(new Intent("com.gau.go.launcherex.theme"), 0));
            view.collectThemes(packageManager, packageManager.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 0));
            view.collectThemes(packageManager, packageManager.queryIntentActivities(new Intent("com.kk.launcher.themes"), 0));
            Intent iconPackIntent = new Intent(Intent.ACTION_MAIN);
            iconPackIntent.addCategory("com.fede.launcher.THEME_ICONPACK");
            view.collectThemes(packageManager, packageManager.queryIntentActivities(iconPackIntent, 0));
            Intent themeIntent = new Intent(Intent.ACTION_MAIN);
            themeIntent.addCategory("com.anddoes.launcher.THEME");
            view.collectThemes(packageManager, packageManager.queryIntentActivities(themeIntent, 0));
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    // Copies the wallpaper drawable named by each theme's "theme_wallpaper" string into its cache file.
    static void saveThemeWallpapers(WallpaperLocalView view) {
        // Each theme is handled on its own: a failure prints its stack trace and the loop goes on.
        // The drawable's name is read from the package's own "theme_wallpaper" string resource, so
        // a package without that string or without the named drawable is skipped; that continue
        // still passes through finally, where all streams are still null.
        for (ThemeEntry theme : (List<ThemeEntry>) view.wallpapers) {
            InputStream input = null;
            OutputStream fileOutput = null;
            BufferedOutputStream output = null;
            try {
                Resources resources = view.activity.createPackageContext(theme.packageName, Context.CONTEXT_IGNORE_SECURITY).getResources();
                int nameId = resources.getIdentifier("theme_wallpaper", "string", theme.packageName);
                if (nameId <= 0) {
                    continue;
                }
                int drawableId = resources.getIdentifier(resources.getString(nameId), "drawable", theme.packageName);
                if (drawableId <= 0) {
                    continue;
                }
                input = resources.openRawResource(drawableId);
                fileOutput = new FileOutputStream(new File(theme.cachePath));
                output = new BufferedOutputStream(fileOutput);
                // Both loops copy one byte per call; the first runs while at least 1024 bytes are
                // reported available, the second drains the rest up to end of stream, so the whole
                // resource reaches the file either way.
                while (input.available() >= 1024) {
                    output.write(input.read());
                }
                int read;
                while ((read = input.read()) != -1) {
                    output.write(read);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                    }
                }
                // The buffered stream is closed before the file stream so its remaining buffered
                // bytes are flushed into a stream that is still open; closing the file stream
                // afterwards then has no further effect.
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                    }
                }
                if (fileOutput != null) {
                    try {
                        fileOutput.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Grid adapter with one more cell than there are paths: position 0 is the picker cell and
     * position p shows imagePaths[p - 1]. Item ids equal positions, which the click listeners test
     * with id == 0.
     */
    private class WallpaperLocalAdapter extends BaseAdapter {

        int columns = getContext().getResources().getInteger(R.integer.launcher_column_count);
        int itemWidth;
        int itemHeight;

        WallpaperLocalAdapter() {
            // Cells share the screen width after a 10 dp gap on each side of every column: with
            // width 1080 px, density 3 and 3 columns, (1080 - 4 * 30) / 3 gives 320 px wide and
            // 256 px high at the 0.8 ratio.
            itemWidth = (int) (((float) DisplayConfig.screenWidth - (columns + 1) * 10 * DisplayConfig.density) / columns);
            itemHeight = (int) (itemWidth * 0.8f);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new view takes its layout from the position and gets the fixed cell height.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                if (position != 0) {
                    view = inflater.inflate(R.layout.layout_theme_item, parent, false);
                } else {
                    view = inflater.inflate(R.layout.layout_theme_last_item, parent, false);
                }
                view.getLayoutParams().height = itemHeight;
            }
            // A recycled view may be the position-0 layout, which has no thumbnail ImageView. In
            // that case a fresh item view is inflated and bound; an item view recycled for
            // position 0 is replaced by a fresh picker cell.
            if (!bindThumbnail(view, position) && position != 0) {
                view = LayoutInflater.from(activity).inflate(R.layout.layout_theme_item, parent, false);
                view.getLayoutParams().height = itemHeight;
                bindThumbnail(view, position);
            } else if (position == 0 && view.findViewById(R.id.image_item_theme_thumb) != null) {
                view = LayoutInflater.from(activity).inflate(R.layout.layout_theme_last_item, parent, false);
                view.getLayoutParams().height = itemHeight;
            }
            return view;
        }

        /**
         * Starts a Picasso load of the file, resized and centre-cropped to the cell with the grey
         * placeholder shown meanwhile, and tags the view with the file name minus ".png", which
         * the delete dialog uses as the wallpaper's id. Returns false for position 0 or for a view
         * without the thumbnail ImageView, and getView then replaces the view.
         */
        private boolean bindThumbnail(View view, int position) {
            if (position != 0) {
                ImageView imageView = (ImageView) view.findViewById(R.id.image_item_theme_thumb);
                if (imageView != null) {
                    RequestCreator request = Picasso.with(activity).load(Uri.fromFile(new File((String) imagePaths.get(position - 1))));
                    request.resize(itemWidth, itemHeight);
                    request.centerCrop();
                    request.placeholder(placeholder);
                    request.into(imageView, null);
                    view.setTag(new File((String) imagePaths.get(position - 1)).getName().replace(".png", ""));
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getCount() {
            return imagePaths.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // id equals position here, so 0 is the picker cell; any other cell sends its file's
            // URI to the cropper under request code 1.
            if (id == 0) {
                openImagePicker();
            } else {
                Intent intent = new Intent(activity, WallpaperCropperActivity.class);
                intent.setData(Uri.fromFile(new File((String) imagePaths.get(position - 1))));
                activity.startActivityForResult(intent, 1);
            }
        }
    };

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView parent, final View itemView, int position, long id) {
            // Returning true consumes the long press so no click follows, including on the picker
            // cell.
            if (id == 0) {
                return true;
            }
            // ask before deleting the wallpaper
            final AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialog.setTitle("deletewallpaper");
            dialog.setButton("delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // The tag from bindThumbnail names both files: a tag sea deletes sea.jpg
                    // through WallpaperConfigUtils and thumb/sea.png under wallpaperDir; the paths
                    // are then reloaded so the removed cell disappears.
                    String id = itemView.getTag().toString();
                    WallpaperConfigUtils.deleteWallpaper(id + ".jpg");
                    new File(WallpaperConfigUtils.wallpaperDir + "thumb/" + id + ".png").delete();
                    imagePaths = WallpaperConfigUtils.getLocalWallpapers();
                    adapter.notifyDataSetChanged();
                    dialog.cancel();
                }
            });
            dialog.show();
            return true;
        }
    };
}

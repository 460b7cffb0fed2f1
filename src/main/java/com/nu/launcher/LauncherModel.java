/*
 * Holds the launcher's data: an in-memory list of launchable apps rebuilt by loadAllApps, and
 * widget rows in the table items of launcher.db. On first run, loadDefaultWorkspaceIfEmpty seeds
 * that table from an XML resource, and loadWorkspaceItems reads the rows back as
 * LauncherAppWidgetInfo. The static add and update methods write through the model that
 * LauncherAppState holds.
 */
package com.nu.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.midelor.AppInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;

import clockcalendar.ClockCalendarStore;

/**
 * The launcher's data: the launchable apps and the workspace items kept in launcher.db.
 */
public class LauncherModel {
    static final String TABLE = "items";

    public static class AllAppsList {
        public final ArrayList<AppInfo> data = new ArrayList<>();
    }

    public final AllAppsList allAppsList = new AllAppsList();
    /**
     * SQLiteOpenHelper opens lazily: the file and table are created on the first
     * getReadableDatabase or getWritableDatabase call, not in the constructor.
     */
    private final SQLiteOpenHelper db;

    LauncherModel(Context context) {
        // Version 1 with an empty onUpgrade, so raising the version would leave the old table as
        // it is.
        db = new SQLiteOpenHelper(context, "launcher.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The AUTOINCREMENT _id gives rising ids, which loadWorkspaceItems uses as the
                // order of adding.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " widget TEXT NOT NULL, screen INTEGER NOT NULL, cellX INTEGER NOT NULL,"
                        + " cellY INTEGER NOT NULL, spanX INTEGER NOT NULL, spanY INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Reloads the activities that the package manager lists as launchable. */
    public void loadAllApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Every icon is drawn into a square bitmap of this size; a 48-pixel dimension gives 48 ×
        // 48 icons, whatever the app's own icon size.
        int size = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        // Cleared first, so a reload replaces the list instead of appending duplicates.
        allAppsList.data.clear();
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            allAppsList.data.add(new AppInfo(component, info.loadLabel(pm), iconBitmap(info.loadIcon(pm), size)));
        }
    }

    private static Bitmap iconBitmap(Drawable icon, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, size, size);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Comparator<AppInfo> getAppNameComparator() {
        // The Collator sorts titles by the default locale's rules, not by raw char values.
        final Collator collator = Collator.getInstance();
        return new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                return collator.compare(a.title.toString(), b.title.toString());
            }
        };
    }

    /** The stored workspace items, in the order they were added. */
    public ArrayList<LauncherAppWidgetInfo> loadWorkspaceItems() {
        ArrayList<LauncherAppWidgetInfo> items = new ArrayList<>();
        // Ordered by _id. Try-with-resources closes the cursor even when getColumnIndexOrThrow
        // throws for a missing column.
        try (Cursor c = db.getReadableDatabase().query(TABLE, null, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                LauncherAppWidgetInfo item = new LauncherAppWidgetInfo(
                        c.getString(c.getColumnIndexOrThrow("widget")),
                        c.getLong(c.getColumnIndexOrThrow("screen")),
                        c.getInt(c.getColumnIndexOrThrow("cellX")), c.getInt(c.getColumnIndexOrThrow("cellY")),
                        c.getInt(c.getColumnIndexOrThrow("spanX")), c.getInt(c.getColumnIndexOrThrow("spanY")));
                item.id = c.getLong(c.getColumnIndexOrThrow("_id"));
                items.add(item);
            }
        }
        return items;
    }

    /**
     * On first run (no items stored yet) stores the widgets that res/xml/default_workspace places,
     * each with the type it starts in, if one is given.
     */
    public void loadDefaultWorkspaceIfEmpty(Context context) {
        // A single stored row skips seeding, so the defaults are written only into an empty table.
        if (DatabaseUtils.queryNumEntries(db.getReadableDatabase(), TABLE) > 0) {
            return;
        }
        try (XmlResourceParser parser = context.getResources().getXml(R.xml.default_workspace)) {
            // Walks every pull event; only START_TAG events named widget become items, and the
            // rest, such as the root tag, are skipped.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"widget".equals(parser.getName())) {
                    continue;
                }
                // Missing attributes default to screen 0, cell (0, 0) and span 1 × 1. A missing
                // class gives null, which the NOT NULL widget column rejects, so insertOrThrow
                // throws.
                LauncherAppWidgetInfo item = new LauncherAppWidgetInfo(parser.getAttributeValue(null, "class"),
                        parser.getAttributeIntValue(null, "screen", 0),
                        parser.getAttributeIntValue(null, "x", 0), parser.getAttributeIntValue(null, "y", 0),
                        parser.getAttributeIntValue(null, "spanX", 1), parser.getAttributeIntValue(null, "spanY", 1));
                // Inserted first, because the type is stored under the new row id, which only the
                // insert assigns.
                addItemToDatabase(context, item);
                String type = parser.getAttributeValue(null, "type");
                if (type != null) {
                    // Keyed by the row id cast to int; Launcher.bindWidget reads it back with the
                    // same cast.
                    ClockCalendarStore.saveType(context, (int) item.id, type);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // A parse or read error stops seeding there. Widgets inserted before it stay stored,
            // so the table is no longer empty on the next run.
            Log.e("LauncherModel", "Cannot read the default workspace", e);
        }
    }

    /** Stores a new item and gives it its row id. */
    public static void addItemToDatabase(Context context, LauncherAppWidgetInfo item) {
        ContentValues values = cellValues(item);
        values.put("widget", item.widgetClass);
        values.put("screen", item.screenId);
        // insertOrThrow throws on failure instead of returning -1, so item.id is a real row id
        // whenever this returns.
        item.id = model(context).db.getWritableDatabase().insertOrThrow(TABLE, null, values);
    }

    /** Saves an item's cell and span. */
    public static void updateItemInDatabase(Context context, LauncherAppWidgetInfo item) {
        // Writes only cell and span for the row with this id; an id still at -1 matches no row.
        model(context).db.getWritableDatabase().update(TABLE, cellValues(item), "_id = ?",
                new String[]{String.valueOf(item.id)});
    }

    private static ContentValues cellValues(LauncherAppWidgetInfo item) {
        ContentValues values = new ContentValues();
        values.put("cellX", item.cellX);
        values.put("cellY", item.cellY);
        values.put("spanX", item.spanX);
        values.put("spanY", item.spanY);
        return values;
    }

    /**
     * Goes through LauncherAppState, creating it if needed, so the static methods use the
     * process's one model.
     */
    private static LauncherModel model(Context context) {
        return LauncherAppState.getInstance(context).getModel();
    }
}

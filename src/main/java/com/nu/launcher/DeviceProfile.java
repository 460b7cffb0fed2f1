package com.nu.launcher;

import android.content.Context;

import com.midelor.settings.Prefs;

/**
 * The workspace grid. The saved grid size option adds its value to both default counts; the
 * custom option takes the rows and columns saved by the grid size screen.
 */
public class DeviceProfile {
    public static final String GRID_SIZE = "ui_dynamic_grid_size";
    public static final String ROWS = "ui_homescreen_rows";
    public static final String COLUMNS = "ui_homescreen_columns";

    public enum GridSizeOption {
        Small(0), Large(1), Medium(2), Custom(3);

        private final int value;

        GridSizeOption(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** An unknown value gives the first option. */
        public static GridSizeOption fromValue(int value) {
            for (GridSizeOption option : values()) {
                if (option.value == value) {
                    return option;
                }
            }
            return Small;
        }
    }

    public final int defaultNumRows = 5;
    public final int defaultNumColumns = 4;
    public int numRows;
    public int numColumns;

    public DeviceProfile(Context context) {
        updateGridSize(context);
    }

    /** Reads the saved option (and custom rows and columns) into numRows and numColumns. */
    public void updateGridSize(Context context) {
        GridSizeOption option = GridSizeOption.fromValue(Prefs.getInt(context, GRID_SIZE, 0));
        if (option == GridSizeOption.Custom) {
            numRows = Prefs.getInt(context, ROWS, defaultNumRows);
            numColumns = Prefs.getInt(context, COLUMNS, defaultNumColumns);
        } else {
            numRows = defaultNumRows + option.getValue();
            numColumns = defaultNumColumns + option.getValue();
        }
    }
}

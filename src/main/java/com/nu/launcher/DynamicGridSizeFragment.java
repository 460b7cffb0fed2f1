/*
 * Settings screen where the user picks a home-screen grid size from a list and sees it previewed
 * as lines drawn by GridSizeView. On creation the saved option is read from Prefs, and rows and
 * columns start from the current DeviceProfile. A list click updates gridSizeOption, moves the
 * highlight held in selectedView (shared with the adapter's getView) and redraws the preview.
 * Choosing Custom opens a dialog whose two pickers write rows and columns through onValueChange;
 * dismissing it stores them in Prefs and refreshes the preview and the Custom label. The apply
 * button hands the option to the Launcher.
 */
package com.nu.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.midelor.settings.Prefs;

public class DynamicGridSizeFragment extends Fragment
        implements NumberPicker.OnValueChangeListener, DialogInterface.OnDismissListener {

    GridSizeView gridView;

    ListView gridList;

    /**
     * Custom row and column counts: seeded from the current profile in onCreateView, changed by
     * the pickers, and saved on dismiss.
     */
    int rows = 0;
    int columns = 0;

    GridSizeAdapter adapter;

    DeviceProfile.GridSizeOption gridSizeOption;

    /**
     * The list row currently highlighted. The adapter sets it while binding the row whose position
     * equals the selected option, and the click listener replaces it.
     */
    View selectedView;

    Dialog dialog;

    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the row position set in getView, used directly as the option value. The
            // list order must therefore match the option values.
            gridSizeOption = DeviceProfile.GridSizeOption.fromValue((Integer) v.getTag());

            // Restores the unselected colours on the previous row before highlighting the clicked
            // one. This expects getView to have set selectedView already.
            selectedView.setBackgroundColor(getResources().getColor(R.color.select_bg));
            TextView textView = (TextView) selectedView.findViewById(R.id.label);
            textView.setTextColor(Color.WHITE);

            highlightView(v);
            selectedView = v;

            // The preview below is updated at once with the current rows and columns, even while
            // the dialog is still open.
            if (gridSizeOption == DeviceProfile.GridSizeOption.Custom) {
                showCustomDialog();
            }

            ((GridSizeAdapter) gridList.getAdapter()).notifyDataSetChanged();
            // Makes the list bind its rows again, so getView reapplies the highlight and the
            // Custom label text.
            adapter.notifyDataSetInvalidated();
            updateGridView();
        }
    };

    /**
     * Selected rows use inverted colours: a white background with text in the select colour.
     */
    private void highlightView(View v) {
        v.setBackgroundColor(Color.WHITE);
        TextView textView = (TextView) v.findViewById(R.id.label);
        textView.setTextColor(getResources().getColor(R.color.select_bg));
    }

    private DeviceProfile getDeviceProfile() {
        return LauncherAppState.getInstance().getDeviceProfile();
    }

    private void showCustomDialog() {
        dialog = new Dialog(getActivity());
        dialog.setTitle(getResources().getString(R.string.dynamic_grid_custom_dialog_title));
        dialog.setContentView(R.layout.dynamic_grid_custom_dialog);
        NumberPicker rowPicker = (NumberPicker) dialog.findViewById(R.id.number_picker_rows);
        NumberPicker columnPicker = (NumberPicker) dialog.findViewById(R.id.number_picker_columns);

        // rows never go below 2, columns never below 3
        DeviceProfile dp = getDeviceProfile();
        // Picker ranges run from two below to three above the defaults. Defaults of 4 rows and 4
        // columns give rows 2 to 7 and columns 3 to 7.
        int rowCount = dp.defaultNumRows;
        int columnCount = dp.defaultNumColumns;
        rowPicker.setMinValue(Math.max(2, rowCount - 2));
        rowPicker.setMaxValue(rowCount + 3);
        rowPicker.setValue(rows);
        rowPicker.setWrapSelectorWheel(false);

        rowPicker.setOnValueChangedListener(this);
        // Blocking descendant focus keeps the picker's text field from taking focus, so values
        // change only through the wheel.
        rowPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        columnPicker.setMinValue(Math.max(3, columnCount - 2));
        columnPicker.setMaxValue(columnCount + 3);
        columnPicker.setValue(columns);
        columnPicker.setWrapSelectorWheel(false);
        columnPicker.setOnValueChangedListener(this);
        columnPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        Button doneButton = (Button) dialog.findViewById(R.id.btn_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // The fragment itself handles the dismissal, so values are saved however the dialog
        // closes: through the done button, back navigation or onPause.
        dialog.setOnDismissListener(this);

        // If show throws, the error is printed and the screen carries on without the dialog.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateGridView() {
        // Custom uses the picker values. Other options add the option's value to both default
        // counts; for example, a value of 1 with a 5×4 default gives 6×5.
        if (gridSizeOption == DeviceProfile.GridSizeOption.Custom) {
            gridView.setGridSize(rows, columns);
        } else {
            DeviceProfile dp = getDeviceProfile();
            gridView.setGridSize(dp.defaultNumRows + gridSizeOption.getValue(),
                    dp.defaultNumColumns + gridSizeOption.getValue());
        }
    }

    /**
     * Only the option is passed; custom counts have already been written to Prefs by onDismiss.
     */
    public void applyGridSize() {
        ((Launcher) getActivity()).setDynamicGridSize(gridSizeOption);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter,
                                     int nextAnim) {
        // Only entering is animated. The fragment slides in from the right edge, or from the left
        // in right-to-left layouts, while the overlay view fades to 0.3 alpha and is hidden when
        // the slide ends. Below JB MR1 the result is null, so no animation runs.
        if (enter) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            int widthPixels = outMetrics.widthPixels;

            Configuration configuration = getResources().getConfiguration();
            ObjectAnimator anim = null;
            if (Utilities.ATLEAST_JB_MR1) {
                if(configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    anim = ObjectAnimator.ofFloat(this, "translationX",
                            -widthPixels, 0);
                } else {
                    anim = ObjectAnimator.ofFloat(this, "translationX",
                            widthPixels, 0);
                }
                final View contentView = ((Launcher) getActivity()).getOverlayView();
                contentView.setVisibility(View.VISIBLE);

                ObjectAnimator.ofFloat(contentView, "alpha",
                        0.0f, 0.3f).start();

                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        contentView.setVisibility(View.GONE);
                    }
                });
            }
            return anim;
        } else {
            return super.onCreateAnimator(transit, enter, nextAnim);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.dynamic_grid_size_fragment, container, false);

        gridView = (GridSizeView) view.findViewById(R.id.grid);
        gridList = (ListView) view.findViewById(R.id.grid_list);

        Launcher launcher = (Launcher) getActivity();

        // apply desk indicator margin to custom grid's list layout param
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) gridList.getLayoutParams();
        View indicator = launcher.getDragLayer().findViewById(R.id.all_apps_paged_view_indicator);
        FrameLayout.LayoutParams indicatorParam = (FrameLayout.LayoutParams) indicator.getLayoutParams();
        param.bottomMargin = indicatorParam.bottomMargin;
        gridList.setLayoutParams(param);

        LinearLayout viewButton = (LinearLayout) view.findViewById(R.id.grid_view_button_layout);
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyGridSize();
            }
        });

        // A missing preference gives 0, which is passed to fromValue.
        gridSizeOption = DeviceProfile.GridSizeOption.fromValue(
                Prefs.getInt(getActivity(), "ui_dynamic_grid_size", 0));

        DeviceProfile dp = getDeviceProfile();
        rows = dp.numRows;
        columns = dp.numColumns;

        updateGridView();

        // The adapter matches each position against option values, so this order decides which
        // label belongs to which option.
        int[] optionTexts = {
                R.string.dynamic_grid_option_small,
                R.string.dynamic_grid_option_large,
                R.string.dynamic_grid_option_medium,
                R.string.dynamic_grid_option_custom};
        adapter = new GridSizeAdapter(getActivity(), optionTexts);

        gridList.setAdapter(adapter);

        ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
        Configuration configuration = getResources().getConfiguration();
        // Right-to-left layouts get the mirrored back arrow; layout direction only exists from JB
        // MR1.
        if(Utilities.ATLEAST_JB_MR1 && configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            arrow.setImageResource(R.drawable.back_arrow_rtl);
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // These keys are the ones the adapter reads for the Custom label, so invalidating below
        // shows the new counts.
        Prefs.putInt(getActivity(),
                "ui_homescreen_rows", rows);
        Prefs.putInt(getActivity(),
                "ui_homescreen_columns", columns);

        adapter.notifyDataSetInvalidated();
        gridView.setGridSize(rows, columns);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here triggers onDismiss, so picker values are saved before the fragment goes
        // away.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Both pickers share this listener; the view id decides which count changes.
        if (picker.getId() == R.id.number_picker_rows) {
            rows = newVal;
        } else if (picker.getId() == R.id.number_picker_columns) {
            columns = newVal;
        }
    }

    /**
     * Preview of a grid: fills the padded area with the background colour and draws rows − 1
     * horizontal and columns − 1 vertical lines. With rows or columns at 0 or 1, no lines are
     * drawn in that direction.
     */
    private static class GridSizeView extends View {

        private Paint linePaint;

        private int rows = 0;
        private int columns = 0;

        private int gridColor;


        public GridSizeView(Context context, AttributeSet attrs) {
            super(context, attrs);

            Resources r = context.getResources();

            this.linePaint = new Paint();
            this.linePaint.setColor(r.getColor(R.color.grid_sample_line));

            this.gridColor = r.getColor(R.color.grid_sample_bg);
        }

        public void setGridSize(int rows, int columns) {
            this.rows = rows;
            this.columns = columns;

            // Forces a redraw with the new counts.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            float height = getHeight() - getPaddingTop()
                    - getPaddingBottom();
            float left = getPaddingLeft();
            float top = getPaddingTop();

            canvas.drawColor(gridColor);

            for (int i = 1; i < rows; i++) {
                // Lines are evenly spaced; a 400 px tall area with 4 rows gets lines at 100, 200
                // and 300 below the top padding.
                float y = top + (height / rows) * i;
                canvas.drawLine(left, y, left + width, y, this.linePaint);
            }

            for (int i = 1; i < columns; i++) {
                float x = left + (width / columns) * i;
                canvas.drawLine(x, top, x, top + height, this.linePaint);
            }
        }
    }

    /**
     * Binds each option label to a row and keeps the fragment's selection highlight in step as
     * rows are bound.
     */
    private class GridSizeAdapter extends BaseAdapter {

        int[] labelIds;
        Context context;

        public GridSizeAdapter(Context context, int[] labelIds) {
            this.context = context;
            this.labelIds = labelIds;
        }

        @Override
        public int getCount() {
            return labelIds.length;
        }

        @Override
        public Object getItem(int pos) {
            return context.getString(labelIds[pos]);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            if (view == null) {
                // Inflates only when no recycled view is offered; recycled rows still get their
                // label, highlight, tag and listener set below.
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(R.layout.dynamic_grid_option_layout, parent, false);
            }
            TextView itemText = (TextView) view.findViewById(R.id.label);

            Configuration configuration = getResources().getConfiguration();
            if(Utilities.ATLEAST_JB_MR1 && configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                itemText.setGravity(Gravity.RIGHT);
            }

            // Binding the selected option moves the highlight from the previously selected view to
            // this one.
            if (pos == gridSizeOption.getValue()) {
                if (selectedView != null) {
                    selectedView.setBackgroundColor(getResources()
                            .getColor(R.color.select_bg));
                    TextView textView = (TextView) selectedView.findViewById(R.id.label);
                    textView.setTextColor(Color.WHITE);
                }
                selectedView = view;
                highlightView(selectedView);
            }

            if (pos == DeviceProfile.GridSizeOption.Custom.getValue()) {
                DeviceProfile dp = getDeviceProfile();
                // The Custom label is formatted with the saved counts, falling back to the profile
                // defaults before anything has been saved.
                int rows = Prefs.getInt(getActivity(),
                        "ui_homescreen_rows", dp.defaultNumRows);
                int columns = Prefs.getInt(getActivity(),
                        "ui_homescreen_columns", dp.defaultNumColumns);

                itemText.setText(context.getString(labelIds[pos], rows, columns));
            } else {
                itemText.setText(labelIds[pos]);
            }

            view.setOnClickListener(itemClickListener);
            // The click listener reads this position back as the option value.
            view.setTag(Integer.valueOf(pos));

            return view;
        }
    }
}

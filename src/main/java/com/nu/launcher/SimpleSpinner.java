/*
 * Shows an image that, when clicked, either passes the click to a listener set through
 * setOnClickListener or opens and closes a modal ListPopupWindow filled from the adapter given to
 * setAdapter. The view registers itself as its own click listener and routes each click by its
 * selected state. Picking a row stores its position and dismisses the popup. Each show sizes the
 * popup from the dropdown width attribute, measuring up to 15 adapter rows when that width is
 * wrap_content, and then reselects the stored position.
 */
package com.nu.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

public class SimpleSpinner extends ImageView implements View.OnClickListener {
    private ListPopupWindow popup;
    private ListAdapter adapter;
    /**
     * -1 means nothing has been picked yet; measuring and reselection both start from this value.
     */
    private int selectedPosition = -1;
    /**
     * Reused scratch rect that receives the popup background's padding on each width measurement.
     */
    private Rect backgroundPadding = new Rect();
    private SpinnerListener selectionListener;
    /**
     * The caller's listener, kept apart because the view's real click listener is always this
     * spinner.
     */
    private View.OnClickListener userClickListener = null;
    /**
     * Throwaway parent created once and reused so adapter rows can inflate with correct layout
     * params during measuring.
     */
    private ViewGroup measureParent;
    /**
     * Either WRAP_CONTENT, MATCH_PARENT or a fixed pixel width; show picks its sizing rule from
     * this.
     */
    private int dropdownWidth;
    private int popupTheme;

    public SimpleSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleSpinner(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // super is called directly because the overridden setOnClickListener only stores the
        // caller's listener.
        super.setOnClickListener(this);
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.SimpleSpinner, defStyle, 0);
        dropdownWidth = styledAttrs.getLayoutDimension(R.styleable.SimpleSpinner_spinnerDropDownWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupTheme = styledAttrs.getResourceId(R.styleable.SimpleSpinner_spinnerPopupTheme, 0);
        Context popupContext;
        // A non-zero popup theme wraps the context so the dropdown can be styled apart from the
        // spinner itself.
        if (popupTheme != 0) {
            popupContext = new ContextThemeWrapper(context, popupTheme);
        } else {
            popupContext = context;
        }
        final SpinnerPopup spinnerPopup = new SpinnerPopup(popupContext, attrs, defStyle);
        spinnerPopup.setBackgroundDrawable(styledAttrs.getDrawable(R.styleable.SimpleSpinner_spinnerPopupBackground));
        // Recycled only after the popup background drawable has been read from the typed array.
        styledAttrs.recycle();
        popup = spinnerPopup;
    }

    public void setAdapter(ListAdapter adapter) {
        // The adapter is kept here as well as in the popup because measureContentWidth reads it
        // when the popup is shown.
        this.adapter = adapter;
        popup.setAdapter(adapter);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    int measureContentWidth(final ListAdapter adapter, final Drawable background) {
        if (adapter == null) {
            return 0;
        }
        int width = 0;
        int itemType = 0;
        // Rows are measured unconstrained so each reports its natural width.
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // measure at most 15 items around the current selection
        final int start = Math.max(0, getSelectedPosition());
        final int end = Math.min(adapter.getCount(), start + 15);
        // The window is shifted back when it runs past the end; with 20 rows and selection 10,
        // start is 10, end 20 and begin max(0, 10 − 5) = 5, so rows 5 to 19 are measured.
        final int begin = Math.max(0, start - (15 - (end - start)));
        View view = null;
        for (int i = begin; i < end; ++i) {
            final int positionType = adapter.getItemViewType(i);
            // A recycled view is passed to getView only while the row type stays the same; a new
            // type starts from null.
            if (positionType != itemType) {
                itemType = positionType;
                view = null;
            }
            if (measureParent == null) {
                measureParent = new FrameLayout(getContext());
            }
            view = adapter.getView(i, view, measureParent);
            // Rows without layout params get wrap_content ones so measure has something to read.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, view.getMeasuredWidth());
        }
        // The popup background's horizontal padding is added so the rows are not clipped by it.
        if (background != null) {
            background.getPadding(backgroundPadding);
            width += backgroundPadding.left + backgroundPadding.right;
        }
        return width;
    }

    void setSelectedPosition(final int position) {
        selectedPosition = position;
    }

    public void toggleDropdown(final View anchorView) {
        // The same call opens the popup anchored to the given view, or closes it if it is already
        // showing.
        if (!popup.isShowing()) {
            popup.setAnchorView(anchorView);
            popup.show();
        } else {
            popup.dismiss();
        }
    }

    public void selectPosition(final int position) {
        setSelectedPosition(position);
        // Layout and redraw are requested after the stored position changes.
        requestLayout();
        invalidate();
    }

    @Override
    public void onClick(final View v) {
        // A click goes to the caller's listener only when the view is not selected and such a
        // listener exists; otherwise the dropdown opens or closes.
        if (!v.isSelected() && userClickListener != null) {
            userClickListener.onClick(v);
        } else {
            toggleDropdown(v);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closing on detach keeps the popup window from staying on screen after the spinner has
        // left its window.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        userClickListener = listener;
    }

    public interface SpinnerListener {
    }

    private class SpinnerPopup extends ListPopupWindow {
        public SpinnerPopup(final Context context, final AttributeSet attrs, final int defStyle) {
            super(context, attrs, 0, defStyle);
            // Modal, so touches outside dismiss the popup instead of reaching views below it.
            setModal(true);
            setPromptPosition(POSITION_PROMPT_ABOVE);
            setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
                    // The picked row becomes the selection, and the popup closes right away.
                    selectPosition(position);
                    dismiss();
                }
            });
        }

        @Override
        public void show() {
            final int startPadding = SimpleSpinner.this.getPaddingLeft();
            int contentWidth;
            // wrap_content uses the wider of the measured rows and the spinner's inner width; for
            // example a 300 px spinner with 20 px side padding gives 260, and a 340 px row gives
            // 340.
            if (dropdownWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                final int spinnerWidth = SimpleSpinner.this.getWidth();
                final int spinnerPaddingRight = SimpleSpinner.this.getPaddingRight();

                contentWidth = Math.max(measureContentWidth(adapter, this.getBackground()), spinnerWidth - startPadding - spinnerPaddingRight);
                setContentWidth(contentWidth);
            } else if (dropdownWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
                contentWidth = SimpleSpinner.this.getWidth() - startPadding - SimpleSpinner.this.getPaddingRight();
                setContentWidth(contentWidth);
            } else {
                setContentWidth(contentWidth = dropdownWidth);
            }
            // The popup is shown without a soft keyboard.
            setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
            super.show();
            // The list view exists only after super.show, so choice mode, divider and selection
            // are set after it.
            this.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // If the divider drawable cannot be loaded, the exception is swallowed and the list
            // keeps its current divider.
            try {
                this.getListView().setDivider(SimpleSpinner.this.getResources().getDrawable(R.drawable.spinner_divider));
            } catch (Exception e) {
            }
            // The stored position is reselected on each show, so the list opens at the last pick.
            setSelection(SimpleSpinner.this.getSelectedPosition());
        }
    }
}

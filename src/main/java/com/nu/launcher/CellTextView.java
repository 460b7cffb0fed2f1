package com.nu.launcher;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * An app cell: the icon above a centred label of at most two lines.
 */
public class CellTextView extends TextView {
    public CellTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        setMaxLines(2);
        setEllipsize(TextUtils.TruncateAt.END);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.cell_icon_padding));
    }
}

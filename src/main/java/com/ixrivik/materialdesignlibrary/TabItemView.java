package com.ixrivik.materialdesignlibrary;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tab of the browser's tab strip: the page title and a close mark. The title takes the
 * selected or unselected colour with the tab's state; a tap on the close mark goes to the close
 * listener.
 */
public class TabItemView extends LinearLayout {

    private final TextView titleTv;
    private final TextView closeTv;
    private final int selectedTextColor;
    private final int unselectedTextColor;

    public TabItemView(Context context, String title, int selectedTextColor, int unselectedTextColor,
            OnClickListener closeListener) {
        super(context);
        this.selectedTextColor = selectedTextColor;
        this.unselectedTextColor = unselectedTextColor;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        titleTv = new TextView(context);
        titleTv.setSingleLine(true);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        titleTv.setMaxEms(8);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleTv.setText(title);
        addView(titleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        closeTv = new TextView(context);
        closeTv.setText("\u00d7");
        closeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        closeTv.setPadding(pad, 0, 0, 0);
        closeTv.setOnClickListener(closeListener);
        addView(closeTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setSelected(false);
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The fields are still unset while the super constructor runs.
        if (titleTv != null) {
            int color = selected ? selectedTextColor : unselectedTextColor;
            titleTv.setTextColor(color);
            closeTv.setTextColor(color);
        }
    }
}

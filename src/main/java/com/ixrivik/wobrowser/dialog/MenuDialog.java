package com.ixrivik.wobrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import com.ixrivik.wobrowser.adapter.BottomSheetAdapter;

/**
 * The browser's bottom menu: the rows of BottomSheetAdapter; a tapped row closes the menu and
 * hands its index to the listener.
 */
public class MenuDialog extends Dialog {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }

    private final OnMenuItemClickListener listener;

    public MenuDialog(Context context, boolean collected, OnMenuItemClickListener listener) {
        super(context);
        this.listener = listener;
        ListView list = new ListView(context);
        list.setAdapter(new BottomSheetAdapter(context, collected, this));
        setContentView(list);
    }

    public void menuItemClick(int position) {
        dismiss();
        if (listener != null) {
            listener.onMenuItemClick(position);
        }
    }
}

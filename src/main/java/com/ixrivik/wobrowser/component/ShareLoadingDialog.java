/*
 * Shows a dialog with two panels from share_loading_dialog, a loading panel and a reshare panel
 * with a button, and setState shows one while hiding the other. Only the one-argument constructor
 * shows the dialog and inflates the layout, so setState and the button need an instance built that
 * way.
 */
package com.ixrivik.wobrowser.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixrivik.wobrowser.R;

/**
 * 分享功能loading框
 *
 */
public class ShareLoadingDialog extends AlertDialog {
    private Context context;
    public final static int STATE_LOADING = 0;
    public final static int STATE_RESHARE = 1;
    private LinearLayout loadingLayout;
    private LinearLayout reshareLayout;
    private OnReshareListener reshareListener;

    public ShareLoadingDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ShareLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public ShareLoadingDialog(Context context) {
        super(context);
        this.context = context;
        // The dialog is shown before its content is set because AlertDialog installs its own
        // layout when it is first created; setting the content afterwards replaces that layout.
        show();
        initViews();
    }

    private void initViews() {
        Window window = getWindow();
        View convertView = LayoutInflater.from(context)
                .inflate(R.layout.share_loading_dialog, null);
        Button reshare_btn = (Button) convertView.findViewById(R.id.reshare_btn);
        reshare_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The button does nothing until a listener is set, and the listener can be set or
                // changed while the dialog is showing.
                if (reshareListener != null) {
                    reshareListener.onClick(v);
                }
            }
        });
        loadingLayout = (LinearLayout) convertView.findViewById(R.id.loading_ll);
        reshareLayout = (LinearLayout) convertView.findViewById(R.id.reshare_ll);
        window.setContentView(convertView);
    }
    
    /**
     * 设置loading框状态
     *
     * @param state
     */
    public void setState(int state) {
        // Any value other than the two states leaves both panels as they are.
        switch (state) {
            case STATE_LOADING:
                loadingLayout.setVisibility(View.VISIBLE);
                reshareLayout.setVisibility(View.GONE);
                break;
            case STATE_RESHARE:
                reshareLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置重新分享按钮点击监听器
     *
     * @param listener
     */
    public void setReshareListener(OnReshareListener listener) {
        reshareListener = listener;
    }

    public interface OnReshareListener {
        public void onClick(View view);
    }
}

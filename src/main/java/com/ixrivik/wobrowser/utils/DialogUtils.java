/*
 * Shows a two-button confirmation dialog whose title and message are string resource IDs. The
 * negative button uses the cancel label and the positive button uses the clear label, each with
 * its own click listener.
 */
package com.ixrivik.wobrowser.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.ixrivik.wobrowser.R;

public class DialogUtils {
    /**
     *
     * @param title 标题
     * @param msg 文案
     * @param onClickListener 取消按钮
     * @param onClickListener1 确定按钮
     */
    public static void showConfirmDialog(Context mContext,int title,int msg,DialogInterface.OnClickListener onClickListener,DialogInterface.OnClickListener onClickListener1) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(title);
        builder.setMessage(msg);
        // 取消
        builder.setNegativeButton(R.string.cancle, onClickListener);
        // 确定
        builder.setPositiveButton(R.string.clear, onClickListener1);

        builder.create().show();
    }

    /**
     * Passes null for the negative listener; clicking that button still dismisses the dialog,
     * because AlertDialog buttons dismiss on click.
     */
    public static void showConfirmDialog(Context mContext,int title,int msg,DialogInterface.OnClickListener onClickListener1) {
        showConfirmDialog(mContext,title,msg,null,onClickListener1);
    }
}

package com.ixrivik.materialdesignlibrary.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A two-button message dialog: create(context).show(...) shows title and message with an OK and a
 * cancel button and reports the choice to the listener.
 */
public class BasicDialog {

    /** The user's choice; cancelNavi also when the dialog is dismissed with Back. */
    public interface DialogClickListener {
        void okNavi();

        void cancelNavi();
    }

    private final Context context;

    private BasicDialog(Context context) {
        this.context = context;
    }

    public static BasicDialog create(Context context) {
        return new BasicDialog(context);
    }

    public AlertDialog show(Context context, String title, String message, String okText, String cancelText,
            final DialogClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context != null ? context : this.context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.okNavi();
                        }
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.cancelNavi();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.cancelNavi();
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}

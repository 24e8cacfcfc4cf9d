/*
 * Shows an upgrade prompt built from a ClientUpgradeResponse: an optional picture loaded with
 * Glide, a confirm button and, depending on the update flag, a cancel button. The response is
 * stored first. updateView then checks it when the dialog is created, again on each show, and on
 * showUpgradeInfo, and any failed check dismisses the dialog. Confirm hands the download URL to
 * the registered callback and closes the dialog.
 */
package com.ixrivik.wobrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.ClientUpgradeResponse;

public class ClientUpdateDialog extends Dialog {
    private static final String TAG = "ClientUpdateDialog";
    private Context context;
    private View rootView;
    private ImageView descImage;
    private Button cancelButton;
    private Button confirmButton;
    private String imageUrl;
    private String downloadUrl;
    private UpdateCallback callback;
    
    private String updateFlag;
    private ClientUpgradeResponse upgradeResponse;

    public ClientUpdateDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this constructor turns off dismissal on outside touches; the one-argument form leaves
     * the platform default.
     */
    public ClientUpdateDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // swallow the back key so the dialog cannot be dismissed with it
        setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
        rootView = LayoutInflater.from(context).inflate(R.layout.client_update_dialog, null);
        setContentView(rootView);
        initViews();
        // The response must be set with setUpgradeResponse before show(). With no response,
        // updateView dismisses the dialog as soon as show() has shown it.
        updateView();
        initListeners();
    }

    private void initViews() {
        descImage = (ImageView) rootView.findViewById(R.id.client_update_desc);
        cancelButton = (Button) rootView.findViewById(R.id.client_update_cancle);
        confirmButton = (Button) rootView.findViewById(R.id.client_update_confirm);
    }

    /**
     * Checks the response, then the body, then respCode, which must be exactly "0", then the data,
     * then updateFlag, and dismisses at the first missing or failing step. For a passing response
     * it stores the picture and download URLs, starts the picture load if a picture URL is set,
     * and sets the cancel button from the flag.
     */
    private void updateView() {
        if (upgradeResponse == null) {
            dismiss();
            return ;
        }
        ClientUpgradeResponse.Body body = upgradeResponse.getBody();
        if (body == null) {
            dismiss();
            return ;
        }
        if (!"0".equals(body.getRespCode())) {
            dismiss();
            return ;
        }
        ClientUpgradeResponse.Body.Data data = body.getData();
        if (data == null) {
            dismiss();
            return ;
        }
        
        // The field is assigned and tested in one step, so updateFlag keeps the value just read
        // even when it is empty and the dialog is dismissed.
        if (TextUtils.isEmpty(updateFlag = data.getUpdateFlag())) {
            dismiss();
            return ;
        }
        imageUrl = data.getPicURL();
        downloadUrl = data.getUrl();
        Log.d(TAG, "mImageUrl:" + imageUrl);
        if(!TextUtils.isEmpty(imageUrl)) {
            // Loading through the application context keeps the load from being tied to the
            // lifecycle of context, which may be an activity.
            Glide.with(context.getApplicationContext()).load(imageUrl).into(descImage);
        }
        // Flag "1" shows cancel. Flag "2" hides it, leaving confirm as the only button. Any other
        // non-empty value dismisses the dialog.
        if ("1".equals(updateFlag)) {
            cancelButton.setVisibility(View.VISIBLE);
        } else if ("2".equals(updateFlag)) {
            cancelButton.setVisibility(View.GONE);
        } else {
            dismiss();
        }
    }

    private void initListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        // The callback is optional; with none set, confirm only closes the dialog. downloadUrl is
        // whatever getUrl returned and may be null.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.onUpdateConfirm(downloadUrl);
                }
                dismiss();
            }
        });
    }
    
    @Override
    public void show() {
        super.show();
        // dismiss() is ignored until the dialog shows, so the checks are run again once it does
        updateView();
    }

    /**
     * Swaps in a new response and re-runs the checks at once. Call it only after the dialog has
     * been created, because updateView touches the views that onCreate finds.
     */
    public void showUpgradeInfo(ClientUpgradeResponse response) {
        upgradeResponse = response;
        updateView();
    }
    
    /**
     * Only stores the response; the checks run when the dialog is created and shown.
     */
    public void setUpgradeResponse(ClientUpgradeResponse response) {
        upgradeResponse = response;
    }
    
    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    public interface UpdateCallback {
        void onUpdateConfirm(String downloadUrl);
    }
    
}

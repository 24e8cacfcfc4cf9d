// Stand-in for the share SDK's platform: hands the share to the platform's own app by an ACTION_SEND intent, or reports an error when that app is missing.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    public static class ShareParams {
        String title;
        String text;
        String imageUrl;
        String url;
        int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }

    private final Context context;
    private PlatformActionListener listener;

    protected Platform(Context context) {
        this.context = context;
    }

    public abstract String getName();

    /** The package of the platform's own client app. */
    protected abstract String getClientPackage();

    /** What the listener gets when the client app is missing. */
    protected Throwable clientMissing() {
        return new IllegalStateException(getName() + " client is not installed");
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams sp) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.setPackage(getClientPackage());
        if (sp.title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, sp.title);
        }
        StringBuilder text = new StringBuilder(sp.text == null ? "" : sp.text);
        if (sp.url != null) {
            text.append(text.length() > 0 ? " " : "").append(sp.url);
        }
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!installed(getClientPackage())
                || send.resolveActivity(context.getPackageManager()) == null) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, clientMissing());
            }
            return;
        }
        try {
            context.startActivity(send);
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
            return;
        }
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    private boolean installed(String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

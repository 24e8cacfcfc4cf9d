// Stand-in for the carrier push SDK's message: the fields the app reads from a pushed message.
package com.unicom.push.shell.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UnipushInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public long pushId;
    public long linkId;
    public int pushType;
    public int displayType;
    public int showType;
    public String title;
    public String desc;
    public String name;
    public String iconUrl;
    public String downloadUrl;
    public String pushUrl;
    public HashMap<String, String> ext = new HashMap<String, String>();

    public long getPushId() {
        return pushId;
    }

    public long getLinkId() {
        return linkId;
    }

    public int getPushType() {
        return pushType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public int getShowType() {
        return showType;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    @Override
    public String toString() {
        return "UnipushInfo{pushId=" + pushId + ", pushType=" + pushType + ", displayType=" + displayType
                + ", title=" + title + ", ext=" + ext + "}";
    }
}

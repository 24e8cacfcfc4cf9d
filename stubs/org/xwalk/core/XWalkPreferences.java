// Stand-in for Crosswalk's global preferences: keeps the values set; the platform WebView that stands in for Crosswalk reads none of them.
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public final class XWalkPreferences {
    private static final Map<String, Boolean> VALUES = new HashMap<String, Boolean>();

    private XWalkPreferences() {
    }

    public static synchronized void setValue(String key, boolean enabled) {
        VALUES.put(key, enabled);
    }
}

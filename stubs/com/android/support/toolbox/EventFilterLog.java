// Stand-in for Volley's VolleyLog under this renamed package: its static log calls are the real com.android.volley ones.
package com.android.support.toolbox;

import com.android.volley.VolleyLog;

public class EventFilterLog extends VolleyLog {
}

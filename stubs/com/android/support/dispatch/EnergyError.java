// Stand-in for Volley's VolleyError under this renamed package: hands on to the real com.android.volley class.
package com.android.support.dispatch;

import com.android.volley.VolleyError;

public class EnergyError extends VolleyError {
    public EnergyError() {
    }

    EnergyError(VolleyError cause) {
        super(cause.getMessage(), cause);
    }
}

// Stand-in for com.android.volley.VolleyError (Volley).
package com.android.volley;

public class VolleyError extends Exception {
    public VolleyError(Throwable cause) {
        super(cause);
    }

    public VolleyError(NetworkResponse response) {
        // The response itself is not kept here, whereas Volley's VolleyError exposes it as
        // networkResponse.
        super("HTTP " + response.statusCode);
    }
}

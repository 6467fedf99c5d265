// Stand-in for com.android.volley.Network (Volley).
package com.android.volley;

public interface Network {
    NetworkResponse performRequest(Request<?> request) throws VolleyError;
}

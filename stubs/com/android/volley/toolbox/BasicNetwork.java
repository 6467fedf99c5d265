// Stand-in for com.android.volley.toolbox.BasicNetwork (Volley): a response outside 2xx, or no response, is an error.
package com.android.volley.toolbox;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import java.io.IOException;

public class BasicNetwork implements Network {
    private final HurlStack stack;

    public BasicNetwork(HurlStack stack) {
        this.stack = stack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        NetworkResponse response;
        try {
            response = stack.executeRequest(request);
        } catch (IOException e) {
            throw new VolleyError(e);
        }
        if (response.statusCode < 200 || response.statusCode > 299) {
            // Here any status outside 2xx is a plain VolleyError with no retry; Volley's
            // BasicNetwork retries by the request's policy.
            throw new VolleyError(response);
        }
        return response;
    }
}

/*
 * A Volley StringRequest that sends a caller-supplied map as its request parameters; response
 * parsing and headers go straight to StringRequest.
 */
package vn.com.mimenix.projectbase.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.LinkedHashMap;
import java.util.Map;

public class VegaStringRequest extends StringRequest {

    // Create a field to hold the map
    private final Map<String, String> params;

    /**
     * Taking a LinkedHashMap keeps the parameters in insertion order when Volley encodes them.
     */
    public VegaStringRequest(int method, String url, LinkedHashMap<String, String> params,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        // The map is returned as given, so changes the caller makes before sending are seen.
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return super.parseNetworkResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return super.getHeaders();
    }
}

/*
 * Builds Volley requests against ApplicationBase.baseUrl and turns each response into a VegaJson
 * envelope. Every constructor appends the params to the URL as a query string, even for non-GET
 * methods, stores the params, listeners and data name, and sets a 20000 ms retry policy.
 * parseNetworkResponse reads the error code, message, total count and the payload under this
 * request's data name, and may rewrite a session-expired code as success. On the first
 * session-expired response it queues GET copies of retryable requests and fires the
 * session-timeout callback. Every network error records a GET copy through RequestUtil.
 */
package vn.com.mimenix.projectbase.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.network.api.AddRequestTag;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.RequestUtil;

public class VegaRequest extends vn.com.mimenix.projectbase.volleyextend.VegaRequest<VegaJson> {

    /**
     * Envelope field names. They are static and shared by every request, and initBaseField
     * replaces them from resources; data is the default that a request's own data name starts
     * from.
     */
    public static String error = "error";
    public static String message = "error_message";
    public static String total = "total";
    public static String data = "data";
    /**
     * Static and shared by all requests: the first session-expired response sets it, and later
     * ones then skip the timeout handling. This class only ever sets it to true.
     */
    public static boolean isAlreadyHandleSessionExpired = false;

    /**
     * The path after baseUrl, kept apart from the full URL so copies can rebuild the URL and the
     * retry check can match by name.
     */
    private String methodName = "";
    /** This request's data field name; the shared default unless setDataName gives another. */
    private String dataName = data;
    /**
     * With DefaultRetryPolicy these give one retry, and backoff 1 grows the timeout to 20000 +
     * 20000 * 1 = 40000 ms for that retry.
     */
    private int timeoutMs = 20000;
    private int maxRetries = 1;
    private float backoffMultiplier = 1f;
    private Response.Listener<VegaJson> responseListener;

    private Map<String, String> params;
    private Response.ErrorListener errorListener;
    /**
     * Held weakly, so the request does not keep the AddRequestTag object from being collected;
     * getAddRequestTag then returns null.
     */
    private WeakReference<AddRequestTag> addRequestTagRef;

    public VegaRequest(int method, String url, String dataName,
                       Map<String, String> params, boolean isNeedCache,
                       Response.Listener<VegaJson> responseListener,
                       Response.ErrorListener errorListener) {
        // The super call has to come first, so the URL is built by the static genGetUrl from the
        // raw arguments before any field is set.
        super(method, genGetUrl(url, params), errorListener);
        // methodName gets the url argument, so it is the path without baseUrl or query string.
        this.setMethodName(url).setDataName(dataName).setPara(params)
                .setNeedCache(isNeedCache).setResponseListener(responseListener)
                .setErrorListener(errorListener);

        // Field initializers have run by this point, right after the super call, so the policy
        // gets 20000, 1 and 1f.
        applyDefaultRetryPolicy();
    }

    public VegaRequest(int method, String url, Map<String, String> params,
                       Response.ErrorListener errorListener) {
        super(method, genGetUrl(url, params), errorListener);
        // No response listener is set here and dataName keeps the shared default;
        // setResponseListener must be called before delivery, since deliverResponse calls the
        // listener directly.
        this.setMethodName(url).setPara(params).setErrorListener(errorListener);

        applyDefaultRetryPolicy();
    }

    public VegaRequest(String url, String dataName, Map<String, String> params,
                       boolean isNeedCache,
                       Response.Listener<VegaJson> responseListener,
                       Response.ErrorListener errorListener) {
        super(Method.GET, genGetUrl(url, params), errorListener);
        this.setMethodName(url).setDataName(dataName).setPara(params)
                .setNeedCache(isNeedCache).setResponseListener(responseListener)
                .setErrorListener(errorListener);

        applyDefaultRetryPolicy();
    }

    public VegaRequest(String url, Map<String, String> params,
                       Response.ErrorListener errorListener) {
        super(Method.GET, genGetUrl(url, params), errorListener);
        this.setMethodName(url).setPara(params).setErrorListener(errorListener);

        applyDefaultRetryPolicy();
    }

    /**
     * The copy is always GET, whatever the original method was. Its URL is rebuilt from methodName
     * and params, it keeps the data name, tag and cache flag, and the default retry policy is
     * used.
     */
    public VegaRequest(VegaRequest request) {
        super(
                Method.GET,
                genGetUrl(request.methodName, request.params),
                request.errorListener);
        this.responseListener = request.responseListener;
        this.methodName = request.methodName;
        this.dataName = request.dataName;
        // The params map is shared with the original request, not copied.
        this.params = request.params;
        this.errorListener = request.errorListener;
        setTag(request.getTag());
        setShouldCache(request.shouldCache());
        setRetryPolicy(new DefaultRetryPolicy(this.timeoutMs, this.maxRetries,
                this.backoffMultiplier));
    }

    /**
     * Asks the application whether this method and params should treat a session-expired code as
     * success; with no application instance the answer is false.
     */
    protected boolean isNeedFakeSuccessForTimeOut(String methodName, Map<String, String> params) {
        ApplicationBase applicationBase = ApplicationBase.getApplicationInstant();
        return applicationBase != null ? applicationBase.isMethod401And0isSame(methodName, params) : false;
    }

    /**
     * Must run before requests are built for the data name to apply, because each request copies
     * data into dataName when constructed; error and message are read at parse time. total is not
     * replaced here.
     */
    public static void initBaseField(Context context) {
        error = context.getString(R.string.field_error_code);
        message = context.getString(R.string.field_error_message);
        data = context.getString(R.string.field_data);
    }

    public VegaRequest setResponseListener(Response.Listener<VegaJson> responseListener) {
        this.responseListener = responseListener;
        return this;
    }

    public VegaRequest setErrorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public VegaRequest setMethodName(String methodName) {
        this.methodName = methodName;
        return this;
    }

    public VegaRequest setDataName(String data) {
        this.dataName = data;
        return this;
    }

    public VegaRequest setPara(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public VegaRequest setNeedCache(boolean isNeedCache) {
        this.setShouldCache(isNeedCache);
        return this;
    }

    private void applyDefaultRetryPolicy() {
        setRetryPolicy(new DefaultRetryPolicy(this.timeoutMs, this.maxRetries,
                this.backoffMultiplier));
    }

    /**
     * Builds baseUrl + methodName + query. For example, "list" with page=2 and q="a b" gives
     * baseUrl + "list?page=2&q=a+b" in the map's key order. Values are URL-encoded as UTF-8 but
     * keys are not, and a null or empty map adds no query.
     */
    public static String genGetUrl(String methodName, Map<String, String> params) {
        StringBuilder para = new StringBuilder();
        if (params != null && params.size() > 0) {
            para.append("?");
            for (String key : params.keySet()) {
                try {
                    para.append(key + "=" + URLEncoder.encode(params.get(key), "UTF-8"));
                    para.append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Removes the final character, the & after the last pair.
            if (para.length() > 0)
                para.deleteCharAt(para.length() - 1);
        }

        return ApplicationBase.baseUrl + methodName + para.toString();
    }

    @Override
    protected Response<VegaJson> parseNetworkResponse(NetworkResponse response) {
        VegaJson retValue;
        // The session hook sees the headers before parsing starts, so it runs even when parsing
        // later fails.
        KeepSession.get().checkSessionCookie(response.headers);
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // remove the UTF-8 byte order mark if it is in the json string
            json = json.replaceAll("\u00ef\u00bb\u00bf", "");

            retValue = new VegaJson(json);
            // getInt and getString throw JSONException when the envelope lacks these fields, and
            // the whole response then becomes a ParseError.
            retValue.error = retValue.getInt(error);
            retValue.message = retValue.getString(message);

            // Rewriting the code to success here also keeps the session-timeout block below from
            // running for this response.
            if (retValue.error == ErrorCode.SESSION_EXPIRED && isNeedFakeSuccessForTimeOut(methodName, params)) {
                retValue.error = ErrorCode.SUCCESS;
                retValue.message = "Success";
            }

            // Reads the literal key total, not the total field. A non-empty string is parsed, e.g.
            // "25" gives 25; otherwise getInt is tried with 0 as default.
            String totalStr = JsonUtil.getString(retValue, "total", false, "");
            if (!TextUtils.isEmpty(totalStr)) {
                retValue.count = Integer.valueOf(totalStr);
            } else
                retValue.count = JsonUtil.getInt(retValue, "total", false, 0);

            // A missing data field is ignored and leaves data null.
            try {
                retValue.data = retValue.getString(dataName);
            } catch (JSONException e) {
            }

            // *******START EVENT HANDLE SESSION TIMEOUT
            if (retValue.error == ErrorCode.SESSION_EXPIRED
                    && isNeedListenTimeout() && !isAlreadyHandleSessionExpired) {
                if (onSessionTimeout != null) {
                    // The flag is set before the requests are cancelled, so later session-expired
                    // responses skip this block.
                    isAlreadyHandleSessionExpired = true;

                    // Of the requests that cancelAllRequest returns, only VegaRequests whose
                    // methodName NewApiBase marks for retry are queued again, each as a GET copy;
                    // the rest are not queued.
                    for (Request<?> request : RequestUtil.getInstant().cancelAllRequest()) {
                        if (request instanceof VegaRequest) {
                            if (NewApiBase.isNeedRetryWhenTimeOut(((VegaRequest) request).methodName)) {
                                RequestUtil.getInstant()
                                        .addRequestCancelNeedReload(new VegaRequest((VegaRequest) request));
                            }
                        }
                    }

                    // The callback runs only after the reload copies are queued.
                    onSessionTimeout.onSessionTimeout();
                }
            }
            // *******END EVENT HANDLE SESSION TIMEOUT
        } catch (UnsupportedEncodingException e) {
            // Each failure becomes a ParseError, which Volley passes to the error listener instead
            // of deliverResponse.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
        return Response.success(retValue,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(VegaJson response) {
        responseListener.onResponse(response);
    }


    @Override
    protected VolleyError parseNetworkError(VolleyError oldError) {
        VolleyError error;
        // Uses the server's error body when there is one, e.g. body "Not found" in method
        // "user/get" gives "Not found in user/get".
        if (oldError.networkResponse != null
                && oldError.networkResponse.data != null) {

            String body = new String(oldError.networkResponse.data);
            error = new VolleyError(body + " in " + methodName);

        } else {
            error = new VolleyError("Network error in " + methodName);
        }
        // The new error carries only a message, so its networkResponse is null, unlike oldError.
        RequestUtil.getInstant().addRequestFail(new VegaRequest(this));

        return error;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headersData = super.getHeaders();
        // Collections.emptyMap cannot be written to, so a null or empty map is swapped for a new
        // HashMap before the cookie hook gets it.
        if (headersData == null || headersData.equals(Collections.emptyMap())) {
            headersData = new HashMap<String, String>();
        }
        KeepSession.get().addSessionCookie(headersData);
        return headersData;
    }

    public void setAddRequestTag(AddRequestTag addRequestTag) {
        // A null argument leaves any earlier reference in place.
        if (addRequestTag != null)
            this.addRequestTagRef = new WeakReference<AddRequestTag>(addRequestTag);
    }

    public AddRequestTag getAddRequestTag() {
        return addRequestTagRef != null ? addRequestTagRef.get() : null;
    }

    @Override
    protected Map<String, String> getParams() {
        LinkedHashMap<String, String> orderedParams = new LinkedHashMap<String, String>();
        // Returns a copy in the given map's iteration order, so later changes to the caller's map
        // are not seen.
        for (String key : params.keySet()) {
            orderedParams.put(key, params.get(key));
        }
        return orderedParams;
    }
}

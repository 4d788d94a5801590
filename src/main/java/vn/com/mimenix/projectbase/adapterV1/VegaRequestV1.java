/*
 * Volley request that calls a server method by name, builds its URL from the base URL and
 * parameters, and parses the reply into a VegaJsonV1. Parsing reads the error code, message, total
 * and the configured data field, and can turn a session-expired code into success for certain
 * calls. On the first session expiry, it cancels all queued requests, hands copies of those marked
 * for retry to RequestUtil for reload, and notifies the session-timeout callback. Session cookies
 * are read from each parsed response and added to each request's headers. After a network error, a
 * copy of the request is registered with RequestUtil as failed.
 */
package vn.com.mimenix.projectbase.adapterV1;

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
import java.util.Set;

import org.json.JSONException;

import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.network.ErrorCode;
import vn.com.mimenix.projectbase.network.JsonUtil;
import vn.com.mimenix.projectbase.network.KeepSession;
import vn.com.mimenix.projectbase.network.api.AddRequestTag;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.projectbase.volleyextend.VegaRequest;

public class VegaRequestV1 extends VegaRequest<VegaJsonV1> {
    /**
     * JSON key names for error code, message, total and data; initBaseField can replace all of
     * them except total from string resources.
     */
    public static String error = "error", message = "error_message",
            total = "total", data = "data";
    private Response.Listener<VegaJsonV1> responseListener;
    private Response.ErrorListener errorListener;

    private Map<String, String> params;
    private String methodName = "";
    /** This request's data field name; the shared default unless setDataName gives another. */
    private String dataName = data;

    /**
     * With Volley's DefaultRetryPolicy, the one retry gets the timeout increased by timeoutMs
     * times the multiplier: 20000 + 20000 × 1 = 40000 ms.
     */
    private int timeoutMs = 20 * 1000;
    private int maxRetries = 1;
    private float backoffMultiplier = 1f;

    /**
     * A weak reference, so this request does not keep the tag owner from being garbage collected;
     * getAddRequestTag returns null once it is.
     */
    private WeakReference<AddRequestTag> addRequestTagRef;

    /**
     * The URL, query string included, is fixed here from methodName and params. Later calls to
     * setMethodName or setPara change the stored fields used for retries and the body, but not
     * this URL.
     */
    public VegaRequestV1(int method, String methodName, String dataFieldName,
                         Map<String, String> params, boolean needCache, Response.Listener<VegaJsonV1> responseListener,
                         Response.ErrorListener errorListener) {
        super(method, genGetUrl(methodName, params), errorListener);

        this.setMethodName(methodName).setDataName(dataFieldName)
                .setPara(params).setNeedCache(needCache)
                .setResponseListener(responseListener)
                .setErrorListener(errorListener);
        applyRetryPolicy();
    }

    /**
     * Sets no response listener or data name. The caller must call setResponseListener before the
     * response is delivered, and the static default data key is used.
     */
    public VegaRequestV1(int method, String methodName,
                         Map<String, String> params, Response.ErrorListener errorListener) {
        super(method, genGetUrl(methodName, params), errorListener);

        this.setMethodName(methodName).setPara(params)
                .setErrorListener(errorListener);
        applyRetryPolicy();
    }

    public VegaRequestV1(String methodName, String dataFieldName,
                         Map<String, String> params, boolean needCache, Response.Listener<VegaJsonV1> responseListener,
                         Response.ErrorListener errorListener) {
        super(Method.GET, genGetUrl(methodName, params), errorListener);

        this.setMethodName(methodName).setDataName(dataFieldName)
                .setPara(params).setNeedCache(needCache)
                .setResponseListener(responseListener)
                .setErrorListener(errorListener);
        applyRetryPolicy();
    }

    public VegaRequestV1(String methodName,
                         Map<String, String> params, Response.ErrorListener errorListener) {
        super(Method.GET, genGetUrl(methodName, params), errorListener);

        this.setMethodName(methodName).setPara(params)
                .setErrorListener(errorListener);
        applyRetryPolicy();
    }

    /**
     * Copy used to re-queue a failed request. It is always GET. It keeps the data name, tag and
     * cache flag and resets the retry policy, but does not copy the weak AddRequestTag reference.
     */
    public VegaRequestV1(VegaRequestV1 request) {
        super(Method.GET, genGetUrl(request.methodName, request.params),
                request.errorListener);
        this.responseListener = request.responseListener;
        this.methodName = request.methodName;
        this.dataName = request.dataName;
        this.params = request.params;
        this.errorListener = request.errorListener;
        this.setTag(request.getTag());
        this.setShouldCache(request.shouldCache());
        this.setRetryPolicy(new DefaultRetryPolicy(timeoutMs,
                maxRetries, backoffMultiplier));
    }

    /**
     * Only requests created after this call pick up the new data key, because dataName copies it
     * at construction; total is left unchanged.
     */
    public static void initBaseField(final Context context) {
        error = context.getString(R.string.field_error_code);
        message = context.getString(R.string.field_error_message);
        data = context.getString(R.string.field_data);
    }

    public VegaRequestV1 setResponseListener(
            Response.Listener<VegaJsonV1> responseListener) {
        this.responseListener = responseListener;
        return this;
    }

    public VegaRequestV1 setErrorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public VegaRequestV1 setMethodName(String methodName) {
        this.methodName = methodName;
        return this;
    }

    public VegaRequestV1 setDataName(String dataName) {
        this.dataName = dataName;
        return this;
    }

    public VegaRequestV1 setPara(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public VegaRequestV1 setNeedCache(boolean needCache) {
        setShouldCache(needCache);
        return this;
    }

    /**
     * Runs after the field initializers, so the policy uses the default timeout, retry count and
     * multiplier.
     */
    private void applyRetryPolicy() {
        setRetryPolicy(new DefaultRetryPolicy(timeoutMs,
                maxRetries, backoffMultiplier));
    }

    /**
     * generate url from map params
     *
     * @param methodName
     * @param params
     * @return
     */
    public static String genGetUrl(String methodName,
                                   Map<String, String> params) {
        // With params {page=1, q=a b} and methodName "list", the result is baseUrl +
        // "list?page=1&q=a+b". Each value is URL-encoded as UTF-8, pairs are joined by &, and the
        // trailing & is removed. Keys are not encoded, and null or empty params give baseUrl +
        // methodName only.
        StringBuilder urlBuilder = new StringBuilder();
        if (params != null && params.size() > 0) {
            urlBuilder.append("?");
            Set<String> keys = params.keySet();
            for (String key : keys) {
                try {
                    urlBuilder.append(key
                            + "="
                            + URLEncoder.encode(params.get(key),
                            "UTF-8"));
                    urlBuilder.append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (urlBuilder.length() > 0) {
                urlBuilder.deleteCharAt(urlBuilder.length() - 1);
            }

        }
        return ApplicationBase.baseUrl + methodName + urlBuilder.toString();
    }

    /**
     * check session expired failed, and application need fake success for it
     *
     * @param methodName
     * @param params
     * @return
     */
    protected boolean isNeedFakeSuccessForTimeOut(String methodName,
                                                  Map<String, String> params) {
        ApplicationBase application = ApplicationBase.getApplicationInstant();
        if (application != null) {
            return application.isMethod401And0isSame(methodName, params);
        }
        return false;
    }

    @Override
    protected Response<VegaJsonV1> parseNetworkResponse(NetworkResponse response) {
        // Session cookies are checked for every response before parsing, even when parsing then
        // fails.
        KeepSession.get().checkSessionCookie(response.headers);
        VegaJsonV1 vegaJson = null;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // Removes this character sequence anywhere in the text before it is parsed as JSON.
            jsonString = jsonString.replaceAll("\u00ef\u00bb\u00bf", "");
            vegaJson = new VegaJsonV1(jsonString);
            // Both the error code and the message keys must be present; a missing one throws
            // JSONException and the response becomes a ParseError.
            vegaJson.error = vegaJson.getInt(error);
            vegaJson.message = vegaJson.getString(message);
            // This runs before the timeout handling below, so a faked success does not trigger the
            // cancel-and-reload path.
            if ((vegaJson.error == ErrorCode.SESSION_EXPIRED)
                    && isNeedFakeSuccessForTimeOut(methodName, this.params)) {
                vegaJson.error = ErrorCode.SUCCESS;
                vegaJson.message = "Success";
            }
            // The literal key total is tried as a string first; when that yields an empty string,
            // it is read through JsonUtil.getInt with 0 as its default.
            String sTotal = JsonUtil.getString(vegaJson, "total", false, "");
            if (!TextUtils.isEmpty(sTotal)) {
                vegaJson.count = Integer.valueOf(sTotal);
            } else {
                vegaJson.count = JsonUtil.getInt(vegaJson, "total", false, 0);
            }
            // A missing data field is ignored, leaving data null for callers to check.
            try {
                vegaJson.data = vegaJson.getString(dataName);
            } catch (JSONException e) {
            }
            // The static flag lets only one expired response run this block while the flag stays
            // set. All queued requests are cancelled, and those whose method name NewApiBase marks
            // for retry are copied and passed to RequestUtil to reload. The onSessionTimeout
            // callback from the superclass runs last.
            if ((vegaJson.error == ErrorCode.SESSION_EXPIRED)
                    && isNeedListenTimeout() && !isAlreadyHandleSessionExpired
                    && onSessionTimeout != null) {
                isAlreadyHandleSessionExpired = true;
                for (Request<?> vegaRequest : RequestUtil.getInstant()
                        .cancelAllRequest()) {
                    if (vegaRequest instanceof VegaRequestV1
                            && NewApiBase
                            .isNeedRetryWhenTimeOut(((VegaRequestV1) vegaRequest).methodName)) {
                        RequestUtil
                                .getInstant()
                                .addRequestCancelNeedReload(
                                        new VegaRequestV1((VegaRequestV1) vegaRequest));
                    }
                }
                onSessionTimeout.onSessionTimeout();
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
        return Response.success(vegaJson,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(VegaJsonV1 response) {
        // responseListener must be set by now, as this calls it without a null check.
        responseListener.onResponse(response);
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // The error text is the response body, decoded with the platform default charset, plus "
        // in " and the method name. With no body, it is "Network error in" plus the method name.
        VolleyError vEroor = null;
        if (volleyError.networkResponse != null
                && volleyError.networkResponse.data != null) {
            vEroor = new VolleyError(new String(
                    volleyError.networkResponse.data) + " in " + methodName);
        } else {
            vEroor = new VolleyError("Network error in " + methodName);
        }
        // Each network error registers a GET copy of this request with RequestUtil as failed.
        RequestUtil.getInstant().addRequestFail(new VegaRequestV1(this));
        return vEroor;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // Volley's default headers are an immutable empty map, so a new HashMap is used to make
        // room for the session cookie.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }
        KeepSession.get().addSessionCookie(headers);
        return headers;
    }

    public void setAddRequestTag(AddRequestTag addRequestTag) {
        // A null argument is ignored and keeps any earlier reference.
        if (addRequestTag != null) {
            this.addRequestTagRef = new WeakReference<AddRequestTag>(
                    addRequestTag);
        }
    }

    public AddRequestTag getAddRequestTag() {
        return addRequestTagRef == null ? null : addRequestTagRef.get();
    }

    @Override
    protected Map<String, String> getParams() {
        // Returns a fresh copy in the same order. The loop reads params.keySet(), so params must
        // be set before Volley asks for the body.
        LinkedHashMap<String, String> paramsClone = new LinkedHashMap<String, String>();
        for (String key : params.keySet()) {
            paramsClone.put(key, params.get(key));
        }
        return paramsClone;
    }

    // ///////////////////////////// For Session Timeout
    // ////////////////////////////////
    public static boolean isAlreadyHandleSessionExpired = false;

}

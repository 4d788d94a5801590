package vn.com.mimenix.projectbase.network.api;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.util.CrountonUtils;
import vn.com.mimenix.projectbase.util.VLog;

/**
 * Shared parts of NewApiBase and NewApiBaseV1: the Volley error listener and the session-timeout
 * retry rule.
 */
public class ApiBase {

    /**
     * Called once from ApplicationBase.onCreate. No method is excluded from the retry after a
     * session timeout, so there is nothing to load.
     */
    public static void initMethodNotListenTimeout(ApplicationBase application) {
    }

    /**
     * Whether a request of this method, cancelled by a session timeout, is queued again after
     * auto-login. True for every method.
     */
    public static boolean isNeedRetryWhenTimeOut(String methodName) {
        return true;
    }

    /**
     * The listener may be null. It gets a readable text, never null; the Volley message only
     * names the failed method, so it goes to the log. An ActivitiBase context also shows the
     * retry crouton, if that activity enables it.
     */
    protected Response.ErrorListener getBaseErrorListener(final BaseAPIRequestListener listener, final Context ctx) {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VLog.e(String.valueOf(error.getMessage()));
                Context context = ctx != null ? ctx : ApplicationBase.getApplicationInstant();
                String message = context != null
                        ? context.getString(R.string.have_error_when_connect_server) : String.valueOf(error.getMessage());
                if (ctx instanceof ActivitiBase) {
                    CrountonUtils.showCustomViewCrouton((ActivitiBase) ctx, message);
                }
                if (listener != null) {
                    listener.onRequestError(message);
                }
            }
        };
    }
}

/*
 * Connects the base GCM flow to this app's backend. sendRegistrationIdToBackend posts the
 * inherited regid with a device id, OS and optional phone number, then reports the result to the
 * listener. checkRegIdSameInBackend runs a blocking GET and returns true only when the backend's
 * "data.regid" equals the given id. Both use the inherited activitiBase for context and strings.
 */
package vn.com.mimenix.video.cliptonghop.gcm;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.projectbase.gcm.Gcm;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.AddRequestTag;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.projectbase.network.api.XListener;
import vn.com.mimenix.projectbase.util.GAAndGCMUtil;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainApplication;

public class ClipGcm extends Gcm {

    public ClipGcm(Activity activity) {
        super(activity);
    }

    @Override
    protected void sendRegistrationIdToBackend(Gcm.SendRegisterIdToBackEndListener listener) {
        // The phone number stays empty unless there is an account with a non-empty msisdn.
        String phone = "";
        if(MainApplication.instance.account!=null && !TextUtils.isEmpty(MainApplication.instance.account.msisdn)){
            phone = MainApplication.instance.account.msisdn;
        }
        LinkedHashMap<String, String> paras = RequestUtil.buildPara(
                ParaItem.buildItem("type","device_subscribe"),
                ParaItem.buildItem("regid", regid),
                ParaItem.buildItem("deviceid", GAAndGCMUtil.getDeviceId(activitiBase)),
                ParaItem.buildItem("os", "Android"),
                ParaItem.buildItem("phone",phone));
        // activitiBase must implement AddRequestTag, or this cast throws ClassCastException.
        NewApiBase<Object> api = new NewApiBase<Object>("media/", Object.class,activitiBase, (AddRequestTag) activitiBase);
        api.setPara(paras)
                .setRequestMethod(Request.Method.POST).xListener = new XListener() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onRequestError(String erroNoti) {

            }

            @Override
            public void onFinish(boolean isSuccess, String notification, VegaJson vegaJson) {
                // Only onFinish notifies the listener, passing the success flag along with the
                // current regid; the start and error callbacks do nothing.
                if(listener!=null){
                    listener.sendToBackendFinish(isSuccess,regid);
                }
            }
        };
        api.xRequest();
    }

    @Override
    protected boolean checkRegIdSameInBackend(String regIdFromReceiver) {
        StringBuilder builder = new StringBuilder(activitiBase.getString(R.string.base_url));
        builder.append("media/?type=get_regid&regid=" + "regid");
        builder.append("&deviceid="+GAAndGCMUtil.getDeviceId(activitiBase)).append("&os=Android");

        // The future serves as both the success and error listener of the request, and get() below
        // waits on it.
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(builder.toString(),null, future, future);
        RequestUtil.getInstant().addRequestQueue(jsonObjectRequest,activitiBase,null);
        try {
            // Blocks the calling thread for up to 30 seconds while it waits for the reply.
            JSONObject dataResult = future.get(30, TimeUnit.SECONDS);
            String regIdFromBE = dataResult.getJSONObject("data").getString("regid");
            // A missing "data" or "regid" key throws JSONException, which is caught below.
            if(regIdFromBE!=null && regIdFromBE.equals(regIdFromReceiver)){
                return true;
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        // A timeout, interruption, request error, JSON error or mismatched id all end up here and
        // return false.
        return false;
    }
}

package vn.com.mimenix.projectbase.gcm;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.util.VLog;

/**
 * Push registration. init gets the registration id for the gcm_id sender and, when the backend
 * does not hold that id yet, has the subclass send it.
 */
public abstract class Gcm {
    protected Activity activitiBase;
    protected String regid;

    public Gcm(Activity activity) {
        this.activitiBase = activity;
    }

    /**
     * Starts the registration in the background. The owner cancels the returned task when it is
     * destroyed.
     */
    public RegisterBackground init() {
        RegisterBackground registerBackground = new RegisterBackground();
        registerBackground.execute();
        return registerBackground;
    }

    /**
     * Sends regid to the backend. Called on the main thread; the listener may be null.
     */
    protected abstract void sendRegistrationIdToBackend(SendRegisterIdToBackEndListener listener);

    /**
     * Whether the backend already holds this id. Called off the main thread, so it may block.
     */
    protected abstract boolean checkRegIdSameInBackend(String regIdFromReceiver);

    public interface SendRegisterIdToBackEndListener {
        void sendToBackendFinish(boolean isSuccess, String regid);
    }

    /**
     * Result is true when the id must be sent to the backend.
     */
    public class RegisterBackground extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                regid = GoogleCloudMessaging.getInstance(activitiBase)
                        .register(activitiBase.getString(R.string.gcm_id));
            } catch (IOException e) {
                VLog.e("GCM register failed: " + e.getMessage());
                return false;
            }
            return !checkRegIdSameInBackend(regid);
        }

        @Override
        protected void onPostExecute(Boolean needSend) {
            if (needSend) {
                sendRegistrationIdToBackend(null);
            }
        }
    }
}

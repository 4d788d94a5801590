package vn.com.mimenix.video.cliptonghop;

import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.video.cliptonghop.model.AccountObject;

/**
 * Application class. It holds the logged-in account and the cached register help for the screens.
 */
public class MainApplication extends ApplicationBase{
    public static MainApplication instance;
    public AccountObject account;
    /**
     * HTML body of the register help, cached after the first request.
     */
    public String intro;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }

    public static MainApplication getInstance() {
        return instance;
    }
}

/*
 * Splash screen that picks a startup path from the network state in onCreate. On a 3G network it
 * tries device identification first and falls back to account login; with no connection it shows a
 * no-network view with a retry button; otherwise it validates the device and then logs in with
 * stored credentials. Every successful path ends in redirectToHome, which opens MainActivity no
 * sooner than one second after onCreate. Request errors, and most failures, lead back to the
 * no-network view, whose retry button restarts the validate-then-login path.
 */
package vn.com.mimenix.video.cliptonghop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.gcm.Gcm;
import vn.com.mimenix.projectbase.network.AutoValidateListener;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.XListener;
import vn.com.mimenix.projectbase.receiver.NetworkStatusReceiver;
import vn.com.mimenix.projectbase.util.DataStore;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.api.AccountApi;

public class ActivitySplash extends ActivitiBase {
	/**
	 * Set in onCreate and read by redirectToHome so the splash stays visible for at least 1000 ms.
	 */
	private long startTime;
	private View noNetworkView;
	private View retryButton;
	
	@Override
	public int getMainContentViewId() {
		return 0;
	}
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Taken before any request starts, so the minimum splash time counts from creation and not
		// from when the network reply arrives.
		startTime = System.currentTimeMillis();
		noNetworkView = findViewById(R.id.view_no_network);
		retryButton = findViewById(R.id.bt_retry);
		retryButton.setOnClickListener(retryClickListener);
		
		if (NetworkStatusReceiver.is3GNetWork()) {
			doIndentify();
		} else {
			if (!NetworkStatusReceiver.isConnected()) {
				showNoNetworkView();
			} else {
				validateAndTryLogin();
			}
		}
	}
	 
	@Override
	public boolean isEnableCroton() {
		return false;
	}

	private void showNoNetworkView() {
		noNetworkView.setVisibility(View.VISIBLE);
		// onClick removes the listener before it checks the network, so it has to be attached
		// again each time the view is shown.
		retryButton.setOnClickListener(retryClickListener);
	}
	
	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The listener stays removed once the network is found, so a second tap cannot start
			// another validation while one is running.
			retryButton.setOnClickListener(null);
			NetworkStatusReceiver.getNetworkStatus(ActivitySplash.this);
			if(NetworkStatusReceiver.isConnected()) {
				noNetworkView.setVisibility(View.GONE);
				validateAndTryLogin();
				return;
			}
			// Still offline, so the button is armed again and the user can retry.
			retryButton.setOnClickListener(retryClickListener);
		}
	};
	
	/**
	 * A failed validation or a request error shows the no-network view; only a successful
	 * validation continues to loginByAccount.
	 */
	public void validateAndTryLogin() {
		XListener listener = new XListener() {

			@Override
			public void onStartRequest() {}

			@Override
			public void onRequestError(String message) {
				showNoNetworkView();
			}

			@Override
			public void onFinish(boolean success, String message, VegaJson json) {
				if (success) {
					loginByAccount();
				} else {
					showNoNetworkView();
				}
			}
		};
		AccountApi api = new AccountApi();
		api.validateDevice(listener, this, this);
	}

	public void loginByAccount() {
		DataStore ds = DataStore.getInstance(this);
		String phone = ds.getString("msisdn");
		String password = ds.getString("pass-hash");
		// Without a stored "msisdn" and "pass-hash" there is nothing to log in with, so the app
		// goes home if it is connected and does not attempt a login.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
			if (NetworkStatusReceiver.isConnected()) {
				redirectToHome();
			} else {
				showNoNetworkView();
			}
			return;
		}

		XListener listener = new XListener() {
			@Override
			public void onStartRequest() {}
			@Override
			public void onRequestError(String message) {
				showNoNetworkView();
			}

			@Override
			public void onFinish(boolean success, String message,
					VegaJson json) {
				if (success) {
					redirectToHome();
				} else {
					// A rejected login does not block startup while the network is up; only a lost
					// connection stops on the no-network view.
					if (!NetworkStatusReceiver.isConnected()) {
						showNoNetworkView();
					} else {
						redirectToHome();
					}
				}

			}
		};

		new AccountApi().login(phone, password, this, this, listener, true);
	}

	/**
	 * A successful identification goes straight home and skips the account login; an error or
	 * failure falls back to loginByAccount.
	 */
	public void doIndentify() {
		XListener listener=new XListener() {
			@Override
			public void onStartRequest() {
			}
			@Override
			public void onRequestError(String message) {
				loginByAccount();
			}
			@Override
			public void onFinish(boolean success, String message, VegaJson json) {
				if (success) {
					redirectToHome();
				} else {
					loginByAccount();
				}
			}
		};
		new AccountApi().doIdentify(listener, this, this);
	}

	public void redirectToHome() {
		// The delay is 1000 ms minus the time already spent here, floored at 0: after 300 ms it
		// waits 700 ms, and after 1500 ms it starts at once.
		long time = System.currentTimeMillis() - startTime;
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				startActivity(new Intent(ActivitySplash.this, 
						MainActivity.class));
				ActivitySplash.this.finish();
				// Cancelling the timer after its one task ends the timer's background thread.
				timer.cancel();
			}
		}, Math.max(1000 - time, 0));
	}

	@Override
	protected boolean handlAppForceKilled() {
		return true;
	}

	@Override
	protected Gcm getGcmUtil() {
		return null;
	}

	/**
	 * Left empty, so this screen starts no automatic re-login when a session times out.
	 */
	@Override
	public void autoLoginWhenSesstionTimeout(AutoValidateListener validateListener) {
	}
}

/*
 * Shows a crouton that stays on screen until tapped, but only when the activity has croutons
 * enabled. Tapping it clears the activity's croutons and re-queues every request that RequestUtil
 * reports as failed, each under its own tag.
 */
package vn.com.mimenix.projectbase.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.Set;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.network.api.RequestUtil;

public class CrountonUtils {

	public static void showCustomViewCrouton(final ActivitiBase activity,
			String mess) {
		if (activity.isEnableCroton()) {
			Configuration mConfiguration = new Configuration.Builder()
					.setDuration(Configuration.DURATION_INFINITE).build();

			View layout = LayoutInflater.from(activity).inflate(
					R.layout.crouton_custom_view, null);
			TextView mess_tv = (TextView) layout
					.findViewById(R.id.custom_crounton_mess);
			mess_tv.setText(mess);
			// When the action bar shows, the view is padded by the bar's height so the bar does
			// not cover the message.
			boolean displayTopBar = activity.getSupportActionBar() != null
					&& activity.getSupportActionBar().isShowing();
			if (displayTopBar) {
				layout.setPadding(0, activity.getSupportActionBar()
						.getHeight(), 0, 0);
			} else
				layout.setPadding(0, 0, 0, 0);
			Crouton mCroutonReady = Crouton.make(activity, layout);
			mCroutonReady.setConfiguration(mConfiguration);

			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Crouton.clearCroutonsForActivity(activity);
					Set listError = RequestUtil.getInstant()
							.getListRequestFail(true);
					if (listError != null) {
						// re-queue every request that failed
						for (Request request : (Set<Request>) listError) {
							// Every failed request must carry a non-null tag, or toString throws
							// here.
							RequestUtil.getInstant().addRequestQueue(request,
									activity, request.getTag().toString());
						}
					}

				}
			});
			mCroutonReady.show();
		}
	}
}

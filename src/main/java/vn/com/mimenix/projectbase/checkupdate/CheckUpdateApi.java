/*
 * Asks the server whether a newer app version exists and, if the reply says so, shows an update
 * dialog. checkUpdate builds a request for the endpoint named by getAPI, using the parameters from
 * getParam. Its listener passes a successful reply to showDialogUpdate, whose store button calls
 * gotoStore. When the reply marks the update as required, either button ends the process.
 * Subclasses can override the protected methods to change the endpoint, parameters, dialog or
 * title.
 */
package vn.com.mimenix.projectbase.checkupdate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;

import java.util.LinkedHashMap;

import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.gcm.GcmSharePreferenUtil;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.AddRequestTag;
import vn.com.mimenix.projectbase.network.api.LoadObjectListener;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;

public class CheckUpdateApi {
	public void checkUpdate(final Context context, AddRequestTag addRequestTag) {

		NewApiBase newApiBase = new NewApiBase<UpdateInfo>(getAPI(),
				UpdateInfo.class, context, addRequestTag);
		newApiBase.needCache = false;
		// Only onFinish acts. The start and error callbacks do nothing, so a failed check shows
		// the user no message.
		newApiBase.loadObjectListener = new LoadObjectListener<UpdateInfo>() {

			@Override
			public void onStartRequest() {
			}

			@Override
			public void onFinish(boolean isOk, UpdateInfo object,
					VegaJson vegaJson) {
				handleResult(isOk, object, vegaJson);
			}

			@Override
			public void onRequestError(String message) {
			}

			private void handleResult(boolean isOk, UpdateInfo object,
					VegaJson vegaJson) {
				// Exceptions thrown while building or showing the dialog are caught and dropped
				// here, so a bad reply never escapes the callback.
				try {
					if (isOk && object != null && object.update) {
						showDialogUpdate(context, object);
					}
				} catch (Exception e) {
				}

			}

		};
		newApiBase.paras = getParam(context);
		newApiBase.loadObject();
	}


	protected String getAPI() {
		return "checkVersionInfo";
	}

	protected LinkedHashMap<String, String> getParam(Context context) {
		// For app version 12 on API level 23, this sends os=Android, app_version=12 and
		// os_version=23.
		return RequestUtil.buildPara(ParaItem.buildItem("os", "Android"),
				ParaItem.buildItem("app_version", String
						.valueOf(GcmSharePreferenUtil.getAppVersion(context))),
				ParaItem.buildItem("os_version",
						String.valueOf(Build.VERSION.SDK_INT)));

	}

	protected void showDialogUpdate(final Context context,
			final UpdateInfo updateInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getTitleUpdateDialog())
				.setMessage(updateInfo.message)
				.setCancelable(false)
				.setNegativeButton(R.string.close_dialog_update,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (updateInfo.required) {
									System.exit(0);
								} else {
									dialog.dismiss();
								}
							}
						})
				.setPositiveButton(R.string.do_update,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The store intent is started before the process exits on a
								// required update.
								gotoStore(updateInfo.storeUrl, context);
								dialog.dismiss();
								if (updateInfo.required) {
									System.exit(0);
								}
							}
						});
		AlertDialog alert = builder.create();

		alert.show();
	}

	protected void gotoStore(String storeUrl, Context context) {
		try {
			// A null or unopenable URL, or a device with no app to handle it, throws here. The
			// catch drops the exception, so the click still goes on to dismiss the dialog.
			Intent viewIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(storeUrl));
			context.startActivity(viewIntent);
		} catch (Exception e) {
		}
	}

	protected int getTitleUpdateDialog() {
		return R.string.have_new_update_dialog_title;
	}

}

/*
 * Lets a subclass fragment pick an image from the gallery, crop it, and upload the result. The
 * flow runs in this order: updateAvatar starts the picker, onActivityResult passes the picked
 * image to startCrop, and the crop result goes to handleCropResult and then uploadAvatar. The
 * image is cropped to a square of at most 300x300 in the cache directory and posted with
 * PhotoMultipartRequest. A cancelable progress dialog stays up until the reply arrives. Subclasses
 * supply the upload URL and receive only successful replies.
 */
package vn.com.mimenix.projectbase.uploadavatar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.android.volley.Response;
import com.soundcloud.android.crop.Crop;

import java.io.File;

import vn.com.mimenix.projectbase.FragmentBase;
import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.network.ErrorCode;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.RequestUtil;

public abstract class UploadAvarFragment extends FragmentBase {

	public static final int ACTION_PICK_IMAGE = 125;
	public static final int CROP_IMAGE = 126;
	/**
	 * The same tag is used both to queue the upload and to cancel it when the dialog is dismissed.
	 */
	public static final String UPLOAD_AVATAR_TAG = "avatar_upload";
	protected String pathImageSelected;

	/*****************************************************************************************
	 * Chon anh dai dien tu thu vien ,cat anh ,Scale anh va upload
	 *****************************************************************************************/
	public void updateAvatar() {
		int currentapiVersion = Build.VERSION.SDK_INT;
		// Below Ice Cream Sandwich, calling this does nothing.
		if (currentapiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			Crop.pickImage(getActivity(), UploadAvarFragment.this);

		}

	}

	public abstract void onUploadAvarCallBack(VegaJson vegaJson);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		// A cancelled pick matches neither branch, so nothing happens.
		if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
			startCrop(result.getData());

		} else if (requestCode == Crop.REQUEST_CROP) {
			handleCropResult(resultCode, result);
		}
	}

	private void startCrop(Uri data) {
		// The output file name is fixed, so each crop overwrites the previous one.
		Crop.of(data, Uri.fromFile(new File(getActivity().getCacheDir(),
				"avatar.jpeg"))).asSquare().withMaxSize(300, 300)
				.start(getActivity(), this);

	}

	private void handleCropResult(int resultCode, Intent result) {
		if (resultCode == Activity.RESULT_OK) {
			Uri output = Crop.getOutput(result);

			// perform upload
			uploadAvatar(new File(output.getPath()));
		} else if (resultCode == Crop.RESULT_ERROR) {
			getActivityBase().showToast(R.string.have_something_wrong);
		}
	}

	private void uploadAvatar(File file) {
		if (file != null) {
			String url = getUrlPostAvar(0);

			Response.Listener<VegaJson> uploadListener = new Response.Listener<VegaJson>() {

				@Override
				public void onResponse(VegaJson response) {
					handleUploadResponse(response);

				}

				public void handleUploadResponse(final VegaJson response) {
					getActivityBase().hideProgressDialog();
					// The error code is checked first, so isSuccess is only consulted when error
					// equals SUCCESS. A null reply comes from PhotoMultipartRequest.deliverError
					// and shows the connection toast.
					if (response != null
							&& response.error != ErrorCode.SUCCESS) {
						getActivityBase().showToast(response.getErrorMessage());
					} else if (response != null && response.isSuccess()) {
						onUploadAvarCallBack(response);

					} else {
						getActivityBase().showToast(
								R.string.have_error_when_connect_server);
					}
				}
			};
			PhotoMultipartRequest request = new PhotoMultipartRequest(
					getActivity(), url, uploadListener, file);
			RequestUtil.getInstant().addRequestQueue(request, getActivity(),
					UPLOAD_AVATAR_TAG);

			// Cancelling the dialog cancels every queued request that carries UPLOAD_AVATAR_TAG.
			getActivityBase().showProgressDialog(
					getString(R.string.updating_avartar), true,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							RequestUtil.getInstant().cancelRequest(
									UPLOAD_AVATAR_TAG);

						}
					});
		}
	}

	public abstract String getUrlPostAvar(int userID);
}

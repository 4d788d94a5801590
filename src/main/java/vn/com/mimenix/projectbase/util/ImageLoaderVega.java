package vn.com.mimenix.projectbase.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoaderVega extends BaseImageDownloader {
	public static final String BLUR = "blur:";
	public static final String VIDEO_OFF_IMAGE = "VIDEO_OFF://";
	public ImageLoaderVega(Context context) {
		super(context);
	}

	/**
	 * The base downloader calls this for URIs whose scheme it does not recognise itself.
	 */
	@Override
	protected InputStream getStreamFromOtherSource(String imageUri,
			Object extra) throws IOException {
		if (!TextUtils.isEmpty(imageUri) && imageUri.startsWith(BLUR)) {
			// replace removes every occurrence of the prefix. getStream then dispatches again on
			// the scheme of the remaining URI.
			return getStream(imageUri.replace(BLUR, ""), extra);
		}else if (!TextUtils.isEmpty(imageUri) && imageUri.startsWith(VIDEO_OFF_IMAGE)) {
			Bitmap bitmap = null;
			String idVideo = imageUri.replace(VIDEO_OFF_IMAGE, "");
			if (!TextUtils.isEmpty(idVideo)) {
				// Integer.valueOf throws NumberFormatException when the id is not numeric.
				bitmap = getBitmapVideoOffline(context,Integer.valueOf(idVideo));
			}
			if (bitmap != null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument 0 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
				byte[] bitmapdata = bos.toByteArray();
				return new ByteArrayInputStream(bitmapdata);
			}else {
				// Returns null when there is no thumbnail for this id.
				return null;
			}
		}else {
			return super.getStreamFromOtherSource(imageUri, extra);
		}
	}
	
	public static Bitmap getBitmapVideoOffline(Context context,int id) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Builds a MINI_KIND thumbnail for the video with this MediaStore id, decoded as ARGB_8888
		// without dithering.
		return MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
				id, MediaStore.Video.Thumbnails.MINI_KIND, options);
	}
}

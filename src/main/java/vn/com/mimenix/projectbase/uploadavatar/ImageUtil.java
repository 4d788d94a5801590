package vn.com.mimenix.projectbase.uploadavatar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {
    public static Bitmap resize(String currentPhotoPath, int maxWidth,
			int maxHeight) {
		int width = 0;
		int height = 0;
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		// Bounds-only pass: this decode fills outWidth and outHeight without allocating pixels, so
		// bmp stays unused here.
		bmpFactoryOptions.inJustDecodeBounds = true;

		Bitmap bmp = BitmapFactory.decodeFile(currentPhotoPath,
				bmpFactoryOptions);

		height = bmpFactoryOptions.outHeight;
		width = bmpFactoryOptions.outWidth;

		int factor = 1;
		if (width > maxWidth || height > maxHeight) {

			// Example: 4000x3000 into 1000x1000 gives min(round(3.0), round(4.0)) = 3, so the
			// smaller ratio decides the sample size. A ratio that rounds to 0 gives 1.
			factor = Math.max(1, Math.min(Math.round((float) height / (float) maxHeight),
					Math.round((float) width / (float) maxWidth)));

		}
		bmpFactoryOptions.inSampleSize = factor;
		bmpFactoryOptions.inJustDecodeBounds = false;

		// check available memory
		long freeMemory = Runtime.getRuntime().freeMemory();
		// Estimate at 4 bytes per pixel; 4000x3000 at factor 3 gives 1333 * 1000 * 4 = 5,332,000
		// bytes.
		long tempMemory = (width / factor) * (height / factor) * 4;
		if (freeMemory > tempMemory)
			bmp = BitmapFactory
					.decodeFile(currentPhotoPath, bmpFactoryOptions);
		else
			return null;
		return bmp;

	}
}

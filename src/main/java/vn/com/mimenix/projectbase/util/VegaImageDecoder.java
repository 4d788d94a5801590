package vn.com.mimenix.projectbase.util;

import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

public class VegaImageDecoder extends BaseImageDecoder {

	public VegaImageDecoder(boolean loggingEnabled) {
		super(loggingEnabled);
	}

	@Override
	protected BitmapFactory.Options prepareDecodingOptions(ImageSize imageSize,
			ImageDecodingInfo decodingInfo) {
		// Read before super builds its own options. The caller's value wins above 1, so only the
		// default 1 is replaced by the library's computed size.
		int inSampleSize = decodingInfo.getDecodingOptions().inSampleSize;
		BitmapFactory.Options options = super.prepareDecodingOptions(imageSize, decodingInfo);
		if (inSampleSize > 1) {
			options.inSampleSize = inSampleSize;
		}
		return options;
	}

}

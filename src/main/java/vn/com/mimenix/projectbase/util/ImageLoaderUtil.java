/*
 * Builds Universal Image Loader display options, reads bitmaps from its memory cache, and picks a
 * power-of-two decode sample size from an image size and a target view size.
 * setViewBackgroundFromResource ties the parts together: it reads a resource's bounds, sizes the
 * decode through calculateInSampleSize, passes that decode configuration into
 * genDisplayImageOptions, and puts the loaded bitmap onto the view. The loader instance is the
 * shared ImageLoader singleton, so it must be initialised before any of these methods run.
 */
package vn.com.mimenix.projectbase.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.model.ViewSize;

public class ImageLoaderUtil {
	public static DisplayImageOptions genDisplayImageOptions(int image,
			Context context) {
		// A null decode configuration makes the overload below derive a sample size from
		// ApplicationBase.maxHeap.
		return genDisplayImageOptions(image, context, null);
	}

	public static DisplayImageOptions genDisplayImageOptions(int image,
			Context context, BitmapFactory.Options options) {
		// A caller-supplied decode configuration is used unchanged, so the heap-based sampling
		// applies only when none is given.
		if (options == null) {
			options = new BitmapFactory.Options();
			if (ApplicationBase.maxHeap < 64) {
				// Integer division gives the sample size: maxHeap 32 gives 2 and 16 gives 4, while
				// 48 gives 1 and is raised to 2 by the next check.
				options.inSampleSize = 64 / ApplicationBase.maxHeap;
			}
			if (ApplicationBase.maxHeap < 64 && options.inSampleSize < 2) {
				options.inSampleSize = 2;
			}
		}
		// The same resource is shown while loading, on failure and for an empty URI.
		// ImageScaleType.NONE leaves downscaling to the decode configuration. RGB_565 stores 2
		// bytes per pixel instead of 4 and has no alpha channel.
		return new DisplayImageOptions.Builder()
				.displayer(new FadeInBitmapDisplayer(200))
				.showImageForEmptyUri(image).showImageOnFail(image)
				.showImageOnLoading(image).decodingOptions(options)
				.imageScaleType(ImageScaleType.NONE).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static DisplayImageOptions genDisplayImageOptionsWithRouds(
			int image, Context context) {
		// Uses a default corner radius of 20.
		return genDisplayImageOptionsWithRouds(image, context, 20);
	}

	public static DisplayImageOptions genDisplayImageOptionsWithRouds(
			int image, Context context, int conners) {
		// Unlike genDisplayImageOptions, these options set no decode configuration or disk
		// caching, and they cache in memory so repeated rounded images come from RAM.
		return new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(conners))
				.showImageForEmptyUri(image).showImageOnFail(image)
				.showImageOnLoading(image).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static Bitmap getImageCaheForUrlNoWait(String url) {
		// Looks up every memory-cache entry for this URI and uses the first one that exists and
		// has not been recycled. Returns null instead of loading.
		List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(
				url, ImageLoader.getInstance().getMemoryCache());
		if (bitmaps != null && bitmaps.size() > 0 && bitmaps.get(0) != null
				&& !bitmaps.get(0).isRecycled()) {
			return bitmaps.get(0);
		}
		return null;
	}

	public static Bitmap getImageCaheForUrl(String url) {
		List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(
				url, ImageLoader.getInstance().getMemoryCache());
		if (bitmaps != null && bitmaps.size() > 0 && bitmaps.get(0) != null
				&& !bitmaps.get(0).isRecycled()) {
			return bitmaps.get(0);
		}
		// On a cache miss, loadImageSync downloads and decodes on the calling thread and blocks
		// until it finishes.
		return ImageLoader.getInstance().loadImageSync(url);
	}

	/**
	 * Finds the largest power of two k with viewSize.height * k <= imageSize.height. A view height
	 * of 0 gives 32, and an image no taller than the view gives 1.
	 */
	private static int heightSampleSize(ViewSize imageSize, ViewSize viewSize) {
		if (viewSize.height == 0) {
			return (int) Math.pow(2, 5);
		} else if (imageSize.height > viewSize.height) {
			int k = 1;
			// For image 1000 and view 300, k goes 1, 2, 4 and stops at 1200 >= 1000. The overshoot
			// check below then halves k to 2.
			while (imageSize.height > viewSize.height * k) {
				k *= 2;
			}

			// Halves k only on overshoot. An exact multiple, such as image 1200 and view 300,
			// keeps k = 4.
			if (viewSize.height * k > imageSize.height) {
				k /= 2;
			}

			return k;

		} else {
			return 1;
		}
	}

	/**
	 * Mirrors heightSampleSize on widths, with the same 0 and no-shrink cases.
	 */
	private static int widthSampleSize(ViewSize imageSize, ViewSize viewSize) {
		if (viewSize.width == 0) {
			return (int) Math.pow(2, 5);
		} else if (imageSize.width > viewSize.width) {
			int k = 1;
			while (imageSize.width > viewSize.width * k) {
				k *= 2;
			}

			if (viewSize.width * k > imageSize.width) {
				k /= 2;
			}

			return k;

		} else {

			return 1;

		}
	}

	public static int calculateInSampleSize(ViewSize imageSize,
			ViewSize viewSize) {
		int inSampleSize = 1;

		switch (viewSize.resizeBase) {
		case WIDTH:
			inSampleSize = widthSampleSize(imageSize, viewSize);
			break;
		case HEIGHT:
			inSampleSize = heightSampleSize(imageSize, viewSize);
			break;
		case ALL:
			// Taking the smaller factor keeps both decoded sides at least as large as the view. A
			// width factor of 4 and a height factor of 2 give 2.
			inSampleSize = Math.min(heightSampleSize(imageSize, viewSize),
					widthSampleSize(imageSize, viewSize));
			break;
		default:
			inSampleSize = Math.min(heightSampleSize(imageSize, viewSize),
					widthSampleSize(imageSize, viewSize));
			break;
		}

		return inSampleSize;
	}

	public static void setViewBackgroundFromResource(int image, final View view,
			final Context context, ViewSize viewSize) {

		// The same BitmapFactory.Options object is used twice, first to read the bounds and then
		// as the real decode configuration.
		final BitmapFactory.Options option = new BitmapFactory.Options();

		// read only the bounds of the resource first
		option.inJustDecodeBounds = true;

		// With inJustDecodeBounds set, this decode only fills outWidth and outHeight and returns
		// no pixels.
		BitmapFactory.decodeResource(context.getResources(), image, option);

		// Maps any resize base other than WIDTH or HEIGHT to ALL, and writes the result back into
		// the caller's viewSize.
		switch (viewSize.resizeBase) {
		case WIDTH:
			viewSize.resizeBase = ViewSize.RESIZE_BASE.WIDTH;
			break;
		case HEIGHT:
			viewSize.resizeBase = ViewSize.RESIZE_BASE.HEIGHT;
			break;
		case ALL:
			viewSize.resizeBase = ViewSize.RESIZE_BASE.ALL;
			break;
		default:
			viewSize.resizeBase = ViewSize.RESIZE_BASE.ALL;
			break;
		}

		option.inSampleSize = ImageLoaderUtil.calculateInSampleSize(
				new ViewSize(option.outWidth, option.outHeight), viewSize);

		// Cleared so the loader's decode with these options produces pixels.
		option.inJustDecodeBounds = false;

		// Passing a non-null configuration skips the heap-based sampling in
		// genDisplayImageOptions. Placeholder resource 0 is used for the loading, failure and
		// empty states.
		final DisplayImageOptions optionsForViewBackground = ImageLoaderUtil
				.genDisplayImageOptions(0, context, option);
		ImageLoader.getInstance().loadImage("drawable://" + image,
				optionsForViewBackground, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onLoadingComplete(String imageUri, View loadingView,
							Bitmap loadedImage) {
						if (loadedImage != null) {

							// Targets the captured view, not the listener's loadingView. An
							// ImageView gets the bitmap as its image, and any other view gets it
							// as its background.
							if (view instanceof ImageView) {

								((ImageView) view)
										.setImageDrawable(new BitmapDrawable(
												context.getResources(),
												loadedImage));

							} else {
								view.setBackgroundDrawable(new BitmapDrawable(
										loadedImage));
							}
						} else {
							Log.e("BITMAP", "null");
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}
}

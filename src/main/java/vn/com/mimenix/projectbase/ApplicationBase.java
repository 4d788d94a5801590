/*
 * Sets up process-wide services once at start-up: crash reporting, the network status receiver,
 * error codes, both request classes, the new API base and the image loader. It also stores the
 * instance, package name, base URL and heap class in static fields. instantBase is set before any
 * of those initializers run, and maxHeap is read from ActivityManager before initImageLoader uses
 * it to scale the caches.
 */
package vn.com.mimenix.projectbase;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.Map;

import vn.com.mimenix.projectbase.adapterV1.VegaRequestV1;
import vn.com.mimenix.projectbase.network.ErrorCode;
import vn.com.mimenix.projectbase.network.VegaRequest;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.receiver.NetworkStatusReceiver;
import vn.com.mimenix.projectbase.util.ConstantBase;
import vn.com.mimenix.projectbase.util.ImageLoaderVega;
import vn.com.mimenix.projectbase.util.VegaImageDecoder;

public class ApplicationBase extends Application {
    /**
     * Holds the running Application; null until onCreate runs, and returned by
     * getApplicationInstant.
     */
    public static ApplicationBase instantBase;
    /**
     * Heap class in megabytes; it stays 32 until onCreate replaces it with
     * ActivityManager.getMemoryClass.
     */
    public static int maxHeap = 32;
    public static String packageName;
    public static String baseUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        instantBase = this;

        Crashlytics.start(this);

        // init base network change, handle reconnect retry
        NetworkStatusReceiver.getNetworkStatus(this);

        // build error
        ErrorCode.initErrorCode(this);

        // set base url, time out conection
        VegaRequest.initBaseField(this);

        VegaRequestV1.initBaseField(this);

        // set max current use heap
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Must come before initImageLoader, which divides by this value.
        maxHeap = activityManager.getMemoryClass();

        // set package Name
        packageName = getApplicationContext().getPackageName();

        // set base url
        baseUrl = getString(R.string.base_url);

        NewApiBase.initMethodNotListenTimeout(this);

        // init image loader
        initImageLoader();

    }

    public static ApplicationBase getApplicationInstant() {
        return instantBase;
    }

    /**
     * Thể hiện POST hay GET, url có thể add các params hoặc ko
     */
    public boolean isMethod401And0isSame(String url, Map<String, String> params) {
        return false;
    }


    protected void initSomeConstant() {
        ConstantBase.APP_IS_KILLED = ConstantBase.APP_IS_KILLED + getPackageName();
    }


    /**
     * base to image loader status
     */
    protected int getHeapDefault() {
        // Reference heap that initImageLoader compares with maxHeap.
        return 64;
    }

    private void initImageLoader() {
        //scaleRatio dùng để resize bitmap 1 cách tối thiểu, tránh tốn memory quá
        int scaleRatio = getHeapDefault() / maxHeap;
        // Integer ratio of the reference heap to the device heap, raised to at least 1. For
        // example, 64/32 gives 2, which halves cached bitmap bounds to 240x400 and the disk cache
        // size to 25 MB. 64/128 gives 0, which becomes 1 and keeps 480x800 and 50 MB.
        scaleRatio = scaleRatio < 1 ? 1 : scaleRatio;

        File cacheDir = StorageUtils.getCacheDirectory(this);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this)
                .memoryCacheExtraOptions(480 / scaleRatio, 800 / scaleRatio)
                .diskCacheExtraOptions(480 / scaleRatio, 800 / scaleRatio, null)
                .imageDecoder(new VegaImageDecoder(false)).threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .imageDownloader(new ImageLoaderVega(this)).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheSize(50 * 1024 * 1024 / scaleRatio).diskCacheFileCount(100)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
        // Turns off the image loader's debug and general logging.
        L.writeDebugLogs(false);
        L.writeLogs(false);
    }

}

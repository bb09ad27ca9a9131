/*
 * Sets up process-wide services when the app starts: the map SDK, the logger and one shared image
 * loader with bounded memory and disk caches. It also keeps a static reference to itself, so any
 * screen can read and write two shared counters of images still waiting for a label or a backup.
 */
package com.valnenia.imagehelper;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.valnenia.imagehelper.common.LogHandler;

/*
 * Application 
 */
public class ImageHelperApplication extends Application {

	// Log Tag
	private static final String TAG = ImageHelperApplication.class
			.getSimpleName();
	// 单例实例
	private static ImageHelperApplication mInstance = null;
	// 待标签图片数量
	private int unLabelNum = 0;
	// 待备份图片数量
	private int unBackupNum = 0;

	// 获取单例实例
	public static ImageHelperApplication getInstance() {
		// Null until onCreate has run, so callers depend on the application having been created
		// first.
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		SDKInitializer.initialize(this);

		mInstance = this;

		// 初始化日志
		initLogger();
		// init image loader
		initImageLoader(getApplicationContext());
	}

	// 日志系统初始化
	private void initLogger() {

		LogHandler loger = LogHandler.getInstance();
		loger.init(getApplicationContext());
	}

	public static void initImageLoader(Context context) {

		// Loader threads run two steps below normal priority, and LIFO queueing loads the most
		// recently requested image first; disk cache file names are MD5 hashes of the image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.memoryCache(new LruMemoryCache(10 * 1024 * 1024))
				.memoryCacheSize(20 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onTerminate() {

		// Ends the whole process instead of only returning from the callback.
		System.exit(0);
	}

	// 退出程序，释放资源
	public static void exitApplication() {

		// Only empties both caches of the shared loader; the caller still has to finish its own
		// activity.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	public int getUnLabelNum() {
		return unLabelNum;
	}

	public void setUnLabelNum(int unLabelNum) {
		this.unLabelNum = unLabelNum;
	}

	public int getUnBackupNum() {
		return unBackupNum;
	}

	public void setUnBackupNum(int unBackupNum) {
		this.unBackupNum = unBackupNum;
	}
}

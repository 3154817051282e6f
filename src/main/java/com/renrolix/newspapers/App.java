/*
 * Sets up the app-wide image loader when the process starts, so every screen shares one configured
 * loader instead of building its own.
 */
package com.renrolix.newspapers;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class App extends Application {
	 /**
	  * Configures the shared ImageLoader singleton: a disk cache of 5242880 bytes (5 MiB), file
	  * names hashed with MD5, and LIFO queueing so the most recently requested images load first.
	  */
	 public static void initImageLoader(Context context) {
	    	ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
	        builder.threadPriority(Thread.NORM_PRIORITY);
	        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
	        builder.diskCacheSize(5242880);
	        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
	        ImageLoaderConfiguration config = builder.build();
			ImageLoader.getInstance().init(config);
		}
	 @Override
	    public void onCreate() {
	        super.onCreate();
	        // Runs before any activity is created, so the loader is ready before a list adapter
	        // asks it for images.
	        initImageLoader(getApplicationContext());
	    }
}

/*
 * Sets up one Picasso instance per loader and loads agent URLs through it. The instance has an
 * OkHttp disk cache sized from the storage holding the cache folder and a memory LRU cache sized
 * from the app's heap class. showError loads the URL with the agent's placeholder and error
 * drawables into the agent's view. When the URL is empty it only shows the placeholder.
 */
package com.sydator.tech.image;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.StatFs;
import android.widget.ImageView;

import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.http.OkHttpClientProvider;
import com.sydator.tech.image.ImageDispatcher.DefaultImageHandler;
import com.sydator.tech.utils.Tools;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

class PicassoImageLoader extends DefaultImageHandler {

    private final Picasso picasso;

    PicassoImageLoader() {
        Application application = TechToolsSetting.getApplication();
        File cacheDir = new File(application.getApplicationContext().getCacheDir(), "picasso-cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // Minimum of picture cache size
        long cacheSizeBytes = 1024 * 1024 * 5;

        try {
            StatFs statFs = new StatFs(cacheDir.getAbsolutePath());
            long availableBlocks = statFs.getBlockCount();
            long size = statFs.getBlockSize();
            // Two percent of the total filesystem size (block count, not free blocks). For
            // example, 32 GiB gives about 655 MiB, which is clamped to 50 MiB, while 100 MiB gives
            // 2 MiB, which is raised to 5 MiB. If StatFs rejects the path, the 5 MiB default
            // stays.
            cacheSizeBytes = size * availableBlocks / 50;
        } catch (IllegalArgumentException e) {
        }

        // Minimum of picture cache size is 5M, Maximum is 50M.
        cacheSizeBytes = Math.max(Math.min(cacheSizeBytes, 1024 * 1024 * 50), 1024 * 1024 * 5);

        OkHttpClient client = OkHttpClientProvider.getInstance().getClient();
        // newBuilder keeps the shared client's settings and adds the disk cache only to this copy.
        OkHttpClient.Builder builder = client.newBuilder().cache(new Cache(cacheDir, cacheSizeBytes));

        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        final boolean largeHeap = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        // The memory class is in megabytes; apps that declare largeHeap get the larger limit.
        final int memoryClass = largeHeap ? activityManager.getLargeMemoryClass() : activityManager.getMemoryClass();
        final int maxMemory = 1024 * 1024 * memoryClass;
        // One fourteenth of the heap limit, e.g. a 192 MB class gives 201326592 / 14 = 14380470
        // bytes.
        final int memoryCacheSize = maxMemory / 14;

        picasso = new Picasso.Builder(application)
                .downloader(new OkHttp3Downloader(builder.build()))
                .memoryCache(new LruCache(memoryCacheSize))
                .build();
    }

    private static class PicassoTargetCallback implements Callback {
        private ImageAgent agent;
        private ImageView target;

        public PicassoTargetCallback(ImageAgent agent, ImageView target) {
            this.agent = agent;
            this.target = target;
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onError() {
        }
    }

    @Override
    void showError(ImageAgent agent) {
        if ( Tools.notEmpty( agent.url ) ) {
            RequestCreator creator = picasso.load( agent.url.toString() );
            if ( agent.getPlaceholderDrawable() != null ) {
                creator = creator.placeholder( agent.getPlaceholderDrawable() );
            }

            if ( agent.getErrorDrawable() != null ) {
                creator = creator.error( agent.getErrorDrawable() );
            }

            // With no view on the agent, a new ImageView on the application context serves as the
            // target, so the request still runs but nothing is shown.
            ImageView imageView = agent.imageView != null ? agent.imageView : new ImageView( TechToolsSetting.getApplication() );
            creator.into( imageView, new PicassoTargetCallback( agent, imageView ) );
        } else if ( agent.imageView != null && agent.getPlaceholderDrawable() != null ) {
            agent.imageView.setImageDrawable( agent.getPlaceholderDrawable() );
        }
    }
}

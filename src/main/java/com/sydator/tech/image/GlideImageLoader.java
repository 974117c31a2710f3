/*
 * Loads images by URL through Glide and saves downloaded images to files. The static Glide field
 * is set, and the OkHttpModelLoader factory for GlideUrl is registered, only while that field is
 * still null. showError tags each ImageView with the URL bound to it and skips work when that URL
 * is already shown. It then builds a Glide request that goes into the view, or is only preloaded
 * when there is no view. save hands a SaveImageTask to a worker handler, which blocks on the
 * download, copies the cached file and posts a result code to the main thread through
 * SaveFileNotifier.
 */
package com.sydator.tech.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.image.ImageDispatcher.DefaultImageHandler;
import com.sydator.tech.service.CustomLogService;
import com.sydator.tech.utils.FileUtils;
import com.sydator.tech.utils.Tools;
import com.sydator.tech.utils.ViewUtils;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

class GlideImageLoader extends DefaultImageHandler {

    private static Glide requestManager;
    private final Handler mainHandler = new Handler( Looper.getMainLooper() );
    /**
     * Save tasks run on this handler because they block until the download completes.
     */
    private final Handler worker = Tools.getWorker();

    GlideImageLoader() {
        // Registration runs only while the static field is null, so creating more loaders does not
        // register the factory again.
        if ( requestManager == null ) {
            requestManager = Glide.get( TechToolsSetting.getApplication() );
            requestManager.register( GlideUrl.class, InputStream.class, new OkHttpModelLoader.HttpStreamLoaderFactory() );
        }
    }

    @Override void showError( ImageAgent agent ) {
        ImageView imageView = agent.getImageView();
        CharSequence url = agent.getUrl();
        Drawable placeHolder = agent.getPlaceholderDrawable();
        Drawable error = agent.getErrorDrawable();
        ImageAgent.OnDrawableLoadedListener drawableListener = agent.getOnDrawableLoadedListener();
        ImageAgent.OnImageLoadedListener imageListener = agent.getOnImageLoadedListener();
        boolean getImageViewOnly = agent.isNoLoadOrNoChange();

        if ( imageView != null ) {
            // The URL last stored on this view by this method, or the empty string after a
            // placeholder-only call.
            String exUrl =  ( String ) ViewUtils.getTag( imageView, ImageAgent.class );

            if ( Tools.notEmpty( url ) ) {
                if ( url.equals( exUrl ) ) {
                    //same url already bound to this view
                    if ( getImageViewOnly || imageView.getDrawable() instanceof GlideBitmapDrawable ) {
                        return;
                    }
                } else {
                    //only show the placeholder, skip loading
                    if ( getImageViewOnly ) {
                        // Setting the tag to the empty string means a later call with a non-empty
                        // URL will not match it and will start a real load.
                        ViewUtils.setTag( imageView, ImageAgent.class, "" );
                        imageView.setImageDrawable( placeHolder );
                        return;
                    }
                    // Stored before the request is built, so the next call with this URL takes the
                    // early return once a Glide bitmap is shown.
                    ViewUtils.setTag( imageView, ImageAgent.class, url );
                }
            }
        }

        // Defaults to the application context, and a placeholder context replaces it. A destroyed
        // Activity on API 17+, where isDestroyed exists, falls back to the application so the
        // request is not tied to a dead Activity.
        Context context = TechToolsSetting.getApplication();

        if ( agent.getPlaceholderContext() != null ) {
            context = agent.getPlaceholderContext();
            if ( agent.getPlaceholderContext() instanceof  Activity ) {
                Activity activity = (Activity) agent.getPlaceholderContext();
                if ( Build.VERSION.SDK_INT >= 17 ) {
                    if ( activity.isDestroyed() ) {
                        context = TechToolsSetting.getApplication();
                    }
                }
            }
        }

        DrawableRequestBuilder<CharSequence> builder = Glide.with( context ).load( url );
        // SOURCE keeps the original downloaded data in Glide's disk cache rather than the resized
        // result.
        builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);

        if ( error!= null ) {
            builder = builder.error( error );
        }

        if ( placeHolder != null ) {
            builder = builder.placeholder( placeHolder );
        }

        if ( imageListener != null || drawableListener != null ) {
            builder = builder.listener( new GlideLoadListener( imageListener, drawableListener ) );
        }

        // Without a view, the request still runs through preload(), so the image is fetched but not
        // shown.
        if ( imageView != null ) {
            // dontAnimate turns off Glide's default fade, so the image replaces the placeholder at
            // once.
            builder.dontAnimate().into( imageView );
        } else {
            builder.preload();
        }
    }

    @Override void save( ImageSaver saver ) {
        worker.post( new SaveImageTask( saver ) );
    }

    private class SaveImageTask implements Runnable {

        @NonNull
        private final ImageSaver saver;

        private SaveImageTask( @NonNull ImageSaver saver ) {
            this.saver = saver;
        }

        @Override public void run() {
            // result codes: 1 saved, 2 no downloaded file, 4 copy failed
            int result = 0;
            File file = null;

            try {
                // Integer.MIN_VALUE for both sides asks for the source at its original size; get()
                // blocks this worker thread until the download finishes or fails.
                File cacheFile = Glide.with( TechToolsSetting.getApplication() )
                        .load( saver.getUrl() )
                        .downloadOnly( Integer.MIN_VALUE, Integer.MIN_VALUE )
                        .get();

                if ( cacheFile.isFile() ) {
                    String fileName = saver.getFilename();
                    String folder = saver.getFolder();

                    // Without a filename, one is suggested from the URL with ".png" appended,
                    // whatever the image format is.
                    if ( Tools.isEmpty( fileName ) ) {
                        fileName = FileUtils.getSuggestFileName( saver.getUrl() ) + ".png";
                    }

                    // Without a folder the suggested image folder is used; otherwise the path is
                    // joined by hand, e.g. folder "/sdcard/Pics" and "a.png" give
                    // "/sdcard/Pics/a.png".
                    if ( Tools.isEmpty( folder ) ) {
                        file = new File( FileUtils.getSuggestImageFolder(), fileName );
                    } else {
                        file = new File( folder + File.separator + fileName );
                    }

                    boolean copyResult = FileUtils.copyFile( cacheFile, file );
                    result = copyResult ? 1 : 4;
                } else {
                    result = 2;
                    file = null;
                }
            } catch ( ExecutionException e ) {
                result = 2;
            } catch ( InterruptedException e ) {
                CustomLogService.exception( e );
            }

            if ( saver.getOnSaveFileListener() != null ) {
                mainHandler.post( new SaveFileNotifier( saver.getOnSaveFileListener(), saver.getUrl(), file, result ) );
            }
        }
    }

    private class SaveFileNotifier implements Runnable {

        private final ImageSaver.OnSaveFileListener listener;
        private final String url;
        private final File file;
        private final int resultCode;

        private SaveFileNotifier( @NonNull ImageSaver.OnSaveFileListener listener, String url, File file, int resultCode ) {
            this.listener = listener;
            this.url = url;
            this.file = file;
            this.resultCode = resultCode;
        }

        @Override public void run() {
            listener.onSave( url, file, resultCode );
        }
    }

    /**
     * Forwards success to the agent's callbacks. Both methods return false so Glide still applies
     * the drawable or error image to the target itself. Failures reach neither callback, so
     * onImageLoaded is only ever called with true.
     */
    private class GlideLoadListener implements RequestListener<CharSequence, GlideDrawable> {

        private final ImageAgent.OnImageLoadedListener imageListener;
        private final ImageAgent.OnDrawableLoadedListener drawableListener;

        public GlideLoadListener( ImageAgent.OnImageLoadedListener imageListener, ImageAgent.OnDrawableLoadedListener drawableListener ) {
            this.imageListener = imageListener;
            this.drawableListener = drawableListener;
        }

        @Override public boolean onException( Exception e, CharSequence model, Target<GlideDrawable> target, boolean isFirstResource ) {
            return false ;
        }

        @Override public boolean onResourceReady(GlideDrawable resource, CharSequence model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

            if ( imageListener != null ) {
                imageListener.onImageLoaded( true );
            }

            if ( drawableListener != null ) {
                drawableListener.onDrawableLoaded( resource );
            }

            return false ;
        }
    }
}

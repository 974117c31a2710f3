/*
 * Describes a request to save the image at a URL into a folder and file name. The result is
 * reported through OnSaveFileListener as a file (or null) plus one of its status codes.
 * Builder.save checks permissions first and reports those failures itself. Only when both checks
 * pass does it copy its fields into an ImageSaver and pass it to ImageDispatcher, whose base
 * handler reports UNKNOWN.
 */
package com.sydator.tech.image;

import android.Manifest;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sydator.tech.utils.AppOps;
import com.sydator.tech.utils.Tools;

import java.io.File;

@Keep
public class ImageSaver {

    private String url;
    private String folder;
    private String filename;
    private OnSaveFileListener onSaveFileListener;

    public String getUrl() {
        return url;
    }

    public String getFolder() {
        return folder;
    }

    public String getFilename() {
        return filename;
    }

    public OnSaveFileListener getOnSaveFileListener() {
        return onSaveFileListener;
    }

    @Keep
    public interface OnSaveFileListener {

        /**
         * Status codes passed as the third argument of onSave. The shown permission failures and
         * the base handler pass a null file.
         */
        int UNKNOWN = 0;

        int SUCCESS = 1;

        int NOT_FOUND = 2;

        int TIME_OUT = 3;

        int WRITE_FILE_ERROR = 4;

        int NO_WRITE_PERMISSION = 5;

        int READ_PERMISSION_LIMITED = 6;

        void onSave(@NonNull String url, @Nullable File file, int status);
    }

    @Keep
    public static class Builder {
        private String url;
        private String folder;
        private String filename;
        private OnSaveFileListener onSaveFileListener;

        private Builder() {

        }

        public String getUrl() {
            return url;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public String getFolder() {
            return folder;
        }

        public Builder setFolder(String folder) {
            this.folder = folder;
            return this;
        }

        public String getFilename() {
            return filename;
        }

        public Builder setFilename(String filename) {
            this.filename = filename;
            return this;
        }

        public OnSaveFileListener getOnSaveFileListener() {
            return onSaveFileListener;
        }

        public Builder setOnSaveFileListener(OnSaveFileListener onSaveFileListener) {
            this.onSaveFileListener = onSaveFileListener;
            return this;
        }

        public void save() {
            // An empty URL ends the call with no callback at all. With a null listener, the
            // permission failures are silent.
            if (!Tools.isEmpty(url)) {
                // 没有WRITE_EXTERNAL_STORAGE权限必然无法写入
                if (!AppOps.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (onSaveFileListener != null) {
                        onSaveFileListener.onSave(url, null, OnSaveFileListener.NO_WRITE_PERMISSION);
                    }
                }
                // 存储读取权限受限（op 59）
                else if (!AppOps.checkSelfPermission(59)) {
                    if (onSaveFileListener != null) {
                        onSaveFileListener.onSave(url, null, OnSaveFileListener.READ_PERMISSION_LIMITED);
                    }
                }
                else {
                    // The copy is made only here, after both checks pass, so the handler receives
                    // a snapshot that later builder changes do not affect.
                    ImageSaver saver = new ImageSaver();
                    saver.url = url;
                    saver.folder = folder;
                    saver.filename = filename;
                    saver.onSaveFileListener = onSaveFileListener;
                    ImageDispatcher.dispatchSave(saver);
                }
            }
        }
    }

    /**
     * The only way to get a Builder, since its constructor is private.
     */
    public static Builder load(String url) {
        return new Builder().setUrl(url);
    }
}

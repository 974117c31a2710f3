/*
 * Builds directory chains, copies files, and derives an image folder and file names for saved
 * images. mkdir walks up to the nearest existing directory, then creates each missing level on the
 * way back down. copyFile calls mkdir on the target's parent before opening any stream, so the
 * destination folder exists first. getSuggestImageFolder also returns its path through mkdir, so
 * the folder has been created where the storage allows it.
 */
package com.sydator.tech.utils;

import android.os.Environment;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.sydator.tech.TechToolsSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@Keep
public final class FileUtils {
    public static final String EXTENSION_IMAGE = ".png";

    /**
     * Returns the same File it was given, and null stays null. A plain file sitting where a
     * directory is wanted is deleted, so a directory can be created in its place.
     */
    public static File mkdir(File file) {
        if (file != null) {
            File parent = file.getParentFile();
            if (!parent.isDirectory()) {
                mkdir(parent);
            }
            if (file.exists() && !file.isDirectory()) {
                file.delete();
            }
            if (!file.exists()) {
                file.mkdir();
            }
        }
        return file;
    }

    public static boolean copyFile(@NonNull File source, @NonNull File target) {
        boolean result = false;
        mkdir(target.getParentFile());
        try {
            InputStream is = new FileInputStream(source);
            try {
                if (target.exists()) {
                    target.delete();
                }
                FileOutputStream fos = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[4096];
                    int count;
                    // read returns -1 at end of stream, which ends the loop. A read of 0 bytes
                    // writes nothing and the loop goes on.
                    while ((count = is.read(buffer)) >= 0) {
                        fos.write(buffer, 0, count);
                    }
                } finally {
                    fos.flush();
                    try {
                        // Forces the written bytes down to storage. A failure here is ignored, so
                        // close still runs.
                        fos.getFD().sync();
                    } catch (IOException e) {
                        //ignore
                    }
                    fos.close();
                }
            } finally {
                is.close();
            }
            // Reached only when every read, write and close finished without an IOException. Any
            // such failure leaves the result false.
            result = true;
        } catch (IOException e) {
            //ignore
        }
        return result;
    }

    @NonNull
    public static File getSuggestImageFolder() {
        String folder = Environment.getExternalStorageDirectory() + File.separator +
                TechToolsSetting.getApplication().getPackageName() + File.separator + "image";
        return mkdir(new File(folder));
    }

    @NonNull
    public static String getSuggestFileName(Object... objects) {
        Object object = objects != null && objects.length > 0 ? objects[0] : null;
        String text = object instanceof String ? (String) object : null;
        // Only a String first argument is hashed. Otherwise the current milliseconds and
        // nanoseconds are concatenated and hashed, so calls made one after another get different
        // names.
        return Encrypt.getMD5String(text != null ? text : ("" + System.currentTimeMillis() + System.nanoTime()));
    }
}

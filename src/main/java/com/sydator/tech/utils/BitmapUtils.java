/*
 * Loads the app's launcher icon as a Bitmap, encodes bitmaps to PNG bytes, and writes byte arrays
 * to files under external storage. The files are named by the MD5 hex of their content.
 * getIconResId tries four name and type pairs, and getIconBitmap decodes the first one found.
 * Bytes from getBytesFromBitmap can be handed to buildFilePath, and recycle frees a bitmap once it
 * is no longer needed.
 */
package com.sydator.tech.utils;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.Keep;

import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.service.CustomLogService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@Keep
public class BitmapUtils {
    public static final String MIPMAP = "mipmap";
    public static final String DRAWABLE = "drawable";
    public static final String ICON = "icon";
    public static final String IC_LAUNCHER = "ic_launcher";

    /**
     * Searches in a fixed order: ic_launcher, then icon, in mipmap; then the same two names in
     * drawable. The first nonzero id wins, and 0 means no match or no application.
     */
    public static int getIconResId() {
        int resId = 0;
        Application app = TechToolsSetting.getApplication();
        if (app != null) {
            Resources res = app.getResources();
            resId = res.getIdentifier(IC_LAUNCHER, MIPMAP, app.getPackageName());
            if (resId == 0) {
                resId = res.getIdentifier(ICON, MIPMAP, app.getPackageName());
            }
            if (resId == 0) {
                resId = res.getIdentifier(IC_LAUNCHER, DRAWABLE, app.getPackageName());
            }
            if (resId == 0) {
                resId = res.getIdentifier(ICON, DRAWABLE, app.getPackageName());
            }
        }
        return resId;
    }

    /**
     * Returns null when there is no application or no icon resource, and also when decodeResource
     * cannot decode the resource.
     */
    public static Bitmap getIconBitmap() {
        int resId = getIconResId();
        Bitmap bitmap = null;
        Application app = TechToolsSetting.getApplication();
        if (app != null && resId != 0) {
            Resources res = app.getResources();
            bitmap = BitmapFactory.decodeResource(res, resId);
        }
        return bitmap;
    }

    /**
     * PNG is lossless, so Bitmap.compress ignores the quality value 100. A null bitmap throws
     * here. Closing a ByteArrayOutputStream has no effect, but any failure is still logged.
     */
    public static byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] bytes = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            CustomLogService.exception(e);
        }
        return bytes;
    }

    /**
     * The name is the uppercase hex MD5 of the content, so identical bytes always map to the same
     * path. If the file already exists it is reused without being rewritten, and its path is
     * returned.
     */
    public static String buildFilePath(byte[] bytes) {
        // Throws if there is no application, because app.getPackageName() is called without a null
        // check.
        String file_name = Tools.getString(Encrypt.getHexBytes(Encrypt.getMD5Bytes(bytes)));

        Application app = TechToolsSetting.getApplication();
        File file_path = new File(Environment.getExternalStorageDirectory(), app.getPackageName());
        // Any non-directory entry at the folder path is deleted first so that mkdir can create the
        // folder. If mkdir fails, the write below fails and is logged.
        if (!file_path.isDirectory()) {
            file_path.delete();
            file_path.mkdir();
        }

        File file = new File(file_path, file_name);
        // On a write error the path is still returned, even though the file may be missing or only
        // partly written.
        if (!file.exists()) {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(bytes);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                CustomLogService.exception(e);
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Skips null or already recycled bitmaps. Any Throwable from recycle is logged, not rethrown.
     */
    public static void recycle(Bitmap bitmap) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Throwable e) {
            CustomLogService.exception(e);
        }
    }

}

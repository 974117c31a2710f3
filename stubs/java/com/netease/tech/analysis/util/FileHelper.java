/*
 * Stand-in for the analytics SDK's file helpers: delete an app-private file, read a stream whole.
 */
package com.netease.tech.analysis.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHelper {
    public static boolean deleteFile(Context context, String fileName) {
        return context.deleteFile(fileName);
    }

    /** @return the bytes, or null when reading fails */
    public static byte[] readBytes(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}

/*
 * Saves a network image through ImageSaver and shows a toast for the outcome. save() attaches one
 * shared, stateless listener. Its onSave picks a message from the public tip strings by
 * ImageSaver's status code and formats it. The strings are public and static, so they can be
 * replaced before use. A replacement must have at most one format specifier, since each is
 * formatted with a single argument.
 */
package com.dradelia.tech.http;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dradelia.tech.widget.CustomToast;
import com.sydator.tech.image.ImageSaver;

import java.io.File;
import java.util.Locale;

@Keep
public final class SimpleImageSaver {

    private final static SaveResultListener listener = new SaveResultListener();

    /**
     * The only message given the saved file's absolute path, or nativeUrl when the file is null.
     * The other tips receive nativeUrl, which their default texts do not print.
     */
    public static String successTips = "图片已保存：%s";

    public static String notFoundTips = "下载图片失败";
    public static String timeOutTips = "下载图片超时";
    public static String writeErrorTips = "保存图片失败";

    public static String noWritePermissionTips = "没有获得存储图片的权限";
    public static String readPerMissionLimitedTips = "您已禁止存储图片功能";

    public static String unknownTips = "保存图片失败";

    /**
     * 保存图片
     *
     * @param imageUrl 网络图片的url
     */
    public static void save(String imageUrl) {
        ImageSaver.load(imageUrl)
                .setOnSaveFileListener(listener)
                .save();
    }

    private static class SaveResultListener implements ImageSaver.OnSaveFileListener {

        @Override
        public void onSave(@NonNull String nativeUrl, @Nullable File filename, int statusCode) {
            // Code 1 selects successTips, 2 notFoundTips, 3 timeOutTips, 4 writeErrorTips, 5
            // noWritePermissionTips and 6 readPerMissionLimitedTips. Any other code falls back to
            // unknownTips.
            switch (statusCode) {
                case 1:
                    String path = nativeUrl;
                    if (filename != null) {
                        path = filename.getAbsolutePath();
                    }
                    CustomToast.show(String.format(Locale.getDefault(), successTips, path));
                    break;
                case 2:
                    CustomToast.show(String.format(Locale.getDefault(), notFoundTips, nativeUrl));
                    break;
                case 3:
                    CustomToast.show(String.format(Locale.getDefault(), timeOutTips, nativeUrl));
                    break;
                case 4:
                    CustomToast.show(String.format(Locale.getDefault(), writeErrorTips, nativeUrl));
                    break;
                case 5:
                    CustomToast.show(String.format(Locale.getDefault(), noWritePermissionTips, nativeUrl));
                    break;
                case 6:
                    CustomToast.show(String.format(Locale.getDefault(), readPerMissionLimitedTips, nativeUrl));
                    break;
                default:
                    CustomToast.show(String.format(Locale.getDefault(), unknownTips, nativeUrl));
                    break;
            }
        }
    }
}

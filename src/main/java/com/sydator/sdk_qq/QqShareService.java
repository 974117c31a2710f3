/*
 * Turns a ShareService SparseArray into a Bundle for one of two targets, chosen by qZone, and
 * starts QqShareActivity with it. verifyImpl checks that the SDK object exists, that tencent.b
 * accepts the application, and that some usable field is present. shareImpl reads title, content,
 * the image path or list, thumb, music and link, then picks a share kind by priority and calls one
 * of four builders. Each builder fills its own Bundle, launches QqShareActivity with a target type
 * and a method index, and returns STATUS_OK. The final result comes later from the activity
 * through onShare.
 */
package com.sydator.sdk_qq;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.sydator.sdk_component.ShareService;
import com.sydator.sdk_component.Status;
import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.utils.BitmapUtils;
import com.sydator.tech.utils.Tools;
import com.tencent.tauth.c;

import java.io.File;
import java.util.ArrayList;

class QqShareService extends ShareService {

    /**
     * true for TYPE_QQ_ZONE and false for TYPE_QQ_SESSION, as QqSdk.init registers them. It
     * selects both the validation rule for image lists and the branch in shareImpl.
     */
    private final boolean qZone;

    public QqShareService(boolean qZone) {
        this.qZone = qZone;
    }

    /**
     * 验证是否可以分享
     *
     * @return 0:可以分享 其他:不可以分享
     */
    @Override protected int verifyImpl(@NonNull SparseArray data) {
        c tencent = QqSdk.getTencent();
        if (tencent == null)
            return Status.STATUS_INIT_FAIL;
        if (!tencent.b(TechToolsSetting.getApplication()))
            return Status.STATUS_APP_404;
        // The literal indexes match PARAMS_TITLE, PARAMS_CONTENT, PARAMS_BITMAP, PARAMS_MUSIC and
        // PARAMS_LINK, and the first String found passes. A thumb alone, for example a Bitmap at
        // PARAMS_THUMB, gives STATUS_INVALID_DATA.
        if (data.get(0) instanceof String)
            return Status.STATUS_OK;
        if (data.get(1) instanceof String)
            return Status.STATUS_OK;
        if (data.get(2) instanceof String)
            return Status.STATUS_OK;
        // For the zone only, a String[] at PARAMS_BITMAP passes if it has at least one entry. A
        // session with only an array fails here.
        if (qZone && data.get(2) instanceof String[] && ((String[]) data.get(2)).length > 0)
            return Status.STATUS_OK;
        if (data.get(4) instanceof String)
            return Status.STATUS_OK;
        if (data.get(6) instanceof String)
            return Status.STATUS_OK;
        return Status.STATUS_INVALID_DATA;
    }

    /**
     * 调起分享
     *
     * @return 0:调起成功 其他:调起失败
     */
    @Override protected int shareImpl(@NonNull SparseArray data) {
        // Starts at STATUS_INVALID_DATA so that the session branch can return it unchanged when no
        // link, music or image path is given.
        int status = Status.STATUS_INVALID_DATA;
        if (QqSdk.getTencent() == null)
            status = Status.STATUS_INIT_FAIL;
        else {
            String title = null;
            if (data.get(PARAMS_TITLE) instanceof String)
                title = (String) data.get(PARAMS_TITLE);
            String content = null;
            if (data.get(PARAMS_CONTENT) instanceof String)
                content = (String) data.get(PARAMS_CONTENT);

            String path = null;
            String[] array = null;
            // A single String becomes path. For an array, the first entry becomes path and the
            // whole array is kept for the image-list case. An empty array leaves path null.
            if (data.get(PARAMS_BITMAP) instanceof String)
                path = (String) data.get(PARAMS_BITMAP);
            else if (data.get(PARAMS_BITMAP) instanceof String[]) {
                array = (String[]) data.get(PARAMS_BITMAP);
                if (array.length > 0)
                    path = array[0];
            }

            String thumb = null;
            if (data.get(PARAMS_THUMB) instanceof String)
                thumb = (String) data.get(PARAMS_THUMB);
            else if (data.get(PARAMS_THUMB) instanceof Bitmap)
                thumb = BitmapUtils.buildFilePath(BitmapUtils.getBytesFromBitmap((Bitmap) data.get(PARAMS_THUMB)));

            String music = null;
            if (data.get(PARAMS_MUSIC) instanceof String)
                music = (String) data.get(PARAMS_MUSIC);

            String link = null;
            if (data.get(PARAMS_LINK) instanceof String)
                link = (String) data.get(PARAMS_LINK);

            Bundle bundle = new Bundle();
            // 分享方式 1:链接 2:音乐 3:多图 5:单图
            if (qZone) {
                int type;
                // Priority is link, then music, then image path. For example, link and music both
                // set gives type 1, and shareLink then lets the link overwrite music in targetUrl.
                if (Tools.notEmpty(link))  //同一请求链接 音乐 链接 内容 标题 封面
                    type = 1;
                else if (Tools.notEmpty(music))  //同一请求链接 音乐 音乐 内容 标题 封面
                    type = 2;
                else if (Tools.notEmpty(path)) {  //同一请求图片列表 标题 内容 图片列表
                    // Every entry must be an existing regular file, or the whole share stops with
                    // STATUS_INVALID_IMAGE_PATH before anything launches. One file with empty
                    // content becomes a single-image share (type 5) of array[0]; two files, or one
                    // file plus content, become type 3.
                    if (array != null) {
                        for (String p : array)
                            if (!isValidFile(p))
                                return Status.STATUS_INVALID_IMAGE_PATH;
                        if (array.length == 1 && Tools.isEmpty(content))
                            type = 5;
                        else
                            type = 3;
                    } else {
                        if (isValidFile(path))
                            type = 5;
                        else
                            return Status.STATUS_INVALID_IMAGE_PATH;
                    }
                } else
                    type = 3;
                bundle.putInt("req_type", type);
                switch (type) {
                    case 1:
                        status = shareLink(TYPE_QQ_ZONE, link, music, content, title, thumb);
                        break;
                    case 2:
                        status = shareAudio(music, content, title, thumb);
                        break;
                    case 3:
                        status = shareImages(title, content, array);
                        break;
                    case 5:
                        status = shareImage(TYPE_QQ_ZONE, path);
                        break;
                    default:
                        status = Status.STATUS_UNKNOWN;
                        break;
                }
            } else {
                int type;
                // Sessions have no music kind. Music alone also goes to shareLink as type 1, where
                // it fills targetUrl and title. With none of link, music or path, the initial
                // STATUS_INVALID_DATA is returned.
                if (Tools.notEmpty(link)) {  //链接 标题 内容 封面
                    type = 1;
                } else if (Tools.notEmpty(music)) {  //链接 音乐 标题 内容 封面 重复
                    type = 1;
                } else if (Tools.notEmpty(path))  //单图分享
                    if (isValidFile(path))
                        type = 5;
                    else
                        return Status.STATUS_INVALID_IMAGE_PATH;
                else
                    return status;
                switch (type) {
                    case 1:
                        status = shareLink(TYPE_QQ_SESSION, link, music, content, title, thumb);
                        break;
                    case 5:
                        status = shareImage(TYPE_QQ_SESSION, path);
                        break;
                    default:
                        status = Status.STATUS_UNKNOWN;
                        break;
                }
            }
        }
        return status;
    }

    /**
     * Later puts overwrite earlier ones, so title ends up as the given title, else link, else
     * music, and targetUrl as link, else music. For example, music m, link l and no title give
     * targetUrl=l and title=l. The session type gets cflag 2 and the zone type gets cflag 1.
     */
    private int shareLink(String type, String link, String music, String content, String title, String thumb) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        if (Tools.notEmpty(music)) {
            params.putString("targetUrl", music);
            params.putString("title", music);
        }
        if (Tools.notEmpty(link)) {
            params.putString("targetUrl", link);
            params.putString("title", link);
        }
        //内容
        if (Tools.notEmpty(content)) {
            params.putString("summary", content);
            if (Tools.notEmpty(link))
                params.putString("title", link);
        }
        //标题
        if (Tools.notEmpty(title))
            params.putString("title", title);
        putImage(params, thumb);
        if (TYPE_QQ_SESSION.equals(type))
            params.putInt("cflag", 2);
        else
            params.putInt("cflag", 1);
        QqShareActivity.launch(params, type, 0);
        return Status.STATUS_OK;
    }

    /**
     * req_type 5 with the local path under imageLocalUrl. An empty path sends no image key. It
     * launches with method 0.
     */
    private int shareImage(String type, String imageLocalUrl) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 5);
        if (Tools.notEmpty(imageLocalUrl))
            params.putString("imageLocalUrl", imageLocalUrl);
        if (TYPE_QQ_SESSION.equals(type))
            params.putInt("cflag", 2);
        else
            params.putInt("cflag", 1);
        QqShareActivity.launch(params, type, 0);
        return Status.STATUS_OK;
    }

    /**
     * A non-empty content replaces title as summary, so title shows only when content is empty.
     * The array is copied into an ArrayList under imageUrl, and a null array sends no list. It
     * always targets TYPE_QQ_ZONE with method 2.
     */
    private int shareImages(String title, String content, String[] path) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 3);
        if (Tools.notEmpty(title))
            params.putString("summary", title);
        if (Tools.notEmpty(content))
            params.putString("summary", content);
        if(path!=null){
            ArrayList<String> list=new ArrayList<>();
            for (String s:path){
                list.add(s);
            }
            params.putStringArrayList("imageUrl",list);
        }
        QqShareActivity.launch(params, TYPE_QQ_ZONE, 2);
        return Status.STATUS_OK;
    }

    /**
     * music fills targetUrl, audio_url and title, and a non-empty title then overrides the title.
     * Only the zone branch calls this, so cflag is fixed at 1 and the target type is TYPE_QQ_ZONE.
     */
    private int shareAudio(String music, String content, String title, String thumb) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 2);
        //跳转链接 音乐
        if (Tools.notEmpty(music)) {
            params.putString("targetUrl", music);
            params.putString("audio_url", music);
            params.putString("title", music);
        }
        //标题
        if (Tools.notEmpty(title))
            params.putString("title", title);
        //内容
        if (Tools.notEmpty(content))
            params.putString("summary", content);
        //封面
        putImage(params, thumb);
        params.putInt("cflag", 1);
        QqShareActivity.launch(params, TYPE_QQ_ZONE, 0);
        return Status.STATUS_OK;
    }

    /**
     * True only for a path that exists and is not a directory. A relative path resolves against
     * the process working directory.
     */
    private boolean isValidFile(String path) {
        File file = new File(path);
        return file.exists() && !file.isDirectory();
    }

    private void putImage(Bundle params, String path) {
        if (Tools.notEmpty(path)) {
            if (path.startsWith("http://") || path.startsWith("https://"))
                params.putString("imageUrl", path);
            else
                params.putString("imageLocalUrl", path);
        }
    }
}

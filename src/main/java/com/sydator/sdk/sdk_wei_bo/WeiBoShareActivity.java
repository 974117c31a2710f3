/*
 * Turns the params left by WeiBoShareService into one multi-part Weibo message and hands it to the
 * SDK's share handler. Text pieces from several keys are joined into one text object, and local
 * paths become image or video objects. The handler's callbacks report a code through
 * ShareService.onShare and close the activity.
 */
package com.sydator.sdk.sdk_wei_bo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.sydator.sdk_component.ShareService;
import com.sydator.tech.utils.Tools;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.a_2;
import com.sina.weibo.sdk.share.b;

import java.io.File;
import java.util.ArrayList;

public class WeiBoShareActivity extends Activity implements a_2 {

    private b shareHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If auth cannot be set up, the share fails with code 100 before any params are taken.
        if (!WeiBoSdk.initAuth()) {
            notifyShareResult(100);
            return;
        }

        // Params are read once and the static slot is cleared, so a later launch without a new
        // share finds null and reports code 2.
        SparseArray params = WeiBoShareService.pendingParams;
        if (params == null) {
            notifyShareResult(2);
            return;
        }
        WeiBoShareService.pendingParams = null;

        String text = "";
        WeiboMultiMessage message = new WeiboMultiMessage();

        // 文本内容
        if (params.get(0) instanceof String) {
            text = appendText(text, (String) params.get(0));
        }

        if (params.get(1) instanceof String) {
            text = appendText(text, (String) params.get(1));
        }

        // URL
        if (params.get(2) instanceof String) {
            // A web address goes into the text. Any other string is treated as a local file path
            // and decoded into the single image.
            String url = (String) params.get(2);
            if (HttpUrlChecker.isHttpUrl(url)) {
                text = appendText(text, url);
            } else {
                message.b = new ImageObject();
                Bitmap bitmap = BitmapFactory.decodeFile(url);
                message.b.a(bitmap);
            }
        }

        // 多图
        else if (params.get(2) instanceof String[]) {
            // A string array at key 2 is a list of local paths, each turned into a file Uri for
            // the multi-image object.
            String[] paths = (String[]) params.get(2);
            message.d = new MultiImageObject();
            ArrayList<Uri> uris = new ArrayList<>();
            for (String path : paths) {
                uris.add(Uri.fromFile(new File(path)));
            }
            message.d.a(uris);
        }

        // 小视频
        if (params.get(4) instanceof String) {
            // Keys 4 and 5 are handled alike: a web address is appended to the text, and a local
            // path becomes the video source.
            String path = (String) params.get(4);
            if (HttpUrlChecker.isHttpUrl(path)) {
                text = appendText(text, path);
            } else {
                message.e = new VideoSourceObject();
                message.e.h = Uri.fromFile(new File(path));
            }
        }

        // Both keys write message.e, so when 4 and 5 both hold local paths, the one at key 5 wins.
        if (params.get(5) instanceof String) {
            String path = (String) params.get(5);
            if (HttpUrlChecker.isHttpUrl(path)) {
                text = appendText(text, path);
            } else {
                message.e = new VideoSourceObject();
                message.e.h = Uri.fromFile(new File(path));
            }
        }

        if (params.get(6) instanceof String) {
            text = appendText(text, (String) params.get(6));
        }
        // The text object is set even when no key supplied any text.
        message.a = new TextObject();
        message.a.g = text;

        // The handler is built with this activity, then a() and a(WeiBoSdk.state) are called on it
        // before the message is sent with false. Results arrive through a, b and c below.
        shareHandler = new b(this);
        shareHandler.a();
        shareHandler.a(WeiBoSdk.state);
        shareHandler.a(message, false);
    }

    /**
     * The share result comes back to this activity as a new intent, which is passed to the handler
     * with this activity as the callback.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        shareHandler.a(intent, this);
    }

    /**
     * Returns append alone when original is empty, otherwise joins the two with '#'.
     */
    private String appendText(String original, String append) {
        if (!Tools.isEmpty(original)) {
            return original + "#" + append;
        } else {
            return append;
        }
    }

    /**
     * Each exit path reports one code under "type_wei_bo" and closes the activity.
     */
    private void notifyShareResult(int errorCode) {
        ShareService.onShare("type_wei_bo", errorCode);
        finish();
    }

    /**
     * Callback a reports 0, b reports 3 and c reports 1.
     */
    @Override
    public void a() {
        notifyShareResult(0);
    }

    @Override
    public void b() {
        notifyShareResult(3);
    }

    @Override
    public void c() {
        notifyShareResult(1);
    }
}

package com.sydator.sdk_wx;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.sydator.sdk_component.ShareService;
import com.sydator.tech.service.CustomLogService;
import com.sydator.tech.utils.Tools;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;

class WxShare extends ShareService {

  /**
   * True sends to the timeline scene and is checked against its own API level; false sends to a
   * single chat.
   */
  private final boolean timeline;

  public WxShare(boolean timeline) {
    this.timeline = timeline;
  }

  @Override
  protected int verifyImpl(@NonNull SparseArray request) {
    IWXAPI api = WxApiHolder.getApi();
    if (api == null) {
      return 100;
    }
    // timeline sharing needs a minimum WeChat API level
    if (!api.isWXAppInstalled()) {
      return 103;
    } else if (timeline ? api.getWXAppSupportAPI() < 0x21020001 : api.getWXAppSupportAPI() < Build.MIN_SDK_INT) {
      return 105;
    }
    // Content is accepted if any of keys 1, 2, 4, 5 or 6 holds a usable value, so a title (0) or
    // icon (3) alone gives 2. A String at key 2 must name an existing file that is not a
    // directory; otherwise 102 is returned even when a URL key is also set.
    if (request.get(1) instanceof String) {
      return 0;
    }
    if (request.get(2) instanceof Bitmap) {
      return 0;
    } else if (request.get(2) instanceof String) {
      String imagePath = (String) request.get(2);
      File file = new File(imagePath);
      return file.exists() && !file.isDirectory() ? 0 : 102;
    }
    if (request.get(4) instanceof String) {
      return 0;
    }
    if (request.get(5) instanceof String) {
      return 0;
    }
    if (request.get(6) instanceof String) {
      return 0;
    }
    return 2;
  }

  @Override
  protected int shareImpl(@NonNull SparseArray request) {
    int result;
    IWXAPI api = WxApiHolder.getApi();
    if (api == null) {
      result = 100;
    } else {
      Bitmap icon = null, image = null;
      String title, description, imagePath = null;
      String musicUrl = null, videoUrl = null, webpageUrl = null;

      if (request.get(0) instanceof String) {
        title = (String) request.get(0);
      } else {
        title = null;
      }

      if (request.get(1) instanceof String) {
        description = (String) request.get(1);
      } else {
        description = null;
      }

      if (request.get(2) instanceof Bitmap) {
        image = (Bitmap) request.get(2);
      } else if (request.get(2) instanceof String) {
        imagePath = (String) request.get(2);
      }

      if (request.get(3) instanceof Bitmap) {
        icon = (Bitmap) request.get(3);
      }

      if (request.get(4) instanceof String) {
        musicUrl = (String) request.get(4);
      }

      if (request.get(5) instanceof String) {
        videoUrl = (String) request.get(5);
      }

      if (request.get(6) instanceof String) {
        webpageUrl = (String) request.get(6);
      }

      WXMediaMessage.IMediaObject mediaObject;
      boolean isLinkMsg;

      // Content is chosen in this order: web page, video, music, bitmap, image path, then
      // description. For example, a request with both key 5 and key 6 shares only the web page.
      // The chosen link is copied into every URL variable, including imagePath.
      if (Tools.notEmpty(webpageUrl)) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        imagePath = musicUrl = videoUrl = webpageUrl;
        mediaObject = webpage;
        isLinkMsg = true;
      } else if (Tools.notEmpty(videoUrl)) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        imagePath = musicUrl = webpageUrl = videoUrl;
        mediaObject = video;
        isLinkMsg = true;
      } else if (Tools.notEmpty(musicUrl)) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicUrl;
        imagePath = videoUrl = webpageUrl = musicUrl;
        mediaObject = music;
        isLinkMsg = true;
      } else if (image != null) {
        mediaObject = new WXImageObject(image);
        imagePath = musicUrl = videoUrl = webpageUrl = null;
        isLinkMsg = false;
      } else if (Tools.notEmpty(imagePath)) {
        WXImageObject imageObj = new WXImageObject();
        imageObj.imagePath = imagePath;
        musicUrl = videoUrl = webpageUrl = null;
        mediaObject = imageObj;
        isLinkMsg = false;
      } else if (Tools.notEmpty(description)) {
        mediaObject = new WXTextObject(description);
        imagePath = musicUrl = videoUrl = webpageUrl = null;
        isLinkMsg = false;
      } else {
        // A request with nothing shareable, such as only a title, returns 2 without sending.
        return 2;
      }

      WXMediaMessage message = new WXMediaMessage(mediaObject);

      // for link messages imagePath holds the shared link
      if (isLinkMsg) {
        if (Tools.isEmpty(title)) {
          // With only key 6 set, the title and the description both become that web page URL.
          title = imagePath;
        }
        if (Tools.isEmpty(description)) {
          description = imagePath;
        }
        if (icon != null) {
          // The icon becomes a PNG thumbnail only for link messages; image and text shares carry
          // none.
          message.thumbData = toPngBytes(icon);
        }
      }

      message.title = title;
      message.description = description;

      // Both request bitmaps are recycled once the message is built, so callers cannot draw them
      // again after a share. Failures here are logged, not thrown.
      if (image != null) {
        try {
          image.recycle();
        } catch (Throwable e) {
          CustomLogService.exception(e);
        }
      }
      if (icon != null) {
        try {
          icon.recycle();
        } catch (Throwable e) {
          CustomLogService.exception(e);
        }
      }

      SendMessageToWX.Req req = new SendMessageToWX.Req();
      // The current time in milliseconds serves as the transaction id.
      req.transaction = String.valueOf(System.currentTimeMillis());
      req.message = message;
      req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
      if (api.sendReq(req)) {
        result = 0;
        // Recorded only on a successful send, for WxResponseHandler to pass to
        // ShareService.onShare.
        WxResponseHandler.pendingShareType = timeline ? "type_wx_timeline" : "type_wx_session";
      } else {
        result = 1;
      }
    }
    return result;
  }

  byte[] toPngBytes(Bitmap icon) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // PNG is lossless, so the quality argument 100 has no effect on the output.
    icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
    byte[] bytes = baos.toByteArray();
    try {
      baos.close();
    } catch (Exception e) {
      CustomLogService.exception(e);
    }
    return bytes;
  }

}

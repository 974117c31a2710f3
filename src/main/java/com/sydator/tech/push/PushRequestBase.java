/*
 * Runs one push-service HTTP GET at a time and hands the parsed result to a callback on the main
 * thread. Each static request method builds a private subclass whose constructor sets the URL and
 * parameters and calls send, which marks the shared inProgress flag. When the response arrives,
 * ResponseObserver reads the body into a string and passes it to onResponse, where the subclass
 * stores its result. It then posts onComplete to the main looper, which fires the callback and
 * clears inProgress. While a request is pending, every request method returns at once and its
 * callback is never called.
 */
package com.sydator.tech.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.sydator.tech.http.CustomHttpClient;
import com.sydator.tech.http.CustomHttpParamEx;
import com.sydator.tech.http.CustomHttpRequest;
import com.sydator.tech.http.CustomHttpRequestObserver;
import com.sydator.tech.http.CustomHttpResponse;
import com.sydator.tech.utils.Tools;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class PushRequestBase {

  private static final CustomHttpClient httpClient = new CustomHttpClient.Builder().build();
  /**
   * Static, so it is shared by all four request kinds: a pending IP request also blocks message,
   * id and alias requests. It is cleared only in the posted main-thread task, after the callback
   * has run.
   */
  private static boolean inProgress = false;
  private static WeakReference<CustomHttpRequest> requestRef;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Query parameters that a subclass fills in its constructor before calling send.
   */
  protected final HashMap<String, String> params = new HashMap<>();
  protected boolean secure = false;
  protected String url;

  /**
   * Does nothing if a request is pending, so the caller gets no callback in that case.
   */
  public static void requestIp(Context context, Callback<String> callback) {
    if (inProgress) {
      return;
    }
    new IpListRequest(context, callback);
  }

  public static void requestPushId(Context context, Callback<String> callback) {
    if (inProgress) {
      return;
    }
    new AppIdRequest(context, callback);
  }

  public static void requestMessages(Context context, Callback<MessageResult> callback) {
    if (inProgress) {
      return;
    }
    new MessageListRequest(context, callback);
  }

  public static void requestAlias(Context context, String regid, Callback<Pair<Integer, String>> callback) {
    if (inProgress) {
      return;
    }
    new RegIdReport(context, regid, callback);
  }

  /**
   * Sets the busy flag before building the request, so a second request method called during the
   * HTTP call is ignored. Every request is sent as GET. paramEx is applied only when it is
   * non-null, so send() uses the client defaults.
   */
  protected final void sendRequest(CustomHttpParamEx paramEx) {
    inProgress = true;
    PushLog.log("send = " + this.url);
    final CustomHttpRequest.Builder builder = new CustomHttpRequest.Builder();
    builder.setUrl(this.url);
    builder.setParams(this.params);
    builder.setSecure(this.secure);
    builder.setObserver(new ResponseObserver());
    if (paramEx != null)
      builder.setParamEx(paramEx);
    builder.setGetMethod(true);
    final CustomHttpRequest request = httpClient.request(builder);
    requestRef = new WeakReference<>(request);
  }

  protected final void send() {
    this.sendRequest(null);
  }

  /**
   * Receives the status code and the trimmed body, which is null if reading failed. It runs before
   * onComplete, so subclasses store their result here for onComplete to deliver.
   */
  protected abstract void onResponse(int code, String data);

  protected abstract void onComplete();

  public interface Callback<T> {
    void onResult(T data);
  }

  public static class MessageItem {
    private String msg;
    private String appId;
    private String product;
    private String id;

    public String getMsg() {
      return msg;
    }

    public String getAppId() {
      return appId;
    }

    public String getProduct() {
      return product;
    }

    public String getId() {
      return id;
    }

    /**
     * "msg" is read with getString, so a missing msg throws JSONException. The other keys are
     * optional and stay null when absent.
     */
    static MessageItem parse(JSONObject jsonObject) throws JSONException {
      final MessageItem item = new MessageItem();
      item.msg = jsonObject.getString("msg");
      if (jsonObject.has("appid"))
        item.appId = jsonObject.getString("appid");
      if (jsonObject.has("product"))
        item.product = jsonObject.getString("product");
      if (jsonObject.has("id"))
        item.id = jsonObject.getString("id");
      return item;
    }
  }

  public static class MessageResult {
    private int code;
    private ArrayList<MessageItem> items;

    public int code() {
      return code;
    }

    /**
     * Creates an empty list on first access when no response set one, so callers never get null.
     */
    public ArrayList<MessageItem> getItems() {
      if (this.items == null)
        this.items = new ArrayList<>();
      return items;
    }
  }

  private static class RegIdReport extends PushRequestBase {
    private final String regId;
    private final Callback<Pair<Integer, String>> callback;
    private int status;

    private RegIdReport(Context context, String regid, Callback<Pair<Integer, String>> callback) {
      this.callback = callback;
      this.regId = regid;
      // When the path is empty, nothing is sent and the callback is never called.
      if (Tools.notEmpty(PushLog.path)) {
        this.url = PushLog.scheme + "://" + PushLog.path + "?type=iplist&id=" + PushConfig.getInstance().getDeviceId(context);
        this.params.put("product", PushConfig.getInstance().getProduct());
        this.params.put("tokenId", PushConfig.getInstance().getPushToken(context));
        this.params.put("regId", regid);
        this.params.put("pushType", "4");
        send();
      }
    }

    @Override
    protected void onResponse(int code, String data) {
      // Keeps only the HTTP status and ignores the body. The callback later gets the pair (status,
      // regId).
      this.status = code;
    }

    @Override
    protected void onComplete() {
      this.callback.onResult(new Pair<>(this.status, this.regId));
    }
  }

  private static class MessageListRequest extends PushRequestBase {
    private final CustomHttpParamEx paramEx = new CustomHttpParamEx();
    private final Callback<MessageResult> callback;
    private final MessageResult result = new MessageResult();

    /**
     * Uses PushLog.timeoutMs, narrowed to int, as the read timeout for this request only.
     */
    public MessageListRequest(Context context, Callback<MessageResult> callback) {
      this.callback = callback;
      this.paramEx.readTimeout = (int) PushLog.timeoutMs;
      this.url = PushLog.scheme + "://" + PushConfig.getInstance().getPushId() + "/" + PushLog.subPath;
      this.url += "?sdkVer=1&id=" + PushConfig.getInstance().getIp();
      this.sendRequest(this.paramEx);
    }

    @Override
    protected void onResponse(int code, String data) {
      final ArrayList<MessageItem> list = new ArrayList<>();
      try {
        // code / 100 == 2 accepts any 2xx status; for example, 204 / 100 is 2 and 404 / 100 is 4.
        // Other codes, or an empty body, give an empty list.
        if (code / 100 == 2 && Tools.notEmpty(data)) {
          final JSONArray jsonArray = new JSONArray(data);
          for (int i = 0; i < jsonArray.length(); i++) {
            final JSONObject jsonObject = jsonArray.getJSONObject(i);
            list.add(MessageItem.parse(jsonObject));
          }
        }
      } catch (JSONException exception) {
        PushLog.logException(exception);
      }
      // Both fields are set whether or not parsing worked, so the callback always sees the status
      // code.
      this.result.items = list;
      this.result.code = code;
    }

    @Override
    protected void onComplete() {
      this.callback.onResult(this.result);
    }
  }

  private static class AppIdRequest extends PushRequestBase {

    private final Callback<String> callback;
    private String appId;

    private AppIdRequest(Context context, Callback<String> callback) {
      this.callback = callback;
      this.url = PushLog.scheme + "://" + PushConfig.getInstance().getPushId() + "/" + PushLog.regPath;
      this.url += "?appid=" + PushConfig.getInstance().getPushToken(context);
      this.send();
    }

    @Override
    protected void onResponse(int code, String data) {
      // Stores the raw body as the id, whatever the status code; it is null if reading the body
      // failed.
      this.appId = data;
    }

    @Override
    protected void onComplete() {
      this.callback.onResult(this.appId);
    }
  }

  private static class IpListRequest extends PushRequestBase {

    private final Callback<String> callback;
    private String ip;

    public IpListRequest(Context context, Callback<String> callback) {
      this.callback = callback;
      // With no host configured, the callback gets null at once and inProgress is never set.
      if (Tools.isEmpty(PushLog.host)) {
        callback.onResult(null);
        return;
      }
      this.url = PushLog.scheme + "://" + PushLog.host + "?type=iplist&id=" + PushConfig.getInstance().getDeviceId(context);
      this.send();
    }

    @Override
    protected void onResponse(int code, String data) {
      try {
        if (Tools.notEmpty(data)) {
          final JSONObject jsonObject = new JSONObject(data);
          if (jsonObject.has("iplist")) {
            final JSONArray jsonArray = jsonObject.getJSONArray("iplist");
            // Only the first entry of "iplist" is kept. An empty or missing array, or any
            // exception, leaves ip null.
            if (jsonArray.length() > 0)
              this.ip = jsonArray.optString(0);
          }
        }
      } catch (Exception e) {
        PushLog.logException(e);
      }
    }

    @Override
    protected void onComplete() {
      this.callback.onResult(this.ip);
    }
  }

  private class ResponseObserver implements CustomHttpRequestObserver {

    @Override
    public void onRequestCompleted(CustomHttpResponse response) {
      final InputStream inputStream = response.getInputStream();
      String data = null;
      try {
        // Appends the lines with no separators, so line breaks in the body are dropped before the
        // trim.
        final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
          builder.append(line);
        }
        data = builder.toString().trim();
      } catch (Exception e) {
        PushLog.logException(e);
      }
      // The stream is closed even when reading failed. Close errors are only logged.
      try {
        inputStream.close();
      } catch (Exception e) {
        PushLog.logException(e);
      }

      PushLog.log("code:" + response.getCode() + " data = " + data);

      PushRequestBase.this.onResponse(response.getCode(), data);
      // The callback runs on the main thread. inProgress is cleared only after it returns, so a
      // new request started from inside the callback is ignored.
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          PushRequestBase.this.onComplete();
          inProgress = false;
        }
      });
    }
  }
}

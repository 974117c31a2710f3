/*
 * Collects analytics data on one background HandlerThread, then stores it in private files or
 * uploads it over HTTP. Callers post Messages, and the what code picks a branch in handleMessage.
 * Codes 1–11 add events, page timings, DNS results and records to in-memory state or CacheManager.
 * Codes 101–104 save events, crash logs and benchmark data to files, and 201–205 send startup,
 * cached, crash, error and custom payloads. A file holds a JSON array run through
 * MobileAnalysisNative.method1 and Codec.convert, so each save reads the file, merges new data,
 * deletes the file and rewrites it.
 */
package com.netease.tech.analysis.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.netease.tech.analysis.MobileAnalysis;
import com.netease.tech.analysis.MobileAnalysisNative;
import com.netease.tech.analysis.config.AnalysisConfig;
import com.netease.tech.analysis.config.ConfigLoader;
import com.netease.tech.analysis.model.DataRecord;
import com.netease.tech.analysis.model.PageTiming;
import com.netease.tech.analysis.log.Logger;
import com.netease.tech.analysis.factory.RecordFactory;
import com.netease.tech.analysis.cache.CacheManager;
import com.netease.tech.analysis.data.CustomLogData;
import com.netease.tech.analysis.data.DnsResult;
import com.netease.tech.analysis.data.HostResult;
import com.netease.tech.analysis.data.PageEventData;
import com.netease.tech.analysis.data.SendRequest;
import com.netease.tech.analysis.util.Codec;
import com.netease.tech.analysis.util.FileHelper;
import com.netease.tech.analysis.util.HttpHelper;
import com.netease.tech.analysis.model.ActionRecord;
import com.netease.tech.analysis.model.CustomRecord;
import com.netease.tech.analysis.model.UrlRecord;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a Handler, its handleMessage and any posted Runnable run on the looper given to the
 * constructor, and getInstance always supplies the looper of its own dedicated thread.
 */
public class AnalysisHandler extends Handler {
	/**
	 * Volatile so that the double-checked locking in getInstance never hands another thread a
	 * partly built instance.
	 */
	private volatile static AnalysisHandler instance = null;

	/**
	 * True while a delayed 101 message is pending, so a burst of events shares one save; case 101
	 * clears it after saveEvents runs.
	 */
	private boolean eventSaveScheduled;
	/**
	 * Keyed by the decimal string of the page name's hashCode, so two names with the same hash
	 * share one entry; saveBenchmarkEvents removes an entry only once its endTime is set.
	 */
	private HashMap<String, PageTiming> pageEvents = new HashMap<String, PageTiming>();

	/**
	 * 0 before any startup send, 3 while sendStartup is posting, 1 after a 200 reply to that post,
	 * 2 after broadcastError; the delayed retry in broadcastError checks for 2.
	 */
	private int sendStatus = 0;

	/**
	 * Events wait here until saveEvents writes them to the event file and clears the list.
	 */
	ArrayList<MobileAnalysis.Event> events = new ArrayList<MobileAnalysis.Event>();
	/**
	 * Counts broadcastError calls since the last successful startup send or resetErrorCount; a
	 * retry is scheduled only while the count is below 2.
	 */
	private int errorCount = 0;
	
	/**
	 * Last single address seen per host, and below it the last address list per host, used so that
	 * only new or changed results reach CacheManager; both start empty in each process.
	 */
	private Map<String, String> hostAddresses = new HashMap<String, String>();
	private Map<String, List<String>> hostAddressLists = new HashMap<String, List<String>>();
	
	/**
	 * Records held back until flushImmediately turns true; nothing in this class sets that flag
	 * back to false, so once set every later record goes straight to CacheManager.
	 */
	private List<DataRecord> pendingRecords = new LinkedList<DataRecord>();
	private boolean flushImmediately = false;

	private AnalysisHandler(Looper looper) {
		super(looper);
	}

	/**
	 * The first call creates and starts the "ntes_analysis" thread; getLooper waits until that
	 * thread's looper is ready, so the handler is bound before it is published.
	 */
	public static AnalysisHandler getInstance() {
		if (instance == null) {
			synchronized (AnalysisHandler.class) {
				if (instance == null) {
					HandlerThread handlerThread = new HandlerThread(
							"ntes_analysis");
					handlerThread.start();
					instance = new AnalysisHandler(handlerThread.getLooper());
				}
			}
		}
		return instance;

	}

	/**
	 * Returns null when the native library is not loaded, context is null, the name is empty, the
	 * file is missing or empty, or any step fails; otherwise returns the decoded JSON array.
	 */
	private JSONArray readCachedMessages(Context context, String fileName) {
		Logger.debug("handler", "getCachedMessageBodySync():filename=%s",
				fileName);
		JSONArray data = null;
		if (!MobileAnalysisNative.loaded || context == null
				|| TextUtils.isEmpty(fileName)) {
			return null;
		}
		// getFilesDir is the directory openFileOutput writes to, so this is the same file
		// writeCache produced.
		File file = new File(context.getFilesDir().getAbsolutePath()
				+ File.separator + fileName);
		if (file.exists()) {
			// 大于1M的缓存文件，不应该存在，不应该读取
			if (file.length() > 1024 * 1024) {
				file.delete();
				return null;
			}

			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				StringBuffer sbuffer = new StringBuffer();

				byte[] b = new byte[512];
				int hasRead = 0;
				while ((hasRead = fis.read(b)) != -1) {
					sbuffer.append(new String(b, 0, hasRead));
				}
				if (sbuffer.length() == 0) {
					return null;
				}
				// Undoes writeCache: Codec.convert first, then method2 with the app id, the
				// reverse of writeCache's method1-then-convert order.
				String msg = MobileAnalysisNative.method2(Codec
						.convert(sbuffer.toString()), MobileAnalysis.getInstance()
						.getAppid());
				data = new JSONArray(msg);
				Logger.debug("handler",
						"getCachedMessageBodySync():json=%s", data);
			} catch (UnsatisfiedLinkError e) {
				Logger.debug("handler", "exception!\r\n", e);
			} catch (FileNotFoundException e) {
				Logger.debug("handler",
						"getCachedMessageBodySync FileNotFoundException", e);
			} catch (OutOfMemoryError e) {
				Logger.debug("handler", "OutOfMemoryError", e);
			} catch (JSONException e) {
				Logger.debug("handler", "Fail to construct json message.", e);
			} catch (Exception e) {
				Logger.debug("handler", "getCachedMessageBodySync Exception", e);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						Logger.debug("handler",
								"FileInputStream close IOException", e);
					}
				}
			}
		}
		return data;
	}

	/**
	 * Drops the first threshold entries of the cache file and keeps the rest
	 * @param context
	 * @param fileName
	 * @param threshold
	 */
	private void trimCache(Context context, String fileName, int threshold) {
		Logger.debug("handler", "deleteCacheFileSync():filename=%s", fileName);
		JSONArray msg = readCachedMessages(context, fileName);
		// Example: 5 entries and a threshold of 3 keep entries 3 and 4 and rewrite the file with
		// them; with 3 or fewer entries, or an unreadable file, the whole file is deleted.
		if (msg != null && msg.length() > threshold) {
			try {
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < msg.length() - threshold; i++) {
					jsonArray.put(msg.get(threshold + i));
				}
				FileHelper.deleteFile(context, fileName);
				// Rewriting through writeCache gives the kept entries the same encoding as a fresh
				// save, so readCachedMessages can still read them.
				writeCache(context, jsonArray, fileName);
			} catch (JSONException e) {
				Logger.debug("handler", "exception!\r\n", e);
			}
		} else {
			FileHelper.deleteFile(context, fileName);
		}
	}
	
	/**
	 * Writes nothing when the native library is not loaded. Otherwise the JSON text goes through
	 * method1 with the app id, then Codec.convert, and is stored as UTF-8 in place of any old
	 * content. Errors are only logged, so callers cannot tell whether the write succeeded.
	 */
	private void writeCache(Context context, JSONArray body, String fileName) {
		Logger.debug("handler",
				"cacheJSONArrayBodySync():body=%s,filename=%s", body, fileName);
		if (MobileAnalysisNative.loaded) {
			FileOutputStream outputStream;
			try {
				outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
				String input = MobileAnalysisNative.method1(body.toString(),
						MobileAnalysis.getInstance().getAppid());
				input = Codec.convert(input);
				outputStream.write(input.getBytes("utf-8"));
				outputStream.flush();
				outputStream.close();
			} catch (UnsatisfiedLinkError e) {
				Logger.debug("handler", "exception!\r\n", e);
			} catch (FileNotFoundException e) {
				Logger.debug("handler", "exception!\r\n", e);
			} catch (IOException e) {
				Logger.debug("handler", "exception!\r\n", e);
			} catch (OutOfMemoryError e) {
				Logger.debug("handler", "exception!\r\n", e);
			}
		}
	}
	
	/**
	 * The body is the text "name=…&zip=…&data=" followed directly by the raw data bytes. It is
	 * posted to the custom-log URL without a network check, the response code is only logged, and
	 * null input is ignored.
	 */
	private void sendCustomLog(CustomLogData clData) {
		Logger.debug("handler", "sendCustomLogSync():%s", clData);
		if (clData != null) {
			try {
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				
				String note = "name=" + clData.getName() + "&zip=" + clData.getZip() + "&data=";
				outputStream.write(note.getBytes("utf-8"));
				outputStream.write(clData.getData());
				postBytes(MobileAnalysis.getInstance().getUrlCustomLog(), outputStream.toByteArray());
				outputStream.close();
			//UnsupportedEncodingException | IOException
			} catch (Exception e) {
				Logger.debug("handler", "exception!\r\n", e);
			}
		}
		
	}
	
	/**
	 * Posts the string as UTF-8 with no encoding step and no retry; postBytes only logs the
	 * outcome.
	 */
	private void sendErrorLog(String msg) {
		Logger.debug("handler", "sendErrorLogSync():%s", msg);
		sendData(MobileAnalysis.getInstance().getUrlHttpsErr(), msg);
	}
	
    /**
     * Shared by sendErrorLog. The UTF-8 conversion cannot normally fail, and postBytes does all
     * the network work.
     */
    private void sendData(String url, String msg) {
		Logger.debug("handler", "sendDataSync():url=%s,msg=%s", url, msg);
		try {
			postBytes(url, msg.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			Logger.debug("handler", "exception!\r\n", e);
		}
    }

	/**
	 * send cached msg 是否需要删除
	 * 
	 * @param url
	 * @param filename
	 * @param parse
	 *            是否需要解析文件内容，获取文件中json数组的长度
	 */
	private void trySendCached(String url, String filename, boolean parse) {
		// Sends the file's stored text unchanged as "d" next to the app id "p", so the server
		// receives the same encoding writeCache produced. The file changes only if the network is
		// up and the reply is 200. Otherwise it stays for a later attempt.
		Logger.debug("handler",
				"tryToSendMessageSync(),url=%s,filename=%s", url, filename);

		Context context = MobileAnalysis.getInstance().getContext();
		if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(filename)) {
			return;
		}

		try {
			FileInputStream fis = context.openFileInput(filename);
			StringBuffer sbuffer = new StringBuffer();

			byte[] b = new byte[512];
			int hasRead = 0;
			while ((hasRead = fis.read(b)) != -1) {
				sbuffer.append(new String(b, 0, hasRead));
			}
			fis.close();

			if (sbuffer.length() == 0) {
				return;
			}
			// Remains 0 when parse is false, decoding fails, or the array is empty, and then a
			// successful send deletes the whole file rather than trimming it.
			int sumOfJSON = 0;
			if (parse) {
				try {
					String msg = MobileAnalysisNative.method2(Codec
							.convert(sbuffer.toString()), MobileAnalysis.getInstance()
							.getAppid());
					JSONArray data = new JSONArray(msg);
					Logger.debug("handler", "tryToSendMessageSync()"
							+ " 1,json=%s", data);
					sumOfJSON = data.length();
				} catch (UnsatisfiedLinkError e) {
					Logger.debug("handler", "exception!\r\n", e);
				} catch (Exception e) {
					Logger.debug("handler", "exception!\r\n", e);
				}
			}

			JSONObject object = new JSONObject();
			try {
				object.put("p", MobileAnalysis.getInstance().getAppid());
				object.put("d", sbuffer);
				if (MobileAnalysis.getInstance().isNetworkAvailable(context) 
						&& sendMessage(url, object.toString(), false)) {
					if (sumOfJSON > 0) {
						// trimCache re-reads the file and drops exactly sumOfJSON leading entries,
						// so any entries beyond the count taken here survive for the next send.
						trimCache(context, filename, sumOfJSON);
					} else {
						FileHelper.deleteFile(context, filename);
					}
				} 
			} catch (JSONException e) {
				Logger.debug("handler", "exception!\r\n", e);
			}

		} catch (FileNotFoundException e) {
			Logger.debug("handler", "exception!\r\n", e);
		} catch (IOException e) {
			Logger.debug("handler", "exception!\r\n", e);
		}
	}
	
	
	/**
	 * A new client per call, with a 10 s connect timeout and a 30 s read timeout. The status code
	 * is only logged and never returned, so callers cannot react to a failed post.
	 */
	private void postBytes(String url, byte[] data) {
		HttpPost post = new HttpPost(url);

		BasicHttpParams param = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(param, 10000);
		HttpConnectionParams.setSoTimeout(param, 30000);
		HttpClient httpClient = new DefaultHttpClient(param);
		HttpHelper.configureClient(httpClient, MobileAnalysis.getInstance().getContext());
		try {
			ByteArrayEntity bae = new ByteArrayEntity(data);
			post.setEntity(bae);
			HttpResponse response = httpClient.execute(post);
			Logger.info("handler",
					"Sent message "
							+ response.getStatusLine().getStatusCode());
		} catch (ClientProtocolException e) {
			Logger.debug("handler",
					"ClientProtocolException,Failed to send message.", e);
		} catch (IOException e) {
			Logger.debug("handler", "IOException,Failed to send message.",
					e);
		}
	}
	
	/**
	 * False when either list is null or empty; otherwise true when sizes differ or old lacks some
	 * new entry. Example: [a,b] vs [b,a] gives false because order is ignored; [a,b] vs [a,c]
	 * gives true.
	 */
	private boolean hasAddressChanged(List<String> oldAddresses, List<String> newAddresses) {
		if (oldAddresses == null || oldAddresses.size() <= 0
				|| newAddresses == null || newAddresses.size() <= 0) {
			return false;
		} else if (oldAddresses.size() != newAddresses.size() 
				|| !oldAddresses.containsAll(newAddresses)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds a one-element array shaped like a saveCrashLog entry: device info "i", session "s"
	 * (IMEI + "_" + start time), and "f" holding text "c" and time "t". It encodes the array like
	 * writeCache and posts {p,d} to the cdp URL. A failed send is not cached.
	 */
	private void sendCrashMsg(String msg) {
		Logger.debug("handler", "sendCrashMsgSync(),errorContent=%s", msg);
		Context context = MobileAnalysis.getInstance().getContext();
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}

		JSONArray arrayToSend = new JSONArray();

		JSONObject object = new JSONObject();
		JSONObject info = buildDeviceInfo();
		try {
			object.put("i", info);
			String session = MobileAnalysis.getInstance().getImei() + "_" + MobileAnalysis.getInstance().getStartTime();
			object.put("s", session);
			JSONObject errorObject = new JSONObject();
			errorObject.put("c", msg);
			errorObject.put("t", System.currentTimeMillis());
			object.put("f", errorObject);

			arrayToSend.put(object);
			Logger.debug("handler", "sendCrashMsgSync(),json=%s",
					arrayToSend);
		} catch (JSONException e) {
			Logger.debug("handler", "exception!\r\n", e);
		}

		JSONObject jobe = new JSONObject();
		try {
			String msg1 = MobileAnalysisNative.method1(arrayToSend.toString(),
					MobileAnalysis.getInstance().getAppid());
			msg1 = Codec.convert(msg1);
			jobe.put("p", MobileAnalysis.getInstance().getAppid());
			jobe.put("d", msg1);
			
			if (MobileAnalysis.getInstance().isNetworkAvailable(context) 
					&& sendMessage(MobileAnalysis.getInstance().getUrlPathCdp(), jobe.toString(), false)) {
				Logger.info("handler", "data:" + jobe.toString());
			}
		} catch (JSONException e) {
			Logger.debug("handler", "exception!\r\n", e);
		}

	}

	
	/**
	 * Posts the message; when needToast is set, the response body is parsed as
	 * config and the result is broadcast.
	 * 
	 * @param url
	 * @param msg2
	 * @param needToast
	 * @return whether the server answered with 200
	 */
	private boolean sendMessage(String url, String msg2, boolean needToast) {
		Logger.debug("handler", "sendMessageSync():url=%s,message=%s",
				url, msg2);
		Context context = MobileAnalysis.getInstance().getContext();
		if (context == null) {
			return false;
		}

		HttpPost post = new HttpPost(url);

		BasicHttpParams param = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(param, 10000);
		HttpConnectionParams.setSoTimeout(param, 10000);
		HttpClient httpClient = new DefaultHttpClient(param);
		HttpHelper.configureClient(httpClient, MobileAnalysis.getInstance().getContext());
		try {
		    final String content = msg2;
			ByteArrayEntity bae = new ByteArrayEntity(content.getBytes("UTF-8"));
			post.setEntity(bae);
			HttpResponse response = httpClient.execute(post);
			
			int code = response.getStatusLine().getStatusCode();
			if (code == 200) {
				Logger.info("handler", "Sent message ok");
				if (needToast) {
					sendStatus = 1;
					errorCount = 0;
				}
				if (needToast) {
					Intent intent = new Intent();
					intent.setAction("com.netease.mobileagent.CONFIG_PARAMS_UPDATE");
					InputStream instream = response.getEntity().getContent();
					Header contentEncoding = response.getEntity()
							.getContentEncoding();
					if (contentEncoding != null
							&& contentEncoding.getValue() != null
							&& contentEncoding.getValue().contains("gzip")) {
						instream = new GZIPInputStream(instream);
					}
					byte[] ori = FileHelper.readBytes(instream);
					if (ori == null) {
						intent.putExtra("result", false);
						intent.putExtra("content", "stream to byte[] error");
						context.sendBroadcast(intent);
					} else {
						String content1 = new String(ori, "utf-8");
						ConfigLoader.parse(content1);
						// Keeps the largest positive delay, counted in hours. Example: delays 0, 6
						// and 24 give 24, so the next startup report is scheduled 24*60*60*1000 =
						// 86,400,000 ms later, and only while the agent is running.
						int longestDelay = -1;
						for (MobileAnalysis.ConfigParams pa : MobileAnalysis
								.getInstance().getConfigParams()) {
							if (pa.delay > 0) {
								if (longestDelay < pa.delay) {
									longestDelay = pa.delay;
								}
							}
						}
						if (longestDelay > 0 && MobileAnalysis.getInstance().isRunning()) {
							scheduleStartup(longestDelay * 60 * 60 * 1000L);
						}
						intent.putExtra("result", true);
						context.sendBroadcast(intent);
					}
					if (instream != null) {
						try {
							instream.close();
						} catch (IOException e) {
							Logger.debug("handler", "exception!\r\n", e);
						}
					}
				}

				// Any 200 reply returns true, even when the body could not be read and a failure
				// result was broadcast.
				return true;
			} else {
				Logger.info("handler", "Failed to send message.");
				if (needToast) {
					broadcastError("httpCode=" + code);
				}
			}
		} catch (ClientProtocolException e) {
			Logger.debug("handler",
					"ClientProtocolException,Failed to send message.", e);
			if (needToast) {
				broadcastError(e.getMessage());
			}
		} catch (Exception e) {
			Logger.debug("handler", msg2, e);
			if (needToast) {
				broadcastError(e.getMessage());
			}
		}
		return false;
	}

	/**
	 * Sets status 2, counts the failure and broadcasts result=false with the message. Example: a
	 * first failure moves errorCount from 0 to 1 and posts a retry in 30 s. A second moves it to 2
	 * and posts none until a successful startup send or resetErrorCount.
	 */
	private void broadcastError(String errorMsg) {
		Logger.debug("handler", "broadErrorSync():error=%s", errorMsg);

		Context context = MobileAnalysis.getInstance().getContext();
		if (context == null) {
			return;
		}
		sendStatus = 2;
		this.errorCount++;
        Intent intent = new Intent();
        intent.setAction("com.netease.mobileagent.CONFIG_PARAMS_UPDATE");
        intent.putExtra("result", false);
        intent.putExtra("content", errorMsg);
        if (context != null) {
			context.sendBroadcast(intent);
		}

		if (this.errorCount < 2) {
	        postDelayed(new Runnable(){
	        	@Override
	        	public void run(){
                    // Checked when the retry fires, so a startup send that succeeded in the
                    // meantime (status 1) cancels the retry.
                    if ( sendStatus == 2 && MobileAnalysis.getInstance().isRunning()) {
                    	Dispatcher.retryStartup();
                    }
	        	}
	        }, 30*1000L);
		}
	}

	/**
	 * 获取错误日志,并保存至列表
	 */
	private void saveCrashLog() {
		// readErrorLog clears the system log after reading it, so a later call normally does not
		// save the same crash text again.
		Logger.debug("handler", "saveCrashLogSync()");

		Context context = MobileAnalysis.getInstance().getContext();
		if (context == null) {
			return;
		}
		
		String errorMsg = readErrorLog(context);

		if (TextUtils.isEmpty(errorMsg)) {
			return;
		}
		// Read, append, delete, rewrite: the new entry is added after any crash entries already
		// stored under this file name.
		JSONArray msgJson = readCachedMessages(context, "com_netease_tech_error");
		JSONObject json = new JSONObject();
		JSONObject info = buildDeviceInfo();
		try {
			json.put("i", info);
			String session = MobileAnalysis.getInstance().getImei() + "_" + MobileAnalysis.getInstance().getStartTime();
			json.put("s", session);
			JSONObject errorObject = new JSONObject();
			errorObject.put("c", errorMsg);
			errorObject.put("t", System.currentTimeMillis());
			json.put("f", errorObject);

			if (msgJson == null) {
				msgJson = new JSONArray();
			}
			msgJson.put(json);
			Logger.debug("handler", "saveCrashLogSync(),msg=%s", msgJson);
			FileHelper.deleteFile(context, "com_netease_tech_error");
			writeCache(context, msgJson, "com_netease_tech_error");
		} catch (JSONException e) {
			Logger.debug("handler", "exception!\r\n", e);
		}
	}

	/**
	 * The payload is one session object with device info and an empty "e" array, encoded as in
	 * writeCache and wrapped as {p,d}. The URL carries the app id as appcode. A native-library
	 * failure is logged and nothing is sent, so the status is not changed.
	 */
	private void sendStartup() {
		try {
			JSONArray data = new JSONArray();
			JSONObject startupObject = new JSONObject();
			startupObject.put("i", buildDeviceInfo());
			String session = MobileAnalysis.getInstance().getImei() + "_" + MobileAnalysis.getInstance().getStartTime();
			startupObject.put("s", session);
			startupObject.put("e", new JSONArray());
			data.put(startupObject);
			Logger.debug("handler", "tryToSendStartupSync():%s",
					data);

			String msg = MobileAnalysisNative.method1(data.toString(),
					MobileAnalysis.getInstance().getAppid());
			msg = Codec.convert(msg);

			JSONObject object = new JSONObject();
			object.put("p", MobileAnalysis.getInstance().getAppid());
			object.put("d", msg);
			msg = object.toString();
			
			// Set before the post so that status 3 marks a send in progress; sendMessage or
			// broadcastError then moves it to 1 or 2.
			sendStatus = 3;
			sendMessage(MobileAnalysis.getInstance().getUrlStartUp() + "?appcode="
					+ MobileAnalysis.getInstance().getAppid(), msg, true);
		} catch (UnsatisfiedLinkError e) {
			Logger.debug("handler", "exception!\r\n", e);
		} catch (JSONException e) {
			Logger.debug("handler", "exception!\r\n", e);
		}
	}

	/**
	 * Always returns an object, even when a put fails partway, and then only the keys added before
	 * the failure are present. "op", "uc" and "x" are added only when non-empty, and "bg"/"nd" are
	 * stored as strings.
	 */
	private JSONObject buildDeviceInfo() {
		JSONObject object = new JSONObject();
		try {
			object.put("u", MobileAnalysis.getInstance().getImei());
			object.put("sid", MobileAnalysis.getInstance().getSessionId());
			object.put("sid_ep", MobileAnalysis.getInstance().getEPSessionId());
			object.put("sv", "30203");
			object.put("id", MobileAnalysis.getInstance().getAppid());
			object.put("v", MobileAnalysis.getInstance().getVersion());
			object.put("c", MobileAnalysis.getInstance().getChannel());
			object.put("r", MobileAnalysis.getInstance().getResolution());
			object.put("nt",MobileAnalysis.getInstance().getNetTypeName());
			if (!TextUtils.isEmpty(MobileAnalysis.getInstance().getOperator())) {
				object.put("op", MobileAnalysis.getInstance().getOperator());
			}
			String strStartTime = "" + MobileAnalysis.getInstance().getStartTime();
			object.put("bg", strStartTime);
			String strEndTime = "" + MobileAnalysis.getInstance().getEndTime();
			object.put("nd", strEndTime);
			if (!TextUtils.isEmpty(MobileAnalysis.getInstance().getUser())) {
				object.put("uc", MobileAnalysis.getInstance().getUser());
			}
			object.put("m", MobileAnalysis.getInstance().getModel());
			object.put("o", MobileAnalysis.getInstance().getOs());
			if (!TextUtils.isEmpty(MobileAnalysis.getInstance().getxData())) {
				object.put("x", MobileAnalysis.getInstance().getxData());
			}
			object.put("nl", MobileAnalysis.getInstance().getMemoryNormalLimit());
			object.put("ll", MobileAnalysis.getInstance().getMemoryLargeLimit());
	        object.put("rl", MobileAnalysis.getInstance().getMemoryRealLimit());
		} catch (JSONException e) {
			Logger.debug("handler", "exception!\r\n", e);
		}
		Logger.debug("handler", "createInfoSync():info=%s", object);
		return object;
	}
	
	/**
	 * Runs saveEvents after 30 s, so every event added in that window is written in a single file
	 * rewrite.
	 */
	private void scheduleSave() {
		Message msg1 = obtainMessage();
		msg1.what = 101;
		sendMessageDelayed(msg1, 30000L);
	}
	
	
	/**
	 * Dumps the AndroidRuntime:E log lines for this package and drops lines containing "thread
	 * attach failed". The text is kept only when some line contains "exception" in any case and
	 * some line contains the package name. Otherwise, or on any failure, the result is "".
	 */
	public String readErrorLog(Context context) {
		if (context == null) {
			return "";
		}

		String log = "";
		try {
			String packageName = context.getPackageName();
			// levels：级别 VERBOSE DEBUG INFO WARN ERROR
			List<String> cmdLine = new ArrayList<String>();
			cmdLine.add("logcat");
			cmdLine.add("-d");
			cmdLine.add("-v");
			cmdLine.add("raw");
			cmdLine.add("-s");
			cmdLine.add("AndroidRuntime:E");
			cmdLine.add("-p");
			cmdLine.add(packageName);
			Process process = Runtime.getRuntime().exec(
					cmdLine.toArray(new String[cmdLine.size()]));
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()), 1024);
			String line = reader.readLine();

			boolean exceptionLog = false;
			boolean thisPacakge = false;
			while (line != null) {
				if (line.indexOf("thread attach failed") < 0) {
					log += (line + "\n");
				}
				if (!exceptionLog
						&& line.toLowerCase().indexOf("exception") >= 0) {
					exceptionLog = true;
				}
				if (!thisPacakge && line.indexOf(packageName) >= 0) {
					thisPacakge = true;
				}
				line = reader.readLine();
			}

			if (!(log.length() > 0 && exceptionLog && thisPacakge)) {
				log = "";
			}

			try {
				// Runs whether or not a crash was found, so the whole log buffer is cleared after
				// every read.
				Runtime.getRuntime().exec("logcat -c"); // 清除日志
			} catch (Exception e) {
				Logger.debug("handler", "Failed to clear log", e);
			}
		} catch (Exception e) {
			log = "";
			Logger.debug("handler", "Failed to catch error log", e);
		}

		Logger.debug("handler", "CatchLogErrorSync():rst=%s", log);
		return log;
	}
	

	/**
	 * Each call queues its own 201 message without removing earlier ones, so repeated calls lead
	 * to repeated startup sends.
	 */
	public void scheduleStartup(long delayInMillis) {
		Message msg1 = obtainMessage();
		msg1.what = 201;// 201: report startup
		sendMessageDelayed(msg1, delayInMillis);
	}

	/**
	 * Null records are ignored. sendNow first flushes pendingRecords, then adds the record, and
	 * switches to immediate mode for good.
	 */
	public void enqueueRecord(DataRecord record, boolean sendNow) {
		if (null != record) {
			if (sendNow) {
				if (pendingRecords.size() > 0) {
					CacheManager.getInstance().addRecords(pendingRecords);
					pendingRecords.clear();
				}
				CacheManager.getInstance().addRecord(record);
				flushImmediately = true;
			} else {
				if (flushImmediately) {
					CacheManager.getInstance().addRecord(record);
				} else {
					// With 2,501 records held, the next add first drops all of them, so the buffer
					// is emptied rather than trimmed.
					if (pendingRecords.size() > 2500) {
						pendingRecords.clear();
					}
					pendingRecords.add(record);
					float limit = MobileAnalysis.getInstance().getMemoryRealLimit();
					// Example: a limit of 256 gives a threshold of 179.2, so a record with usage
					// 180 flushes the buffer, adds a record built from type 601, and switches to
					// immediate mode; a limit of 0 turns this check off.
					if (limit > 0.0F && record.getMemoryUsage() > limit * 0.7F) {
						flushImmediately = true;
						CacheManager.getInstance().addRecords(pendingRecords);
						pendingRecords.clear();
						DataRecord record1 = RecordFactory.create(601, null);
						CacheManager.getInstance().addRecord(record1);
					}
				}
			}
		}
	}
	
	/**
	 * If the last stored session object has the current session key, the buffered events go into
	 * its "e" array. Otherwise a new session object with device info is appended. Each event
	 * becomes {n, st, et} plus "p" and "d" when non-empty. A JSONException skips the rewrite and
	 * keeps the events for the next save.
	 */
	public void saveEvents() {
		Logger.debug("handler", "saveEventSync()");
		Context context = MobileAnalysis.getInstance().getContext();
		if(events.size()==0 || context == null) {
			return;
		}
		JSONArray mSaveData = readCachedMessages(context, "com_netease_tech_event");

		JSONObject info = buildDeviceInfo();
		if(info == null) {
			return;
		}

		try {
			if (mSaveData == null) {
				mSaveData = new JSONArray();

			}

			String lastSession = null;
			JSONObject sessionObject = null;
			if (mSaveData.length() > 0) {
				sessionObject = (JSONObject) mSaveData.get(mSaveData.length() - 1);
				if (sessionObject != null) {
					lastSession = sessionObject.getString("s");
				}
			}

			String session = MobileAnalysis.getInstance().getImei() + "_" + MobileAnalysis.getInstance().getStartTime();
			if (session.equals(lastSession)) {
				JSONArray eventArray = sessionObject.getJSONArray("e");
				if(eventArray == null) {
					eventArray = new JSONArray();
					sessionObject.put("e",eventArray);
				}
				for (MobileAnalysis.Event event : events) {
					JSONObject eventObject = new JSONObject();
					eventObject.put("n", event.name);
					eventObject.put("st", event.startTime);
					eventObject.put("et", event.endTime);
					if (!TextUtils.isEmpty(event.param)) {
						eventObject.put("p", event.param);
					}
					if (!TextUtils.isEmpty(event.data)) {
						eventObject.put("d", event.data);
					}
					eventArray.put(eventObject);
				}
			} else {
				JSONObject jobe = new JSONObject();
				jobe.put("i", info);
				jobe.put("s",MobileAnalysis.getInstance().getImei() + "_" + MobileAnalysis.getInstance().getStartTime());

				JSONArray eventArray = new JSONArray();
				for (MobileAnalysis.Event event : events) {
					JSONObject eventObject = new JSONObject();
					eventObject.put("n", event.name);
					eventObject.put("st", event.startTime);
					eventObject.put("et", event.endTime);
					if (!TextUtils.isEmpty(event.param)) {
						eventObject.put("p", event.param);
					}
					if (!TextUtils.isEmpty(event.data)) {
						eventObject.put("d", event.data);
					}
					eventArray.put(eventObject);
				}
				jobe.put("e",eventArray);
				mSaveData.put(jobe);
			}

			Logger.debug("handler", "saveEventSync(),msg=%s", mSaveData);

			FileHelper.deleteFile(context, "com_netease_tech_event");
			writeCache(context, mSaveData, "com_netease_tech_event");
			events.clear();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds one {n, st, et} object per tracked page to the benchmark's "page" array, including
	 * unfinished pages, and appends the benchmark to the stored array. It then rewrites the file
	 * and clears the benchmark in CacheManager. If getBenchmark returns null, nothing happens.
	 */
	public void saveBenchmarkEvents() {
		Logger.debug("handler", "saveBenchMarkEventsSync() , %d",
				System.currentTimeMillis());
		JSONObject benchmarkObject = CacheManager.getInstance().getBenchmark();
		Context context = MobileAnalysis.getInstance().getContext();
		if (benchmarkObject != null && pageEvents != null && context != null) {
			try {
				JSONArray mSaveData = readCachedMessages(context, "com_netease_benchmark_file");
				if (mSaveData == null) {
					mSaveData = new JSONArray();
				}
				
				Iterator<Map.Entry<String, PageTiming>> entries = pageEvents
						.entrySet().iterator();
				JSONArray pagesArray = benchmarkObject.getJSONArray("page");
				while (entries.hasNext()) {
					Map.Entry<String, PageTiming> entry = entries.next();
					PageTiming t = entry.getValue();
					try {
						JSONObject object = new JSONObject();
						object.put("n", t.name);
						object.put("st", t.startTime);
						object.put("et", t.endTime);

						pagesArray.put(object);
					} catch (JSONException e) {
						Logger.debug("handler", "exception!\r\n", e);
					}
				}
				mSaveData.put(benchmarkObject);
				Logger.debug("handler",
						"saveBenchMarkEventsSync(),msg=%s", mSaveData);

				FileHelper.deleteFile(context, "com_netease_benchmark_file");
				writeCache(context, mSaveData, "com_netease_benchmark_file");

				Logger.debug("saveBenchMarkEventsSync end:%d",
						System.currentTimeMillis());
				CacheManager.getInstance().clearBenchmark();
				// Only finished pages are removed, so a page still open is reported again with its
				// end time in a later save.
				Iterator<PageTiming> saved = pageEvents.values().iterator();
				while (saved.hasNext()) {
					if (saved.next().endTime != 0L) {
						saved.remove();
					}
				}
			} catch (Exception e) {
				Logger.debug("handler", "exception!\r\n", e);
			}
		}
	}

	/**
	 * Lets broadcastError schedule retries again after two failures have stopped them.
	 */
	public void resetErrorCount() {
		this.errorCount = 0;
	}
	
	/**
	 * Returns one of the codes 0, 1, 2 or 3 described at the sendStatus field.
	 */
	public int getSendStatus() {
		return sendStatus;
	}

	@Override
	public void handleMessage(Message msg) {
		Logger.debug("handler", "handleMessage:(%d,%s)", 
				msg.what, msg.obj);
		
		// Messages that arrive before initialization are dropped and not requeued.
		if (!MobileAnalysis.getInstance().isInitialized()) {
			Logger.error("handler", "error ! sdk not initialized yet ");
			return;
		}
		
		switch (msg.what) {
		case 1:// add event
			MobileAnalysis.Event event = (MobileAnalysis.Event) msg.obj;
			events.add(event);

			if (!eventSaveScheduled) {
				eventSaveScheduled = true;
				scheduleSave();
			}
			break;
		case 2:// add url record
			UrlRecord record = (UrlRecord) msg.obj;
			if (record.isValid()) {
				CacheManager.getInstance().addUrlRecord(record);
			} else {
				Logger.info("handler", "ADD_URL_EVENT, wrong data:%s", record);
			}
			// Called whether the record was valid or not, once it has been handled.
			record.release();
			break;
		case 3:// page start
			PageEventData pageStart = (PageEventData) msg.obj;
			// A new start for the same page replaces any earlier timing, even an unfinished one.
			if (pageStart != null && !TextUtils.isEmpty(pageStart.getPageName())) {
				PageTiming timing = new PageTiming();
				timing.startTime = pageStart.getTime();
				timing.name = pageStart.getPageName();
				pageEvents.put("" + pageStart.getPageName().hashCode(), timing);
			}
			break;
		case 4:// page end
			PageEventData pageEnd = (PageEventData) msg.obj;
			if (pageEnd != null && !TextUtils.isEmpty(pageEnd.getPageName())) {
				PageTiming timing = pageEvents.get("" + pageEnd.getPageName().hashCode());
				// Only the first end counts; an end for a page with no start entry is ignored.
				if (timing != null && timing.endTime == 0L) {
					timing.endTime = pageEnd.getTime();
				}
			}
			break;
		case 5:// app begin
			long beginTime = (Long) msg.obj;
			// A zero timestamp is ignored, here and for app end below.
			if (beginTime != 0L) {
				CacheManager.getInstance().appBegin(beginTime);
			}
			break;
		case 6:// app end
			long endTime = (Long) msg.obj;
			if (endTime != 0L) {
				CacheManager.getInstance().appEnd(endTime);
			}
			break;
		case 7:// resolved address list
			DnsResult dr = (DnsResult) msg.obj;
			if (dr != null) {
				InetAddress[] ips = dr.getAddresses();
				// The host name comes from the first address. The list goes to CacheManager only
				// when the host is new or hasAddressChanged reports a different set.
				if (ips != null && ips.length > 0) {
					String host = ips[0].getHostName();
					List<String> newAddressList = new ArrayList<String>();
					for (InetAddress ia : ips) {
						if (ia != null && ia.getHostAddress() != null) {
							newAddressList.add(ia.getHostAddress());
						}
					}
					if (!TextUtils.isEmpty(host) && newAddressList.size() > 0) {
						long timestamp = dr.getTimestamp();
						List<String> oldAddressList = hostAddressLists.get(host);
						if (oldAddressList == null || oldAddressList.size() <= 0) {
							hostAddressLists.put(host, newAddressList);
							CacheManager.getInstance().addHostAddresses(host, newAddressList, timestamp);
						} else if (hasAddressChanged(oldAddressList, newAddressList)) {
							hostAddressLists.put(host, newAddressList);
							CacheManager.getInstance().addHostAddresses(host, newAddressList, timestamp);
						}
					}
				}
			}
			break;
		case 8:// resolved single address
			HostResult hr = (HostResult) msg.obj;
			if (hr != null) {
				InetAddress ia = hr.getAddress();
				if (ia != null) {
					String host = ia.getHostName();
					String address = ia.getHostAddress();
					if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(address)) {
						long timestamp= hr.getTimestamp();
						String old = hostAddresses.get(host);
						// The address is forwarded only when the host is new or its address
						// differs from the last one seen.
						if (TextUtils.isEmpty(old)) {
							hostAddresses.put(host, address);
							CacheManager.getInstance().addHostAddress(host, address, timestamp);
						} else if (!old.equals(address)) {
							hostAddresses.put(host, address);
							CacheManager.getInstance().addHostAddress(host, address, timestamp);
						}
					}
				}
			}
			break;
		case 9:// add data record
			DataRecord record1 = (DataRecord) msg.obj;
			// arg1 == 1: send immediately, otherwise keep pending
			enqueueRecord(record1, msg.arg1 == 1);
			
			break;
		case 10:// add custom record
			CustomRecord customRecord = (CustomRecord) msg.obj;
			CacheManager.getInstance().addCustomRecord(customRecord);
			break;
		case 11:// add action record
			ActionRecord record2 = (ActionRecord)msg.obj;
			if (record2 != null) {
				CacheManager.getInstance().addActionRecord(record2);
			}
			break;
			
		case 101:// save events
			saveEvents();
			// Cleared after the save so that the next event schedules a fresh 30 s save.
			eventSaveScheduled = false;
			break;
		case 102:// save crash log
			saveCrashLog();
			break;
		case 103:// save benchmark
			saveBenchmarkEvents();
			break;
		case 104:// save on exit
			if (AnalysisConfig.enabled) {
				// arg1 supplies the record type for RecordFactory. The record is queued with
				// sendNow, which also flushes any pending records before the benchmark is saved.
				DataRecord record3 = RecordFactory.create(msg.arg1, null);
				enqueueRecord(record3, true);
			}
			saveBenchmarkEvents();
			break;
			
		case 201:// report startup
			sendStartup();
			break;
		case 202:// try to send cached messages
			SendRequest request = (SendRequest)msg.obj;
			if (request != null) {
				// The request supplies the target URL, the cache file name and whether to count
				// entries, so that only sent entries are trimmed.
				trySendCached(request.getUrl(), request.getFileName(), request.needsParse());
			}
			break;
		case 203:// send crash message
			sendCrashMsg((String)msg.obj);
			break;
		case 204:// send error log
			sendErrorLog((String)msg.obj);
			break;
		case 205:// send custom log
			sendCustomLog((CustomLogData)msg.obj);
			break;

		default:
			break;
		}
	}

}

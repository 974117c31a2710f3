/*
 * Supplies app identity to AppInfoService: version, channel, device id, URL scheme, build tag and
 * a debug flag. The constructor reads these once from the package info, a stored preference, the
 * push library and manifest meta-data, and the getters then return the cached values. In test
 * builds, set by the DEBUG meta-data, six getters let a value stored under a matching preference
 * key replace the real one. The channel comes from bytes appended to the end of the installed APK,
 * with a fixed default when none is found.
 */
package com.dradelia.news.serviceimpl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dradelia.news.utils.WeekUtils;
import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.push.PushLog;
import com.sydator.tech.service.AppInfoService;
import com.sydator.tech.service.CustomLogService;
import com.sydator.tech.utils.CustomPreference;

import java.io.IOException;
import java.io.RandomAccessFile;

class AppInfoProvider extends AppInfoService {
    AppInfoProvider() {
        Context app = TechToolsSetting.getApplication();
        PackageManager pm = app.getPackageManager();
        String packageName = app.getPackageName();

        try {
            // If any lookup below throws, the rest are skipped and the fields keep their defaults:
            // null strings, zero version code and debug off.
            PackageInfo i = pm.getPackageInfo(packageName, 0);
            versionName = i.versionName;
            versionCode = i.versionCode;

            CustomPreference preference = CustomPreference.get();

            // The first channel ever seen is persisted under original_channel, so later runs
            // return the install-time channel even if the APK's channel differs.
            originalChannel = preference.get("original_channel", String.class);

            if (WeekUtils.isEmpty(originalChannel)) {
                originalChannel = getCurChannel();
                preference.put("original_channel", originalChannel);
            }

            deviceId = PushLog.getDeviceId(app);

            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // Concatenating with an empty string turns a missing meta-data key into the text
            // "null" rather than a null reference.
            scheme = applicationInfo.metaData.get("SCHEME") + "";
            debugEnabled = WeekUtils.parseBoolean(applicationInfo.metaData.get("DEBUG") + "");
            build = applicationInfo.metaData.get("BUILD") + "";
        } catch (Exception e) {
            CustomLogService.exception(e);
        }
    }

    /**
     * Initialized before the constructor body runs; the constructor uses its own local of the same
     * type for the original channel.
     */
    private final CustomPreference preference = CustomPreference.get();
    private String originalChannel;
    private String versionName;
    private int versionCode;
    private String deviceId;
    private boolean debugEnabled;
    private String scheme;
    private String build;

    @Override
    protected String getChannelImpl() {
        return isTest() && preference.contains("channel") ?
                preference.get("channel", String.class) :
                originalChannel;
    }

    @Override
    protected String getDeviceIdImpl() {
        return isTest() && preference.contains("device_id") ?
                preference.get("device_id", String.class) :
                deviceId;
    }

    @Override
    protected String getProductImpl() {
        return isTest() && preference.contains("product") ?
                preference.get("product", String.class) :
                "dradelia_client";
    }

    @Override
    protected String getUserAgentImpl() {
        // Built from the public getters, so test overrides of product, version, version code,
        // channel or device id also appear here, and device strings pass through WeekUtils.encode;
        // the result starts with a space, shaped like " client/dradelia_client version/<name>
        // build/<code> android/<release> ...".
        return isTest() && preference.contains("user_agent") ?
                preference.get("user_agent", String.class) :
                " client/" +
                        getProduct() +
                        " version/" +
                        getVersion() +
                        " build/" +
                        getVersionCode() +
                        " android/" +
                        WeekUtils.encode(Build.VERSION.RELEASE) +
                        " manufacturer/" +
                        WeekUtils.encode(Build.MANUFACTURER) +
                        " model/" +
                        WeekUtils.encode(Build.MODEL) +
                        " channel/" +
                        getChannel() +
                        " deviceId/" +
                        getDeviceId();
    }

    @Override
    protected int getVersionCodeImpl() {
        return isTest() && preference.contains("version_code") ?
                preference.get("version_code", int.class) :
                versionCode;
    }

    @Override
    protected String getVersionImpl() {
        return isTest() && preference.contains("version") ?
                preference.get("version", String.class) :
                versionName;
    }

    @Override
    protected boolean isTestImpl() {
        return debugEnabled;
    }

    @Override
    protected String getSchemeImpl() {
        return scheme;
    }

    private String curChannel;

    @Override
    protected String getCurChannelImpl() {
        // The APK is read at most once per instance: an empty result is replaced by the default,
        // which then stays cached.
        if (WeekUtils.isEmpty(curChannel)) {
            curChannel = readChannelFromApk(TechToolsSetting.getApplication());
        }

        if (WeekUtils.isEmpty(curChannel)) {
            curChannel = "dradelia";
        }

        return curChannel;
    }

    @Override
    protected String getBuildImpl() {
        return build;
    }

    // The channel is stored at the end of the APK: [channel bytes][2-byte length][magic]
    private String readChannelFromApk(Context context) {
        RandomAccessFile apkRaf = null;
        try {
            // Expected trailer signature; the file's last bytes must equal it exactly or no
            // channel is read.
            byte[] magic = new byte[]{0x32, 0x66, 0x56, 0x17, 0x69};
            apkRaf = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r");
            long index = apkRaf.length();
            byte[] tag = new byte[magic.length];
            index = index - tag.length;
            apkRaf.seek(index);
            apkRaf.readFully(tag);
            boolean isMagicOk = true;
            if (tag.length == magic.length) {
                for (int i = 0; i < magic.length; i++) {
                    if (tag[i] != magic[i]) {
                        isMagicOk = false;
                        break;
                    }
                }
            } else {
                isMagicOk = false;
            }
            if (!isMagicOk) {
                return "";
            }
            // The length sits in the two bytes just before the magic, low byte first: bytes 0x05
            // then 0x00 give len 5, so the channel is the 5 bytes ending there.
            index -= 2;
            apkRaf.seek(index);
            int byte1 = apkRaf.readByte();
            int byte2 = apkRaf.readByte();
            int len = byte1 | (byte2 << 8);
            // A zero or negative length means no channel, returning empty so the caller falls back
            // to the default.
            if (len <= 0) {
                return "";
            }
            index = index - len;
            apkRaf.seek(index);
            byte[] buffer = new byte[len];
            apkRaf.readFully(buffer);
            /**
             * 关闭了文件
             */
            apkRaf.close();
            // Decodes the channel bytes as UTF-8; any I/O or decoding failure falls through to the
            // empty result.
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releases the file on every path, including when an exception stopped the read before
            // the explicit close.
            if (apkRaf != null) {
                try {
                    apkRaf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}

/*
 * Holds process-wide push settings in one eagerly created instance: product, push id and ip live
 * only in memory, while the device id and push token are read lazily from Settings.System and
 * created and saved there when absent. The device id falls back from the telephony id to the Wi-Fi
 * MAC address to a random digest, and a new token is derived from the device id. Setting keys are
 * prefixed with the package name, and the device id is stored encrypted with its own key name as
 * the cipher key.
 */
package com.sydator.tech.push;

import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sydator.tech.service.CustomLogService;
import com.sydator.tech.utils.Tools;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 公共配置.
 */
class PushConfig {

    private static PushConfig instance = new PushConfig();

    private String product = "";
    private String deviceId = "";
    private String pushToken = "";
    private String pushId = "";
    private String ip = "";

    /**
     * Records which source supplied the device id; it is written but not read in this class.
     */
    @SuppressWarnings("UnusedDeclaration")
    private String deviceIdSource;

    private PushConfig() {
    }

    public static PushConfig getInstance() {
        return instance;
    }

    public String getDeviceId(Context context) {
        if (Tools.isEmpty(deviceId)) {
            // A stored value wins over every other source; an unset key gives null, which
            // aesDecrypt passes through.
            deviceId = readSetting(context, context.getPackageName() + ".DEVICE_ID", true);
            deviceIdSource = Settings.System.class.getName();
        }
        if (Tools.isEmpty(deviceId)) {
            // This local shadows the field, which is set only at the end once a candidate passes
            // isValidId.
            String deviceId = null;
            {//try TelephonyManager
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    deviceId = telephonyManager.getDeviceId();
                    deviceIdSource = TelephonyManager.class.getName();
                }
            }
            // Wi-Fi is tried only when the telephony value is missing or invalid; exceptions here
            // are logged and skipped.
            if (!isValidId(deviceId)) {//try WifiManager
                try {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager != null) {
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        if (wifiInfo != null) {
                            deviceId = wifiInfo.getMacAddress();
                            deviceIdSource = WifiManager.class.getName();
                        }
                    }
                } catch (Exception e) {
                    PushLog.logException(e);
                }
            }
            // Last resort: 32 random characters from a 36-symbol set, prefixed with the current
            // time, passed through CryptoUtils.md5 and lowercased.
            if (!isValidId(deviceId)) {//try random id
                StringBuffer buffer = new StringBuffer();
                Random random = new Random();
                String radomCodes = "0123456789abcdefghijklmnopqrstuvwxyz";
                int length = radomCodes.length();
                for (int i = 0; i < 32; i++) {
                    buffer.append(radomCodes.charAt(random.nextInt(length)));
                }
                deviceId = "" + CryptoUtils.md5(System.currentTimeMillis() + buffer.toString()).toLowerCase();
                deviceIdSource = Random.class.getName();
            }
            // An invalid candidate is dropped: the field stays empty, the method returns it, and
            // the next call tries again.
            if (isValidId(deviceId)) {
                this.deviceId = deviceId;
                writeSetting(context, context.getPackageName() + ".DEVICE_ID", this.deviceId, true);
            }
        }
        return deviceId;
    }

    public String getPushToken(Context context) {
        if (Tools.isEmpty(pushToken)) {
            // The token is stored without encryption, unlike the device id.
            pushToken = readSetting(context, context.getPackageName() + ".PUSH_TOKEN", false);
        }
        if (Tools.isEmpty(pushToken)) {
            String deviceId = PushConfig.getInstance().getDeviceId(context);
            String pkgName = context.getPackageName();
            long timestamp = System.currentTimeMillis();
            String token = deviceId + pkgName + timestamp;
            Random random = new SecureRandom();
            StringBuffer tokenBuf = new StringBuffer();
            for (int i = 0; i < 32; i++) {
                // Appends decimal numbers from 32 to 126, not characters, so the buffer holds 32
                // numbers of two or three digits.
                tokenBuf.append(32 + random.nextInt(126 - 32 + 1));
            }
            // The token joins two digest strings, one tied to device id, package and time, the
            // other random.
            this.pushToken = CryptoUtils.md5(token) + CryptoUtils.md5(tokenBuf.toString());
            writeSetting(context, context.getPackageName() + ".PUSH_TOKEN", this.pushToken, false);
        }
        return pushToken;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    private boolean isValidId(String id) {
        // Needs at least 10 characters and at least one that is not '0' or ':', so
        // "00:00:00:00:00:00" is rejected.
        if (id != null && id.length() >= 10 && !"".equals(id)) {
            for (int i = 0; i < id.length(); i++) {
                if (id.charAt(i) != '0' && id.charAt(i) != ':') {
                    return true; // any non zero  character
                }
            }
        }
        return false;
    }

    private String readSetting(Context context, String key, boolean isEncrypt) {
        ContentResolver resolver = context.getContentResolver();
        String value = Settings.System.getString(resolver, key);
        if (isEncrypt) {
            value = CryptoUtils.aesDecrypt(key, value);
        }
        return value;
    }

    private void writeSetting(Context context, String key, String value, boolean isEncrypt) {
        if (isEncrypt) {
            value = CryptoUtils.aesEncrypt(key, value);
        }
        try {
            // A refused write is only logged; the value stays cached in memory for this process.
            Settings.System.putString(context.getContentResolver(), key, value);
        } catch (IllegalArgumentException e) {
            CustomLogService.exception(e);
        }
    }
}

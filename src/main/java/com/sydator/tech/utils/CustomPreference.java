/*
 * Wraps SharedPreferences, storing every value as a string and parsing it back on read. Instances
 * come from three factories: the default preferences, a named file, or a per-account user file.
 * Every accessor first calls init, which opens the file lazily and, for user preferences, reopens
 * it when AccountInfoService.getId() changes. Without an application context, reads return the
 * caller's default and writes are dropped.
 */
package com.sydator.tech.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Keep;

import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.service.AccountInfoService;

import java.util.Map;
import java.util.Set;

@SuppressWarnings("unused")
@Keep
public class CustomPreference {
    /**
     * Stays null until init finds a context. For user preferences it is reset whenever the account
     * changes.
     */
    private SharedPreferences prefs;
    private String name = null;
    private boolean userPref = false;
    /**
     * The account id whose file prefs currently holds. It is only set for user preferences.
     */
    private String accountId;

    private CustomPreference() {

    }

    public static CustomPreference get() {
        CustomPreference pref = new CustomPreference();
        return pref;
    }

    public static CustomPreference get(String name) {
        CustomPreference pref = new CustomPreference();
        pref.name = name;
        return pref;
    }

    public static CustomPreference getUserPrefs() {
        CustomPreference pref = new CustomPreference();
        pref.userPref = true;
        return pref;
    }

    /**
     * For user preferences the file name comes from the account. For example, id "42" gives
     * "userAs42", and an empty id gives "userNull". Returns false only when no application context
     * exists.
     */
    private boolean init() {
        // A different current account drops the open file, so the block below opens the file for
        // the new account.
        if (userPref && !Tools.equals(accountId, AccountInfoService.getId())) {
            prefs = null;
        }
        if (prefs == null) {
            Context context = TechToolsSetting.getApplication();
            String pref_name = name;
            if (context != null) {
                if (Tools.isEmpty(pref_name)) {
                    if (userPref) {
                        accountId = AccountInfoService.getId();
                        if (Tools.isEmpty(accountId)) {
                            pref_name = "userNull";
                        } else {
                            pref_name = "userAs" + accountId;
                        }
                    }
                }
                // With no name and no user account, the app's default shared preferences are used.
                if (Tools.isEmpty(pref_name)) {
                    prefs = PreferenceManager.getDefaultSharedPreferences(context);
                } else {
                    prefs = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
                }
            }
        }
        return prefs != null;
    }

    /**
     * Values are stored as strings, so a missing key passes null to Tools.parseInt together with
     * defValue.
     */
    private int getInt(String key, int defValue) {
        return init() ? Tools.parseInt(prefs.getString(key, null), defValue) : defValue;
    }

    private long getLong(String key, long defValue) {
        return init() ? Tools.parseLong(prefs.getString(key, null), defValue) : defValue;
    }

    private double getDouble(String key, double defValue) {
        return init() ? Tools.parseDouble(prefs.getString(key, null), defValue) : defValue;
    }

    private float getFloat(String key, float defValue) {
        return init() ? Tools.parseFloat(prefs.getString(key, null), defValue) : defValue;
    }

    /**
     * The default is turned into a string so that a missing key parses back to defValue.
     */
    private boolean getBoolean(String key, boolean defValue) {
        return init() ? Tools.parseBoolean(prefs.getString(key, String.valueOf(defValue))) : defValue;
    }

    private String getString(String key, String defValue) {
        return init() ? prefs.getString(key, defValue) : defValue;
    }

    /**
     * Stores String.valueOf(value) through apply, which writes asynchronously. A null value is
     * stored as "", which get(key, String.class) later returns as an empty string.
     */
    public <T> void put(String key, T value) {
        if (init()) {
            if (value == null) {
                prefs.edit().putString(key, "").apply();
            } else {
                prefs.edit().putString(key, String.valueOf(value)).apply();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> cls) {
        Object result = null;
        if (String.class.isAssignableFrom(cls)) {
            result = getString(key, "");
        } else if (Integer.class.isAssignableFrom(cls)) {
            result = getInt(key, 0);
        } else if (Long.class.isAssignableFrom(cls)) {
            result = getLong(key, 0);
        } else if (Double.class.isAssignableFrom(cls)) {
            result = getDouble(key, 0);
        } else if (Float.class.isAssignableFrom(cls)) {
            result = getFloat(key, 0);
        } else if (Boolean.class.isAssignableFrom(cls)) {
            result = getBoolean(key, false);
        }
        return (T) result;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue) {
        if (defValue instanceof String) {
            return (T) getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return (T) Integer.valueOf(getInt(key, (Integer) defValue));
        } else if (defValue instanceof Long) {
            return (T) Long.valueOf(getLong(key, (Long) defValue));
        } else if (defValue instanceof Double) {
            return (T) Double.valueOf(getDouble(key, (Double) defValue));
        } else if (defValue instanceof Float) {
            return (T) Float.valueOf(getFloat(key, (Float) defValue));
        } else if (defValue instanceof Boolean) {
            return (T) Boolean.valueOf(getBoolean(key, (Boolean) defValue));
        }
        return (T) getString(key, null);
    }

    public boolean contains(String key) {
        return init() && prefs.contains(key);
    }

    public void remove(String key) {
        if (init()) {
            prefs.edit().remove(key).apply();
        }
    }

    /**
     * Returns null without a context. Values written by put are all strings.
     */
    public Set<? extends Map.Entry<String, ?>> getAll() {
        if (init()) {
            return prefs.getAll().entrySet();
        }
        return null;
    }

}

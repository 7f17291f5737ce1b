/*
 * Stores settings as AES-encrypted strings in SharedPreferences. Each value, whatever its type, is
 * turned into a string, encrypted with AESUtil and committed, and the typed getters decrypt and
 * parse it back. The public methods all use the "youshop" preferences file, and reads fall back to
 * the caller's default when a value is absent, empty, undecryptable or unparsable.
 */
package com.fenvolin.youshop.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferenceUtil {

    private static SharedPreferences getPreferences(Context context, String name) {
        // An empty name selects a file named after the app package.
        if (TextUtils.isEmpty(name)) {
            name = context.getPackageName();
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String getDecryptedValue(String name, final String key, String defaultValue) {
        final SharedPreferences prefs = getPreferences(AppUtil.getAppContext(), name);
        String value = prefs.getString(key, null);
        // A missing or empty stored string, or a decrypt that throws, leaves defaultValue as the
        // result.
        if (!TextUtils.isEmpty(value)) {
            try {
                defaultValue = AESUtil.decrypt("AES_KEY_PLACEHOLDER", value);
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    public static void remove(String key) {
        SharedPreferences sp = getPreferences(AppUtil.getAppContext(), "youshop");
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        // commit saves synchronously on the calling thread.
        editor.commit();
    }

    public static void putInt(String key, int value){
    	putValue("youshop", key, "" + value);
    }
    
    public static void putString(String key, String value){
    	putValue("youshop", key, value);
    }
    
    public static void putValue(String name, String key, Object value) {
        // A null or empty key, or a null value, is logged and nothing is stored.
        if (TextUtils.isEmpty(key) || value == null) {
            Timber.log("savePreference null " + key);
            return;
        }
        SharedPreferences sharedPreferences = getPreferences(AppUtil.getAppContext(), name);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        String newValue = String.valueOf(value);
        try {
            newValue = AESUtil.encrypt("AES_KEY_PLACEHOLDER", newValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.putString(key, newValue);
        editor.commit();
    }

    public static void putBoolean(String key, boolean value) {
    	putValue("youshop", key, String.valueOf(value));
    }

    public static int getInt(String key, int value){
        try {
            String ret = getDecryptedValue("youshop", key, "" + value);
            if (!TextUtils.isEmpty(ret)) {
            	// A stored value such as "abc" makes parseInt throw, and the passed-in default is
            	// returned.
            	value = Integer.parseInt(ret);
            }
        } catch (Exception e) {
        }
        return value;
    }
    
    public static String getString(String key, String value){
        try {
            String ret = getDecryptedValue("youshop", key, value);
            if (!TextUtils.isEmpty(ret)) {
            	value = ret;
            }
        } catch (Exception e) {
        }
        return value;
    }

    public static boolean getBoolean(String key, boolean value) {
        try {
            String ret = getDecryptedValue("youshop", key, "" + value);
            if (!TextUtils.isEmpty(ret)) {
                // parseBoolean gives false for any text other than "true", ignoring case.
                value = Boolean.parseBoolean(ret);
            }
        } catch (Exception e) {
        }
        return value;
    }

}

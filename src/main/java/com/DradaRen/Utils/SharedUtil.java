/*
 * Reads, writes and removes single values in private SharedPreferences files, choosing the typed
 * put or get call from the runtime type of the value. A value stored with one type must be read
 * back with a default of the same type.
 */
package com.DradaRen.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存数据
 */
public class SharedUtil {

    public static void saveData(Context context, String fileName, String key, Object data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else {
            // Anything other than Integer, Boolean, Float or Long is stored as text, so a Double
            // 1.5 is stored as "1.5" and null as "null".
            editor.putString(key, String.valueOf(data));
        }
        // commit writes synchronously before returning, so a getData right after sees the value.
        editor.commit();
    }

    //按默认值的类型取值
    public static Object getData(Context context, String fileName, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // The default's type selects the getter; reading a key saved as a String with an Integer
        // default makes SharedPreferences throw ClassCastException.
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        }
        // A null default falls through to here and reads with the string "null" as the default.
        return sp.getString(key, String.valueOf(defValue));
    }

    public static void deleteData(Context context, String fileName, String key) {
        // Afterwards, getData returns the caller's default for this key.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().remove(key).commit();
    }
}

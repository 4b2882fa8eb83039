/*
 * Reads and writes app settings in the SharedPreferences file named by SHARE_PREFS_NAME. The file
 * is opened lazily from the first Context passed to any method and then cached in a static field.
 * Booleans and strings are stored directly. Other objects go through Java serialization and then
 * Base64, so they fit in a string entry. Every write uses commit, which saves synchronously before
 * the method returns.
 */
package com.belberio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PreferenceUtil {
    private static final String SHARE_PREFS_NAME = "cocloud";
    /**
     * Needed only for the object methods, which are not static.
     */
    private static PreferenceUtil instance = null;
    /**
     * Shared by all methods; once it is set, later Context arguments are not used.
     */
    private static SharedPreferences mSharedPreferences;

    public static PreferenceUtil getInstance() {
        if (instance == null) {
            instance = new PreferenceUtil();
        }
        return instance;
    }

    /**
     * 保存信息
     *
     * @param context
     * @param key
     * @param value
     */
    public static void putBoolean(Context context, String key, boolean value) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
            // commit writes on the calling thread, and its boolean result is ignored.
            mSharedPreferences.edit().putBoolean(key, value).commit();
        } else {
            mSharedPreferences.edit().putBoolean(key, value).commit();
        }
    }


    /**
     * 获取boolean数据
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
            return mSharedPreferences.getBoolean(key, defaultValue);
        } else {
            return mSharedPreferences.getBoolean(key, defaultValue);
        }
    }

    /**
     * 保存信息
     *
     * @param context
     * @param key
     * @param value
     */
    public static void putString(Context context, String key, String value) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(SHARE_PREFS_NAME,
                    Context.MODE_PRIVATE);
            mSharedPreferences.edit().putString(key, value).commit();
        } else {
            mSharedPreferences.edit().putString(key, value).commit();
        }
    }


    /**
     * 获取String数据
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getString(Context context, String key, String defaultValue) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
            return mSharedPreferences.getString(key, defaultValue);
        } else {
            return mSharedPreferences.getString(key, defaultValue);
        }
    }

    /**
     * 保存对象
     *
     * @param context
     * @param key
     * @param value
     */
    public void setObjectValue(Context context, String key, Object value) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        }
        String saveValue = "";
        ByteArrayOutputStream baos;
        try {
            baos = new ByteArrayOutputStream();
            ObjectOutputStream oos;
                oos = new ObjectOutputStream(baos);
                // writeObject throws NotSerializableException, an IOException, if value or
                // anything it refers to is not Serializable; the method then returns without
                // saving.
                oos.writeObject(value);
                byte[] values = baos.toByteArray();
                // DEFAULT inserts line breaks into the encoded text, and decoding with the same
                // flag in getObjectValue accepts them.
                saveValue = Base64.encodeToString(values, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mSharedPreferences.edit().putString(key, saveValue).commit();
    }

    /**
     * 获取对象
     *
     * @param context
     * @param key
     * @return
     */
    public Object getObjectValue(Context context, String key) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        }
        ByteArrayInputStream bais = null;
        ObjectInputStream objInputStream = null;
        Object value = null;
        try {
            // A missing key gives an empty string, which decodes to no bytes; the
            // ObjectInputStream constructor then throws and the method returns null.
            String saveValue = mSharedPreferences.getString(key, "");
            byte[] values = Base64.decode(saveValue.getBytes(), Base64.DEFAULT);
            bais = new ByteArrayInputStream(values);
            objInputStream = new ObjectInputStream(bais);
            // Returns a newly built object, not the instance that was saved; callers cast it to
            // the type they expect.
            value = objInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void Clear() {
        // Takes no Context, so an earlier call must already have opened the preferences; this
        // removes every entry, including the admin_user and psd values sent with record requests.
        mSharedPreferences.edit().clear().commit();
    }

}

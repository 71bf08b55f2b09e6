package com.dorsario.client.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 包含SharedPreference的基本操作
 */
public class PreferenceHelper {
    /**
     * SharedPreferencesHelper实例
     */
    private static PreferenceHelper instance = null;

    /**
     * SharedPreference
     */
    private SharedPreferences preferences;

    /**
     * SharedPreference编辑器
     */
    private SharedPreferences.Editor editor;

    /**
     * 获取当前类的单例实例
     *
     * @param context 上下文
     * @return SharedPreferencesHelper实例
     */
    public static PreferenceHelper getInstance(Context context) {
        // Created on the first call only; later calls ignore their context and return that first
        // instance.
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public PreferenceHelper(Context context) {
        // All keys share this one private file, so renaming it leaves values already stored, such
        // as "token" and "currentUser", unreadable.
        preferences = context.getSharedPreferences("SharePreferencesHelper", Context.MODE_PRIVATE);
    }

    /**
     * 插入String数据到SharePreference
     *
     * @param key   键
     * @param value 值
     * @return 插入结果
     */
    public boolean putString(String key, String value) {
        // commit() writes synchronously and returns whether the write succeeded, so the caller
        // waits on disk I/O but gets a real result.
        editor = preferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * 通过键获取Sting数据
     *
     * @param key 键
     * @return Sting数据
     */
    public String getString(String key) {
        // Returns null when the key has never been stored.
        return preferences.getString(key, null);
    }

    /**
     * 通过键获取Sting数据
     *
     * @param key   键
     * @param value 默认值
     * @return Sting数据
     */
    public String getString(String key, String value) {
        return preferences.getString(key, value);
    }

    /**
     * 根据key从SharedPreferences中删除数据
     *
     * @param key key
     */
    public boolean remove(String key) {
        editor = preferences.edit();
        editor.remove(key);
        return editor.commit();
    }

    /**
     * 插入Long数据到SharePreference
     *
     * @param key   键
     * @param value 值
     * @return 插入结果
     */
    public boolean putLong(String key, long value) {
        editor = preferences.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * 通过键获取Long数据
     *
     * @param key 键
     * @return Long数据
     */
    public long getLong(String key) {
        // A missing key reads as 0, so an absent key and a stored 0 look the same.
        return preferences.getLong(key, 0);
    }

    /**
     * 插入Int数据到SharePreference
     *
     * @param key   键
     * @param value 值
     */
    public boolean putInt(String key, int value) {
        editor = preferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * 通过键获取Int数据
     *
     * @param key 键
     * @return int数据
     */
    public int getInt(String key) {
        // As with getLong, a missing key and a stored 0 both read as 0.
        return preferences.getInt(key, 0);
    }

    /**
     * 插入Boolean数据到SharePreference
     *
     * @param key   键
     * @param value 值
     * @return 插入结果
     */
    public boolean putBoolean(String key, boolean value) {
        editor = preferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * 通过键获取Boolean数据
     *
     * @param key   键
     * @param value 默认值
     * @return Boolean数据
     */
    public boolean getBoolean(String key, boolean value) {
        return preferences.getBoolean(key, value);
    }
}

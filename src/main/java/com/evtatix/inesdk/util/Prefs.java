/*
 * Reads and writes values in the app's private SharedPreferences file named INE_FILE. The two
 * readers catch any exception and return a fallback, while putBoolean lets failures reach the
 * caller.
 */
package com.evtatix.inesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 是Android平台上定义的一个轻量级的存储类，
 * 用来保存应用的一些常用配置，比如Activity状态，Activity暂停或停止时，
 * 将数据缓存到Preferences中，当Activity重载时就可以从Preferences获得缓存数据
 * 恢复最后记录的状态，这和标准Java中对Properties文件的 操作一致。
 * Preferences也可以在同一个包内的不同程序组件间或不同的包之间共享
 * <p/>
 * SharedPreferences支持int、boolean和string等基本类型。
 * Preferences不能跨进程共用，即不支持内容提供者（ContentProvider）
 */
public class Prefs {

    // 获取String值
    public static String getString(Context context, String key) {
        try {
            // 获得SharedPreferences实例
            SharedPreferences sharedPref = context.getSharedPreferences("INE_FILE", Context.MODE_PRIVATE);
            // A missing key gives the empty string, the same value as the failure path, so callers
            // can't tell absence from error.
            return sharedPref.getString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    // 获取Boolean值
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        try {
            // 获得SharedPreferences实例
            SharedPreferences sharedPref = context.getSharedPreferences("INE_FILE", Context.MODE_PRIVATE);
            return sharedPref.getBoolean(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure this returns false, not defValue.
            return false;
        }
    }

    // 设置Boolean值
    public static void putBoolean(Context context, String key, boolean value) {
        // 获得SharedPreferences实例
        SharedPreferences sharedPref = context.getSharedPreferences("INE_FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        // commit writes to storage synchronously before returning, so the value is stored once
        // this method ends.
        editor.commit();
    }
}

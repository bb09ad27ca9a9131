/*
 * Static accessors over the app's default SharedPreferences, fetched again on each call through
 * the application instance. Every write uses commit, which finishes the write before returning and
 * blocks the calling thread meanwhile.
 */
package com.valnenia.imagehelper.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valnenia.imagehelper.ImageHelperApplication;

/**
 * 应用SharedPreferences的读写
 */
public class PreferenceUtils {

	private static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(ImageHelperApplication.getInstance());
	}

	/**
	 * 不存在时返回null
	 */
	public static String getString(String key) {
		return getPreferences().getString(key, null);
	}

	public static void putString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	/**
	 * 不存在时返回-1
	 */
	public static int getInt(String key) {
		// -1 is the default, so a stored -1 cannot be told apart from a missing key; use the
		// two-argument form when -1 is a real value.
		return getInt(key, -1);
	}

	public static int getInt(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	/**
	 * 不存在时返回0
	 */
	public static long getLong(String key) {
		return getPreferences().getLong(key, 0);
	}

	public static void putLong(String key, long value) {
		getPreferences().edit().putLong(key, value).commit();
	}

	public static void clear(String key) {
		// Removes the key entirely, so later reads return each getter's default.
		getPreferences().edit().remove(key).commit();
	}
}

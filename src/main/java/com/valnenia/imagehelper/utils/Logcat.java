/*
 * Thin wrappers over android.util.Log that print only when BuildConfig.DEBUG is true, so release
 * builds print none of these messages.
 */
package com.valnenia.imagehelper.utils;

import android.util.Log;

import com.valnenia.imagehelper.BuildConfig;

/**
 * 日志输出，仅在DEBUG时打印
 */
public class Logcat {

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, msg, tr);
		}
	}
}

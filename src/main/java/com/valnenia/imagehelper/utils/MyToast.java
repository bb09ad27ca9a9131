/*
 * Wraps Toast.makeText(...).show() in one-call static helpers that pick a short or long duration.
 * Text can come from resource ids or strings. The two-part overloads join left and right text
 * before showing it, and showMsg alone skips empty text.
 */
package com.valnenia.imagehelper.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class MyToast {

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showMsg(Context context, String msg) {
		// A null or empty message shows nothing here, unlike showMsgShort and showMsgLong.
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showMsgShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showMsgLong(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	public static void showMsgShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showMsgLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showMsgLong(Context context, int resIdLeft, int resIdRight) {
		// The left text goes first: resources "Saved" and " ok" show as "Saved ok".
		String msg = context.getString(resIdLeft) + context.getString(resIdRight);
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showMsgShort(Context context, int resIdLeft, int resIdRight) {
		String msg = context.getString(resIdLeft) + context.getString(resIdRight);
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showMsgLong(Context context, int resIdLeft, String msg) {
		// The resolved resource text is prefixed to the given message.
		msg = context.getString(resIdLeft) + msg;
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

}

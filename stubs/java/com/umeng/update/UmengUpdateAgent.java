// Stand-in for Umeng's UmengUpdateAgent: the installed version is always the newest.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UmengUpdateAgent {

	/** Checks for a new version; the answer comes later on the main thread as a toast. */
	public static void forceUpdate(final Context context) {
		new Handler(Looper.getMainLooper()).post(
				() -> Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show());
	}
}

// Stand-in for the Baidu map SDK's SDKInitializer (starts the map SDK).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
		// Nothing to start: the stand-in GeoCoder needs no key check or map engine.
	}
}

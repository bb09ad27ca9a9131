package com.valnenia.imagehelper.host;

import com.valnenia.imagehelper.ImageHelperApplication;

/*
 * Stand-in for the device's process end: the app as it is, but Robolectric calls onTerminate
 * after each test (a device never does), and the app's own onTerminate calls System.exit(0),
 * which would kill the test JVM. Nothing else differs.
 */
public class HostApplication extends ImageHelperApplication {

	@Override
	public void onTerminate() {
	}
}

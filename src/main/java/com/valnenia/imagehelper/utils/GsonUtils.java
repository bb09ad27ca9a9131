/*
 * Turns JSON text into model objects with Gson, logging any exception and returning a fallback
 * value instead of throwing.
 */
package com.valnenia.imagehelper.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnenia.imagehelper.model.CloudPhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class GsonUtils {
	private static final String TAG = GsonUtils.class.getSimpleName();

	public static <T> T getObjectFromJson(String jsonString, Class<T> cls) {
		// Stays null if parsing throws, so callers must handle a null result.
		T t = null;
		try {
			Gson gson = new Gson();
			t = gson.fromJson(jsonString, cls);
		} catch (Exception e) {
			Logcat.e(TAG, "GsonUtils getObjectFromJson error", e);
		}

		return t;
	}

	public static List<CloudPhotoInfo> getObjectsFromJson(String jsonString, Class<CloudPhotoInfo> cls) {

		// Starts out empty, so a parse exception returns an empty list rather than null.
		List<CloudPhotoInfo> list = new ArrayList<CloudPhotoInfo>();
		try {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// CloudPhotoInfo items instead of maps.
			list = gson.fromJson(jsonString, new TypeToken<List<CloudPhotoInfo>>() {
			}.getType());
		} catch (Exception e) {
			Logcat.e(TAG, "GsonUtils getObjectsFromJson error", e);
		}
		return list;
	}
}

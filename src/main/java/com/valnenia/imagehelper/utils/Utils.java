/*
 * Groups stateless helpers used across the app: login state read from the stored user-info text,
 * MD5 hashing, and file and bitmap storage on external storage. It also queries the media store
 * for photos and thumbnails, removes duplicates from lists, and offers small device helpers for
 * network state, screen size, the soft keyboard, a top toast and the market link. Several file
 * helpers catch IOException and only log it, so callers get no error from them.
 */
package com.valnenia.imagehelper.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.activity.login.LoginActivity;
import com.valnenia.imagehelper.model.PhotoInfo;
import com.valnenia.imagehelper.model.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 通用工具方法
 */
public class Utils {
	private static final String TAG = Utils.class.getSimpleName();
	// 菜单头像缩放后的宽度
	private static final int AVATAR_WIDTH = 200;

	/**
	 * 当前登录用户的token，未登录时为null
	 */
	public static String getUserToken() {
		// Both login helpers treat an empty or missing key_user_info as logged out.
		String info = PreferenceUtils.getString("key_user_info");
		if (TextUtils.isEmpty(info)) {
			return null;
		}
		// The stored text is passed with UserInfo.class to GsonUtils, and the token is read from
		// the result.
		return GsonUtils.getObjectFromJson(info, UserInfo.class).getUserToken();
	}

	/**
	 * 已登录返回true，否则打开登录页面并返回false
	 */
	public static boolean checkLogin(Activity activity) {
		if (!TextUtils.isEmpty(PreferenceUtils.getString("key_user_info"))) {
			return true;
		}
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("is_from_main", true);
		activity.startActivity(intent);
		// Returning false right after opening the login page lets a caller write if
		// (!checkLogin(this)) return; to stop its own action.
		return false;
	}

	/**
	 * 小写16进制的MD5
	 */
	public static String getMD5Code(String text) {
		try {
			// Hashes the UTF-8 bytes, so the result does not depend on the platform's default
			// charset.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns negative bytes into 0 to 255, and %02x keeps leading
				// zeros, so each byte becomes two characters: byte -1 gives "ff", byte 10 gives
				// "0a", and the whole hash has 32 characters.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			// Java requires MD5 and UTF-8 support, so these checked exceptions
			// (UnsupportedEncodingException is an IOException) are rethrown unchecked instead of
			// being declared.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 外部存储上的临时目录，以'/'结尾
	 */
	public static String getTempDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "ImageHelper/temp");
		// The result of mkdirs is not checked; the path is returned whether or not the directory
		// exists.
		dir.mkdirs();
		// The trailing slash lets callers append a file name directly, as in getTempDir() + name.
		return dir.getPath() + "/";
	}

	public static void savePicture(String dir, Bitmap bitmap, String fileName) {
		File folder = new File(dir);
		folder.mkdirs();
		// Ensures the folder exists, then writes through replacePicture, so the file name's
		// extension picks the format.
		replacePicture(new File(folder, fileName).getPath(), bitmap);
	}

	/**
	 * 用bitmap重写该文件
	 */
	public static void replacePicture(String path, Bitmap bitmap) {
		try {
			OutputStream out = new FileOutputStream(path);
			// The format comes from the extension, compared case-insensitively: photo.PNG is
			// written as PNG, while .jpg, .webp or no extension all become JPEG. PNG ignores the
			// quality value of 100.
			bitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			Logcat.e(TAG, "replacePicture error", e);
		}
	}

	/**
	 * 文件不存在时返回null
	 */
	public static Bitmap getImage(Context context, String path) {
		// Checking existence first returns null for a missing file; decodeFile can still return
		// null for a file it cannot decode.
		if (!new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap getScaleBitmap(Bitmap bitmap) {
		// Keeps the aspect ratio at a fixed width of 200 using integer division: a 1000×750 bitmap
		// gives height 200*750/1000 = 150.
		int height = AVATAR_WIDTH * bitmap.getHeight() / bitmap.getWidth();
		return Bitmap.createScaledBitmap(bitmap, AVATAR_WIDTH, height, true);
	}

	/**
	 * 删除后文件不存在则返回true
	 */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		// The result of delete is not used; checking exists afterwards also returns true when the
		// file was never there.
		file.delete();
		return !file.exists();
	}

	/**
	 * 复制文件到dir，newName为null时保持原名
	 */
	public static void copyFileToDir(String dir, String path, String newName) {
		File src = new File(path);
		try {
			InputStream in = new FileInputStream(src);
			// A null newName keeps the source name; dir must already exist, since nothing here
			// creates it.
			OutputStream out = new FileOutputStream(new File(dir, newName == null ? src.getName() : newName));
			// Copies in 8 KB chunks; read returns -1 at end of file, which ends the loop.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			Logcat.e(TAG, "copyFileToDir error", e);
		}
	}

	public static void moveFileToDir(String dir, String path) {
		File src = new File(path);
		// Moves by renaming and keeps the file name; the boolean result of the rename is not
		// returned.
		src.renameTo(new File(dir, src.getName()));
	}

	/**
	 * 通知媒体库扫描该文件
	 */
	public static void updateGallery(Context context, String path) {
		// Asks the media scanner to index this one file, so gallery apps can list it.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
	}

	/**
	 * 媒体库中的全部图片
	 */
	public static ArrayList<PhotoInfo> getImageColumnData(ContentResolver resolver) {
		ArrayList<PhotoInfo> list = new ArrayList<PhotoInfo>();
		String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN,
				MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE};
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Arguments come from projection indexes: 0 id, 4 latitude, 5 longitude, 3
				// DATE_TAKEN divided by 1000 from milliseconds into seconds, 1 file path, 2 bucket
				// name, then -1 as the last PhotoInfo value.
				list.add(new PhotoInfo(cursor.getString(0), cursor.getString(4), cursor.getString(5),
						cursor.getLong(3) / 1000, cursor.getString(1), cursor.getString(2), -1));
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 图片id到缩略图路径
	 */
	public static HashMap<String, String> getThumbnailsColumnData(ContentResolver resolver) {
		HashMap<String, String> map = new HashMap<String, String>();
		String[] projection = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
		// An image without a thumbnail simply has no key; if one image has several thumbnails, the
		// last row read wins.
		Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				map.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
		}
		return map;
	}

	/**
	 * 去掉重复项，保持原顺序
	 */
	public static <T> List<T> removeDuplicateWithOrder(List<T> list) {
		// LinkedHashSet keeps the first occurrence of each element, compared with equals and
		// hashCode, in its original order: [a, b, a, c] gives [a, b, c].
		return new ArrayList<T>(new LinkedHashSet<T>(list));
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		return info != null && info.isConnected();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 1.5 gives
		// 15.5, truncated to 15; 3 dp gives 4.5 + 0.5 = 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 显示或隐藏view的输入法
	 */
	public static void inputMethodToggle(Context context, View view, boolean show) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			// Focus is requested first, because the keyboard is shown for the focused view.
			view.requestFocus();
			manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// Hiding uses the view's window token, so it closes the keyboard for that window
			// whichever view has focus.
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 在屏幕顶部显示的toast
	 */
	public static void showTitleToast(Context context, String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
		((TextView) view.findViewById(R.id.tv_value)).setText(text);
		Toast toast = new Toast(context);
		toast.setView(view);
		// Anchored to the top and stretched across the full width, with no offset.
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * 有应用能打开本应用的市场页面时返回该intent，否则返回null
	 */
	public static Intent checkMarketMark(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		return intent.resolveActivity(context.getPackageManager()) != null ? intent : null;
	}
}

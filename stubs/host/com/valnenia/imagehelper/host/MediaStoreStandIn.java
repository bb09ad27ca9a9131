package com.valnenia.imagehelper.host;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/*
 * Stand-in for the device's media store (authority "media") and media scanner, which Robolectric
 * lacks. Holds the rows of MediaStore.Images.Media and MediaStore.Images.Thumbnails, filled from
 * folders of photo files; answers queries and deletes whose selection is "column=value" or
 * "column=?"; the broadcast Intent.ACTION_MEDIA_SCANNER_SCAN_FILE (Utils.updateGallery) rescans a
 * file, as does the call "scan_file" (MediaStore.scanFile), which answers the row's content URI.
 * Thumbnails are small scaled copies under DCIM/.thumbnails, as a device makes them.
 * Usage: MediaStoreStandIn.install(application, photoFolder);
 */
public class MediaStoreStandIn extends ContentProvider {

	private static final String[] MEDIA_COLUMNS = { Media._ID, Media.DATA,
			Media.BUCKET_DISPLAY_NAME, Media.DATE_TAKEN, Media.LATITUDE, Media.LONGITUDE };
	private static final String[] THUMBNAIL_COLUMNS = { Thumbnails.IMAGE_ID, Thumbnails.DATA };

	private final List<Object[]> media = new ArrayList<Object[]>();
	private final List<Object[]> thumbnails = new ArrayList<Object[]>();
	private long nextId = 1;

	// Registers the store and the scanner, then scans the jpg/jpeg/png files of the folders and
	// their subfolders.
	public static MediaStoreStandIn install(Application app, File... photoFolders) {
		final MediaStoreStandIn store = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		filter.addDataScheme("file");
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				store.scan(new File(intent.getData().getPath()));
			}
		}, filter);
		for (File folder : photoFolders) {
			store.scanFolder(folder);
		}
		return store;
	}

	private void scanFolder(File folder) {
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				scanFolder(file);
			} else if (isImage(file)) {
				scan(file);
			}
		}
	}

	private static boolean isImage(File file) {
		return file.getName().toLowerCase(Locale.ROOT).matches(".*\\.(jpg|jpeg|png)");
	}

	// Adds or refreshes the file's row (a known file keeps its _id), or drops it when the file is gone.
	public synchronized void scan(File file) {
		String path = file.getAbsolutePath();
		long id = nextId;
		for (Object[] row : media) {
			if (row[1].equals(path)) {
				id = (Long) row[0];
			}
		}
		delete(media, MEDIA_COLUMNS, Media._ID + "=" + id, null);
		delete(thumbnails, THUMBNAIL_COLUMNS, Thumbnails.IMAGE_ID + "=" + id, null);
		if (!file.isFile() || !isImage(file)) {
			return;
		}
		if (id == nextId) {
			nextId++;
		}

		// Date from EXIF DateTime, else the file's time; coordinates where EXIF GPS has them.
		long taken = file.lastModified();
		Float lat = null, lng = null;
		try {
			ExifInterface exif = new ExifInterface(path);
			float[] latLng = new float[2];
			if (exif.getLatLong(latLng)) {
				lat = latLng[0];
				lng = latLng[1];
			}
			String dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
			if (dateTime != null) {
				taken = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ROOT).parse(dateTime).getTime();
			}
		} catch (IOException | ParseException e) {
		}
		media.add(new Object[] { id, path, file.getParentFile().getName(), taken, lat, lng });

		// Thumbnail: the photo scaled down to about 512 px on its longer side.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 512);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null) {
			File thumbnail = new File(Environment.getExternalStorageDirectory(), "DCIM/.thumbnails/" + id + ".jpg");
			thumbnail.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(thumbnail)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
				thumbnails.add(new Object[] { id, thumbnail.getAbsolutePath() });
			} catch (IOException e) {
			}
		}
	}

	// MediaStore.scanFile: Intent turns a camera's file:// output into the content URI it answers.
	@Override
	public synchronized Bundle call(String method, String arg, Bundle extras) {
		File file = new File(arg);
		scan(file);
		Bundle answer = new Bundle();
		for (Object[] row : media) {
			if (row[1].equals(file.getAbsolutePath())) {
				answer.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, (Long) row[0]));
			}
		}
		return answer;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String[] columns = columns(uri);
		if (projection == null) {
			projection = columns;
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		// URIs other than Thumbnails.EXTERNAL_CONTENT_URI all read the media rows, and an id
		// appended to the URI is ignored. MediaStore limits such a URI to that row.
		for (Object[] row : rows(uri)) {
			if (matches(columns, row, selection, selectionArgs)) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = row[Arrays.asList(columns).indexOf(projection[i])];
				}
				cursor.addRow(values);
			}
		}
		// sortOrder is ignored here, so rows come in scan order, unlike MediaStore, which sorts by
		// it.
		return cursor;
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		return delete(rows(uri), columns(uri), selection, selectionArgs);
	}

	private List<Object[]> rows(Uri uri) {
		return Thumbnails.EXTERNAL_CONTENT_URI.equals(uri) ? thumbnails : media;
	}

	private String[] columns(Uri uri) {
		return Thumbnails.EXTERNAL_CONTENT_URI.equals(uri) ? THUMBNAIL_COLUMNS : MEDIA_COLUMNS;
	}

	private static int delete(List<Object[]> rows, String[] columns, String selection, String[] args) {
		int count = 0;
		for (Iterator<Object[]> it = rows.iterator(); it.hasNext();) {
			if (matches(columns, it.next(), selection, args)) {
				it.remove();
				count++;
			}
		}
		return count;
	}

	// No selection matches every row; "column=value" and "column=?" (value from the args) match
	// the rows holding that value.
	private static boolean matches(String[] columns, Object[] row, String selection, String[] args) {
		if (selection == null) {
			return true;
		}
		// Only one "column=value" term is understood. MediaStore takes a full SQL where clause.
		String column = selection.substring(0, selection.indexOf('=')).trim();
		String value = selection.substring(selection.indexOf('=') + 1).trim();
		if (value.equals("?")) {
			value = args[0];
		}
		return value.equals(String.valueOf(row[Arrays.asList(columns).indexOf(column)]));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// MediaStore accepts inserts. This stub throws instead.
		throw new UnsupportedOperationException("insert");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("update");
	}
}

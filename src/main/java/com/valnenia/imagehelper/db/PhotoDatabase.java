/*
 * Stores photo records in one SQLite table, one row per image id. Callers reach it through
 * getInstance, which builds the helper lazily from the application context. The write methods turn
 * a PhotoInfo into column values through buildContentValues. The two read methods turn cursor
 * columns back into the positional PhotoInfo constructor, reading values by index, so each query's
 * column order must match that constructor's argument order. Failures inside the query and write
 * calls are logged and swallowed, so writes report nothing and reads return an empty list or null.
 */
package com.valnenia.imagehelper.db;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valnenia.imagehelper.ImageHelperApplication;
import com.valnenia.imagehelper.model.PhotoInfo;
import com.valnenia.imagehelper.utils.Logcat;

import java.util.ArrayList;

public class PhotoDatabase {

    private static final String TAG = PhotoDatabase.class.getSimpleName();

    private static final String DATABASE_NAME = "photos.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Every statement in this class uses this table name; its columns are fixed in onCreate.
     */
    private static final String TABLE = "users";

    /**
     * The schema in onCreate, buildContentValues and both query projections all share these names.
     * Renaming one changes the stored schema, so an existing database file would no longer match
     * without an upgrade.
     */
    public static class Columns {

        public static final String IMAGE_ID = "image_id";
        public static final String IMAGE_TOKEN = "image_token";
        public static final String IMAGE_NAME = "image_name";
        public static final String IMAGE_DESC = "image_desc";
        public static final String IMAGE_VOICE = "image_voice";
        public static final String IMAGE_LATUDE = "image_latude";
        public static final String IMAGE_LOTUDE = "image_lotude";
        public static final String IMAGE_POSITION = "image_position";
        public static final String IMAGE_CREATE_TIME = "image_create_time";
        public static final String IMAGE_CREATE_DATE = "image_create_date";
        public static final String IMAGE_STATUS = "image_status";
        public static final String IMAGE_TAGS = "image_tags";
        public static final String IMAGE_THUMBNAILS_PATH = "image_thumbnails_path";
        public static final String IMAGE_PATH = "image_path";
        public static final String IMAGE_LIKE = "image_like";
        public static final String IMAGE_BACK_UP = "image_back_up";

    }

    /**
     * SQLiteOpenHelper calls onCreate the first time the file is opened and onUpgrade when the
     * stored version is lower than DATABASE_VERSION.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String dbName) {
            super(context, dbName, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Builds a single CREATE TABLE statement: image_id is the TEXT primary key; create
            // time, status, like and back-up are INTEGER; all other columns are TEXT. The last
            // column has no trailing comma before the closing parenthesis.
            StringBuilder sb = new StringBuilder();

            sb.append("CREATE TABLE ").append(TABLE);
            sb.append(" ( ");
            sb.append(PhotoDatabase.Columns.IMAGE_ID).append(" TEXT PRIMARY KEY, ");
            sb.append(PhotoDatabase.Columns.IMAGE_TOKEN).append(" TEXT, ");
            sb.append(PhotoDatabase.Columns.IMAGE_NAME).append(" TEXT, ");
            sb.append(PhotoDatabase.Columns.IMAGE_DESC).append(" TEXT, ");
            sb.append(PhotoDatabase.Columns.IMAGE_VOICE).append(" TEXT, ");
            sb.append(PhotoDatabase.Columns.IMAGE_LATUDE).append(" TEXT, ");
            sb.append(PhotoDatabase.Columns.IMAGE_LOTUDE).append(" TEXT, ");
            sb.append(PhotoDatabase.Columns.IMAGE_POSITION).append(" TEXT, ");
            sb.append(PhotoDatabase.Columns.IMAGE_CREATE_TIME).append(" INTEGER, ");
            sb.append(PhotoDatabase.Columns.IMAGE_CREATE_DATE).append(" TEXT, ");
            sb.append(PhotoDatabase.Columns.IMAGE_STATUS).append(" INTEGER, ");
            sb.append(PhotoDatabase.Columns.IMAGE_TAGS).append(" TEXT, ");
            sb.append(PhotoDatabase.Columns.IMAGE_THUMBNAILS_PATH).append(" TEXT, ");
            sb.append(PhotoDatabase.Columns.IMAGE_PATH).append(" TEXT, ");
            sb.append(PhotoDatabase.Columns.IMAGE_LIKE).append(" INTEGER, ");
            sb.append(PhotoDatabase.Columns.IMAGE_BACK_UP).append(" INTEGER ");


            sb.append(")");

            db.execSQL(sb.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logcat.d(TAG, "update database from version " + oldVersion + " to " + newVersion);

            // An upgrade drops the table and recreates it, so every stored row is lost on a
            // version bump. A failed drop is only logged, and onCreate still runs.
            try {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            } catch (Exception e) {
                Logcat.e(TAG, "", e);
            }

            onCreate(db);

        }
    }

    /**
     * Owns the database connection; every read and write goes through it.
     */
    private DatabaseHelper dbHelper;

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static PhotoDatabase instance = null;

    public PhotoDatabase(Context ctx) {
        dbHelper = new DatabaseHelper(ctx, DATABASE_NAME);
    }

    /**
     * Built from the application context, so the helper is not tied to any activity's lifetime.
     */
    public static PhotoDatabase getInstance() {
        if (instance == null) {
            Application application = ImageHelperApplication.getInstance();
            instance = new PhotoDatabase(application.getApplicationContext());
        }

        return instance;
    }

    /**
     * Update photo information in database, or insert it if it does not exist locally
     *
     * @param photo
     */
    public void updatePhoto(PhotoInfo photo) {
        // The object's isLocalExist flag decides between update and insert; no database lookup is
        // made.
        if (photo.isLocalExist()) {
            ContentValues values = buildContentValues(photo);

            try {
                SQLiteDatabase sqliteDb = dbHelper.getWritableDatabase();
                // Rewrites the row whose image_id matches. If no row matches, nothing changes and
                // no row is added.
                sqliteDb.update(TABLE, values, Columns.IMAGE_ID + "=?",
                        new String[]{String.valueOf(photo.getImageId())});
            } catch (Exception e) {
                Logcat.e(TAG, "", e);
            }
        } else {
            insertPhoto(photo);
            // Marks the photo so later calls take the update branch.
            photo.setLocalExist(true);
        }
    }

    /**
     * Insert photo information in database
     *
     * @param photo
     */
    public void insertPhoto(PhotoInfo photo) {

        ContentValues values = buildContentValues(photo);

        try {
            SQLiteDatabase sqliteDb = dbHelper.getWritableDatabase();
            // SQLiteDatabase.insert signals a constraint failure, such as a duplicate image_id, by
            // returning -1 rather than throwing, and that return value is discarded here.
            sqliteDb.insert(TABLE, null, values);
        } catch (Exception e) {
            Logcat.e(TAG, "", e);
        }
    }

    /**
     * Delete a photo from database
     *
     * @param photo
     */
    public void deletePhoto(PhotoInfo photo) {
        try {
            SQLiteDatabase sqliteDb = dbHelper.getWritableDatabase();
            // Removes the row matched by image_id; deleting an id that is not stored changes
            // nothing.
            sqliteDb.delete(TABLE, Columns.IMAGE_ID + "=?", new String[]{String.valueOf(photo.getImageId())});
        } catch (Exception e) {
            Logcat.e(TAG, "", e);
        }
    }

    /**
     * Get all photos in database
     *
     * @return all photos
     */
    public ArrayList<PhotoInfo> getAllPhotoDataInfo() {
        ArrayList<PhotoInfo> photoDataInfos = new ArrayList<PhotoInfo>();
        // This is opened before the try block, so a failure to open the database reaches the
        // caller instead of being logged.
        SQLiteDatabase sqliteDb = dbHelper.getReadableDatabase();
        Cursor cursor = null;

        // Cursor index i is the i-th column in this array, and the constructor below takes the
        // same order. For example, index 10 is image_status, read as an int, and index 15 is
        // image_back_up.
        String columns[] = new String[]{Columns.IMAGE_ID, Columns.IMAGE_TOKEN,
                Columns.IMAGE_NAME, Columns.IMAGE_DESC, Columns.IMAGE_VOICE, Columns.IMAGE_LATUDE,
                Columns.IMAGE_LOTUDE, Columns.IMAGE_POSITION,
                Columns.IMAGE_CREATE_TIME, Columns.IMAGE_CREATE_DATE, Columns.IMAGE_STATUS,
                Columns.IMAGE_TAGS, Columns.IMAGE_THUMBNAILS_PATH, Columns.IMAGE_PATH,
                Columns.IMAGE_LIKE, Columns.IMAGE_BACK_UP};

        try {
            cursor = sqliteDb.query(TABLE, columns, null, null, null, null,
                    null);

            // An empty table leaves the list empty; the do-while runs only when at least one row
            // exists.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // image_create_time is an INTEGER column but is read with getString, so SQLite
                    // hands back its text form.
                    PhotoInfo photoDataInfo = new PhotoInfo(cursor.getString(0),
                            cursor.getString(1), cursor.getString(2),
                            cursor.getString(3), cursor.getString(4), cursor.getString(5),
                            cursor.getString(6), cursor.getString(7),
                            cursor.getString(8), cursor.getString(9), cursor.getInt(10),
                            cursor.getString(11), cursor.getString(12),
                            cursor.getString(13), cursor.getInt(14), cursor.getInt(15));
                    photoDataInfos.add(photoDataInfo);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            Logcat.e(TAG, "", e);
        } finally {
            // Runs on both the success and failure paths, so the cursor is always released.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return photoDataInfos;
    }

    /**
     * Returns the row for one image id, or null when no row matches or the query fails.
     */
    public PhotoInfo getPhotoDataInfo(String imageId) {

        PhotoInfo photoDataInfo = null;
        SQLiteDatabase sqliteDb = dbHelper.getReadableDatabase();
        Cursor cursor = null;

        // image_id is left out because the caller already knows it, so every index is one lower
        // than in getAllPhotoDataInfo; for example, status is at 9 here rather than 10.
        String columns[] = new String[]{Columns.IMAGE_TOKEN,
                Columns.IMAGE_NAME, Columns.IMAGE_DESC, Columns.IMAGE_VOICE, Columns.IMAGE_LATUDE,
                Columns.IMAGE_LOTUDE, Columns.IMAGE_POSITION,
                Columns.IMAGE_CREATE_TIME, Columns.IMAGE_CREATE_DATE, Columns.IMAGE_STATUS,
                Columns.IMAGE_TAGS, Columns.IMAGE_THUMBNAILS_PATH, Columns.IMAGE_PATH,
                Columns.IMAGE_LIKE, Columns.IMAGE_BACK_UP};

        try {
            cursor = sqliteDb.query(TABLE, columns, Columns.IMAGE_ID + "=?", new String[]{String.valueOf(imageId)},
                    null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The imageId argument fills the first constructor slot in place of the omitted
                // column.
                photoDataInfo = new PhotoInfo(imageId, cursor.getString(0),
                        cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5),
                        cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getInt(9), cursor.getString(10),
                        cursor.getString(11), cursor.getString(12), cursor.getInt(13), cursor.getInt(14));
            }
        } catch (Throwable e) {
            Logcat.e(TAG, "", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return photoDataInfo;
    }

    /**
     * Build values to insert or update data
     *
     * @param photo
     * @return ContentValues
     */
    private ContentValues buildContentValues(PhotoInfo photo) {
        // Every column is filled, image_id included, so the same values serve both insert and
        // update; an update simply rewrites the id with itself.
        ContentValues values = new ContentValues();

        values.put(Columns.IMAGE_ID, photo.getImageId());
        values.put(Columns.IMAGE_TOKEN, photo.getImageToken());
        values.put(Columns.IMAGE_NAME, photo.getImageName());
        values.put(Columns.IMAGE_DESC, photo.getImageDesc());
        values.put(Columns.IMAGE_VOICE, photo.getImageVoice());
        values.put(Columns.IMAGE_LATUDE, photo.getImageLatude());
        values.put(Columns.IMAGE_LOTUDE, photo.getImageLotude());
        values.put(Columns.IMAGE_POSITION, photo.getImagePosition());
        values.put(Columns.IMAGE_CREATE_TIME, photo.getImageCreateTime());
        values.put(Columns.IMAGE_CREATE_DATE, photo.getImageCreateDate());
        values.put(Columns.IMAGE_STATUS, photo.getImageStatus());
        // Tags are stored as the single string that getFormatImageTags returns for the separator
        // ###.
        values.put(Columns.IMAGE_TAGS, photo.getFormatImageTags("###"));
        values.put(Columns.IMAGE_THUMBNAILS_PATH, photo.getImageThumbnailsPath());
        values.put(Columns.IMAGE_PATH, photo.getImagePath());
        values.put(Columns.IMAGE_LIKE, photo.getImageLike());
        values.put(Columns.IMAGE_BACK_UP, photo.getImageBackUp());


        return values;
    }

}

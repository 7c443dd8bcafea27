/*
 * Keeps three SQLite tables with the same three columns, for recently played songs, notification
 * videos and favourites, and offers add, list, count, check and delete calls for them. onCreate
 * builds all three tables when the file is first created. onUpgrade drops and rebuilds them, so
 * stored rows do not survive a version change. The recent table is capped at 50 rows, and a
 * replayed song's URL is removed before the song is inserted again. Notification and favourite
 * rows take their SONG_ID from the caller and are checked and deleted by the SONG_URL column,
 * which the notification calls fill with a video id.
 */
package com.torrerix.bhojpuri.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torrerix.bhojpuri.model.App_Model;

import java.util.ArrayList;

public class ViaMusic_Database extends SQLiteOpenHelper {
    private static final String LOG = "DatabaseHelper";
    /**
     * Raising this number runs onUpgrade, which deletes every saved row.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "ViaMusic_DB";

    /**
     * Column names shared by all three tables; the readers use column positions 0, 1 and 2 in this
     * order.
     */
    private static final String SONG_ID = "SONG_ID";
    private static final String SONG_NAME = "SONG_NAME";
    private static final String SONG_URL = "SONG_URL";

    // tables
    private static final String TABLE_FAV = "TABLE_FAV";
    private static final String TABLE_Notif = "TABLE_NOTIF";
    private static final String RECENT = "RECENT";
    /**
     * SONG_ID is INTEGER PRIMARY KEY, so SQLite assigns the next row id whenever an insert leaves
     * it out.
     */
    private static final String CREATE_TABLE_RECENT = "CREATE TABLE "
            + RECENT + "(" + SONG_ID
            + " INTEGER PRIMARY KEY, " + SONG_NAME
            + " TEXT, " + SONG_URL
            + " TEXT " + ")";
    private static final String CREATE_TABLE_NOTIFY = "CREATE TABLE "
            + TABLE_Notif + "(" + SONG_ID
            + " INTEGER PRIMARY KEY, " + SONG_NAME
            + " TEXT, " + SONG_URL
            + " TEXT " + ")";
    private static final String CREATE_TABLE_FAV = "CREATE TABLE "
            + TABLE_FAV + "(" + SONG_ID
            + " INTEGER PRIMARY KEY, " + SONG_NAME
            + " TEXT, " + SONG_URL
            + " TEXT " + ")";

    /**
     * Result of the latest insert_SONG_IN_RECENT call, reset at the start of each call.
     */
    boolean flag1 = false;
    public ViaMusic_Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; all three tables start empty.
        db.execSQL(CREATE_TABLE_NOTIFY);
        db.execSQL(CREATE_TABLE_RECENT);
        db.execSQL(CREATE_TABLE_FAV);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The tables have no links to each other, so the drop order does not matter; onCreate then
        // recreates them empty.
        db.execSQL("DROP TABLE IF EXISTS " + RECENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAV);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Notif);
        onCreate(db);
    }

    //database functions

    // keeps at most 50 recent songs; returns true if the song was already in the list
    public boolean insert_SONG_IN_RECENT(App_Model song) {
        String song_url;
        // Reset so that a new song, or a call that fails early, returns false.
        flag1 = false;
        try {
            SQLiteDatabase db_write = this.getWritableDatabase();
            SQLiteDatabase db_read = this.getReadableDatabase();
            ContentValues contentValues = new ContentValues();
            // SONG_ID is left to SQLite, the next row id: the rows keep the order the songs were played in
            contentValues.put(SONG_NAME, song.getSong_name());
            contentValues.put(SONG_URL, song.getSong_url_path());

            // Below the cap, only a duplicate URL is removed before inserting, so a new song
            // raises the count by one.
            if (getSongsCount_in_RECENT() < 50) {
                String countQuery = "SELECT * FROM " + RECENT;
                Cursor cursor = db_read.rawQuery(countQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        // The URL match ignores case; the delete then uses the row's own stored
                        // value, because SQLite's = comparison is exact.
                        if (song.getSong_url_path().equalsIgnoreCase(cursor.getString(2))) {
                            song_url = cursor.getString(2);
                            // Deleting and then reinserting gives the replayed song a new, higher
                            // SONG_ID, so it sorts first in get_all_RECENT_songs.
                            db_write.delete(RECENT, "SONG_URL = ? ", new String[]{song_url});
                            flag1 = true;
                            break;
                        }
                    } while (cursor.moveToNext());

                }
                db_write.insert(RECENT, null, contentValues);
                cursor.close();
            } else {
                // At the cap of 50, a duplicate is removed as before; otherwise the first row
                // returned by this scan is removed, which keeps the count at 50.
                String countQuery = "SELECT * FROM " + RECENT;
                Cursor cursor = db_read.rawQuery(countQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        if (song.getSong_url_path().equalsIgnoreCase(cursor.getString(2))) {
                            song_url = cursor.getString(2);
                            db_write.delete(RECENT, "SONG_URL = ? ", new String[]{song_url});
                            flag1 = true;
                            break;
                        }
                    } while (cursor.moveToNext());
                }
                if (!flag1) {
                    // Example: with 50 rows and a new URL nothing matches, so the first scanned
                    // row is deleted and the insert below brings the table back to 50.
                    cursor.moveToFirst();
                    song_url = cursor.getString(2);
                    db_write.delete(RECENT, "SONG_URL = ? ", new String[]{song_url});

                }
                db_write.insert(RECENT, null, contentValues);
                cursor.close();
            }
            db_write.close();
        } catch (Exception e) {
        }
        // True only when the song's URL was already stored; exceptions are caught, and the flag as
        // set so far is returned.
        return flag1;
    }

    public ArrayList<App_Model> get_all_RECENT_songs() {
        App_Model song;
        ArrayList<App_Model> songlist = new ArrayList<>();
        // Newest first, because later inserts receive higher SONG_ID values.
        String selectQuery = "SELECT * FROM " + RECENT + " ORDER BY SONG_ID DESC ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    song = new App_Model();
                    song.setSong_id(cursor.getString(0));
                    song.setSong_name(cursor.getString(1));
                    song.setSong_url_path(cursor.getString(2));
                    songlist.add(song);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return songlist;
    }

    public int getSongsCount_in_RECENT() {
        String countQuery = "SELECT * FROM " + RECENT;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // Counts by loading every row and reading the cursor size.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public void deletitem(String video_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Despite the parameter name, this matches the SONG_URL column, and every row with that
        // URL is removed.
        db.delete(RECENT, SONG_URL + "= ?", new String[]{String.valueOf(video_id)});
        db.close();
    }


    ///Table_notification

    public void add_VideoToNotif(App_Model song) {
        try {
            SQLiteDatabase db_write = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // The caller's id becomes the primary key, so a second insert with the same id is
            // rejected by SQLite and insert returns -1 rather than throwing.
            contentValues.put(SONG_ID, song.getSong_id());
            // The title goes into SONG_NAME and the video id into SONG_URL; get_all_notifiVideo
            // maps them back in the same way.
            contentValues.put(SONG_NAME, song.getTitle());
            contentValues.put(SONG_URL, song.getVideo_id());
            db_write.insert(TABLE_Notif, null, contentValues);
            db_write.close();
        } catch (Exception e) {

        }
    }
    public ArrayList<App_Model> get_all_notifiVideo() {
        App_Model song;
        ArrayList<App_Model> fav_list = new ArrayList<>();
        // Ordered by the video id text, highest first, not by insertion time.
        String selectQuery = "SELECT * FROM " + TABLE_Notif + " ORDER BY SONG_URL DESC ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    song = new App_Model();
                    song.setSong_id(cursor.getString(0));
                    song.setTitle(cursor.getString(1));
                    song.setVideo_id(cursor.getString(2));
                    fav_list.add(song);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return fav_list;
    }
    /**
     * The notification fragment uses this count to choose between the list and the empty message,
     * and to decide when to show "No Notification" after a delete.
     */
    public int getSongsCount_in_Notif() {
        String countQuery = "SELECT * FROM " + TABLE_Notif;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    public void   deletNotifitem(String video_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every notification row whose SONG_URL equals the given video id.
        db.delete(TABLE_Notif, SONG_URL + "= ?", new String[]{String.valueOf(video_id)});
        db.close();
    }
    /**
     * Returns how many rows hold this video id, so 0 means it is absent; it also returns 0 if the
     * query throws.
     */
    public int ceckNotif(String video_id){
        String countQuery ;
        Cursor cursor;
        int count=0;
        try {
            countQuery = "SELECT * FROM " + TABLE_Notif + " WHERE " + SONG_URL + "= ?";
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(countQuery, new String[]{String.valueOf(video_id)});
            count = cursor.getCount();
            cursor.close();
        }catch (Exception e){
        }

        return count;
    }


// Table_fav

    public void add_VideoToFav(App_Model song) {
        try {
            SQLiteDatabase db_write = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // Unlike the notification table, favourites store the model's song name and song URL
            // fields.
            contentValues.put(SONG_ID, song.getSong_id());
            contentValues.put(SONG_NAME, song.getSong_name());
            contentValues.put(SONG_URL, song.getSong_url_path());
            db_write.insert(TABLE_FAV, null, contentValues);
            db_write.close();
        } catch (Exception e) {

        }
    }

    public ArrayList<App_Model> get_all_FavouriteVideos() {
        App_Model song;
        ArrayList<App_Model> fav_list = new ArrayList<>();
        // Sorted by the caller-supplied SONG_ID, highest first.
        String selectQuery = "SELECT * FROM " + TABLE_FAV + " ORDER BY SONG_ID DESC ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    song = new App_Model();
                    song.setSong_id(cursor.getString(0));
                    song.setSong_name(cursor.getString(1));
                    song.setSong_url_path(cursor.getString(2));
                    fav_list.add(song);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return fav_list;
    }

    public int getSongsCount_in_Fav() {
        String countQuery = "SELECT * FROM " + TABLE_FAV;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Matches SONG_URL, which in this table holds the song URL given to add_VideoToFav.
     */
    public void   deletFavitem(String video_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_FAV, SONG_URL + "= ?", new String[]{String.valueOf(video_id)});
        db.close();
    }

    /**
     * Count of favourites stored with this URL; it is 0 when the URL is absent or when the query
     * throws.
     */
    public int ceckFav(String video_id){
        String countQuery ;
        Cursor cursor;
        int count=0;
        try {
            countQuery = "SELECT * FROM " + TABLE_FAV + " WHERE " + SONG_URL + "= ?";
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(countQuery, new String[]{String.valueOf(video_id)});
            count = cursor.getCount();
            cursor.close();
        }catch (Exception e){
        }
        return count;
    }

}

package com.allevan.android.goevent.goframework.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The multimedia database behind {@link MultimediaProvider}.
 */
public class MultimediaDatabaseHelper extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "multimedia.db";
    private static final int DATABASE_VERSION = 1;

    public MultimediaDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static void deleteMultimediaDatabase(Context context) {
        context.deleteDatabase(DATABASE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(MultimediaContract.VideosEntry.SQL_CREATE);
        db.execSQL(MultimediaContract.AlbumsEntry.SQL_CREATE);
        db.execSQL(MultimediaContract.PhotosEntry.SQL_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + MultimediaContract.VideosEntry.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + MultimediaContract.AlbumsEntry.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + MultimediaContract.PhotosEntry.TABLE_NAME);
        onCreate(db);
    }
}

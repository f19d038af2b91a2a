package com.allevan.android.goevent.goframework.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The user-data database behind {@link UserDataProvider}.
 */
public class UserDataDatabaseHelper extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "userdata.db";
    private static final int DATABASE_VERSION = 1;

    public UserDataDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static void deleteUserDataDatabase(Context context) {
        context.deleteDatabase(DATABASE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(UserDataContract.FavoriteActionsEntry.SQL_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + UserDataContract.FavoriteActionsEntry.TABLE_NAME);
        onCreate(db);
    }
}

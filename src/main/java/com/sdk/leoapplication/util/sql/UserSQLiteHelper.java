/*
 * Opens the webgame database at version 1 and creates the account table the first time it is
 * opened.
 */
package com.sdk.leoapplication.util.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class UserSQLiteHelper extends SQLiteOpenHelper {
    private static final String NAME = "webgame";
    private static final int VERSION = 1;
    public static final String TABLE_NAME = "webgame_user";

    public UserSQLiteHelper(@Nullable Context context) {
        super(context, NAME, null, VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // utime and ctime hold System.currentTimeMillis values from DbHelper; uid is not unique
        // here, so one row per uid rests on DbHelper's update-then-insert.
        String sql = "create table "+TABLE_NAME+" (id integer primary key autoincrement," +
                "uid text,type text,username text,token text,password text,utime long,ctime long)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

/*
 * A single shared instance keeps saved accounts in an SQLite table. init must run before save,
 * delete or getAllUser, which all use the helper it creates; later init calls keep the first
 * helper. save looks a uid up with an update and inserts only when no row matched, and getAllUser
 * reads rows with the newest utime first.
 */
package com.sdk.leoapplication.util.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that logged in on this device, in UserSQLiteHelper's table, one row per uid, the
 * latest login first.
 */
public class DbHelper {
    private static final DbHelper INSTANCE = new DbHelper();
    private UserSQLiteHelper helper;

    public static DbHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (helper == null) {
            helper = new UserSQLiteHelper(context.getApplicationContext());
        }
    }

    /**
     * Adds the account or updates its row (token, type, name, and the password when one is given).
     */
    public void save(UserData user) {
        if (user == null) {
            return;
        }
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("uid", user.uid);
        values.put("token", user.token);
        values.put("type", user.type);
        values.put("username", user.username);
        // A null or empty password is left out, so updating an account without one keeps the saved
        // password.
        if (user.password != null && !user.password.isEmpty()) {
            values.put("password", user.password);
        }
        values.put("utime", now);
        SQLiteDatabase db = helper.getWritableDatabase();
        // update returns the matched row count; 0 means a new uid, so only then is ctime set and a
        // row inserted.
        int updated = db.update(UserSQLiteHelper.TABLE_NAME, values, "uid = ?", new String[]{user.uid});
        if (updated == 0) {
            values.put("ctime", now);
            db.insert(UserSQLiteHelper.TABLE_NAME, null, values);
        }
    }

    public void delete(String uid) {
        helper.getWritableDatabase().delete(UserSQLiteHelper.TABLE_NAME, "uid = ?", new String[]{uid});
    }

    public List<UserData> getAllUser() {
        List<UserData> users = new ArrayList<>();
        // try-with-resources closes the cursor even if reading fails.
        try (Cursor c = helper.getReadableDatabase().query(UserSQLiteHelper.TABLE_NAME,
                new String[]{"uid", "token", "type", "username", "password"},
                null, null, null, null, "utime DESC")) {
            while (c.moveToNext()) {
                // A null password column comes back as an empty string.
                users.add(new UserData(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4) == null ? "" : c.getString(4)));
            }
        }
        return users;
    }
}

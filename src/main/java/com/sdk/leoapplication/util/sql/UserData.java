/*
 * Carries one saved account's uid, token, type, user name and password in public mutable fields;
 * DbHelper builds one from each table row.
 */
package com.sdk.leoapplication.util.sql;

/**
 * One saved account (a row of UserSQLiteHelper's table).
 */
public class UserData {
    public String uid;
    public String token;
    public String type;
    public String username;
    public String password;

    public UserData(String uid, String token, String type, String username, String password) {
        this.uid = uid;
        this.token = token;
        this.type = type;
        this.username = username;
        this.password = password;
    }
}

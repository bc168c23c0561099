/*
 * Keeps the accounts saved on this device as username and password rows in tq_user.db, behind a
 * lazily created singleton for the whole process. Saving inserts a row, so a newer save gets a
 * higher _id, and findLastUserName relies on that by sorting on _id descending with a limit of
 * one. Lookups by name query for matching rows and read the first one the query yields. Each query
 * closes its cursor through try-with-resources.
 */
package com.game.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * The accounts logged in on this device, newest last, in DBHelper's userlogin table.
 */
public class UserLoginInfodao {
    private static UserLoginInfodao instance;
    private final DBHelper helper;

    private UserLoginInfodao(Context context) {
        // DBHelper gets the application context rather than the caller's, and opens tq_user.db at
        // version 1.
        helper = new DBHelper(context.getApplicationContext(), "tq_user.db", null, 1);
    }

    public static synchronized UserLoginInfodao getInstance(Context context) {
        if (instance == null) {
            instance = new UserLoginInfodao(context);
        }
        return instance;
    }

    public boolean findUserLoginInfoByName(String username) {
        try (Cursor cursor = helper.getReadableDatabase().query("userlogin", new String[]{"_id"},
                "username = ?", new String[]{username}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    /**
     * The name is not checked first, so saving the same name twice leaves two rows; callers can
     * test findUserLoginInfoByName or call deleteUserLoginByName before saving.
     */
    public void saveUserLoginInfo(String username, String password) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        helper.getWritableDatabase().insert("userlogin", null, values);
    }

    public void deleteUserLoginByName(String username) {
        helper.getWritableDatabase().delete("userlogin", "username = ?", new String[]{username});
    }

    /**
     * The account saved last, or null.
     */
    public String findLastUserName() {
        try (Cursor cursor = helper.getReadableDatabase().query("userlogin", new String[]{"username"},
                null, null, null, null, "_id DESC", "1")) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public String findPasswordByName(String username) {
        try (Cursor cursor = helper.getReadableDatabase().query("userlogin", new String[]{"password"},
                "username = ?", new String[]{username}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}

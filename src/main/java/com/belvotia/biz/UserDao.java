/*
 * Stores saved accounts in one SQLite table keyed by username and converts between User objects
 * and rows. Each public method opens the database, does a single operation and closes it again, so
 * no connection stays open between calls. Reads return rows ordered by last_time, newest first.
 */
package com.belvotia.biz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvotia.bean.User;

import java.util.ArrayList;

/**
 * 本机保存的账号
 */
public class UserDao extends SQLiteOpenHelper {
	private static final String TABLE = "users";

	public UserDao(Context context) {
		// Raising this version runs onUpgrade, which leaves the existing table unchanged.
		super(context, "ledi_users.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// username is the primary key, so the table holds one row per username, while uid values
		// may repeat.
		db.execSQL("CREATE TABLE " + TABLE + " (uid TEXT, username TEXT PRIMARY KEY, password TEXT, nickname TEXT,"
				+ " login_type INTEGER, is_quick INTEGER, state INTEGER, last_time INTEGER, sort INTEGER, mobile TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert(User user) {
		SQLiteDatabase db = getWritableDatabase();
		// With CONFLICT_REPLACE, saving a username that already exists deletes the old row and
		// writes the new one in full. This makes insert work as save-or-overwrite.
		db.insertWithOnConflict(TABLE, null, values(user), SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	public void update(User user) {
		SQLiteDatabase db = getWritableDatabase();
		// Matches by username only. If no saved account has that name, nothing changes and no row
		// is created.
		db.update(TABLE, values(user), "username = ?", new String[] { user.getUsername() });
		db.close();
	}

	/**
	 * The primary key allows at most one match, so this returns that row or null.
	 */
	public User find(String userName) {
		ArrayList<User> users = query("username = ?", new String[] { userName });
		return users.isEmpty() ? null : users.get(0);
	}

	public ArrayList<User> findAll() {
		return query(null, null);
	}

	private ArrayList<User> query(String where, String[] args) {
		ArrayList<User> users = new ArrayList<User>();
		SQLiteDatabase db = getReadableDatabase();
		// Rows come back newest first, so index 0 of findAll is the account with the highest
		// last_time.
		Cursor c = db.query(TABLE, null, where, args, null, null, "last_time DESC");
		while (c.moveToNext()) {
			// Columns are looked up by name, so the column order in CREATE TABLE does not matter
			// here.
			users.add(new User(c.getString(c.getColumnIndex("uid")), c.getString(c.getColumnIndex("username")),
					c.getString(c.getColumnIndex("password")), c.getString(c.getColumnIndex("nickname")),
					c.getInt(c.getColumnIndex("login_type")), c.getInt(c.getColumnIndex("is_quick")),
					c.getInt(c.getColumnIndex("state")), c.getString(c.getColumnIndex("last_time")),
					c.getInt(c.getColumnIndex("sort")), c.getString(c.getColumnIndex("mobile"))));
		}
		c.close();
		db.close();
		return users;
	}

	/**
	 * Puts all ten columns in, so update rewrites every field of the row, uid included.
	 */
	private ContentValues values(User user) {
		ContentValues v = new ContentValues();
		v.put("uid", user.getUid());
		v.put("username", user.getUsername());
		v.put("password", user.getPassword());
		v.put("nickname", user.getNickname());
		v.put("login_type", user.getLoginType());
		v.put("is_quick", user.getIsQuick());
		v.put("state", user.getState());
		v.put("last_time", user.getLastTime());
		v.put("sort", user.getSort());
		v.put("mobile", user.getMobile());
		return v;
	}
}

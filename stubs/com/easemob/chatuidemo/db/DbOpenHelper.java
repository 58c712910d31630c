package com.easemob.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tellelin.sns.Global;

/**
 * Stand-in for the chat UI library's database (com.easemob.chatuidemo), which no registry serves:
 * the contacts, the new-friend invitations, the extra messages, the blacklist and the friend
 * requests sent, in the app's own SQLite database.
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	private static DbOpenHelper instance;
	private Context context;

	private DbOpenHelper(Context context) {
		super(context, "easemob.db", null, 1);
	}

	/** The database of the running app. */
	static synchronized SQLiteDatabase db() {
		if (instance == null || instance.context != Global.getInstance()) {
			if (instance != null) {
				instance.close();
			}
			instance = new DbOpenHelper(Global.getInstance());
			instance.context = Global.getInstance();
		}
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE contacts (username TEXT PRIMARY KEY, nick TEXT)");
		db.execSQL("CREATE TABLE invitations (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, reason TEXT, time INTEGER)");
		db.execSQL("CREATE TABLE extra_messages (id INTEGER PRIMARY KEY AUTOINCREMENT, msgid TEXT, content TEXT, time INTEGER)");
		db.execSQL("CREATE TABLE blacklist (username TEXT PRIMARY KEY)");
		db.execSQL("CREATE TABLE requests (username TEXT PRIMARY KEY, reason TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chatuidemo.domain.EasemobUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the chat UI library's contact store (com.easemob.chatuidemo), which no registry
 * serves: the contacts, in the app's database.
 */
public class UserDao {
	private static final UserDao INSTANCE = new UserDao();

	public static UserDao getInstance() {
		return INSTANCE;
	}

	/** The app's chat database, for the chat SDK stand-ins. */
	public static SQLiteDatabase database() {
		return DbOpenHelper.db();
	}

	public Map<String, EasemobUser> getContactList() {
		Map<String, EasemobUser> users = new HashMap<String, EasemobUser>();
		Cursor c = database().rawQuery("SELECT username, nick FROM contacts", null);
		while (c.moveToNext()) {
			users.put(c.getString(0), new EasemobUser(c.getString(0), c.getString(1)));
		}
		c.close();
		return users;
	}

	/** Keeps a contact, as the chat SDK's contact sync does. */
	public void saveContact(EasemobUser user) {
		ContentValues v = new ContentValues();
		v.put("username", user.getUsername());
		v.put("nick", user.getNick());
		database().insertWithOnConflict("contacts", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteContact(String username) {
		database().delete("contacts", "username = ?", new String[] { username });
	}
}

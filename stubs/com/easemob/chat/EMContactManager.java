package com.easemob.chat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chatuidemo.db.UserDao;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chat SDK's contact manager (com.easemob), which no registry serves; the chat
 * service is not rebuilt. It keeps the blacklist and the friend requests sent in the app's
 * database.
 */
public class EMContactManager {
	private static final EMContactManager INSTANCE = new EMContactManager();

	public static EMContactManager getInstance() {
		return INSTANCE;
	}

	private static SQLiteDatabase db() {
		return UserDao.database();
	}

	/** Puts the user on the blacklist; both is whether they also stop seeing us. */
	public void addUserToBlackList(String username, boolean both) throws EaseMobException {
		ContentValues v = new ContentValues();
		v.put("username", username);
		if (db().insertWithOnConflict("blacklist", null, v, SQLiteDatabase.CONFLICT_IGNORE) == -1) {
			throw new EaseMobException(username + " is on the blacklist already");
		}
	}

	public List<String> getBlackListUsernames() {
		return column("SELECT username FROM blacklist");
	}

	/** Sends a friend request; a user on the blacklist or a contact already can't be asked. */
	public void addContact(String username, String reason) throws EaseMobException {
		if (getBlackListUsernames().contains(username) || UserDao.getInstance().getContactList().containsKey(username)) {
			throw new EaseMobException(username + " can't be asked");
		}
		ContentValues v = new ContentValues();
		v.put("username", username);
		v.put("reason", reason);
		db().insertWithOnConflict("requests", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The users that were sent a friend request. */
	public List<String> getSentRequests() {
		return column("SELECT username FROM requests");
	}

	private static List<String> column(String sql) {
		List<String> out = new ArrayList<String>();
		Cursor c = db().rawQuery(sql, null);
		while (c.moveToNext()) {
			out.add(c.getString(0));
		}
		c.close();
		return out;
	}
}

package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.easemob.chatuidemo.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chat UI library's invitation store (com.easemob.chatuidemo), which no
 * registry serves: the new-friend invitations, in the app's database.
 */
public class InviteMessgeDao {
	private static final InviteMessgeDao INSTANCE = new InviteMessgeDao();

	public static InviteMessgeDao getInstance() {
		return INSTANCE;
	}

	/** Keeps an invitation, as the chat SDK does when one arrives. */
	public void saveMessage(InviteMessage msg) {
		ContentValues v = new ContentValues();
		v.put("username", msg.getFrom());
		v.put("reason", msg.getReason());
		v.put("time", msg.getTime());
		UserDao.database().insert("invitations", null, v);
	}

	/** The invitations, newest first. */
	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> list = new ArrayList<InviteMessage>();
		Cursor c = UserDao.database().rawQuery("SELECT username, reason, time FROM invitations ORDER BY time DESC", null);
		while (c.moveToNext()) {
			list.add(new InviteMessage(c.getString(0), c.getString(1), c.getLong(2)));
		}
		c.close();
		return list;
	}

	/** Forgets the invitations from a user. */
	public void deleteMessage(String from) {
		UserDao.database().delete("invitations", "username = ?", new String[] { from });
	}
}

package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.easemob.chatuidemo.domain.ExtraMsg;

import java.util.LinkedList;

/**
 * Stand-in for the chat UI library's message store (com.easemob.chatuidemo), which no registry
 * serves: the extra messages, in the app's database.
 */
public class ExtraMsgDao {
	private static final ExtraMsgDao INSTANCE = new ExtraMsgDao();

	public static ExtraMsgDao getInstance() {
		return INSTANCE;
	}

	/** Keeps a message, as the chat SDK does when one arrives. */
	public void saveMessage(ExtraMsg msg) {
		ContentValues v = new ContentValues();
		v.put("msgid", msg.getMsgid());
		v.put("content", msg.getContent());
		v.put("time", msg.getTime());
		UserDao.database().insert("extra_messages", null, v);
	}

	/** limit messages of msgId from offset, newest first. */
	public LinkedList<ExtraMsg> getMessagesList(String msgId, String offset, String limit) {
		LinkedList<ExtraMsg> list = new LinkedList<ExtraMsg>();
		Cursor c = UserDao.database().rawQuery(
				"SELECT msgid, content, time FROM extra_messages WHERE msgid = ? ORDER BY time DESC, id DESC LIMIT ? OFFSET ?",
				new String[] { msgId, limit, offset });
		while (c.moveToNext()) {
			list.add(new ExtraMsg(c.getString(0), c.getString(1), c.getLong(2)));
		}
		c.close();
		return list;
	}

	public void deleteAllMessage() {
		UserDao.database().delete("extra_messages", null, null);
	}
}

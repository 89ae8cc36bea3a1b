/*
 * Single SQLite helper for received push messages. save inserts a row marked unread and markRead
 * flags rows by info_id. The list methods read rows back newest first through select, which orders
 * by the autoincrement _id. Every public method is synchronized on the one instance. A version
 * change drops the table along with the stored messages.
 */
package com.app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.quote.protocol.InfoItem;
import com.quarinex.settings.TradeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the pushed messages (database TradeConfig.dbFileName): what the push service
 * and the quote session receive while the message centre is not open, read back by the message
 * centre and the notification.
 */
public class InfoDatabase extends SQLiteOpenHelper {
	private static final int VERSION = 1;
	static final String TABLE = "push_info";
	/** Columns a caller may select by (query). */
	private static final String[] COLUMNS = { "info_id", "info_type", "title", "content", "create_time", "push_type",
			"readed" };

	private static InfoDatabase instance;

	private InfoDatabase(Context context) {
		super(context, TradeConfig.dbFileName, null, VERSION);
	}

	public static synchronized InfoDatabase getInstance(Context context) {
		if (instance == null) {
			// Uses the application context when there is one, otherwise the given context.
			instance = new InfoDatabase(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id gives insertion order for the newest-first reads; readed starts at 0 (unread).
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, info_id INTEGER, "
				+ "info_type INTEGER, title TEXT, content TEXT, create_time TEXT, push_type TEXT, readed INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change removes every stored message and recreates an empty table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/** Stores a message (kind goes to info_type: 1 alert, 2 information). */
	public synchronized long save(InfoItem item) {
		if (item == null) {
			// -1 is also what SQLiteDatabase.insert returns on failure, so callers test a single
			// value.
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("info_id", item.id);
		values.put("info_type", item.kind);
		values.put("title", item.title);
		values.put("content", item.content);
		values.put("create_time", item.createTime);
		// The fields cross over: item.kind goes into info_type and item.infoType into push_type.
		values.put("push_type", item.infoType);
		values.put("readed", 0);
		// Returns the new row's _id.
		return getWritableDatabase().insert(TABLE, null, values);
	}

	/** Messages not yet read, newest first. */
	public synchronized List<InfoItem> getUnreadList() {
		return select("readed = ?", new String[] { "0" }, null);
	}

	/** All messages, newest first (the newest is element 0). */
	public synchronized List<InfoItem> getLatestList() {
		return select(null, null, null);
	}

	/** Messages whose column (one of the table's columns) equals value, newest first. */
	public synchronized List<InfoItem> query(String column, int value) {
		// The column name is spliced into the SQL, so it has to be one of COLUMNS; an unknown name
		// gives an empty list without touching the database.
		boolean known = false;
		for (int i = 0; i < COLUMNS.length; i++) {
			known |= COLUMNS[i].equals(column);
		}
		if (!known) {
			return new ArrayList<InfoItem>();
		}
		// value is bound as text, e.g. query("info_type", 1) binds "1".
		return select(column + " = ?", new String[] { String.valueOf(value) }, null);
	}

	/** Marks a message as read. */
	public synchronized void markRead(int infoId) {
		ContentValues values = new ContentValues();
		values.put("readed", 1);
		// Every row with this info_id is marked, since info_id is not unique in the table.
		getWritableDatabase().update(TABLE, values, "info_id = ?", new String[] { String.valueOf(infoId) });
	}

	/** Deletes all messages. */
	public synchronized void clear() {
		getWritableDatabase().delete(TABLE, null, null);
	}

	private List<InfoItem> select(String where, String[] args, String limit) {
		List<InfoItem> list = new ArrayList<InfoItem>();
		// The indexes 0..5 read below follow this column list, so the two must change together.
		Cursor c = getReadableDatabase().query(TABLE,
				new String[] { "info_type", "info_id", "title", "content", "create_time", "push_type" }, where, args, null,
				null, "_id DESC", limit);
		try {
			while (c.moveToNext()) {
				list.add(new InfoItem(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4),
						c.getString(5)));
			}
		} finally {
			// Closed in finally, so a failing read does not leave the cursor open.
			c.close();
		}
		return list;
	}
}

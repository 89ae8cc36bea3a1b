/*
 * Single SQLite set of message ids. add stores an id as text and skips a duplicate through
 * CONFLICT_IGNORE, while has looks an id up by its text form. Both methods are synchronized on the
 * one instance.
 */
package com.app.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quarinex.settings.TradeConfig;

/**
 * Ids of the pushed messages already received (database TradeConfig.dbIdFileName), so a message
 * the push server sends again is shown only once.
 */
public class InfoCache extends SQLiteOpenHelper {
	private static final String TABLE = "push_id";
	private static InfoCache instance;

	private InfoCache(Context context) {
		super(context, TradeConfig.dbIdFileName, null, 1);
	}

	public static synchronized InfoCache getInstance(Context context) {
		if (instance == null) {
			instance = new InfoCache(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is the primary key, so inserting the same id again is a conflict.
		db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change forgets every received id.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/** Whether the message id was received before. */
	public synchronized boolean has(String id) {
		// Compared as text, so callers must pass the form add stores: "42" matches add(42), "042"
		// does not.
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "id" }, "id = ?", new String[] { id }, null, null,
				null);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/** Records a received message id. */
	public synchronized void add(int id) {
		ContentValues values = new ContentValues();
		values.put("id", String.valueOf(id));
		// Adding an id already present is skipped instead of throwing.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}
}

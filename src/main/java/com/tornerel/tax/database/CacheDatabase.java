/*
 * Writes and deletes rows in two SQLite tables reached through two helpers. The constructor sets
 * neither the helpers nor the table names, so they must be assigned before any method runs.
 * insertValue and deleteItems work on the primary table. insertTimestamped adds a row to the
 * secondary table with a value, the current time and a request id.
 */
package com.tornerel.tax.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.tornerel.tax.Strings;
import com.tornerel.tax.data.db.EventDatabase;

import java.util.List;

public class CacheDatabase {
	public PrimaryDatabaseHelper primaryHelper;
	public SecondaryDatabaseHelper secondaryHelper;

	public String primaryTable;
	public String secondaryTable;

	public CacheDatabase() {
		Strings.decode(new byte[]{}, new byte[]{});
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails.
	 */
	public long insertValue(String value) {
		SQLiteDatabase db = primaryHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(Strings.decoder.decode(new byte[]{}, new byte[]{3, 106}), value);
		return db.insert(primaryTable, null, cv);
	}

	public int deleteItems(List<EventDatabase.EventRecord> records) {
		SQLiteDatabase db = primaryHelper.getWritableDatabase();
		final int size = records.size();
		// An empty list returns 0 before any where clause is built.
		if (size == 0) {
			return 0;
		}
		StringBuilder buff = new StringBuilder()
			.append(Strings.decoder.decode(new byte[]{}, new byte[]{}));
		// One piece is appended for the first record and one more for each further record, so the
		// clause matches the size of whereArgs built below.
		StringBuilder placeholder
			= new StringBuilder(size * 2 - 1)
				.append(Strings.decoder.decode(new byte[]{-85}, new byte[]{}));
		for (int index = 1; index < size; index++) {
			placeholder.append(Strings.decoder.decode(new byte[]{-5, 115}, new byte[]{-41, 76}));
		}
		String whereClause = buff.append(placeholder.toString())
			.append(Strings.decoder.decode(new byte[]{-119}, new byte[]{-96, -12})).toString();
		String[] whereArgs = new String[size];
		for (int index = 0; index < size; index++) {
			// Each record's id becomes one bound argument, in list order.
			whereArgs[index] = String.valueOf(records.get(index).id);
		}
		return db.delete(primaryTable, whereClause, whereArgs);
	}

	public long insertTimestamped(String value, String requestId) {
		SQLiteDatabase db = secondaryHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(Strings.decoder.decode(new byte[]{}, new byte[]{}), value);
		// The timestamp is the wall-clock time of insertion, in milliseconds.
		cv.put(Strings.decoder.decode(new byte[]{}, new byte[]{}),
			System.currentTimeMillis());
		cv.put(Strings.decoder.decode(new byte[]{}, new byte[]{}), requestId);
		return db.insert(secondaryTable, null, cv);
	}
}

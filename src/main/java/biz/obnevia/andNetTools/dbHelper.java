/*
 * Keeps a list of unique autocomplete strings in its own SQLite file, separate from DbAdapter's
 * database. Callers must call openDB() before inserting, clearing or reading, because only
 * openDB() sets the shared sqliteDBInstance. getAllEntries turns the single column into a String
 * array, and closeDB() releases the handle.
 */
package biz.obnevia.andNetTools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class dbHelper extends SQLiteOpenHelper {

	private static final int DB_VERSION_NUMBER = 1;

	/**
	 * Separate file name, so this data does not share storage with DbAdapter's "data" database.
	 */
	private static final String DB_NAME = "nettools.db";
	private static final String DB_TABLE_NAME = "autocomplete";
	private static final String DB_COLUMN_1_NAME = "entry_name";

	private SQLiteDatabase sqliteDBInstance = null;

	/**
	 * entry_name is unique and not null, so a duplicate or null insert is rejected by SQLite.
	 */
	private static final String DB_CREATE_SCRIPT = "create table "
		+ DB_TABLE_NAME + " ("
		+ BaseColumns._ID + " integer primary key autoincrement, "
		+ DB_COLUMN_1_NAME + " text unique not null"
		+ ");)";

	public dbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION_NUMBER);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite
	 * .SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase sqliteDBInstance) {
		sqliteDBInstance.execSQL(DB_CREATE_SCRIPT);

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite
	 * .SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//dont use yet
	}

	/**
	 * Opens the database only while the field is still null; later calls reuse the same handle.
	 */
	public void openDB() throws SQLException {
		if (sqliteDBInstance == null) {
			sqliteDBInstance = getWritableDatabase();
		}
	}

	public void closeDB() {
		if (sqliteDBInstance != null && sqliteDBInstance.isOpen()) {
			sqliteDBInstance.close();
		}
	}

	public long insertEntry(String entryName) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(DB_COLUMN_1_NAME, entryName);
		// Returns the new row id, or -1 when the insert fails, for example on a duplicate entry.
		return sqliteDBInstance.insert(DB_TABLE_NAME, null, contentValues);
	}

	public void removeAllEntries() {
		sqliteDBInstance.delete(DB_TABLE_NAME, null, null);
	}

	public String[] getAllEntries() {
		Cursor cursor = sqliteDBInstance.query(DB_TABLE_NAME, new String[] { DB_COLUMN_1_NAME }, null, null, null, null, null);

		String[] resultStringArray;
		// The array is sized from getCount() and filled with moveToNext from before the first row,
		// so there is exactly one slot for each row.
		if (cursor.getCount() > 0) {
			resultStringArray = new String[cursor.getCount()];
			int i = 0;
			while (cursor.moveToNext()) {
				resultStringArray[i] = cursor.getString(cursor.getColumnIndex(DB_COLUMN_1_NAME));
				i++;
			}
			cursor.close();
			return resultStringArray;
		}
		else {
			// An empty table gives a zero-length array, never null.
			resultStringArray = new String[] {};
		}
		cursor.close();
		return resultStringArray;
	}
}

/*
 * Stores timestamped log entries in one SQLite table and lets callers add, list, fetch by row id,
 * or delete them. The helper creates the table the first time the database is opened. Callers must
 * call openDB before any record method, because every method goes through the cached
 * sqliteDBInstance handle, and call closeDB when they are finished.
 */
package biz.obnevia.andNetTools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class dblogs extends SQLiteOpenHelper {
	
	private static final String DB_NAME = "nettoolslogs.db";
	private static final int DB_VERSION_NUMBER = 1;
	
	private static final String LOGDATABASE_CREATE="CREATE TABLE IF NOT EXISTS logs ( " +
			"_id integer primary key autoincrement, " +
			"date text, logname text, logresults text );";
	
	/**
	 * Stays null until openDB runs, and every insert, delete and query uses it.
	 */
	private SQLiteDatabase sqliteDBInstance = null;
	
	public static final String TABLE_LOGS = "logs"; 
	public static final String KEY_ROWID = "_id"; 
	public static final String KEY_DATE = "date"; 
	public static final String KEY_DETAILS = "logresults"; 
	public static final String KEY_LOGNAME = "logname"; 
	
	public dblogs(Context context) {
		super(context, DB_NAME, null, DB_VERSION_NUMBER);
	}
	
	@Override
	public void onCreate(SQLiteDatabase sqliteDBInstance) {
		sqliteDBInstance.execSQL(LOGDATABASE_CREATE);

	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Opens the database only once; later calls reuse the cached handle instead of asking the
	 * helper again.
	 */
	public void openDB() throws SQLException {
		if(sqliteDBInstance==null){
			sqliteDBInstance=getWritableDatabase();
		}
	}
	
	public void closeDB() {
		if(sqliteDBInstance!=null && sqliteDBInstance.isOpen()){
			sqliteDBInstance.close();
		}
	}

	public long createLogRecord(String date, String details, String name) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_DATE, date);
		initialValues.put(KEY_DETAILS, details);
		initialValues.put(KEY_LOGNAME, name);
		// Returns the new _id, or -1 if SQLite rejects the insert.
		return sqliteDBInstance.insert(TABLE_LOGS, null, initialValues);
	}

	public boolean removeAllEntries() {
		// A null where clause removes every row, so an already empty table yields false.
		return sqliteDBInstance.delete(TABLE_LOGS, null, null) > 0;
	}

	public boolean deleteLog(long rowID) {
		return sqliteDBInstance.delete(TABLE_LOGS, KEY_ROWID + "=" + rowID, null) > 0;
	}

	public Cursor getAllLogs() throws SQLException {
		Cursor mCursor = sqliteDBInstance.query(TABLE_LOGS, new String[] {
				KEY_ROWID, KEY_DATE, KEY_DETAILS, KEY_LOGNAME }, null, null, null,
				null, null);
		return mCursor;
	}

	public Cursor getLogDetails(long rowId) throws SQLException {
		
		Cursor mCursor = sqliteDBInstance.query(true, TABLE_LOGS, 
				new String[] { KEY_ROWID, KEY_DATE, KEY_DETAILS, KEY_LOGNAME }, KEY_ROWID + "="
				+ rowId, null, null, null, null, null);
		
		// Moves to the only matching row so callers can read columns at once; with no match the
		// cursor is empty and reading from it fails.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
}

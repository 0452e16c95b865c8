/*
 * Stores wake-on-LAN machines and machine groups in a local SQLite database called "data", with
 * one table for each. A caller builds the adapter with a Context and must call open() before any
 * other method, because open() is what sets the shared mDb handle. All inserts, deletes, queries
 * and the update run on that one writable database. close() releases it through the helper.
 * Queries return live Cursors that the caller must close.
 */
package biz.obnevia.andNetTools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbAdapter {
	
	/**
	 * Row key column shared by both tables; Android cursor adapters expect this exact "_id" name.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_HOSTNAME ="hostname";
	public static final String KEY_FQDNIP ="fqdn";
	public static final String KEY_MACADDRESS ="mac";
	public static final String KEY_GROUP = "groupid";
	public static final String KEY_PORTDESC = "portdescription";
	public static final String KEY_PORTNO = "portnumber";
	public static final String KEY_GROUPDESC = "groupdescription";

	private static final String TAG = "DbAdapter";
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	public static final String TABLE_GROUP = "wakegroups";
	public static final String TABLE_WOL = "wakeonlan";
	public static final String TABLE_PORTS = "ports";

	/**
	 * Machine rows refer to their group by the same text groupid column that the groups table
	 * uses, not by a numeric key, so a group link is a plain string match.
	 */
	private static final String DATABASE_CREATE =
		"CREATE TABLE " + TABLE_WOL +" ( " +
		KEY_ROWID + " integer primary key autoincrement, " +
		KEY_HOSTNAME +" text, " +
		KEY_FQDNIP +" text, " +
		KEY_MACADDRESS +" text, " +
		KEY_GROUP +" text );";

	private static final String GROUPDATABASE_CREATE =
		"CREATE TABLE " + TABLE_GROUP + " ( " +
		KEY_ROWID + " integer primary key autoincrement, " +
		KEY_GROUP +" text, " +
		KEY_GROUPDESC +" text );";

	private static final String DATABASE_NAME = "data";
	private static final int DATABASE_VERSION = 1;

	private final Context context;

	/**
	 * Creates both tables the first time the database file is opened and rebuilds them when
	 * DATABASE_VERSION is raised.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs once, when no "data" database exists yet; both tables are created here.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
			db.execSQL(GROUPDATABASE_CREATE);
		}

		/**
		 * Drops both tables and recreates them empty, so every stored row is lost; it only runs
		 * when DATABASE_VERSION is higher than the stored version.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_WOL);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_GROUP);
			onCreate(db);
		}
	}    

	/**
	 * Only keeps the Context; no database work happens until open().
	 */
	public DbAdapter(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Returns this, so a caller can chain new DbAdapter(ctx).open(). Each call makes a new helper
	 * and replaces mDb.
	 */
	public DbAdapter open() throws SQLException {

		mDbHelper = new DatabaseHelper(context);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Goes through the helper, so it closes the database handle that open() fetched.
	 */
	public void close() {
		mDbHelper.close();
	}
	
	/**
	 * Wipes all machines and groups by dropping and recreating both tables, without changing the
	 * schema version.
	 */
	public void emptyDB() {
		mDb.execSQL("DROP TABLE IF EXISTS " + TABLE_WOL);
		mDb.execSQL("DROP TABLE IF EXISTS " + TABLE_GROUP);
		mDb.execSQL(DATABASE_CREATE);
		mDb.execSQL(GROUPDATABASE_CREATE);
	}

	/**
	 * Create a new Wake on lan entry
	 */

	public long createMachineRecord(String hostname, String fqdn, String mac, String group) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_HOSTNAME, hostname);
		initialValues.put(KEY_FQDNIP, fqdn);
		initialValues.put(KEY_MACADDRESS, mac);
		initialValues.put(KEY_GROUP, group);
		// Returns the new row id, or -1 if SQLite rejects the insert.
		return mDb.insert(TABLE_WOL, null, initialValues);
	}
	
	/**
	 * Same pattern as createMachineRecord: returns the new row id, or -1 on failure.
	 */
	public long createGroupRecord(String groupname, String groupdesc) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_GROUP, groupname);
		initialValues.put(KEY_GROUPDESC, groupdesc);
		return mDb.insert(TABLE_GROUP, null, initialValues);
	}

	/**
	 * Delete the machine with the given rowId
	 */
	public boolean deleteMachine(long id) {
		// The id is a long and is joined straight into the WHERE clause. The result is true only
		// when at least one row was removed.
		return mDb.delete(TABLE_WOL, KEY_ROWID + "=" + id, null) > 0;
	}
	
	public boolean deleteGroup(long id) {
		return mDb.delete(TABLE_GROUP, KEY_ROWID + "=" + id, null) > 0;
	}

	/**
	 * Return a Cursor over the list of all machines in the database (ID, Hostname, FQDN/IP, MAC Address, Group)
	 * 
	 * @return Cursor over all machines
	 */
	public Cursor getAllMachines() throws SQLException {
		// No selection and no ordering, so this returns every machine in the order SQLite gives.
		return mDb.query(TABLE_WOL, new String[] {KEY_ROWID,KEY_HOSTNAME, KEY_FQDNIP,
				KEY_MACADDRESS, KEY_GROUP}, null, null,
				null, null, null);
	}
	public Cursor getAllGroups() throws SQLException {
	return mDb.query(TABLE_GROUP, new String[] {KEY_ROWID,KEY_GROUP, KEY_GROUPDESC}, null, null, null, null, null);	
	}

	/**
	 * Return a Cursor positioned at the machine that matches the given rowId
	 * 
	 * @param id id of machine to retrieve
	 * @return Cursor positioned to matching machine, if found
	 * @throws SQLException if machine could not be found/retrieved
	 */
	public Cursor getMachineDetails(long id) throws SQLException {

		// Uses a DISTINCT query filtered on the row key, so the result has at most one row.
		Cursor mCursor =
			mDb.query(true, TABLE_WOL, new String[] {KEY_ROWID,
					KEY_HOSTNAME, KEY_FQDNIP, KEY_MACADDRESS, KEY_GROUP}, KEY_ROWID + "=" + id, null,
					null, null, null, null);
		// Moves to the row so callers can read columns at once. If the id does not exist, the
		// cursor is empty and moveToFirst simply returns false.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Same as getMachineDetails but for the groups table; a missing id gives an empty cursor.
	 */
	public Cursor getGroupDetails(long id) throws SQLException {

		Cursor mCursor =
			mDb.query(true, TABLE_GROUP, new String[] {KEY_ROWID,
					KEY_GROUP, KEY_GROUPDESC}, KEY_ROWID + "=" + id, null,
					null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}


	
	/**
	 * Return a Cursor over the machines in the given group
	 * 
	 * @param group group to retrieve, bound as a selection argument
	 * @return Cursor over the matching machines
	 * @throws SQLException if the machines could not be retrieved
	 */
	public Cursor getAllByGroup(String group) throws SQLException {

		// Matches the group text exactly through a bound argument and sorts by the group column.
		// Because the filter fixes that column, the sort has no visible effect on order between
		// matches.
		Cursor mCursor =
			mDb.query(true, TABLE_WOL, new String[] {KEY_ROWID,
					KEY_HOSTNAME, KEY_FQDNIP, KEY_MACADDRESS, KEY_GROUP}, KEY_GROUP + "=?", new String[] {group},
					null, null, KEY_GROUP, null);
		return mCursor;
	}

	/**
	 * Return a Cursor over the mac addresses that match the given query
	 * 
	 * @param mac mac address to retrieve, bound as a selection argument
	 * @return Cursor over matching mac addresses
	 * @throws SQLException if mac address could not be retrieved
	 */
	public Cursor getAllByMac(String mac) throws SQLException {
		// Returns only the mac column, and DISTINCT means at most one row per matching value. The
		// match is exact, so "00:11:22:33:44:55" and "001122334455" are different values; callers
		// must pass the same form that was stored.
		Cursor mCursor =
			mDb.query(true, TABLE_WOL, new String[] {KEY_MACADDRESS}, KEY_MACADDRESS + "=?", new String[] {mac},
					null, null, null, null);

		return mCursor;
	}


	/**
	 * Update the machine using the details provided. The machine to be updated is
	 * specified using the hostname, and it is altered to use the values passed in
	 * 
	 */
	public boolean updateMachine(String hostname, String fqdn , String mac , String group) {
		ContentValues args = new ContentValues();
		args.put(KEY_HOSTNAME, hostname);
		args.put(KEY_FQDNIP, fqdn);
		args.put(KEY_MACADDRESS, mac);
		args.put(KEY_GROUP, group);
		// Rows are found by hostname, and the new hostname is both written and used as the key. So
		// a call cannot rename a machine, and it updates every row that shares that name. It
		// returns true if any row changed.
		return mDb.update(TABLE_WOL, args, KEY_HOSTNAME + "=?", new String[] {hostname}) > 0;
	}
}

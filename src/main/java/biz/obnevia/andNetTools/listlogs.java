/*
 * Lists saved result logs from dblogs in a cursor-backed list and lets a long press show one log's
 * text in a dialog, delete it, or delete all logs. The database helper is opened in onCreate,
 * shared by every handler and closed in onDestroy. Each change re-runs fillData, which sets a
 * fresh adapter over a new cursor so the list shows the deletion at once.
 */
package biz.obnevia.andNetTools;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;

public class listlogs extends ListActivity {
	private dblogs mDbHelper;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// openDB has to run before fillData, which queries the logs through this helper.
		mDbHelper = new dblogs(this);
		mDbHelper.openDB();
		fillData();
		setContentView(R.layout.list_logs);
		registerForContextMenu(getListView());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.closeDB();
	}

	// Context menu for the logs
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	                                ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.logcontextmenu, menu);
	}

	// context menu is selected
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    // info.id is the row id the cursor adapter reports for the long-pressed row, so it is the
	    // database key of that log rather than its list position.
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    switch (item.getItemId()) {
	        case R.id.showlog:
	        	showlog(info.id);
	            return true;
	        case R.id.deletelog:
	        	mDbHelper.deleteLog(info.id);
	        	fillData();
	            return true;
	        case R.id.deletealllogs:
	        	mDbHelper.removeAllEntries();
	        	fillData();
	            return true;
	        default:
	            return true;
	    }
	}

	// Show the result text of one log
	private void showlog(long id) {
		Cursor c = mDbHelper.getLogDetails(id);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Both strings are read before the cursor is closed below; the dialog keeps only the
		// strings, so closing it before show is fine.
		builder.setTitle(c.getString(c.getColumnIndexOrThrow(dblogs.KEY_LOGNAME)))
		.setMessage(c.getString(c.getColumnIndexOrThrow(dblogs.KEY_DETAILS)))
		.setCancelable(true)
		.setPositiveButton(getString(R.string.btnClose), null);
		c.close();
		builder.create().show();
	}

    private void fillData() {
        Cursor c = mDbHelper.getAllLogs();
        // startManagingCursor ties the cursor to the activity's lifecycle.
        startManagingCursor(c);

        // Columns and views pair by index: the date goes to rowlogdate and the log name to
        // rowloghost.
        String[] from = new String[] { dblogs.KEY_DATE, dblogs.KEY_LOGNAME };
        int[] to = new int[] { R.id.rowlogdate, R.id.rowloghost };

        SimpleCursorAdapter logs = new SimpleCursorAdapter(this, R.layout.logs_row, c, from, to);
        setListAdapter(logs);
    }
}

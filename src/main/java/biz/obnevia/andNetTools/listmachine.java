/*
 * Lists saved machines from DbAdapter and sends a wake-on-LAN request to the one tapped or chosen
 * from the long-press menu, which can also delete it. The adapter opens in onCreate and closes in
 * onDestroy, so every query in between shares that one connection. Sending runs in a background
 * task that shows a blocking progress dialog and then toasts whatever text WakeOnLan reports.
 */
package biz.obnevia.andNetTools;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

public class listmachine extends ListActivity {
	private DbAdapter mDbHelper;
   	ProgressDialog pd;
   	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mDbHelper = new DbAdapter(this);
		// Must be opened before fillData, which queries straight away.
		mDbHelper.open();
		fillData();
		setContentView(R.layout.list_machines);
		registerForContextMenu(getListView());
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}
	
	private void sendviamenu(long id) {
		// Obtain the Machine from the DB and prep Wake on Lan
    	Cursor c = mDbHelper.getMachineDetails(id);
		String[] wakedetails = { 
				c.getString(c.getColumnIndexOrThrow("fqdn")), 
				c.getString(c.getColumnIndexOrThrow("mac"))};
		c.close();
		
		sendpacket sendpkt = new sendpacket();
		// Order matters: doInBackground reads the host as params[0] and the MAC as params[1].
		sendpkt.execute(wakedetails[0], wakedetails[1]);
	}
	
	//this is the interactivity part (select a machine to wake up)
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		sendviamenu(id);
	}
	
	// Context menu for the interactivity
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	                                ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.wolcontextmenu, menu);
	}
	
	// context menu is selected
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    // info.id is the _id of the long-pressed row, the same id the database calls expect.
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    switch (item.getItemId()) {
	        case R.id.poweron:
	        	sendviamenu(info.id);
	            return true;
	        case R.id.deletemachine:
	            if(mDbHelper.deleteMachine(info.id)){
		        	popup("Machine Removed");
		        	//update list
		        	fillData();	        		
	        	}else{
		        	popup("Error Removing Machine");
	        	}
	            return true;
	        default:
	            // Unknown items are still reported as handled.
	            return true;
	    }
	}
	
	public Cursor updatelist(){
		// update the listView
    	Cursor c = mDbHelper.getAllMachines();
    	return c;
	}
	
    private void fillData() {
        Cursor c = mDbHelper.getAllMachines();
        // Ties the cursor to the activity's lifecycle so it is closed along with the activity.
        startManagingCursor(c);

        String[] from = new String[] { "hostname", "mac" };
        // Paired by position: hostname fills rowhost and mac fills rowmac.
        int[] to = new int[] { R.id.rowhost, R.id.rowmac };
        
        // Now create a simple cursor adapter and set it to display
        SimpleCursorAdapter machines = new SimpleCursorAdapter(this, R.layout.machine_row, c, from, to);
        setListAdapter(machines);
        
    }
	
	public void popup(String msg){
		Context context = getApplicationContext();
		CharSequence text = msg;
		int duration = Toast.LENGTH_SHORT;

		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
	}
	   
	 private class sendpacket extends AsyncTask<String, Integer, String> {
	   
		/**
		 * Runs off the UI thread, so the network send does not block the list.
		 */
		protected String doInBackground(String...params) {
			String host = params[0];
			String mac = params[1];
	        WakeOnLan WOL = new WakeOnLan();
	        WOL.wakeup(host,mac);
	        String result = WOL.getoutput();
	        
            return result;
        }
        protected void onPreExecute(){
        	// Indeterminate and not cancellable, so the user waits until onPostExecute dismisses
        	// it.
        	pd = ProgressDialog.show( listmachine.this, "Working..", "Sending", true, false);
        }
        protected void onPostExecute(String result){
        	pd.dismiss();
        	popup(result);
        }
	 }
}

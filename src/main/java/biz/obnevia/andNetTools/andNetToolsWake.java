/*
 * Screen that sends a wake-on-LAN packet, either to the Wi-Fi subnet's broadcast address or to a
 * host the user types in, and then offers to save the machine. A wake-button press opens the
 * database, records the target host and MAC in fields, and starts the sendpacket task off the UI
 * thread. When the task finishes, it dismisses the progress dialog and shows the result text. On a
 * success message it looks up the normalised MAC and, if none is stored, opens a dialog that saves
 * a machine row and closes the database.
 */
package biz.obnevia.andNetTools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class andNetToolsWake extends Activity implements View.OnClickListener {

	/**
	 * Opened again on every wake-button press and closed by the save dialog's Save button, so it
	 * is only usable between those two events.
	 */
	private DbAdapter mDbHelper;
	/**
	 * Host or broadcast address of the last packet sent; saveHost stores it as the machine's fqdn
	 * column.
	 */
	String hosttoSave;
	/**
	 * Raw MAC text from the last wake press; onPostExecute normalises it before looking it up.
	 */
	String mactoSave;
	/**
	 * Set in onPreExecute and dismissed in onPostExecute of the same task.
	 */
	ProgressDialog pd;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wake);		

		View wakeup = findViewById(R.id.wakebutton);
		wakeup.setOnClickListener(this);


		// The checkbox switches between broadcast and directed sending; onClick handles both it
		// and the wake button.
		View isBroadcast = findViewById(R.id.CheckBox01);
		isBroadcast.setOnClickListener(this);

	} 


	public void setHosttoSave(String host){
		hosttoSave = host;
	}
	public String getHosttoSave(){
		return hosttoSave;
	}

	public void setMactoSave(String mac){
		mactoSave = mac;
	}
	public String getMactoSave(){
		return mactoSave;
	}

	private InetAddress getBroadcastAddress() {

		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wifi.getDhcpInfo();
		// handle null somehow
		int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		// The lowest byte of the int goes into quads[0], so the int's low byte is treated as the
		// first octet of the address.
		byte[] quads = new byte[4];
		for (int k = 0; k < 4; k++)
			quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
		InetAddress address = null;
		// getByAddress only checks the array length. If it throws, the method returns null.
		try {
			address = InetAddress.getByAddress(quads);
		} catch (UnknownHostException ex) {
		}
		return address;
	}

	public String getBroadcast(){
		return getBroadcastAddress().toString().substring(1);
	}

	/**
	 * Shows msg as a short toast using the application context.
	 */
	public void popup(String msg) {
		Context context = getApplicationContext();
		CharSequence text = msg;
		int duration = Toast.LENGTH_SHORT;

		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
	} 

	@Override
	public void onClick(View v) {
		// Looked up on every click because both cases need its checked state.
		CheckBox broadcast = (CheckBox) findViewById(R.id.CheckBox01);
		switch (v.getId()) {
		case R.id.CheckBox01: 
			View macLabel = findViewById(R.id.iplabel);
			View macEditText = findViewById(R.id.hosteditwake);

			// Checked means broadcast mode, so the views with ids iplabel and hosteditwake are
			// hidden; unchecking shows them again.
			if(broadcast.isChecked()){
				macLabel.setVisibility(View.GONE);
				macEditText.setVisibility(View.GONE);
				}
			if(!broadcast.isChecked()){
				macLabel.setVisibility(View.VISIBLE);
				macEditText.setVisibility(View.VISIBLE);	
			}
			break;

		case R.id.wakebutton: 
			// Closes any earlier adapter before opening a new one, so onPostExecute and saveHost
			// always use the one opened for this press.
			if (mDbHelper != null) mDbHelper.close();
			mDbHelper = new DbAdapter(this);
			mDbHelper.open();

			EditText wakemac = (EditText)findViewById(R.id.macedit);
			String mac = wakemac.getText().toString();
			setMactoSave(mac);

			EditText wakehost = (EditText)findViewById(R.id.hosteditwake);
			String host = wakehost.getText().toString();

			// In broadcast mode the typed host is ignored, and the computed broadcast address is
			// both saved and sent to.
			if (broadcast.isChecked()){
				setHosttoSave(getBroadcast());
				sendpacket sendPacket = new sendpacket();
				sendPacket.execute(getBroadcast(), mac); 
			}
			if (!broadcast.isChecked()){
				// An empty host stops a directed send with a toast; no task starts and hosttoSave
				// keeps its old value.
				if (host.equalsIgnoreCase("")){ 
					popup("You must enter an address for a directed packet");
				}
				else {setHosttoSave(host);
				sendpacket sendPacket = new sendpacket();
				sendPacket.execute(host, mac);
				}
			}

			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	} 

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.wolmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.viewmachines:
			Intent startNewActivity = new Intent(this,listmachine.class);
			startActivity(startNewActivity);
			return true;
		default:
			return false;
		}		
	}


	/**
	 * Reads the MAC field again when called, asks for a name, and on Save stores name, hosttoSave
	 * and the normalised MAC in group "default".
	 */
	public void saveHost(){
		EditText wakemac = (EditText)findViewById(R.id.macedit);
		final String mac = wakemac.getText().toString();

		final EditText input = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.strSaveWOL))
		.setMessage(getString(R.string.StrSaveMessage))
		.setView(input)
		.setCancelable(true)
		.setNegativeButton(getString(R.string.btnCancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.setPositiveButton(getString(R.string.btnSave), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Closes the database right after the insert, so this adapter cannot serve another
				// query until the next wake press opens a new one.
				mDbHelper.createMachineRecord(input.getText().toString(), getHosttoSave(), formatMac(mac), "default");
				mDbHelper.close();
				dialog.cancel();
			}
		});

		AlertDialog alertSave = builder.create();
		alertSave.show();
	}

	/**
	 * Strips ':', '-' and '.' separators, e.g. "00:11:22:33:44:55" becomes "001122334455". Text
	 * without separators is returned as is, and text made only of separators becomes an empty
	 * string.
	 */
	private String formatMac(String rawmac){
		String mac;
		if (rawmac.contains(":") || rawmac.contains("-") || rawmac.contains(".")){

			// The regex splits on any single one of the three separator characters; Java drops
			// trailing empty parts.
			String[] splitMac = rawmac.split("(\\:|\\-|\\.)");

			StringBuffer macBuffer = new StringBuffer();
			if (splitMac.length > 0) {
				macBuffer.append(splitMac[0]);
				for (int i = 1; i < splitMac.length; i++) {
					macBuffer.append(splitMac[i]);
				}
				mac = macBuffer.toString();
			}
			else{
				mac = macBuffer.toString();
			}
		}
		else{
			mac = rawmac;
		}
		return mac;
	}

	/**
	 * Takes exactly two string parameters, host then MAC, and returns WakeOnLan's output text for
	 * display.
	 */
	private class sendpacket extends AsyncTask <String, Integer, String>{		

		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread, so the network send does not block the UI.
			String host = params[0];
			String mac = params[1];

			WakeOnLan WOL = new WakeOnLan();
			WOL.wakeup(host, mac);
			String result = WOL.getoutput();

			return result ;
		}

		@Override
		protected void onPreExecute(){
			// Indeterminate and not cancelable, so the user waits until onPostExecute dismisses
			// it.
			pd = ProgressDialog.show(andNetToolsWake.this, "Working..", "Sending", true, false); 
		}

		@Override
		protected void onPostExecute (String result){
			Cursor cursor = null;
			pd.dismiss();
			popup(result);

			// Only this exact result string leads to the save offer; any other text is just shown
			// as a toast.
			if (result.equals("Wake-on-LAN packet sent")){
				try {
					cursor = mDbHelper.getAllByMac(formatMac(getMactoSave()));
				} catch (SQLException e) {	}

				// offer to save the machine only if its MAC is not stored yet
				if (cursor.moveToFirst()){
				}
				else{
					saveHost();
				}
				cursor.close();
			}
		}
	}

}

/*
 * Shows the device's non-loopback interface addresses and runs network checks from seven buttons:
 * ping, address-to-name and name-to-address lookup, HTTP header fetch, web reachability, netstat
 * and a link to a wake-on-LAN screen. Each check button opens a text-input dialog. Its positive
 * button can store the entry, puts the host in strhost and starts one of four AsyncTasks. The
 * tasks share the progress dialog pd, the host strhost and the result pingoutput. pinger also
 * reads sel, so setSelection must run before a pinger is executed. Each task shows its result in a
 * dialog with close and mail buttons; the pinger, header and ping tasks also log the result and
 * add a copy button.
 */
package biz.obnevia.andNetTools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class andNetTools extends Activity implements OnClickListener {

	/**
	 * One progress dialog field is shared by all four tasks; each task's onPreExecute replaces it
	 * and its onPostExecute dismisses whatever it holds at that time.
	 */
	ProgressDialog pd;
	/**
	 * Host of the current check. The dialog listeners set it before a task starts, and it is read
	 * by the progress text, the status strings and savelog; pinger and getHTTPHeader set it back
	 * to null after showing their result.
	 */
	String strhost;
	SharedPreferences settings;
	/**
	 * Latest result text from any task; the result dialog, mail and copy buttons call
	 * getpingoutput when clicked, so they use the value current at click time.
	 */
	private String pingoutput;
	/**
	 * Read by pinger.doInBackground on the worker thread, so it must be set before that task is
	 * executed.
	 */
	private selection sel;
	private dblogs mDbHelper;

	
	public void setpingoutput(String result) {
		pingoutput = result;
	}

	public String getpingoutput() {
		return pingoutput;
	}

	// Record the button which was pressed so the pinger task knows
	// which check to run
	public enum selection {
		/**
		 * pinger's switch handles only IP2DNS, DNS2IP and WEBCHECK; for any other value its status
		 * stays null.
		 */
		IP2DNS, DNS2IP, HTTPHEADER, WEBCHECK, CUSTOMPORT
	}

	public void setSelection(selection s) {
		sel = s;
	}

	public selection getSelection() {
		return sel;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the two helpers below call findViewById.
		setContentView(R.layout.main2);

		setAdaptorText();
		setButtonClickListeners();

	}

	/**
	 * 
	 * Extracts the adaptor info from the device and passes these to textview
	 * 
	 */

	private void setAdaptorText() {

		TextView ipconfig = (TextView) findViewById(R.id.ipconfig);
		try {
			// getIPText throws SocketException when the interfaces can't be listed; the text is
			// then cleared instead of failing onCreate.
			ipconfig.setText(getIPText());
		} catch (SocketException e) {
			ipconfig.setText(null);
		}

	}

	/**
	 * 
	 * Attach a click listener to the buttons on screen
	 * 
	 */

	private void setButtonClickListeners() {
		// All seven buttons share this activity as listener; onClick tells them apart by view id.
		View btnPing = findViewById(R.id.btnPing);
		btnPing.setOnClickListener(this);

		View btnIP2DNS = findViewById(R.id.btnIP2DNS);
		btnIP2DNS.setOnClickListener(this);

		View btnDNS2IP = findViewById(R.id.btnDNS2IP);
		btnDNS2IP.setOnClickListener(this);

		View btnHttpHeader = findViewById(R.id.btnHttpHeader);
		btnHttpHeader.setOnClickListener(this);

		View btnWebCheck = findViewById(R.id.btnWebCheck);
		btnWebCheck.setOnClickListener(this);
		
		View btnNetStat = findViewById(R.id.btnNetstat);
		btnNetStat.setOnClickListener(this);
		
		View btnWake = findViewById(R.id.btnWakeOnLan);
		btnWake.setOnClickListener(this);
	}

	// ================================================
	// Check for user preference on storing logs
	// ================================================
	
	private boolean isStoreEntry()
	{ 	settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The key comes from a string resource and the default is false, so suggestions and
        // storing stay off until the user turns the preference on.
        boolean entryValue = settings.getBoolean(getString(R.string.prefstoreEntries), false);
		return entryValue;
	}
	
	
	// ================================================
	// Onclick for any button pressed on the form
	// ================================================

	public void onClick(View v) {

		// A fresh input box and entry helper are made on every click; the positive-button
		// listeners below capture both.
		final AutoCompleteTextView input = new AutoCompleteTextView(this);
		final dbHelper entry = new dbHelper(this);
		
		
		if(isStoreEntry())
		{  
			entry.openDB();
			// With storing on, every saved entry becomes an autocomplete suggestion for this
			// dialog.
			String[] pastEntries = entry.getAllEntries();
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(andNetTools.this,  
	                    R.layout.input_item, pastEntries);  

	        // Offer past entries as suggestions from the first typed character
		    input.setThreshold(1);  
	        input.setAdapter(adapter);
		}
		

		// ** Inputbox that is launched by any button press **
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Base dialog shared by every case; the cases below replace the message and add their own
		// positive button, while Ping keeps this default message.
		builder.setTitle(getString(R.string.strDialogueTitle))
				.setMessage(getString(R.string.strDialogueMessage))
				.setView(input)
				.setCancelable(true)
				.setNegativeButton(getString(R.string.btnCancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		// Wake-on-LAN and netstat never show the built dialog; they need no host input.
		switch (v.getId()) {

		// ** Ping Button Pressed **
		case R.id.btnPing:

			// Ping doesn't set a selection because pinghosts doesn't read sel.
			builder.setPositiveButton(getString(R.string.btnPing),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Reduces the text to the first dotted-quad in it, or keeps the whole
							// text if there is none; see getIpFromText.
							String host = getIpFromText(input.getText()
									.toString());

							strhost = host;
							if(isStoreEntry())
							entry.insertEntry(strhost);
							// strhost must be set before execute, since onPreExecute runs inside
							// execute and puts strhost in the progress message.
							new pinghosts().execute(strhost);
							dialog.cancel();
						}
					});
			AlertDialog alertPing = builder.create();
			alertPing.show();
			break;

		// ** IP2DNS Button Pressed **
		case R.id.btnIP2DNS:
			setSelection(selection.IP2DNS);
			builder.setMessage(getString(R.string.strDialogueMessageIP));
			builder.setPositiveButton(getString(R.string.btnCheck),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							String host = getIpFromText(input.getText()
									.toString());

							strhost = host;
							if(isStoreEntry())
							entry.insertEntry(strhost);
							// With IP2DNS selected, pinger answers with the canonical host name
							// for the address.
							new pinger().execute(strhost);
							dialog.cancel();
						}
					});
			AlertDialog alertIP2DNS = builder.create();
			alertIP2DNS.show();
			break;

		// ** DNS2IP Button Pressed
		case R.id.btnDNS2IP:
			setSelection(selection.DNS2IP);
			builder.setMessage(getString(R.string.strDialogueMessageHost));
			builder.setPositiveButton(getString(R.string.btnCheck),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							String host = getIpFromText(input.getText()
									.toString());

							strhost = host;
							if(isStoreEntry())
							entry.insertEntry(strhost);
							// With DNS2IP selected, pinger answers with the resolved address text.
							new pinger().execute(strhost);
							dialog.cancel();
						}
					});
			AlertDialog alertDNS2IP = builder.create();
			alertDNS2IP.show();
			break;

		// ** HTTP Header Button Pressed **
		case R.id.btnHttpHeader:
			setSelection(selection.HTTPHEADER);
			builder.setMessage(getString(R.string.strDialogueMessageWeb));
			builder.setPositiveButton(getString(R.string.btnCheck),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							String host = getIpFromText(input.getText()
									.toString());

							strhost = host;
							if(isStoreEntry())
							entry.insertEntry(strhost);
							// getHTTPHeader doesn't read sel; it always fetches headers.
							new getHTTPHeader().execute(strhost);
							dialog.cancel();
						}
					});
			AlertDialog alertHttpHeader = builder.create();
			alertHttpHeader.show();
			break;
			
		case R.id.btnWakeOnLan:
			startActivity(new Intent(this, andNetToolsWake.class));
			break;
			
		case R.id.btnNetstat:
			new netstat().execute();
			break;

		// ** Web check Button Pressed **
		case R.id.btnWebCheck:
			setSelection(selection.WEBCHECK);
			builder.setMessage(getString(R.string.strDialogueMessage));
			builder.setPositiveButton(getString(R.string.btnCheck),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							String host = getIpFromText(input.getText()
									.toString());

							strhost = host;
							if(isStoreEntry())
								entry.insertEntry(strhost);
								// Only the insert depends on the preference; the task starts
								// either way.
								new pinger().execute(strhost);
							dialog.cancel();
						}
					});
			AlertDialog alertWebCheck = builder.create();
			alertWebCheck.show();
			break;

		}
	}

	/**
	 * 
	 * Takes a string input and looks for any ip address if found, trims string
	 * down to just the ip address
	 * 
	 */

	protected static String getIpFromText(String string) {

		Pattern p = Pattern
				.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
		Matcher m = p.matcher(string);
		String IPadd;

		// find takes the first match only; later addresses in the text are ignored.
		if (m.find()) {
			IPadd = m.group(0);
		} else
			IPadd = string;

		return IPadd;

	}

	/**
	 * Creates the menu for logs and settings view's
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		return true;
	}

	/**
	 * Selects the feature to be launched form the menu
	 */
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false for unknown items lets the framework handle them.
		switch (item.getItemId()) {
		case R.id.menuSettings:
			startActivity(new Intent(this, prefs.class));
			return true;
		case R.id.menuLogs:
			startActivity(new Intent(this, listlogs.class));
			return true;
		default:
			return false;
		}
	}
    
	
	/**
	 *Always rebuild screen from onConfiguration change.
	 */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
            // Setting the content view again replaces every view, so the adaptor text and button
            // listeners must be applied again.
            setContentView(R.layout.main2);

    		setAdaptorText();
    		setButtonClickListeners();
        }
    
	/**
	 * ***************** Get Adaptor info
	 * 
	 * @throws SocketException
	 ******************************************/

	private String getIPText() throws SocketException {
		// Walks every interface and each of its addresses, adding one line "Adaptor: name
		// address" per non-loopback address. There is no address-family filter, so IPv6 addresses
		// are listed as well.
		StringBuilder s = new StringBuilder();
		for (Enumeration<NetworkInterface> en = NetworkInterface
				.getNetworkInterfaces(); en.hasMoreElements();) {
			NetworkInterface ni = en.nextElement();
			for (Enumeration<InetAddress> en2 = ni.getInetAddresses(); en2
					.hasMoreElements();) {
				InetAddress ia = en2.nextElement();
				if (!ia.isLoopbackAddress()) {
					s.append("Adaptor: ");
					s.append(ni.getDisplayName() + "  ");
					s.append(ia.getHostAddress() + "\n");
				}
			}
		}

		return s.toString();
	}

	/*
	 * Method to write to the logs database. Records the time, the result and
	 * the host
	 */
	private void savelog() throws ParseException {
		// Create a new Db handed and connect to Db
		mDbHelper = new dblogs(this);
		// Opens, writes one record and closes on each call, so no database handle stays open
		// between checks.
		mDbHelper.openDB();
		String time = getTime();
		// Reads pingoutput and strhost, so callers must store the result and must not reset
		// strhost before calling this.
		mDbHelper.createLogRecord(time, getpingoutput(), strhost);
		mDbHelper.close();

	}

	/**
	 * Gets the current date and time as string
	 */
	private String getTime() {
		Calendar now = Calendar.getInstance();
		Date d = now.getTime();
		// Date and time joined by a comma, 24-hour clock, e.g. a time part of 14:05:09.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss");
		String formattedDate = sdf.format(d);
		return formattedDate;

	}

	// ****************************************************************
	// Thread to resolve a host name or address, or check a web host
	// ****************************************************************

	private class pinger extends AsyncTask<String, Integer, String> {

		/**
		 * These strings are looked up when the task is constructed, which happens on the UI thread
		 * in the dialog listeners.
		 */
		public final String TRANSLATES = getString(R.string.strTranslates);
		public final String DOWN = getString(R.string.strDown);
		public final String INVALID = getString(R.string.strInvalid);
		public final String CHECKING = getString(R.string.strChecking);
		public final String IO = getString(R.string.strIO);
		public final String UP = getString(R.string.strUp);

		// *************************************************************
		// Runs the check chosen by the current selection against the host
		// @param host
		// *************************************************************

		protected String doInBackground(String... h) {

			String status = null;

			// Only the first argument is used.
			String host = h[0];

			if (host == null) {
				status = INVALID;
			} else {

				InetAddress address;
				try {
					// Resolves a name, or parses a literal address without a lookup; an unknown
					// host returns the DOWN message at once and skips the switch.
					address = InetAddress.getByName(host);
				} catch (UnknownHostException e) {
					status = DOWN + " " + strhost;
					return status;
				}

				switch (getSelection()) {

				case IP2DNS:
					// Pump value back dependent on value of selection.
					status = (host + " " + TRANSLATES + " "
							+ address.getCanonicalHostName());
					break;

				case DNS2IP:
					// Same as above dependent on selection this text gets
					// pumped back.
					status = (host + " " + TRANSLATES + " " + address.getHostAddress());
					break;

				case WEBCHECK:
					// Calls checkhost class to try a connect.
					try {

						// A true result from checkHost.check gives UP, false or
						// UnknownHostException gives DOWN, and any other IOException gives only
						// the IO message, without the host. Each break leaves the switch.
						if (checkHost.check(host)) {
							status = (strhost + " " + UP);
							break;
						} else {
							status = (DOWN + " " + strhost);
							break;
						}
					} catch (UnknownHostException e) {
						status = (DOWN + " " + strhost);
						break;
					} catch (IOException e) {
						status = IO;
						break;
					}
				}
			}

			return status;
		}

		// ***************************************************************
		// Show a progress box while checking the ip address
		// ***************************************************************

		@Override
		protected void onPreExecute() {
			// The dialog is cancelable, and cancelling it cancels the task. A cancelled AsyncTask
			// gets onCancelled instead of onPostExecute, so no log entry or result dialog follows.
			pd = ProgressDialog.show(andNetTools.this, "Working..", CHECKING
					+ " " + strhost, true, true);
			pd.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(String result) {

			// Keep the result so the popup can show it

			setpingoutput(result);

			// Write the result to the logs db.

			try {
				savelog();
			} catch (ParseException e) {
			}
			pd.dismiss();

			final Dialog dialog = new Dialog(andNetTools.this);
			dialog.setContentView(R.layout.ping_dialog);
			dialog.setTitle(getString(R.string.strResultTitle));
			dialog.setCancelable(true);

			TextView text = (TextView) dialog.findViewById(R.id.TextView01);
			text.setText(getpingoutput());
			Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
			btnClose.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// Button used to send result as email.

			Button btnMail = (Button) dialog.findViewById(R.id.btnMail);
			btnMail.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent mailIntent = new Intent(Intent.ACTION_SEND);
					// The chooser lets the user pick any app that accepts ACTION_SEND with this
					// type.
					mailIntent.setType("plain/text");
					mailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							getString(R.string.strPingResultTitle));
					mailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							getpingoutput()
									+ "\n\n\n Sent from Net Tools on Android");
					startActivity(Intent.createChooser(mailIntent,
							"Send results..."));

				}
			});

			// Copy results to device clipboard

			Button btnCopy = (Button) dialog.findViewById(R.id.btnCopy);
			btnCopy.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					cm.setText(getpingoutput());

				}

			});

			dialog.show();

			// Reset strhost to null in case person continues on to check
			// another ip
			strhost = null;

		}

	}

	// ****************************************************************
	// Thread to return header information from a host
	// ****************************************************************

	private class getHTTPHeader extends AsyncTask<String, Integer, String> {

		public final String CHECKING = getString(R.string.strChecking);
		public final String DOWN = getString(R.string.strDown);

		protected String doInBackground(String... h) {

			// A null first argument would throw here, outside the try.
			String host = h[0];
			String httphost = host;

			// Only add the scheme if the user did not give one.

			if (!host.startsWith("http://") && !host.startsWith("https://"))
				httphost = "http://" + host;

			// Default answer, left unchanged if the URL is malformed or the connection fails
			// before any header is read.
			String result = DOWN + " " + httphost;

			try {

				URL url = new URL(httphost);
				URLConnection conn = url.openConnection();
				String name, value;

				// Walks headers by index. For HTTP, index 0 is the status line, which has a null
				// key; the loop ends at the first index where both key and value are null.
				for (int i = 0;; i++) {
					name = conn.getHeaderFieldKey(i);
					value = conn.getHeaderField(i);

					// Both are null once past the last header field.

					if (name == null && value == null) {
						break;
					}
					if (name == null) {
						// Assignment, not append: the status line replaces the DOWN default, e.g.
						// "HTTP/1.1 200 OK", and later fields are appended as "Server=..." lines.
						result = "Server HTTP version, Response code:\n";
						result += (value + "\n");
					}

					else {
						result += (name + "=" + value + "\n");

					}

				}

			} catch (Exception e) {
			}
			return result;
		}

		protected void onPreExecute() {
			pd = ProgressDialog.show(andNetTools.this, "Working..", CHECKING
					+ " " + strhost, true, true);
			pd.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		protected void onPostExecute(String result) {

			// Keep the result so the popup can show it

			setpingoutput(result);

			// Write the result to the logs db.

			try {
				savelog();
			} catch (ParseException e) {
			}
			pd.dismiss();

			final Dialog dialog = new Dialog(andNetTools.this);
			dialog.setContentView(R.layout.ping_dialog);
			dialog.setTitle(getString(R.string.strResultTitle));
			dialog.setCancelable(true);

			TextView text = (TextView) dialog.findViewById(R.id.TextView01);
			text.setText(getpingoutput());
			Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
			btnClose.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// Button used to send result as email.

			Button btnMail = (Button) dialog.findViewById(R.id.btnMail);
			btnMail.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent mailIntent = new Intent(Intent.ACTION_SEND);
					mailIntent.setType("plain/text");
					mailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							getString(R.string.strPingResultTitle));
					mailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							getpingoutput()
									+ "\n\n\n Sent from Net Tools on Android");
					startActivity(Intent.createChooser(mailIntent,
							"Send results..."));

				}
			});

			// Copy results to device clipboard

			Button btnCopy = (Button) dialog.findViewById(R.id.btnCopy);
			btnCopy.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					cm.setText(getpingoutput());

				}

			});

			dialog.show();

			// Reset strhost to null in case person continues on to check
			// another ip
			strhost = null;

		}

	}

	// ****************************************************************
	// Thread to ping a host
	// ****************************************************************

	private class pinghosts extends AsyncTask<String, Integer, String> {

		protected String doInBackground(String... host) {

			// Sends four echo requests; exec splits this string on whitespace to build the
			// command's arguments.
			String pingCmd = "ping -c4 " + host[0];
			String pingoutput = "";

			String inputLine;
			Process p = null;
			Runtime r = Runtime.getRuntime();

			// Extract the ping info from the system
			try {
				p = r.exec(pingCmd);
			} catch (IOException e) {
				// If the command can't be started, the result is just "Error".
				pingoutput = "Error";
				return pingoutput;
			}

			// Try take in each line of the ping and display on screen.

			BufferedReader in = new BufferedReader(new InputStreamReader(p
					.getInputStream()), 8000);

			try {
				// readLine returns null once the process closes its output, which ends the loop.
				while ((inputLine = in.readLine()) != null) {
					pingoutput += inputLine + "\n";
				}
			} catch (IOException e) {
				// A read error replaces any partial output with "Error".
				pingoutput = "Error";
			}
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return pingoutput;
		}

		// ***************************************************************
		// Show a progress box while checking the ip address
		// ***************************************************************

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(andNetTools.this, "Working..", "Checking "
					+ strhost, true, true);
			pd.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(String result) {

			// Unlike the other result handlers, this one leaves strhost set after the dialog.
			setpingoutput(result);

			// Write the result to the logs db.

			try {
				savelog();
			} catch (ParseException e) {
			}
			pd.dismiss();

			final Dialog dialog = new Dialog(andNetTools.this);
			dialog.setContentView(R.layout.ping_dialog);
			// Same result dialog layout as the other checks, but with the ping title.
			dialog.setTitle(getString(R.string.strPingResultTitle));
			dialog.setCancelable(true);

			TextView text = (TextView) dialog.findViewById(R.id.TextView01);
			text.setText(getpingoutput());
			Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
			btnClose.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			Button btnMail = (Button) dialog.findViewById(R.id.btnMail);
			btnMail.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent mailIntent = new Intent(Intent.ACTION_SEND);
					mailIntent.setType("plain/text");
					mailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							getString(R.string.strPingResultTitle));
					mailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							getpingoutput()
									+ "\n\n\n Sent from Net Tools on Android");
					startActivity(Intent.createChooser(mailIntent,
							"Send results..."));

				}
			});

			Button btnCopy = (Button) dialog.findViewById(R.id.btnCopy);
			btnCopy.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					cm.setText(getpingoutput());
				}
			});

			dialog.show();
		}

	}
	
	private class netstat extends AsyncTask<Void, Integer, String>{

		@Override
		protected String doInBackground(Void... params) {
			// Run with no arguments; the output is collected the same way as in pinghosts.
			String netstatCmd = "netstat";
			String netoutput = "";
			String inputLine;
			Process p = null;
			Runtime r = Runtime.getRuntime();

			// Extract the netstat info from the system
			try {
				p = r.exec(netstatCmd);
			} catch (IOException e) {
				netoutput = "Error";
				return netoutput;
			}

			// Try take in each line of the netstat and display on screen.

			BufferedReader in = new BufferedReader(new InputStreamReader(p
					.getInputStream()), 8000);

			try {
				while ((inputLine = in.readLine()) != null) {
					netoutput += inputLine + "\n";
				}
			} catch (IOException e) {
				netoutput = "Error";
			}
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return netoutput;
		}
		
		protected void onPostExecute(String result) {

			// The netstat result is shown but not written to the logs database.
			setpingoutput(result);
			pd.dismiss();

			// The full-screen theme gives the long netstat listing the whole screen.
			final Dialog dialog = new Dialog(andNetTools.this, android.R.style.Theme);
			dialog.setContentView(R.layout.netstat_dialog);
			dialog.setTitle(getString(R.string.strNetstat));
			dialog.setCancelable(true);

			TextView text = (TextView) dialog.findViewById(R.id.netstatText);
			text.setText(getpingoutput());
			Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
			btnClose.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// Button used to send result as email.

			Button btnMail = (Button) dialog.findViewById(R.id.btnMail);
			btnMail.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent mailIntent = new Intent(Intent.ACTION_SEND);
					mailIntent.setType("plain/text");
					mailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							getString(R.string.strNetstatMail));
					mailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							getpingoutput()
									+ "\n\n\n Sent from Net Tools on Android");
					startActivity(Intent.createChooser(mailIntent,
							"Send results..."));

				}
			});

			dialog.show();

		}

		protected void onPreExecute() {
			// netstat never sets strhost, so this message shows whatever value strhost holds at
			// that moment.
			pd = ProgressDialog.show(andNetTools.this, "Working..", "Checking "
					+ strhost, true, true);
			pd.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}
	}

}

/*
 * Shows the settings screen and wires two buttons that wipe stored data: one clears entries
 * through dbHelper, the other empties the machine list through DbAdapter. Each handler opens its
 * connection, clears it, closes it, shows a toast, then disables its own button.
 */
package biz.obnevia.andNetTools;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

public class prefs extends PreferenceActivity {

    private static final String CLEAR_CACHE = "clearEntries"; 
    private static final String CLEAR_WOLCACHE = "clearWOL"; 
    	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        
        // The key must match a preference in R.xml.settings; otherwise findPreference returns null
        // and setting the listener throws.
        Preference clearEntries = findPreference(CLEAR_CACHE);
        clearEntries.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                dbHelper db = new dbHelper(getBaseContext());
				db.openDB();
				db.removeAllEntries();
				db.closeDB();
				Toast.makeText(getBaseContext(), getString(R.string.strCleared) , Toast.LENGTH_SHORT).show();
				//if clicks completed, disable button
				preference.setEnabled(false);
				return true;
            }
        });
        
        Preference clearWOLEntries = findPreference(CLEAR_WOLCACHE);
        clearWOLEntries.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // open up DB connection
                DbAdapter mDbHelper = new DbAdapter(getBaseContext());
        		mDbHelper.open();
        		// clean the DB
        		mDbHelper.emptyDB();
        		//close DB connection
        		mDbHelper.close();
        		Toast.makeText(getBaseContext(), getString(R.string.strCleared) , Toast.LENGTH_SHORT).show();
				//if clicks completed, disable button 
				preference.setEnabled(false);
				// Returning true marks the click as handled.
				return true;
            }
        });
    }
}

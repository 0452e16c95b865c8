/*
 * Checks the settings screen: entered hosts are stored only while the preference is on, stored
 * hosts are offered back in the input box, and the two clear actions empty the entries and the
 * saved machines. The prefs activity is opened through the main menu, and its preference click
 * listeners are called directly rather than through a view click.
 */
package biz.obnevia.andNetTools;

import static biz.obnevia.andNetTools.Ui.check;
import static biz.obnevia.andNetTools.Ui.follow;
import static biz.obnevia.andNetTools.Ui.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void storedEntriesAreOfferedBackUntilCleared() throws Exception {
		andNetTools main = launch();
		check(main, R.id.btnDNS2IP, "localhost");
		// With storing off the input box has no adapter at all, so the result is null rather than
		// an empty list.
		assertNull(suggestions(main));

		prefs settings = openSettings(main);
		((CheckBoxPreference) settings.findPreference(settings.getString(R.string.prefstoreEntries))).setChecked(true);
		// The main screen is not reopened, so the new preference value has to take effect on this
		// very lookup.
		check(main, R.id.btnDNS2IP, "localhost");
		ListAdapter offered = suggestions(main);
		assertEquals(1, offered.getCount());
		assertEquals("localhost", offered.getItem(0));

		click(settings.findPreference("clearEntries"));
		assertEquals("Cleared", ShadowToast.getTextOfLatestToast());
		// After clearing, an adapter is still set but holds no rows.
		assertEquals(0, suggestions(main).getCount());
	}

	@Test
	public void clearWolEmptiesSavedMachines() {
		prefs settings = openSettings(launch());
		DbAdapter machines = new DbAdapter(settings).open();
		machines.createMachineRecord("pc", "127.0.0.255", "001122334455", "default");

		click(settings.findPreference("clearWOL"));
		assertEquals("Cleared", ShadowToast.getTextOfLatestToast());
		// A new adapter is opened to read the table as it stands after the clear.
		machines = new DbAdapter(settings).open();
		assertEquals(0, machines.getAllMachines().getCount());
		// The test treats -1 as a failed insert, so the database must still accept new groups
		// after machines are cleared.
		assertTrue(machines.createGroupRecord("home", "") != -1);
	}

	private static prefs openSettings(andNetTools main) {
		shadowOf(main).clickMenuItem(R.id.menuSettings);
		return follow(main, prefs.class);
	}

	private static void click(Preference preference) {
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
	}

	/** Opens the ping input dialog and returns what its input box offers. */
	private static ListAdapter suggestions(andNetTools main) {
		main.findViewById(R.id.btnPing).performClick();
		AutoCompleteTextView input = (AutoCompleteTextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// Cancelling closes the dialog while the input view, and with it the adapter, stays
		// reachable for the return value.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		return input.getAdapter();
	}
}

/*
 * Checks the logs screen end to end: two DNS lookups each store a log, then the list shows them in
 * order, and the context menu shows one log's text, deletes one and then clears the rest.
 */
package biz.obnevia.andNetTools;

import static biz.obnevia.andNetTools.Ui.check;
import static biz.obnevia.andNetTools.Ui.contextItem;
import static biz.obnevia.andNetTools.Ui.follow;
import static biz.obnevia.andNetTools.Ui.launch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LogsTest {

	@Test
	public void logsListShowsAndDeletesSavedResults() throws Exception {
		andNetTools main = launch();
		check(main, R.id.btnDNS2IP, "localhost");
		// Keeps the text the second result dialog showed, to compare with that log's stored detail
		// later.
		String second = Ui.text(check(main, R.id.btnDNS2IP, "127.0.0.1"), R.id.TextView01);

		shadowOf(main).clickMenuItem(R.id.menuLogs);
		listlogs logs = follow(main, listlogs.class);
		ListAdapter rows = logs.getListAdapter();
		assertEquals(2, rows.getCount());
		assertEquals("localhost", row(logs, 0, R.id.rowloghost));
		assertEquals("127.0.0.1", row(logs, 1, R.id.rowloghost));
		// Only the length of the date text, 19 characters, is checked, not its value.
		assertEquals(19, row(logs, 1, R.id.rowlogdate).length());

		contextItem(logs, 1, R.id.showlog);
		assertEquals(second, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		contextItem(logs, 0, R.id.deletelog);
		assertEquals(1, logs.getListAdapter().getCount());
		assertEquals("127.0.0.1", row(logs, 0, R.id.rowloghost));

		contextItem(logs, 0, R.id.deletealllogs);
		assertEquals(0, logs.getListAdapter().getCount());
	}

	private static String row(listlogs logs, int position, int id) {
		return ((TextView) logs.getListAdapter().getView(position, null, logs.getListView()).findViewById(id))
				.getText().toString();
	}
}

/*
 * Static helpers shared by the tests; every action goes through performClick or Robolectric
 * shadows so the app's own listeners run. The app's network tasks run on real threads, so waitFor
 * alternates idling the main looper, which delivers their posted results, with short sleeps. check
 * resets the activity's ping output to null first so waitFor can tell a new result from one left
 * by an earlier check.
 */
package biz.obnevia.andNetTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a user would: clicks, input dialogs, menus and the tasks they start. */
final class Ui {

	/** Idles the main looper until the app's background task has posted what it waits for. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 800 rounds of 25 ms bound the wait to about 20 seconds plus idle time.
		for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// One last idle runs anything posted after the final check, and the assertion turns a
		// timeout into a clear failure message.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	static andNetTools launch() {
		return Robolectric.buildActivity(andNetTools.class).setup().get();
	}

	/** Starts the activity that the last click or menu item asked for. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The activity is built with the captured intent, so it sees any extras the app put there.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Clicks a main-screen button, types the host and confirms; returns the result dialog. */
	static Dialog check(andNetTools main, int button, String host) throws InterruptedException {
		main.setpingoutput(null);
		main.findViewById(button).performClick();
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) shadowOf(input).getView()).setText(host);
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> main.getpingoutput() != null);
		// Once the output is set, the newest dialog is the result dialog, which was created after
		// the input dialog.
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Long-presses a row of the list and picks an item of the context menu that opens. */
	static void contextItem(ListActivity screen, int row, int item) {
		ListView list = screen.getListView();
		// Idling first runs pending posts, such as the list refresh after the previous action,
		// before the row's view is taken.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.showContextMenuForChild(list.getChildAt(row)));
		Dialog menu = ShadowDialog.getLatestDialog();
		((AlertDialog) menu).getListView().performItemClick(null, indexOf(menu, item), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int indexOf(Dialog menu, int item) {
		ListAdapter items = ((AlertDialog) menu).getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++)
			if (((MenuItem) items.getItem(i)).getItemId() == item)
				return i;
		// Fails the test when the menu lacks the item rather than clicking some other row.
		throw new AssertionError("no menu item " + item);
	}
}

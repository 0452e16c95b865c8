/*
 * Tests the Wake-on-LAN screen by listening on UDP port 9 and checking the exact bytes that
 * arrive: a broadcast wake with a save prompt, input that is refused, and waking and deleting a
 * saved machine. Each test opens the screen from the main screen, presses wake, waits for the send
 * task's toast and then reads one datagram, so sends and receives pair up in order.
 */
package biz.obnevia.andNetTools;

import static biz.obnevia.andNetTools.Ui.contextItem;
import static biz.obnevia.andNetTools.Ui.follow;
import static biz.obnevia.andNetTools.Ui.launch;
import static biz.obnevia.andNetTools.Ui.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WakeTest {

	private static final byte[] MAC = { 0x00, 0x11, 0x22, (byte) 0xaa, (byte) 0xbb, (byte) 0xcc };
	private static final String SENT = "Wake-on-LAN packet sent";
	private DatagramSocket receiver;

	@Before
	public void listenOnPort9() throws Exception {
		// Created unbound so that address reuse can be set before bind; binding the wildcard
		// address lets both broadcast and directed packets to port 9 arrive.
		receiver = new DatagramSocket(null);
		receiver.setReuseAddress(true);
		receiver.bind(new InetSocketAddress(9));
		// A five-second timeout makes a missing packet fail the test instead of hanging it.
		receiver.setSoTimeout(5000);
	}

	@After
	public void close() {
		receiver.close();
	}

	@Test
	public void broadcastWakesAndOffersToSaveAnUnknownMacOnce() throws Exception {
		andNetToolsWake wake = openWake();
		DhcpInfo dhcp = new DhcpInfo();
		// DhcpInfo holds the address with its first byte lowest, so 0x0100007f is the bytes 127,
		// 0, 0, 1 in order.
		dhcp.ipAddress = 0x0100007f; // 127.0.0.1
		dhcp.netmask = 0x00ffffff; // 255.255.255.0
		shadowOf((WifiManager) wake.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);

		((EditText) wake.findViewById(R.id.macedit)).setText("00:11:22:aa:BB:cc");
		// Ticking the box hides the host field, and the address then comes from the DHCP info set
		// above.
		wake.findViewById(R.id.CheckBox01).performClick();
		assertEquals(View.GONE, wake.findViewById(R.id.hosteditwake).getVisibility());
		assertEquals(SENT, press(wake));
		assertMagicPacket();

		// The MAC was not saved yet, so a save prompt follows the send.
		AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Save machine", shadowOf(save).getTitle().toString());
		((EditText) shadowOf(save).getView()).setText("office-pc");
		save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Cursor saved = new DbAdapter(wake).open().getAllMachines();
		assertTrue(saved.moveToFirst());
		assertEquals("office-pc", saved.getString(saved.getColumnIndexOrThrow("hostname")));
		assertEquals("127.0.0.255", saved.getString(saved.getColumnIndexOrThrow("fqdn")));
		// The MAC is stored with its separators removed and its letter case kept.
		assertEquals("001122aaBBcc", saved.getString(saved.getColumnIndexOrThrow("mac")));

		assertEquals(SENT, press(wake));
		assertMagicPacket();
		// The newest dialog is still the send's progress dialog, so a MAC that is already saved
		// gets no second prompt.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	@Test
	public void noPacketWithoutHostOrWithBadMac() throws Exception {
		andNetToolsWake wake = openWake();
		((EditText) wake.findViewById(R.id.macedit)).setText("00:11:22:aa:bb");
		wake.findViewById(R.id.wakebutton).performClick();
		assertEquals("You must enter an address for a directed packet", ShadowToast.getTextOfLatestToast());

		((EditText) wake.findViewById(R.id.hosteditwake)).setText("127.0.0.1");
		assertEquals("Invalid MAC address 00:11:22:aa:bb", press(wake));
		// The bad MAC still goes through the send task, which shows progress and reports
		// WakeOnLan's message.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		// A short timeout is enough to show that no datagram arrived.
		receiver.setSoTimeout(300);
		try {
			receiver.receive(new DatagramPacket(new byte[200], 200));
			throw new AssertionError("a packet was sent");
		} catch (SocketTimeoutException expected) {
		}
	}

	@Test
	public void savedMachinesWakeOnTapAndDelete() throws Exception {
		andNetToolsWake wake = openWake();
		DbAdapter db = new DbAdapter(wake).open();
		// Stored with dots; WakeOnLan strips them when it wakes this machine.
		db.createMachineRecord("office-pc", "127.0.0.1", "0011.22aa.bbcc", "default");
		assertEquals(1, db.getAllByGroup("default").getCount());
		// Updating with the same values must still report success.
		assertTrue(db.updateMachine("office-pc", "127.0.0.1", "0011.22aa.bbcc", "default"));
		shadowOf(wake).clickMenuItem(R.id.viewmachines);
		listmachine machines = follow(wake, listmachine.class);
		ListView list = machines.getListView();
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("office-pc", ((TextView) row.findViewById(R.id.rowhost)).getText().toString());
		assertEquals("0011.22aa.bbcc", ((TextView) row.findViewById(R.id.rowmac)).getText().toString());

		// Reset so that waitFor sees only the toast from this tap.
		ShadowToast.reset();
		list.performItemClick(row, 0, list.getAdapter().getItemId(0));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(SENT, ShadowToast.getTextOfLatestToast());
		assertMagicPacket();

		contextItem(machines, 0, R.id.deletemachine);
		assertEquals("Machine Removed", ShadowToast.getTextOfLatestToast());
		assertEquals(0, machines.getListAdapter().getCount());
	}

	private static andNetToolsWake openWake() {
		andNetTools main = launch();
		main.findViewById(R.id.btnWakeOnLan).performClick();
		return follow(main, andNetToolsWake.class);
	}

	/** Presses Wake and returns the toast that the send task shows. */
	private static String press(andNetToolsWake wake) throws InterruptedException {
		ShadowToast.reset();
		wake.findViewById(R.id.wakebutton).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private void assertMagicPacket() throws Exception {
		DatagramPacket packet = new DatagramPacket(new byte[200], 200);
		receiver.receive(packet);
		// 102 bytes: 6 bytes of 0xff followed by 16 copies of the 6 MAC bytes.
		byte[] expected = new byte[102];
		Arrays.fill(expected, 0, 6, (byte) 0xff);
		for (int i = 6; i < 102; i += 6)
			System.arraycopy(MAC, 0, expected, i, 6);
		// Only the received length is compared, so a packet that is longer or shorter than 102
		// bytes fails.
		assertArrayEquals(expected, Arrays.copyOf(packet.getData(), packet.getLength()));
	}
}

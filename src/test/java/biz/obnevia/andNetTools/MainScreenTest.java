/*
 * Drives the main screen through the Ui helpers and checks each tool's result text against the
 * real local machine: adapter listing, ping, IP and DNS translation, HTTP header fetch, the port
 * 80 check, netstat, and the result dialog's mail, copy and close buttons. Each tool test clicks a
 * button, types a host into the input dialog and waits until the activity's ping output is set
 * before reading TextView01 of the newest dialog. Hosts are loopback addresses or local servers,
 * and the one failing name uses the reserved .invalid domain, which never resolves.
 */
package biz.obnevia.andNetTools;

import static biz.obnevia.andNetTools.Ui.check;
import static biz.obnevia.andNetTools.Ui.launch;
import static biz.obnevia.andNetTools.Ui.text;
import static biz.obnevia.andNetTools.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void listsAdaptersAndRebuildsOnConfigurationChange() throws Exception {
		andNetTools main = launch();
		String ipconfig = ((TextView) main.findViewById(R.id.ipconfig)).getText().toString();
		// Every interface address must appear as an Adaptor line exactly when it is not loopback,
		// so the listing both includes real addresses and leaves loopback ones out.
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
			for (InetAddress ia : Collections.list(ni.getInetAddresses()))
				assertEquals(!ia.isLoopbackAddress(),
						ipconfig.contains("Adaptor: " + ni.getDisplayName() + "  " + ia.getHostAddress() + "\n"));

		ActivityInfo info = main.getPackageManager().getActivityInfo(new ComponentName(main, andNetTools.class), 0);
		// The activity declares that it handles orientation changes itself, so
		// onConfigurationChanged is called instead of a restart, and the text and buttons must
		// still work afterwards.
		assertTrue((info.configChanges & ActivityInfo.CONFIG_ORIENTATION) != 0);
		main.onConfigurationChanged(new Configuration(main.getResources().getConfiguration()));
		assertEquals(ipconfig, ((TextView) main.findViewById(R.id.ipconfig)).getText().toString());
		main.findViewById(R.id.btnIP2DNS).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void pingShowsPingOutput() throws Exception {
		Dialog result = check(launch(), R.id.btnPing, "127.0.0.1");
		// Expects the summary of a four-packet ping; the whole output is the failure message.
		assertTrue(text(result, R.id.TextView01), text(result, R.id.TextView01).contains("4 packets transmitted"));
	}

	@Test
	public void ipToDnsAndDnsToIp() throws Exception {
		andNetTools main = launch();
		assertEquals("127.0.0.1 translates to " + InetAddress.getByName("127.0.0.1").getCanonicalHostName(),
				text(check(main, R.id.btnIP2DNS, "127.0.0.1"), R.id.TextView01));
		assertEquals("localhost translates to " + InetAddress.getByName("localhost").getHostAddress(),
				text(check(main, R.id.btnDNS2IP, "localhost"), R.id.TextView01));
		assertEquals("Unable to reach nosuch.invalid", text(check(main, R.id.btnDNS2IP, "nosuch.invalid"), R.id.TextView01));
	}

	@Test
	public void httpHeaderShowsStatusLineAndFields() throws Exception {
		// Port 0 lets the system pick a free port, read back below; a backlog of 0 uses the system
		// default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("X-served-by", "test");
			// A length of -1 sends the response with no body, as a 204 must have none.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		andNetTools main = launch();
		String host = "localhost:" + server.getAddress().getPort();
		try {
			String header = text(check(main, R.id.btnHttpHeader, host), R.id.TextView01);
			assertTrue(header, header.startsWith("Server HTTP version, Response code:\nHTTP/1.1 204 No Content\n"));
			assertTrue(header, header.contains("X-served-by=test\n"));
		} finally {
			server.stop(0);
		}
		// After stop nothing listens on that port, so the same request must report that the URL
		// can't be reached.
		assertEquals("Unable to reach http://" + host, text(check(main, R.id.btnHttpHeader, host), R.id.TextView01));
	}

	@Test
	public void webCheckTellsUpFromNoAnswer() throws Exception {
		andNetTools main = launch();
		try (ServerSocket port80 = new ServerSocket(80, 5, InetAddress.getByName("127.0.0.1"))) {
			assertEquals("127.0.0.1 is up", text(check(main, R.id.btnWebCheck, "127.0.0.1"), R.id.TextView01));
		}
		assertEquals("Could not connect to port 80", text(check(main, R.id.btnWebCheck, "127.0.0.2"), R.id.TextView01));
	}

	@Test
	public void netstatShowsListing() throws Exception {
		andNetTools main = launch();
		main.findViewById(R.id.btnNetstat).performClick();
		// Netstat shows its own dialog, yet this wait relies on the task also setting the ping
		// output when it finishes.
		waitFor(() -> main.getpingoutput() != null);
		assertTrue(text(ShadowDialog.getLatestDialog(), R.id.netstatText).startsWith("Active"));
	}

	@Test
	public void resultDialogMailsCopiesAndCloses() throws Exception {
		andNetTools main = launch();
		Dialog result = check(main, R.id.btnDNS2IP, "localhost");
		String shown = text(result, R.id.TextView01);

		result.findViewById(R.id.btnMail).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Ping result", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The mail text must begin with the shown result and a newline; anything after that is not
		// checked.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(shown + "\n"));

		result.findViewById(R.id.btnCopy).performClick();
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertNotNull(clipboard.getPrimaryClip());
		assertEquals(shown, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		result.findViewById(R.id.btnClose).performClick();
		assertFalse(result.isShowing());
	}
}

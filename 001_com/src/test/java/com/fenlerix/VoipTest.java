/*
 * Runs the telephony classes against a local manager server and a local web server, and checks
 * them mostly through what they print to System.out or show in their Swing components. setUp sends
 * System.out into printed, so tests can look for event names written by ServerListener, and
 * tearDown puts back the real stream. Const holds static values shared by every test, such as
 * memberID and the phone credentials, so tests set them and tearDown resets memberID to 0.
 * Asynchronous results are polled with waitFor or call, each giving up after 10 seconds.
 */
package com.fenlerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.sms.views.SmsManagerTest.find;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import net.sourceforge.sydelix.Const;
import net.sourceforge.sydelix.gui.NacosPhoneGui;

import org.asteriskjava.manager.AuthenticationFailedException;
import org.asteriskjava.manager.event.ShutdownEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.ManagerServer;
import stubs.WebServer;

/**
 * The VoIP pieces against the Asterisk manager and web service stand-ins.
 */
public class VoipTest {

	/**
	 * The billing test points voip.ws.url and voip.simulator.url at this port, so no other server
	 * may hold it while that test runs.
	 */
	static final int WEB_PORT = 8180;
	ManagerServer manager;
	/**
	 * Collects all printed output of the current test; the listener test splits it into lines to
	 * find the value printed after "DialEvent".
	 */
	ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/**
	 * Taken when the instance is created; JUnit makes one instance per test, and the previous
	 * tearDown has already restored the real stream by then.
	 */
	PrintStream out = System.out;

	@Before
	public void setUp() {
		// Every manager connection the tested code opens goes to localhost, where startManager
		// listens on port 5038.
		System.setProperty("voip.manager.host", "localhost");
		// Autoflush makes each println reach printed at once, which the polling conditions depend
		// on.
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void tearDown() throws Exception {
		// Restored first, so output from stopping the manager is not captured.
		System.setOut(out);
		// callBackReportsARefusedCall sets these two properties; if they stayed set, later tests
		// would log in with them instead of the default credentials.
		System.clearProperty("voip.manager.user");
		System.clearProperty("voip.manager.secret");
		if (manager != null) {
			manager.stop();
		}
		// Tests set memberID to 42 or 1, and the billing test checks that it stays 0 after a
		// refused login, so each test starts from 0.
		Const.memberID = 0;
	}

	@Test
	public void callBackCallReachesTheServerListener() throws Exception {
		// Each argument is a user:secret account the server accepts; this test needs both of them.
		manager = startManager("public:CHANGE_ME", "public:PASSWORD_PLACEHOLDER");
		ServerListener listener = new ServerListener();
		// run() keeps listening until the server stops, so it runs on its own thread and its
		// exception at shutdown is ignored.
		Thread listening = new Thread(() -> {
			try {
				listener.run();
			} catch (Exception stopped) {
			}
		});
		// A daemon thread does not keep the JVM running if the listener never returns.
		listening.setDaemon(true);
		listening.start();
		// The call is placed only after the listener has printed ConnectEvent, so the DialEvent
		// cannot be missed.
		waitFor(() -> printed.toString().contains("ConnectEvent"));

		// The line printed right after "DialEvent" must carry this member id.
		Const.memberID = 42;
		assertEquals("success !", call(new CallBack(), "0033612", "0049301", "success !"));
		waitFor(() -> printed.toString().contains("DialEvent"));
		// \R splits on both \n and \r\n, so the check works whatever the platform line separator
		// is.
		String[] lines = printed.toString().split("\\R");
		int dial = java.util.Arrays.asList(lines).indexOf("DialEvent");
		assertEquals("42", lines[dial + 1]);
	}

	@Test
	public void callBackChecksNumbersAndPhoneAuthentication() throws Exception {
		// With only this account, a call with valid numbers ends in the phone authentication
		// message.
		manager = startManager("public:PASSWORD_PLACEHOLDER");
		CallBack callBack = new CallBack();
		// "00493a" contains a letter, so the panel shows the number error.
		assertEquals("Error. Check numbers...", call(callBack, "0033612", "00493a", "Error. Check numbers..."));
		// A number is accepted here only in the 00-prefixed form: a bare 49301 and a single 0 are
		// refused, and a dash makes isNum false.
		assertFalse(callBack.isValid("49301"));
		assertFalse(callBack.isValid("0"));
		assertTrue(callBack.isValid("0049301"));
		assertFalse(callBack.isNum("0049-301"));
		assertEquals("Phone authentification error",
				call(callBack, "0033612", "0049301", "Phone authentification error"));
	}

	@Test
	public void callBackReportsARefusedCall() throws Exception {
		// With only this account, placeCall fails to log in with its default credentials until the
		// voip.manager properties name the account.
		manager = startManager("public:CHANGE_ME");
		Const.memberID = 1;
		try {
			new CallBack().placeCall("0033612", "0049301");
			throw new AssertionError("a wrong manager secret was accepted");
		} catch (AuthenticationFailedException expected) {
		}
		System.setProperty("voip.manager.user", "public");
		System.setProperty("voip.manager.secret", "CHANGE_ME");
		assertEquals("Success", new CallBack().placeCall("0033612", "0049301"));
	}

	@Test
	public void serverListenerPrintsAShutdown() {
		// onManagerEvent prints the event's class name, then its shutdown text; trimming and
		// removing \r keep the comparison independent of the line separator.
		ShutdownEvent shutdown = new ShutdownEvent(this);
		shutdown.setShutdown("Cleanly");
		new ServerListener().onManagerEvent(shutdown);
		assertEquals("ShutdownEvent\nCleanly", printed.toString().trim().replace("\r", ""));
	}

	@Test
	public void serverListenerRefusesAWrongSecret() throws Exception {
		// When the server knows only this account, run() fails with AuthenticationFailedException.
		manager = startManager("public:PASSWORD_PLACEHOLDER");
		try {
			new ServerListener().run();
			throw new AssertionError("a wrong manager secret was accepted");
		} catch (AuthenticationFailedException expected) {
		}
	}

	@Test
	public void creditAndPriceComeFromTheBillingPages() throws Exception {
		// The server quotes 0.08 as the price and knows one colon-separated account; a login to it
		// should give credit 12.5, card number 4001 and member id 1.
		WebServer web = new WebServer(0.08, "alice:secret:7:4001:12.5");
		web.start(WEB_PORT);
		System.setProperty("voip.ws.url", "http://localhost:" + WEB_PORT + "/ws/json.php");
		System.setProperty("voip.simulator.url",
				"http://localhost:" + WEB_PORT + "/voip_service/customer/simulator_nacos.php");
		try {
			Const.sipuserPhone = "alice";
			Const.sippasswordPhone = "secret";
			assertEquals(12.5, new MySQLAccess().getCredit(), 0);
			assertEquals("4001", Const.cardNumber);
			assertEquals(1, Const.memberID);
			assertEquals(0.08, new MySQLAccess().getPrice("0049301"), 0);
			// memberID is set back to 0 before the wrong login, so the later check shows that a
			// refused login does not set it.
			Const.sippasswordPhone = "wrong";
			Const.memberID = 0;
			try {
				new MySQLAccess().getCredit();
				throw new AssertionError("a refused login gave a credit");
			} catch (java.io.IOException expected) {
			}
			assertEquals(0, Const.memberID);
			// Posts the form fields to the simulator page and reads the raw reply; the destination
			// comes back with + in place of the leading 00, and the cost matches the configured
			// price.
			String json = new JsonString("http://localhost:" + WEB_PORT
					+ "/voip_service/customer/simulator_nacos.php", "username=alice&password=secret&called=0049301")
							.readUrl();
			assertEquals("{\"minutes\":\"156\",\"destination\":\"+49301\",\"cost\":\"0.08\"}", json);
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			web.stop();
		}
	}

	@Test
	public void incomingPanelSlidesInAndPickupTimesTheCall() throws Exception {
		IncomingPanel panel = new IncomingPanel();
		// The panel's labels sit in a JWindow; its Y before showPanel is the hidden position it
		// must return to.
		JWindow window = (JWindow) SwingUtilities.getWindowAncestor(panel.nickname);
		int hidden = window.getY();
		panel.showPanel("0049301");
		// The panel slides up, so the window is seen as shown once it is visible and more than 250
		// pixels above where it started.
		waitFor(() -> window.isVisible() && window.getY() < hidden - 250);
		assertEquals("0049301", panel.nickname.getText());

		NacosPhoneGui phone = NacosPhoneGui.getInstance();
		// Pickup shows the phone window and starts the counter, so one second later the title
		// reads "00 : 01".
		SwingUtilities.invokeAndWait(panel.pickupBoutton::doClick);
		assertTrue(phone.isVisible());
		waitFor(() -> phone.getTitle().equals("00 : 01"));
		// Hangup stops the counter on a separate thread; the 300 ms sleep gives it time to finish,
		// and a title unchanged 1.2 s later shows that counting stopped.
		SwingUtilities.invokeAndWait(panel.hangupBoutton::doClick);
		Thread.sleep(300);
		String stopped = phone.getTitle();
		Thread.sleep(1200);
		assertEquals(stopped, phone.getTitle());

		for (JButton button : find(window, JButton.class)) {
			// 180 is the X of the close button; clicking it slides the window back down to its
			// hidden Y.
			if (button.getX() == 180) { // the close button, at the top right
				SwingUtilities.invokeAndWait(button::doClick);
			}
		}
		waitFor(() -> window.getY() == hidden);
	}

	@Test
	public void searchFieldShowsItsPlaceholderWhenLeftEmpty() throws Exception {
		// Blue is set first so the test can see the field restore the user's colour after showing
		// the gray placeholder.
		JetSearchField field = new JetSearchField(Const.phoneNumberPlaceHolderText);
		field.setForeground(Color.BLUE);
		// Losing focus while empty shows the placeholder in gray; gaining focus clears it and
		// restores blue; losing focus with a real number keeps both the number and the colour.
		focus(field, FocusEvent.FOCUS_LOST);
		assertEquals("Phone number...", field.getText());
		assertEquals(Color.GRAY, field.getForeground());
		focus(field, FocusEvent.FOCUS_GAINED);
		assertEquals("", field.getText());
		assertEquals(Color.BLUE, field.getForeground());
		field.setText("0049301");
		focus(field, FocusEvent.FOCUS_LOST);
		assertEquals("0049301", field.getText());
		assertEquals(Color.BLUE, field.getForeground());
	}

	@Test
	public void blinkLabelBlinksThenSettlesOnItsColour() throws Exception {
		// Each distinct foreground seen is recorded until blinkingOn turns false; both colours
		// must show up during the blink, and 1.5 s later the label must rest on red.
		BlinkLabel label = new BlinkLabel("Credit", 2);
		label.setFg(Color.RED);
		label.setBg(Color.BLACK);
		List<Color> seen = new ArrayList<>();
		waitFor(() -> {
			if (!seen.contains(label.getForeground())) {
				seen.add(label.getForeground());
			}
			return !label.blinkingOn;
		});
		assertTrue(seen.toString(), seen.contains(Color.BLACK) && seen.contains(Color.RED));
		Thread.sleep(1500);
		assertEquals(Color.RED, label.getForeground());
	}

	/**
	 * Calls the listeners directly instead of requesting real focus, so the field needs no focused
	 * window; the event id chooses focusLost or focusGained.
	 */
	static void focus(JetSearchField field, int id) {
		for (FocusListener listener : field.getFocusListeners()) {
			if (id == FocusEvent.FOCUS_LOST) {
				listener.focusLost(new FocusEvent(field, id));
			} else {
				listener.focusGained(new FocusEvent(field, id));
			}
		}
	}

	static ManagerServer startManager(String... users) throws Exception {
		ManagerServer server = new ManagerServer(users);
		server.start(5038);
		return server;
	}

	/** Types both numbers in the CallBack panel, clicks Call Now and answers its message once it reads as expected. */
	static String call(CallBack callBack, String mine, String his, String expected) throws Exception {
		// find returns components in the order they were added: the first text field takes the
		// caller's own number, the second the number to call, the first label shows the result and
		// the first button is Call Now.
		List<JTextField> fields = find(callBack, JTextField.class);
		JLabel intro = find(callBack, JLabel.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText(mine);
			fields.get(1).setText(his);
			find(callBack, JButton.class).get(0).doClick();
		});
		long end = System.currentTimeMillis() + 10000;
		// Returns the label text even after the 10 s poll times out, so a failing assertEquals
		// shows the message that was actually shown.
		while (!intro.getText().equals(expected) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		return intro.getText();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked before each 20 ms sleep, and the test fails with "timed out"
		// once 10 seconds have passed.
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}

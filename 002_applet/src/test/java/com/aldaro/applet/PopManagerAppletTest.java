/*
 * Tests the RC4 cipher and PopManagerApplet, which opens a CRM page when its user receives a call.
 * AppletHost starts the applet with a map of page parameters and prints the page calls
 * (JSObject.eval and showDocument) to System.out, which capture() collects in printed so tests can
 * poll it. host() passes the manager connection as user:secret:host, RC4-encrypted and
 * hex-encoded, and the manager server on port 5038 lets one test place a real call. restore() puts
 * back the real output stream and stops any manager the test started.
 */
package com.aldaro.applet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.ManagerConnectionFactory;
import org.asteriskjava.manager.action.OriginateAction;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.AppletHost;
import stubs.ManagerServer;

/**
 * The call-popup applet, hosted by the plug-in stand-in beside the Asterisk manager stand-in.
 */
public class PopManagerAppletTest {

	/**
	 * Holds everything the hosted applet prints: page calls and shown documents, one per line.
	 */
	ByteArrayOutputStream printed = new ByteArrayOutputStream();
	PrintStream out = System.out;
	ManagerServer manager;

	@Before
	public void capture() {
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void restore() throws Exception {
		System.setOut(out);
		if (manager != null) {
			manager.stop();
		}
	}

	@Test
	public void rc4MatchesTheKnownVectorAndDecryptsItsOwnOutput() {
		// The ciphertext must match the fixed bytes; a fresh RC4 with the same key restarts the
		// keystream, so applying it again gives back the plain text.
		byte[] cipher = new RC4("Key").rc4("Plaintext".getBytes());
		assertArrayEquals(new byte[] { (byte) 0xBB, (byte) 0xF3, 0x16, (byte) 0xE8, (byte) 0xD9, 0x40, (byte) 0xAF,
				0x0A, (byte) 0xD3 }, cipher);
		assertEquals("Plaintext", new String(new RC4("Key").rc4(cipher)));
	}

	@Test
	public void buildURLCutsTheCallerIdAsTheVariableSays() throws Exception {
		PopManagerApplet applet = new PopManagerApplet();
		// In ${callerid:a:b}, a is the first character counted from 1 and b the last, clamped to
		// the id's length; on "123456", 2:5 gives "2345", 0:3 gives "123" and 3:99 gives "3456".
		assertEquals("http://crm/p?n=2345&x=1", applet.buildURL("http://crm/p?n=${callerid:2:5}&x=1", "123456").toString());
		assertEquals("http://crm/p?n=123", applet.buildURL("http://crm/p?n=${callerid:0:3}", "123456").toString());
		assertEquals("http://crm/p?n=3456", applet.buildURL("http://crm/p?n=${callerid:3:99}", "123456").toString());
		// cidstrip drops leading digits before the range is cut ("3456" from 1:10), unless it is
		// longer than the id: 9 on six digits leaves "123456", so 1:2 gives "12".
		applet.cidstrip = 2;
		assertEquals("http://crm/p?n=3456", applet.buildURL("http://crm/p?n=${callerid:1:10}", "123456").toString());
		applet.cidstrip = 9;
		assertEquals("http://crm/p?n=12", applet.buildURL("http://crm/p?n=${callerid:1:2}", "123456").toString());
	}

	@Test
	public void processUserEventPopsOnlyCallsToItsUserAndTenant() throws Exception {
		PopManagerApplet applet = new PopManagerApplet();
		// The host is given no parameters, so the fields are set directly below.
		new AppletHost(new URL("http://localhost/"), new LinkedHashMap<>()).start(applet);
		applet.user = "0049301";
		applet.tenant = "shop";
		applet.crmurl = "http://crm/p?n=${callerid:1:20}";
		applet.cidminlength = 4;
		// Only this event pops: the next has a caller id shorter than cidminlength 4, then a
		// different dialed number, another tenant, and an empty caller id.
		applet.processUserEvent(event("0049301", "0033612", "shop"));
		applet.processUserEvent(event("0049301", "123", "shop"));
		applet.processUserEvent(event("0049302", "0033699", "shop"));
		applet.processUserEvent(event("0049301", "0033688", "other"));
		applet.processUserEvent(event("0049301", "", "shop"));
		// hosted with no parameters, init tells the page it cannot start
		assertEquals("JSObject.eval: managerError(1004);\nshowDocument(http://crm/p?n=0033612, pop)",
				printed.toString().trim().replace("\r", ""));
	}

	@Test
	public void aCallThroughTheManagerPopsTheCrmPage() throws Exception {
		manager = new ManagerServer("public:CHANGE_ME");
		manager.start(5038);
		// Starts the applet against the running manager, so it logs in and waits for calls.
		host("public:CHANGE_ME:localhost");
		ManagerConnection caller = new ManagerConnectionFactory("localhost", "public", "CHANGE_ME")
				.createManagerConnection();
		caller.login();
		OriginateAction call = new OriginateAction();
		call.setChannel("SIP/0033612@voip.example");
		call.setContext("shop");
		call.setExten("0049301");
		// callerid:3:20 cuts "0033612345", the number inside the caller id, to "33612345", the
		// phone shown in the expected page.
		call.setCallerId("Jean <0033612345>");
		call.setPriority(1);
		assertEquals("Success", caller.sendAction(call, 10000).getResponse());
		caller.logoff();
		// The CRM page is opened asynchronously after the call, so the test polls the output for
		// it.
		waitForPrinted("showDocument(http://crm.example/contact?phone=33612345&from=pop, pop)");
	}

	@Test
	public void managerErrorsAreReportedToThePage() throws Exception {
		// Nothing listens on 5038 yet, so the page is told managerError(1002); after the server
		// starts, a wrong secret gives managerError(1001).
		host("public:CHANGE_ME:localhost");
		waitForPrinted("JSObject.eval: managerError(1002);");
		manager = new ManagerServer("public:CHANGE_ME");
		manager.start(5038);
		host("public:WRONG:localhost");
		waitForPrinted("JSObject.eval: managerError(1001);");
	}

	static TlNotifyEvent event(String dialed, String callerId, String tenant) {
		TlNotifyEvent event = new TlNotifyEvent(new Object());
		event.setDialed(dialed);
		event.setCallerID(callerId);
		event.setTenant(tenant);
		return event;
	}

	/** Hosts the applet with its connection encrypted as the page carries it. */
	static void host(String connection) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : new RC4("RC4_KEY_PLACEHOLDER").rc4(connection.getBytes())) {
			// Masking with 0xff gives each byte as 0 to 255 before formatting, so a negative byte
			// becomes two lowercase hex digits instead of a sign-extended value.
			hex.append(String.format("%02x", b & 0xff));
		}
		// The page parameters the applet reads: the user and tenant calls must match, the CRM URL
		// template, a minimum caller id length of 6 and no stripping.
		Map<String, String> page = new LinkedHashMap<>();
		page.put("connection", hex.toString());
		page.put("user", "0049301");
		page.put("tenant", "shop");
		page.put("crmurl", "http://crm.example/contact?phone=${callerid:3:20}&from=pop");
		page.put("cidminlength", "6");
		page.put("cidstrip", "0");
		page.put("debug", "0");
		new AppletHost(new URL("http://localhost/"), page).start(new PopManagerApplet());
	}

	void waitForPrinted(String line) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!printed.toString().contains(line)) {
			// The assertion message is the whole printed output, so a timeout shows what the
			// applet did print.
			assertTrue(printed.toString(), System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}

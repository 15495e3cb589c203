/*
 * Drives the SMS Manager through its windows against a web server on port 80, a local SQLite file
 * and a GreenMail SMTP server. start() creates the database, starts the server and opens the login
 * window once for the whole class, and the tests run in name order because each builds on earlier
 * state: t02 logs in, t03 to t06 build the contacts, t07 saves senders, t08 to t10 send and fill
 * the history that t11 reads, and t12 closes the send window. Every UI step runs on the event
 * thread through onEdt, and results are read back through waitFor, which ends by letting the event
 * thread catch up. Status messages are read from the BlinkLabel inside the send window's status
 * bar.
 */
package com.sms.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sms.CreatDB;
import com.sms.MainFrame;
import com.sms.controllers.SendError;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.mail.internet.MimeMessage;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.sourceforge.sydelix.Const;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.icegreen.greenmail.junit4.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetupTest;

import de.javasoft.plaf.synthetica.SyntheticaGreenDreamLookAndFeel;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import stubs.WebServer;

/**
 * The SMS Manager's jobs, as a user does them from its windows, against the web service stand-in.
 * The tests run in name order: they share one login, as the program does.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SmsManagerTest {

	/**
	 * Shared by all tests; some stop it to force a failure, then restart it on port 80 in finally
	 * so later tests can reach it again.
	 */
	static WebServer server;

	@Rule
	public GreenMailRule mail = new GreenMailRule(ServerSetupTest.SMTP);

	@BeforeClass
	public static void start() throws Exception {
		// Both addresses use the default port 80, matching server.start(80) below.
		System.setProperty("sms.ws.url", "http://localhost/ws/json.php");
		System.setProperty("sms.gateway.url", "http://localhost/nna/sms/send");
		// Creates the tables in mysms.db, the same file that query() reads directly.
		new CreatDB().run();
		// The price here is 0.05, with the same account record as the phone tests; t02 expects
		// card number 4001 and call id 7 from it.
		server = new WebServer(0.05, "alice:secret:7:4001:12.5");
		server.start(80);
		UIManager.setLookAndFeel(new SyntheticaGreenDreamLookAndFeel());
		// The login window is built and shown on the event thread, as Swing requires.
		onEdt(() -> new MainFrame().setVisible(true));
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Test
	public void t01LoginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		// An empty password and a wrong password each leave a message ending in "!"; neither one
		// creates the send window.
		assertEquals("Enter your username and password!", login("alice", ""));
		assertEquals("Username or password incorrect!", login("alice", "wrong"));
		assertEquals(null, SendFrame.singleton);
	}

	@Test
	public void t02LoginOpensTheSendWindow() throws Exception {
		// Output is captured during a good login to check that the request to json.php is logged
		// without the password text.
		PrintStream out = System.out;
		ByteArrayOutputStream logged = new ByteArrayOutputStream();
		System.setOut(new PrintStream(logged, true));
		try {
			login("alice", "secret");
		} finally {
			System.setOut(out);
		}
		assertTrue(logged.toString(), logged.toString().contains("POST /ws/json.php") && !logged.toString().contains("secret"));
		// After a successful login the send window replaces the login window, and Const holds the
		// card number and call id from the account.
		waitFor(() -> SendFrame.singleton != null && SendFrame.singleton.isVisible());
		assertFalse(MainFrame.getInstance().isVisible());
		assertEquals("4001", Const.cardNumber);
		assertEquals("7", Const.callId);
	}

	@Test
	public void t03ContactFormChecksItsFields() throws Exception {
		PanelManageContact form = frame().panelManageContact;
		// add() clears the form for a new contact; each save below returns the status text that
		// the check writes.
		onEdt(form::add);
		// The checks are made in order (first name, last name, mobile, email, birthday), so each
		// case breaks only one field; a mobile number starting with + is refused.
		assertEquals("First name needed", save(form, "", "Doe", "0033612", "", "1990-01-31"));
		assertEquals("Last name needed", save(form, "Jane", "", "0033612", "", "1990-01-31"));
		assertEquals("Incorrect phone number", save(form, "Jane", "Doe", "+33612", "", "1990-01-31"));
		assertEquals("Incorrect email", save(form, "Jane", "Doe", "0033612", "jane@", "1990-01-31"));
		long start = System.currentTimeMillis();
		// A long string without an @ must be refused in under 2 seconds.
		assertEquals("Incorrect email", save(form, "Jane", "Doe", "0033612", "janedoe0123456789abcdefghijk", "1990-01-31"));
		assertTrue("the email check took too long", System.currentTimeMillis() - start < 2000);
		// Tomorrow is formatted in the default time zone, which the form compares with today.
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
		assertEquals("Birth after today", save(form, "Jane", "Doe", "0033612", "", tomorrow));
		assertEquals(0, frame().contactList.count);
	}

	@Test
	public void t04AddEditAndDeleteContacts() throws Exception {
		PanelManageContact form = frame().panelManageContact;
		onEdt(form::add);
		// The saved contact's name is first and last name joined by a space, and the yyyy-MM-dd
		// input becomes a Date.
		save(form, "Jane", "Doe", "0033612", "jane@mail.example", "1990-01-31");
		waitFor(() -> frame().contactList.count == 1);
		MyContact jane = frame().contactList.contactlist[0];
		assertEquals("Jane Doe", jane.name);
		assertEquals("01-31-1990", new SimpleDateFormat("MM-dd-yyyy").format(jane.contact.birthday));

		// The edit button fills the form with the contact's values; saving then updates that
		// contact instead of adding one, so the count stays at 1.
		onEdt(jane.mybuttonedit::doClick);
		assertEquals("0033612", form.txtMobilePhone.getText());
		assertEquals("1990-01-31", form.birthday.getText());
		save(form, "Jane", "Smith", "0033612", "jane.smith@mail.north-wind.co.uk", "1990-01-31");
		waitFor(() -> frame().contactList.count == 1 && frame().contactList.contactlist[0].name.equals("Jane Smith"));

		onEdt(form::add);
		// Reusing the birthday that add() filled in gives today, which passes the after-today
		// check.
		save(form, "Paul", "Martin", "0044777", "", form.birthday.getText()); // today, as add() sets it
		waitFor(() -> frame().contactList.count == 2);
		onEdt(() -> frame().contactList.contactlist[0].setSelected(true));
		// delete() opens a modal confirmation, so it is queued with invokeLater; invokeAndWait
		// would block until the dialog closed.
		SwingUtilities.invokeLater(form::delete);
		JOptionPane confirm = waitForWindow(JOptionPane.class);
		// Setting the option pane's value to YES closes the dialog as if the user had clicked Yes.
		onEdt(() -> confirm.setValue(JOptionPane.YES_OPTION));
		waitFor(() -> frame().contactList.count == 1);
		assertEquals("Paul Martin", frame().contactList.contactlist[0].name);

		server.stop();
		try {
			onEdt(() -> {
				// The status is cleared first, so waitFor can tell when the failed delete writes
				// its new message.
				status(frame().statusBar).setText("");
				frame().contactList.contactlist[0].setSelected(true);
			});
			SwingUtilities.invokeLater(form::delete);
			JOptionPane retry = waitForWindow(JOptionPane.class);
			onEdt(() -> retry.setValue(JOptionPane.YES_OPTION));
			waitFor(() -> !status().isEmpty());
			assertEquals("Operation failed", status());
		} finally {
			server.start(80);
		}
	}

	@Test
	public void t05BrowseImportsContactsFromAnXlsFile() throws Exception {
		// Three rows of phone and name; with the contact left by t04 the list grows to 3, so the
		// row whose phone is not a number is skipped.
		File xls = xls("contacts.xls", "00237699001", "Ada", "not a number", "Nobody", "0049301", "Bert");
		// The file chooser is modal, so the click is queued and choose() answers the dialog from
		// this thread.
		SwingUtilities.invokeLater(frame().panelManageContact.btnBrowse::doClick);
		choose(xls);
		waitFor(() -> frame().contactList.count == 3);
		List<String> phones = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			phones.add(frame().contactList.contactlist[i].contact.mobilePhone);
		}
		assertTrue(phones.containsAll(java.util.Arrays.asList("00237699001", "0049301")));
	}

	@Test
	public void t06SearchAndSelectionFillRecipients() throws Exception {
		// The search leaves one contact shown, yet select-all still puts all three numbers in the
		// recipients, including hidden contacts.
		onEdt(() -> frame().contactList.searchContact("Ada", 0));
		waitFor(() -> frame().panelContact.getComponentCount() == 1);
		onEdt(frame().headpanel.chckbxSelectAll::doClick);
		String recipients = frame().panelSendMessage.editorPaneContact.getText();
		assertTrue(recipients, recipients.contains("00237699001") && recipients.contains("0049301")
				&& recipients.contains("0044777"));
		// The sms button of a selected contact takes its number back out of the recipients, and
		// clearing select-all empties them.
		onEdt(frame().contactList.contactlist[0].mybuttonsms::doClick);
		assertFalse(frame().panelSendMessage.editorPaneContact.getText()
				.contains(frame().contactList.contactlist[0].contact.mobilePhone));
		onEdt(frame().headpanel.chckbxSelectAll::doClick);
		assertEquals("", frame().panelSendMessage.editorPaneContact.getText());
	}

	@Test
	public void t07SendersAreSavedAndTheActiveOneIsPicked() throws Exception {
		PanelSendMessage panel = frame().panelSendMessage;
		// Each sender name is typed into the combo between two clicks on the save button, then
		// saved to the senders table.
		for (String name : new String[] { "ACME", "Zeta" }) {
			onEdt(() -> {
				panel.btnSaveSender.doClick();
				panel.cbSender.setSelectedItem(name);
				panel.btnSaveSender.doClick();
			});
		}
		onEdt(() -> panel.cbSender.setSelectedItem("Zeta"));
		// Reloading picks the sender stored as active, the last one saved while selected.
		onEdt(panel.sendersList::loadSenders);
		assertEquals("Zeta", panel.cbSender.getSelectedItem());
		// Rows with an empty name are excluded; exactly one sender has actif=1.
		assertEquals("[ACME, Zeta]", query("SELECT name FROM senders WHERE name<>'' ORDER BY name").toString());
		assertEquals("[Zeta]", query("SELECT name FROM senders WHERE actif=1").toString());
	}

	@Test
	public void t08SendNowReportsTheMessagesAndSavesTheHistory() throws Exception {
		// Two recipients give "2 Message sent !"; the history row stores them joined with a
		// trailing comma, together with the active sender from t07 and true in column 4.
		assertEquals("2 Message sent !", send("00237699001, 0049301", "Hello", false, null));
		waitFor(() -> frame().scrollPaneHistorique.modelHistorique.getRowCount() == 1);
		assertEquals("00237699001,0049301,", frame().scrollPaneHistorique.modelHistorique.getValueAt(0, 2));
		assertEquals("Zeta", frame().scrollPaneHistorique.modelHistorique.getValueAt(0, 1));
		assertEquals(true, frame().scrollPaneHistorique.modelHistorique.getValueAt(0, 4));
	}

	@Test
	public void t09SendLaterChecksTheTimeAgainstTheServer() throws Exception {
		long day = 24 * 3600 * 1000L;
		// A time in the past is refused; a time in the future is sent; with the server stopped, a
		// later send reports "Operation failed".
		assertEquals("Time choosing is before now!", send("0049301", "Late", true, new Date(System.currentTimeMillis() - day)));
		assertEquals("1 Message sent !", send("0049301", "Tomorrow", true, new Date(System.currentTimeMillis() + day)));
		server.stop();
		try {
			assertEquals("Operation failed", send("0049301", "No server", true, new Date(System.currentTimeMillis() + day)));
		} finally {
			server.start(80);
		}
		// Switching back to Now keeps t10's sends from using the later mode.
		onEdt(frame().panelSendMessage.rdbtnNow::doClick);
	}

	@Test
	public void t10SendRefusesBadRecipientsAndReportsGatewayFailure() throws Exception {
		// "12" is refused with the separator message, and "+4930" makes the list invalid.
		assertEquals("Enter recipients' phone numbers separate with ,", send("12", "Hi", false, null));
		assertEquals("Enter valid phone numbers separated with ','", send("0049301,+4930", "Hi", false, null));
		String card = Const.cardNumber;
		// The server does not know this card number, so the gateway refuses the message; the real
		// number is restored in finally.
		Const.cardNumber = "999";
		try {
			assertEquals("Sending message failed", send("0049301", "Hi", false, null));
		} finally {
			Const.cardNumber = card;
		}
		// With no sender in the combo, sending fails too; loadSenders refills it afterwards.
		onEdt(frame().panelSendMessage.cbSender::removeAllItems);
		assertEquals("Sending message failed", send("0049301", "No sender", false, null));
		onEdt(frame().panelSendMessage.sendersList::loadSenders);
		onEdt(() -> frame().errorMsg("Call failed"));
		assertEquals("Call failed", status());
	}

	@Test
	public void t11HistoryDoubleClickRefillsTheMessage() throws Exception {
		// The history holds three rows by now, and the one with text "Hello" is found by content
		// because the row order is not fixed.
		waitFor(() -> frame().scrollPaneHistorique.modelHistorique.getRowCount() == 3);
		int row = -1;
		for (int i = 0; i < 3; i++) {
			if ("Hello".equals(frame().scrollPaneHistorique.modelHistorique.getValueAt(i, 3))) {
				row = i;
			}
		}
		final int hello = row;
		onEdt(() -> {
			frame().scrollPaneHistorique.tableHistorique.setRowSelectionInterval(hello, hello);
			// A MOUSE_CLICKED event with a click count of 2 at (5, 5) is treated as a double-click
			// on the selected row.
			frame().scrollPaneHistorique.tableHistorique.dispatchEvent(new MouseEvent(
					frame().scrollPaneHistorique.tableHistorique, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
		});
		assertEquals("Hello", PanelSendMessage.textAreaMessage.getText());
		// Both recipients of the "Hello" message are saved contacts (imported in t05), so exactly
		// two checkboxes become ticked.
		waitFor(() -> {
			int ticked = 0;
			for (int i = 0; i < frame().contactList.count; i++) {
				ticked += frame().contactList.contactlist[i].mycheckbox.isSelected() ? 1 : 0;
			}
			return ticked == 2;
		});
	}

	@Test
	public void t12ClosingTheSendWindowBringsTheLoginBack() throws Exception {
		// Closing the send window brings back the login window and clears the logged-in phone user
		// to null.
		onEdt(() -> frame().dispatchEvent(new WindowEvent(frame(), WindowEvent.WINDOW_CLOSING)));
		waitFor(() -> MainFrame.getInstance().isVisible() && !frame().isVisible());
		assertEquals(null, Const.sipuserPhone);
	}

	@Test
	public void t13ErrorReportIsMailed() throws Exception {
		// Points the mail sender at the SMTP server started by the mail rule for this test.
		System.setProperty("mail.smtp.host", "localhost");
		System.setProperty("mail.smtp.port", String.valueOf(ServerSetupTest.SMTP.getPort()));
		new SendError().SendMail("java.lang.IllegalStateException: boom");
		MimeMessage[] received = mail.getReceivedMessages();
		assertEquals(1, received.length);
		// The single message must go to SendError.SUPPORT and carry the error text in its body.
		assertEquals(SendError.SUPPORT, received[0].getAllRecipients()[0].toString());
		assertTrue(received[0].getContent().toString().contains("boom"));
	}

	@Test
	public void t14CreatDBLoadsCountriesFromAnXlsFile() throws Exception {
		// Countries are written as name and country code; loadCountry waits on a modal file
		// chooser, so it runs on its own thread while choose() answers the dialog.
		File xls = xls("countries.xls", "Cameroon", "237", "Germany", "49");
		new Thread(() -> new CreatDB().loadCountry()).start();
		choose(xls);
		waitFor(() -> query("SELECT name || ':' || countryCode FROM country ORDER BY name").size() == 2);
		assertEquals("[Cameroon:237, Germany:49]", query("SELECT name || ':' || countryCode FROM country ORDER BY name").toString());
	}

	// helpers

	static SendFrame frame() {
		// Null until a successful login creates the send window.
		return SendFrame.singleton;
	}

	/** Types the user and password in the login window, clicks Login and answers the message shown. */
	static String login(String user, String password) throws Exception {
		LoginPanel panel = MainFrame.getInstance().loginPanel;
		onEdt(() -> {
			// JPasswordField extends JTextField, so one loop fills both fields, giving the
			// password to the password field.
			for (JTextField field : find(panel, JTextField.class)) {
				field.setText(field instanceof JPasswordField ? password : user);
			}
			panel.btnLogin.doClick();
		});
		// The login button is enabled again once the check has finished; the first label ending in
		// "!" holds its message, or null is returned if none does.
		waitFor(() -> panel.btnLogin.isEnabled());
		for (JLabel label : find(panel, JLabel.class)) {
			if (label.getText() != null && label.getText().endsWith("!")) {
				return label.getText();
			}
		}
		return null;
	}

	static String save(PanelManageContact form, String first, String last, String mobile, String email, String birthday)
			throws Exception {
		onEdt(() -> {
			form.txtFirstName.setText(first);
			form.txtLastName.setText(last);
			form.txtMobilePhone.setText(mobile);
			form.txtEmail.setText(email);
			form.birthday.setText(birthday);
			form.btnSave.doClick();
		});
		// The status is read after invokeAndWait returns, so this relies on the save check writing
		// its message during the click.
		return status();
	}

	/** Sends a message now, or later at the given time in the server's zone, and answers the status bar's message. */
	static String send(String recipients, String text, boolean later, Date at) throws Exception {
		PanelSendMessage panel = frame().panelSendMessage;
		onEdt(() -> {
			// Cleared first, so the wait below can tell when a new result has been written.
			status(frame().statusBar).setText("");
			panel.editorPaneContact.setText(recipients);
			PanelSendMessage.textAreaMessage.setText(text);
			if (later) {
				panel.rdbtnLater.doClick();
				// The server's zone is chosen in the form, and the date is formatted in that zone
				// too.
				panel.cbCurrentTime.setSelectedItem(java.util.TimeZone.getTimeZone("Africa/Douala"));
				SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
				day.setTimeZone(java.util.TimeZone.getTimeZone("Africa/Douala"));
				panel.laterDate.setText(day.format(at));
				// The spinner shows times in the JVM's default zone, so the time is shifted by the
				// difference between the two zones' offsets: with a UTC default and Douala at
				// UTC+1, it moves forward 3,600,000 ms to show Douala's wall-clock hour.
				java.util.Calendar local = java.util.Calendar.getInstance();
				local.setTime(at);
				local.add(java.util.Calendar.MILLISECOND, java.util.TimeZone.getTimeZone("Africa/Douala").getOffset(at.getTime())
						- java.util.TimeZone.getDefault().getOffset(at.getTime()));
				((javax.swing.JSpinner) find(panel, javax.swing.JSpinner.class).get(0)).setValue(local.getTime());
			}
			panel.btnSend.doClick();
		});
		// Sending disables the button and writes "Sending..." first, so the final result is the
		// first other non-empty text once the button is enabled again.
		waitFor(() -> panel.btnSend.isEnabled() && !status(frame().statusBar).getText().isEmpty()
				&& !status(frame().statusBar).getText().equals("Sending..."));
		return status();
	}

	static String status() throws Exception {
		// A one-element array lets the event-thread lambda hand back a value, since lambdas cannot
		// assign local variables.
		String[] text = new String[1];
		onEdt(() -> text[0] = status(frame().statusBar).getText());
		return text[0];
	}

	static JLabel status(JStatusBar bar) {
		// The status bar's message is shown by its first BlinkLabel.
		return find(bar, BlinkLabel.class).get(0);
	}

	static File xls(String name, String... cells) throws Exception {
		// The workbook is written under target; cell i goes to column i % 2 and row i / 2, so six
		// cells make three rows of two.
		File file = new File("target", name);
		WritableWorkbook workbook = Workbook.createWorkbook(file);
		WritableSheet sheet = workbook.createSheet("Sheet1", 0);
		for (int i = 0; i < cells.length; i++) {
			sheet.addCell(new Label(i % 2, i / 2, cells[i]));
		}
		workbook.write();
		workbook.close();
		return file;
	}

	/** Picks the file in the open dialog that the program shows. */
	static void choose(File file) throws Exception {
		JFileChooser chooser = waitForWindow(JFileChooser.class);
		onEdt(() -> {
			// approveSelection closes the dialog with this file as the selection, as an Open click
			// would.
			chooser.setSelectedFile(file.getAbsoluteFile());
			chooser.approveSelection();
		});
	}

	static <T extends Component> T waitForWindow(Class<T> type) throws Exception {
		// Every showing window is searched on each poll, and the first match is returned once any
		// is found.
		List<T> found = new ArrayList<>();
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing()) {
					found.addAll(find(w, type));
				}
			}
			return !found.isEmpty();
		});
		return found.get(0);
	}

	static List<String> query(String sql) throws Exception {
		List<String> rows = new ArrayList<>();
		// Opens its own connection to mysms.db, so the rows are read straight from the file the
		// program writes.
		try (Connection con = DriverManager.getConnection("jdbc:sqlite:mysms.db");
				ResultSet rs = con.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				rows.add(rs.getString(1));
			}
		}
		return rows;
	}

	/** The components of the given type under root, in the order they were added. */
	public static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Searches depth-first and still looks inside a match, so nested components of the same
		// type are found too.
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	/**
	 * Unlike Runnable, this lets lambdas throw checked exceptions.
	 */
	interface Action {
		void run() throws Exception;
	}

	static void onEdt(Action action) throws Exception {
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				action.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 50 ms and fails with "timed out" after 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
		// Runs an empty task on the event thread, so every event queued before it has been handled
		// before the test reads any component.
		SwingUtilities.invokeAndWait(() -> { });
	}
}

/*
 * Builds a Swing panel with a contact form in the center and a strip at the bottom holding a
 * browse button and a Save button, and runs adding, saving and deleting of contacts through the
 * shared SendFrame instance. add() clears the form, puts Save into "add" mode and brings this
 * panel's tab to the front. save() checks the fields in a fixed order, stops at the first one that
 * fails, turns it red and shows a status message, then calls addContact or updateContact depending
 * on Save's action command. delete() collects the ids of checked rows in the frame's contact list,
 * asks for confirmation, deletes each one and reloads the list.
 */
package com.sms.views;

import com.sms.controllers.BtnBrowse;
import com.sms.controllers.Contact;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.StringWriter;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import net.sourceforge.sydelix.Const;

public class PanelManageContact extends JPanel {
	/**
	 * Bottom strip with the browse and Save buttons; it is public, so other code can reach it
	 * directly.
	 */
	public JPanel panelEdit;
	/**
	 * Center panel holding the labelled form fields.
	 */
	public JPanel panelAddContact;
	private static final long serialVersionUID = 1L;
	BtnBrowse btnBrowse;
	StringWriter sw = new StringWriter();

	JLabel lblFirstName;
	JLabel lblLastName;
	JLabel lblMobilePhone;
	JLabel lblHomePhone;
	JLabel lblOtherPhone;
	JLabel lblEmail;
	JLabel lblBirthDay;
	JLabel lblBirthDayMsg;
	JLabel lblCardId;
	// userinput
	JTextField txtCardId;
	JTextField txtFirstName;
	JTextField txtLastName;
	JTextField txtMobilePhone;
	JTextField txtHomePhone;
	JTextField txtOtherPhone;
	JTextField txtEmail;
	JTextArea txtBirthDayMsg;
	/**
	 * Date field whose date save() compares against the current time.
	 */
	DateTextField birthday;
	// end userinput
	JButton btnSave;

	/**
	 * Contact being edited; save() reads its id when Save's action command is "edit", so it must
	 * be non-null in that mode.
	 */
	public Contact contact = null;

	/**
	 * Create the panel.
	 */
	public PanelManageContact() {

		// A null background makes the panel take its parent's background color.
		setBackground(null);
		// BtnBrowse receives the frame singleton, so SendFrame.getInstance() must already work
		// when this panel is built.
		btnBrowse = new BtnBrowse(SendFrame.getInstance());
		// panelEdit
		panelEdit = new JPanel();
		panelEdit.setBackground(null);
		// Under BorderLayout.SOUTH only the height of 40 counts; the width of 10 is stretched to
		// the panel width.
		panelEdit.setPreferredSize(new Dimension(10, 40));

		panelAddContact = new JPanel();

		// label


		lblCardId = new JLabel("Card Id*");
		lblFirstName = new JLabel("First Name*");
		lblLastName = new JLabel("Last Name*");
		lblMobilePhone = new JLabel("Mobile Phone*");
		lblHomePhone = new JLabel("Home Phone");
		lblOtherPhone = new JLabel("Other Phone");
		lblEmail = new JLabel("Email");
		lblBirthDay = new JLabel("Birthday");
		lblBirthDayMsg = new JLabel("Birthday Msg");
		// usersInput
		txtCardId = new JTextField();
		txtCardId.setColumns(10);
		// Read-only; add() fills it from Const.cardNumber instead of the user typing it.
		txtCardId.setEditable(false);

		txtFirstName = new JTextField();
		txtFirstName.setColumns(10);
		txtLastName = new JTextField();
		txtLastName.setColumns(10);

		txtMobilePhone = new JTextField();
		txtMobilePhone.setColumns(10);
		txtHomePhone = new JTextField();
		txtHomePhone.setColumns(10);
		txtOtherPhone = new JTextField();
		txtOtherPhone.setColumns(10);
		txtEmail = new JTextField();
		txtEmail.setColumns(10);
		txtBirthDayMsg = new JTextArea();
		txtBirthDayMsg.setColumns(10);
		birthday = new DateTextField();

		// Horizontal layout: a 36-pixel left gap, a column of right-aligned labels, then a column
		// of fields that each start at 172 pixels wide and can grow up to Short.MAX_VALUE.
		GroupLayout gl_panelAddContact = new GroupLayout(panelAddContact);
		gl_panelAddContact
				.setHorizontalGroup(gl_panelAddContact
						.createSequentialGroup()
						.addGap(36)
						.addGroup(
								gl_panelAddContact
										.createParallelGroup(Alignment.TRAILING)
										.addComponent(lblBirthDayMsg)
										.addComponent(lblCardId)
										.addComponent(lblFirstName)
										.addComponent(lblLastName)
										.addComponent(lblMobilePhone)
										.addComponent(lblHomePhone)
										.addComponent(lblEmail)
										.addComponent(lblOtherPhone)
										.addComponent(lblBirthDay))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(
								gl_panelAddContact
										.createParallelGroup(Alignment.TRAILING)
										.addComponent(txtFirstName,
												GroupLayout.DEFAULT_SIZE, 172,
												Short.MAX_VALUE)
										.addComponent(txtCardId,
												GroupLayout.DEFAULT_SIZE, 172,
												Short.MAX_VALUE)
										.addComponent(txtMobilePhone,
												GroupLayout.DEFAULT_SIZE, 172,
												Short.MAX_VALUE)
										.addComponent(txtBirthDayMsg,
												GroupLayout.DEFAULT_SIZE, 172,
												Short.MAX_VALUE)
										.addComponent(txtOtherPhone,
												GroupLayout.DEFAULT_SIZE, 172,
												Short.MAX_VALUE)
										.addComponent(txtEmail,
												GroupLayout.DEFAULT_SIZE, 172,
												Short.MAX_VALUE)
										.addComponent(txtHomePhone,
												GroupLayout.DEFAULT_SIZE, 172,
												Short.MAX_VALUE)
										.addComponent(birthday,
												GroupLayout.DEFAULT_SIZE, 172,
												Short.MAX_VALUE)
										.addComponent(txtLastName,
												GroupLayout.DEFAULT_SIZE, 172,
												Short.MAX_VALUE))
						.addContainerGap());
		// Vertical layout: one baseline-aligned row per label and field, in the order card id,
		// first, last, mobile, home, other, email, birthday, birthday message, with a bottom gap
		// of at least 26 pixels that absorbs spare height.
		gl_panelAddContact
				.setVerticalGroup(gl_panelAddContact
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								gl_panelAddContact
										.createParallelGroup(
												Alignment.BASELINE)
										.addComponent(txtCardId,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addComponent(lblCardId))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(
								gl_panelAddContact
										.createParallelGroup(
												Alignment.BASELINE)
										.addComponent(lblFirstName)
										.addComponent(txtFirstName,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(
								gl_panelAddContact
										.createParallelGroup(
												Alignment.BASELINE)
										.addComponent(lblLastName)
										.addComponent(txtLastName,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(
								gl_panelAddContact
										.createParallelGroup(
												Alignment.BASELINE)
										.addComponent(lblMobilePhone)
										.addComponent(txtMobilePhone,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(
								gl_panelAddContact
										.createParallelGroup(
												Alignment.BASELINE)
										.addComponent(lblHomePhone)
										.addComponent(txtHomePhone,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(
								gl_panelAddContact
										.createParallelGroup(
												Alignment.BASELINE)
										.addComponent(lblOtherPhone)
										.addComponent(txtOtherPhone,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(
								gl_panelAddContact
										.createParallelGroup(
												Alignment.BASELINE)
										.addComponent(lblEmail)
										.addComponent(txtEmail,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(
								gl_panelAddContact
										.createParallelGroup(
												Alignment.BASELINE)
										.addComponent(lblBirthDay)
										.addComponent(birthday,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(
								gl_panelAddContact
										.createParallelGroup(
												Alignment.BASELINE)
										.addComponent(lblBirthDayMsg)
										.addComponent(txtBirthDayMsg,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
						.addContainerGap(26, Short.MAX_VALUE));
		panelAddContact.setLayout(gl_panelAddContact);

		// panelEdit layout
		btnSave = new JButton("Save");
		// Default mode; save() switches on this command string, so it must stay exactly "add" or
		// "edit".
		btnSave.setActionCommand("add");

		/**
		 * This function save the edition or the new contact.
		 * 
		 */
		btnSave.addActionListener(new ActionListener() {
			// Clicking Save runs the full validation and save.
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		btnSave.addKeyListener(new KeyListener() {

			public void keyTyped(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}

			// Pressing Enter while Save has focus runs the same save() as a click.
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					save();
			}

		});

		GroupLayout gl_panelEdit = new GroupLayout(panelEdit);
		// The browse button keeps its preferred size, followed by an 18-pixel gap and a flexible
		// gap of at least 104 that pushes Save against the right edge.
		gl_panelEdit.setHorizontalGroup(gl_panelEdit.createParallelGroup(
				Alignment.TRAILING).addGroup(
				gl_panelEdit
						.createSequentialGroup()
						.addComponent(btnBrowse, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addGap(18)
						.addPreferredGap(ComponentPlacement.RELATED, 104,
								Short.MAX_VALUE).addComponent(btnSave)
						.addContainerGap()));
		// Both buttons share one row at the top of the strip, and the space below them grows to
		// fill its height.
		gl_panelEdit.setVerticalGroup(gl_panelEdit.createParallelGroup(
				Alignment.TRAILING).addGroup(
				gl_panelEdit
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								gl_panelEdit
										.createParallelGroup(
												Alignment.TRAILING)
										.addGroup(
												gl_panelEdit
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																btnBrowse,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addComponent(btnSave))
						.addContainerGap(GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)));
		panelEdit.setLayout(gl_panelEdit);
		// end panelEdit layout

		setLayout(new BorderLayout(0, 0));
		// The button strip is fixed to the bottom and the form fills the rest of the panel.
		add(panelEdit, BorderLayout.SOUTH);
		add(panelAddContact, BorderLayout.CENTER);
	}

	/**
	 * Hides this panel before showing the error window; the window is centered using the size it
	 * has at that moment.
	 */
	public void sendReport(String msg) {
		setVisible(false);
		ErrorFrame ef = new ErrorFrame(msg);
		centerWindow(ef);
		ef.setVisible(true);
	}

	/**
	 * Center a window function.
	 * 
	 * @param window
	 *            the window to center
	 */
	public static void centerWindow(Window window) {
		// Only the position is computed here and the window is never resized. Example: on a
		// 1920x1080 screen an 800x600 window goes to (560, 240); a 2000-pixel-wide window is
		// counted as 1920 wide, so its x becomes 0.
		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = window.getSize();
		if (size.height > screensize.height)
			size.height = screensize.height;
		if (size.width > screensize.width)
			size.width = screensize.width;
		window.setLocation((screensize.width - size.width) / 2,
				(screensize.height - size.height) / 2);
	}

	/**
	 * This function removes one or more contacts.
	 */
	public void delete() {
		// Sized to the number of rows so the array still fits if every row is checked; count marks
		// how many entries are actually filled.
		int[] ids = new int[SendFrame.getInstance().contactList.count];
		int count = 0;// will contain the number of contacts which will be
		// deleted
		int i = 0;

		// Each row has a checkbox and a contact; only checked rows add their id.
		for (i = 0; i < SendFrame.getInstance().contactList.count; i++) {
			if (SendFrame.getInstance().contactList.contactlist[i].mycheckbox
					.isSelected()) {// the current check is selected

				ids[count] = SendFrame.getInstance().contactList.contactlist[i].contact
						.getId();
				count++;
			}
		}

		// With nothing checked, no dialog is shown and nothing changes.
		if (count != 0) {
			int result = JOptionPane
					.showConfirmDialog(
							SendFrame.getInstance(),
							"Do you want to remove " + count
									+ " contact(s) in your Old contact?",
							"Alert Delele Contact",
							JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.YES_OPTION) {
				// The loader is shown while the rows are cleared and deleted, then the contact
				// panel is put back afterwards.
				SendFrame.getInstance().scrollPaneAllContact
						.setViewportView(SendFrame.getInstance().loader);
				SendFrame.getInstance().panelContact.removeAll();// remove old
				// contact in
				// the jscrollpane
				SendFrame.getInstance().panelContact.repaint();
				i = 0;
				// Non-short-circuit &= runs every deleteContact call even after one returns false,
				// and a single false result suppresses the success message.
				boolean deleted = true;
				for (i = 0; i < count; i++) {
					deleted &= SendFrame.getInstance().contactList.deleteContact(ids[i]);
				}
				SendFrame.getInstance().scrollPaneAllContact
						.setViewportView(SendFrame.getInstance().panelContact);
				// The list is reloaded whether or not every deletion succeeded.
				SendFrame.getInstance().contactList.loadContacts();
				if (deleted) {
					SendFrame.getInstance().statusBar.displayMsg("Contacts deleted",
							2, Color.GREEN);
				}
			}
		}

	}

	/**
	 * Clears the form for a new contact.
	 */
	public void add() {
		// Switches Save back to add mode so the next save creates a new contact.
		btnSave.setActionCommand("add");
		txtCardId.setText(Const.cardNumber);
		txtCardId.setBackground(Color.WHITE);

		txtFirstName.setText("");
		txtFirstName.setBackground(Color.WHITE);

		txtLastName.setText("");
		txtLastName.setBackground(Color.WHITE);

		txtMobilePhone.setText("");
		txtMobilePhone.setBackground(Color.WHITE);

		txtHomePhone.setText("");
		txtHomePhone.setBackground(Color.WHITE);

		txtOtherPhone.setText("");
		txtOtherPhone.setBackground(Color.WHITE);

		txtEmail.setText("");
		txtEmail.setBackground(Color.WHITE);

		// Defaults to the current date, which passes save()'s "birth after today" check.
		birthday.setDate(new Date());
		birthday.setBackground(Color.WHITE);

		txtBirthDayMsg.setText("");
		txtBirthDayMsg.setBackground(Color.WHITE);

		// Brings this panel's tab to the front so the cleared form is visible.
		SendFrame.getInstance().tabbedPane
				.setSelectedComponent(SendFrame.getInstance().panelManageContact);
	}

	/**
	 * Validates the form and adds or updates the contact.
	 */
	public void save() {
		// matches() needs the whole text to match, so any non-empty text without a line break
		// passes, even a single space; empty text fails.
		if (!txtFirstName.getText().matches("^.+")) {
			SendFrame.getInstance().statusBar.displayMsg(
					"First name needed", 2, Color.RED);
			txtFirstName.setBackground(Color.RED);
			return;
		} else {
			txtFirstName.setBackground(Color.WHITE);
			if (!txtLastName.getText().matches("^.+")) {
				SendFrame.getInstance().statusBar.displayMsg(
						"Last name needed", 2, Color.RED);
				txtLastName.setBackground(Color.RED);
				return;
			} else {
				txtLastName.setBackground(Color.WHITE);
				// Required: "00" followed by at least one digit and nothing else, so
				// "0033612345678" passes while "+33612345678", "06123" and "" fail.
				if (!txtMobilePhone.getText().matches("^(00)\\d+")) {
					SendFrame.getInstance().statusBar.displayMsg(
							"Incorrect phone number", 2, Color.RED);
					txtMobilePhone.setBackground(Color.RED);
					return;
				} else {

					txtMobilePhone.setBackground(Color.WHITE);
					// Optional: an empty field passes; otherwise it follows the same "00" plus
					// digits rule as the mobile number.
					if (!txtHomePhone.getText().matches("^((00)\\d+)?")) {
						SendFrame.getInstance().statusBar.displayMsg(
								"Incorrect phone number", 2, Color.RED);
						txtHomePhone.setBackground(Color.RED);
						return;
					} else {
						txtHomePhone.setBackground(Color.WHITE);
						if (!txtOtherPhone.getText().matches("^((00)\\d+)?")) {
							SendFrame.getInstance().statusBar.displayMsg(
									"Incorrect phone number", 2, Color.RED);
							txtOtherPhone.setBackground(Color.RED);
							return;
						} else {
							txtOtherPhone.setBackground(Color.WHITE);
							if (!txtEmail
									.getText()
									.matches(
											"^([A-Za-z0-9][\\._A-Za-z0-9]*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,}))?$")) {
								SendFrame.getInstance().statusBar.displayMsg(
										"Incorrect email", 2, Color.RED);
								txtEmail.setBackground(Color.RED);
								return;
							} else {
								txtEmail.setBackground(Color.WHITE);
							}
						}
					}
				}
			}
		}
		// Both Calendars hold full instants, so the check rejects only a birthday later than the
		// moment of saving.
		Calendar cl = Calendar.getInstance();
		Calendar cl2 = Calendar.getInstance();
		cl.setTime(birthday.getDate());
		cl2.setTime(new Date());

		if (cl.after(cl2)) {
			birthday.setBackground(Color.RED);
			SendFrame.getInstance().statusBar.displayMsg(
					"Birth after today", 2, Color.RED);
			return;
		} else {
			birthday.setBackground(Color.WHITE);
		}

		// Any command other than "add" or "edit" skips both calls. Neither branch clears the form
		// or shows a success message here.
		switch (btnSave.getActionCommand()) {
		case "add":
			SendFrame.getInstance().contactList.addContact(
					txtFirstName.getText(), txtLastName.getText(),
					txtMobilePhone.getText(), txtHomePhone.getText(),
					txtOtherPhone.getText(), txtEmail.getText(),
					birthday.getDate(), txtBirthDayMsg.getText());
			break;
		case "edit":
			// Throws if contact is null, so edit mode needs contact set first.
			SendFrame.getInstance().contactList.updateContact(contact.getId(),
					txtFirstName.getText(), txtLastName.getText(),
					txtMobilePhone.getText(), txtHomePhone.getText(),
					txtOtherPhone.getText(), txtEmail.getText(),
					birthday.getDate(), txtBirthDayMsg.getText());
			break;
		}

	}

	/**
	 * Resolves a resource on the class path.
	 */
	public URL path(String s) {
		// Looks the name up from the class path root through the class loader, so it takes no
		// leading slash; the result is null if nothing is found.
		return getClass().getClassLoader().getResource(s);
	}
}

/*
 * Builds the header strip above the contact list: an icon caption, a select-all checkbox, a search
 * field with a "Search..." placeholder and a search button. Each control acts on the shared list
 * reached through SendFrame.getInstance().contactList. The checkbox sets the selected state of its
 * entries, and the field and button pass the typed text to searchContact with 0 as the second
 * argument. Every search path treats the placeholder as no query, while focus and mouse listeners
 * swap it in and out.
 */
package com.sms.views;

import com.fenlerix.JetButton;

import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class PanelHead extends JPanel {

	JLabel lblAllContact;
	private static final long serialVersionUID = 1L;
	JTextField txtSearch;
	JButton btnFind;
	public JCheckBox chckbxSelectAll;

	public PanelHead() {
		lblAllContact = new JLabel("YOUR CONTACTS");
		lblAllContact.setVerticalTextPosition(SwingConstants.BOTTOM);
		lblAllContact.setFont(new Font("Times New Roman", Font.PLAIN, 10));
		lblAllContact.setIcon(new ImageIcon(path("images/kontact_contacts.png")));
		chckbxSelectAll = new JCheckBox("");

		chckbxSelectAll.setAlignmentX(0.8F);
		// A null background makes the checkbox show its parent's background.
		chckbxSelectAll.setBackground(null);
		chckbxSelectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The checkbox's new state is copied to the first count entries of contactlist, so
				// checking selects every listed contact and unchecking clears them.
				if (chckbxSelectAll.isSelected()) {
					int i = 0;
					for (i = 0; i < SendFrame.getInstance().contactList.count; i++)
						SendFrame.getInstance().contactList.contactlist[i]
								.setSelected(true);
				} else {
					int i = 0;
					for (i = 0; i < SendFrame.getInstance().contactList.count; i++)
						SendFrame.getInstance().contactList.contactlist[i]
								.setSelected(false);
				}
			}
		});
		chckbxSelectAll.addKeyListener(new KeyListener() {

			public void keyTyped(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter walks contactlist from index 0 until the first null slot, whose
					// NullPointerException ends the loop. It does not read count. With the box
					// unchecked every contact is selected, and with it checked every contact is
					// cleared.
					if (!chckbxSelectAll.isSelected()) {
						Boolean hasContact = true;
						int i = 0;
						// walk the list until an empty slot is reached
						while (hasContact) {
							try {
								SendFrame.getInstance().contactList.contactlist[i]
										.setSelected(true);
								i++;
							} catch (NullPointerException ex) {
								hasContact = false;
							}

						}

					} else {
						Boolean hasContact = true;
						int i = 0;
						while (hasContact) {
							try {
								SendFrame.getInstance().contactList.contactlist[i]
										.setSelected(false);
								i++;
							} catch (NullPointerException ex) {
								hasContact = false;
							}

						}
					}

				}

			}

		});
		/**
		 * Search editarea for contacts
		 */
		URL findBtnImg = path("images/search_contact.png");
		JetButton btnFindParent = new JetButton(findBtnImg, findBtnImg);
		btnFind = btnFindParent.getButton();
		btnFind.addActionListener(new ActionListener() {
			// The listener reads txtSearch only when clicked, so it can be registered before the
			// field is created below.
			public void actionPerformed(ActionEvent e) {
				// The button skips both the placeholder and an empty field, so clicking with
				// nothing typed runs no search.
				if (!txtSearch.getText().equals("Search...")
						&& !txtSearch.getText().equals("")) {
					SendFrame.getInstance().contactList.searchContact(
							txtSearch.getText(), 0);
				}
			}
		});

		txtSearch = new JTextField();
		txtSearch.setHorizontalAlignment(SwingConstants.LEFT);
		txtSearch.setBackground(SystemColor.text);
		txtSearch.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				// This fires on every caret move, including each typed or deleted character, so
				// the list is filtered live. Unlike the button, it passes an empty field to
				// searchContact.
				if (!txtSearch.getText().equals("Search...")) {
					SendFrame.getInstance().contactList.searchContact(
							txtSearch.getText(), 0);
				}
			}
		});
		txtSearch.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				// The placeholder comes back when the field is left empty, and the search
				// listeners then skip it.
				if (txtSearch.getText().equals("")) {
					txtSearch.setText("Search...");
				}
			}
		});
		txtSearch.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Clearing the placeholder on click keeps it out of the typed query.
				if (txtSearch.getText().equals("Search..."))
					txtSearch.setText("");
			}
		});
		txtSearch.addKeyListener(new KeyListener() {

			public void keyTyped(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					if (!txtSearch.getText().equals("Search...")) {
						SendFrame.getInstance().contactList
								.searchContact(txtSearch.getText(), 0);
					}
				}
			}

		});
		// The existing border is wrapped with 2/3/2/2 pixels of inner padding.
		txtSearch.setBorder(BorderFactory.createCompoundBorder(txtSearch
				.getBorder(), BorderFactory
				.createEmptyBorder(2, 3, 2, 2)));
		// The caret listener skips this text, so setting it starts no search.
		txtSearch.setText("Search...");

		GroupLayout gl_panelhead = new GroupLayout(this);

		// Horizontally the caption is a fixed 155 pixels wide. The row below holds a 7-pixel gap,
		// the checkbox, another 7-pixel gap, a 105-pixel field and the button, which stretches to
		// the remaining width.
		gl_panelhead
				.setHorizontalGroup(gl_panelhead
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								gl_panelhead
										.createSequentialGroup()
										.addGap(7)
										.addComponent(chckbxSelectAll)
										.addGap(7)
										.addComponent(txtSearch,
												GroupLayout.PREFERRED_SIZE,
												105,
												GroupLayout.PREFERRED_SIZE)
										.addComponent(btnFind,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE))
						.addComponent(lblAllContact,
								GroupLayout.PREFERRED_SIZE, 155,
								GroupLayout.PREFERRED_SIZE));
		// Vertically there are 10 pixels of top space, the caption and a related gap, then a
		// bottom-aligned row with a 22-pixel field and a checkbox and button that prefer 26 pixels
		// but can grow.
		gl_panelhead
				.setVerticalGroup(gl_panelhead
						.createSequentialGroup()
						.addGap(10)
						.addComponent(lblAllContact)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(
								gl_panelhead
										.createParallelGroup(Alignment.TRAILING)
										.addComponent(txtSearch,
												GroupLayout.PREFERRED_SIZE, 22,
												GroupLayout.PREFERRED_SIZE)
										.addComponent(btnFind,
												GroupLayout.DEFAULT_SIZE, 26,
												Short.MAX_VALUE)
										.addComponent(chckbxSelectAll,
												GroupLayout.DEFAULT_SIZE, 26,
												Short.MAX_VALUE))
						.addContainerGap());
		setLayout(gl_panelhead);

	}

	/**
	 * Resolves a resource on the class path.
	 */
	public URL path(String s) {
		// The name is resolved against the class loader's roots, so "images/..." has no leading
		// slash. getResource returns null when nothing matches.
		return getClass().getClassLoader().getResource(s);
	}
}

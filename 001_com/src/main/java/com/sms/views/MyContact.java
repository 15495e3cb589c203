/*
 * Builds one row of the contact list: a check box with the contact's name, a button that toggles
 * the same selection, and an edit button. Selecting a row adds the contact's mobile phone to the
 * comma-separated recipient text in the SendFrame send panel, and clearing it removes the number.
 * Both actions switch to that tab and swap the sms button icons. Edit copies the contact into the
 * manage-contact panel and shows that panel. Every action goes through SendFrame.getInstance(), so
 * that frame must exist before a row is used.
 */
package com.sms.views;

import com.sms.controllers.Contact;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.Icon;
import javax.swing.JPanel;

public class MyContact extends JPanel {

	private static final long serialVersionUID = 1L;
	public Check mycheckbox;
	public MyButtonEdit mybuttonedit ;
	public MyButtonSms mybuttonsms;
	/**
	 * True from construction; setSelected adds the number only while this is true, and otherwise
	 * removes it.
	 */
	public Boolean exist;
	/**
	 * Mirrors the check box state and drives the icon choice in checkSms.
	 */
	public Boolean selected;
	public Contact contact;
	public Icon iconsms = null;
	public int id;
	public String name;
	public MyContact(Contact contact) {
		
		this.contact = contact;
		this.id = contact.getId();
		this.name = contact.firstName + " " + contact.getLastName();
		this.exist = true;
		this.selected = false;
		setBackground(null);
		
		mycheckbox = new Check(name);
		// The check box has already toggled itself by the time this runs, so its new state is
		// passed on to sync the recipient list.
		mycheckbox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setSelected(mycheckbox.isSelected());
			}
		});
		mycheckbox.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
			}
			public void keyReleased(KeyEvent e) {
			}
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					// Enter inverts the current state, as a click would.
					setSelected(!mycheckbox.isSelected());
				}
			}
		});
		mybuttonedit = new MyButtonEdit(id, exist);
		mybuttonedit.setVisible(true);
		mybuttonedit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editContact();
			}
		});
		mybuttonedit.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
			}
			public void keyReleased(KeyEvent e) {
			}
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					editContact();
				}
			}
		});
		
		mybuttonsms = new MyButtonSms(id);
		// The sms button toggles the same selection as the check box.
		mybuttonsms.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setSelected(!mycheckbox.isSelected());
			}
		});
		mybuttonsms.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					setSelected(!mycheckbox.isSelected());
				}
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}
			
		});
		
		
		
		// Horizontal layout: a 2px gap, the 80px check box, two 25px buttons, then a gap of at
		// least 198px that takes any extra width.
		GroupLayout gl_panel = new GroupLayout(this);
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addGap(2)
					.addComponent(mycheckbox, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
					.addComponent(mybuttonsms,GroupLayout.PREFERRED_SIZE,25,GroupLayout.PREFERRED_SIZE)
					.addComponent(mybuttonedit, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
					
					.addContainerGap(198, Short.MAX_VALUE))
		);
		// Vertical layout: a 2px top gap, then all three components in one 25px-high row.
		gl_panel.setVerticalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addGap(2)
					.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
						.addComponent(mycheckbox, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
						.addComponent(mybuttonsms,GroupLayout.PREFERRED_SIZE,25,GroupLayout.PREFERRED_SIZE)
						.addComponent(mybuttonedit, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
						
					)
		);
		setLayout(gl_panel);
	}
	
	public void setExist(Boolean exists) {
		this.exist = exists;
	}
	public Boolean getExist() {
		return this.exist;
	}
	
	// add contact
	public void AddContact(String object)
	{
		// Spaces are stripped and the text is wrapped in commas, so each number can be matched
		// whole as ",n,". This stops "123" from matching inside "1234". For example, "111, 222"
		// becomes ",111,222,", and adding "333" sets "111,222,333". Adding "222" changes nothing.
		// Empty text becomes ",", so adding "333" sets "333".
		String contacts = SendFrame.getInstance().panelSendMessage.editorPaneContact.getText();
		contacts = contacts.replaceAll(" ", "");
		if(!contacts.startsWith(","))
			contacts = "," + contacts; 
		if(!contacts.endsWith(","))
			contacts += ",";
		
		String objectbon = "," + object + ",";
		if(!contacts.contains(objectbon))
		{
			contacts += object;
			SendFrame.getInstance().panelSendMessage.editorPaneContact.setText(contacts.substring(1,contacts.length()));
		}
	}
	
	
	// remove contact
	public void RemoveContact(String object)
	{
		// The text is normalized the same way as in AddContact, and the wrapped number is replaced
		// by a single comma. For example, removing "222" from "111,222,333" sets "111,333,". A
		// number that is not present leaves the text with its spaces stripped and a trailing comma
		// added.
		String contacts = SendFrame.getInstance().panelSendMessage.editorPaneContact.getText();
		contacts = contacts.replaceAll(" ", "");
		if(!contacts.startsWith(","))
			contacts = "," + contacts; 
		if(!contacts.endsWith(","))
			contacts += ",";
		
		String objectbon = "," + object + ",";
		contacts = contacts.replace(objectbon, ",");
		SendFrame.getInstance().panelSendMessage.editorPaneContact.setText(contacts.substring(1,contacts.length()));
	}
	// set selected
	public void setSelected(Boolean select) {
		// Shows the send tab first, then edits its recipient list. When selecting while exist is
		// false, the number is removed instead of added. The icons are refreshed last.
		this.selected = select;
		
		mycheckbox.setSelected(select);
		SendFrame.getInstance().tabbedPane.setSelectedComponent(SendFrame.getInstance().panelSendMessage);
		if(select && this.getExist())
			AddContact(contact.mobilePhone);
		else
			RemoveContact(contact.mobilePhone);
		
		checkSms();
	}
	// get selected
	public Boolean getSelected(){
		return this.selected;
	}
	public Contact getContact(){
		return this.contact;
	}
	// swap the sms button icons to match the selection
	public void checkSms(){
		// When selected, the normal icon is rolloverImg and hovering or pressing shows iconCall;
		// when not selected, the roles are reversed, so the pointer always previews the other
		// state.
		if(selected)
		{
			mybuttonsms.setIcon(mybuttonsms.rolloverImg);
			mybuttonsms.setRolloverIcon(mybuttonsms.iconCall);
			mybuttonsms.setPressedIcon(mybuttonsms.iconCall);
		}
		else
		{
			mybuttonsms.setIcon(mybuttonsms.iconCall);
			mybuttonsms.setRolloverIcon(mybuttonsms.rolloverImg);
			mybuttonsms.setPressedIcon(mybuttonsms.rolloverImg);
		}
	}
	// edit contact, open Manage contact panel
	public void editContact()
	{
		// Sets the save button's action command to "edit", fills every form field from this
		// contact (the card id is turned into text), keeps the contact in the panel, and then
		// shows that panel.
		SendFrame.getInstance().panelManageContact.btnSave.setActionCommand("edit");
		SendFrame.getInstance().panelManageContact.txtCardId.setText(contact.getCardId() + "");
		SendFrame.getInstance().panelManageContact.txtFirstName.setText(contact.getFirstName());
		SendFrame.getInstance().panelManageContact.txtLastName.setText(contact.getLastName());
		SendFrame.getInstance().panelManageContact.txtMobilePhone.setText(contact.getMobilePhone());
		SendFrame.getInstance().panelManageContact.txtHomePhone.setText(contact.getHomePhone());
		SendFrame.getInstance().panelManageContact.txtOtherPhone.setText(contact.getOtherPhone());
		SendFrame.getInstance().panelManageContact.txtEmail.setText(contact.getEmail());
		SendFrame.getInstance().panelManageContact.birthday.setDate(contact.getBirthday());
		SendFrame.getInstance().panelManageContact.txtBirthDayMsg.setText(contact.getBirthdayMsg());
		SendFrame.getInstance().panelManageContact.contact = contact;
		SendFrame.getInstance().tabbedPane.setSelectedComponent(SendFrame.getInstance().panelManageContact);
	}
}

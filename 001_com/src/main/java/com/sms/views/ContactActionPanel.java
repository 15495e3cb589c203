/*
 * Builds a small bar of two icon-only buttons that add or delete through the contact manager held
 * by the SendFrame singleton. Each button calls the same method on a mouse click and on Enter
 * pressed while it has focus. Icons are loaded from the classpath through path.
 */
package com.sms.views;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.StringWriter;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ContactActionPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	JButton btnDelete;
	JButton btnAddContact;
	
	StringWriter sw = new StringWriter();
	
	/**
	 * Create the panel.
	 */
	public ContactActionPanel() 
	{	
		this.btnAddContact = new JButton("");
		this.btnAddContact.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				SendFrame.getInstance().panelManageContact.add();
				
			}
		});
		
		// Lets Enter trigger the same add as a click; only keyPressed acts, so one press adds
		// once.
		this.btnAddContact.addKeyListener(new KeyListener(){

			@Override
			public void keyTyped(KeyEvent e) {
				
			}
			@Override
			public void keyReleased(KeyEvent e) {
				
			}
			@Override
			public void keyPressed(KeyEvent e) {
				// Whenever the enter key is Pressed
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					SendFrame.getInstance().panelManageContact.add();
				}
			}
			
		});
		
		this.btnAddContact.setIcon(new ImageIcon(path("images/person_plus_16_ns.png")));
		
		this.btnDelete = new JButton("");
		this.btnDelete.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				SendFrame.getInstance().panelManageContact.delete();
			}
		});
		
		this.btnDelete.addKeyListener(new KeyListener(){

			@Override
			public void keyTyped(KeyEvent e) {
				
			}
			@Override
			public void keyReleased(KeyEvent e) {
				
			}
			@Override
			public void keyPressed(KeyEvent e) {
				// Whenever the enter key is Pressed
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					SendFrame.getInstance().panelManageContact.delete();
				}
			}
			
		});
		
		this.btnDelete.setIcon(new ImageIcon(path("images/person_minus_16_ns.png")));
		// Adding add before delete sets their left-to-right order under the panel's default flow
		// layout.
		add(this.btnAddContact);
		add(this.btnDelete);
	}
	
	/**
	 * Resolves a classpath-relative path through this class's loader; getResource returns null
	 * when nothing is found.
	 */
	public URL path(String resourcePath) {
		ClassLoader loader = getClass().getClassLoader();
		return loader.getResource(resourcePath);
	}

}

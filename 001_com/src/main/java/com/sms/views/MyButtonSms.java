/*
 * Same borderless, hand-cursor button pattern with SMS icons; the icons are public fields, so
 * other code can read or replace them.
 */
package com.sms.views;

import java.awt.Cursor;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class MyButtonSms extends JButton {

	private static final long serialVersionUID = 1L;
	public int id;
	public ImageIcon iconCall = new ImageIcon(path("images/sms.png"));
	public ImageIcon rolloverImg = new ImageIcon(path("images/sms-call.png"));
	
 public MyButtonSms(int id) {
	 
	 this.id = id;
	 setSize(10, 10);
	 setBorderPainted(false);
	 setContentAreaFilled(false);
	 setFocusPainted(false);
	 setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	 setIcon(iconCall);
	 setRolloverIcon(rolloverImg);
	 setPressedIcon(rolloverImg);
	 // Every instance gets action command "c", so the command alone cannot tell which button
	 // fired; the id field does.
	 this.setActionCommand("c" );
 }
 public URL path(String resourceName) {
	 return this.getClass().getClassLoader().getResource(resourceName);
 }
}

/*
 * Builds a borderless Swing button with a hand cursor and a caller-given id; it shows an edit icon
 * that switches to a hover image on rollover and press.
 */
package com.sms.views;

import java.awt.Cursor;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class MyButtonEdit extends JButton {

	private static final long serialVersionUID = 1L;
	public int id;
	private ImageIcon iconEdit = new ImageIcon(path("images/edit.png"));
	private ImageIcon rolloverImg = new ImageIcon(path("images/edit_over.png"));
	
 public MyButtonEdit(int id, Boolean exist) {
	 
	 this.id = id;
	 setSize(10, 10);
	 setBorderPainted(false);
	 setContentAreaFilled(false);
	 setFocusPainted(false);
	 setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	 setIcon(iconEdit);
	 setRolloverIcon(rolloverImg);
	 setPressedIcon(rolloverImg);
	 this.setActionCommand("c" );
 }
 public URL path(String resourceName) {
	 // Class-loader lookup resolves the name from the classpath root, not from this package.
	 return this.getClass().getClassLoader().getResource(resourceName);
 }
}

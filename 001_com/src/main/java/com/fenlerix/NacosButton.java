/*
 * Builds a keypad button drawn only by images: the given string picks two classpath images, one
 * shown at rest and one on hover and press, with border, fill and focus ring turned off.
 */
package com.fenlerix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class NacosButton extends JButton {

	private static final long serialVersionUID = 1L;

	public NacosButton(String num) {
		ImageIcon img = new ImageIcon(path("images/keypad/tel-" + num + "-pressed.png"));
		ImageIcon rollover = new ImageIcon(path("images/keypad/tel-" + num + "-pressed-2.png"));
		this.setIcon(img);
		this.setRolloverIcon(rollover);
		this.setPressedIcon(rollover);
		this.setBorderPainted(false);
		this.setContentAreaFilled(false);
		this.setFocusPainted(false);
		setForeground(new Color(50, 100, 100));
		setBackground(new Color(204, 204, 204));
		setPreferredSize(new Dimension(90, 54));
		setMargin(new Insets(0, 0, 0, 0));
	}

	/**
	 * Resolves a classpath resource; getResource gives null when nothing is found.
	 */
	public URL path(String name) {
		return getClass().getClassLoader().getResource(name);
	}
}

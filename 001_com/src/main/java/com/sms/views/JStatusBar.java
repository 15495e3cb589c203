/*
 * A 23-pixel status strip that shows a blinking message on its left and a hidden loader animation
 * beside it, under a rule painted along the top edge. displayMsg sets the message text and color
 * and starts the label's blink timer; showing the loader is left to callers through the public
 * field.
 */
package com.sms.views;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JStatusBar extends JPanel {
	
	public JLabel loader;
	
	/**
	 * Built with numIteration 10, so each message blinks for twelve timer ticks before settling on
	 * its color.
	 */
	private BlinkLabel lblErrorInfo = new BlinkLabel("", 10, Color.BLACK);
	
	private static final long serialVersionUID = 1L;

	public JStatusBar() 
  	{
		this.setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension(10, 23));
	
		JPanel rightPanel  = new JPanel(new BorderLayout());
		
		rightPanel.setOpaque(false);
		
		this.add(rightPanel, BorderLayout.EAST);
		
		// ClassLoader.getResource resolves this path from the classpath root, unlike the
		// working-directory path used for the error window icon.
		this.loader = new JLabel(new ImageIcon(this.getClass().getClassLoader().getResource("images/loader-login.gif")));
		this.loader.setVisible(false);
		
		GroupLayout gl_statusBar = new GroupLayout(this);
		gl_statusBar.setHorizontalGroup(
			gl_statusBar.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(gl_statusBar.createSequentialGroup()
					.addGap(5)
					.addComponent(lblErrorInfo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(10)
					.addComponent(loader, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		);
		gl_statusBar.setVerticalGroup(
			gl_statusBar.createSequentialGroup()
				.addGap(3)
				.addGroup(gl_statusBar.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(lblErrorInfo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(loader, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		);
		// Replaces the BorderLayout set at the top; only lblErrorInfo and loader are placed in the
		// groups.
		this.setLayout(gl_statusBar);
	}
	
	/**
	 * Draws a two-tone separator line along the top edge.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
    
		// Row 0 gets the darker gray and row 1 the lighter one, giving a two-pixel edge.
		int y = 0;
    
		g.setColor(new Color(156, 154, 140));
		g.drawLine(0, y, this.getWidth(), y);
		y++;
    
		g.setColor(new Color(196, 194, 183));
		g.drawLine(0, y, this.getWidth(), y);
	}
  
  	public void displayMsg(String msg, int numIteration, Color fg) 
	{
  		lblErrorInfo.setText(msg);
        // setFg changes the color the blink alternates with black and finally ends on.
        lblErrorInfo.setFg(fg);
        lblErrorInfo.timer.start();
  	}
  	
  	public static void progress() {
  	}
  	
}

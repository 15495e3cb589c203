/*
 * Borderless window announcing an incoming call; it slides up from below the bottom-right corner
 * of the default screen and slides back down. Its position is kept as yPosition, an offset from
 * y0, the point where the window bottom meets the screen bottom. showPanel and hidePanel each run
 * a thread that moves this offset 10 px every 10 ms. startSlide interrupts the previous slide, so
 * the new one carries on from wherever the shared offset stopped. Pickup and hangup clicks go to
 * the NacosPhoneGui instance with the action commands ic and ih.
 */
package com.fenlerix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JWindow;

import net.sourceforge.sydelix.gui.NacosPhoneGui;

public class IncomingPanel {
    private JWindow f;
    /**
     * Volatile because slide threads write it and the next slide thread reads it as its starting
     * point.
     */
    private volatile int yPosition;
    private Thread slide;
	/**
	 * Offset of the hidden resting place, 245 px below y0.
	 */
	private int initPosition = 245;
	private int y;
	private int y0;
	private int x;
	public JButton pickupBoutton;
	public JButton hangupBoutton;
	public JButton nickname;
	public String nicknameTitle;
	private JPanel p;
	private JButton closeBoutton;
	private NacosPhoneGui np;
	
    
    public IncomingPanel() {
    	f = new JWindow();
    	pickupBoutton = new JButton();
    	hangupBoutton = new JButton();
    	closeBoutton = new JButton();
    	yPosition = initPosition;
    	nicknameTitle = "FenleRix";
    	np = NacosPhoneGui.getInstance();
    	
    	p = new JPanel() {
        	private static final long serialVersionUID = 1L;
        	@Override
            public Dimension getPreferredSize() {
                return new Dimension(217, 243);
            }
        	public void paintComponent(Graphics g) {
        	    // Loaded as a file relative to the working directory, whereas the buttons load
        	    // their images through the class loader.
        	    Image img = new ImageIcon( "images/incoming.png" ).getImage();
        	    g.drawImage(img, 0, 0, null);
        	}
        };

        p.setLayout(null);

        JetButton jb = new JetButton(path("images/phone_ringing.gif"), null);
        JetButton jbIncomingPickup = new JetButton(path("images/incomingPickup.png"), null);
        JetButton jbIncomingHangup = new JetButton(path("images/incomingHangup.png"), null);
        JetButton jbIncomingClose = new JetButton(path("images/incomingClose.png"), null);
        
        pickupBoutton = jbIncomingPickup.getButton();
        hangupBoutton = jbIncomingHangup.getButton();
        closeBoutton = jbIncomingClose.getButton();
        
        pickupBoutton.setActionCommand("ic");
        hangupBoutton.setActionCommand("ih");
        
        pickupBoutton.addActionListener(this.np);
        hangupBoutton.addActionListener(this.np);
        
        closeBoutton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				hidePanel();
			}
        });
        
        // Button used as a line of text: its title starts as the placeholder, and showPanel
        // replaces it with the calling number.
        JetButton jbNickName = new JetButton(path(""), null);
        jbNickName.setTitle(nicknameTitle);
        jbNickName.setFgColor(Color.white);
        nickname = jbNickName.getButton();
        
        addComponent(p, jb.getButton(), 90, 78, 40, 40, 0, 0);
        addComponent(p, pickupBoutton, 118, 197, 80, 30, 0, 0);
        addComponent(p, hangupBoutton, 20, 197, 80, 30, 0, 0);
        addComponent(p, closeBoutton, 180, 10, 28, 27, 0, 0);
        addComponent(p, nickname, 0, 160, 217, 20, 0, 0);
        
        f.add(p);
        f.pack();
        
        // Place the window at the bottom-right corner, hidden below the screen edge
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice defaultScreen = ge.getDefaultScreenDevice();
        Rectangle rect = defaultScreen.getDefaultConfiguration().getBounds();
        // Example: on a 1920 x 1080 screen with a 217-wide window, x is 1920 - 217 - 10 = 1693.
        x = (int) rect.getMaxX() - f.getWidth() - 10;
        y0 = (int) rect.getMaxY() - f.getHeight();
        y = y0 + initPosition;
        f.setLocation(x, y);
    }    
    
    
    // the slide under way stops where this one starts
    private void startSlide(Thread next) {
    	if (slide != null) slide.interrupt();
    	slide = next;
    	next.start();
    }

    private void addComponent(Container container, Component c, int x, int y, 
			int width, int height, int layer, int index) {
        c.setBounds(x, y, width, height);
        // With a null layout the layer object is passed as a constraint that is not used; index 0
        // puts each new component first in the child list, and Swing paints that child on top.
        container.add(c, Integer.valueOf(layer), index);
	}
    
    public void showPanel(String callingNumber) {
    	f.setAlwaysOnTop(true);
    	nickname.setText(callingNumber);
    	
    	Thread threadUrl = new Thread(new Runnable() {
            @Override
            public void run() {
    	    	f.setAlwaysOnTop(true);
    	    	f.setVisible(true);
	            try {   	    	
	    	    	// Starting from 245, the loop steps 29 times and stops at -45, leaving the
	    	    	// window 45 px above y0; the 29 steps of +10 in hidePanel bring it back to
	    	    	// exactly 245.
	    	    	while (yPosition > -40) {
	    	    		yPosition -= 10;
	    	    		y = y0 + yPosition;
	    	    		f.setLocation(x, y);
	    	    		// An interrupt from startSlide ends this slide at the sleep and leaves
	    	    		// yPosition where it stopped.
	    	    		Thread.sleep(10);
	    	    	}
	            } catch (InterruptedException e) {}
            }
    	});
    	startSlide(threadUrl);
    	
    }
    
	public void hidePanel() {
		f.setAlwaysOnTop(false);
    	Thread threadUrl = new Thread(new Runnable() {
            @Override
            public void run() {
                try {   	    	
	    	    	while (yPosition < initPosition) {
	    	    		yPosition += 10;
	    	    		y = y0 + yPosition;
	    	    		f.setLocation(x, y);
	    	    		Thread.sleep(10);
	    	    	}
                } catch (InterruptedException e) {}
            }
    	});
    	startSlide(threadUrl);
    	
	}
    
	
	/**
	 * Standalone demo that builds the window and slides it in.
	 */
	public static void main(String[] args) {
		
		IncomingPanel ip = new IncomingPanel();
		ip.showPanel("Nacos");
		
	}
	
    /**
     * Looks up a classpath resource and returns null when nothing is found under that name.
     */
    public URL path(String name){
    	return getClass().getClassLoader().getResource(name);
     }

}

/*
 * Swing panel that takes two phone numbers and asks an Asterisk server, through its Manager
 * interface, to originate a call that links them. A click checks both fields; if Const.memberID is
 * set, a worker thread calls placeCall, which logs in, sends one OriginateAction and logs off, and
 * the outcome is shown in the heading label through displayMsg. displayMsg and resetButton each
 * run on their own short-lived thread, so the click handler returns at once. The static singleton
 * points at the last panel built and must be set before create lays out the components.
 */
package com.fenlerix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.sourceforge.sydelix.Const;

import org.asteriskjava.manager.AuthenticationFailedException;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.ManagerConnectionFactory;
import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.action.OriginateAction;
import org.asteriskjava.manager.response.ManagerResponse;

public class CallBack extends JPanel {

    private static final long serialVersionUID = 1L;
    private JLabel myNumberLabel;
    private JLabel hisNumberLabel;
    private JTextField myNumberField;
    private JTextField hisNumberField;
    private JButton callButton;
    private String msg = "Error. Check numbers...";
    private Font curFont;
    private JLabel introLabel;
    private Color labelColor = new Color(24, 100, 49);
    private Color errorColor = new Color(127, 0, 0);
    private String introMsg = "Service Phone2Phone";
    /**
     * Set to this at the start of the constructor; create adds every component through it, so the
     * assignment must come first.
     */
    private static CallBack singleton;
    private ManagerConnection managerConnection;
    /**
     * In milliseconds; used both as the reply timeout of sendAction and as the delay before
     * resetButton re-enables the call button.
     */
    private int timeout = 30000;

    public CallBack() {
        singleton = this;
        // Host, user and secret come from the voip.manager.* system properties, falling back to
        // the defaults shown; the connection is only created here, and placeCall logs it in for
        // each call.
        ManagerConnectionFactory factory = new ManagerConnectionFactory( System.getProperty("voip.manager.host", "voip.example"),
                System.getProperty("voip.manager.user", "public"), System.getProperty("voip.manager.secret", "PASSWORD_PLACEHOLDER"));
        managerConnection = factory.createManagerConnection();
        this.setPreferredSize(new Dimension(240, 272));
        create();
    }

    public void paintComponent(Graphics g) {
        Image img = new ImageIcon("resources/images/bg_opaque_blank.png").getImage();
        g.drawImage(img, 0, 0, null);
    }


    private void create() {
        myNumberLabel = new JLabel();
        hisNumberLabel = new JLabel();
        introLabel = new JLabel();
        myNumberField = new JTextField();
        hisNumberField = new JTextField();
        
        // Each bold font keeps the current font name and style, adds bold with a bitwise OR and
        // fixes the size.
        curFont = myNumberField.getFont();
        myNumberField.setFont(new Font(curFont.getFontName(), curFont.getStyle()|Font.BOLD, 13));
        hisNumberField.setFont(new Font(curFont.getFontName(), curFont.getStyle()|Font.BOLD, 13));
        
        introLabel.setHorizontalAlignment(SwingConstants.LEFT);
        introLabel.setForeground(labelColor);
        curFont = introLabel.getFont();
        introLabel.setFont(new Font(curFont.getFontName(), curFont.getStyle()|Font.BOLD, 15));
        introLabel.setText(introMsg);
        
        ImageIcon img = new ImageIcon("resources/iphone/images/tel-p2p-pressed.png");
        ImageIcon rollover = new ImageIcon("resources/iphone/images/tel-p2p-pressed-2.png");
        callButton = new JButton("Call Now", img);
        callButton.setRolloverIcon(rollover);
        callButton.setPressedIcon(rollover);
        callButton.setBorderPainted(false);
        callButton.setContentAreaFilled(false);
        callButton.setFocusPainted(false);
        callButton.setForeground(labelColor);
        callButton.setBackground(new Color(204, 204, 204));
        callButton.setHorizontalTextPosition(SwingConstants.LEFT);
		callButton.setCursor(new Cursor(Cursor.HAND_CURSOR));

        myNumberLabel.setHorizontalAlignment(SwingConstants.LEFT);
        myNumberLabel.setForeground(labelColor);
        curFont = myNumberLabel.getFont();
        myNumberLabel.setFont(new Font(curFont.getFontName(), curFont.getStyle()|Font.BOLD, 13));
        myNumberLabel.setText("Mon Numero:");
        hisNumberLabel.setHorizontalAlignment(SwingConstants.LEFT);
        hisNumberLabel.setForeground(labelColor);
        curFont = hisNumberLabel.getFont();
        hisNumberLabel.setFont(new Font(curFont.getFontName(), curFont.getStyle()|Font.BOLD, 13));
        hisNumberLabel.setText("Son Numero:");
        myNumberField.setForeground(new Color(0, 0, 255));
        myNumberField.setSelectedTextColor(new Color(0, 0, 255));
        myNumberField.setToolTipText("Entrez votre numero");
        hisNumberField.setForeground(new Color(0, 0, 255));
        hisNumberField.setToolTipText("Entrez son numero");
        callButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                callButton_actionPerformed(e);
            }
        });

        singleton.setLayout(null);
        singleton.setBorder(BorderFactory.createEtchedBorder());
        singleton.setBackground(new Color(204, 204, 204));
        // The panel has a null layout, so every component gets absolute bounds; for example the
        // heading sits at (22, 20), the first label at (22, 60) and the button at (100, 160) with
        // size 120 x 60, inside the 240 x 272 preferred size.
        int xOffset = 10, yOffset = 50;
        addComponent(singleton, introLabel, 12 + xOffset, 10 + yOffset - 40, 200, 18);
        addComponent(singleton, myNumberLabel, 12 + xOffset, 10 + yOffset, 106, 18);
        addComponent(singleton, hisNumberLabel, 12 + xOffset, 65 + yOffset, 97, 18);
        addComponent(singleton, myNumberField, 12 + xOffset, 30 + yOffset, 183, 22);
        addComponent(singleton, hisNumberField, 12 + xOffset, 85 + yOffset, 183, 22);
        addComponent(singleton, callButton, 90 + xOffset, 110 + yOffset, 120, 60); 
    }

    private void addComponent(Container container, Component c, int x, int y,
            int width, int height) {
        c.setBounds(x, y, width, height);
        container.add(c);
    }

    private void callButton_actionPerformed(ActionEvent e) {

        String myNumber = myNumberField.getText();
        String hisNumber = hisNumberField.getText();
        // The && chain short-circuits, so isValid, which shows its own message, runs only after
        // both strings pass the non-empty and digit checks; the empty checks are needed because
        // isNum accepts an empty string.
        if (!(myNumber.equals("")) && !(hisNumber.equals(""))
                && isNum(myNumber) && isNum(hisNumber)
                && isValid(myNumber) && isValid(hisNumber)) {

        	// A member ID of 0 counts as not authenticated, and no call is placed.
        	if (Const.memberID != 0) {
	            displayMsg("En cours...", 5000, labelColor);
	            callButton.setEnabled(false);
	            // The button stays disabled while the request runs and comes back either when
	            // placeCall ends, through the finally block, or after timeout through resetButton,
	            // whichever happens first.
	            Thread threadUrl = new Thread(new Runnable() {
	                @Override
	                public void run() {
	                    try {
	                    	// reactivate the button after the timeout
	                    	singleton.resetButton(timeout);
	                    	// place call
	                        String response = placeCall(myNumber, hisNumber);
	        				// The Manager reply is compared with success ignoring case; any other
	        				// reply, or any exception, shows Failed in the error colour.
	        				if (response.toLowerCase().equals("success")) {
	        					displayMsg("success !", 5000, labelColor);
	        				} else {
	        					displayMsg("Failed ...", 5000, errorColor);
	        				}
	                    } catch (Exception e1) {
	                        e1.printStackTrace();
	                        displayMsg("Failed ...", 5000, errorColor);
	                    } finally {
	                        callButton.setEnabled(true);
	                    }
	                }
	            });
	            threadUrl.start();
        	} else {
    			displayMsg("Phone authentification error", 5000, errorColor);
    		}

        } else {
            errorMsg(msg);
        }
    }
	
    public String placeCall(String myNumber, String hisNumber) throws IOException,
			AuthenticationFailedException, TimeoutException
	 {
        String callerId = new StringBuilder("from_jephone<").append(Const.memberID).append(">")
				.toString();
		
		OriginateAction originateAction = new OriginateAction();
		originateAction.setChannel(new StringBuilder("SIP/").append(myNumber)
				.append("@voip.example").toString());
		originateAction.setContext("a2billing_callback_logiciel");
		originateAction.setExten(hisNumber);
		originateAction.setCallerId(callerId);
		originateAction.setPriority(1);
		// Each call opens its own Manager session. logoff sits in finally, so the session is
		// closed even when sendAction throws; the exception then reaches the caller and no
		// response is returned.
		managerConnection.login();
		ManagerResponse originateResponse;
		try {
			originateResponse = managerConnection.sendAction(
					originateAction, timeout);
		} finally {
			managerConnection.logoff();
		}
		return originateResponse.getResponse();
	 }

    public void errorMsg(String msg) {

        callButton.setEnabled(false);
        displayMsg(msg, 5000, errorColor);
        callButton.setEnabled(true);
    }

    /**
     * Walks the string and returns false at the first character whose Unicode type is not a
     * decimal digit; digits from non-Latin scripts also pass, and an empty string returns true.
     */
    public boolean isNum(String s) {
        int i = 0;
        while (i < s.length()) {
            if (Character.getType(s.charAt(i++)) == Character.DECIMAL_DIGIT_NUMBER)
                continue;
            return false;
        }
        return true;
    }

    /**
     * Needs at least two characters, and the first two must both be 0, as in 0033...; on failure
     * it also shows a message in the heading label.
     */
    public boolean isValid(String s) {
        if (s.length() > 1 && s.charAt(0) == '0' && s.charAt(1) == '0')
            return true;
        else {
            displayMsg("Number Error. Missing 00...", 5000, errorColor);
            return false;
        }
    }

    /**
     * On a new thread, shows msg in the given colour, sleeps sleepDuration ms, then restores the
     * intro text and colour.
     */
    private void displayMsg(final String msg, final int sleepDuration,
            final Color color) {
        Thread threadUrl = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    introLabel.setForeground(color);
                    introLabel.setText(msg);
                    Thread.sleep(sleepDuration);
                    // a newer message keeps the label
                    if (introLabel.getText().equals(msg)) {
                        introLabel.setForeground(labelColor);
                        introLabel.setText(introMsg);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        threadUrl.start();
    }

    /**
     * On its own thread, re-enables the call button after timeout ms, whatever state the call is
     * in.
     */
    private void resetButton(final int timeout) {
        Thread threadUrl = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(timeout);
                    callButton.setEnabled(true);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        threadUrl.start();
    }


}

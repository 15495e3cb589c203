/*
 * Builds the main messaging window and keeps the last one built in a static field. The left side
 * of a split pane stacks a header panel, a scroll pane of contacts and an action panel. The right
 * side holds tabs for sending messages, viewing history and managing contacts, and a status bar
 * sits along the bottom. Once the layout is built, the constructor starts a background thread that
 * fills the contact, sender and history lists. Closing the window clears the phone SIP credentials
 * held in Const and shows MainFrame again. Static and instance helpers center windows, report
 * errors and load images from the classpath.
 */
package com.sms.views;

import com.sms.MainFrame;
import com.sms.controllers.ContactList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.border.BevelBorder;

import net.sourceforge.sydelix.Const;

import org.asteriskjava.manager.AuthenticationFailedException;
import org.asteriskjava.manager.TimeoutException;

public class SendFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	public JPanel contentPane;

	public JSplitPane splitPane;
	public JPanel panelContact;
	public PanelSendMessage panelSendMessage;
	public PanelManageContact panelManageContact;
	public ScrollPaneHistorique scrollPaneHistorique;
	public JScrollPane scrollPaneAllContact;
	public JScrollPane mainPane;
	public JTabbedPane tabbedPane;

	private ImageIcon iconAddContact;
	private ImageIcon iconHistorique;
	private ImageIcon iconSendMessage;
	/**
	 * This button is enabled and disabled by errorMsg and resetButton, but the constructor never
	 * adds it to any panel.
	 */
	private JButton btnCall = new JButton();
	Color errorColor = Color.RED;
	public static SendFrame singleton = null;
	public JLabel loader;
	StringWriter sw;
	public JStatusBar statusBar;

	public PanelHead headpanel;

	public ContactList contactList;

	public SendFrame() throws IllegalStateException, IOException,
			AuthenticationFailedException, TimeoutException {

		// This runs before DISPOSE_ON_CLOSE disposes the frame, so the SIP phone user and password
		// are cleared every time the user closes this window.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent arg0) {
				Const.sipuserPhone = null;
				Const.sippasswordPhone = null;
				MainFrame.getInstance().setVisible(true);
			}
		});
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// The singleton is assigned before any child panel is built. Any getInstance call made
		// while the panels below are constructed therefore returns this partly built frame instead
		// of starting another construction.
		singleton = this;
		sw = new StringWriter();
		setForeground(Color.WHITE);
		setTitle("Sample Connect");
		setResizable(false);
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				path("images/favicon.png")));
		// The frame is fixed at 620 by 420 pixels because setResizable(false) above stops the user
		// from changing the size.
		setBounds(100, 100, 620, 420);
		contentPane = new JPanel();
		contentPane.setRequestFocusEnabled(false);
		contentPane.setBackground(new Color(239, 255, 243));
		contentPane.setBorder(null);
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);

		iconAddContact = new ImageIcon(path("images/kontact_contacts.png"));
		iconHistorique = new ImageIcon(path("images/historique.png"));
		iconSendMessage = new ImageIcon(path("images/sms-call.png"));
		loader = new JLabel(new ImageIcon(path("images/loader.gif")));
		statusBar = new JStatusBar();
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);

		contentPane.add(statusBar, BorderLayout.SOUTH);

		panelSendMessage = new PanelSendMessage();

		headpanel = new PanelHead();
		scrollPaneHistorique = new ScrollPaneHistorique();
		panelManageContact = new PanelManageContact();

		splitPane = new JSplitPane();
		splitPane.setOneTouchExpandable(false);
		splitPane.setBackground(null);
		splitPane.setDividerSize(1);
		splitPane.setAlignmentX(Component.CENTER_ALIGNMENT);
		splitPane.setAlignmentY(Component.CENTER_ALIGNMENT);
		splitPane.setContinuousLayout(true);
		splitPane.setOpaque(false);
		splitPane.setBorder(null);
		contentPane.add(splitPane, BorderLayout.CENTER);

		JPanel panelInfo = new JPanel();
		panelInfo.setBackground(null);
		splitPane.setLeftComponent(panelInfo);

		scrollPaneAllContact = new JScrollPane();
		scrollPaneAllContact.setBackground(null);
		scrollPaneAllContact.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPaneAllContact.setViewportBorder(new BevelBorder(
				BevelBorder.LOWERED, null, null, null, null));
		scrollPaneAllContact.setBorder(null);

		panelContact = new JPanel();
		panelContact.setBackground(new Color(216, 191, 216));
		panelContact.setBorder(new BevelBorder(BevelBorder.RAISED, null, null,
				null, null));
		GridBagLayout gbl_panelContact = new GridBagLayout();
		gbl_panelContact.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_panelContact.rowHeights = new int[] { 0, 0, 0, 0, 0, 0 };
		gbl_panelContact.columnWeights = new double[] { 0.0, 0.0, 0.0,
				Double.MIN_VALUE };
		gbl_panelContact.rowWeights = new double[] { 0.0, 0.0,
				0.0, 0.0, 0.0, Double.MIN_VALUE };
		panelContact.setLayout(gbl_panelContact);
		// The contact scroll pane shows only the animated loader image as its view. The
		// constructor itself never changes that view.
		scrollPaneAllContact.setViewportView(loader);

		panelInfo.setLayout(new BorderLayout(0, 0));
		panelInfo.add(headpanel, BorderLayout.NORTH);
		panelInfo.add(scrollPaneAllContact, BorderLayout.CENTER);
		ContactActionPanel contactActionPanel = new ContactActionPanel();
		panelInfo.add(contactActionPanel, BorderLayout.SOUTH);
		JPanel panelMessage = new JPanel();
		panelMessage.setBackground(null);
		// With a 620-pixel-wide frame, a divider at 180 gives the left column about 180 pixels and
		// the tabs the rest.
		splitPane.setDividerLocation(180);
		splitPane.setRightComponent(panelMessage);
		panelMessage.setLayout(new BorderLayout(0, 0));

		JPanel panelTop = new JPanel();
		panelTop.setRequestFocusEnabled(false);
		panelTop.setBackground(null);
		panelMessage.add(panelTop, BorderLayout.NORTH);

		tabbedPane.setBorder(null);
		tabbedPane.setBackground(null);
		panelMessage.add(tabbedPane, BorderLayout.CENTER);
		tabbedPane.addTab("Message", iconSendMessage, panelSendMessage);
		tabbedPane.addTab("History", iconHistorique, scrollPaneHistorique);
		tabbedPane.addTab("Contact", iconAddContact, panelManageContact);

		contactList = new ContactList();
		// The three loads run one after another on a single new thread, not the Swing event
		// thread. The thread starts last because it uses contactList, panelSendMessage and
		// scrollPaneHistorique, which must already exist.
		Thread td = new Thread(new Runnable() {
			@Override
			public void run() {
				contactList.loadContacts();
				panelSendMessage.sendersList.loadSenders();
				scrollPaneHistorique.historiqueList.loadHistorique();

			}
		});

		td.start();

	}

	// Returns the shared frame, creating it on first use
	public static SendFrame getInstance() {

		// If the constructor throws, the stack trace is printed and null is not guaranteed. The
		// result is null only when the failure comes before the constructor's own singleton
		// assignment; otherwise the partly built frame is returned.
		if (singleton == null) {
			try {
				singleton = new SendFrame();
			} catch (IllegalStateException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			} catch (AuthenticationFailedException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			}
		}
		return singleton;
	}

	public static void centerWindow(Window window) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// getSize returns a copy, so clamping it to the screen affects only the position
		// calculation and never resizes the window. For a 1920x1080 screen and a 620x420 window,
		// the location is (650, 330). An oversized window is placed at (0, 0).
		Dimension size = window.getSize();
		if (size.height > screenSize.height) {
			size.height = screenSize.height;
		}
		if (size.width > screenSize.width) {
			size.width = screenSize.width;
		}
		window.setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
	}

	/**
	 * The message is shown in the status bar in red, with 10 passed to displayMsg. btnCall is
	 * disabled before that call and enabled again once it returns.
	 */
	public void errorMsg(String message) {
		btnCall.setEnabled(false);

		statusBar.displayMsg(message, 10, errorColor);
		btnCall.setEnabled(true);

	}

	/**
	 * time is in milliseconds, as Thread.sleep expects. If the sleep is interrupted, the stack
	 * trace is printed and the button is left as it was.
	 */
	private void resetButton(final int time) {
		Thread threadUrl = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(time);
					btnCall.setEnabled(true);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		threadUrl.start();
	}

	public void sendReport(String message) {
		// This frame is hidden, not disposed, before the centered ErrorFrame is shown.
		setVisible(false);
		ErrorFrame ef = new ErrorFrame(message);
		centerWindow(ef);
		ef.setVisible(true);
	}

	public URL path(String name) {
		// The name is resolved from the class loader root, not relative to this package. The
		// result is null when no such resource exists.
		return this.getClass().getClassLoader().getResource(name);
	}

}

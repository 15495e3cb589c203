/*
 * Builds a fixed-size crash-report window that explains the failure, lets the user view the error
 * text, and ends the process whichever way the user answers. The constructor stores the message,
 * lays out five read-only wrapped text areas and three buttons with GroupLayout, and wires their
 * actions. Send hides the window and mails the message on a separate thread before exiting, while
 * Don't Send exits at once. Every way out, including closing the window, terminates the JVM.
 */
package com.sms.views;

import com.sms.controllers.SendError;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class ErrorFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	
	private JPanel 		 contentPane;

	private String msg;
	private String app;
	private String please;
	private String adv;
	private String info1;
	private String info2;
	

	/**
	 * Create the frame.
	 */
	public ErrorFrame(String msg) 
	{
		// setType is only allowed while the frame is not yet displayable, so it must stay ahead of
		// any pack or show call.
		setType(Window.Type.POPUP);
		// Toolkit.getImage with a plain path reads the file relative to the working directory, not
		// the classpath; a missing file gives an image that fails to load rather than an
		// exception.
		setIconImage(Toolkit.getDefaultToolkit().getImage("images/favicon.png"));
		
		this.msg   = msg;
		this.app   = "SMS Manager has encountered a problem and needs to close. We are sorry for the inconvenience.";
		this.please= "Please tell Northwind Apps about this problem.";
		this.adv   = "If you were in the middle of something, the information you were working on might be lost.";
		this.info1 = "We have creat an error report that you can send to us. We will treat this report as confidential and anonymous.";
		this.info2 = "To see what data this error report contains,";
		setTitle("SMS Manager Error Report");
		setResizable(false);
		// Closing the window ends the JVM with status 0, while both buttons end it with status 3.
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		// Bounds are fixed and resizing is off; the 418-pixel text widths below have to stay
		// within this width after the 5-pixel border and the frame insets.
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);
		
		JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(10, 40));
		contentPane.add(panel, BorderLayout.SOUTH);
		
		JButton btnOk = new JButton("Send Error Report");
		btnOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				Send();
			}
		});
		
		JButton btnCancel = new JButton("Don't Send");
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// Status 3 is the same code the send path exits with, so the two choices cannot be
				// told apart by exit code.
				System.exit(3);
			}
		});
		GroupLayout gl_panel = new GroupLayout(panel);
		// The leading container gap can grow from 216 pixels without limit, which pushes both
		// buttons against the right edge with 34 pixels between them.
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, gl_panel.createSequentialGroup()
					.addContainerGap(216, Short.MAX_VALUE)
					.addComponent(btnOk)
					.addGap(34)
					.addComponent(btnCancel)
					.addContainerGap())
		);
		gl_panel.setVerticalGroup(
			gl_panel.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panel.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(btnCancel)
						.addComponent(btnOk))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		panel.setLayout(gl_panel);
		
		JPanel panelinfo = new JPanel();
		contentPane.add(panelinfo, BorderLayout.CENTER);
		
		// Each text area is read-only with word wrap, so the long sentences break at spaces inside
		// the fixed widths the layout assigns.
		JTextArea taapp = new JTextArea();
		taapp.setLineWrap(true);
		taapp.setWrapStyleWord(true);
		taapp.setEditable(false);
		taapp.setFont(new Font("Tahoma", Font.BOLD, 12));
		taapp.setText(app);
		
		JTextArea taadv = new JTextArea();
		taadv.setWrapStyleWord(true);
		taadv.setText(adv);
		taadv.setLineWrap(true);
		taadv.setFont(new Font("Tahoma", Font.PLAIN, 11));
		taadv.setEditable(false);
		
		JTextArea tainfo1 = new JTextArea();
		tainfo1.setWrapStyleWord(true);
		tainfo1.setText(info1);
		tainfo1.setLineWrap(true);
		tainfo1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		tainfo1.setEditable(false);
		
		JTextArea tainfo2 = new JTextArea();
		tainfo2.setWrapStyleWord(true);
		tainfo2.setText(info2);
		tainfo2.setLineWrap(true);
		tainfo2.setFont(new Font("Tahoma", Font.PLAIN, 11));
		tainfo2.setEditable(false);
		
		
		JTextArea taplease = new JTextArea();
		taplease.setWrapStyleWord(true);
		taplease.setText(please);
		taplease.setLineWrap(true);
		taplease.setFont(new Font("Tahoma", Font.BOLD, 12));
		taplease.setEditable(false);
		
		JButton btnClickHere = new JButton("click here");
		btnClickHere.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) 
			{
				// Shows the raw message passed to the constructor; a null parent centers the
				// dialog on the screen rather than on this frame.
				JOptionPane.showMessageDialog(null, msg);
			}
		});
		// Removing the border and its painting, with highlight-colored text on the menu
		// background, makes this button look like an inline link beside tainfo2.
		btnClickHere.setBorderPainted(false);
		btnClickHere.setBackground(SystemColor.menu);
		btnClickHere.setBorder(null);
		btnClickHere.setForeground(SystemColor.textHighlight);
		btnClickHere.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		GroupLayout gl_panelinfo = new GroupLayout(panelinfo);
		// Each component is placed in both the horizontal and vertical groups, as GroupLayout
		// requires; tainfo2 and btnClickHere share one row.
		gl_panelinfo.setHorizontalGroup(
			gl_panelinfo.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(gl_panelinfo.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panelinfo.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(taadv, GroupLayout.PREFERRED_SIZE, 418, GroupLayout.PREFERRED_SIZE)
						.addComponent(taapp, GroupLayout.PREFERRED_SIZE, 418, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addGroup(gl_panelinfo.createSequentialGroup()
					.addContainerGap()
					.addComponent(taplease, GroupLayout.PREFERRED_SIZE, 418, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addGroup(gl_panelinfo.createSequentialGroup()
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(tainfo1, GroupLayout.PREFERRED_SIZE, 418, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
				.addGroup(gl_panelinfo.createSequentialGroup()
					.addContainerGap()
					.addComponent(tainfo2, GroupLayout.PREFERRED_SIZE, 217, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(btnClickHere)
					.addContainerGap(112, Short.MAX_VALUE))
		);
		// Fixed heights stack the areas top to bottom (43, 31, 22, 35, then the 18-pixel link
		// row), and the final gap absorbs any leftover height.
		gl_panelinfo.setVerticalGroup(
			gl_panelinfo.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(gl_panelinfo.createSequentialGroup()
					.addComponent(taapp, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(taadv, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(taplease, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(tainfo1, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addGroup(gl_panelinfo.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(tainfo2, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnClickHere))
					.addContainerGap(32, Short.MAX_VALUE))
		);
		panelinfo.setLayout(gl_panelinfo);
	}

	/**
	 * Hides the window at once and lets a new thread call SendError.SendMail and then exit with
	 * status 3, so the event thread returns immediately while the mail step runs.
	 */
	public void Send() {
		this.setVisible(false);
		// Send the report in the background, then quit
		Thread tache = new Thread(new Runnable(){

			@Override
			public void run() {
				SendError se = new SendError();
				// The exit happens only after SendMail returns; an exception thrown from it ends
				// this thread before the exit call is reached.
				se.SendMail(msg);
				System.exit(3);
			}
			
		});
		tache.start();
	}
}

package com.fenlerix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JPanel;

import net.sourceforge.sydelix.Const;

/**
 * Example of the VoIP controls: prints the user's credit and the price of a call
 * to a number, then shows the Phone2Phone call-back panel.
 *
 * java com.fenlerix.PhoneExample user password number
 */
public class PhoneExample {

	public static void main(String[] args) throws IOException {
		Const.sipuserPhone = args[0];
		Const.sippasswordPhone = args[1];
		MySQLAccess access = new MySQLAccess();
		double credit = access.getCredit();
		System.out.println("Credit: " + credit);
		System.out.println("Price of a call to " + args[2] + ": " + access.getPrice(args[2]));

		BlinkLabel creditLabel = new BlinkLabel("Credit: " + credit, 10);
		creditLabel.setFg(Color.RED);
		creditLabel.setBg(Color.BLACK);
		JPanel top = new JPanel();
		top.add(new JetSearchField(Const.phoneNumberPlaceHolderText));
		top.add(new NacosButton("1"));
		top.add(creditLabel);

		JFrame frame = new JFrame("Phone2Phone");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(top, BorderLayout.NORTH);
		frame.add(new CallBack(), BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);
	}
}

package net.sourceforge.sydelix.gui;

import com.fenlerix.CallTimer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

/**
 * The phone's window: picking up an incoming call ("ic") shows it and counts
 * the call time in its title, hanging up ("ih") stops the count.
 */
public class NacosPhoneGui extends JFrame implements ActionListener {

	private static final long serialVersionUID = 1L;
	private static NacosPhoneGui singleton;
	private CallTimer callTimer = new CallTimer(this);

	private NacosPhoneGui() {
		super("Nacos Phone");
		setSize(240, 120);
	}

	public static synchronized NacosPhoneGui getInstance() {
		if (singleton == null) {
			singleton = new NacosPhoneGui();
		}
		return singleton;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if ("ic".equals(e.getActionCommand()) && !callTimer.isRunning) {
			setVisible(true);
			callTimer.startStopCounter();
		} else if ("ih".equals(e.getActionCommand()) && callTimer.isRunning) {
			// stopping waits for the timer thread, which itself waits on the event thread
			new Thread(callTimer::startStopCounter).start();
		}
	}
}

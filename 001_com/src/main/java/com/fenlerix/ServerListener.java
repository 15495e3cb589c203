/*
 * Connects to an Asterisk manager interface, taking host, user and secret from system properties,
 * and prints every event it receives. `main` builds the connection, then `run` registers this
 * object as listener, logs in and parks the calling thread so events keep arriving. Each event's
 * simple class name is printed. Dial events also print the caller ID, and shutdown events print
 * their shutdown value.
 */
package com.fenlerix;

import java.io.IOException;

import org.asteriskjava.manager.AuthenticationFailedException;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.ManagerConnectionFactory;
import org.asteriskjava.manager.ManagerEventListener;
import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.event.DialEvent;
import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.ShutdownEvent;

public class ServerListener implements ManagerEventListener {
	private ManagerConnection managerConnection;

	public ServerListener() {
		ManagerConnectionFactory factory = new ManagerConnectionFactory(System.getProperty("voip.manager.host", "voip.example"),
				System.getProperty("voip.manager.user", "public"), System.getProperty("voip.manager.secret", "CHANGE_ME"));
		managerConnection = factory.createManagerConnection();
	}

	public void run() throws IOException, AuthenticationFailedException, TimeoutException, InterruptedException,
			IllegalStateException {
		// The listener is added before `login`, so events sent as soon as the session opens are
		// already delivered here.
		managerConnection.addEventListener(this);
		managerConnection.login();

		// keep the thread alive while events from Asterisk arrive
		while (true) {
			// The loop never ends, so `run` only leaves by an exception, such as
			// `InterruptedException` when the thread is interrupted.
			Thread.sleep(1 * 60 * 1000);
		}
	}

	@Override
	public void onManagerEvent(ManagerEvent event) {
		String event_name = event.getClass().getSimpleName();
		System.out.println(event_name);
		// Events are matched by simple class name, so a subclass with a different name falls
		// through both branches.
		if (event_name.equals("DialEvent")) {
			DialEvent e = (DialEvent) event;
			System.out.println(e.getCallerId());
		}
		if (event_name.equals("ShutdownEvent")) {
			ShutdownEvent e = (ShutdownEvent) event;
			System.out.println(e.getShutdown());
		}

	}

	public static void main(String[] args) throws Exception {
		ServerListener listener = new ServerListener();
		listener.run();
	}

}

/*
 * Stand-in for an Asterisk manager interface (AMI): the TCP server that the VoIP
 * pieces and the call-popup applet log in to. It answers Challenge, Login (MD5),
 * CoreSettings, Originate, Status and Logoff; an Originate sends every logged-in
 * connection a Dial event and a TlNotify user event, as the call would.
 *
 * java stubs.ManagerServer [-Dport=5038] user:secret ...
 */
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class ManagerServer {

	private final String[] users;
	private final List<Session> sessions = new CopyOnWriteArrayList<>();
	private final Random random = new Random();
	private ServerSocket server;
	private Thread acceptor;
	private int calls;

	public ManagerServer(String... users) {
		this.users = users;
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.getInteger("port", 5038);
		new ManagerServer(args).start(port);
		System.out.println("Asterisk manager stand-in on localhost:" + port);
	}

	public void start(int port) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		acceptor = new Thread(() -> {
			try {
				while (true) {
					Session session = new Session(server.accept());
					sessions.add(session);
					new Thread(session).start();
				}
			} catch (IOException closed) {
			}
		});
		acceptor.start();
	}

	public void stop() throws IOException, InterruptedException {
		server.close();
		acceptor.join(); // the port is free once the accepting thread is out
		for (Session session : sessions) {
			session.socket.close();
		}
	}

	private class Session implements Runnable {
		final Socket socket;
		String challenge;
		boolean loggedIn;

		Session(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			try (BufferedReader in = new BufferedReader(
					new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
				write("Asterisk Call Manager/5.0.1\r\n");
				Map<String, String> packet = new LinkedHashMap<>();
				for (String line; (line = in.readLine()) != null;) {
					if (!line.isEmpty()) {
						int colon = line.indexOf(':');
						packet.put(line.substring(0, Math.max(colon, 0)).trim().toLowerCase(),
								line.substring(colon + 1).trim());
					} else if (!packet.isEmpty()) {
						if (!handle(packet)) {
							break;
						}
						packet = new LinkedHashMap<>();
					}
				}
			} catch (IOException closed) {
			} finally {
				sessions.remove(this);
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}

		/** Answers one action; false once the connection is to close. */
		boolean handle(Map<String, String> p) throws IOException {
			String action = p.getOrDefault("action", "").toLowerCase();
			String id = "ActionID: " + p.getOrDefault("actionid", "");
			if (action.equals("challenge")) {
				// The AuthType header of the Challenge is not checked here, whereas Asterisk
				// rejects a challenge whose type is not MD5.
				challenge = String.valueOf(100000000 + random.nextInt(900000000));
				reply("Response: Success", id, "Challenge: " + challenge);
			} else if (action.equals("login")) {
				loggedIn = false;
				for (String user : users) {
					String[] u = user.split(":", 2);
					// Only the MD5 challenge login is accepted; Asterisk also accepts a plaintext
					// Secret header, which this stub ignores, so such a login fails here.
					loggedIn |= u[0].equals(p.get("username")) && challenge != null
							&& md5(challenge + u[1]).equalsIgnoreCase(p.getOrDefault("key", ""));
				}
				reply(loggedIn ? "Response: Success" : "Response: Error", id,
						loggedIn ? "Message: Authentication accepted" : "Message: Authentication failed");
			} else if (action.equals("logoff")) {
				reply("Response: Goodbye", id, "Message: Thanks for all the fish.");
				return false;
			} else if (!loggedIn) {
				reply("Response: Error", id, "Message: Permission denied");
			} else if (action.equals("coresettings")) {
				reply("Response: Success", id, "AMIversion: 5.0.1", "AsteriskVersion: 16.0.0",
						"SystemName: stand-in");
			} else if (action.equals("status")) {
				// Unlike Asterisk, which follows this reply with a Status event per channel and a
				// closing StatusComplete event, the stub sends nothing after it.
				reply("Response: Success", id, "Message: Channel status will follow");
			} else if (action.equals("originate")) {
				reply("Response: Success", id, "Message: Originate successfully queued");
				// No call is placed: the stub only sends made-up Dial and TlNotify events, to
				// every logged-in session whatever event filter its login asked for.
				originate(p);
			} else {
				reply("Response: Error", id, "Message: Invalid/unknown command");
			}
			return true;
		}

		void reply(String... lines) throws IOException {
			write(packet(lines));
		}

		synchronized void write(String text) throws IOException {
			OutputStream out = socket.getOutputStream();
			out.write(text.getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
	}

	/** The events of a call: a Dial, then the TlNotify user event for the number dialed. */
	private void originate(Map<String, String> p) {
		String callerId = p.getOrDefault("callerid", "");
		String name = callerId.replaceFirst("<.*", "").trim();
		String number = callerId.replaceFirst(".*<(.*)>.*", "$1").trim();
		String exten = p.getOrDefault("exten", "");
		String context = p.getOrDefault("context", "");
		String uniqueId = System.currentTimeMillis() / 1000 + "." + (++calls);
		String dial = packet("Event: Dial", "Privilege: call,all", "SubEvent: Begin",
				"Channel: " + p.getOrDefault("channel", ""), "Destination: Local/" + exten + "@" + context,
				"CallerIDNum: " + number, "CallerIDName: " + name, "UniqueID: " + uniqueId, "Dialstring: " + exten);
		String notify = packet("Event: UserEvent", "Privilege: user,all", "UserEvent: TlNotify",
				"UniqueID: " + uniqueId, "Dialed: " + exten, "CallerID: " + number, "Tenant: " + context);
		for (Session session : sessions) {
			if (session.loggedIn) {
				try {
					session.write(dial);
					session.write(notify);
				} catch (IOException gone) {
				}
			}
		}
	}

	/** A manager packet: its header lines, each ended by CRLF, then an empty line. */
	private static String packet(String... lines) {
		return String.join("\r\n", lines) + "\r\n\r\n";
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

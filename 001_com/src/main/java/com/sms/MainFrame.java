/*
 * Main application window. `main` installs a Synthetica look-and-feel, builds the frame, sizes it,
 * centers it and shows it with a `LoginPanel` filling a `BorderLayout`. The constructor stores
 * itself as the instance returned by `getInstance` and computes `pathfile`, the directory that
 * holds sms.jar when the app runs from that jar. Images come from the classpath through
 * `path(String)`. `sendReport` hides this window and shows an `ErrorFrame` carrying the message
 * instead.
 */
package com.sms;

import com.sms.views.ErrorFrame;
import com.sms.views.LoginPanel;

import de.javasoft.plaf.synthetica.SyntheticaGreenDreamLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.asteriskjava.manager.AuthenticationFailedException;
import org.asteriskjava.manager.TimeoutException;

public class MainFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	public JPanel contentPane;
	public LoginPanel loginPanel;
	Color errorColor = Color.RED;
	public JLabel loader;
	StringWriter sw;
	public String pathfile;

    /**
     * This is null until a `MainFrame` is constructed, and the most recently constructed frame
     * replaces any earlier one.
     */
    private static MainFrame singleton = null;

	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(new SyntheticaGreenDreamLookAndFeel());
			MainFrame frame = new MainFrame();
			// This size replaces the constructor's bounds and must be set before `centerWindow`,
			// which reads it.
			frame.setSize(620, 420);
			centerWindow(frame);
			frame.setVisible(true);
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the frame.
	 * 
	 * @throws AuthenticationFailedException
	 * @throws TimeoutException
	 * @throws IOException
	 * @throws IllegalStateException
	 */
	public MainFrame() throws IllegalStateException, IOException, AuthenticationFailedException, TimeoutException {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Assigned first, so `getInstance` already returns this frame while the rest of the
        // constructor runs.
        singleton = this;
        path();
		sw = new StringWriter();
		loader = new JLabel(new ImageIcon(path("images/loader.gif")));
		setForeground(Color.WHITE);
		setTitle("Acme Voice");
		setResizable(false);
		setIconImage(Toolkit.getDefaultToolkit().getImage(path("images/favicon.png")));
		setBounds(100, 100, 620, 420);
		contentPane = new JPanel();
		contentPane.setRequestFocusEnabled(false);
		contentPane.setBackground(new Color(239, 255, 243));
		contentPane.setBorder(null);
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);
		loginPanel = new LoginPanel();
		contentPane.add(loginPanel, BorderLayout.CENTER);
	}

	/**
	 * Clamping to the screen keeps the coordinates from going negative. For example, a 620x420
	 * window on a 1920x1080 screen is placed at (650, 330).
	 */
	public static void centerWindow(Window window) {
		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = window.getSize();
		if (size.height > screensize.height) {
			size.height = screensize.height;
		}
		if (size.width > screensize.width) {
			size.width = screensize.width;
		}
		window.setLocation((screensize.width - size.width) / 2, (screensize.height - size.height) / 2);
	}

	public void sendReport(String msg) {
		setVisible(false);

		ErrorFrame ef = new ErrorFrame(msg);
		centerWindow(ef);
		ef.setVisible(true);
	}

	/**
	 * The name is resolved from the classpath root, and the result is null if there is no such
	 * resource.
	 */
	public URL path(String name) {
		return getClass().getClassLoader().getResource(name);
	}
    //App instance
    public static MainFrame getInstance(){
        return singleton;
    }

	public void path() {
		// Drops the first nine characters of the resource URL. For
		// "jar:file:/C:/My%20App/sms.jar!/com/sms/", this leaves "/C:/My%20App/sms.jar!/com/sms/".
		// Splitting on "sms.jar!" and decoding %20 then gives "/C:/My App/". Outside a jar the URL
		// contains no "!", so `pathfile` is empty.
		String ph = getClass().getResource("").toString().substring(9);
		System.out.println(ph);
		if (ph.contains("!")) {
			String[] truepath = ph.split("sms.jar!");
			// Only %20 is decoded. Any other percent-escapes stay in the path.
			truepath[0] = truepath[0].replaceAll("%20", " ");
			System.out.println(truepath[0]);
			pathfile = truepath[0];
		} else {
			pathfile = "";
		}
	}

}

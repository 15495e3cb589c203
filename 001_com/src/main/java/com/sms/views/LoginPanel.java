/*
 * Builds the login screen: a panel painted with a stretched background image, holding a fixed-size
 * login box with user name and password fields and Login, Register and Forget buttons. Clicking
 * Login, or pressing Enter on it or in either field, runs loginUser, which checks the input, locks
 * the form and calls login on a new thread. login posts the URL-encoded credentials through
 * RequestDB to Const.codeUrl and reads the JSON reply. On success the thread opens and centers
 * SendFrame, hides MainFrame and stores the credentials in Const. Register and Forget open web
 * pages in the system browser.
 */
package com.sms.views;

import com.sms.MainFrame;
import com.sms.controllers.RequestDB;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import net.sourceforge.sydelix.Const;

import org.asteriskjava.manager.AuthenticationFailedException;
import org.asteriskjava.manager.TimeoutException;
import org.json.JSONObject;

public class LoginPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	private JLabel loader;
	private JLabel lblText;
	private JTextField txtUserName;
	private JPasswordField txtPassword;
	public static Boolean login = false;
	public JButton btnLogin;
	public JButton btnRegister;
	public JButton btnForget;
	/**
	 * Loaded once in the constructor and drawn by paintComponent, scaled to the panel's full size.
	 */
	private Image image = null;
	public LoginPanel() {
		setBackground(null);
		setLayout(new GridBagLayout());
		 
		// The class loader resolves the path from the classpath root, so the path has no leading
		// slash.
		image = new ImageIcon(getClass().getClassLoader().getResource( "images/imagepanel.png")).getImage();

		JPanel panelLogin = new JPanel();
		// Only gridx is set; with zero weights and the default anchor, GridBagLayout keeps the
		// single login box centered in this panel.
		GridBagConstraints gbc_panelLogin = new GridBagConstraints();
		gbc_panelLogin.gridx = 0;
		// The 250x200 preferred size is what GridBagLayout gives the box, so the layout below must
		// fit inside it.
		panelLogin.setPreferredSize(new Dimension(250,200));
		panelLogin.setBorder(new LineBorder(new Color(64, 64, 64), 5, false));
		panelLogin.setBackground(new Color(200, 221, 242));
		
		btnRegister = new JButton("Register");
		btnRegister.setBorderPainted(false);
		btnRegister.setBackground(SystemColor.menu);
		btnRegister.setBorder(null);
		btnRegister.setForeground(SystemColor.textHighlight);
		btnRegister.setFont(new Font("Tahoma", Font.PLAIN, 11));
		// Failures to build the URI or open the browser are only printed; the panel stays as it
		// is.
		btnRegister.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				try {
					register();
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			
		});
		// Enter on the focused button does the same as a click, so keyboard users can register
		// without the mouse.
		btnRegister.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
			}
			public void keyReleased(KeyEvent e) {
			}
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					try {
						register();
					} catch (URISyntaxException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
		btnLogin = new JButton("Login");
		btnLogin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loginUser();
			}
		});
		// Enter on the focused Login button submits, like a click.
		btnLogin.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
			}
			public void keyReleased(KeyEvent e) {
			}
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					loginUser();
				}
			}
		});
		btnForget = new JButton("Forget");
		btnForget.setBorderPainted(false);
		btnForget.setBackground(SystemColor.menu);
		btnForget.setBorder(null);
		btnForget.setForeground(SystemColor.textHighlight);
		btnForget.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnForget.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					forget();
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			
			}
		});
		// Enter on the focused Forget button does the same as a click.
		btnForget.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}
			@Override
			public void keyReleased(KeyEvent e) {
			}
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					try {
						forget();
					} catch (URISyntaxException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
		
		JLabel lblUserName = new JLabel("User name");
			
			JLabel lblPassword = new JLabel("Password");
			txtPassword = new JPasswordField();
			txtPassword.setPreferredSize(new Dimension(130,20));
			txtPassword.setColumns(10);
			
			// Keeps the field's default border and adds inner padding of 2 top, 3 left, 2 bottom
			// and 2 right pixels so text does not touch the edge.
			txtPassword.setBorder(BorderFactory.createCompoundBorder(
					txtPassword.getBorder(), BorderFactory.createEmptyBorder(2,3,2,2))
					);
			// Enter in the password field submits the form.
			txtPassword.addKeyListener(new KeyListener() {
				public void keyTyped(KeyEvent e) {
				}
				public void keyReleased(KeyEvent e) {
				}
				public void keyPressed(KeyEvent e) {
					if(e.getKeyCode() == KeyEvent.VK_ENTER)
					{
						loginUser();
					}
				}
			});
			txtUserName = new JTextField();
			txtUserName.setBorder(BorderFactory.createCompoundBorder(
					txtUserName.getBorder(), BorderFactory.createEmptyBorder(2, 3, 2, 2))
					);
			txtUserName.setPreferredSize(new Dimension(130,20));
			txtUserName.setColumns(10);
			// Enter in the user name field also submits, so the form can be sent from either
			// field.
			txtUserName.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
			}
			public void keyReleased(KeyEvent e) {
			}
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					loginUser();
				}
			}
		});
		// The login box is added now, but its children are attached only when the GroupLayout
		// below is filled and installed.
		add(panelLogin, gbc_panelLogin);
		
		
		// Status line for waiting, success and error messages; empty until loginUser writes to it.
		lblText = new JLabel("");
		lblText.setHorizontalAlignment(SwingConstants.CENTER);
		lblText.setBackground(null);
		
		// Animated loader, hidden until a login is running; path resolves the image through the
		// class loader.
		loader = new JLabel(new ImageIcon(path("images/loader-login.gif")));
		loader.setVisible(false);
		loader.setBackground(null);
		
		// Horizontal layout: a 20px left gap, then one column whose rows are right-aligned, except
		// the label and field row, which is left-aligned. The status label and loader stretch from
		// 210px.
		GroupLayout gl_panelLogin = new GroupLayout(panelLogin);
		gl_panelLogin.setHorizontalGroup(
			gl_panelLogin.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelLogin.createSequentialGroup()
					.addGap(20)
					.addGroup(gl_panelLogin.createParallelGroup(Alignment.TRAILING)
						.addComponent(loader, GroupLayout.DEFAULT_SIZE, 210, Short.MAX_VALUE)
						.addComponent(lblText, GroupLayout.DEFAULT_SIZE, 210, Short.MAX_VALUE)
						.addGroup(gl_panelLogin.createSequentialGroup()
							.addComponent(btnRegister)
							.addGap(18)
							.addComponent(btnForget,GroupLayout.DEFAULT_SIZE,38,Short.MAX_VALUE)
							.addGap(40)
							.addComponent(btnLogin,GroupLayout.PREFERRED_SIZE,73,GroupLayout.PREFERRED_SIZE))
						.addGroup(Alignment.LEADING, gl_panelLogin.createSequentialGroup()
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_panelLogin.createParallelGroup(Alignment.LEADING)
								.addComponent(lblUserName)
								.addComponent(lblPassword))
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addGroup(gl_panelLogin.createParallelGroup(Alignment.LEADING)
								.addComponent(txtPassword,GroupLayout.DEFAULT_SIZE,149,Short.MAX_VALUE)
								.addComponent(txtUserName,GroupLayout.DEFAULT_SIZE,149,Short.MAX_VALUE))))
					.addContainerGap())
		);
		// Vertical layout: a 26px top gap, the user name row, 17px, the password row, 11px, the
		// button row, then the status label and the loader, each 19px high, and an 18px bottom
		// gap.
		gl_panelLogin.setVerticalGroup(
			gl_panelLogin.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelLogin.createSequentialGroup()
					.addGap(26)
					.addGroup(gl_panelLogin.createParallelGroup(Alignment.BASELINE)
						.addComponent(txtUserName,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
						.addComponent(lblUserName))
					.addGap(17)
					.addGroup(gl_panelLogin.createParallelGroup(Alignment.BASELINE)
						.addComponent(txtPassword,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
						.addComponent(lblPassword))
					.addGap(11)
					.addGroup(gl_panelLogin.createParallelGroup(Alignment.BASELINE)
						.addComponent(btnRegister)
						.addComponent(btnLogin)
						.addComponent(btnForget))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(lblText,GroupLayout.PREFERRED_SIZE,19,GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(loader,GroupLayout.PREFERRED_SIZE,19,GroupLayout.PREFERRED_SIZE)
					.addGap(18))
		);
		// Installing the layout adds every component named in its groups to panelLogin.
		panelLogin.setLayout(gl_panelLogin); 
	}
	
	/**
	 * Returns TRUE when the server reports success, FALSE when it reports failure, and null after
	 * any exception (encoding, network, or a missing JSON key). loginUser uses the null case to
	 * tell a connection failure from wrong credentials.
	 */
	public Boolean login(String user, String pass) {
		
		// A LinkedHashMap keeps insertion order, so the body always starts with checkUser, then
		// user, then pass.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("checkUser", "");
        params.put("user", user);
        params.put("pass", pass);
      	   
        StringBuilder postData = new StringBuilder();
        try {
        	for (Map.Entry<String, Object> param : params.entrySet()) {
        		// '&' goes only between pairs. For example, user "a b" and pass "x&y" produce
        		// checkUser=&user=a+b&pass=x%26y.
        		if (postData.length() != 0) postData.append('&');
        		postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
        		postData.append('=');
        		postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
        	JSONObject json = new RequestDB(Const.codeUrl, postData.toString().getBytes("UTF-8"), "post").getResponse();
			boolean success = json.getBoolean("success");
			if (success) {
				// On success, the account id and card number from the reply are stored in the
				// shared static Const fields.
				Const.callId = json.getString("acc_id");
				Const.cardNumber = json.getString("card");
				return true;
			} else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Reached only when the try block threw.
        return null;
	}
	
	@Override
	protected void paintComponent(Graphics g) {
	   // The superclass paints the background first; the image is then drawn over it at the
	   // current width and height, so it rescales on every resize.
	   super.paintComponent(g);
	   g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
	}
	private void loginUser()
	{
		// Both fields must be non-empty; a value of only spaces still counts as filled.
		if(!txtUserName.getText().equals("") && !new String(txtPassword.getPassword()).equals(""))
		{
			 lblText.setText("Wait while you're being connected...");
			 lblText.setForeground(Color.BLACK);
			 // The button is disabled and the fields are locked so a second login cannot start
			 // while one is running.
			 btnLogin.setEnabled(false);
			 loader.setVisible(true);
			 txtUserName.setEditable(false);
			 txtPassword.setEditable(false);
			 // The network call runs on its own thread so the Swing event thread is not blocked
			 // while waiting for the server.
			 Thread td = new Thread(new Runnable() {
				public void run() {							
					Boolean loggedIn = login(txtUserName.getText(),new String(txtPassword.getPassword()));
					// Boolean.TRUE.equals treats a null result the same as FALSE here, so it never
					// throws.
					if(Boolean.TRUE.equals(loggedIn))
					{
						lblText.setText("Login successful!");
						loader.setVisible(false);
						
						try {
							// Exceptions from building the frame are printed, and the code still
							// goes on to SendFrame.getInstance().
							new SendFrame();
						} catch (IllegalStateException | IOException | AuthenticationFailedException | TimeoutException e) {
							e.printStackTrace();
						}
						
						// The size is set before centerWindow, because centerWindow computes the
						// position from the current size.
						SendFrame.getInstance().setSize(620,420);
						centerWindow(SendFrame.getInstance());
						SendFrame.getInstance().setVisible(true);
						MainFrame.getInstance().setVisible(false);
						Const.sipuserPhone = txtUserName.getText();
						Const.sippasswordPhone = new String(txtPassword.getPassword());
						lblText.setText("");
						txtPassword.setText("");
						
					}
					else
					{
						// A null result means the request itself failed; FALSE means the server
						// rejected the credentials.
						lblText.setText(loggedIn == null ? "Connection failed!" : "Username or password incorrect!");
						lblText.setForeground(Color.RED);
					}
					// This runs after both outcomes: it clears the password and unlocks the form
					// for another attempt.
					txtPassword.setText("");
					loader.setVisible(false);
					btnLogin.setEnabled(true);
					txtUserName.setEditable(true);
					txtPassword.setEditable(true);
				}
			 });
			 td.start();
		}
		else
		{
			lblText.setText("Enter your username and password!");
			lblText.setForeground(Color.RED);
		}
	}
	/**
	 * Opens the registration page in the default browser; a failure is thrown to the button
	 * listeners, which print it.
	 */
	public void register() throws URISyntaxException, IOException {
		URI uri = new URI("https://www.smsportal.example/register");
		Desktop dt = Desktop.getDesktop();
		dt.browse(uri);
	}
	public void forget() throws URISyntaxException, IOException {
		URI uri = new URI("https://www.smsportal.example/forget");
		Desktop dt = Desktop.getDesktop();
		dt.browse(uri);
	}
	/**
	 * Returns null when no resource of that name is on the classpath.
	 */
	public URL path(String resourceName) {
		 return this.getClass().getClassLoader().getResource(resourceName);
	}
	/**
	 * Places the window in the middle of the screen. A size larger than the screen is clamped so
	 * the position never goes negative. For example, a 620x420 window on a 1920x1080 screen is
	 * placed at (650, 330).
	 */
	public static void centerWindow(Window window) {
		Dimension screensize = Toolkit.getDefaultToolkit()
		.getScreenSize();
		Dimension size = window.getSize(); 
		if (size.height > screensize.height) {
		size.height = screensize.height;
		}
		if (size.width > screensize.width) {
		size.width = screensize.width;
		}
		window.setLocation((screensize.width - size.width) / 2,
		(screensize.height - size.height) / 2);
		}

}

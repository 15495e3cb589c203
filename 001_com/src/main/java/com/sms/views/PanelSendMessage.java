/*
 * A Swing panel for writing an SMS, picking recipients, a sender name and an optional later send
 * time, and then posting it to an HTTP gateway. The Send button normalizes the recipient text and
 * builds a send timestamp in the Africa/Douala zone. It then validates that text and timestamp
 * through checkNumbers and checkLaterTime, and hands postMsg to a background thread. That thread
 * reads the reply to update the status bar of the SendFrame singleton and to record a history
 * entry. The fields sendDate, launchedUrl, nbrmsg, stateOfMsg and response are written on one path
 * and read later on another, so the order of these steps matters.
 */
package com.sms.views;

import com.fenlerix.JetButton;
import com.sms.controllers.RequestDB;
import com.sms.controllers.SendersList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerDateModel;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;

import net.http.Request;
import net.sourceforge.sydelix.Const;

import org.json.JSONObject;

public class PanelSendMessage extends JPanel {
	public JEditorPane editorPaneContact;
	JRadioButton rdbtnNow;
	JRadioButton rdbtnLater;
	protected SendersList sendersList;
	/**
	 * Set by CheckRB to mirror whether "Later" is selected; no other shown code reads it.
	 */
	Boolean staterb = false;
	private JSpinner spinner;
	SpinnerDateModel sm =null;
	/**
	 * Only visible in "Later" mode; its selected TimeZone is the zone in which the typed date and
	 * spinner time are read.
	 */
	JTimeZoneComboBox cbCurrentTime = new JTimeZoneComboBox();
	DateTextField laterDate = new DateTextField();
	JButton btnSend;
	/**
	 * Holds the formatted send timestamp built on the event thread and read again by the worker
	 * thread started from the Send handler.
	 */
	private String sendDate="";
	/**
	 * Static, so every PanelSendMessage instance shares the same message area and the same
	 * character-count label.
	 */
	static JTextArea textAreaMessage = new JTextArea();

	public static JLabel lblNumberOfCharacters;
	/**
	 * Gateway URL plus the form body of the last postMsg call; it goes into history entries and
	 * failure messages.
	 */
	String launchedUrl;
	int nbrmsg = 0;
	int stateOfMsg = 0;
	String response;
	public JComboBox cbSender;
	Date date = new Date();
	JButton btnSaveSender;
	
	/**
	 * One writer kept for the panel's lifetime; stack traces of encoding failures are appended to
	 * it before being shown by sendReport.
	 */
	StringWriter sw = new StringWriter();
	static Color errorColor = Color.RED;
	 final DefaultHighlighter.DefaultHighlightPainter highlightPainter =
		        new DefaultHighlighter.DefaultHighlightPainter(Color.red);

	private static final long serialVersionUID = 1L;

	public PanelSendMessage() {
		this.setBackground(null);
		
		sendersList = new SendersList();
		
		setPreferredSize(new Dimension(200, 10));
		setLayout(new BorderLayout(0, 0));

		JScrollPane scrollPaneContact = new JScrollPane();
		scrollPaneContact.setBackground(null);
		scrollPaneContact.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPaneContact.setBorder(null);
		scrollPaneContact.setPreferredSize(new Dimension(2, 140));

		add(scrollPaneContact, BorderLayout.NORTH);

		JPanel panelBrowse = new JPanel();

		panelBrowse.setBackground(null);
		panelBrowse.setPreferredSize(new Dimension(10, 40));
		
		scrollPaneContact.setColumnHeaderView(panelBrowse);

		JLabel lblContact = new JLabel("Recipients: ");
		GroupLayout gl_panelBrowse = new GroupLayout(panelBrowse);
		gl_panelBrowse.setHorizontalGroup(
			gl_panelBrowse.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelBrowse.createSequentialGroup()
					.addContainerGap()
					.addComponent(lblContact)
					.addPreferredGap(ComponentPlacement.RELATED, 273, Short.MAX_VALUE)
					.addContainerGap())
		);
		gl_panelBrowse.setVerticalGroup(
			gl_panelBrowse.createParallelGroup(Alignment.TRAILING)
				.addGroup(Alignment.LEADING, gl_panelBrowse.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panelBrowse.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblContact))
					.addContainerGap(35, Short.MAX_VALUE))
		);
		panelBrowse.setLayout(gl_panelBrowse);

		editorPaneContact = new JEditorPane();
		editorPaneContact.setBorder(new BevelBorder(BevelBorder.LOWERED, null, new Color(204, 204, 204), null, new Color(204, 204, 204)));
		editorPaneContact.setBorder(BorderFactory.createCompoundBorder(editorPaneContact.getBorder(), BorderFactory.createEmptyBorder(2, 3, 2, 2)));
		editorPaneContact.setBackground(null);
		editorPaneContact.setForeground(UIManager.getColor("TextPane.foreground"));
		editorPaneContact.setMargin(new Insets(10, 10, 10, 10));
		editorPaneContact.setBackground(UIManager.getColor("TextPane.background"));
		scrollPaneContact.setViewportView(editorPaneContact);
		

		JPanel panelSend = new JPanel();
		panelSend.setBackground(null);
		panelSend.setPreferredSize(new Dimension(10, 60));
		add(panelSend, BorderLayout.SOUTH);

		URL sendNowImg = path("images/1369155851_sms.png");
		URL sendNowImgHover = path("images/1369155851_sms_hover.png");
		final JetButton sendNowParent = new JetButton(sendNowImg,sendNowImgHover);
		sendNowParent.setFontSize(10);
		
		
		rdbtnNow = new JRadioButton("Now");
		rdbtnNow.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				CheckRB();		
			}
		});
		rdbtnNow.setSelected(true);
		
		rdbtnLater = new JRadioButton("Later");
		rdbtnLater.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				CheckRB();		
			}
		});
		ButtonGroup group = new ButtonGroup();
		group.add(rdbtnNow);
		group.add(rdbtnLater);
	    
		// Minute step with no lower or upper bound; the editor below shows only the time part, and
		// the date comes from laterDate.
		sm = new SpinnerDateModel(date, null, null , Calendar.MINUTE );
		spinner= new JSpinner(sm);
		spinner.setPreferredSize(new Dimension(80, 20));
		spinner.setVisible(false);
		JSpinner.DateEditor de = new JSpinner.DateEditor(spinner, "HH:mm:ss");
		// The spinner's text cannot be typed into, so its value changes only through the arrow
		// buttons or CheckRB.
		de.getTextField().setEditable(false);
		spinner.setEditor(de);
		
		laterDate.setVisible(false);
		cbCurrentTime.setSize(new Dimension(50, 10));
		cbCurrentTime.setPreferredSize(new Dimension(50, 10));
		cbCurrentTime.setVisible(false);
		cbCurrentTime.setSelectedItem(TimeZone.getTimeZone("Africa/Douala"));
		cbCurrentTime.addItemListener(new ItemListener() {
		    public void itemStateChanged(ItemEvent e) {
		    	
		    }
		});
		
		btnSend = sendNowParent.getButton();
		btnSend.setText("Send");
		btnSend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {		
				
				// Fewer than 4 characters of recipient text is rejected before any normalization
				// or network call.
				if (editorPaneContact.getText().length()<4){
					
					SendFrame.getInstance().statusBar.displayMsg("Enter recipients' phone numbers separate with ,", 10,errorColor);
					
				}else{
				
				// check text.endswith ,
				String recipients = editorPaneContact.getText();
				// The trailing comma and the replacements below give one comma-separated list,
				// e.g. "0033612; 0044789" becomes "0033612,0044789,"; split(",") later drops the
				// trailing empty entry.
				if (!recipients.endsWith(","))
					recipients  += ",";
				recipients   = recipients.replaceAll(" ", "");
				recipients   = recipients.replaceAll("(\\n)", "");
				recipients   = recipients.replaceAll(";", ",");
				recipients   = recipients.replaceAll("(\\r)", ",");
				// The normalized text is written back so that checkNumbers can find each failing
				// number's position in the editor.
				editorPaneContact.setText(recipients);
				
				if (rdbtnLater.isSelected())
				{
					// Joins the typed date with the spinner time in "HH:mm:ss", giving the
					// "yyyy-MM-dd HH:mm:ss" layout parsed next.
					sendDate=laterDate.getText()+ " "+de.getFormat().format(spinner.getValue());					
					DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					 formatter.setTimeZone((TimeZone) cbCurrentTime.getSelectedItem());
					 Date date = null;
					try {
						date = formatter.parse(sendDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					 GregorianCalendar calendar = new GregorianCalendar();
					    calendar.setTime( date );
					    // The instant parsed in the chosen zone is reformatted in the service
					    // zone, e.g. 10:00:00 picked in a zone one hour ahead of it becomes
					    // 09:00:00.
					    formatter.setTimeZone(TimeZone.getTimeZone("Africa/Douala"));
					 sendDate = formatter.format(calendar.getTime());		
				}
				else{
					// now, in the service's zone, as a later time is sent
					DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					formatter.setTimeZone(TimeZone.getTimeZone("Africa/Douala"));
					sendDate = formatter.format(new Date());
				}
				
				
				final String numbers = recipients;
				// Both checks must pass before the button is disabled; checkLaterTime makes a
				// network call only in "Later" mode.
				if (checkNumbers(recipients) && checkLaterTime(sendDate)){
				btnSend.setEnabled(false);
							
				final String[] number = recipients.split(",");
				
				final String msg = textAreaMessage.getText();
				
				SendFrame.getInstance().statusBar.displayMsg("Sending...",2, Color.GREEN);
				SendFrame.getInstance().statusBar.loader.setVisible(true);
				
				// Posting runs off the event thread so the panel stays responsive while the
				// gateway answers; the button is re-enabled at the end whatever the outcome.
				Thread thread = new Thread(new Runnable() {
					public void run(){
						
					try {						
						String sender = cbSender.getSelectedItem().toString();
						String result = 
								postMsg(number, msg, Const.cardNumber, sendDate,sender);
						// A reply without ':' counts as a failure and is logged with zero messages
						// and state 0.
						if (result.contains(":")){
							int index1 = result.indexOf(":");
							int index2 = result.indexOf("m",index1+1);
							// Reads the count between the colon and the next 'm', e.g. for "Sent:
							// 3 messages" index1+2 points at '3' and index2-1 at the space, giving
							// 3.
							nbrmsg = Integer.parseInt(result.substring(index1+2, index2-1));
							
							// The word "green" in the reply marks success; otherwise the count
							// read above is still saved but with state 0.
							if (result.contains("green")){
								stateOfMsg= 1;
								response = "ok";
								SendFrame.getInstance().statusBar.displayMsg(nbrmsg+ " Message sent !", 10, Color.GREEN);
								textAreaMessage.setText("");
							}
							else{
								stateOfMsg= 0;
								response = "Error sending msg to: "+launchedUrl;
								SendFrame.getInstance().statusBar.displayMsg("Sending message failed", 10, Color.RED);
							}
							SendFrame.getInstance().scrollPaneHistorique.historiqueList.saveHistory(numbers, sender,
									msg, new Date(), nbrmsg, response, stateOfMsg, launchedUrl);
							} else {
								SendFrame.getInstance().statusBar.displayMsg("Sending message failed", 10, Color.RED);
								SendFrame.getInstance().scrollPaneHistorique.historiqueList.saveHistory(numbers, sender,
										msg, new Date(), 0, "Error sending msg to: "+launchedUrl, 0, launchedUrl);
							}
					} catch (UnsupportedEncodingException uee) {
						
						// Encoding failures get the full error window through sendReport, while
						// runtime failures only update the status bar.
						uee.printStackTrace(new PrintWriter(sw));
						sendReport(sw.toString());
					} catch (RuntimeException re) {
						re.printStackTrace();
						SendFrame.getInstance().statusBar.displayMsg("Sending message failed", 10, Color.RED);
					}
					SendFrame.getInstance().statusBar.loader.setVisible(false);
					btnSend.setEnabled(true);
				}	
			    });
				thread.start();				
				}				
			}
	    }
	});

		lblNumberOfCharacters = new JLabel();
		lblNumberOfCharacters.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblNumberOfCharacters.setForeground(Color.BLACK);
		lblNumberOfCharacters.setBackground(Color.WHITE);
		
		GroupLayout gl_panelSend = new GroupLayout(panelSend);
		gl_panelSend.setHorizontalGroup(
			gl_panelSend.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelSend.createSequentialGroup()
					.addGap(5)
					.addComponent(lblNumberOfCharacters, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
					.addGap(5)
					.addGroup(gl_panelSend.createParallelGroup(Alignment.LEADING)
						.addComponent(rdbtnNow)
						.addComponent(rdbtnLater, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addGap(10)
					.addGroup(gl_panelSend.createParallelGroup(Alignment.LEADING, false)
						.addGroup(gl_panelSend.createSequentialGroup()
							.addComponent(cbCurrentTime, GroupLayout.PREFERRED_SIZE, 193, GroupLayout.PREFERRED_SIZE)
							.addGap(10))
						.addGroup(gl_panelSend.createSequentialGroup()
							.addComponent(laterDate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(spinner, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
							.addGap(26)))
					.addGap(33)
					.addComponent(btnSend, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
		);
		gl_panelSend.setVerticalGroup(
			gl_panelSend.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelSend.createSequentialGroup()
					.addGap(5)
					.addGroup(gl_panelSend.createParallelGroup(Alignment.LEADING)
						.addComponent(lblNumberOfCharacters)
						.addComponent(rdbtnNow)
						.addComponent(cbCurrentTime, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
					.addGroup(gl_panelSend.createParallelGroup(Alignment.LEADING)
						.addComponent(rdbtnLater)
						.addComponent(laterDate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(spinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnSend))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		
		panelSend.setLayout(gl_panelSend);

		JScrollPane scrollPaneMessage = new JScrollPane();
		scrollPaneMessage.setBackground(null);
		scrollPaneMessage.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      scrollPaneMessage.setBorder(null);		
		add(scrollPaneMessage, BorderLayout.CENTER);

		JPanel panelSender = new JPanel();
		panelSender.setBackground(null);
		panelSender.setPreferredSize(new Dimension(10, 40));
		scrollPaneMessage.setColumnHeaderView(panelSender);
		
		
		JLabel lblMessage = new JLabel("Message:");
		
		JLabel lblFrom = new JLabel("From:");
		
		cbSender = new JComboBox();
		cbSender.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {				
				// Only a non-empty selection in a list with more than one entry is passed to
				// updateSender.
				if(cbSender.getItemCount() > 1 && !cbSender.getSelectedItem().equals("")){
					sendersList.updateSender(cbSender.getSelectedItem().toString());
				}
			}
		});
		btnSaveSender = new JButton();
		btnSaveSender.setIcon(new ImageIcon(path("images/add_button.png")));
		// The action command is a two-state switch: "add" makes the combo editable and empty for
		// typing a new name, and "save" locks it again and stores a non-empty name.
		btnSaveSender.setActionCommand("add");
		btnSaveSender.setBorder(null);
		btnSaveSender.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent actionEvent) {					 
			        String command = actionEvent.getActionCommand();
			        if(command.equals("add")){
			        	btnSaveSender.setActionCommand("save");
			        	cbSender.setSelectedItem("");
			        	cbSender.setEditable(true);
			        	btnSaveSender.setIcon(new ImageIcon(path("images/save_icon.png")));
			        	cbSender.requestFocus();
			        }else{
			        	btnSaveSender.setActionCommand("add");
			        	cbSender.setEditable(false);
			        	btnSaveSender.setIcon(new ImageIcon(path("images/add_button.png")));
			        	if(!cbSender.getSelectedItem().equals("")){
			        		sendersList.saveSender(cbSender.getSelectedItem().toString());
			        	}
			        }
			 }
		});
		
		GroupLayout gl_panelSender = new GroupLayout(panelSender);
		gl_panelSender.setHorizontalGroup(
			gl_panelSender.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelSender.createSequentialGroup()
					.addContainerGap()
					.addComponent(lblMessage)
					.addPreferredGap(ComponentPlacement.RELATED, 72, Short.MAX_VALUE)
					.addComponent(lblFrom, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(cbSender, GroupLayout.PREFERRED_SIZE, 156, GroupLayout.PREFERRED_SIZE)
					.addGap(5)
					.addComponent(btnSaveSender)
					.addContainerGap())
		);
		gl_panelSender.setVerticalGroup(
			gl_panelSender.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelSender.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panelSender.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblMessage)
						.addComponent(btnSaveSender)
						.addComponent(cbSender, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblFrom))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		panelSender.setLayout(gl_panelSender);

		
		textAreaMessage.setWrapStyleWord(true);
		textAreaMessage.addCaretListener(new CaretListener() {
			
			
			public void caretUpdate(CaretEvent arg0) {
				
				// Every caret move schedules a one-shot 1 ms Swing Timer, so the count and
				// truncation run on the event thread after the current caret event has been
				// handled.
				final ActionListener taskPerformer = new ActionListener() {
					
					public void actionPerformed(final ActionEvent evt) {
						
					lblNumberOfCharacters.setForeground(Color.RED) ;
					Font curFont = lblNumberOfCharacters.getFont();	
					lblNumberOfCharacters.setFont(new Font(curFont.getFontName(), curFont.getStyle() | Font.BOLD, 10));
	    	         String str = textAreaMessage.getText();	
					// The label shows how many characters remain, e.g. 120 typed gives 30; beyond
					// 150 the text is cut back to the first 150 characters.
					int maxChar = 150;
					int nb = str.length();				
					if (nb <= maxChar){
						int nb2 = maxChar - nb;
					lblNumberOfCharacters.setText(nb2+"");}
					else {								
						textAreaMessage.setText(str.substring(0,maxChar));
					}	
				
					}
				};
				final Timer timer = new Timer(1, taskPerformer);
				timer.setRepeats(false);		
				timer.start();
				
			}
		});
		
		
		textAreaMessage.setBorder(new EtchedBorder(EtchedBorder.LOWERED, new Color(102, 153, 102), null));
		textAreaMessage.setBorder(BorderFactory.createCompoundBorder( textAreaMessage.getBorder(),BorderFactory.createEmptyBorder(2, 3, 2, 2)));
		textAreaMessage.setLineWrap(true);
		textAreaMessage.setBackground(Color.PINK);
		scrollPaneMessage.setViewportView(textAreaMessage);	
	
  }
	/**
	 * Switching to "Later" shows the date, time and zone controls and resets the spinner to the
	 * current time; "Now" hides them.
	 */
	public void CheckRB(){
	if (rdbtnLater.isSelected()){
		staterb = true;
		laterDate.setVisible(true);
		spinner.setVisible(true);		
		spinner.setValue(new Date());
		cbCurrentTime.setVisible(true);
	}
	else {
		staterb = false;
		laterDate.setVisible(false);
		spinner.setVisible(false);	
		cbCurrentTime.setVisible(false);
		}

	}
	/**
	 * Returns true at once in "Now" mode; in "Later" mode it asks the server for its current time
	 * and rejects a send time earlier than it.
	 */
	public  Boolean checkLaterTime(String later){
		Date now = null;
    	 // The lenient single-letter pattern also reads the zero-padded "yyyy-MM-dd HH:mm:ss"
    	 // strings built by the Send handler and returned by the server.
    	 SimpleDateFormat formatString = new SimpleDateFormat("y-M-d H:m:s");
	     Date lat = null;
		try {
			lat = formatString.parse(later);
		} catch (ParseException e1) {			
			e1.printStackTrace();
		}
		
	 if (rdbtnLater.isSelected()){ 
	 
		//get server time
		
	    Map<String, Object> params = new LinkedHashMap<String, Object>();
	    params.put("getTime", "");
	    StringBuilder postData = new StringBuilder();
	    
	    try
        {
            for (Map.Entry<String, Object> param : params.entrySet())
            {
                if (postData.length() != 0)
                    postData.append('&');
                postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                postData.append('=');
                postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            byte[] data = postData.toString().getBytes("UTF-8");  
            
            JSONObject json  = new RequestDB (Const.codeUrl2, data, "post").getResponse(); 
            // The JSON reply must carry a boolean "success" and, when true, a "now" string in the
            // same layout as the send time.
            boolean success =	 json.getBoolean("success");  	

            if(!success){
               SendFrame.getInstance().statusBar.displayMsg("Operation failed", 2, Color.RED);
               return false;
            }
            now = formatString.parse(json.getString("now"));
          
	           
        } catch (Exception e)
        {
           
            e.printStackTrace();
            SendFrame.getInstance().statusBar.displayMsg("Operation failed", 2, Color.RED);
            return false;
        }	    
      System.out.println("Maint :"+now);
      System.out.println("Après :"+lat);
      // Both strings are read by the same formatter in the JVM's default zone, so only their order
      // matters here, not the zone.
      if (lat.before(now)){
    	 SendFrame.getInstance().statusBar.displayMsg("Time choosing is before now!", 10, errorColor);
    	 return false;
      }
     }
     return true;
	}
/**
 * Each comma-separated entry must be "00" followed by at least one digit and nothing else, e.g.
 * "0033612" passes while "+33612" and "00" fail.
 */
public Boolean checkNumbers(String phoneNumbers){
	String[] number = phoneNumbers.split(",");
	for (String num: number) {
		if(!num.matches("^00\\d+")){
			SendFrame.getInstance().statusBar.displayMsg("Enter valid phone numbers separated with ','", 10, errorColor);
			
			String text = editorPaneContact.getText();
			
		    //This would highlight the first occurrence of the number
		    int id = text.indexOf(num);
		    
		      try {
				editorPaneContact.getHighlighter().addHighlight(id, id + num.length(), highlightPainter);
			} catch (BadLocationException e) {			
				e.printStackTrace();
			}
		      		    
		    return false;
		}		
	}
	return true;
}
	/**
	 * Builds the form body by hand: card, message, time and sender are URL-encoded, each number is
	 * appended as its own "number[]" field, and the callback is fixed to "smsResponse".
	 */
	public String postMsg(String[] number, String msg, String card, String time,String sender) throws UnsupportedEncodingException {
		String data = "card=" + URLEncoder.encode(card, "UTF-8");
		data += "&msg=" + URLEncoder.encode(msg, "UTF-8");
		data += "&callback=smsResponse";
		for (int i = 0; i < number.length; i++) {
			data += "&number[]=" +number[i];
		}
		data += "&time=" +URLEncoder.encode(time, "UTF-8");
		data += "&sender=" +URLEncoder.encode(sender, "UTF-8");
		// The system property "sms.gateway.url" overrides the built-in gateway address.
		String codeUrl = System.getProperty("sms.gateway.url", "https://sms-gateway.example/nna/sms/send");
		// Recorded before the request, so a failure message can still name the URL that was used.
		launchedUrl = codeUrl + data;
		return new Request(codeUrl, data, "post").getResponse();
	}

	
	/**
	 * Hides the main frame and shows the given text in a centered ErrorFrame.
	 */
	public void sendReport(String msg){
		SendFrame.getInstance().setVisible(false);
		
		ErrorFrame ef  = new ErrorFrame(msg);
		centerWindow(ef);
		ef.setVisible(true);		
	}
	
	/**
	 * Clamps the window size to the screen and centers it, e.g. an 800x600 window on a 1920x1080
	 * screen goes to (560, 240); a window wider than the screen is placed at x = 0.
	 */
	public static void centerWindow(Window window)
	{
		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();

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
	
	/**
	 * Looks the resource up on the class loader's classpath, so paths such as
	 * "images/add_button.png" are relative to its root; a missing resource gives null.
	 */
	public URL path(String resourcePath){
		return this.getClass().getClassLoader().getResource(resourcePath);
	}
}

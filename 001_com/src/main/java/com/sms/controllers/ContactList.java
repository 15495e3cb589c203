/*
 * Keeps the address-book contacts fetched from the remote endpoint at Const.codeUrl2 in an array
 * of MyContact rows and mirrors them into the SendFrame contact panel. Each server call builds an
 * ordered, URL-encoded form body whose first key names the action. It posts that body through
 * RequestDB and reads a boolean success field. On success, add, update and delete call
 * loadContacts, which rebuilds the array and panel from the server. searchContact and
 * existInContactList read the array filled by the latest loadContacts, while existContact instead
 * queries the local database through MyModel.
 */
package com.sms.controllers;

import com.sms.MainFrame;
import com.sms.model.MyModel;
import com.sms.views.MyContact;
import com.sms.views.SendFrame;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sourceforge.sydelix.Const;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactList {
	
	/**
	 * Filled by loadContacts with one entry per contact returned; only indexes below count hold
	 * entries, and it stays null until the first load.
	 */
	public MyContact[] contactlist;
	/**
	 * count is the number of filled contactlist entries; because it starts at 0, the scans in
	 * existInContactList and searchContact touch no array before the first load.
	 */
	public int count=0, countNumber;
	Color errorColor = Color.RED;
	/**
	 * Server dates use month-day-year, so "3-7-2020" parses to 7 March 2020; with a one-letter
	 * year pattern the year is read as written.
	 */
	SimpleDateFormat formatDate = new SimpleDateFormat("M-d-y");
	/**
	 * Formats outgoing timestamps without zero padding: 7 March 2020 09:05:03 becomes "2020-3-7
	 * 9:5:3".
	 */
	SimpleDateFormat formatString = new SimpleDateFormat("y-M-d H:m:s");
	MyModel db = new MyModel();
	
	/**
	 * Shows the loader in place of the panel while the request runs. The contact panel replaces
	 * the loader only after every row is built, so any failure leaves the loader visible while the
	 * status bar reports the error.
	 */
	public void loadContacts() {
		SendFrame.getInstance().panelSendMessage.editorPaneContact.setText("");
		SendFrame.getInstance().headpanel.chckbxSelectAll.setSelected(false);
		SendFrame.getInstance().scrollPaneAllContact.setViewportView(SendFrame.getInstance().loader);
		SendFrame.getInstance().panelContact.removeAll();
		SendFrame.getInstance().panelContact.repaint();
		// LinkedHashMap keeps insertion order, so the body starts with the action key; its empty
		// value encodes as "getContacts=&card_id=...".
		Map<String, Object> params = new LinkedHashMap<>();
        params.put("getContacts", "");
        params.put("card_id", Const.cardNumber);
        StringBuilder postData = new StringBuilder();
        try {
	        for (Map.Entry<String, Object> param : params.entrySet()) {
	            if (postData.length() != 0) postData.append('&');
	            postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
	            postData.append('=');
	            postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
	        }
	        byte[] data = postData.toString().getBytes("UTF-8");
	        JSONObject json = new RequestDB(Const.codeUrl2, data, "post").getResponse();
	        // getBoolean throws if success is missing or not a boolean value, and that exception
	        // lands in the catch below just like a network failure.
	        boolean success = json.getBoolean("success");
	  		if(success) {
  				JSONArray contact = (JSONArray) json.get("contact");
  				ArrayList<JSONObject> list = new ArrayList<JSONObject>();
  				// The array is sized to the response and count restarts at 0, counting rows as
  				// they are built, so after a mid-loop failure it holds only the rows finished.
  				contactlist = new MyContact[contact.length()];
  				count = 0;
  				for(int i = 0; i < contact.length(); i++) {
  				  list.add(contact.getJSONObject(i));
  				  // first_name and mobile_phone must be JSON strings, while the other text fields
  				  // go through toString and accept any value, a JSON null becoming "null". Both
  				  // dates must match M-d-y, or a ParseException aborts the load.
  				  Contact conta = new Contact(list.get(i).getInt("id"), list.get(i).getInt("card_id"), list.get(i).getString("first_name"), 
  						list.get(i).get("last_name").toString(), list.get(i).getString("mobile_phone"), list.get(i).get("home_phone").toString(),
  						list.get(i).get("other_phone").toString(), list.get(i).get("email").toString(), 
  						formatDate.parse(list.get(i).getString("birthday")), list.get(i).get("birthday_msg").toString(),
  						formatDate.parse(list.get(i).getString("last_sent")));		
  				  contactlist[count] = new MyContact(conta);
  				  contactlist[count].mycheckbox.setSelected(false);				
  				  GridBagConstraints gbc_chckbxNewCheckBox = new GridBagConstraints();
					gbc_chckbxNewCheckBox.anchor = GridBagConstraints.NORTHWEST;
					gbc_chckbxNewCheckBox.gridx = 0;
					// Using count as gridy stacks the rows top to bottom in response order.
					gbc_chckbxNewCheckBox.gridy = count;
  				  SendFrame.getInstance().panelContact.add(contactlist[count],gbc_chckbxNewCheckBox);	
  				  count++;
  				}			
  				SendFrame.getInstance().scrollPaneAllContact.setViewportView(SendFrame.getInstance().panelContact);	
	  		}
	  		else {
	  				SendFrame.getInstance().statusBar.displayMsg("Operation failed", 2, Color.RED);
		  	}
        }catch (Exception e) {
        	e.printStackTrace();
        	SendFrame.getInstance().statusBar.displayMsg("Operation failed", 2, Color.RED);
        }
	}
	
	/**
	 * Returns true only when the server reports success and the list has been reloaded; any
	 * failure shows the status message and returns false without reloading.
	 */
	public boolean deleteContact(int id) {
		Map<String, Object> params = new LinkedHashMap<>();
        params.put("deleteContact", "");
        params.put("id", id);
        params.put("card_id", Const.cardNumber);
        StringBuilder postData = new StringBuilder();
        try {
	        for (Map.Entry<String, Object> param : params.entrySet()) {
	            if (postData.length() != 0) postData.append('&');
	            postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
	            postData.append('=');
	            postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
	        }
	        byte[] data = postData.toString().getBytes("UTF-8");
	        JSONObject json = new RequestDB(Const.codeUrl2, data, "post").getResponse();
	        boolean success = json.getBoolean("success"); 
	  		if(!success) {
  				SendFrame.getInstance().statusBar.displayMsg("Operation failed", 2, Color.RED);
  				return false;
	  		}	  		
        }catch (Exception e) {
        	e.printStackTrace();
        	SendFrame.getInstance().statusBar.displayMsg("Operation failed", 2, Color.RED);
        	return false;
        }
		loadContacts();
		return true;
	}

	/**
	 * Rebuilds the panel on a background thread. It shows the existing contacts whose checkbox
	 * text contains search, ordered case-insensitively by that text. The match itself is
	 * case-sensitive, and an empty search shows every existing contact.
	 */
	public void searchContact(final String search, final int type) {
		SendFrame.getInstance().scrollPaneAllContact.setViewportView(SendFrame.getInstance().loader);
		SendFrame.getInstance().panelContact.removeAll();	
		SendFrame.getInstance().panelContact.repaint();
		final Thread td = new Thread (new Runnable() {
			@Override
			public void run() {
				int countPanel = 0;
				int existedContact = 0;
				
				// The first pass counts entries whose getExist() is true, so names can be sized
				// exactly before the second pass fills it.
				for(int i=0; i<count; i++) {
					if(contactlist[i].getExist()) existedContact++;
				}
				String[] names = new String[existedContact];
				int l=0;
				for(int i=0; i<count; i++) {
					if(contactlist[i].getExist()) {
						names[l] = contactlist[i].mycheckbox.getText();
						l++;
					}				
				}
				// Case-insensitive order puts "bob" before "Carl", whereas natural String order
				// would put "Carl" first.
				Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
		
				for(int i=0; i<existedContact; i++) {
					if(names[i].contains(search)) {
						// Finds the first existing contact whose text equals the sorted name;
						// setting j to count ends the scan after that hit.
						for(int j=0; j<count; j++) {
							if(contactlist[j].getExist() && contactlist[j].mycheckbox.getText().equals(names[i])) {
								GridBagConstraints gbc_chckbxNewCheckBox = new GridBagConstraints();
								gbc_chckbxNewCheckBox.anchor = GridBagConstraints.NORTHWEST;
								gbc_chckbxNewCheckBox.gridx = 0;
								gbc_chckbxNewCheckBox.gridy = countPanel;
				  				SendFrame.getInstance().panelContact.add(contactlist[j],gbc_chckbxNewCheckBox);
								countPanel++;
								j=count;
							}
						}
					}
				}
				SendFrame.getInstance().scrollPaneAllContact.setViewportView(SendFrame.getInstance().panelContact);
			}
		});
		td.start();
	}
	
	/**
	 * Looks the number up in the local contact table rather than in the loaded server list. Any
	 * matching row gives true, and an SQLException is printed and yields false.
	 */
	public boolean existContact(String contact) {
		boolean state = false;		
		try {
			// escapeSql doubles quotes, so O'Neil is sent as 'O''Neil' inside the literal.
			ResultSet rs = db.getSelect("SELECT id FROM contact WHERE phoneNumber='" + escapeSql(contact) + "';");
			while(rs.next()) {
				state = true;				
			}
			rs.close();    
		}catch (SQLException e) {e.printStackTrace();}	
		return state;
	}
	/**
	 * Returns the index of the first loaded contact whose mobile phone equals the argument
	 * exactly, or -1. The comparison is on raw text, so "0033 6" and "00336" do not match.
	 */
	public int existInContactList(String contact) {
		int index = -1;
		for(int j=0; j<count; j++) {
			if(contactlist[j].getContact().mobilePhone.equals(contact)) {
				index = j;
				j=count;
			}
		}
		return index;
	}
	/**
	 * Sends a new contact with last_sent set to the zero timestamp and reloads the list only on
	 * success; a null birthday is sent as an empty string.
	 */
	public void addContact(String firstName, String lastName, String mobilePhone, String homePhone, String otherPhone, String email, Date birthday, String birthdayMsg) {
		Map<String, Object> params = new LinkedHashMap<>();
        params.put("addContact", "");
        params.put("card_id", Const.cardNumber);
        params.put("first_name", firstName);
        params.put("last_name", lastName);
        params.put("mobile_phone", mobilePhone);
        params.put("home_phone", homePhone);
        params.put("other_phone", otherPhone);
        params.put("email", email);
        params.put("birthday", birthday == null ? "" : formatString.format(birthday));
        params.put("birthday_msg", birthdayMsg);
        params.put("last_sent", "0000-00-00 00:00:00");
        StringBuilder postData = new StringBuilder();
        try {
	        for (Map.Entry<String, Object> param : params.entrySet()) {
	            if (postData.length() != 0) postData.append('&');
	            postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
	            postData.append('=');
	            postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
	        }
	        byte[] data = postData.toString().getBytes("UTF-8");
	        JSONObject json = new RequestDB(Const.codeUrl2, data, "post").getResponse();  
	        boolean success = json.getBoolean("success"); 
	  		if(!success) {
  				SendFrame.getInstance().statusBar.displayMsg("Operation failed", 2, Color.RED);
  				return;
	  		}	  		
        }catch (Exception e) {
        	e.printStackTrace();
        	SendFrame.getInstance().statusBar.displayMsg("Operation failed", 2, Color.RED);
        	return;
        }
		loadContacts();
	}
	/**
	 * Unlike addContact, birthday must not be null: it is formatted before the try block, so a
	 * null reaches the caller as a NullPointerException instead of the status message.
	 */
	public void updateContact(int id, String firstName, String lastName, String mobilePhone, String homePhone, String otherPhone, String email, Date birthday, String birthdayMsg) {
		Map<String, Object> params = new LinkedHashMap<>();
        params.put("editContact", "");
        params.put("id", id);
        params.put("card_id", Const.cardNumber);
        params.put("first_name", firstName);
        params.put("last_name", lastName);
        params.put("mobile_phone", mobilePhone);
        params.put("home_phone", homePhone);
        params.put("other_phone", otherPhone);
        params.put("email", email);
        params.put("birthday", formatString.format(birthday));
        params.put("birthday_msg", birthdayMsg);
        StringBuilder postData = new StringBuilder();
        try {
	        for (Map.Entry<String, Object> param : params.entrySet()) {
	            if (postData.length() != 0) postData.append('&');
	            postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
	            postData.append('=');
	            postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
	        }
	        byte[] data = postData.toString().getBytes("UTF-8");
	        JSONObject json = new RequestDB(Const.codeUrl2, data, "post").getResponse();  
	        boolean success = json.getBoolean("success"); 
	  		if(!success) {
  				SendFrame.getInstance().statusBar.displayMsg("Operation failed", 2, Color.RED);
  				return;
	  		}	  		
        }catch (Exception e) {
        	e.printStackTrace();
        	SendFrame.getInstance().statusBar.displayMsg("Operation failed", 2, Color.RED);
        	return;
        }
		loadContacts();
	}
	/**
	 * matches needs the whole string to fit, so the number must be 00 followed by at least one
	 * digit and nothing else: "0033612345678" passes, while "+33612345678" and "00" fail.
	 */
	public boolean isValidPhoneNumber(String phoneNumber) {
		return phoneNumber.matches("^00\\d+");
	}
	
	/**
	 * Concatenates with no separator, so pathfile must already end in one for fileName to resolve
	 * inside that directory.
	 */
	public String path(String fileName) throws URISyntaxException  {
		return MainFrame.getInstance().pathfile+fileName;
	}
	
	// Doubles single quotes so a value cannot break out of an SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}

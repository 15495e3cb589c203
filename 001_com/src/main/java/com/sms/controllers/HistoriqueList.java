/*
 * Records sent messages on the remote endpoint and reloads them into the SendFrame history table.
 * saveHistory posts an addHistory form for the account Const.callId. On success it calls
 * loadHistorique, which empties the table model, fetches that account's history and adds one row
 * per record through a Historique object. Failures of either request are printed and reported as
 * "Operation failed" in the status bar.
 */
package com.sms.controllers;

import com.sms.model.MyModel;
import com.sms.views.SendFrame;

import java.awt.Color;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sourceforge.sydelix.Const;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoriqueList {

	SimpleDateFormat formatDate = new SimpleDateFormat("M-d-y");
	/**
	 * Outgoing and incoming created timestamps share this pattern, so the server's text must parse
	 * back with it, as in "2020-3-7 9:5:3".
	 */
	SimpleDateFormat formatString = new SimpleDateFormat("y-M-d H:m:s");	
	MyModel db = new MyModel();
	
	/**
	 * result arrives as an int and is sent as its decimal text; the history is reloaded only when
	 * the server reports success.
	 */
	public void saveHistory(String mobileTo, String senderName, String message, Date created, int smsCount, String response, int result, String launched_url) {
		Map<String, Object> params = new LinkedHashMap<>();
        params.put("addHistory", "");
        params.put("acc_id", Const.callId);
        params.put("mobileto", mobileTo);
        params.put("sendername", senderName);
        params.put("message", message);
        // created must be non-null: this call runs before the try block, so a null escapes to the
        // caller instead of reaching the status bar.
        params.put("created", formatString.format(created));
        params.put("smscount", smsCount);
        params.put("response", response);
        params.put("result", result);
        params.put("launched_url", launched_url);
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
		loadHistorique();
	}	
	
	public void loadHistorique() {	
		// Deleting from the highest index down leaves each lower index unchanged: with 3 rows it
		// removes 2, then 1, then 0.
		for(int c=SendFrame.getInstance().scrollPaneHistorique.modelHistorique.getRowCount(); c>0; c--) {
			SendFrame.getInstance().scrollPaneHistorique.modelHistorique.removeRow(c-1);
		}
		Map<String, Object> params = new LinkedHashMap<>();
        params.put("getHistory", "");
        params.put("acc_id", Const.callId);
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
	  		if(success) {
  				JSONArray history = (JSONArray) json.get("history");
  				ArrayList<JSONObject> list = new ArrayList<JSONObject>();  				
  				for(int i = 0; i < history.length(); i++) {
  				  list.add(history.getJSONObject(i));
  				  // Each record needs history_id, acc_id, smscount and book_id as integers, and
  				  // apiname, sendername, created, response, result and launched_url as strings. A
  				  // missing or mistyped field aborts the rest of the loop and keeps the rows
  				  // already added.
  				  Historique historique = new Historique(list.get(i).getInt("history_id"), list.get(i).getInt("acc_id"), list.get(i).getString("apiname"), 
  						  list.get(i).get("mobileto").toString(), list.get(i).getString("sendername"), list.get(i).get("message").toString(),
  						  list.get(i).get("notes").toString(), formatString.parse(list.get(i).getString("created")), 
  						  list.get(i).getInt("smscount"), list.get(i).getString("response"), Boolean.parseBoolean(list.get(i).getString("result")),
  						  list.get(i).getInt("book_id"), list.get(i).getString("launched_url"));	
  				  
  				  // Rows get five columns in this order: created date, sender name, recipient,
  				  // message and result. result is true only for the text "true" in any case, so a
  				  // "1" shows as false.
  				  SendFrame.getInstance().scrollPaneHistorique.modelHistorique.addRow(
    						 new Object[] {historique.getCreated(), historique.getSenderName(), historique.getMobileTo(), historique.getMessage(), historique.getResult()});
  				 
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
}

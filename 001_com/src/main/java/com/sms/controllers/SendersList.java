/*
 * Keeps sender names in the local senders table and mirrors them into the sender combo box, where
 * the row flagged actif becomes the selection.
 */
package com.sms.controllers;

import com.sms.model.MyModel;
import com.sms.views.SendFrame;

import java.sql.ResultSet;

public class SendersList {

	MyModel db = new MyModel();
	
	/**
	 * If several rows are flagged actif, the last one in name order stays selected; an empty item
	 * is then appended after all names.
	 */
	public void loadSenders() {
		try (ResultSet rs = db.getSelect("SELECT * FROM senders ORDER BY name;")) {
			SendFrame.getInstance().panelSendMessage.cbSender.removeAllItems();
			while(rs.next()) {
				SendFrame.getInstance().panelSendMessage.cbSender.addItem(rs.getString("name"));
				if(rs.getBoolean("actif")) SendFrame.getInstance().panelSendMessage.cbSender.setSelectedItem(rs.getString("name"));
			}
			SendFrame.getInstance().panelSendMessage.cbSender.addItem("");
		}catch (Exception e) {e.printStackTrace();}	
	}
	
	public void saveSender(String name) {
		try {
			db.getUpdate(" INSERT INTO senders (name) VALUES('"+escapeSql(name)+"');");
		}catch (Exception e) {e.printStackTrace();}	
		loadSenders();
	}
	
	/**
	 * Clears the flag on every row before setting it on the matching name, so only rows with that
	 * exact name stay active; an unknown name leaves none active.
	 */
	public void updateSender(String name) {
		try {
			db.getUpdate(" UPDATE senders set actif=0; ");
			db.getUpdate(" UPDATE senders set actif=1 WHERE name='"+escapeSql(name)+"';");
		}catch (Exception e) {e.printStackTrace();}	
	}
	
	// Doubles single quotes so a value cannot break out of an SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}

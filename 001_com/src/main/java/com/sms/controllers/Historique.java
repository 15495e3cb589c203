/*
 * Holds one sent-message history record as public fields with plain getters and setters;
 * HistoriqueList.loadHistorique builds one per record in the server response and copies five of
 * its values into the history table.
 */
package com.sms.controllers;

import java.util.Date;

public class Historique {
	/**
	 * historyId and accId are filled from the server's history_id and acc_id fields.
	 */
	public int historyId, accId;
	public String apiName;
    public String mobileTo;
    public String senderName;
    public String message;
    public String notes;
    public String response;
    public Date created;
    public String launchedUrl;
    public int bookId;
    public int smsCount;
    /**
     * Set from the server's result text, so it is true only when that text reads "true" in any
     * letter case.
     */
    public boolean result;
    
    /**
     * Arguments come in a different order from the fields: created precedes smsCount, response and
     * result, and bookId and launchedUrl come last, so positional calls must follow this
     * signature.
     */
    public Historique(int historyId, int accId, String apiName, String mobileTo, String senderName, String message, 
    		String notes, Date created, int smsCount, String response, boolean result, int bookId, String launchedUrl) {
    	this.historyId = historyId;
    	this.accId = accId;
    	this.apiName = apiName;
    	this.mobileTo = mobileTo;
		this.senderName = senderName;
		this.message = message; 
		this.notes = notes;
		this.response = response; 
		this.created = created;
		this.launchedUrl = launchedUrl; 
		this.bookId = bookId;
		this.smsCount = smsCount;
		this.result = result;
    }
    public int getHistoryId() {
        return this.historyId;
    }
    public int getAccId() {
        return this.accId;
    }
    public String getApiName() {
        return this.apiName;
    }
    public String getMobileTo() {
        return this.mobileTo;
    }
    public String getSenderName() {
        return this.senderName;
    }
    public String getMessage() {
        return this.message;
    }
    public String getNotes() {
        return this.notes;
    }
    public String getResponse() {
        return this.response;
    }
    public Date getCreated() {
        return this.created;
    }
    public String getLaunchedUrl() {
        return this.launchedUrl;
    }
    public int getBookId() {
        return this.bookId;
    }
    public int getSmsCount() {
        return this.smsCount;
    }
    public boolean getResult() {
        return this.result;
    }
    public void setHistoryId(int historyId) {
        this.historyId = historyId;
    }
    public void setApiName(String apiName) {
        this.apiName = apiName;
    }
    public void setMobileTo(String mobileTo) {
        this.mobileTo = mobileTo;
    }
    public void setAccId(int accId) {
        this.accId = accId;
    }
    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setNotes(String notes) {
        this.notes = notes;
    }
    public void setResponse(String response) {
        this.response = response;
    }
    public void setCreated(Date created) {
        this.created = created;
    }
    public void setLaunchedUrl(String launchedUrl) {
        this.launchedUrl = launchedUrl;
    }
    public void setBookId(int bookId) {
        this.bookId = bookId;
    }
    public void setSmsCount(int smsCount) {
        this.smsCount = smsCount;
    }
    public void setResult(boolean result) {
        this.result = result;
    }
    
    /**
     * Builds a single-quoted, JSON-like string by concatenation, writing each key as literal text
     * and quoting every value, numbers included. created must be non-null, since its toString is
     * called.
     */
    public String toString() {
    	String json = "{'id':'"+historyId+"','card_id':'"+accId+"','first_name':'"+apiName+"','last_name':'"+mobileTo+"',"+
    			"'mobile_phone':'"+senderName+"','home_phone':'"+message+"','other_phone':'"+notes+"','email':'"+response+"',"+
    			"'birthday':'"+created.toString()+"','birthday_msg':'"+launchedUrl+"','last_sent':'"+bookId+"'}";
    	return json;
    }
}

/*
 * Holds one contact's details in mutable fields, all set at once by the constructor and then read
 * or changed through plain getters and setters. toString renders them as one single-quoted,
 * JSON-like string.
 */
package com.sms.controllers;

import java.util.Date;

public class Contact {

	
	/**
	 * Every field is public, so other code can change values without going through the setters.
	 */
	public String firstName;
	public String lastName;
	public String mobilePhone;
	public String homePhone;
	public String otherPhone;
	public String email;
	public String birthdayMsg;
	public Date birthday;
	public Date lastSent;
	public int id;
	public int cardId;
	/**
	 * Parameter order is id, cardId, names, three phones, email, birthday, message, lastSent; the
	 * Date arguments are stored as the same objects, so later changes to them show here.
	 */
	public Contact(int id, int cardId, String firstName, String lastName, String mobilePhone, String homePhone, String otherPhone, String email, Date birthday, String birthdayMsg, Date lastSent) {
		this.id = id;
		this.cardId = cardId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.mobilePhone = mobilePhone;
		this.homePhone = homePhone;
		this.otherPhone = otherPhone;
		this.email = email;
		this.birthday = birthday;
		this.birthdayMsg = birthdayMsg;
		this.lastSent = lastSent;
	}
	public int getId(){
		return this.id;
	}
	public int getCardId(){
		return this.cardId;
	}
	public String getFirstName(){
		return this.firstName;
	}
	public String getLastName(){
		return this.lastName;
	}
	public String getMobilePhone(){
		return this.mobilePhone;
	}
	public String getHomePhone(){
		return this.homePhone;
	}
	public String getOtherPhone(){
		return this.otherPhone;
	}
	public String getEmail(){
		return this.email;
	}
	public Date getBirthday(){
		return this.birthday;
	}
	public String getBirthdayMsg(){
		return this.birthdayMsg;
	}
	public Date getLastSent(){
		return this.lastSent;
	}
	//setters
	public void setId(int id){
		this.id = id;
	}
	public void setFirstName(String firstName){
		this.firstName = firstName;
	}
	public void setLastName(String lastName){
		this.lastName = lastName;
	}
	public void setCardId(int cardId){
		this.cardId = cardId;
	}
	public void setMobilePhone(String mobilePhone){
		this.mobilePhone = mobilePhone;
	}
	public void setHomePhone(String homePhone){
		this.homePhone = homePhone;
	}
	public void setOtherPhone(String otherPhone){
		this.otherPhone = otherPhone;
	}
	public void setEmail(String email){
		this.email = email;
	}
	public void setBirthday(Date birthday){
		this.birthday = birthday;
	}
	public void setBirthdayMsg(String birthdayMsg){
		this.birthdayMsg = birthdayMsg;
	}
	/**
	 * The given Date reference is kept as is, with no copy.
	 */
	public void setLastSent(Date lastSent){
		this.lastSent = lastSent;
	}
	@Override
    public String toString() {
		// Builds the text by plain concatenation with no escaping; null strings print as null, but
		// a null birthday or lastSent throws NullPointerException. For id 3 the text begins
		// {'id':'3','card_id':
		String text = "{'id':'"+this.id+"','card_id':'"+this.cardId+"','first_name':'"+this.firstName+"','last_name':'"+this.lastName+"','mobile_phone':'"+this.mobilePhone+
    			"','home_phone':'"+this.homePhone+"','other_phone':'"+this.otherPhone+
    			"','email':'"+this.email+"','birthday':'"+this.birthday.toString()+"','birthday_msg':'"+this.birthdayMsg+"','last_sent':'"+this.lastSent.toString()+"'}";
        return text;
    }
	
}

/*
 * Shows and reads a date as text through one SimpleDateFormat, and starts out filled with today's
 * date.
 */
package com.sms.views;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextField;

/**
 * A text field holding a date as yyyy-MM-dd, today at first.
 */
public class DateTextField extends JTextField {

	private static final long serialVersionUID = 1L;

	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	public DateTextField() {
		super(10);
		setDate(new Date());
	}

	public void setDate(Date date) {
		setText(format.format(date));
	}

	public Date getDate() {
		try {
			return format.parse(getText());
		} catch (ParseException e) {
			// Text that does not parse gives null rather than an exception, so callers must check
			// for it.
			return null;
		}
	}
}

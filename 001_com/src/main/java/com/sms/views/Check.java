/*
 * A checkbox whose label, tooltip and public name field all hold the given text.
 */
package com.sms.views;

import javax.swing.JCheckBox;

public class Check extends JCheckBox {

	private static final long serialVersionUID = 1L;
	
	public  String 		      name;
	
	public Check(String name) {
		this.name = name;
		setSize(10, 10);
		setText(name);
		setToolTipText(name);
	}

}

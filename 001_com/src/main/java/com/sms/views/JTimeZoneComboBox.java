/*
 * Fills the combo with a TimeZone for every id the JVM reports, in the order getAvailableIDs
 * returns them, and renders each entry by its id instead of by TimeZone's toString.
 */
package com.sms.views;

import java.awt.Component;
import java.util.TimeZone;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A combo box of the available time zones, shown by id.
 */
public class JTimeZoneComboBox extends JComboBox<TimeZone> {

	private static final long serialVersionUID = 1L;

	public JTimeZoneComboBox() {
		for (String id : TimeZone.getAvailableIDs()) {
			addItem(TimeZone.getTimeZone(id));
		}
		setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				// The default renderer is passed the id string in place of the TimeZone object, so
				// the list shows plain ids.
				return super.getListCellRendererComponent(list, ((TimeZone) value).getID(), index,
						isSelected, cellHasFocus);
			}
		});
	}
}

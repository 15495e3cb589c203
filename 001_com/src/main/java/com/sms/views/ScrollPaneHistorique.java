/*
 * Shows message history as a read-only five-column table (Date, Sender, Recipients, Message,
 * State) inside a scroll pane. Double-clicking a row copies its recipients, message and sender
 * into the send panel of the SendFrame singleton and switches to that tab. A background thread
 * then unchecks every contact and reselects or adds each comma-separated recipient.
 */
package com.sms.views;

import com.sms.MainFrame;
import com.sms.controllers.HistoriqueList;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DropMode;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ScrollPaneHistorique extends JScrollPane {

	private static final long serialVersionUID = 1L;

	public JTable tableHistorique;

	protected HistoriqueList historiqueList;

	public DefaultTableModel modelHistorique;

	public ScrollPaneHistorique() {
		setBackground(null);
		historiqueList = new HistoriqueList();
		modelHistorique = new DefaultTableModel() {

			private static final long serialVersionUID = 1L;
			// One flag per column, all false, so every cell rejects editing; the length must match
			// the five columns added below, or isCellEditable indexes past the array.
			boolean[] columnEditables = new boolean[] {false, false, false, false, false };

			@Override
			public boolean isCellEditable(int row, int column) {
				return columnEditables[column];
			}
		};
		modelHistorique.addColumn("Date");
		modelHistorique.addColumn("Sender");
		modelHistorique.addColumn("Recipients");
		modelHistorique.addColumn("Message");
		modelHistorique.addColumn("State");
		tableHistorique = new JTable(modelHistorique);
		tableHistorique.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				// On double click
				if (event.getClickCount() == 2) {
					int i = tableHistorique.getSelectedRow();
					// Column indexes follow the addColumn order: 1 is Sender, 2 is Recipients, 3
					// is Message.
					final String recipients = (String) tableHistorique.getValueAt(i, 2);
					SendFrame.getInstance().panelSendMessage.editorPaneContact.setText(recipients);
					PanelSendMessage.textAreaMessage.setText((String) tableHistorique.getValueAt(i, 3));
					SendFrame.getInstance().panelSendMessage.cbSender.setSelectedItem(tableHistorique.getValueAt(i, 1));
					SendFrame.getInstance().tabbedPane.setSelectedComponent(SendFrame.getInstance().panelSendMessage);
					
					// A value such as "111,222" yields ["111", "222"]; each piece is looked up as
					// a contact number.
					final String[] number = recipients.split(",");

					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {

							// Clearing all checkboxes first leaves only this row's recipients
							// selected.
							for (int i = 0; i < SendFrame.getInstance().contactList.count; i++) {
								SendFrame.getInstance().contactList.contactlist[i].mycheckbox.setSelected(false);
							}

							for (int i = 0; i < number.length; i++) {
								int index = SendFrame.getInstance().contactList.existInContactList(number[i]);
								// A result of -1 means the number is unknown, so a contact holding
								// only that number is added.
								if (index == -1) {
									SendFrame.getInstance().contactList.addContact("", "", number[i], "", "", "", null, "");
								} else
									SendFrame.getInstance().contactList.contactlist[index].setSelected(true);
							}
						}
					});
					thread.start(); 
				}
			}
		});
		tableHistorique.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		tableHistorique.setDropMode(DropMode.INSERT_COLS);
		setViewportView(tableHistorique);
	}

	/**
	 * Joins pathfile and name with no separator added, so pathfile must end with one.
	 */
	public String path(String name) {
		return MainFrame.getInstance().pathfile + name;
	}
}

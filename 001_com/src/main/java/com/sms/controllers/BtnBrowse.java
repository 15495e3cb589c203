/*
 * A button that, when clicked or when Enter is pressed while it has focus, asks for an Excel
 * 97-2003 file. It adds contacts from the file's first sheet to the `SendFrame` contact list, then
 * reloads that list. The file dialog is parented to `SendFrame.getInstance()`.
 */
package com.sms.controllers;

import com.sms.views.SendFrame;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

public class BtnBrowse extends JButton implements ActionListener, KeyListener {

	private static final long serialVersionUID = 200105075994295750L;

	public BtnBrowse(JFrame sendFrame) {
		setText("Browse...");
		addActionListener(this);
		addKeyListener(this);
	}

	public void openFileContact() {
		

		JFileChooser fc = new JFileChooser();
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Fichier Excel 97-2003", "xls");
		fc.setFileFilter(filter);
		fc.setAcceptAllFileFilterUsed(false);
		int returnVal = fc.showOpenDialog(SendFrame.getInstance());
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			Workbook workbook = null;
			try {
				workbook = Workbook.getWorkbook(file);
				Sheet sheet = workbook.getSheet(0);
				// first column holds the number, second the name

				for (int i = 0; i < sheet.getRows(); i++) {
					Cell cellnumero = sheet.getCell(0, i);
					String numero = cellnumero.getContents();
					Cell cellnom = sheet.getCell(1, i);
					String nom = cellnom.getContents();
					// Only numbers made of "00" or "+" followed by digits alone are imported.
					// "+33612345678" passes, while "0612345678", "+33 6" and a header cell are
					// skipped.
					if (numero.matches("^((00)|\\+)\\d+")) {
						// Numbers already in the list are not added again. Only the name and
						// number are filled, and the other fields are blank or null.
						if (!SendFrame.getInstance().contactList.existContact(numero))
							SendFrame.getInstance().contactList.addContact(nom, "", numero, "", "", "", null, "");
					}
				}

			} catch (Exception ea) {
				ea.printStackTrace();
				// Contacts added before the failing row stay in the list.
				SendFrame.getInstance().statusBar.displayMsg("Operation failed", 2, Color.RED);
			} finally {
				if (workbook != null) {
					workbook.close();
				}
			}
		}
		// The list is reloaded even when the dialog was cancelled or the import failed.
		SendFrame.getInstance().contactList.loadContacts();
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		openFileContact();
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Enter runs the same import as a click, so the button works from the keyboard.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			openFileContact();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {

	}

	@Override
	public void keyTyped(KeyEvent e) {

	}
}

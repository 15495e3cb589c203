/*
 * Creates the SQLite file mysms.db in the working directory with five tables: contact, senders,
 * historics, groupe and country. Each table is dropped and re-created, so every run erases the
 * data already stored. `main` then imports country rows from an Excel 97-2003 sheet the user picks
 * and prints the country names in name order. Each step opens its own connection in the shared
 * static field and closes it before the next step opens another.
 */
package com.sms;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

public class CreatDB {
	/**
	 * Each method overwrites this with a fresh connection, so the previous one must already be
	 * closed by then.
	 */
	private static Connection con;

	public void run() throws Exception {

		// Loading the driver class lets `DriverManager` resolve the jdbc:sqlite URL. The relative
		// file name is resolved against the working directory.
		Class.forName("org.sqlite.JDBC");
		con = DriverManager.getConnection(
				"jdbc:sqlite:mysms.db");
		Statement stat = con.createStatement();
		// Dropping first lets the create statement succeed on a rerun, at the cost of deleting the
		// existing rows.
		stat.executeUpdate("drop table if exists contact");
		stat.executeUpdate("create table contact(" + "id integer primary key autoincrement, "
				+ "phoneNumber varchar(30), name varchar(30), groupe varchar(30), sex varchar(20),"
				+ "country varchar(30),address varchar(30));");

		stat.executeUpdate("drop table if exists senders");
		stat.executeUpdate("create table senders(" + "id integer primary key autoincrement, "
				+ "name varchar(14), actif bit);");

		stat.executeUpdate("drop table if exists historics");
		stat.executeUpdate(
				"create table historics(" + "id integer primary key autoincrement,insertDate date," + "sender varchar(30), "
						+ "recipients blob," + "message varchar(255)," + "status varchar(30));");
		stat.executeUpdate("drop table if exists groupe");
		stat.executeUpdate("create table groupe(" + "id integer primary key autoincrement, "
				+ "name varchar(30), uri varchar(30),actif bit);");

		stat.executeUpdate("drop table if exists country");
		stat.executeUpdate("create table country(" + "id integer primary key autoincrement, "
				+ "name varchar(30), countryCode varchar(10),actif bit);");
		stat.close();
		con.close();
		System.out.println("Good");

	}

	public static void main(String[] args) {
		try {
			new CreatDB().run();
			// `run` must come first, because the country table must exist before `loadCountry`
			// inserts into it.
			new CreatDB().loadCountry();
			Class.forName("org.sqlite.JDBC");
			con = DriverManager.getConnection(
					"jdbc:sqlite:mysms.db");
			Statement stmt = con.createStatement();
			System.out.println("Records created successfully");

			ResultSet rs = stmt.executeQuery("SELECT * FROM country ORDER BY name;");
			while (rs.next()) {
				String maName = rs.getString("name");
				System.out.println(maName);

			}
			rs.close();
			stmt.close();
			con.close();
			System.out.println("Operation done successfully");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing is imported if the dialog is cancelled or closed.
	 */
	public void loadCountry() {
		JFileChooser fc = new JFileChooser();
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Fichier Excel 97-2003", "xls");
		fc.setFileFilter(filter);
		fc.setAcceptAllFileFilterUsed(false);
		int returnVal = fc.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			Workbook workbook = null;
			try {
				Class.forName("org.sqlite.JDBC");
				con = DriverManager.getConnection(
						"jdbc:sqlite:mysms.db");
				// `actif` is not supplied, so it stays NULL for imported rows.
				PreparedStatement stmt = con.prepareStatement("INSERT INTO country (name, countryCode) VALUES (?, ?);");
				workbook = Workbook.getWorkbook(file);

				Sheet sheet = workbook.getSheet(0);
				// first column holds the country name, second the country code

				for (int i = 0; i < sheet.getRows(); i++) {
					Cell cellnumero = sheet.getCell(1, i);
					String numero = cellnumero.getContents();
					Cell cellnom = sheet.getCell(0, i);
					String nom = cellnom.getContents();

					stmt.setString(1, nom);
					stmt.setString(2, numero);
					stmt.executeUpdate();

				}
				stmt.close();
				con.close();
			} catch (Exception ea) {
				// JDBC connections auto-commit by default, so rows inserted before the failure
				// stay in the table.
				throw new IllegalStateException("No countries loaded from " + file, ea);
			} finally {
				// The workbook is closed whether the import succeeded or failed.
				if (workbook != null) {
					workbook.close();
				}
			}

		}
	}
}

package com.sms.model;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Access to the local database that CreatDB creates.
 */
public class MyModel {

	/**
	 * One connection is shared by every MyModel and stays open for the life of the program; it is
	 * never closed here.
	 */
	private static Connection con;

	private static synchronized Connection connect() throws SQLException {
		if (con == null) {
			// The path is relative, so the file is mysms.db in the working directory, the same
			// file the tests read.
			con = DriverManager.getConnection("jdbc:sqlite:mysms.db");
		}
		return con;
	}

	/** The rows of a query; closing them closes their statement. */
	public ResultSet getSelect(String sql) throws SQLException {
		Statement statement = connect().createStatement();
		// The statement closes only when the caller closes the returned ResultSet, so every caller
		// must close it.
		statement.closeOnCompletion();
		return statement.executeQuery(sql);
	}

	public int getUpdate(String sql) throws SQLException {
		// Only the statement is closed here; the shared connection stays open.
		try (Statement statement = connect().createStatement()) {
			return statement.executeUpdate(sql);
		}
	}
}

package com.sms.model;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Access to the local database that CreatDB creates.
 */
public class MyModel {

	private static Connection con;

	private static synchronized Connection connect() throws SQLException {
		if (con == null) {
			con = DriverManager.getConnection("jdbc:sqlite:mysms.db");
		}
		return con;
	}

	public ResultSet getSelect(String sql) throws SQLException {
		return connect().createStatement().executeQuery(sql);
	}

	public int getUpdate(String sql) throws SQLException {
		return connect().createStatement().executeUpdate(sql);
	}
}

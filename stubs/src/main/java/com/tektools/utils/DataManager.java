/*
 * Stand-in for the server's connection manager: JDBC to the URL in system property db.url.
 */
package com.tektools.utils;

import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class DataManager {
	private static final DataManager	INSTANCE	= new DataManager();

	public static DataManager getInstance() {
		return INSTANCE;
	}

	public DataConnection getConnection() throws SQLException {
		return new DataConnection(DriverManager.getConnection(System.getProperty("db.url")));
	}

	public void releaseConnection(DataConnection con) {
		if (con != null) {
			try {
				con.close();
			}
			catch (SQLException e) {
				Logger.getLogger(DataManager.class.getName()).warn("Unable to close connection", e);
			}
		}
	}
}

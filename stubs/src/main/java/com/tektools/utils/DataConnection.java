/*
 * Stand-in for the server's database connection.
 */
package com.tektools.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DataConnection {
	private final Connection	m_Connection;

	DataConnection(Connection connection) {
		m_Connection = connection;
	}

	public int executeUpdate(String sql, Object... values) throws SQLException {
		PreparedStatement statement = m_Connection.prepareStatement(sql);
		try {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			return statement.executeUpdate();
		}
		finally {
			statement.close();
		}
	}

	void close() throws SQLException {
		m_Connection.close();
	}
}

/*
 * Stand-in for the kernel's database bean: persisted by the agent, read back and inserted by the
 * server.
 */
package com.tektools.kernel.persist.bean;

import com.tektools.kernel.persist.PersistorImpl;
import com.tektools.utils.Collectible;
import com.tektools.utils.DataConnection;
import com.tektools.utils.DataManager;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class BeanDbInsertable implements Serializable {
	private static final long	serialVersionUID	= 1L;

	public abstract String getArchiveName();

	public abstract boolean insertToDB(Collectible c);

	public void persist() {
		PersistorImpl.write(getArchiveName(), this);
	}

	/** REPLACE INTO table (fields) VALUES (?, ...), the values as parameters. */
	protected void updateDbReplace(String table, Map fields) {
		List<Object> values = new ArrayList<Object>();
		StringBuilder columns = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (Object field : fields.entrySet()) {
			Map.Entry entry = (Map.Entry) field;
			columns.append(columns.length() == 0 ? "" : ", ").append(entry.getKey());
			marks.append(marks.length() == 0 ? "?" : ", ?");
			values.add(entry.getValue());
		}
		DataManager dataManager = DataManager.getInstance();
		DataConnection con = null;
		try {
			con = dataManager.getConnection();
			con.executeUpdate("REPLACE INTO " + table + " (" + columns + ") VALUES (" + marks + ")", values.toArray());
		}
		catch (SQLException e) {
			Logger.getLogger(BeanDbInsertable.class.getName()).error("Unable to replace into " + table, e);
		}
		finally {
			dataManager.releaseConnection(con);
		}
	}
}

/*
 * Holds the module status entries from one agent's management archive and writes them to the
 * sys_agent_modstatus table. Entries collect in a list through the setters or addModuleStatus.
 * insertToDB first deletes every row for the collectible's device, then writes one row per entry
 * with any error text joined to the status. persist clears the list after the superclass's persist
 * returns.
 */
package data.adm.control;

import com.tektools.kernel.persist.bean.BeanDbInsertable;
import com.tektools.utils.Collectible;
import com.tektools.utils.DataConnection;
import com.tektools.utils.DataManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * @description Bean for Module status entries to be stored in db.
 */

public class ModuleStatusBean extends BeanDbInsertable implements
ControlModuleConstants {


	private static final long serialVersionUID = 6114395773126963910L;
	/**
	 * Untyped list of ModuleStatus objects. The array accessors copy entries into it and out of
	 * it.
	 */
	List module = new ArrayList();
	Logger m_Logger = Logger.getLogger(ModuleStatusBean.class.getName());

	/*
	* (non-Javadoc)
	*
	* @see com.tektools.kernel.persist.bean.BeanDbInsertable#getArchiveName()
	*/
	public String getArchiveName() {
		return ControlXmlConstants.XML_CONTROL_MGMT;
	}

	/*
	* (non-Javadoc)
	*
	* @see
	* com.tektools.kernel.persist.bean.BeanDbInsertable#insertToDB(com.tektools
	* .utils.Collectible)
	*/
	public boolean insertToDB(Collectible c) {
		int deviceId = c.getDeviceId();

		ModuleStatus[] mList = getModule();
		HashMap fieldsMap = new HashMap();
		m_Logger.info("Inserting module data");
		String statusWithError = null;
		String error = null;
		if (mList == null) {
			m_Logger.info("No module data available");
			return false;
		}

		// Earlier rows for the device are removed before any insert, so afterwards the table holds
		// only this archive's entries. A failed delete is only logged, and the inserts still run.
		// With an empty list the rows are deleted, nothing is written, and true is returned.
		deletePrevEntries(Integer.toString(deviceId));

		m_Logger.info("Module status information :");
		for (int i = 0; i < mList.length; i++) {
			ModuleStatus m = mList[i];
			statusWithError = m.getStatus();
			error = m.getErrorMessage();
			// The error is appended only when it is non-empty and is not the literal text null or
			// na in any case. For example, status running with error timeout gives "running -
			// timeout", while error NA leaves "running".
			if (error != null && error.length() > 0
					&& !error.equalsIgnoreCase("null")
					&& !error.equalsIgnoreCase("na")) {
				statusWithError = m.getStatus() + " - " + error;
			}
			m_Logger.info("Name = " + m.getName());
			m_Logger.info("Version = " + m.getVersion());
			m_Logger.info("Status = " + statusWithError);
			m_Logger.info("Type = " + m.getType());
			m_Logger.info("Build Time = " + m.getBuildTime());
			m_Logger.info("Built By = " + m.getBuiltBy());

			// One map is reused for every entry. All eight keys are put again on each pass, so no
			// value from the previous entry is left behind.
			fieldsMap.put("deviceId", new Integer(
					deviceId));
			fieldsMap.put("name", m.getName());
			fieldsMap.put("status",
					statusWithError);
			// Time is stored as the decimal text of the long, while deviceId and type go in as
			// boxed integers.
			fieldsMap.put("time", Long
					.toString(m.getTime()));
			fieldsMap.put("versionId", m.getVersion());
			fieldsMap.put("type", new Integer(m
					.getType()));
			
			fieldsMap.put("buildTime", m
					.getBuildTime());
			fieldsMap.put("builtBy", m
					.getBuiltBy());

			updateDbReplace("sys_agent_modstatus", fieldsMap);

		}

		// This true shows only that the loop finished; it does not depend on the outcome of each
		// updateDbReplace call.
		return true;
	}

	/**
	 * Builds a new array the size of the list on each call. Changing the array does not change the
	 * list, but the ModuleStatus objects are the same ones.
	 */
	public final ModuleStatus[] getModule() {
		int size = module.size();
		ModuleStatus[] ret = (ModuleStatus[]) module
				.toArray(new ModuleStatus[size]);
		return ret;
	}

	/**
	 * A null array is ignored and the current entries stay. Otherwise the list is emptied and
	 * refilled in array order.
	 */
	public final void setModule(ModuleStatus[] in) {
		if (in != null) {
			module.clear();
			for (int i = 0; i < in.length; i++) {
				module.add(in[i]);
			}
		}
	}

	/**
	 * The index must be below the current size: List.get and List.set throw
	 * IndexOutOfBoundsException otherwise, and set cannot make the list longer.
	 */
	public final ModuleStatus getModule(int index) {
		return (ModuleStatus) module.get(index);
	}

	public final void setModule(int index, ModuleStatus m) {
		module.set(index, m);
	}

	public void addModuleStatus(ModuleStatus mStatus) {
		module.add(mStatus);
	}

	/**
	 * Builds the DELETE by joining the device id into the SQL text. The only caller passes
	 * Integer.toString of an int, so the value is numeric. An SQLException is logged and not
	 * rethrown. releaseConnection is called in finally even if getConnection threw and con is
	 * still null.
	 */
	private void deletePrevEntries(String deviceId) {
		DataManager dataMgr = DataManager.getInstance();
		DataConnection con = null;
		try {
			con = dataMgr.getConnection();
			String queryString = "DELETE FROM "
				+ "sys_agent_modstatus" + " WHERE " + "deviceId"
				+ " = " + deviceId;
			String msg = "DeleteStatement = " + queryString;
			m_Logger.info(msg);
			con.executeUpdate(queryString);
		} catch (SQLException sqle) {
			m_Logger.error("Error !", sqle);
		} finally {
			dataMgr.releaseConnection(con);
		}

	}

	/**
	 * Entries are cleared only after super.persist returns, so anything that needs them must run
	 * inside that call. A later insertToDB on this bean finds an empty list.
	 */
	@Override
	public void persist() {
		super.persist();

		// releasing resources used for temp storage !!!
		this.module.clear();
	}
}

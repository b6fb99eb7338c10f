/*
 * Holds the upgrade results an agent reports in its upgrade archive and writes each one onto its
 * row in sp_agent_pushhistory. insertToDB takes the collectible's device id and runs one UPDATE
 * per UpgradeStatus, matched by device, scheduled time and, for modules other than the kernel,
 * push id. The bean-level timestamp set through setTimeStamp is the fallback time when an entry
 * has no usable time of its own. persist clears the entries after the superclass's persist
 * returns.
 */
package data.adm.control;

import com.tektools.kernel.persist.bean.BeanDbInsertable;
import com.tektools.utils.Collectible;
import com.tektools.utils.DataConnection;
import com.tektools.utils.DataManager;
import com.tektools.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class UpgradeStatusBean extends BeanDbInsertable implements
ControlModuleConstants {

	private static final long serialVersionUID = 8594605270048618246L;

	private List upgradeStatus = new ArrayList();
	private Logger m_Logger = Logger.getLogger(UpgradeStatusBean.class
			.getName());

	private String upgradeError = "";
	/**
	 * Starts at 0, so without setTimeStamp an entry with no time of its own matches rows scheduled
	 * at 0.
	 */
	private Long timeStamp = new Long(0L);

	public String getArchiveName() {
		return ControlXmlConstants.XML_CONTROL_UPGRADE;
	}

	public boolean insertToDB(Collectible c) {
		int deviceId = c.getDeviceId();

		UpgradeStatus[] mList = getUpgradeStatus();
		m_Logger.info("Inserting agent upgrade data");

		if (mList == null) {
			m_Logger.info("No agent upgrade data available");
			return false;
		}

		/** If the only status is for a kernel upgrade, update the
		 * matching pushhistory status column with this upgrade status.
		 */
		if( mList.length == 1 ) {
			// A single kernel entry is updated here. The loop below updates it again, and only the
			// loop's result counts toward the return value.
			if( "kernel".equals(mList[0].getModuleName()) ) {
				updateUpgradeRecord(deviceId, getTimeStamp(), mList[0]); 
			}
		}
		
		// stored starts true and is ANDed with each update's result. One failed UPDATE makes the
		// method return false, but the remaining entries are still tried. An empty list returns
		// true.
		boolean stored = true;
		m_Logger.info("Agent Upgrade status information :");
		for (int i = 0; i < mList.length; i++) {
			UpgradeStatus obj = mList[i];
			m_Logger.info("Module Name = " + obj.getModuleName());
			m_Logger.info("Module Previous Version = " + obj.getPrevVersion());
			m_Logger.info("Module New Version = " + obj.getNewVersion());
			m_Logger.info("Module Type = " + obj.getType());
			m_Logger.info("Details = " + obj.getStatus());
			stored &= updateUpgradeRecord(deviceId, getTimeStamp(), obj); 
		}

		return stored;
	}

	/**
	 * Chooses the scheduled time to match. It uses the entry's own upgrade timestamp when that is
	 * zero or more, otherwise the bean timestamp, or 0 if that is null. For example, entry time -1
	 * with bean time 5000 gives 5000.
	 */
	private boolean updateUpgradeRecord(int deviceId, Long timestamp,
			UpgradeStatus obj ) {

		DataManager dataMgr = DataManager.getInstance();
		DataConnection con = null;
		StringBuffer sqlString = new StringBuffer();
		long upgTimeStampToUse = -1;

		try {
			if( obj != null) {
				upgTimeStampToUse = obj.getUpgradeTimeStamp();
			}
		} catch(Exception ex) {
			upgTimeStampToUse = -1;
		}

		if( upgTimeStampToUse < 0 ) {
			upgTimeStampToUse = (timestamp == null ? 0 : timestamp.longValue());
		}
		
		try {
			con = dataMgr.getConnection();

			// Kernel rows are matched by device and time only, and their prevVersion is left as it
			// is. Other modules also set prevVersion and add id equal to the module id. Example:
			// UPDATE sp_agent_pushhistory SET prevVersion = 'a' , status = 'b' WHERE deviceId = 7
			// AND id = 3 AND asTimeScheduled = 5000.
			sqlString.append("UPDATE ").append(DB_SP_AGENT_PUSHHISTORY)
			.append(" SET ");

			if( !"kernel".equals(obj.getModuleName()) ) {
				sqlString.append(DB_SP_AGENT_PUSHHISTORY_PREVVERSION)
				.append(" = '").append(
						StringUtils.normalizeString(obj
								.getPrevVersion())).append("' , ");
			}
			sqlString.append(DB_SP_AGENT_PUSHHISTORY_STATUS)
			.append(" = '").append(
					StringUtils.normalizeString(obj.getStatus()))
					.append("'  ").append(" WHERE ").append(
							DB_SP_AGENT_PUSHHISTORY_DEVICEID).append(" = ")
							.append(deviceId).append(" AND ");
			
			// Each optional clause ends in " AND ", and the time condition always follows it, so
			// the WHERE clause is always complete.
			if( !"kernel".equals(obj.getModuleName())) {
				sqlString.append(DB_SP_AGENT_PUSHHISTORY_PUSHID).append(" = ")
				.append(obj.getModuleId()).append(" AND ");
			}
			sqlString.append(DB_SP_AGENT_PUSHHISTORY_TIME).append(" = ")
			.append(upgTimeStampToUse);

			String msg = "Update Statement = " + sqlString.toString();
			m_Logger.info(msg);
			// Whatever executeUpdate returns is not checked, so an UPDATE that matches no row
			// still gives true.
			con.executeUpdate(sqlString.toString());
			return true;
		} catch (SQLException sqle) {
			m_Logger.error("Error !", sqle);
			return false;
		} finally {
			dataMgr.releaseConnection(con);
		}

	}

	public String getUpgradeError() {
		return upgradeError;
	}

	public void setUpgradeError(String upgradeError) {
		this.upgradeError = upgradeError;
	}

	public Long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(Long timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * Builds a new array the size of the list on each call.
	 */
	public final UpgradeStatus[] getUpgradeStatus() {
		int size = upgradeStatus.size();
		UpgradeStatus[] ret = (UpgradeStatus[]) upgradeStatus
				.toArray(new UpgradeStatus[size]);
		return ret;
	}

	/**
	 * A null array is ignored and the current entries stay. Otherwise the list is emptied and
	 * refilled in array order.
	 */
	public final void setUpgradeStatus(UpgradeStatus[] in) {
		if (in != null) {
			upgradeStatus.clear();
			for (int i = 0; i < in.length; i++) {
				upgradeStatus.add(in[i]);
			}
		}
	}

	public final UpgradeStatus getUpgradeStatus(int index) {
		return (UpgradeStatus) upgradeStatus.get(index);
	}

	public final void setUpgradeStatus(int index, UpgradeStatus m) {
		upgradeStatus.set(index, m);
	}

	public void addUpgradeStatus(UpgradeStatus mStatus) {
		upgradeStatus.add(mStatus);
	}

	/**
	 * Entries are cleared only after super.persist returns, so a later insertToDB on this bean
	 * finds nothing to write.
	 */
	@Override
	public void persist() {
		super.persist();

		// releasing resources used for temp storage !!!
		this.upgradeStatus.clear();
	}

}

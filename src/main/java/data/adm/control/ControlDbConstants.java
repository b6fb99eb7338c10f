/*
 * Names the sp_agent_push and sp_agent_pushhistory tables and their columns as string constants.
 * ControlModuleConstants extends this interface, which is how UpgradeStatusBean gets the
 * push-history names it builds its UPDATE statements from.
 */
package data.adm.control;

import com.tektools.constants.DbConstants;

/**
 * Package-private, so it is not visible by name outside data.adm.control. Every field of an
 * interface is implicitly public static final, so the lines without public mean the same as those
 * with it.
 */
interface ControlDbConstants extends DbConstants {

	static final String DB_SP_AGENT_PUSH = "sp_agent_push";

	static final String DB_SP_AGENT_PUSH_DEVICE_ID = "deviceId";

	static final String DB_SP_AGENT_PUSH_ID = "id";
	public static final String DB_SP_AGENT_PUSH_TIME = "asTimeScheduled";
	public static final String DB_SP_AGENT_PUSH_ASNAME = "asName";
	static final String DB_SP_AGENT_PUSH_ASLASTATTEMPTTIME = "asLastAttemptTime";
	static final String DB_SP_AGENT_PUSH_ASOVERRIDE = "asOverride";

	static final String DB_SP_AGENT_PUSH_STATUS = "status";
	public static final String DB_SP_AGENT_PUSH_TYPE = "type";
	public static final String DB_SP_AGENT_PUSH_PUSHNAME = "pushName";

	//For Push History
	static final String DB_SP_AGENT_PUSHHISTORY = "sp_agent_pushhistory";
	/**
	 * The history table uses the same column strings as sp_agent_push for push name, device,
	 * scheduled time, attempt time, name, status, id and type. It adds the final status code, the
	 * previous and new versions, and the module type.
	 */
	public static final String DB_SP_AGENT_PUSHHISTORY_PUSHNAME = "pushName";
	public static final String DB_SP_AGENT_PUSHHISTORY_DEVICEID = "deviceId";
	/**
	 * UpgradeStatusBean finds a history row by this scheduled time together with deviceId, and by
	 * id as well for modules other than the kernel.
	 */
	public static final String DB_SP_AGENT_PUSHHISTORY_TIME = "asTimeScheduled";
	static final String DB_SP_AGENT_PUSHHISTORY_LASTATTEMPT = "asLastAttemptTime";
	static final String DB_SP_AGENT_PUSHHISTORY_NAME = "asName";
	static final String DB_SP_AGENT_PUSHHISTORY_STATUS = "status";
	static final String DB_SP_AGENT_PUSHHISTORY_STATUSCODE = "finalstatuscode";
	static final String DB_SP_AGENT_PUSHHISTORY_PUSHID = "id";
	static final String DB_SP_AGENT_PUSHHISTORY_PUSHTYPE = "type";
	static final String DB_SP_AGENT_PUSHHISTORY_PREVVERSION = "prevVersion";
	static final String DB_SP_AGENT_PUSHHISTORY_NEWVERSION = "newVersion";
	static final String DB_SP_AGENT_PUSHHISTORY_MODULETYPE = "moduleType";

}

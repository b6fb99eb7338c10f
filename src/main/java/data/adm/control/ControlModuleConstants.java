/*
 * Combines the database names, the XML archive names and the inherited ControlConstants into one
 * public interface. A class implementing it, as ModuleStatusBean and UpgradeStatusBean do, can use
 * all of them unqualified. Its own members are state and frequency strings, real-time parameter
 * keys, integer setting codes grouped by feature, agent push type codes, separator tokens,
 * settings keys and the agent's working directory.
 */
package data.adm.control;

import com.tektools.constants.control.ControlConstants;

/**
 * Collects the collection of Static data elements for Control Archive
 *
 */
public interface ControlModuleConstants extends ControlDbConstants,
		ControlXmlConstants, ControlConstants {

	/**
	 * Plain strings compared by their exact text, so "Daily" and "daily" are different values
	 * unless the comparing code ignores case.
	 */
	public static final String ONLINE = "online";
	public static final String OFFLINE = "offline";
	public static final String FREQ_DAILY = "Daily";

	/**
	 * The four real-time keys match by name the real-time code blocks below: cpu 610s, disk 620s,
	 * network 630s, memory 640s. In each ten, offsets 0 to 3 hold the warning threshold, high and
	 * low iterations and notify, and offsets 5 to 8 hold the same four for errors, so offsets 4
	 * and 9 are free.
	 */
	public static final String REAL_TIME_PARAM_CPU = "rtcpu";
	public static final String REAL_TIME_PARAM_DISK = "rtdisk";
	public static final String REAL_TIME_PARAM_MEM = "rtmemory";
	public static final String REAL_TIME_PARAM_NETWORK = "rtnetwork";

	/**
	 * Setting codes take blocks of a hundred per feature: communication 101, storage 301, file
	 * audit 401, performance 501, real time 601, events 1001, mail 1101, backup 2001 and upwards.
	 * No two of the declared setting codes share a value, so a new code should take an unused
	 * number inside its block.
	 */
	public static final int COMM_SERVERIP = 101,
			COMM_HTTPPORT = 102, COMM_TRAPPORT = 103, COMM_COMMUNITY = 104;

	/* Storage */
	int STRG_STATUS = 301, STRG_FREQ = 303;

	/* File Audit */
	public static final int FA_STATUS = 401, FA_FAFREQUENCY = 403,
			FA_FASTARTHR = 404, FA_FASTARTMIN = 405, FA_EXCLUDEVOL = 406;

	/* Performance */
	public static final int PERF_FREQUENCY = 501, CPU_STATUS = 502,
			DISK_STATUS = 503, NET_STATUS = 504, HBA_STATUS = 511,
			HBA_ASSETFREQ = 513, HBA_PERFFREQ = 514, HBA_STATUSFREQ = 515;

	/* Real Time */
	public static final int RT_ENABLED = 601, RTCPU_WARNING = 610,
			RTCPU_WARHIGHITER = 611, RTCPU_WARLOWITER = 612,
			RTCPU_WARNOTIFY = 613, RTCPU_ERROR = 615, RTCPU_ERRHIGHITER = 616,
			RTCPU_ERRLOWITER = 617, RTCPU_ERRNOTIFY = 618,

			RTDISK_WARNING = 620, RTDISK_WARHIGHITER = 621,
			RTDISK_WARLOWITER = 622, RTDISK_WARNOTIFY = 623, RTDISK_ERROR = 625,
			RTDISK_ERRHIGHITER = 626, RTDISK_ERRLOWITER = 627,
			RTDISK_ERRNOTIFY = 628,

			RTNET_WARNING = 630, RTNET_WARHIGHITER = 631,
			RTNET_WARLOWITER = 632, RTNET_WARNOTIFY = 633, RTNET_ERROR = 635,
			RTNET_ERRHIGHITER = 636, RTNET_ERRLOWITER = 637,
			RTNET_ERRNOTIFY = 638,

			RTMEM_WARNING = 640, RTMEM_WARHIGHITER = 641,
			RTMEM_WARLOWITER = 642, RTMEM_WARNOTIFY = 643, RTMEM_ERROR = 645,
			RTMEM_ERRHIGHITER = 646, RTMEM_ERRLOWITER = 647,
			RTMEM_ERRNOTIFY = 648;

	/**
	 * Event status has a block of its own, a single code at 1001, while mail starts the next block
	 * at 1101.
	 */
	public static final int EVENT_STATUS = 1001;

	/**
	 * Mail numbering skips 1102. The start time is two separate codes, hour and minute, just as
	 * file audit does with 404 and 405.
	 */
	public static final int MAIL_STATUS = 1101, MAIL_STRGSTARTHR = 1103,
			MAIL_STRGSTARTMIN = 1104,
			MAIL_STRGINTERVAL = 1105,
			MAIL_STRG = 1106,
			MAIL_STATS = 1107,
			MAIL_FREQ = 1108,
			MAIL_PUBLICFOLDERS = 1109;

	/**
	 * Backup status is 2001. Product-specific blocks follow, each starting at x01: TSM_ at 2101,
	 * ARCSERVE_ at 2201, BEX_ at 2301, BUEXEC_ at 2401, LEG_ at 2501, NBU_ at 2601 and NETVAULT_
	 * at 2701.
	 */
	public static final int BUP_STATUS = 2001;

	public static final int ARCSERVE_LOGDIR = 2201,
			ARCSERVE_DATEFORMAT = 2202;

	/**
	 * BEX_USER and BEX_PASSWORD are setting codes 2302 and 2303, not credential values.
	 */
	public static final int BEX_INSTALLDIR = 2301,
			BEX_USER = 2302,
			BEX_PASSWORD = 2303, BEX_HOSTNAME = 2304, BEX_REALTIMEINTERVAL = 2305,
			BEX_MEDIAINTERVAL = 2306;

	public static final int BUEXEC_INSTALLDIR = 2401,
			BUEXEC_VERSION = 2402, BUEXEC_LOGPREFIX = 2403, BUEXEC_DATEFORMAT = 2404;

	public static final int LEG_INSTALLDIR = 2501,
			LEG_BINDIR = 2502,
			LEG_RESDIR = 2503,
			LEG_LOGDIR = 2504,
			LEG_MMDBDIR = 2505,
			LEG_INDEXDBDIR = 2506,
			LEG_SAVESETINT = 2507,
			LEG_FAILCHECKSECS = 2508,
			LEG_QTAPETHRVAL = 2509,
			LEG_DBWATCHINTSECS = 2510,
			LEG_DATEFORMAT = 2511;

	public static final int NBU_INSTALLDIR = 2601,
			NBU_REALTIMEINT = 2602,
			NBU_NONREALTIMEINT = 2603;

	public static final int NETVAULT_ACT_PARSER_INT_SECS = 2701,
			NETVAULT_DEF_TIMESTAMP_ROLLBACK_DAYS = 2702,
			NETVAULT_INSTALL_DIR = 2703,
			NETVAULT_NVREPORT_EXE = 2704;
	
	/**
	 * Declared last, but numerically it sits between backup status 2001 and the 2201 block.
	 */
	public static final int TSM_PRIMARY = 2101, 
							TSM_DSMADMCPATH = 2102, 
							TSM_INSTANCENAME = 2103, 
							TSM_UNAME = 2104 , 
							TSM_PWD = 2105 , 
							TSM_DATEFORMAT = 2106,
							TSM_TIMEFORMAT = 2107,
							TSM_GETMANUALJOBS = 2108,
							TSM_TERMINATEDJOBSTATS = 2109,
							TSM_ACTFREQINSECS = 2110,
							TSM_MEDIAFREQINSECS = 2111;

	// agent push types
	public static final int AGENT_PUSHTYPE_MODULE = 100,
			AGENT_PUSHTYPE_FILE = 101, AGENT_PUSHTYPE_CONFIG = 102,
			AGENT_PUSHTYPE_POLICY = 103, AGENT_PUSHTYPE_SHARES = 104,
			AGENT_PUSHTYPE_DELETE = 105;

	/**
	 * Multi-character marker strings that set off a module name and a module parameter inside a
	 * status text. Splitting must match the whole token, not a single character.
	 */
	public final static String SEPARATOR_STATUS_MODULE_NAME = "#tt#modName#tt#";
	public final static String SEPARATOR_STATUS_MODULE_PARAM = "#tt#modParam#tt#";

	public final static String EXCHANGE_SERVER_2003 = "Exchange Server 2003";
	public final static String EXCHANGE_SERVER_2007 = "Exchange Server 2007";

	/**
	 * Full keys with the settings.win. prefix. The PARAM_ names below are bare keys such as
	 * exchStats and deviceType.
	 */
	public final static String PARAM_EXCHANGESTATS_2003 = "settings.win.exchStats2003";
	public final static String PARAM_EXCHANGESTATS_2007 = "settings.win.exchStats2007";
	public final static String PARAM_EXCHANGE_DISABLEWMI = "settings.win.disableWMI";
	public final static String PARAM_EXCHANGE_SERVERNAME = "settings.win.serverName";
	
	public final static String PARAM_EXCHANGESTATS = "exchStats";
	public final static String PARAM_DEVICETYPE = "deviceType";
	public final static String PARAM_SERVERNAME = "serverName";
	
	/**
	 * Boolean flags are carried as the strings true and false, not as boolean values.
	 */
	public final static String PARAM_TRUE = "true";
	public final static String PARAM_FALSE = "false";
	
	public final static String DELETION = "DELETION";

	/**
	 * A class name and a dotted device path held as plain strings, so renaming the class they
	 * refer to is not caught at compile time.
	 */
	public final static String MODULE_TYPEPERF = "mod.sys.perf.typeperf.TypePerf";
	public final static String DEVICES_TAG = "Devices.device";

	/**
	 * Read from the JVM's user.dir property once, when the interface is initialised, so it holds
	 * the process's working directory at that moment. Later changes to user.dir are not seen.
	 */
	public final static String AGENT_HOME_DIRECTORY = System.getProperty("user.dir");
	
}

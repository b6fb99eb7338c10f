/*
 * Loads the agent's settings from configuration.xml into one shared RMAgentProperties object and
 * hands them out through getters. getInstance builds that object on first use; refresh builds a
 * replacement and swaps it in, so objects already held by callers keep their old values. The
 * constructor parses the file into a DOM tree and reads its sections in a fixed order, keeping
 * declared defaults where an element is absent. getElementByTagName and getAttributeValue do most
 * lookups and see only direct children and a node's own attributes. Exceptions raised while
 * reading leave the constructor wrapped in a ConfigException.
 */
package mod.adm.control.rmupgrade;

import com.tektools.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RMAgentProperties
{
  /**
   * Assigned by getInstance() and refresh(). logMessage and the constructor's catch blocks both
   * write through it.
   */
  private static Logger m_Logger;
  	
    // tag constants for XML Configuration file
    public static final String[] PORT = {"Port", "number"};
    /**
     * Tag arrays hold the element name at index 0 and that element's attribute names after it.
     * Several arrays share one element: LOG_FILE and LOG_INFO both read the LogFile element, one
     * for its filename and one for its informational flag.
     */
    public static final String[] SERVER_IP = {"Server", "ip"};
    public static final String[] OUTPUT_DIR = {"OutputDir", "dir"};
    public static final String[] LOG_FILE = {"LogFile", "filename"};
    public static final String[] LOG_INFO = {"LogFile", "informational"};
    public static final String[] PURGE_LOG_FREQ = {"DeleteLogFile", "olderThan"};
   
    public static final String[] DISK_USAGE_TOD = {"DiskUsage", "timeOfDay"};
    public static final String DISK_USAGE_DAILY = "DUDaily";
    public static final String[] DISK_USAGE_WEEKLY = {"DUWeekly", "day"};
    public static final String FILE_ANALYSIS_RULES_ENGINE_NAME = "FileAnalysisRulesEngine";
    public static final String FILE_ANALYSIS = "FileAnalysis";
	public static final String FILE_ANALYSIS_LEVEL = "level";
    
    public static final String FILE_ANAL_DAILY = "FADaily";
    public static final String[] FILE_ANAL_WEEKLY = {"FAWeekly", "day"};
    public static final String[] FILE_ANAL_EXCLUDE = {"Exclude", "fs"};
    public static final String[] FILE_ANAL_REMOTE_INCLUDE = {"Remote", "fs"};
    public static final String FILE_ANAL_TOPFILES = "TopFiles";
    public static final String[] FILE_ANAL_TOPFILES_NUM = {"TopFiles", "num"};
    public static final String[] FILE_ANAL_TOPFILES_MINSIZEMB = {"TopFiles", "minSizeMB"};
    public static final String FILE_ANAL_TOPFILESB4DATE = "TopFilesBeforeDate";
    public static final String[] FILE_ANAL_TOPFILESB4DATE_NUM = {"TopFilesBeforeDate", "num"};
    public static final String[] FILE_ANAL_TOPFILESB4DATE_DAYSPREV = {"TopFilesBeforeDate", "daysPrevious"};
    public static final String[] FILETYPES_MINSIZEMB = {"FileTypes", "minSizeMB"};
    public static final String FILE_EXTALIAS = "alias";
    public static final String EXCHANGE_FILESTATS = "Exchange";
    public static final String[] AGE_CATEGORIES = {"AgeCat", "cats"};
    public static final String[] FILE_ANAL_DIR = {"Dir", "dir"};
    public static final String FILE_ANAL_RULE = "Rule";
    public static final String[] FILE_ANAL_RULE_PARAM = {"param", "value"};
    /**
     * Index 1 names the depth attribute, which the constructor clips to MAX_FA_DEPTH. Index 2
     * names the noOwner flag, which changes anything only for the exact text "false".
     */
    public static final String[] REMOTE_SHARES_TAG = {"RemoteShares", "depth", "noOwner"};
    public static final String[] SHARETAG = {"Share", "ip", "shareName", "remotePath"};
    public static final String PERF_STATS = "PerformanceStats";
    public static final String[] PERF_STATS_OUTPUT_FREQ = {"PerformanceStats", "outputFrequency"};
    public static final String[] CPU_MEMORY_ON = {"CPUMemory", "on"};
    public static final String[] CPU_MEMORY_SECONDS = {"CPUMemory", "seconds"};
    public static final String[] MULTIPROC_ON= {"Multiprocessor", "on"};
    public static final String[] MULTIPROC_SECONDS  = {"Multiprocessor", "seconds"};
    public static final String[] PROCESS_ON = {"ProcessStats", "on"};
    public static final String[] PROCESS_SECONDS = { "ProcessStats", "seconds" };
    public static final String[] IO_ON = {"IO", "on"};
    public static final String[] IO_SECONDS = {"IO", "seconds"};
	public static final String[] EXCHANGE_ON = {"ExchangeStats", "on"};
	public static final String[] EXCHANGE_SECONDS = {"ExchangeStats", "seconds"};
	public static final String WATCHDOG = "WatchDog";
    public static final String[] WATCHDOG_ON = {"WatchDog", "on"};
    public static final String[] WATCHDOG_SECONDS = { "WatchDog", "seconds" };
    public static final String[] WATCHDOG_PROCESSES = {"WatchDog", "processes"};
    public static final String[] NETWORK_HOST = { "Network", "host" };
    public static final String[] NETWORK_SECONDS = { "Network", "seconds" };
    public static final String VMSTATS = "VMStat";
    public static final String[] VMSTAT_ON  = {"VMStat", "on"};
    public static final String[] VMSTAT_SECONDS  = {"VMStat", "seconds"};
    
    public static final String NOTIFICATIONS = "Notifications";
    public static final String[] NOTIF_DEST_IP = {"Notifications", "destinationIP"};
    public static final String[] NOTIF_DEST_PORT = {"Notifications", "destinationPort"};
    public static final String[] NOTIF_COMM_STR = {"Notifications", "communityString"};
    public static final String DISK_UTILIZATION = "DiskUtilization";
    public static final String[] DISK_UTIL_DEF_PERCENT  = {"DiskUtilization", "defaultPercentage"};
    public static final String[] DISK_UTIL_NOTIF_INTERVAL  = {"DiskUtilization", "seconds"};
    public static final String FS_UTILIZATION = "FSUtilization";
    public static final String[] FSUTIL_NAME  = {"FSUtilization", "name"};
    public static final String[] FSUTIL_PERCENT  = {"FSUtilization", "percentage"};


	/**
	 * Index 0 names the license element, index 1 the real-time monitoring flag and index 2 the
	 * aggregation flag.
	 */
	public static final String[] ENTERPRISE = {"enterprise", "rtMonitor", "aggregateData"};

    public static final String[] VOLUME_MANAGER  = {"VolumeManager", "dir", "refreshFreqInSecs"};
	public static final String VXVM = "VxVM";
	public static final String VXVM_PERF = "VxVMPerformance";
    public static final String[] VXVM_PERF_SECONDS = {"VxVMPerformance", "seconds" };
    public static final String[] VXVM_PERF_VMDISK  = {"VxVMPerformance", "vmdisk"};
    public static final String[] VXVM_PERF_SUBDISK  = {"VxVMPerformance", "subdisk"};
    public static final String[] VXVM_PERF_PLEX  = {"VxVMPerformance", "plex"};
    public static final String[] VXVM_PERF_VOLUME  = {"VxVMPerformance", "volume"};
    
    // constants for backup
    
    public static final String BACKUP_TAG = "backup";
    public static final String _TAG_LEGATO_ = "legato";
    public static final String _TAG_INSTALL_DIR_ = "installdir";
    public static final String _TAG_LEGATORES_DIR_ = "legato_res";
    public static final String _TAG_LEGATOBIN_DIR_ = "legato_bin";
    public static final String _TAG_SAVESET_INTERVAL_ = "saveset_interval";
    /**
     * handleLegatoElement looks up the database watcher interval element under this constant's
     * value and reads its seconds attribute.
     */
    public static final String _TAG_DBWATCHER_INTERVAL_ = "dbwatcher_inerval";
    public static final String _TAG_FAILURE_CHECK_ = "failure_check";
    public static final String _TAG_LEGATO_LOGFILE_ = "legato_logfile";
    public static final String _TAG_DB_WATCHER_ = "dbwatcher_interval";
    public static final String _TAG_APP_NAME_ = "app_name";
    public static final String _TAG_DIR_ = "dir";
    public static final String _TAG_SECONDS_ = "seconds";
    public static final String _TAG_FILE_ = "file";
    public static final String _TAG_LEGATO_FILESYSTEM_= "legato_filesystem";
    public static final String _TAG_LEGATO_MMDATABASE_ = "legato_mmdatabase"; 
    public static final String _TAG_LEGATO_INDEXDATABASE_ = "legato_indexdatabase";
    public static final String _TAG_LEGATO_Q_TAPE_THRESHHOLD_ = "q_tape_threshhold";
    public static final String _TAG_VALUE_ = "value";
    public static final String _TAG_RESOURCE_ = "res_dir";
    public static final String _TAG_LEGATO_LOG_DIR_ = "legato_logdir";
    public static final String _TAG_LEGATO_DF = "legato_df";
    public static final String _TAG_LEGATO_DATEFORMAT = "dateFormat";
    
    public static final String NETBACKUP_TAG = "netbackup";
    public static final String NETBACKUP_INSTALL_DIR = "installdir";
    public static final String NETBACKUP_REALTIME_INTERVAL = "realtime_secs";
    public static final String NETBACKUP_NON_REALTIME_INTERVAL = "nonrealtime_secs";
    
    public static final String ARCSERVE_TAG = "arcserve";
    public static final String ARCSERVE_LOG_DIR_TAG = "arcservelogdir";
    public static final String ARCSERVE_LOG_DIR = "dir";
    public static final String ARCSERVE_FORMAT = "dateFormat";
    
    public static final String BACKUPEXP_TAG = "backupexp";
    public static final String BACKUPEXP_INSTALL_DIR = "installdir";
    public static final String BACKUPEXP_REALTIME_INTERVAL = "realtime_secs";
    public static final String BACKUPEXP_NON_REALTIME_INTERVAL = "nonrealtime_secs";
    public static final String BACKUPEXP_USERNAME = "username";
    public static final String BACKUPEXP_PASSWORD = "password";
    public static final String BACKUPEXP_HOSTNAME = "hostname";
    
    public static final String TSM_TAG = "tsm";
    public static final String TSM_QUERY_EXE_PATH = "tsm_query_exe_path";
    public static final String TSM_LOG_FILE_PATH = "tsm_log_file_path";
    public static final String TSM_FILE = "file";
    public static final String TSM_USER = "tsmUser";
    public static final String TSM_PASSWORD = "tsmPassword";
    public static final String TSM_DATE_FORMAT = "tsmDateFormat";
    public static final String TSM_TIME_FORMAT = "tsmTimeFormat";
    public static final String TSM_GET_MANUAL = "tsmGetManual";
    public static final String TSM_TERMINATED_FLAG = "tsmTerminatedFlag";
    public static final String TSM_BU_ACTIVITY_COLLECTION = "tsmBuActivityFreq";
    public static final String TSM_MEDIA_COLLECTION = "tsmMediaFreq";
    public static final String TSM_SERVERNAME = "tsmServername";
    public static final String TSM_DEVICEID = "tsmDeviceId";
    public static final String TSM_INSTANCE_TYPE = "tsmInstanceType";
    
    public static final String ACSLS_TAG = "acsls";
    public static final String ACSSS_STATS_LOG_FILE_PATH = "acsss_stats_log_file_path";
    public static final String ACSLS_FILE = "file";
    // attribute holding the date/time pattern of the ACSLS statistics log
    public static final String ACSSS_STATS_DATE_TIME_FORMAT = "dateTimeFormat";
    public static final String ACSSS_STATS_HOURS_TO_GO_BACK = "hoursToGoBack";
    // in dateTimeFormat
    public static final String ACSSS_STATS_CURRENT_TIME = "currentTime";
    
    public static final String BACKUPEXEC_TAG = "backupexec";
    public static final String BACKUPEXEC_INSTALL_DIR = "installdir";
    public static final String BACKUPEXEC_VERSION = "version";
    public static final String BACKUPEXEC_LOG_PREFIX = "logPrefix";
    public static final String BACKUPEXEC_DATE_FORMAT = "dateFormat";

    public static final String EVENTLOGS_TAG = "eventlogs";
    public static final String EVENTLOG_TAG  = "eventlog";
    public static final String RULES_TAG  = "welRules";
    public static final String[] EVENTLOG_RULE_PARAM = { "WELParam", "value" };
    public static final String LOGNAME_NAME = "name";
    /**
     * ParseEventLogNodes stores rule strings exactly as written and does not check them against
     * this pattern; its one test on a rule is whether it starts with EXCHANGE_EVENTLOG_PREFIX.
     */
    public static final String EVENTLOG_RULE_FORMAT = "EventSource:EventId:EventType1|EventType2|etc:ModeOfAction1|ModeOfAction2";
    
    public static final String EVENTLOG_RULES_ENGINE_NAME = "EventLogRulesEngine";
    public static final String EVENTLOG_ID_ALL = "all";
    public static final String EVENTLOGS_ENABLED  = "welRuleEnable";
    
    public static final String EXCHANGE_STORAGE_TAG = "exchangeStorage";
    public static final String EXCHANGE_EVENTLOG_PREFIX = "MSExchange";

    /**
     * Whitespace event fired from Exchange needs special attention, that is why it is specified separately 
     * as long id not as "InsertionStringParameter2:EVENT_TYPE:EVENT_ID"
     */
    public static final long EXCHANGE_WHITESPACE_ID = 1221;
    public static final String EXCHANGE_WHITESPACE_TYPE = "Information";

    /**
     * Index 0 is the element, found at the document root; indexes 1 to 3 name its attributes, and
     * ESDaily or ESWeekly children pick the interval.
     */
    public static final String[] EXCHANGE_STORAGE_MONITORING_TOD = { EXCHANGE_STORAGE_TAG, "enabled", "timeOfDay", "publicFoldersEnabled" };
	public static final String EXCHANGE_STORAGE_MONITORING_DAILY = "ESDaily";
	public static final String[] EXCHANGE_STORAGE_MONITORING_WEEKLY = { "ESWeekly", "day" };

	// constants for Domain Groups processing
    public static final String[] DOMAIN_GROUPS_MONITORING_TOD = { "domainGroups", "enabled", "timeOfDay"};
	public static final String DOMAIN_GROUPS_MONITORING_DAILY = "DGDaily";
	public static final String[] DOMAIN_GROUPS_MONITORING_WEEKLY = { "DGWeekly", "day"};


    
	/**
	 * Static, so it outlives refresh: a new load changes it only when the FileAnalysis element
	 * carries a level attribute, and otherwise the value from an earlier load or from
	 * setTlDirAnalysis stays.
	 */
	private static boolean tlDirAnalysis = false;

	/**
	 * Static and false until refresh is called with true; getInstance never sets it, so before
	 * such a refresh logMessage writes to the console rather than to log4j.
	 */
	private static boolean useLogger = false;
	
	/**
	 * The constructor always overwrites this from the Port element, which must be present, and
	 * rejects values outside 1 to 65535.
	 */
	private int port = 8080;
   	
  	/**
  	 * Stays null when no Server element exists; otherwise holds one resolved InetAddress per
  	 * comma-separated token, in file order.
  	 */
  	private List serverIPs;
  	private String outputDir;
  	/**
  	 * Set first from the operating system name in the constructor and replaced by the LogFile
  	 * element when present; stays null on a system that none of the name checks match and that has
  	 * no LogFile element.
  	 */
  	private String logFile = null;
  	private boolean logInfo = true;
    public static final String _BKUP_LEGATO_NETWORKER_ = "Legato_networker";

  	// Application Specific tags used for all operations
    public static final String _TAG_NAME_ ="name";


	private int diskUsageHour = 0;
	private int diskUsageMinute = 1;
	private int diskUsageDayOfWeek = Calendar.MONDAY;
	/**
	 * 1 means daily and 7 weekly. The same hour, minute, day and interval feed both the disk usage
	 * getters and the inventory getters; weekly runs use diskUsageDayOfWeek, which keeps
	 * Calendar.MONDAY unless DUWeekly names a day.
	 */
	private int diskUsageInterval = 1;

	// set if EMC configuration tag is present in XML file
	private boolean emc = false;
	private List emcSymList = new ArrayList();
	private boolean clariion = false;
	private List clariionArrayList = new ArrayList();

	/**
	 * Replaced by the dir attribute of a VolumeManager element when one exists.
	 * m_VolumeManagerRefreshFreq is in seconds with a one-day default and changes only when
	 * refreshFreqInSecs parses as an int.
	 */
	private String m_VolumeManagerDir = "/usr/bin";
	private int m_VolumeManagerRefreshFreq = 86400;
	
	// set if VxVM configuration tag is present in XML file
	private boolean vxvm = false;
	
	private List m_FileAnalysisRulesEngines;
	
	private boolean fileStats = false;
	private int fileAnalysisDayOfWeek = Calendar.MONDAY;
	private int fileAnalysisInterval = 1;
	private List excludedFS = new ArrayList();
	private List includedRemoteFS = new ArrayList();

	private int topFilesNum;
	private long topFilesMinSizeMB;
	private int topFilesBeforeDateNum;
	private int topFilesBeforeDateDaysPrev;
	private long fileTypesMinSizeMB;
	private Map fileExtAliasToExtMap = new HashMap();

	// turns on/off the largest files for exchange filestats
	private boolean exchangeFileStats = false;

	/**
	 * Null until handleAgeCatNode sees an AgeCat node with a cats attribute, so
	 * getFileAgeCategories can return null; when set, it keeps file order and is not sorted.
	 */
	private int ageCatsEndDays[];

	private List dirList = new ArrayList();
	
	private List remoteShareList = new ArrayList();
	private boolean m_NoAnalyzeOwner = true;
	/**
	 * 0 unless RemoteShares carries a numeric depth. A larger value is cut to MAX_FA_DEPTH, while
	 * a negative one passes through unchanged because only Math.min is applied.
	 */
	private int m_FaDepth = 0;
	// maximum remote share analysis depth
	private final int MAX_FA_DEPTH = 4; 

	private boolean cpuMemory = false;
	private long cpuMemoryInterval;

	private boolean mpstat = false;
	private long mpPerfStatInterval;

	private boolean diskstat = false;
	private long diskPerfInterval;

	private boolean processstat = false;
	private long processStatInterval;

	private boolean netstat = false;
	private long netStatInterval;

	private boolean vmstat = false;
	private long vmStatInterval;
	
	private boolean m_ExchangeStat = false; 
	private long m_ExchangePerfStatInterval;

	private boolean watchdog = false;
	private long watchdogInterval;
	/**
	 * Watched process names, one per trimmed comma token of the WatchDog processes attribute;
	 * starts empty with room for five and grows as needed.
	 */
	private List watchdogList = new ArrayList(5);
	
	private String notificationDestinationIps;
	private String notificationDestinationPorts;
	private String notificationCommunityString;
	/**
	 * Filled only by setSnmpManagers, one SNMPInputs per destination; stays empty when the
	 * Notifications element or either of its address and port attributes is missing.
	 */
	private List snmpManagers = new ArrayList();
	
	/**
	 * Stored as a fraction, the configured whole percentage divided by 100, so 85 becomes 0.85.
	 */
	private float diskUtilDefaultPercentage;
	private int diskUtilNotificationInterval;
  	private String fsUtilizationName;
  	private float fsUtilizationPercentage;
  	private String hostName;
    private int purgeLogFreqDays = 15;
    // output interval in msec
    private long performanceOutputFrequency = 60000;
	
	// flag and properties for backup monitoring applications
	private boolean backupEnabled = false;
    /**
     * Holds only the install directory and the log directory, keyed by _TAG_INSTALL_DIR_ and
     * _TAG_LEGATO_LOG_DIR_, and each only after handleLegatoElement has checked that it is an
     * existing directory.
     */
    private Hashtable legatoProperties_ = new Hashtable();
    private String legatoInstallDir_ = "/nsr";
    private String legatoBinDir_ = "/nsr/bin";
    private String legatoResDir_ = "/nsr/res";
    private String legatoLogDir_ = "/nsr/logs";
    private String backupAppName_ = "";
  
    private boolean legato = false;
    /**
     * Seconds: 24*60*60 is one day, and the failure check and DB watcher defaults below are five
     * minutes and three hours in the same unit.
     */
    private int saveSetInterval_ = 24*60*60;
    private int failureCheckInterval_ = 5*60;
    private String legatoMmDbDir_ = "/nsr/mm";
    private String legatoIndexDbDir_ = "/nsr/index";
    private int qTapeThreshhold_ = 20;
    private int dbWatcherInterval_ = 3*60*60;
    // Legato date/time format
    private String legatoDateTimeFormat = "MM/dd/yy HH:mm:ss";
    /**
     * Set true together with legato in the constructor and cleared by handleLegatoElement before
     * it throws; the other valid*Tag flags follow the same pattern with their own handlers.
     */
    private boolean validLegatoTag = false;
    
    private boolean arcServe = false;
    // default log dir
    private String arcServeLogDir = "C:\\Program Files\\CA\\Brightstor ARCserve Backup\\LOG";
    // default date format
    private String arcServeDateFormat = "MM/dd/yy";
    private boolean validArcServeTag = false;
    
    private boolean netBackup = false;
    private String netBackupInstallDir = "/usr/openv";
    private int netBackupRealtimeInterval = 5*60;
    private int netBackupNonRealtimeInterval = 24*60*60;
    private boolean validNetBackupTag = false;
    
    private boolean backupExp = false;
    private String backupExpInstallDir = "/opt/BackEx";
    private int backupExpRealtimeInterval = 5*60;
    private int backupExpNonRealtimeInterval = 24*60*60;
    private String backupExpUsername = "sysadmin";
	
	private String backupExpPassword = BEXUtil.code("sysadmin");
    
    private String backupExpHostname = "";
	private boolean validBackupExpTag = false;
	// HBA performance collection
    // 10 minutes is default frequency 
	private boolean hba = true;
	/**
	 * hba starts true, so without an HBA element HBA collection stays on at these defaults; an HBA
	 * element whose enable attribute is not "true" turns it off.
	 */
	private int hbaPerfFreqSec = 10*60;
	
	// true if monitor configuration & status and false if not
	private boolean hbaMonitorStatusFlag = true;
	
	// HBA configuration and status monitoring is 5 minutes and 1 day default
	private int hbaStatusFreqSec = 5*60;
    /**
     * Not read from the configuration file; only setHbaAssetFreqDays changes it.
     */
    private int hbaAssetFreqDays = 1;
	
	private boolean hasTSMTag = false;
	private String tsmQueryExePath = "";
	private String tsmUser = "";
	private String tsmPassword = "";
	private String tsmLogFilePath = "";
	private String tsmDateFormat = "MM/dd/yy";
	private String tsmTimeFormat = "HH:mm:ss";
	private boolean tsmGetManual = false;
	private String tsmServername = "";
	private String tsmDeviceId = "0";
	private String tsmTerminatedFlag = "Failed";
    // by default it should be 24 hrs/ daily
    private int tsmMediaFreq = 24*60*60;
    
	/**
	 * One TSMInputs per TSM_QUERY_EXE_PATH element anywhere in the document, appended by
	 * parseTSMNode in document order.
	 */
	private List tsmList = new ArrayList(); 
	
	// ACSLS
	// ACSLS statistics log file
	private boolean hasAcslsTag = false;
	private String acsssStatsPath = null;
    private String acsssStatsDateTimeFormat = "yyyy-MM-dd HH:mm:ss";
    private int acsssStatsHoursToGoBack = 24;
    // format determined by dateTimeFormat or the above default, current time
    private String acsssStatsCurrentTime = null;
	
	private boolean backupExec = false;
	
	// Backup Exec install directory
	private String backupExecInstallDir = "";
    private String backupExecVersion = "";
    private String backupExecLogPrefix = "";
    private String backupExecDateFormat = "MM/dd/yy";
    private boolean validBackupExecTag = false;
    
    private boolean enterpriseLicense = false;
    private boolean realtimeMonitor = false;
    private boolean aggregateData = false;
	
	// event logs wellknown rules
    private boolean eventLogRulesEnabled= false;
    
    private List m_EventLogSourceNameList;
    /**
     * Created in the constructor together with m_ExchangeRuleEngineMap and
     * m_ExchangeWhiteSpaceRuleEngineMap whether or not an eventlogs element exists, so their
     * getters return empty maps rather than null after a load without one.
     */
    private Map m_EventLogRuleEngineMap;
     
	private boolean m_ExchangeStorageEnabled = false;
	private Map m_ExchangeRuleEngineMap;
 	private Map m_ExchangeWhiteSpaceRuleEngineMap;
	
	private List m_ExchangeFARulesEngines;
	
	private boolean m_ExchangePublicFoldersEnabled = false;
    /**
     * Hour and minute default to 00:01; the constructor resets them to the same values when the
     * exchange storage element lacks exactly three attributes.
     */
    private int m_ESMonitoringHour = 0;
    private int m_ESMonitoringMinute = 1;
    private int m_ESMonitoringDayOfWeek = Calendar.MONDAY;
    private int m_ESMonitoringInterval = 1;
        
	// Domain Groups processing
	private boolean m_DomainGroupsEnabled = false;
    private int m_DGMonitoringHour = 0;
    private int m_DGMonitoringMinute = 1;
    private int m_DGMonitoringDayOfWeek = Calendar.MONDAY;
    private int m_DGMonitoringInterval = 1;
    
    // The period (in minutes) after which the 
    // housekeeping task is run. The task consists of a -
    // 1. Ejecting output history files
    // 2. Backing up all AGBucket files
    // 3. Checking if the output directory size 
    // exceeds some limit, and (if yes) deleting some of the older files  
    // The default value is set at 1 hr
    
    private long outputFileBackupInterval = 60;
    private long maxOutputDirSizeMB = 50;

    // Real Time Analysis Tags
    public static final String REAL_TIME_PARAM_CPU = "rtcpu";

    public static final String REAL_TIME_PARAM_DISK = "rtdisk";

    public static final String REAL_TIME_PARAM_MEM = "rtmemory";

    public static final String REAL_TIME_PARAM_NETWORK = "rtnetwork";

    /**
     * Keyed by the four REAL_TIME_PARAM_* names. Entries are added only when the enterprise
     * element turns on real-time monitoring, and then all four are added whether or not their own
     * elements exist.
     */
    private Map rtAnalysisInputsMap = new Hashtable();

    //CPU parameters
    public static final String[] REAL_TIME_CPU_PARAM = { "cpuParamErrorHigh", "cpuParamWarningHigh",
            "cpuParamErrorLow", "cpuParamWarningLow" };
    
    //Disk parameters
    public static final String[] REAL_TIME_DISK_PARAM = { "diskParamErrorHigh", "diskParamWarningHigh",
            "diskParamErrorLow", "diskParamWarningLow" };

    //Network parameters
    public static final String[] REAL_TIME_NETWORK_PARAM = { "networkParamErrorHigh",
            "networkParamWarningHigh", "networkParamErrorLow", "networkParamWarningLow" };

    //Memory parameters
    public static final String[] REAL_TIME_MEMORY_PARAM = { "memoryParamErrorHigh", "memoryParamWarningHigh",
            "memoryParamErrorLow", "memoryParamWarningLow" };
    
    // Notify parameters
    public static final String[] REAL_TIME_CPU_NOTIFY = { "cpuWarningNotify", "cpuErrorNotify" };
    public static final String[] REAL_TIME_DISK_NOTIFY = { "diskWarningNotify", "diskErrorNotify" };
    public static final String[] REAL_TIME_MEMORY_NOTIFY = { "memoryWarningNotify", "memoryErrorNotify" };
    public static final String[] REAL_TIME_NETWORK_NOTIFY = { "networkWarningNotify", "networkErrorNotify" };
   
    // Config parameters to determine the warning and Error counts
     public static final String[] REAL_TIME_CPU_CI = {"cpuwar", "cpuerr"};     
     /**
      * Each *_CI pair names the warning and error count attributes. They are read with
      * Integer.parseInt only when that resource's analyze attribute is "true", so both must then
      * be present and numeric.
      */
     public static final String[] REAL_TIME_DISK_CI = {"diskwar", "diskerr"};
     public static final String[] REAL_TIME_MEMORY_CI = {"memwar", "memerr"};
     public static final String[] REAL_TIME_NETWORK_CI = {"netwar", "neterr"};
     
    
    
	// singleton pattern, one instance of this class only
    private static RMAgentProperties singleton;
    
    /**
     * static method to retrieve reference to singleton
     * @return singleton
     */
   public static synchronized RMAgentProperties getInstance() throws ConfigException, IOException {
       // Synchronized on the class together with refresh, so two threads cannot build instances at
       // once. If the constructor throws, singleton stays null and the next call tries again; the
       // logger is fetched only on the path that builds.
       if (singleton == null) {
		    m_Logger = Logger.getLogger(RMAgentProperties.class.getName());
  	    	singleton = new RMAgentProperties();
       }
       return singleton;
   }
   

	/**
	 * Each section is optional unless noted. A present element whose numeric attribute is missing
	 * usually ends the whole load, because the Integer and Long constructors throw
	 * NumberFormatException on null just as on bad text. The catch blocks at the end wrap any
	 * exception into a ConfigException, so no partly read instance reaches getInstance or refresh.
	 */
	protected RMAgentProperties() throws ConfigException, IOException
    {
        BufferedReader bufferedReader = null;
        try
        {
        	// default values here incase config file not found (shouldn't happen)
        	String osName = System.getProperty("os.name"); 
        	// Resolved before the file is opened, so an UnknownHostException for the local host
        	// fails the load even with a valid configuration.
        	hostName = InetAddress.getLocalHost().getHostName();
        	String xmlFileName = "configuration.xml";
			      
			// The log path default comes from os.name first, then from UpgradeManager.OS_STRING.
			// The AIX test below runs on its own after this chain. A LogFile element read later
			// replaces whatever was chosen here.
			if (osName.indexOf("NetWare") != -1) {
				logFile = "sys:/rmagent.log";
			} 
			else if ((UpgradeManager.OS_STRING != null) && (UpgradeManager.OS_STRING.indexOf("NetWare") != -1)) {
				logFile = "sys:/rmagent.log";
			} 
			else if (osName.startsWith("Windows")) {
				logFile = "c:\\winnt\\rmagent.log";
			} else if(osName.equals("SunOS") || osName.equals("Solaris")) {
				logFile = "/var/log/rmagent.log";
			} 

			if (osName.equals("AIX")) {
				logFile = "/var/log/rmagent.log";
			}

 			// Turning off both external-entity features stops the parser from including the
 			// content of external general and parameter entities declared in the configuration
 			// file.
 			DOMParser parser = new DOMParser();
 			// external entities are not resolved
 			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
 			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
 
			// xmlFileName is relative, so the file is opened from the JVM's working directory. A
			// missing file throws FileNotFoundException from FileReader, which the outer catch
			// wraps; bufferedReader is still null then, so finally has nothing to close.
			bufferedReader = new BufferedReader(new FileReader(xmlFileName));
			InputSource xmlFile = new InputSource( bufferedReader);
 
			parser.parse(xmlFile);
        	
	        Document document = parser.getDocument();
	        Element docElement = document.getDocumentElement();

	        // backup module
	        Node backupNode = getElementByTagName(docElement, BACKUP_TAG);		
			// backupEnabled turns on as soon as the element exists, even with no recognized child.
			// Each child sets its present and valid flags before its handler runs; a handler that
			// fails clears its valid flag and throws, which ends the whole load through the outer
			// catch.
			if (backupNode != null) {
				setBackupEnabled(true);

                Node arcNode = getElementByTagName((Element)backupNode, ARCSERVE_TAG);
                if (arcNode != null) {
                    arcServe = true;
                    validArcServeTag = true;
                    handleArcServeElement(arcNode);
               }
                Node nbuNode =  getElementByTagName((Element)backupNode, NETBACKUP_TAG);
                if (nbuNode != null) {
                    netBackup = true;
                    validNetBackupTag = true;
                    handleNetbackupElement(nbuNode);
                }
                // This child is located with XMLUtil.getFirstElement and cast to Element for
                // handleLegatoElement, while the other backup children use getElementByTagName.
                Node tmpNode = XMLUtil.getFirstElement((Element)backupNode, _TAG_LEGATO_);
                if (tmpNode != null) {
                    legato = true;
                    validLegatoTag = true;
                    handleLegatoElement((Element)tmpNode);
                }
                Node bexNode =  getElementByTagName((Element)backupNode, BACKUPEXP_TAG);
                if (bexNode != null) {
                    backupExp = true;
                    validBackupExpTag = true;
                    handleBackupExpElement(bexNode);
                }
                
                Node bexecNode =  getElementByTagName((Element)backupNode, BACKUPEXEC_TAG);
                if (bexecNode != null) {
                    backupExec = true;
                    validBackupExecTag = true;
                    handleBackupExecElement(bexecNode);
                }
					
				Node tsmNode =  getElementByTagName((Element)backupNode, TSM_TAG);
				if (tsmNode != null) { 
					hasTSMTag = true;
			
		            // The tsm element only switches this path on. The entries handed to
		            // parseTSMNode are every TSM_QUERY_EXE_PATH element in the whole document,
		            // found with document.getElementsByTagName, not only those nested under it.
		            NodeList tsmNodes = document.getElementsByTagName(TSM_QUERY_EXE_PATH);	
		               if (tsmNodes != null) {  
		            	   hasTSMTag = true;
	            		   parseTSMNode(tsmNodes, osName); 
	            	   }
				}
				Node acslsNode = getElementByTagName((Element)backupNode, ACSLS_TAG);	
				if (acslsNode != null) { 
					hasAcslsTag = true;
					Node node= getElementByTagName(acslsNode, ACSSS_STATS_LOG_FILE_PATH);
					if (node != null) {
						// The file attribute may be absent, leaving acsssStatsPath null. The
						// format and current-time values are trimmed and taken as given, while
						// hoursToGoBack must parse as an int after trimming, so " 48 " gives 48.
						acsssStatsPath = getAttributeValue(node, ACSLS_FILE);
						String valueGot = getAttributeValue(node, ACSSS_STATS_DATE_TIME_FORMAT) ;
						if (valueGot != null) {
							acsssStatsDateTimeFormat = valueGot.trim();
						}
						valueGot = getAttributeValue(node, ACSSS_STATS_HOURS_TO_GO_BACK) ;
						if (valueGot != null) {
							acsssStatsHoursToGoBack = Integer.parseInt(valueGot.trim());
						}
						valueGot = getAttributeValue(node, ACSSS_STATS_CURRENT_TIME) ;
						if (valueGot != null) {
							acsssStatsCurrentTime = valueGot.trim();
						}
					}
				}
			}

			// Port
    		Node tmpNode = getElementByTagName(docElement, PORT[0]);
    		String s = getAttributeValue(tmpNode, PORT[1]);                        
	        try {
	        	// new Integer throws NumberFormatException for a null string as it does for bad
	        	// text, so a Port element without number gets the not-a-number message. 70000
	        	// parses and is then rejected by the range check. Both ConfigExceptions pass
	        	// through the outer catch and come out wrapped in another ConfigException.
	        	port = (new Integer(s)).intValue();
	        	if (port < 1 || port > 65535) {
	            	throw new ConfigException("Port is out of range (1-65535).  Value is " + port);
	        	}
	        } catch (NumberFormatException e) {
            	throw new ConfigException("Port value not a number. Value is" + s);
	        }

	       // Server IPs
	        tmpNode = getElementByTagName(docElement, SERVER_IP[0]);
	        if (tmpNode != null) {
		        s = getAttributeValue(tmpNode, SERVER_IP[1]);
		        serverIPs = new ArrayList();
		        // StringTokenizer drops empty tokens, so "hostA,,hostB" yields two names.
		        // getByName returns a literal address without a lookup and may query the name
		        // service for a host name; the first name it cannot resolve aborts the load, with
		        // the whole attribute in the message.
		        StringTokenizer st = new StringTokenizer(s, ",");
		        while (st.hasMoreTokens()) {
		          try {
		          	String  ip = st.nextToken().trim();
		            InetAddress serverIP = InetAddress.getByName(ip);
		            serverIPs.add(serverIP);
		          }
		          catch (UnknownHostException uhe)
		          {
		            throw new ConfigException(SERVER_IP[0] + " can not be resolved.  Value is " + s);
		          }
		        }
	        }
	
	        // Other general tags
	        tmpNode = getElementByTagName(docElement, OUTPUT_DIR[0]);
		    if (tmpNode != null) {
		        // dir and filename are trimmed without a null check, so once OutputDir or LogFile
		        // is present its attribute must be too.
		        outputDir = getAttributeValue(tmpNode, OUTPUT_DIR[1]).trim();
		    }
	
		    tmpNode = getElementByTagName(docElement, LOG_FILE[0]);
		    if (tmpNode != null) {
		        logFile = getAttributeValue(tmpNode, LOG_FILE[1]).trim();
		    }
	
		    tmpNode = getElementByTagName(docElement, LOG_INFO[0]);
		    if (tmpNode != null) {
		        s = getAttributeValue(tmpNode, LOG_INFO[1]);
		        // Boolean.valueOf is true only for "true" in any case, so "yes" or a missing
		        // informational attribute turns informational logging off.
		        logInfo = Boolean.valueOf(s).booleanValue();
		    }
			    //delete log file frequency
		    tmpNode = getElementByTagName(docElement, PURGE_LOG_FREQ[0]);
		    if (tmpNode  != null) {
			   	s = getAttributeValue(tmpNode , PURGE_LOG_FREQ[1]);
			   	// Parsed with Integer.parseInt and no local catch: a missing or non-numeric
			   	// olderThan reaches the outer catch and ends the load, while an absent element
			   	// keeps 15 days.
			   	purgeLogFreqDays = Integer.parseInt(s);
		    }
		    
        
		        
	        // Disk usage information
	        tmpNode = getElementByTagName(docElement,  DISK_USAGE_TOD[0]);
	        if (tmpNode != null) {
 	        	s = getAttributeValue(tmpNode , DISK_USAGE_TOD[1]);
    	    	// timeOfDay is split at ':' and only the first two tokens are used: "02:30" gives
    	    	// hour 2 and minute 30, "02:30:15" ignores the seconds, and "0230" has one token,
    	    	// so the second nextToken throws and produces the invalid-value message.
    	    	// Non-numeric tokens throw NumberFormatException to the outer catch instead. Hours
    	    	// and minutes are not range-checked.
    	    	StringTokenizer st = new StringTokenizer(s,":");
        		try
        		{
            		String hourString = st.nextToken();
        	    	String minString = st.nextToken();

            		diskUsageHour = Integer.valueOf(hourString).intValue();
			        diskUsageMinute = Integer.valueOf(minString).intValue();
        		}
        		catch(NoSuchElementException nsee)
        		{
        			throw new ConfigException(DISK_USAGE_TOD[1] + " has invalid value of " + s);
        		}        		
	
				Node childNode;        	
	        	// DUDaily wins when both children exist; with neither, interval and day keep their
	        	// defaults of 1 and Calendar.MONDAY even though the element exists.
	        	if(getElementByTagName(tmpNode , DISK_USAGE_DAILY) != null) {
	        		diskUsageInterval = 1;
	        	} else if((childNode = getElementByTagName(tmpNode, DISK_USAGE_WEEKLY[0])) != null) {
	        		diskUsageInterval = 7;
	            	s = getAttributeValue(childNode, DISK_USAGE_WEEKLY[1]);
	            	diskUsageDayOfWeek = getDayOfWeek(s);
	        	}
	        }

	        // File Age Information
    		Node fileAgeNode = getElementByTagName(docElement,  FILE_ANALYSIS);
	        if (fileAgeNode != null) {
		        fileStats = true;
		        // level decides tlDirAnalysis: "tld" in any case sets it, any other value clears
		        // it, and a missing attribute leaves the static value from an earlier load
		        // untouched.
		        s = getAttributeValue(fileAgeNode,FILE_ANALYSIS_LEVEL);
		        if (s != null) {
			        if(s.equalsIgnoreCase("tld")){
			        	tlDirAnalysis = true;
			        }else
				       tlDirAnalysis = false;
		        }      
	            Node childNode;
		        
		        if(getElementByTagName(fileAgeNode, FILE_ANAL_DAILY) != null) {
		            fileAnalysisInterval = 1;
		        } else if((childNode = getElementByTagName(fileAgeNode, FILE_ANAL_WEEKLY[0])) != null) {
					fileAnalysisInterval = 7;
					// The weekly day is trimmed before getDayOfWeek, so " Friday " maps to
					// Calendar.FRIDAY; an unrecognized name yields Calendar.SUNDAY.
					s = getAttributeValue(childNode, FILE_ANAL_WEEKLY[1]).trim();
					fileAnalysisDayOfWeek = getDayOfWeek(s);
		        }
		        tmpNode = getElementByTagName(fileAgeNode, FILE_ANAL_EXCLUDE[0]);
		        if (tmpNode != null) {
			    	s = getAttributeValue(tmpNode, FILE_ANAL_EXCLUDE[1]).trim();
			    	// A fresh list replaces the default and holds trimmed tokens: "C:, D:" gives
			    	// "C:" and "D:", which isExclude later compares without regard to case.
			    	excludedFS = new ArrayList();
			    	StringTokenizer st = new StringTokenizer(s, ",");
			    	while (st.hasMoreTokens()) {
			    		excludedFS.add(st.nextToken().trim());
			    	}
		        }

        		tmpNode = getElementByTagName(fileAgeNode, FILE_ANAL_REMOTE_INCLUDE[0]);
        		if (tmpNode != null) {
        			s = getAttributeValue(tmpNode, FILE_ANAL_REMOTE_INCLUDE[1]).trim();
        			includedRemoteFS = new ArrayList();
        			StringTokenizer st = new StringTokenizer(s,",");
        			while(st.hasMoreTokens()) {
        				includedRemoteFS.add(st.nextToken().trim());
        			}
        		}

        		// num and minSizeMB are both required once TopFiles exists, because a missing
        		// attribute reaches new Integer or new Long as null and fails like bad text.
        		// Without the element both fields keep the default of 0.
        		tmpNode = getElementByTagName(fileAgeNode, FILE_ANAL_TOPFILES);
        		if (tmpNode != null) {
			    	s = getAttributeValue(tmpNode, FILE_ANAL_TOPFILES_NUM[1]);
			    	try
			    	{
					topFilesNum = (new Integer(s)).intValue();
			    	}
			    	catch (NumberFormatException e)
			    	{
				throw new ConfigException(FILE_ANAL_TOPFILES_NUM[0] + " " + FILE_ANAL_TOPFILES_NUM[1] + "not a number. Value is " + s);
			    	}

			    	s = getAttributeValue(tmpNode, FILE_ANAL_TOPFILES_MINSIZEMB[1]);
			    	try
			    	{
					topFilesMinSizeMB = (new Long(s)).longValue();
			    	}
			    	catch (NumberFormatException e)
			    	{
				throw new ConfigException(FILE_ANAL_TOPFILES_MINSIZEMB[0] + 
							  " " + FILE_ANAL_TOPFILES_MINSIZEMB[1] + "not a number. Value is " + s);
			    	}		
		        }

		        // Same rule as TopFiles: num and daysPrevious must both be integers once the
		        // element exists. daysPrevious is a day count kept as given, with no sign or range
		        // check.
		        tmpNode = getElementByTagName(fileAgeNode, FILE_ANAL_TOPFILESB4DATE);
		        if (tmpNode != null) {
			    	s = getAttributeValue(tmpNode, FILE_ANAL_TOPFILESB4DATE_NUM[1]);
			    	try
			    	{
					topFilesBeforeDateNum = (new Integer(s)).intValue();
			    	}
			    	catch (NumberFormatException e)
			    	{
						throw new ConfigException(FILE_ANAL_TOPFILESB4DATE_NUM[0] + " " + FILE_ANAL_TOPFILESB4DATE_NUM[1] + "not a number. Value is " + s);
			    	}
		
			    	s = getAttributeValue(tmpNode, FILE_ANAL_TOPFILESB4DATE_DAYSPREV[1]);
			    	try
			    	{
					topFilesBeforeDateDaysPrev = (new Integer(s)).intValue();
			    	}
			    	catch (NumberFormatException e)
			    	{
						throw new ConfigException(FILE_ANAL_TOPFILESB4DATE_DAYSPREV[0] + " " + FILE_ANAL_TOPFILESB4DATE_DAYSPREV[1] + "not a number. Value is " + s);
			    	}
		        }
	
		        tmpNode = getElementByTagName(fileAgeNode, FILETYPES_MINSIZEMB[0]);
		        if (tmpNode != null) {
			    	s = getAttributeValue(tmpNode, FILETYPES_MINSIZEMB[1]);
			    	try
			    	{
					fileTypesMinSizeMB = (new Long(s)).longValue();
			    	}
			    	catch (NumberFormatException e)
			    	{
						throw new ConfigException(FILETYPES_MINSIZEMB[0] + " " + FILETYPES_MINSIZEMB[1] + "not a number. Value is " + s);
			    	}
		        }
		
		        // turns on/off the largest files for exchange filestats
		        Node exchNode = getElementByTagName(fileAgeNode, EXCHANGE_FILESTATS);
		        // Only the presence of the child matters; its attributes are not read.
		        if(exchNode!=null) {
		        	exchangeFileStats = true;
		        }
		
				Node ageCatNode = getElementByTagName(fileAgeNode, AGE_CATEGORIES[0]);
				// Passed even when null; handleAgeCatNode does nothing for null, which leaves
				// ageCatsEndDays null.
				handleAgeCatNode(ageCatNode);
				
		        // Searches the whole document rather than fileAgeNode, so a Dir element anywhere
		        // counts, and a Dir without a dir attribute adds null to the list. The list is
		        // rebuilt from scratch here.
		        NodeList dirNodes = document.getElementsByTagName(FILE_ANAL_DIR[0]);
		        dirList = new ArrayList();
		        if(dirNodes != null) {
					for(int i = 0; i < dirNodes.getLength(); i++) {
		    			Node dirNode = dirNodes.item(i);
			    		s = getAttributeValue(dirNode, FILE_ANAL_DIR[1]);
			    		dirList.add(s);
					}
		        }

		        // Fault tolerance
		        Node remoteSharesNode = getElementByTagName(fileAgeNode, REMOTE_SHARES_TAG[0]);
		        // Attributes are read straight from the node map here. depth is parsed and
		        // clipped, so 7 becomes 4, while text such as "deep" is only logged and leaves
		        // m_FaDepth at 0. noOwner turns owner analysis off only for the exact lowercase
		        // text "false".
		        if(remoteSharesNode!=null&&remoteSharesNode.hasAttributes()){
		        	NamedNodeMap nnm = remoteSharesNode.getAttributes();
		        	try{
			        	if(nnm.getNamedItem(REMOTE_SHARES_TAG[1])!=null){
				        	m_FaDepth = new Integer(nnm.getNamedItem(REMOTE_SHARES_TAG[1]).getNodeValue());
				        	// limit to MAX_DEPTH, entered value may be more but we process only MAX_DEPTH
				        	m_FaDepth = Math.min(m_FaDepth, MAX_FA_DEPTH);
				        }
		        	} catch (NumberFormatException e) {
		        		logMessage("In RMAgentProperties constrcutor. NumberFormatException --> Expected integer value for faDepth in RemoteShares tag", "ERROR");
		        	}
		        	if(nnm.getNamedItem(REMOTE_SHARES_TAG[2])!=null&&nnm.getNamedItem(REMOTE_SHARES_TAG[2]).getNodeValue().equals("false")){
		        		m_NoAnalyzeOwner = false;
		        	}
		        }
	        }

	        // Watchdog tags
	        Node watchDogNode = getElementByTagName(docElement, WATCHDOG);
	        if(watchDogNode != null) {
	            // on goes through new Boolean, so anything but "true" in any case leaves watchdog
	            // false, as does a missing attribute. seconds, when present, must be an int and
	            // widens into the long field.
	            s = getAttributeValue(watchDogNode, WATCHDOG_ON[1]);
	            if (s != null) {
	            	watchdog = new Boolean(s).booleanValue();
	            }
	        	
	            s = getAttributeValue(watchDogNode, WATCHDOG_SECONDS[1]);
	            if(s != null) {
	                try {
	                    watchdogInterval = (new Integer(s)).intValue();     
	                } catch (NumberFormatException e) {
	                    throw new ConfigException(WATCHDOG_SECONDS[0] + " " + WATCHDOG_SECONDS[1] + "not a number. Value is " + s);
	                }
	            }
          
	            s = getAttributeValue(watchDogNode, WATCHDOG_PROCESSES[1]);
	            if(s != null) {
	                StringTokenizer strtok = new StringTokenizer(s, ",");
	                while(strtok.hasMoreTokens()) {
	                    watchdogList.add(strtok.nextToken().trim());
	                }
	            }
	        }

    
	        // Performance Stats
	        Node perfStatsNode = getElementByTagName(docElement, PERF_STATS);
	        if (perfStatsNode != null) {
	            // Each measurement has an on flag and a seconds interval that live on the same
	            // child element, looked up twice. An on flag that is not "true" reads as false; a
	            // present element whose seconds attribute is absent or not a whole number ends the
	            // load.
	            tmpNode = getElementByTagName(perfStatsNode, CPU_MEMORY_ON[0]);
	            if (tmpNode != null) {
	               s = getAttributeValue(tmpNode, CPU_MEMORY_ON[1]);
	               cpuMemory = (new Boolean(s)).booleanValue();
	            }

	            tmpNode = getElementByTagName(perfStatsNode, CPU_MEMORY_SECONDS[0]);
	            if (tmpNode != null) {
					s = getAttributeValue(tmpNode, CPU_MEMORY_SECONDS[1]);
					try
                    {
                        cpuMemoryInterval = (new Long(s)).longValue();
                    }
                    catch (NumberFormatException e)
                    {
                        throw new ConfigException(CPU_MEMORY_SECONDS[0] + " " + CPU_MEMORY_SECONDS[1] + "not a number. Value is " + s);
                    }
				 }

	            tmpNode = getElementByTagName(perfStatsNode, MULTIPROC_ON[0]);
	            if (tmpNode != null) {
	                s = getAttributeValue(tmpNode, MULTIPROC_ON[1]);
	                mpstat = (new Boolean(s)).booleanValue();
	            }

	            tmpNode = getElementByTagName(perfStatsNode, MULTIPROC_SECONDS[0]);
	            if (tmpNode != null) {
					s = getAttributeValue(tmpNode, MULTIPROC_SECONDS[1]);
					try
                    {
                        mpPerfStatInterval = (new Long(s)).longValue();
                    }
                    catch (NumberFormatException e)
                    {
                        throw new ConfigException(MULTIPROC_SECONDS[0] + " " + MULTIPROC_SECONDS[1] + "not a number. Value is " + s);
                    }
	            }

	            tmpNode = getElementByTagName(perfStatsNode, IO_ON[0]);
	            if (tmpNode != null) {
	                s = getAttributeValue(tmpNode, IO_ON[1]);
	                diskstat = (new Boolean(s)).booleanValue();
	            }
          
	            tmpNode = getElementByTagName(perfStatsNode, IO_SECONDS[0]);
	            if (tmpNode != null) {
					s = getAttributeValue(tmpNode, IO_SECONDS[1]);
					try
                    {
                        diskPerfInterval = (new Long(s)).longValue();
                    }
                    catch (NumberFormatException e)
                    {
                        throw new ConfigException(IO_SECONDS[0] + " " + IO_SECONDS[1] + "not a number. Value is " + s);
                    }
	            }

	            tmpNode = getElementByTagName(perfStatsNode, PROCESS_ON[0]);
	            if (tmpNode != null) {
	                s = getAttributeValue(tmpNode, PROCESS_ON[1]);
	                processstat = (new Boolean(s)).booleanValue();
	            }

	            tmpNode = getElementByTagName(perfStatsNode, PROCESS_SECONDS[0]);
	            if (tmpNode != null) {
					s = getAttributeValue(tmpNode, PROCESS_SECONDS[1]);
					try
                    {
                        processStatInterval = (new Long(s)).longValue();
                    }
                    catch (NumberFormatException e)
                    {
                        throw new ConfigException(PROCESS_SECONDS[0] + " " + PROCESS_SECONDS[1] + "not a number. Value is " + s);
                    }
	            }

	            // The network flag comes from the host attribute of the Network element, as
	            // NETWORK_HOST names it, not from an on attribute.
	            tmpNode = getElementByTagName(perfStatsNode, NETWORK_HOST[0]);
	            if (tmpNode != null) {
	                s = getAttributeValue(tmpNode, NETWORK_HOST[1]);
	                netstat = (new Boolean(s)).booleanValue();
	            }
          
	            tmpNode = getElementByTagName(perfStatsNode, NETWORK_SECONDS[0]);
	            if (tmpNode != null) {
					s = getAttributeValue(tmpNode, NETWORK_SECONDS[1]);
					try
                    {
                        netStatInterval = (new Long(s)).longValue();
                    }
                    catch (NumberFormatException e)
                    {
                        throw new ConfigException(NETWORK_SECONDS[0] + " " + NETWORK_SECONDS[1] + "not a number. Value is " + s);
                    }
	            }

				// Reused by the four resources in the loop below; each branch overwrites both
				// before parsing them.
				String ciWar ="";
				String ciErr ="";
				// check for license
				tmpNode = getElementByTagName(docElement, ENTERPRISE[0]);
			    // enterpriseLicense becomes true on the element's presence alone. rtMonitor must
			    // be "true" for aggregateData or any real-time input to be read, and this lookup
			    // runs only inside the PerformanceStats branch.
			    if (tmpNode != null) {
			    	enterpriseLicense = true;
					s = getAttributeValue(tmpNode, ENTERPRISE[1]);
					realtimeMonitor = Boolean.valueOf(s).booleanValue();
					if (realtimeMonitor) {
			    		s = getAttributeValue(tmpNode, ENTERPRISE[2]);
			    		aggregateData = Boolean.valueOf(s).booleanValue();
				        // Real Time Analysis Tags
						// If the <rtcpu></rtcpu> lines are present in the INI file it means
					    // we are turning on real time cpu usage analysis and issue
						// warnings/errors
						String[] nodeNames = { REAL_TIME_PARAM_CPU,REAL_TIME_PARAM_DISK, REAL_TIME_PARAM_MEM, REAL_TIME_PARAM_NETWORK};
						// Runs in the fixed order cpu, disk, memory, network. A
						// RealTimeAnalysisInputs is built and stored for each name, so a resource
						// whose element is missing or whose analyze is not "true" still gets an
						// entry on which none of the setters below were called.
						for (int i=0; i < nodeNames.length; i++) {
				        	Node perfNode = getElementByTagName(tmpNode, nodeNames[i]);
							RealTimeAnalysisInputs rtaInputs = new RealTimeAnalysisInputs(nodeNames[i]);
				        	if (perfNode != null) {
				     			s = getAttributeValue(perfNode, "analyze");
				     			boolean doAnalyze = (new Boolean(s)).booleanValue();
				     			rtaInputs.setAnalyze(doAnalyze);
				     			if (doAnalyze) {
									// param starts as an empty four-slot array and is replaced by
									// the matching name table. The four if blocks are independent,
									// and exactly one matches because nodeNames holds each name
									// once.
									String[] param = new String[4];
									if (nodeNames[i].equals(REAL_TIME_PARAM_CPU)) {
										param = REAL_TIME_CPU_PARAM;
										boolean cpuWar = new Boolean((getAttributeValue(perfNode, REAL_TIME_CPU_NOTIFY[0]))).booleanValue();
										boolean cpuError = new Boolean((getAttributeValue(perfNode, REAL_TIME_CPU_NOTIFY[1]))).booleanValue();
										rtaInputs.setWarningNotify(cpuWar);
										rtaInputs.setErrorNotify(cpuError);
										ciWar = getAttributeValue(perfNode, REAL_TIME_CPU_CI[0]);
										ciErr = getAttributeValue(perfNode, REAL_TIME_CPU_CI[1]);
										rtaInputs.setWarning(Integer.parseInt(ciWar));
										rtaInputs.setError(Integer.parseInt(ciErr));										
									}
									if (nodeNames[i].equals(REAL_TIME_PARAM_DISK)) {
										param = REAL_TIME_DISK_PARAM;
										boolean diskWar = new Boolean((getAttributeValue(perfNode, REAL_TIME_DISK_NOTIFY[0]))).booleanValue();
										boolean diskError = new Boolean((getAttributeValue(perfNode, REAL_TIME_DISK_NOTIFY[1]))).booleanValue();
										rtaInputs.setWarningNotify(diskWar);
										rtaInputs.setErrorNotify(diskError);
										ciWar = getAttributeValue(perfNode, REAL_TIME_DISK_CI[0]);
										ciErr = getAttributeValue(perfNode, REAL_TIME_DISK_CI[1]);
										rtaInputs.setWarning(Integer.parseInt(ciWar));
										rtaInputs.setError(Integer.parseInt(ciErr));										
									}
									if (nodeNames[i].equals(REAL_TIME_PARAM_NETWORK)) {
										param = REAL_TIME_NETWORK_PARAM;
										boolean networkWar = new Boolean((getAttributeValue(perfNode, REAL_TIME_NETWORK_NOTIFY[0]))).booleanValue();
										boolean networkError = new Boolean((getAttributeValue(perfNode, REAL_TIME_NETWORK_NOTIFY[1]))).booleanValue();
										rtaInputs.setWarningNotify(networkWar);
										rtaInputs.setErrorNotify(networkError);
										ciWar = getAttributeValue(perfNode, REAL_TIME_NETWORK_CI[0]);
										ciErr = getAttributeValue(perfNode, REAL_TIME_NETWORK_CI[1]);
										rtaInputs.setWarning(Integer.parseInt(ciWar));
										rtaInputs.setError(Integer.parseInt(ciErr));										
									}
									if (nodeNames[i].equals(REAL_TIME_PARAM_MEM)) {
										param = REAL_TIME_MEMORY_PARAM;
										boolean memoryWar = new Boolean((getAttributeValue(perfNode, REAL_TIME_MEMORY_NOTIFY[0]))).booleanValue();
										boolean memoryError = new Boolean((getAttributeValue(perfNode, REAL_TIME_MEMORY_NOTIFY[1]))).booleanValue();
										rtaInputs.setWarningNotify(memoryWar);
										rtaInputs.setErrorNotify(memoryError);
										ciWar = getAttributeValue(perfNode, REAL_TIME_MEMORY_CI[0]);
										ciErr = getAttributeValue(perfNode, REAL_TIME_MEMORY_CI[1]);
										rtaInputs.setWarning(Integer.parseInt(ciWar));
										rtaInputs.setError(Integer.parseInt(ciErr));										
									}
									
									
				     			// retrieve threshold params
									for (int k=0; k < param.length; k++) {
						  				// Each of the four threshold elements named in param must
						  				// exist under the resource element and carry cat, subcat,
						  				// value and iter. getElementByTagName returns only the
						  				// first match, so a repeated name is read once.
						  				Node paramNode = getElementByTagName(perfNode, param[k]);
							  			if (paramNode.hasAttributes()) {
							     			NamedNodeMap nnm = paramNode.getAttributes();
										String category = nnm.getNamedItem("cat").getNodeValue();
										String subcat = nnm.getNamedItem("subcat").getNodeValue();
										String fvalue = nnm.getNamedItem("value").getNodeValue();
										fvalue = fvalue.trim();
										// Values in scientific notation are clamped before
										// parsing: "5.0E40" becomes "5.0E36", "2.5E-30" becomes
										// "2.5E-21", and "1.0E10" stays as it is. Only an
										// upper-case E is detected, so "5.0e40" reaches new Float
										// unchanged.
										int eLoc = fvalue.indexOf("E");
										if(eLoc != -1) {
											// These two literals are the strings Java prints for
											// Float.MAX_VALUE and Float.MIN_VALUE. They map to the
											// same results the general exponent rule below would
											// give them.
											if(fvalue.equals("3.4028235E38")) {
												fvalue = "3.4028235E36";
											} else if(fvalue.equals("1.4E-45")) {
												fvalue = "1.4E-21";
											} else {
												String numString = fvalue.substring(0, eLoc);
												// A '-' after the 'E' selects the negative branch,
												// which reads the exponent digits starting two
												// characters after the 'E', skipping its sign.
												if(fvalue.indexOf("-", eLoc) == -1) {
													String tempString = fvalue.substring(eLoc + 1);
													int expValue = Integer.parseInt(tempString);
													if(expValue > 36) {
														// A negative mantissa takes this branch too, since
														// the search for '-' starts at the E:
														// "-3.4028235E38" becomes "-3.4028235E36".
														fvalue = numString + "E36";
													}
												} else {
													String tempString = fvalue.substring(eLoc + 2);
													int expValue = Integer.parseInt(tempString);
													if(expValue > 21) {
														fvalue = numString + "E-21";
													}
												}
											}
										}
										// new Float accepts any text Float.parseFloat accepts,
										// such as "80" or "80.5". iter is required, and a value
										// above 20 is cut to 20 on the next line, so 50 gives 20
										// while 0 or a negative count passes through.
										Float threshold = new Float(fvalue);
										// capped at 20 iterations
										int iterations = Math.min(new Integer(nnm.getNamedItem("iter").getNodeValue()).intValue(), 20);
										logMessage(new Date() + " category: " + category + " subcat: " + subcat + " threshold: " + threshold + " iterations: " + iterations, "INFO"); 
										// cat and subcat compare case-sensitively. A pair other
										// than error or warning with high or low is logged above
										// but stored nowhere, so that limit keeps whatever
										// RealTimeAnalysisInputs starts with.
										if (category.equals("error")) {
											if (subcat.equals("high")) {
												rtaInputs.setHighErrorLimit(threshold);
												rtaInputs.setHighErrorIter(iterations);
											}
											else if (subcat.equals("low")) {
												rtaInputs.setLowErrorLimit(threshold);
												rtaInputs.setLowErrorIter(iterations);
											}
										}
										else if (category.equals("warning")) {
											if (subcat.equals("high")) {
												rtaInputs.setHighWarningLimit(threshold);
												rtaInputs.setHighWarningIter(iterations);
											}
											else if (subcat.equals("low")) {
												rtaInputs.setLowWarningLimit(threshold);
												rtaInputs.setLowWarningIter(iterations);
											}
										}
							     			}
							  		}
				     			}
				        	}
					    	// This put is what lets getRealTimeAnalysisInputs find the resource;
					    	// without real-time monitoring the map stays empty and that getter
					    	// returns null for every key.
					    	rtAnalysisInputsMap.put(nodeNames[i], rtaInputs);
						}
					}
			    }	                
	            // VMStat reads on and seconds from one element; once the element exists, seconds
	            // must be a whole number or the load ends.
	            Node vmStatsNode = getElementByTagName(perfStatsNode, VMSTATS);
	            if (vmStatsNode != null) {
		            s = getAttributeValue(vmStatsNode, VMSTAT_ON[1]);
		            vmstat = (new Boolean(s)).booleanValue();
		            s = getAttributeValue(vmStatsNode, VMSTAT_SECONDS[1]);
					try
                    {
                        vmStatInterval = (new Long(s)).longValue();
                    }
                    catch (NumberFormatException e)
                    {
                        throw new ConfigException(VMSTAT_SECONDS[0] + " " + VMSTAT_SECONDS[1] + "not a number. Value is " + s);
                    }
	            }	                
          	}

	        tmpNode = getElementByTagName(docElement, NOTIFICATIONS);
	        if(tmpNode != null) {
	            // The three strings are kept raw for their getters and also split by
	            // setSnmpManagers into per-destination entries.
	            notificationDestinationIps = getAttributeValue(tmpNode, NOTIF_DEST_IP[1]);
	            notificationDestinationPorts = getAttributeValue(tmpNode, NOTIF_DEST_PORT[1]);
	            notificationCommunityString = getAttributeValue(tmpNode, NOTIF_COMM_STR[1]);
	            setSnmpManagers(notificationDestinationIps, notificationDestinationPorts);
	            Node diskUtilNode = getElementByTagName(tmpNode, DISK_UTILIZATION);
	            if(diskUtilNode != null) {
		            // defaultPercentage is read as a whole number only: "85" gives 0.85, while
		            // "85.5" throws NumberFormatException and ends the load.
		            s = getAttributeValue(diskUtilNode, DISK_UTIL_DEF_PERCENT[1]);
			    	try
			    	{
					diskUtilDefaultPercentage = (float)((new Integer(s)).intValue() / 100.0);
			    	}
			    	catch (NumberFormatException e)
			    	{
				throw new ConfigException(DISK_UTIL_DEF_PERCENT[0] + " " + DISK_UTIL_DEF_PERCENT[1] + "not a number. Value is " + s);
			    	}
	
		            s = getAttributeValue(diskUtilNode, DISK_UTIL_NOTIF_INTERVAL[1]);
			    	try
			    	{
					// Kept in seconds; getDiskUtilNotificationInterval multiplies by 1000 when
					// read.
					diskUtilNotificationInterval = (new Integer(s)).intValue();
			    	}
			    	catch (NumberFormatException e)
			    	{
						throw new ConfigException(DISK_UTIL_NOTIF_INTERVAL[0] + " " + DISK_UTIL_NOTIF_INTERVAL[1] + "not a number. Value is " + s);
			    	}
	        
		            Node fileUtilNode = getElementByTagName(diskUtilNode, FS_UTILIZATION);
		            if(fileUtilNode != null) {
		                fsUtilizationName = getAttributeValue(fileUtilNode, FSUTIL_NAME[1]);
		                
		                s = getAttributeValue(fileUtilNode, FSUTIL_PERCENT[1]);
				    	try
				    	{
						// This percentage may have a fraction: "92.5" becomes 0.925. A missing
						// percentage attribute makes new Float throw as well, and the outer catch
						// still ends the load.
						fsUtilizationPercentage = (float)((new Float(s)).floatValue() / 100.0);
				    	}
				    	catch (NumberFormatException e)
				    	{
							throw new ConfigException(FSUTIL_PERCENT[0] + " " + FSUTIL_PERCENT[1] + "not a number. Value is " + s);
				    	}
		            }
	            }
	        }
	       
	        // EMC Inventory
	        NodeList emcNodes = document.getElementsByTagName("EMC");	
            // EMC elements are gathered from the whole document at any depth. The emc flag is set
            // before parsing, and parseEMCNode skips entries without symid, so the flag can be
            // true while emcSymList is empty.
            if (emcNodes.getLength() > 0) {  
            	emc = true;
        		parseEMCNode(emcNodes, osName); 
            }
            
	        // Volume Manager
    		Node vmNode = getElementByTagName(docElement,  VOLUME_MANAGER[0]);
	        if (vmNode != null) {
	            m_VolumeManagerDir = getAttributeValue(vmNode, VOLUME_MANAGER[1]);
	            try
                {
                    // parseInt throws NumberFormatException for a missing attribute too, so an
                    // absent or bad refreshFreqInSecs keeps 86400 seconds, one day.
                    int freq = Integer.parseInt(getAttributeValue(vmNode,
                            VOLUME_MANAGER[2]));
                    m_VolumeManagerRefreshFreq = freq;
                }
                catch (NumberFormatException nfe)
                {
                    // default already set
                }
	        } 

	        // Veritas Volume Manager
    		Node vxvmNode = getElementByTagName(docElement,  VXVM);
	        if (vxvmNode != null) {
		        // Only the presence of the element is recorded; its content is not read.
		        vxvm = true;
	        }

       		// HBA monitoring & performance
       		Node hbaNode = getElementByTagName(docElement, "HBA");
       		// Without an HBA element the defaults hold, including hba true.
       		if(hbaNode != null) {
       			handleHBANode(hbaNode);
       		}
	        
	        // Event Logs monitoring
       		// initialize if not already done
		    if (m_EventLogSourceNameList == null) {
				m_EventLogSourceNameList = new ArrayList();
       		}
		    if (m_EventLogRuleEngineMap == null) {
		 		m_EventLogRuleEngineMap = new HashMap();
		        m_ExchangeRuleEngineMap = new HashMap();
		    	
		    	m_ExchangeWhiteSpaceRuleEngineMap = new HashMap();
		    }
		        
		    Node eventLogNodes = getElementByTagName(docElement, EVENTLOGS_TAG);
		    // welRuleEnable goes through new Boolean, so only "true" in any case enables the
		    // rules. The whitespace entry is added before the eventlog children are parsed, and
		    // only when the eventlogs element exists.
		    if(eventLogNodes != null) {
		    	// handling Exchange white-space event id 1221 in a special way
        		eventLogRulesEnabled = new Boolean(getAttributeValue(eventLogNodes, EVENTLOGS_ENABLED)).booleanValue();
        		// add Exchange whitespace hard coded rule
        		addExchangeWhiteSpaceRules();
        		ParseEventLogNodes(eventLogNodes);
		    }	else {
		    	eventLogRulesEnabled = false;
		    }

            // get scheduling time if tag is present
            Node exchangeStorageNodes = getElementByTagName(docElement, EXCHANGE_STORAGE_MONITORING_TOD[0]);
		    if(exchangeStorageNodes != null) {
		        Node childNode = null;
		        
		        // enabled reads as false unless it is "true"; the remaining attributes decide the
		        // schedule.
		        m_ExchangeStorageEnabled = new Boolean(getAttributeValue(exchangeStorageNodes, EXCHANGE_STORAGE_MONITORING_TOD[1])).booleanValue();
		        // Any attribute count other than three, fewer or more, takes the default branch,
		        // even when timeOfDay itself is present. The time then becomes midnight, hour 0,
		        // minute 1, and public folders stay off.
		        if (exchangeStorageNodes.getAttributes().getLength() != 3) {
					// we need to set a default of midnight
	                logMessage("*** Exchange Storage Monitoring scheduling attribute 'timeOfDay' or 'publicFoldersEnabled' is not present.***", "ERROR");
	                logMessage("*** So scheduling it for midnight.***", "ERROR");
	                logMessage("*** To change the scheduling time, please access the agent configuration on Server GUI through the monkey wrench.***", "ERROR");
	                m_ESMonitoringHour = 0;
	                m_ESMonitoringMinute = 1;
					// public folders are not processed by default
	                m_ExchangePublicFoldersEnabled = false;
				} else {
		        	// Same hours:minutes rule as the disk usage timeOfDay: "23:45" gives 23 and
		        	// 45, and a value without ':' produces the invalid-value message.
		        	s = getAttributeValue(exchangeStorageNodes, EXCHANGE_STORAGE_MONITORING_TOD[2]);
		            StringTokenizer st = new StringTokenizer(s,":");
		
		            try {
		                String hourString = st.nextToken();
		                String minString = st.nextToken();
		
		                m_ESMonitoringHour = Integer.valueOf(hourString).intValue();
		                m_ESMonitoringMinute = Integer.valueOf(minString).intValue();
		            } catch (NoSuchElementException nsee) {
		                throw new ConfigException(EXCHANGE_STORAGE_MONITORING_TOD[2] + " has invalid value of " + s);
		            }
		            // The count decides, not the names: with three attributes where
		            // publicFoldersEnabled is replaced by another name, the folders flag reads
		            // false through new Boolean(null).
		            if (exchangeStorageNodes.getAttributes().getLength() == 3) {
		            	m_ExchangePublicFoldersEnabled = new Boolean(getAttributeValue(exchangeStorageNodes, EXCHANGE_STORAGE_MONITORING_TOD[3])).booleanValue();
		            }
				}
		        // ESDaily beats ESWeekly. With neither child the interval is set to daily and
		        // three error lines are logged, whereas the disk usage and domain group sections
		        // fall back without logging.
		        if(getElementByTagName(exchangeStorageNodes, EXCHANGE_STORAGE_MONITORING_DAILY) != null) {
		            m_ESMonitoringInterval = 1;
		        } else if((childNode = getElementByTagName(exchangeStorageNodes, EXCHANGE_STORAGE_MONITORING_WEEKLY[0])) != null) {
		            m_ESMonitoringInterval = 7;
		            s = getAttributeValue(childNode, EXCHANGE_STORAGE_MONITORING_WEEKLY[1]);
		            m_ESMonitoringDayOfWeek = getDayOfWeek(s);
		        } else {
			    	// default to daily
			        logMessage("*** Exchange Storage Monitoring Interval tag 'ESDaily' or 'ESWeekly' are not present.***", "ERROR");
			        logMessage("*** So monitoring interval is set to daily.***", "ERROR");
			        logMessage("*** To change the monitoring interval, please access the agent configuration on Server GUI through the monkey wrench.***", "ERROR");
			        m_ESMonitoringInterval = 1;         
		        }
		    }
	        
			// ExchangeStats is looked up at the document root, not under PerformanceStats, and its
			// on and seconds attributes come from one element found twice.
			Node exchangeNode = getElementByTagName(docElement, EXCHANGE_ON[0]);
		    if (exchangeNode != null) {
			   	s = getAttributeValue(exchangeNode, EXCHANGE_ON[1]);
			    m_ExchangeStat = (new Boolean(s)).booleanValue();
		    }

		    exchangeNode = getElementByTagName(docElement, EXCHANGE_SECONDS[0]);
		    if (exchangeNode != null) {
				s = getAttributeValue(exchangeNode, EXCHANGE_SECONDS[1]);
				try
                {
                    m_ExchangePerfStatInterval = (new Long(s)).longValue();
                }
                catch (NumberFormatException e)
                {
                    throw new ConfigException(EXCHANGE_SECONDS[0] + " " + EXCHANGE_SECONDS[1] + "not a number. Value is " + s);
                }
		    }
		   
	        // domain groups scheduling
			Node domainGroupNodes = getElementByTagName(docElement, DOMAIN_GROUPS_MONITORING_TOD[0]);
		    if (domainGroupNodes != null) {
		        Node childNode = null;
		        
		        // When the domainGroups element exists, timeOfDay is required: it is split at ':'
		        // like the other schedules, "03:15" giving hour 3 and minute 15.
		        m_DomainGroupsEnabled = new Boolean(getAttributeValue(domainGroupNodes, DOMAIN_GROUPS_MONITORING_TOD[1])).booleanValue();
		        s = getAttributeValue(domainGroupNodes, DOMAIN_GROUPS_MONITORING_TOD[2]);
		        StringTokenizer st = new StringTokenizer(s,":");

		        try {
		            String hourString = st.nextToken();
		            String minString = st.nextToken();

		            m_DGMonitoringHour = Integer.valueOf(hourString).intValue();
		            m_DGMonitoringMinute = Integer.valueOf(minString).intValue();
		        } catch (NoSuchElementException nsee) {
		            throw new ConfigException(DOMAIN_GROUPS_MONITORING_TOD[2] + " has invalid value of " + s);
		        }
		        // With neither DGDaily nor DGWeekly the interval keeps its default of daily and
		        // nothing is logged.
		        if(getElementByTagName(domainGroupNodes, DOMAIN_GROUPS_MONITORING_DAILY) != null) {
		            m_DGMonitoringInterval = 1;
		        } else if((childNode = getElementByTagName(domainGroupNodes, DOMAIN_GROUPS_MONITORING_WEEKLY[0])) != null) {
		            m_DGMonitoringInterval = 7;
		            s = getAttributeValue(childNode, DOMAIN_GROUPS_MONITORING_WEEKLY[1]);
		            m_DGMonitoringDayOfWeek = getDayOfWeek(s);
		        }
		    } else {
		    	// domain groups processing is disabled
		    	m_DomainGroupsEnabled = false;
		    }
        } catch(SAXException se) {
            // Both handlers log at info level through m_Logger, which getInstance and refresh
            // assign before building, and then wrap the cause. ConfigExceptions thrown by the
            // section code above are caught here as well and wrapped again.
            m_Logger.info("SAXEXCEPTION: " + se);
          	throw new ConfigException(se);
        }
        catch(Exception e) {
            m_Logger.info("CONFIGEXCEPTION: " + e);
          	e.printStackTrace();
          	throw new ConfigException(e);
        }
        finally {
        	// close opened stream here, whatever ended the parse
        	if (bufferedReader != null) {
        		// close can throw IOException from here, outside the try, which is why the
        		// constructor declares IOException besides ConfigException.
        		bufferedReader.close();
        	}
        }
    }



	/**
	 * Matches full English day names ignoring case and returns the Calendar constant, so "friday"
	 * gives Calendar.FRIDAY, which is 6. Any other text, including abbreviations such as "Fri" as
	 * well as "Sunday" itself, falls to the last branch and gives Calendar.SUNDAY. A null argument
	 * throws NullPointerException.
	 */
	public int getDayOfWeek(String s)
    {
        if(s.equalsIgnoreCase("Monday"))
        {
            return Calendar.MONDAY;
        }
        if(s.equalsIgnoreCase("Tuesday"))
        {
            return Calendar.TUESDAY;
        }
        if(s.equalsIgnoreCase("Wednesday"))
        {
            return Calendar.WEDNESDAY;
        }
        if(s.equalsIgnoreCase("Thursday"))
        {
            return Calendar.THURSDAY;
        }
        if(s.equalsIgnoreCase("Friday"))
        {
            return Calendar.FRIDAY;
        }
        if(s.equalsIgnoreCase("Saturday"))
        {
            return Calendar.SATURDAY;
        }
        else
        {
            return Calendar.SUNDAY;
        }
    }

	/**
	 * Returns the first direct child whose node name equals nodeName exactly, or null.
	 * Grandchildren are not searched, and text or comment children never match because DOM names
	 * them with a leading '#'. This keeps each lookup inside one section: the DUDaily test only
	 * sees children of DiskUsage. currentNode must not be null.
	 */
	private Node getElementByTagName(Node currentNode, String nodeName)
	{
		NodeList nodeList = currentNode.getChildNodes();
		
		Node matchingNode = null;
		
		for(int j = 0; j < nodeList.getLength(); j++)
		{
			Node tempNode = nodeList.item(j);
			if(tempNode.getNodeName().equals(nodeName))
			{
				matchingNode = tempNode;
				break;
			}
		}
		
		return matchingNode;
	}
	
	/**
	 * Returns null when the node has no attributes or lacks this one; an attribute present with an
	 * empty value returns the empty string. currentNode must not be null, and callers that chain
	 * trim or a parse onto the result need the attribute to be present.
	 */
	private String getAttributeValue(Node currentNode, String attributeName) {
	    String attValue = null;
		if (currentNode.hasAttributes()) {
		        NamedNodeMap nnm = currentNode.getAttributes();
				Node attNode = nnm.getNamedItem(attributeName);
      			if (attNode != null) {
      				attValue = attNode.getNodeValue();
      			}
		}
		return attValue;
	}
	
	public int getPort()
    {
        return port;
    }

    public List getServerIPs() 
    {
      return serverIPs;
    }

    public String getOutputDir() 
    {
       return outputDir;
    }

    public String getLogFile() 
    {
      return logFile;
    }

    public boolean getLogInfo() 
    {
      return logInfo;
    }

    public int getDiskUsageHour() 
    {
      return diskUsageHour;
    }
   
    public int getDiskUsageMinute() 
    {
      return diskUsageMinute;
    }
    
    public boolean getEMC() 
    {
      return emc;
    }

    public List getEmcSymList() 
    {
      return emcSymList;
    }
    public boolean getClariion() {
    	return clariion;
    }
    public List getClariionArrayList() {
        return clariionArrayList;
    }
    
	/**
	 * Inventory scheduling reuses the DiskUsage settings: getInventoryHour, getInventoryMinute,
	 * getDiskInventoryDayOfWeek and getDiskInventoryInterval return the same fields as their disk
	 * usage counterparts.
	 */
	public int getInventoryHour() 
	{
		return diskUsageHour;
	}
  
	public int getInventoryMinute() 
	{
	    return diskUsageMinute;
	}

	/**
	 * outputFileBackupInterval is not read from the configuration file, so this returns its
	 * declared 60; performanceOutputFrequency and maxOutputDirSizeMB are likewise fixed at their
	 * declared values.
	 */
	public long getOutputFileBackupInterval()
	{
		return outputFileBackupInterval;
	}

	public int getDiskUsageDayOfWeek()
    {
        return diskUsageDayOfWeek;
    }

   public int getDiskInventoryDayOfWeek()
	{
	   return diskUsageDayOfWeek;
	}

   public int getDiskUsageStatInterval()
    {
        return diskUsageInterval;
    }

  public int getDiskInventoryInterval()
	{
	    return diskUsageInterval;
	}

    public boolean getFileStats()
    {
        return fileStats;
    }

    public int getFileAnalysisDayOfWeek()
    {
        return fileAnalysisDayOfWeek;
    }

    public int getFileAnalysisInterval()
    {
        return fileAnalysisInterval;
    }

    public List getExcludedFS()
    {
        return excludedFS;
    }

    public List getIncludedRemoteFS()
    {
        return includedRemoteFS; 
    }

    public int getTopFilesNum()
    {
        return topFilesNum;
    }

    public long getTopFilesMinSizeMB()
    {
        return topFilesMinSizeMB;
    }

    public int getTopFilesBeforeDateNum()
    {
        return topFilesBeforeDateNum;
    }

    public int getTopFilesBeforeDateDaysPrev()
    {
        return topFilesBeforeDateDaysPrev;
    }

    public long getFileTypesMinSizeMB()
    {
        return fileTypesMinSizeMB;
    }

    public List getDirList()
    {
        return dirList;
    }

    public List getFileAnalysisRulesEngines() {
		return m_FileAnalysisRulesEngines;
    }

	public List getExchangeFARulesEngines() {
		return m_ExchangeFARulesEngines;
    }

    public boolean getWatchdog()
    {
        return watchdog;
    }

    public long getWatchdogInterval()
    {
        return watchdogInterval;
    }

    public List getWatchdogList()
    {
        return watchdogList;
    }

    public boolean getCPUSTAT() {
        return cpuMemory;
    }

    public String getVolumeManagerDir() {
		return m_VolumeManagerDir;
	}
    
	public int getVolumeManagerRefreshFreq() {
		return m_VolumeManagerRefreshFreq;
	}
	
	public boolean getVXVM() {
		return vxvm;
	}

	public List getEventLogSourceNameList() {
		return m_EventLogSourceNameList;
	}

	public Map getEventLogRuleEngineMap() {
		return m_EventLogRuleEngineMap;
	}

	public Map getExchangeRuleEngineMap() {
		return m_ExchangeRuleEngineMap;
	}

    public Map getExchangeWhiteSpaceRuleEngineMap() {
		return m_ExchangeWhiteSpaceRuleEngineMap;
    }

    public long getCPUPerfStatInterval()
    {
        return cpuMemoryInterval;
    }

    public boolean getMPSTAT() {
    	return mpstat;

    }


    public long getMPPerfStatInterval()
    {
        return mpPerfStatInterval;
    }

    /**
     * Checks the platform on every call rather than at load: when os.name or
     * UpgradeManager.OS_STRING contains the marker the constructor tests for its sys:/rmagent.log
     * default, disk statistics are reported as on regardless of the IO element.
     */
    public boolean getDISKSTAT() {
		String osName = System.getProperty("os.name"); 

		// always on for NetWare
		if (osName.indexOf("NetWare") != -1) {
			return true;
		}
		if ((UpgradeManager.OS_STRING != null) && (UpgradeManager.OS_STRING.indexOf("NetWare") != -1)) {
			return true;
		}
		return diskstat;
	}

	
	public long getDiskPerfStatInterval()
    {
        return diskPerfInterval;
    }

	public boolean getNETSTAT() {
	    return netstat;
	}

    public long getNetStatInterval()
    {
        return netStatInterval;
    }


    public int[] getFileAgeCategories()
    {
        return ageCatsEndDays;
    }


    public boolean getVMSTAT()
    {
        return vmstat;
    }


    public long getVMPerfStatInterval()
    {
        return vmStatInterval;
    }
    

    public boolean getProcessStat() {
		return processstat;
    }

    public long getProcessStatInterval()
    {
		return processStatInterval;
    }

    public boolean getExchangeStat() {
		return m_ExchangeStat;
    }

    public long getExchangePerfStatInterval() { 
		return m_ExchangePerfStatInterval;
    }


 
	public String getNotificationDestinationIpsString() {
		return notificationDestinationIps;
	}
    

	public String getNotificationDestinationPortsString() {
		return notificationDestinationPorts;
	}
    

	public String getNotificationCommunityString() {
		return notificationCommunityString;
	}
    

	public float getDiskUtilNotificationPercentage() {
		return diskUtilDefaultPercentage;
	}
    

	public String getFsUtilizationName() {
		return fsUtilizationName;
	}
    

	public float getFsUtilizationPercentage() {
		return fsUtilizationPercentage;
	}


	public long getPerformanceOutputFrequency() {
		return performanceOutputFrequency;
	}

	public String getHostName() {
		return hostName;
	}
	
    /**
     * @return - log file delete frequency in days
     */
    public int getPurgeLogFreqDays() {
		return purgeLogFreqDays;
	}

    
    /**
	 * @param analysisParameter - String that will be used to get the RealTimeAnalysisInputs object
	 * @return - RealTimeAnalysisInputs object based on the analysisParameter String
	 */
	public RealTimeAnalysisInputs getRealTimeAnalysisInputs(String analysisParameter) {
		// Returns null for any key not among the four REAL_TIME_PARAM_* names, and for those too
		// unless the enterprise element enabled real-time monitoring.
		return (RealTimeAnalysisInputs) rtAnalysisInputsMap.get(analysisParameter);
	}
    
    /**
     * Builds a new instance even when one exists and replaces the shared reference only if
     * construction succeeds; on failure the previous instance stays in place. useLogger is set
     * first, so logMessage calls made during this load already take the chosen route, and the
     * setting stays for later getInstance results.
     */
    public static synchronized RMAgentProperties refresh(boolean useLogger) throws ConfigException, IOException {
    	RMAgentProperties.useLogger = useLogger;
    	m_Logger = Logger.getLogger(RMAgentProperties.class.getName());
  	    singleton = new RMAgentProperties();
    	    
    	    return singleton;
    }
    
  /**
   * Manual check that loads configuration.xml from the working directory and prints selected
   * values. It dereferences the CPU real-time inputs, which exist only when the enterprise element
   * enables real-time monitoring.
   */
  public static void main(String args[]){

	  try {
		  	RMAgentProperties rmaProp = RMAgentProperties.getInstance();
		  	System.out.println(rmaProp.getRemoteSharesFaDepth());
		  	System.out.println(rmaProp.isRemoteSharesNoAnalyzeOwner());
		  	System.out.println(Boolean.valueOf("true"));
		  	//HBA testing
		  	System.out.println("rmaProp.getHba() " +rmaProp.getHba());
		  	System.out.println("rmaProp.getHbaAssetFreqDays() " +rmaProp.getHbaAssetFreqDays());
		  	System.out.println("rmaProp.getHbaMonitorStatusFlag() " +rmaProp.getHbaMonitorStatusFlag());
		  	System.out.println("rmaProp.getHbaPerfFreqSec() " +rmaProp.getHbaPerfFreqSec());
		  	System.out.println("rmaProp.getHbaStatusFreqSec() " +rmaProp.getHbaStatusFreqSec());
		  	
		  	System.out.println(rmaProp.getArcServe());
		  	System.out.println(rmaProp.getArcServeLogDir());
		  	List emcList = rmaProp.getEmcSymList();
		  	Iterator it = emcList.iterator();
		  	while(it.hasNext()) {
		  		System.out.println(it.next().toString());
		  	}
		  	
		  	System.out.println(rmaProp.getCPUPerfStatInterval());
		  	System.out.println(rmaProp.getFsUtilizationName());
		  	
		    List ipList= rmaProp.getServerIPs();
		    System.out.println("size = "+ipList.size());
	
		 	ListIterator iter=ipList.listIterator();
		 	while (iter.hasNext()){
		 		 System.out.println("ip" +iter.next());
		    }
		 	boolean cpuStat = rmaProp.getCPUSTAT();
		 	boolean diskStat = rmaProp.getDISKSTAT();
		 	long proFreq = rmaProp.getCPUPerfStatInterval();
		 	System.out.println(cpuStat);
		 	System.out.println(diskStat);
		 	System.out.println(proFreq);
		 	
		 	System.out.println(rmaProp.getLogInfo());
		 	
		 	RealTimeAnalysisInputs rtaInputs = rmaProp.getRealTimeAnalysisInputs(RMAgentProperties.REAL_TIME_PARAM_CPU);
		 	System.out.println("***" + rtaInputs.getAnalyze());
		 	System.out.println("***" + rtaInputs.getHighErrorLimit());
		 	System.out.println("***" + rtaInputs.getHighErrorIter());
		 	System.out.println("***" + rtaInputs.getHighWarningLimit());
		 	System.out.println("***" + rtaInputs.getHighWarningIter());
	  	}
	  	catch (ConfigException e) {
	  		System.out.println(e.getMessage());
	  		e.printStackTrace();
	  	}
	  	catch (IOException e) {
	  		System.out.println(e.getMessage());
	  		e.printStackTrace();
	  	}
  }
  
  	/**
  	 * Method returns value of diskUtilNotificationInterval in msec
  	 * @return int
  	 */
	public int getDiskUtilNotificationInterval() {
		// Converts stored seconds to milliseconds: 300 gives 300000. The product is an int, so
		// stored values above 2147483 seconds wrap around.
		return diskUtilNotificationInterval * 1000;
	}

	public boolean getExchangeFileStats() {
		return exchangeFileStats;
	}
	
	/**
	 * Compares fileStr with each excluded entry after lower-casing both, and only whole-string
	 * equality counts: with "C:" excluded, "c:" matches but "c:\temp" does not. Null input and
	 * non-String list entries never match.
	 */
	public boolean isExclude(String fileStr) {
		if (fileStr == null) {
			return false;
		}
		String low_fileStr = fileStr.toLowerCase();
		Iterator iter = excludedFS.iterator();
		while (iter.hasNext()) {
			Object excludeObj = iter.next();
			if (!(excludeObj instanceof String))
				continue;
			String excludeStr = (String)excludeObj;
			String low_excludeStr = excludeStr.toLowerCase();
			if (low_fileStr.compareTo(low_excludeStr) == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the arcservelogdir child. A non-empty dir must name an existing directory, while an
	 * empty or missing one keeps the default. dateFormat may be absent, empty or the text "null",
	 * but otherwise must be exactly "MM/dd/yy" or "dd/MM/yy" after trimming. Each failure,
	 * including the ConfigExceptions thrown inside, passes through the catch, which logs, clears
	 * validArcServeTag and wraps the cause.
	 */
	protected void handleArcServeElement(Node arcNode) throws ConfigException {
		try {
			Node logDirNode = getElementByTagName(arcNode, ARCSERVE_LOG_DIR_TAG);
			if (logDirNode != null) {
				String logDirPath = getAttributeValue(logDirNode, ARCSERVE_LOG_DIR);
				if (logDirPath != null && !logDirPath.equals("")) {
					File logDir = new File(logDirPath);
					if (logDir == null || !logDir.exists() || !logDir.isDirectory()) {
						validArcServeTag = false;
						throw new ConfigException("BKUP_CONFIG_ERROR : Invalid ArcServe log directory. Value : " + logDirPath);
					}
					arcServeLogDir = logDirPath;
				}
				String dateFormat = getAttributeValue(logDirNode, ARCSERVE_FORMAT);
				if (dateFormat != null && !dateFormat.equalsIgnoreCase("null") && dateFormat.trim().length() > 0) {
					if (!dateFormat.trim().equals("MM/dd/yy") && !dateFormat.trim().equals("dd/MM/yy")) {
						validArcServeTag = false;
						throw new ConfigException("BKUP_CONFIG_ERROR : Date format should be one of either 'MM/dd/yy' or 'dd/MM/yy'. Invalid ArcServe date format. Value : " + dateFormat.trim());
					}
					arcServeDateFormat = dateFormat.trim();
				}
			}
		} catch (Exception e) {
			logMessage("Exception while loading ArcServe configuration information.", "ERROR");
			validArcServeTag = false;
			throw new ConfigException(e);
		}
	}

	/**
	 * installdir is optional but, when non-empty, must be an existing directory. realtime_secs and
	 * nonrealtime_secs are both required: new Integer throws NumberFormatException on a missing
	 * value too, and the message then shows "null". As in the other handlers, the outer catch
	 * logs, clears the valid flag and wraps even its own ConfigExceptions.
	 */
	protected void handleNetbackupElement(Node nbuNode) throws ConfigException {
		try {
			String installDirPath = getAttributeValue(nbuNode, NETBACKUP_INSTALL_DIR);
			if (installDirPath != null && !installDirPath.equals("")) {
				File installDir = new File(installDirPath);
				if (installDir == null || !installDir.exists() || !installDir.isDirectory()) {
					validNetBackupTag = false;
					throw new ConfigException("BKUP_CONFIG_ERROR : Invalid NetBackup install directory. Value : " + installDirPath);
				}
				netBackupInstallDir = installDirPath;
			}
			try {
				netBackupRealtimeInterval = (new Integer(getAttributeValue(nbuNode, NETBACKUP_REALTIME_INTERVAL))).intValue();
			} catch (NumberFormatException e) {
				validNetBackupTag = false;
				throw new ConfigException("BKUP_CONFIG_ERROR : Netbackup realtime interval is not a number. Value : " + getAttributeValue(nbuNode, NETBACKUP_REALTIME_INTERVAL));
			}
			try {
				netBackupNonRealtimeInterval = (new Integer(getAttributeValue(nbuNode, NETBACKUP_NON_REALTIME_INTERVAL))).intValue();
			} catch (NumberFormatException e) {
				validNetBackupTag = false;
				throw new ConfigException("BKUP_CONFIG_ERROR : Netbackup non-realtime interval is not a number. Value : " + getAttributeValue(nbuNode, NETBACKUP_NON_REALTIME_INTERVAL));
			}
		} catch (Exception e) {
			logMessage("Exception while loading Netbackup configuration information.", "ERROR");
			validNetBackupTag = false;
			throw new ConfigException(e);
		}
	}

	/**
	 * Acts only on an element whose tag name is exactly _TAG_LEGATO_ and looks up each setting as
	 * a child with XMLUtil.getFirstElement. Element.getAttribute returns an empty string, not
	 * null, for a missing attribute: an empty directory keeps its default, while an empty number,
	 * such as saveset_interval without seconds, fails Integer.parseInt and aborts. Directory
	 * settings must exist on disk and be directories.
	 */
	protected void handleLegatoElement(Element ele) throws ConfigException {
		if (ele == null) {
			return;
		}
		try {
			if (_TAG_LEGATO_.equals(ele.getTagName())) {
				Element installDirEle = XMLUtil.getFirstElement(ele, _TAG_INSTALL_DIR_);
				if (installDirEle != null) {
					String installDirPath = installDirEle.getAttribute(_TAG_DIR_);
					if (installDirPath != null && !installDirPath.equals("")) {
						File installDir = new File(installDirPath);
						if (installDir == null || !installDir.exists() || !installDir.isDirectory()) {
							validLegatoTag = false;
							throw new ConfigException("BKUP_CONFIG_ERROR : Invalid Legato install directory. Value : " + installDirPath);
						}
						legatoInstallDir_ = installDirPath;
						// The install directory goes both into legatoInstallDir_ and into
						// legatoProperties_, so getNsrDir, getLegatoInstallDir and
						// getLegatoProperty all see it.
						legatoProperties_.put(_TAG_INSTALL_DIR_, installDirPath);
					}
				}

				Element ssInterval = XMLUtil.getFirstElement(ele, _TAG_SAVESET_INTERVAL_);
				if (ssInterval != null) {
					try {
						saveSetInterval_ = Integer.parseInt(ssInterval.getAttribute(_TAG_SECONDS_));
					} catch (NumberFormatException e) {
						validLegatoTag = false;
						throw new ConfigException("BKUP_CONFIG_ERROR : Legato saveset interval is not a number. Value : " + ssInterval.getAttribute(_TAG_SECONDS_));
					}
				}

				Element failureCheckInterval = XMLUtil.getFirstElement(ele, _TAG_FAILURE_CHECK_);
				if (failureCheckInterval != null) {
					try {
						failureCheckInterval_ = Integer.parseInt(failureCheckInterval.getAttribute(_TAG_SECONDS_));
					} catch (NumberFormatException e) {
						validLegatoTag = false;
						throw new ConfigException("BKUP_CONFIG_ERROR : Legato failure check interval is not a number. Value : " + failureCheckInterval.getAttribute(_TAG_SECONDS_));
					}
				}

				Element dbWatcherInterval = XMLUtil.getFirstElement(ele, _TAG_DBWATCHER_INTERVAL_);
				if (dbWatcherInterval != null) {
					try {
						dbWatcherInterval_ = Integer.parseInt(dbWatcherInterval.getAttribute(_TAG_SECONDS_));
					} catch (NumberFormatException e) {
						validLegatoTag = false;
						throw new ConfigException("BKUP_CONFIG_ERROR : Legato DB watcher interval is not a number. Value : " + dbWatcherInterval.getAttribute(_TAG_SECONDS_));
					}
				}

				Element appNameEle = XMLUtil.getFirstElement(ele, _TAG_APP_NAME_);
				if (appNameEle != null) {
					// An app_name element without name gives backupAppName_ the empty string, the
					// same as its default.
					String backupAppName = appNameEle.getAttribute(_TAG_NAME_);
					if (backupAppName != null) {
						backupAppName_ = backupAppName;
					}
				}

				Element mmdbDirEle = XMLUtil.getFirstElement(ele, _TAG_LEGATO_MMDATABASE_);
				if (mmdbDirEle != null) {
					String mmDbDirPath = mmdbDirEle.getAttribute(_TAG_DIR_);
					if (mmDbDirPath != null && !mmDbDirPath.equals("")) {
						File mmDbDir = new File(mmDbDirPath);
						if (mmDbDir == null || !mmDbDir.exists() || !mmDbDir.isDirectory()) {
							validLegatoTag = false;
							throw new ConfigException("BKUP_CONFIG_ERROR : Invalid Legato mm DB directory. Value : " + mmDbDirPath);
						}
						legatoMmDbDir_ = mmDbDirPath;
					}
				}

				Element indexdbDirEle = XMLUtil.getFirstElement(ele, _TAG_LEGATO_INDEXDATABASE_);
				if (indexdbDirEle != null) {
					String indexDbDirPath = indexdbDirEle.getAttribute(_TAG_DIR_);
					if (indexDbDirPath != null && !indexDbDirPath.equals("")) {
						File indexDbDir = new File(indexDbDirPath);
						if (indexDbDir == null || !indexDbDir.exists() || !indexDbDir.isDirectory()) {
							validLegatoTag = false;
							throw new ConfigException("BKUP_CONFIG_ERROR : Invalid Legato index DB directory. Value : " + indexDbDirPath);
						}
						legatoIndexDbDir_ = indexDbDirPath;
					}
				}

				Element qTapeThreshholdEle = XMLUtil.getFirstElement(ele, _TAG_LEGATO_Q_TAPE_THRESHHOLD_);
				if (qTapeThreshholdEle != null) {
					try {
						qTapeThreshhold_ = Integer.parseInt(qTapeThreshholdEle.getAttribute(_TAG_VALUE_));
					} catch (NumberFormatException e) {
						validLegatoTag = false;
						throw new ConfigException("BKUP_CONFIG_ERROR : Legato 'questionable tape' threshold is not a number. Value : " + qTapeThreshholdEle.getAttribute(_TAG_VALUE_));
					}
				}

				Element legatoLogDirEle = XMLUtil.getFirstElement(ele, _TAG_LEGATO_LOG_DIR_);
				if (legatoLogDirEle != null) {
					String logDirPath = legatoLogDirEle.getAttribute(_TAG_DIR_);
					if (logDirPath != null && !logDirPath.equals("")) {
						File logDir = new File(logDirPath);
						if (logDir == null || !logDir.exists() || !logDir.isDirectory()) {
							validLegatoTag = false;
							throw new ConfigException("BKUP_CONFIG_ERROR : Invalid Legato index DB directory. Value : " + logDirPath);
						}
						// Only the map receives the log directory; getLegatoLogDir reads it from
						// there and returns null when this element is absent or its dir is empty.
						legatoProperties_.put(_TAG_LEGATO_LOG_DIR_, logDirPath);
					}
				}

				Element legatoDateFormatEle = XMLUtil.getFirstElement(ele, _TAG_LEGATO_DF);
				if (legatoDateFormatEle != null) {
					String dateFormat = legatoDateFormatEle.getAttribute(_TAG_LEGATO_DATEFORMAT);
					if (dateFormat != null && !dateFormat.equalsIgnoreCase("null") && dateFormat.trim().length() > 0) {
						// Any non-empty pattern other than the text "null" is taken after
						// trimming; no fixed list is enforced here, unlike handleArcServeElement
						// and handleBackupExecElement.
						legatoDateTimeFormat = dateFormat.trim();
					}
				}
			}
		} catch (Exception e) {
			logMessage("Exception while loading Legato configuration information.", "ERROR");
			validLegatoTag = false;
			throw new ConfigException(e);
		}
	}

	/**
	 * Same directory and interval rules as handleNetbackupElement. username replaces the default
	 * only when present, non-empty and not the text "null"; password and hostname also accept an
	 * empty string, which then replaces their defaults.
	 */
	protected void handleBackupExpElement(Node bexNode) throws ConfigException {
		try {
			String installDirPath = getAttributeValue(bexNode, BACKUPEXP_INSTALL_DIR);
			if (installDirPath != null && !installDirPath.equals("")) {
				File installDir = new File(installDirPath);
				if (installDir == null || !installDir.exists() || !installDir.isDirectory()) {
					validBackupExpTag = false;
					throw new ConfigException("BKUP_CONFIG_ERROR : Invalid Backup Express install directory. Value : " + installDirPath);
				}
				backupExpInstallDir = installDirPath;
			}
			try {
				backupExpRealtimeInterval = (new Integer(getAttributeValue(bexNode, BACKUPEXP_REALTIME_INTERVAL))).intValue();
			} catch (NumberFormatException e) {
				validBackupExpTag = false;
				throw new ConfigException("BKUP_CONFIG_ERROR : Backup Express realtime interval is not a number. Value : " + getAttributeValue(bexNode, BACKUPEXP_REALTIME_INTERVAL));
			}
			try {
				backupExpNonRealtimeInterval = (new Integer(getAttributeValue(bexNode, BACKUPEXP_NON_REALTIME_INTERVAL))).intValue();
			} catch (NumberFormatException e) {
				validBackupExpTag = false;
				throw new ConfigException("BKUP_CONFIG_ERROR : Backup Express non-realtime interval is not a number. Value : " + getAttributeValue(bexNode, BACKUPEXP_NON_REALTIME_INTERVAL));
			}
			String user = getAttributeValue(bexNode, BACKUPEXP_USERNAME);
			if (user != null && !user.equalsIgnoreCase("null") && !user.equals("")) {
				backupExpUsername = user;
			}
			String passwd = getAttributeValue(bexNode, BACKUPEXP_PASSWORD);
			if (passwd != null && !passwd.equalsIgnoreCase("null")) {
				backupExpPassword = passwd;
			}
			String hostname = getAttributeValue(bexNode, BACKUPEXP_HOSTNAME);
			if (hostname != null && !hostname.equalsIgnoreCase("null")) {
				backupExpHostname = hostname;
			}
		} catch (Exception e) {
			logMessage("Exception while loading Backup Express configuration information.", "ERROR");
			validBackupExpTag = false;
			throw new ConfigException(e);
		}
	}

	/**
	 * version is accepted when it contains "8.", "9." or "10." anywhere, so "9.1" and "10.0" pass
	 * while "11.0" aborts; it is stored trimmed. logPrefix is taken as written unless absent or
	 * "null". dateFormat follows the same two-pattern rule as handleArcServeElement.
	 */
	protected void handleBackupExecElement(Node bexecNode) throws ConfigException {
		try {
			String installDirPath = getAttributeValue(bexecNode, BACKUPEXEC_INSTALL_DIR);
			if (installDirPath != null && !installDirPath.equals("")) {
				File installDir = new File(installDirPath);
				if (installDir == null || !installDir.exists() || !installDir.isDirectory()) {
					validBackupExecTag = false;
					throw new ConfigException("BKUP_CONFIG_ERROR : Invalid Backup Exec install directory. Value : " + installDirPath);
				}
				backupExecInstallDir = installDirPath;
			}
			String version = getAttributeValue(bexecNode, BACKUPEXEC_VERSION);
			if (version != null && !version.equalsIgnoreCase("null") && version.trim().length() > 0) {
				if (version.indexOf("9.") == -1 && version.indexOf("8.") == -1 && version.indexOf("10.") == -1) {
					validBackupExecTag = false;
					throw new ConfigException("BKUP_CONFIG_ERROR : Version should be either '8.x','9.x'or'10.x'. Invalid Backup Exec version. Value : " + version.trim());
				}
				backupExecVersion = version.trim();
			}
			String logPrefix = getAttributeValue(bexecNode, BACKUPEXEC_LOG_PREFIX);
			if (logPrefix != null && !logPrefix.equalsIgnoreCase("null")) {
				backupExecLogPrefix = logPrefix;
			}
			String dateFormat = getAttributeValue(bexecNode, BACKUPEXEC_DATE_FORMAT);
			if (dateFormat != null && !dateFormat.equalsIgnoreCase("null") && dateFormat.trim().length() > 0) {
				if (!dateFormat.trim().equals("MM/dd/yy") && !dateFormat.trim().equals("dd/MM/yy")) {
					validBackupExecTag = false;
					throw new ConfigException("BKUP_CONFIG_ERROR : Date format should be one of either 'MM/dd/yy' or 'dd/MM/yy'. Invalid Backup Exec date format. Value : " + dateFormat.trim());
				}
				backupExecDateFormat = dateFormat.trim();
			}
		} catch (Exception e) {
			logMessage("Exception while loading Backup Exec configuration information.", "ERROR");
			validBackupExecTag = false;
			throw new ConfigException(e);
		}
	}

	/**
	 * Returns the _BKUP_LEGATO_NETWORKER_ constant whatever the backup section configured.
	 */
	public String getBackupServer() {
		return _BKUP_LEGATO_NETWORKER_;
	}

	public int getSaveSetStatInterval() {
		return saveSetInterval_;
	}

	public int getBackupFailureCheckInterval() {
		return failureCheckInterval_;
	}

	public int getBackupDBInfoInterval() {
		return dbWatcherInterval_;
	}

	public String getNsrDir() {
		return legatoInstallDir_;
	}

	public long getLegatoTapeThreashhod() {
		return qTapeThreshhold_;
	}

	public String getLegatoInstallDir() {
		return legatoInstallDir_;
	}

	/**
	 * Derived from legatoInstallDir_ at call time, so a configured install directory "/opt/nsr"
	 * yields "/opt/nsr/bin" where File.separator is '/'.
	 */
	public String getLegatoBinDir() {
		return legatoInstallDir_ + File.separator + "bin";
	}

	public String getLegatoResDir() {
		return legatoResDir_;
	}

	public String getLegatoLogDir() {
		return (String) getLegatoProperty(_TAG_LEGATO_LOG_DIR_);
	}

	public Object getLegatoProperty(String key) {
		return legatoProperties_.get(key);
	}

	public String get_mm_db_dir() {
		return legatoMmDbDir_;
	}

	public long getMaxOutputDirSizeMB() {
		return maxOutputDirSizeMB;
	}

	public String get_index_db_dir() {
		return legatoIndexDbDir_;
	}

	public boolean getLegato() {
		return legato;
	}

	public boolean hasValidLegatoTag() {
		return validLegatoTag;
	}

	public boolean getArcServe() {
		return arcServe;
	}

	public boolean hasValidArcServeTag() {
		return validArcServeTag;
	}

	public String getArcServeLogDir() {
		return arcServeLogDir;
	}

	public void setArcServeLogDir(String arcServeLogDir) {
		this.arcServeLogDir = arcServeLogDir;
	}

	public boolean getNetBackup() {
		return netBackup;
	}

	public boolean hasValidNetBackupTag() {
		return validNetBackupTag;
	}

	public String getNetBackupInstallDir() {
		return netBackupInstallDir;
	}

	/**
	 * Built from the install directory at call time: the default "/usr/openv" gives
	 * "/usr/openv/netbackup/bin/admincmd" where File.separator is '/'; getNetBackupVMBinDir
	 * appends volmgr and bin the same way.
	 */
	public String getNetBackupBinDir() {
		return getNetBackupInstallDir() + File.separator + "netbackup" + File.separator + "bin"
				+ File.separator + "admincmd";
	}

	public String getNetBackupVMBinDir() {
		return getNetBackupInstallDir() + File.separator + "volmgr" + File.separator + "bin";
	}

	public int getNetBackupRealtimeInterval() {
		return netBackupRealtimeInterval;
	}

	public int getNetBackupNonRealtimeInterval() {
		return netBackupNonRealtimeInterval;
	}

	public boolean getBackupExp() {
		return backupExp;
	}

	public boolean hasValidBackupExpTag() {
		return validBackupExpTag;
	}

	public String getBackupExpInstallDir() {
		return backupExpInstallDir;
	}

	/**
	 * Both the bin and logs paths hang off the install directory: the default "/opt/BackEx" gives
	 * "/opt/BackEx/bin" and "/opt/BackEx/logs".
	 */
	public String getBackupExpBinDir() {
		return getBackupExpInstallDir() + File.separator + "bin";
	}

	public String getBackupExpLogDir() {
		return getBackupExpInstallDir() + File.separator + "logs";
	}

	public int getBackupExpRealtimeInterval() {
		return backupExpRealtimeInterval;
	}

	public int getBackupExpNonRealtimeInterval() {
		return backupExpNonRealtimeInterval;
	}
	
	/**
	 * Reads the file age categories (end days) from the AgeCat node.
	 * 
	 * @param ageCatNode
	 */
	protected void handleAgeCatNode(Node ageCatNode) {
		if(ageCatNode != null) {
			String categories = getAttributeValue(ageCatNode, AGE_CATEGORIES[1]);
			// String.valueOf turns a missing cats attribute into the text "null", so this trim
			// cannot fail.
			logMessage(String.valueOf(ageCatNode.hasAttributes()), "INFO");
			logMessage(String.valueOf(categories).trim(), "INFO") ;
			List ageCatList = new ArrayList();
			if (categories != null) {
				// Tokens are trimmed and parsed with Integer.decode, which also accepts hex and
				// octal forms: "30, 0x5A, abc, 010" keeps 30, 90 and 8 and logs one error for
				// "abc". The array is built only when cats is present; a cats value with no valid
				// token gives an empty array, not null.
				StringTokenizer strtok = new StringTokenizer(categories.trim(),",");
				while(strtok.hasMoreTokens()) {
					String endDayStr = strtok.nextToken().trim();
					try {
						Integer endDay = Integer.decode(endDayStr);
						ageCatList.add(endDay);
					} catch(NumberFormatException e) {
						logMessage("Unexpected Number Format for file age categories", "ERROR");
					}
				}
			
				int len = ageCatList.size();
				ageCatsEndDays = new int[len];
				for (int i = 0; i < len; i++) {
					ageCatsEndDays[i] = ((Integer)(ageCatList.get(i))).intValue();
				}		    
			}
		}
	}
	
	/**
	 * Retrieves HBA configuration information from the configuration file 
	 * 
	 * @param hbaNode
	 */
	protected void handleHBANode(Node hbaNode) {
		// enable goes through new Boolean, so only "true" keeps collection on. When it is on,
		// perfFreqSec and statusFreqSec must be whole numbers, since Integer.parseInt throws on
		// missing or bad text and ends the load, and monitorStatus reads false unless "true". When
		// it is off, the other HBA fields keep their defaults.
		hba = new Boolean(getAttributeValue(hbaNode, "enable")).booleanValue();
		if (hba) {
			hbaPerfFreqSec = Integer.parseInt(getAttributeValue(hbaNode, "perfFreqSec"));
			hbaMonitorStatusFlag = new Boolean(getAttributeValue(hbaNode, "monitorStatus")).booleanValue();
			hbaStatusFreqSec = Integer.parseInt(getAttributeValue(hbaNode, "statusFreqSec"));
		}
	}
	
	public boolean getHba() {
		return hba;
	}

	/**
	 * The HBA setters change only this instance; a refresh rebuilds from the file and drops values
	 * set here.
	 */
	public void setHba(boolean hba) {
		this.hba = hba;
	}

	public boolean getHbaMonitorStatusFlag() {
		return hbaMonitorStatusFlag;
	}


	public void setHbaMonitorStatusFlag(boolean hbaMonitorStatusFlag) {
		this.hbaMonitorStatusFlag = hbaMonitorStatusFlag;
	}


	public int getHbaPerfFreqSec() {
		return hbaPerfFreqSec;
	}


	public void setHbaPerfFreqSec(int hbaPerfFreqSec) {
		this.hbaPerfFreqSec = hbaPerfFreqSec;
	}


	public int getHbaStatusFreqSec() {
		return hbaStatusFreqSec;
	}


	public void setHbaStatusFreqSec(int hbaStatusFreqSec) {
		this.hbaStatusFreqSec = hbaStatusFreqSec;
	}


	public int getHbaAssetFreqDays() {
		return hbaAssetFreqDays;
	}


	public void setHbaAssetFreqDays(int hbaAssetFreqDays) {
		this.hbaAssetFreqDays = hbaAssetFreqDays;
	}


	public boolean isEnterpriseLicense() {
		return enterpriseLicense;
	}
	
	public boolean sendRealtimeTraps() {
		return realtimeMonitor;
	}
	
	public boolean doRollup() {
		return aggregateData;
	}

	/**
	 * tlDirAnalysis is static, so this getter and setTlDirAnalysis act on a value shared by every
	 * instance, including one replaced by refresh.
	 */
	public boolean getTlDirAnalysis() {
		return tlDirAnalysis;
	}

	public void setTlDirAnalysis(boolean tlDirAnalysis) {
		RMAgentProperties.tlDirAnalysis = tlDirAnalysis;
	}

	public List getRemoteShareList() {
		return remoteShareList;
	}

	/**
	 * The loader does not fill remoteShareList; it changes only through this setter.
	 */
	public void setRemoteShareList(List remoteShareList) {
		this.remoteShareList = remoteShareList;
	}

	public String getBackupExpUserName() {
		return backupExpUsername;
	}

	public String getBackupExpPassword() {
		return backupExpPassword;
	}

	public boolean hasTSM() {
		return hasTSMTag;
	}

	public List getTSMList() {
		return tsmList;
	}

	public String getBackupExecInstallDir() {
		return backupExecInstallDir;
	}

	public void setBackupExecInstallDir(String backupExecInstallDir) {
		this.backupExecInstallDir = backupExecInstallDir;
	}

	public String getBackupExecLogPrefix() {
		return backupExecLogPrefix;
	}

	public void setBackupExecLogPrefix(String backupExecLogPrefix) {
		this.backupExecLogPrefix = backupExecLogPrefix;
	}

	public String getBackupExecVersion() {
		return backupExecVersion;
	}

	public void setBackupExecVersion(String backupExecVersion) {
		this.backupExecVersion = backupExecVersion;
	}

	public boolean getBackupExec() {
		return backupExec;
	}

	public void setBackupExec(boolean backupExec) {
		this.backupExec = backupExec;
	}

	public boolean hasValidBackupExecTag() {
		return validBackupExecTag;
	}

	/**
	 * Builds one EMCInputs per node that has symid and appends it to emcSymList; nodes without
	 * symid are skipped. configTimeOfDay is required in hours:minutes form, and connection_type
	 * must be present because it is compared without a null check. Local reads dblocation; Remote
	 * and Remote_Cached, in any case, read the service, node, address and port attributes; any
	 * other type only records its name.
	 */
	public void parseEMCNode(NodeList emcNodes, String osName) throws ConfigException {
		for (int i = 0; i < emcNodes.getLength(); i++) {
			Node emcNode = emcNodes.item(i);
			String symId = getAttributeValue(emcNode, "symid");
			if (symId == null) {
				continue;
			}
			EMCInputs emcInput = new EMCInputs(symId);

			String todStr = getAttributeValue(emcNode, "configTimeOfDay");
			StringTokenizer st = new StringTokenizer(todStr, ":");
			try {
				String hourString = st.nextToken();
				String minString = st.nextToken();
				emcInput.setConfigHourOfDay(Integer.valueOf(hourString).intValue());
				emcInput.setConfigMinOfDay(Integer.valueOf(minString).intValue());
			} catch (NoSuchElementException nsee) {
				throw new ConfigException("EMCConfig time of day has invalid value of " + todStr);
			}

			String configFreqStr = getAttributeValue(emcNode, "configFreq");
			emcInput.setConfigFrequency(configFreqStr);
			if (configFreqStr != null && configFreqStr.equalsIgnoreCase("Weekly")) {
				emcInput.setConfigDayOfWeek(getDayOfWeek(getAttributeValue(emcNode, "dayOfWeek")));
			}

			String perfOn = getAttributeValue(emcNode, "perfOn");
			if (perfOn != null && perfOn.equals("true")) {
				emcInput.setCollectPerfFlag(true);
			}
			// perfFreq is parsed with new Long whether or not perfOn is "true", so it must be
			// numeric even when performance collection is off.
			emcInput.setPerfFreq((new Long(getAttributeValue(emcNode, "perfFreq"))).longValue());

			String connType = getAttributeValue(emcNode, "connection_type");
			if (connType.equalsIgnoreCase("Local")) {
				emcInput.setDBLocation(getAttributeValue(emcNode, "dblocation"));
			} else if (connType.equalsIgnoreCase("Remote") || connType.equalsIgnoreCase("Remote_Cached")) {
				emcInput.setServiceName(getAttributeValue(emcNode, "service_name"));
				emcInput.setNodeName(getAttributeValue(emcNode, "node_name"));
				emcInput.setNetAddress(getAttributeValue(emcNode, "net_address"));
				emcInput.setNetPort(getAttributeValue(emcNode, "net_port"));
			}
			emcInput.setConnectionType(connType);

			// symapi type is only read on Solaris
			String symapiType = "";
			// symapitype is read only for the two os.name values tested here; on other systems the
			// empty string is stored.
			if (osName.equals("SunOS") || osName.equals("Solaris")) {
				symapiType = getAttributeValue(emcNode, "symapitype");
			}
			emcInput.setSymapiType(symapiType);
			emcSymList.add(emcInput);
		}
	}

	/**
	 * Mirrors parseEMCNode for nodes keyed by clarid, applying the same time, frequency,
	 * connection and symapitype rules and appending ClariionInputs to clariionArrayList.
	 */
	public void parseClarionNode(NodeList clariionNodes, String osName) throws ConfigException {
		for (int i = 0; i < clariionNodes.getLength(); i++) {
			Node clariionNode = clariionNodes.item(i);
			String clarId = getAttributeValue(clariionNode, "clarid");
			if (clarId == null) {
				continue;
			}
			ClariionInputs clariionInput = new ClariionInputs(clarId);

			String todStr = getAttributeValue(clariionNode, "configTimeOfDay");
			StringTokenizer st = new StringTokenizer(todStr, ":");
			try {
				String hourString = st.nextToken();
				String minString = st.nextToken();
				clariionInput.setConfigHourOfDay(Integer.valueOf(hourString).intValue());
				clariionInput.setConfigMinOfDay(Integer.valueOf(minString).intValue());
			} catch (NoSuchElementException nsee) {
				throw new ConfigException("ClariionConfig time of day has invalid value of " + todStr);
			}

			String configFreqStr = getAttributeValue(clariionNode, "configFreq");
			clariionInput.setConfigFrequency(configFreqStr);
			if (configFreqStr != null && configFreqStr.equalsIgnoreCase("Weekly")) {
				clariionInput.setConfigDayOfWeek(getDayOfWeek(getAttributeValue(clariionNode, "dayOfWeek")));
			}

			String perfOn = getAttributeValue(clariionNode, "perfOn");
			if (perfOn != null && perfOn.equals("true")) {
				clariionInput.setCollectPerfFlag(true);
			}
			clariionInput.setPerfFreq((new Long(getAttributeValue(clariionNode, "perfFreq"))).longValue());

			String connType = getAttributeValue(clariionNode, "connection_type");
			if (connType.equalsIgnoreCase("Local")) {
				clariionInput.setDBLocation(getAttributeValue(clariionNode, "dblocation"));
			} else if (connType.equalsIgnoreCase("Remote") || connType.equalsIgnoreCase("Remote_Cached")) {
				clariionInput.setServiceName(getAttributeValue(clariionNode, "service_name"));
				clariionInput.setNodeName(getAttributeValue(clariionNode, "node_name"));
				clariionInput.setNetAddress(getAttributeValue(clariionNode, "net_address"));
				clariionInput.setNetPort(getAttributeValue(clariionNode, "net_port"));
			}
			clariionInput.setConnectionType(connType);

			// symapi type is only read on Solaris
			String symapiType = "";
			if (osName.equals("SunOS") || osName.equals("Solaris")) {
				symapiType = getAttributeValue(clariionNode, "symapitype");
			}
			clariionInput.setSymapiType(symapiType);
			clariionArrayList.add(clariionInput);
		}
	}

	/**
	 * Turns each node into a TSMInputs and appends it to tsmList in document order. file, tsmUser,
	 * tsmDateFormat, tsmTimeFormat, tsmGetManual and tsmTerminatedFlag must be non-empty; the
	 * other attributes are optional. A file that is not an existing directory is not an error, but
	 * the query path is then left unset. After each append the whole list is scanned for primary
	 * instances, so a second primary fails at the node that adds it.
	 */
	public void parseTSMNode(NodeList tsmNodes, String osName) throws ConfigException {
		// Goes straight to standard output, outside logMessage and the useLogger setting.
		System.out.println("tsmNodes: " + tsmNodes.getLength());
		for (int i = 0; i < tsmNodes.getLength(); i++) {
			Node node = tsmNodes.item(i);
			TSMInputs tsmInput = new TSMInputs();
			tsmInput.setValidTSMTag(true);
			try {
				if (node != null) {
					String tsmQueryPath = getAttributeValue(node, TSM_FILE);
					if (tsmQueryPath == null || tsmQueryPath.equals("")) {
						tsmInput.setValidTSMTag(false);
						throw new ConfigException("BKUP_CONFIG_ERROR : Invalid TSM dsmadmc Query path directory. Value : " + tsmQueryPath);
					}
					File tsmQueryPathDir = new File(tsmQueryPath);
					if (tsmQueryPathDir != null && tsmQueryPathDir.exists() && tsmQueryPathDir.isDirectory()) {
						tsmInput.setQueryExeFilePath(tsmQueryPath);
					}

					String user = getAttributeValue(node, TSM_USER);
					if (user == null || user.equals("")) {
						tsmInput.setValidTSMTag(false);
						throw new ConfigException("BKUP_CONFIG_ERROR : Empty TSM User Name. Value : " + user);
					}
					tsmInput.setUser(user);

					String password = getAttributeValue(node, TSM_PASSWORD);
					if (password != null && !password.equals("")) {
						tsmInput.setPassword(password);
					}

					String dateFormat = getAttributeValue(node, TSM_DATE_FORMAT);
					if (dateFormat == null || dateFormat.equals("")) {
						tsmInput.setValidTSMTag(false);
						throw new ConfigException("BKUP_CONFIG_ERROR : Empty TSM Date Format. Value : " + dateFormat);
					}
					tsmInput.setDateFormat(dateFormat);

					String timeFormat = getAttributeValue(node, TSM_TIME_FORMAT);
					if (timeFormat == null || timeFormat.equals("")) {
						tsmInput.setValidTSMTag(false);
						throw new ConfigException("BKUP_CONFIG_ERROR : Empty TSM Time Format. Value : " + timeFormat);
					}
					tsmInput.setTimeFormat(timeFormat);

					String getManual = getAttributeValue(node, TSM_GET_MANUAL);
					if (getManual == null || getManual.equals("")) {
						tsmInput.setValidTSMTag(false);
						throw new ConfigException("BKUP_CONFIG_ERROR : Empty TSM Get Manual Flag. Value : " + getManual);
					}
					tsmInput.setGetManual(new Boolean(getManual).booleanValue());

					String terminatedFlag = getAttributeValue(node, TSM_TERMINATED_FLAG);
					if (terminatedFlag == null || terminatedFlag.equals("")) {
						tsmInput.setValidTSMTag(false);
						throw new ConfigException("BKUP_CONFIG_ERROR : Empty TSM Terminated Flag. Value : " + terminatedFlag);
					}
					tsmInput.setTerminatedFlag(terminatedFlag);

					String servername = getAttributeValue(node, TSM_SERVERNAME);
					if (servername != null) {
						tsmInput.setServerName(servername);
					}

					String deviceId = getAttributeValue(node, TSM_DEVICEID);
					if (deviceId != null && !deviceId.equals("")) {
						tsmInput.setDeviceId(deviceId);
					}

					String buActivityFreq = getAttributeValue(node, TSM_BU_ACTIVITY_COLLECTION);
					if (buActivityFreq != null) {
						// tsmBuActivityFreq and tsmMediaFreq are optional but, when present, must
						// be whole numbers, or new Integer throws and the node fails.
						tsmInput.setBuActivityFreq((new Integer(buActivityFreq)).intValue());
					}

					String mediaFreq = getAttributeValue(node, TSM_MEDIA_COLLECTION);
					if (mediaFreq != null) {
						tsmInput.setMediaFreq((new Integer(mediaFreq)).intValue());
					}

					String instanceType = getAttributeValue(node, TSM_INSTANCE_TYPE);
					if (instanceType != null && !instanceType.equals("")) {
						tsmInput.setInstanceType(instanceType);
					}
					tsmList.add(tsmInput);
				}

				// only one primary TSM instance is allowed
				int primaryInstanceCount = 0;
				Iterator listIter = tsmList.iterator();
				while (listIter.hasNext()) {
					TSMInputs tsmInputs = (TSMInputs) listIter.next();
					if (tsmInputs.isPrimaryInstance()) {
						primaryInstanceCount++;
					}
				}
				if (primaryInstanceCount > 1) {
					logMessage("Multiple TSM Primary instances defined", "ERROR");
					throw new ConfigException("BKUP_CONFIG_ERROR : Multiple TSM Primary instances defined");
				}
			} catch (Exception e) {
				// Marks this node's entry invalid and wraps the cause. The entry may already be in
				// tsmList when the primary check fails, and the thrown ConfigException stops any
				// later nodes from being parsed.
				logMessage("Exception while loading TSM configuration information.", "ERROR");
				tsmInput.setValidTSMTag(false);
				throw new ConfigException(e);
			}
		}
	}

	/**
	 * Each eventlog element adds its name to the source list, and the values of the WELParam
	 * elements under its welRules, rules in EVENTLOG_RULE_FORMAT, in order to the rule list under
	 * that name. Rules whose event source starts with EXCHANGE_EVENTLOG_PREFIX go to the Exchange
	 * rule list under that name too.
	 */
	public void ParseEventLogNodes(Node eventLogNodes) throws ConfigException {
		NodeList logNodes = eventLogNodes.getChildNodes();
		for (int i = 0; i < logNodes.getLength(); i++) {
			Node logNode = logNodes.item(i);
			// Only direct children named EVENTLOG_TAG count; text, comments and other elements
			// between them are skipped.
			if (!logNode.getNodeName().equals(EVENTLOG_TAG)) {
				continue;
			}
			String logName = getAttributeValue(logNode, LOGNAME_NAME);
			// A name is added each time it appears, so two eventlog elements with one name add it
			// twice to the source list while the second rule list replaces the first in the map. A
			// missing name attribute adds null, which HashMap accepts as a key.
			m_EventLogSourceNameList.add(logName);
			List rules = new ArrayList();
			List exchangeRules = new ArrayList();
			Node rulesNode = getElementByTagName(logNode, RULES_TAG);
			if (rulesNode != null) {
				NodeList paramNodes = rulesNode.getChildNodes();
				for (int j = 0; j < paramNodes.getLength(); j++) {
					Node paramNode = paramNodes.item(j);
					// Rules keep document order; a WELParam without a value attribute adds null to
					// the general list and never to the exchange list.
					if (paramNode.getNodeName().equals(EVENTLOG_RULE_PARAM[0])) {
						String rule = getAttributeValue(paramNode, EVENTLOG_RULE_PARAM[1]);
						rules.add(rule);
						if (rule != null && rule.startsWith(EXCHANGE_EVENTLOG_PREFIX)) {
							exchangeRules.add(rule);
						}
					}
				}
			}
			m_EventLogRuleEngineMap.put(logName, rules);
			// The exchange map gets a key only for logs that had at least one prefixed rule.
			if (!exchangeRules.isEmpty()) {
				m_ExchangeRuleEngineMap.put(logName, exchangeRules);
			}
		}
	}

	/**
	 * Exchange reports its white space with event id EXCHANGE_WHITESPACE_ID of type
	 * EXCHANGE_WHITESPACE_TYPE.
	 */
	private void addExchangeWhiteSpaceRules() {
		// Called once per load that has an eventlogs element, always on a fresh map, so the map
		// then holds exactly this one entry and is empty otherwise. The id is boxed as a Long, so
		// lookups must use a Long key.
		m_ExchangeWhiteSpaceRuleEngineMap.put(new Long(EXCHANGE_WHITESPACE_ID), EXCHANGE_WHITESPACE_TYPE);
	}

	/**
	 * Pairs destination addresses with ports by position, and adds nothing unless both strings are
	 * present. With one address the whole port string is parsed as one number, so a bad port falls
	 * back to 162. With several addresses and as many ports, each port token is parsed separately:
	 * "hostA,hostB" with "1162,abc" gives hostA on 1162 and hostB on 162. A count mismatch sets
	 * every port to 162 and logs once per destination.
	 */
	private void setSnmpManagers(String destinationIps, String destinationPorts) {
		if (destinationIps == null || destinationPorts == null) {
			return;
		}
		int numDestinationIps = StringUtils.getNumberOfTokens(destinationIps, ",");
		int numDestinationPorts = StringUtils.getNumberOfTokens(destinationPorts, ",");
		if (numDestinationIps == 1) {
			int snmpPort = 162;
			try {
				snmpPort = (new Integer(destinationPorts)).intValue();
			} catch (NumberFormatException e) {
				logMessage("In TrapUtil.getSnmpManagers(). Integer value expected for snmp port instead of -->" + snmpPort + ". Using 162 instead", "ERROR");
			}
			snmpManagers.add(new SNMPInputs(destinationIps, snmpPort));
		} else {
			String[] ips = new String[numDestinationIps];
			int[] ports = new int[numDestinationIps];
			if (numDestinationPorts != numDestinationIps) {
				for (int i = 0; i < numDestinationIps; i++) {
					ports[i] = 162;
					logMessage("In TrapUtil.getSnmpManagers(). IP and port count mismatch. Using 162 for all destinations", "ERROR");
				}
			} else {
				StringTokenizer portSt = new StringTokenizer(destinationPorts, ",");
				int i = 0;
				while (portSt.hasMoreTokens()) {
					int snmpPort = 162;
					try {
						snmpPort = (new Integer(portSt.nextToken())).intValue();
					} catch (NumberFormatException e) {
						logMessage("In TrapUtil.getSnmpManagers(). Integer value expected for snmp port instead of -->" + snmpPort + ". Using 162 instead", "ERROR");
					}
					ports[i] = snmpPort;
					i++;
				}
			}
			StringTokenizer ipSt = new StringTokenizer(destinationIps, ",");
			int i = 0;
			while (ipSt.hasMoreTokens()) {
				// Address tokens are not trimmed, so a space after a comma stays part of the next
				// address.
				ips[i] = ipSt.nextToken();
				snmpManagers.add(new SNMPInputs(ips[i], ports[i]));
				i++;
			}
		}
	}

	public List getSnmpManagers() {
		return snmpManagers;
	}

	public boolean isEventLogRulesEnabled() {
		return eventLogRulesEnabled;
	}

	public int getRemoteSharesFaDepth() {
		return m_FaDepth;
	}

	public boolean isRemoteSharesNoAnalyzeOwner() {
		return m_NoAnalyzeOwner;
	}

	public String getBackupExecDateFormat() {
		return backupExecDateFormat;
	}

	public void setBackupExecDateFormat(String backupExecDateFormat) {
		this.backupExecDateFormat = backupExecDateFormat;
	}

	public boolean isExchangeStorageEnabled() {
		return m_ExchangeStorageEnabled;
	}

	public boolean isExchangePublicFoldersEnabled() {
		return m_ExchangePublicFoldersEnabled;
	}

	public int getESMonitoringHour() {
		return m_ESMonitoringHour;
	}

	public int getESMonitoringMinute() {
		return m_ESMonitoringMinute;
	}

	public int getESMonitoringDayOfWeek() {
		return m_ESMonitoringDayOfWeek;
	}

	public int getESMonitoringInterval() {
		return m_ESMonitoringInterval;
	}

	public boolean isDomainGroupsEnabled() {
		return m_DomainGroupsEnabled;
	}

	public int getDGMonitoringHour() {
		return m_DGMonitoringHour;
	}

	public int getDGMonitoringMinute() {
		return m_DGMonitoringMinute;
	}

	public int getDGMonitoringDayOfWeek() {
		return m_DGMonitoringDayOfWeek;
	}

	public int getDGMonitoringInterval() {
		return m_DGMonitoringInterval;
	}

	public String getArcServeDateFormat() {
		return arcServeDateFormat;
	}

	public void setArcServeDateFormat(String arcServeDateFormat) {
		this.arcServeDateFormat = arcServeDateFormat;
	}

	public String getAcsssStatsDateTimeFormat() {
		return acsssStatsDateTimeFormat;
	}

	public String getAcsssStatsPath() {
		return acsssStatsPath;
	}

	public boolean isHasAcslsTag() {
		return hasAcslsTag;
	}

	public String getAcsssStatsCurrentTime() {
		return acsssStatsCurrentTime;
	}

	public int getAcsssStatsHoursToGoBack() {
		return acsssStatsHoursToGoBack;
	}

	public String getLegatoDateTimeFormat() {
		return legatoDateTimeFormat;
	}

	public String getBackupExpHostname() {
		return backupExpHostname;
	}

	/**
	 * Logs through log4j when refresh() enabled it, otherwise to the console.
	 */
	protected void logMessage(String mesg, String logLevel) {
		String text = "RMAgentProperties : " + mesg;
		// Every message gets the "RMAgentProperties : " prefix. Level names compare ignoring case,
		// and any level other than ERROR or INFO goes to debug under log4j, or to standard output
		// otherwise.
		if (useLogger) {
			if (logLevel.equalsIgnoreCase("ERROR")) {
				m_Logger.error(text);
			} else if (logLevel.equalsIgnoreCase("INFO")) {
				m_Logger.info(text);
			} else {
				m_Logger.debug(text);
			}
		} else if (logLevel.equalsIgnoreCase("ERROR")) {
			System.err.println(text);
		} else {
			System.out.println(text);
		}
	}

	public boolean isBackupEnabled() {
		return backupEnabled;
	}

	public void setBackupEnabled(boolean backupEnabled) {
		this.backupEnabled = backupEnabled;
	}
	
}

package mod.adm.control.rmupgrade;

import com.tektools.kernel.Module;
import com.tektools.kernel.config.ConfigBean;
import com.tektools.kernel.config.ConfigProvider;
import com.tektools.kernel.config.Configuration;
import com.tektools.utils.CryptUtils;

import data.adm.control.ControlModuleConstants;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Updater populator populates ConfigBean for configuration settings.
 * 
 */
public class UpgradeManagerPopulator implements ControlModuleConstants {
	/**
	 * Every populate method except populateCommunicationSettings reads the old settings through
	 * upgradeManager.getRmAgentProperties(). That value is null until checkForOldConfiguration has
	 * read configuration.xml, so calling these methods earlier throws NullPointerException.
	 */
	private static final Logger LOGGER = Logger.getLogger(UpgradeManagerPopulator.class.getName());
	
	private final UpgradeManager upgradeManager;
	/**
	 * @param upgradeManager
	 */
	public UpgradeManagerPopulator(UpgradeManager upgradeManager) {
		this.upgradeManager = upgradeManager;
	}

// Populate methods begin here
	/**
	 * Populates Communication Settings to the config bean.
	 * 
	 * @param rmConfig
	 */
	void populateCommunicationSettings(ConfigBean rmConfig) {
		LOGGER.info("populateCommunicationSettings: start");
		
		// Retrieving Config Provider.
		ConfigProvider configProvider = Module.getLoader().getCore().getConfigProvider();
		// These values come from the running core's own configuration, not the old file, so this
		// method works without the old properties.
		Configuration configuration = configProvider.getConfiguration("core");
		// retrieve Configuration key/val pairs individually
		String serverIp = configuration.getOption("service.http.allow");
		String httpPort = configuration.getOption("service.http.port");
		String snmpPort = configuration.getOption("service.trap.port");
		String communityString = configuration.getOption("service.trap.community");
		
		LOGGER.info("serverIp = " + serverIp + ", httpPort = " + httpPort + ", snmpPort = " + snmpPort);
		
		rmConfig.setRmagentProperties(Integer.toString(COMM_SERVERIP), serverIp);
		rmConfig.setRmagentProperties(Integer.toString(COMM_HTTPPORT), httpPort);
		rmConfig.setRmagentProperties(Integer.toString(COMM_TRAPPORT), snmpPort);
		rmConfig.setRmagentProperties(Integer.toString(COMM_COMMUNITY), communityString);

		LOGGER.info("populateCommunicationSettings: rmConfig = " + rmConfig);
		
		LOGGER.info("populateCommunicationSettings: finish");
	}

	/**
	 * Populates Storage Settings to the config bean.
	 * 
	 * @param rmConfig
	 */
	void populateStorageSettings(ConfigBean rmConfig) {
		LOGGER.info("populateStorageSettings: start");
		
		// disk inventory is always enabled
		rmConfig.setRmagentProperties(Integer.toString(STRG_STATUS), ONLINE);

		// Only exactly 7 maps to weekly. Any other value, including 0 or a negative number, falls
		// back to daily.
		int diskInventoryInterval = upgradeManager.getRmAgentProperties().getDiskInventoryInterval();
		String frequencyPeriod;
		// weekly
		if (diskInventoryInterval == 7) {
			// 604800 seconds = 7 × 86400, and 86400 = 24 × 60 × 60.
			frequencyPeriod = Integer.toString(604800);
		}
		// daily
		else {
			frequencyPeriod = Integer.toString(86400);
		}
		LOGGER.info("populateStorageSettings: frequencyPeriod = " + frequencyPeriod);
		rmConfig.setRmagentProperties(Integer.toString(STRG_FREQ), frequencyPeriod);

		LOGGER.info("populateStorageSettings: rmConfig = " + rmConfig);
		LOGGER.info("populateStorageSettings: finish");
	}

	/**
	 * Populates FA Settings to the config bean.
	 * 
	 * @param rmConfig
	 */
	void populateFaSettings(ConfigBean rmConfig) {
		LOGGER.info("populateFaSettings: start");
		// set remoteSharesFaDepth
		int remoteSharesFaDepth = upgradeManager.getRmAgentProperties().getRemoteSharesFaDepth();
		// Unlike the numbered keys, this one is named and takes the int directly rather than a
		// string.
		rmConfig.setRmagentProperties("remote_shares_depth", remoteSharesFaDepth);

		// set fileStats
		boolean statsShouldBeCollected = upgradeManager.getRmAgentProperties().getFileStats();
		// The boolean becomes ONLINE/OFFLINE, the form also used by the storage, performance,
		// HBA and event log switches.
		rmConfig.setRmagentProperties(Integer.toString(FA_STATUS), statsShouldBeCollected ? ONLINE : OFFLINE);

		// set analysis interval
		int fileAnalysisFrequency = upgradeManager.getRmAgentProperties().getFileAnalysisInterval();
		// Only 1 becomes FREQ_DAILY. Every other value, 0 included, gives the configured day of the week.
		rmConfig.setRmagentProperties(Integer.toString(FA_FAFREQUENCY), fileAnalysisFrequency == 1 ? FREQ_DAILY : UpgradeManagerUtils.getDayOfWeekString(upgradeManager.getRmAgentProperties().getFileAnalysisDayOfWeek()));

		// set disk usage hour
		int diskUsageHour = upgradeManager.getRmAgentProperties().getDiskUsageHour();
		// Hour and minute are copied as separate keys with no range check, so whatever the old
		// file holds is passed on.
		rmConfig.setRmagentProperties(Integer.toString(FA_FASTARTHR), Integer.toString(diskUsageHour));

		// set disk usage minutes
		int diskUsageMinute = upgradeManager.getRmAgentProperties().getDiskUsageMinute();
		rmConfig.setRmagentProperties(Integer.toString(FA_FASTARTMIN), Integer.toString(diskUsageMinute));

		// set pattern of file system names;
		// an empty exclude list is stored as "ttnull"
		List<String> excludeVolList = upgradeManager.getRmAgentProperties().getExcludedFS();
		String excludeVolCommaDelimitedString = UpgradeManagerUtils.convertToCommaDelimitedString(excludeVolList);
		// Null and empty both collapse to the "ttnull" marker, so the two cannot be told apart
		// afterwards.
		if (excludeVolCommaDelimitedString == null || excludeVolCommaDelimitedString.length() <= 0) {
			excludeVolCommaDelimitedString = "ttnull";
		}
		rmConfig.setRmagentProperties(Integer.toString(FA_EXCLUDEVOL), excludeVolCommaDelimitedString);
		LOGGER.info("populateFaSettings: finish");
	}

	/**
	 * Populates Performance Settings to the config bean.
	 * 
	 * @param rmConfig
	 */
	void populatePerfSettings(ConfigBean rmConfig) {
		LOGGER.info("populatePerfSettings: start");
		// set performance stat interval
		long cpuPerfStatInterval = upgradeManager.getRmAgentProperties().getCPUPerfStatInterval();
		// The interval is copied as a long without unit conversion, unlike the HBA asset interval.
		rmConfig.setRmagentProperties(Integer.toString(PERF_FREQUENCY), Long.toString(cpuPerfStatInterval));

		// set cpu stat
		boolean cpuStat = upgradeManager.getRmAgentProperties().getCPUSTAT();
		rmConfig.setRmagentProperties(Integer.toString(CPU_STATUS), cpuStat ? ONLINE : OFFLINE);

		// set DISK stat
		boolean diskStat = upgradeManager.getRmAgentProperties().getDISKSTAT();
		rmConfig.setRmagentProperties(Integer.toString(DISK_STATUS), diskStat ? ONLINE : OFFLINE);

		// set NETWORK stat
		boolean netStat = upgradeManager.getRmAgentProperties().getNETSTAT();
		rmConfig.setRmagentProperties(Integer.toString(NET_STATUS), netStat ? ONLINE : OFFLINE);

		LOGGER.info("populatePerfSettings: finish");
	}

	/**
	 * Populates HBA Settings to the config bean.
	 * 
	 * @param rmConfig
	 */
	void populateHBASettings(ConfigBean rmConfig) {
		LOGGER.info("populateHBASettings: start");
		// set hba online
		boolean hba = upgradeManager.getRmAgentProperties().getHba();
		rmConfig.setRmagentProperties(Integer.toString(HBA_STATUS), hba ? ONLINE : OFFLINE);

		// set interval for asset configuration
		int hbaAssetFreqDays = upgradeManager.getRmAgentProperties().getHbaAssetFreqDays();
		// Days are converted to seconds, for example 7 days gives 7 × 86400 = 604800. The product
		// is int arithmetic, so more than 24855 days wraps to a negative value.
		rmConfig.setRmagentProperties(Integer.toString(HBA_ASSETFREQ), Integer.toString(hbaAssetFreqDays * 24 * 60 * 60));

		// set interval for polling the port statistics
		int hbaPerfFreqSec = upgradeManager.getRmAgentProperties().getHbaPerfFreqSec();
		// This value is already in seconds, so it is copied unchanged.
		rmConfig.setRmagentProperties(Integer.toString(HBA_PERFFREQ), Integer.toString(hbaPerfFreqSec));

		// set interval for polling the port status
		int hbaStatusFreqSec = upgradeManager.getRmAgentProperties().getHbaStatusFreqSec();
		rmConfig.setRmagentProperties(Integer.toString(HBA_STATUSFREQ), Integer.toString(hbaStatusFreqSec));
		LOGGER.info("populateHBASettings: finish");
	}

	/**
	 * Populates Real Time Settings to the config bean.
	 * 
	 * @param rmConfig
	 */
	void populateRTSettings(ConfigBean rmConfig) {
		LOGGER.info("populateRTSettings: start");

		boolean sendRealTimeTraps = upgradeManager.getRmAgentProperties().sendRealtimeTraps();
		// This flag is written as "1"/"0", not as ONLINE/OFFLINE or "true"/"false" like the
		// neighbouring settings.
		rmConfig.setRmagentProperties(Integer.toString(RT_ENABLED), sendRealTimeTraps ? "1" : "0");

		setRealTimeSettings(rmConfig, REAL_TIME_PARAM_CPU, RTCPU_WARNING);
		setRealTimeSettings(rmConfig, REAL_TIME_PARAM_DISK, RTDISK_WARNING);
		setRealTimeSettings(rmConfig, REAL_TIME_PARAM_NETWORK, RTNET_WARNING);
		setRealTimeSettings(rmConfig, REAL_TIME_PARAM_MEM, RTMEM_WARNING);

		LOGGER.info("populateRTSettings: finish");
	}

	/**
	 * Sets the real time thresholds of the given parameter, if present.
	 * 
	 * @param rmConfig
	 * @param realTimeParameter
	 * @param firstKey the parameter's warning key: cpu 610, disk 620, network 630, memory 640
	 */
	void setRealTimeSettings(ConfigBean rmConfig, String realTimeParameter, int firstKey) {
		LOGGER.info("setRealTimeSettings: start");
		RealTimeAnalysisInputs rtInput = upgradeManager.getRmAgentProperties().getRealTimeAnalysisInputs(realTimeParameter);
		// Null means the old file had no thresholds for this parameter. Its keys are then
		// left untouched.
		if (rtInput != null) {
			// Warning values go to firstKey to firstKey + 3 and error values to firstKey + 5 to
			// firstKey + 8. Each group is threshold, high iteration count, low iteration count,
			// then the notify flag as "true"/"false". firstKey + 4 is not written here.
			rmConfig.setRmagentProperties(Integer.toString(firstKey), Integer.toString(rtInput.getWarning()));
			rmConfig.setRmagentProperties(Integer.toString(firstKey + 1), Integer.toString(rtInput.getHighWarningIter()));
			rmConfig.setRmagentProperties(Integer.toString(firstKey + 2), Integer.toString(rtInput.getLowWarningIter()));
			rmConfig.setRmagentProperties(Integer.toString(firstKey + 3), rtInput.getWarningNotify() ? "true" : "false");

			rmConfig.setRmagentProperties(Integer.toString(firstKey + 5), Integer.toString(rtInput.getError()));
			rmConfig.setRmagentProperties(Integer.toString(firstKey + 6), Integer.toString(rtInput.getHighErrorIter()));
			rmConfig.setRmagentProperties(Integer.toString(firstKey + 7), Integer.toString(rtInput.getLowErrorIter()));
			rmConfig.setRmagentProperties(Integer.toString(firstKey + 8), rtInput.getErrorNotify() ? "true" : "false");
		}
		LOGGER.info("setRealTimeSettings: finish");
	}

	/**
	 * Populates Mail Settings to the config bean.
	 * 
	 * @param rmConfig
	 */
	void populateMailSettings(ConfigBean rmConfig) {
		LOGGER.info("populateMailSettings: start");
		// set stat mail
		boolean exchangeStat = upgradeManager.getRmAgentProperties().getExchangeStat();
		// Mail settings use "true"/"false" rather than ONLINE/OFFLINE, except key 1101 at the
		// end.
		rmConfig.setRmagentProperties(Integer.toString(MAIL_STATS), exchangeStat ? "true" : "false");

		// set mailStatHour (Mailbox Hour)
		int esMonitoringHour = upgradeManager.getRmAgentProperties().getESMonitoringHour();
		rmConfig.setRmagentProperties(Integer.toString(MAIL_STRGSTARTHR), Integer.toString(esMonitoringHour));

		// set mailStatMinute (Mailbox Minute)
		int esMonitoringMinute = upgradeManager.getRmAgentProperties().getESMonitoringMinute();
		rmConfig.setRmagentProperties(Integer.toString(MAIL_STRGSTARTMIN), Integer.toString(esMonitoringMinute));

		// set mailStatTime (Mailbox analysis)
		int esMonitoringInterval = upgradeManager.getRmAgentProperties().getESMonitoringInterval();
		// daily
		if (esMonitoringInterval == 1) {
			rmConfig.setRmagentProperties(Integer.toString(MAIL_STRGINTERVAL), FREQ_DAILY);
		}
		// other then daily - day of the week (Monday - Sunday)
		else {
			rmConfig.setRmagentProperties(Integer.toString(MAIL_STRGINTERVAL), UpgradeManagerUtils.getDayOfWeekString(upgradeManager.getRmAgentProperties().getESMonitoringDayOfWeek()));
		}

		// set Exc. Storage Settings
		boolean exchangeStorageEnabled = upgradeManager.getRmAgentProperties().isExchangeStorageEnabled();
		rmConfig.setRmagentProperties(Integer.toString(MAIL_STRG), exchangeStorageEnabled ? "true" : "false");

		// set Perf.Stat
		long exchangePerfStatInterval = upgradeManager.getRmAgentProperties().getExchangePerfStatInterval();
		// It is copied as a long, so values beyond the int range pass through unchanged.
		rmConfig.setRmagentProperties(Integer.toString(MAIL_FREQ), Long.toString(exchangePerfStatInterval));

		// set public folders
		boolean exchangePublicFoldersEnabled = upgradeManager.getRmAgentProperties().isExchangePublicFoldersEnabled();
		rmConfig.setRmagentProperties(Integer.toString(MAIL_PUBLICFOLDERS), exchangePublicFoldersEnabled ? "true" : "false");

		// set Exchange monitoring
		rmConfig.setRmagentProperties(Integer.toString(MAIL_STATUS), !exchangeStorageEnabled && !exchangeStat ? OFFLINE : ONLINE);

		LOGGER.info("populateMailSettings: finish");
	}

	/**
	 * Populates ArcServe Settings to the config bean.
	 * 
	 * @param rmConfig
	 */
	void populateArcserveSettings(ConfigBean rmConfig) {
		LOGGER.info("populateArcserveSettings: start");
		// set ArcServe date format
		String arcServeDateFormat = upgradeManager.getRmAgentProperties().getArcServeDateFormat();
		// Strings are copied as read. No null or empty substitution happens, unlike the "ttnull"
		// marker used for excluded file systems.
		rmConfig.setRmagentProperties(Integer.toString(ARCSERVE_DATEFORMAT), arcServeDateFormat);

		// set ArcServe log dir
		String arcServeLogDir = upgradeManager.getRmAgentProperties().getArcServeLogDir();
		rmConfig.setRmagentProperties(Integer.toString(ARCSERVE_LOGDIR), arcServeLogDir);

		LOGGER.info("populateArcserveSettings: finish");
	}

	/**
	 * Populates Backup Express Settings to the config bean.
	 * 
	 * @param rmConfig
	 */
	void populateBEXSettings(ConfigBean rmConfig) {
		LOGGER.info("populateBEXSettings: start");
		// set BEX host name
		String backupExpHostname = upgradeManager.getRmAgentProperties().getBackupExpHostname();
		rmConfig.setRmagentProperties(Integer.toString(BEX_HOSTNAME), backupExpHostname);

		// set BEX install dir
		String backupExpInstallDir = upgradeManager.getRmAgentProperties().getBackupExpInstallDir();
		rmConfig.setRmagentProperties(Integer.toString(BEX_INSTALLDIR), backupExpInstallDir);

		// set BEX password
		try {
			// The old password is first decoded with BEXUtil and then re-encrypted with
			// CryptUtils. The bean never receives the old encoding.
			String decodedPassword = BEXUtil.decode(upgradeManager.getRmAgentProperties().getBackupExpPassword());
			rmConfig.setRmagentProperties(Integer.toString(BEX_PASSWORD), CryptUtils.encrypt(decodedPassword));
		} catch (Exception e) {
			// Save blank.
			LOGGER.error("Exception occurred while decoding Backup Express password", e);
			rmConfig.setRmagentProperties(Integer.toString(BEX_PASSWORD), "");
		}

		// set BEX user name
		String backupExpUserName = upgradeManager.getRmAgentProperties().getBackupExpUserName();
		rmConfig.setRmagentProperties(Integer.toString(BEX_USER), backupExpUserName);

		// set BEX real time interval
		int backupExpRealtimeInterval = upgradeManager.getRmAgentProperties().getBackupExpRealtimeInterval();
		rmConfig.setRmagentProperties(Integer.toString(BEX_REALTIMEINTERVAL), Integer.toString(backupExpRealtimeInterval));

		// set BEX non-real time interval
		int backupExpNonRealtimeInterval = upgradeManager.getRmAgentProperties().getBackupExpNonRealtimeInterval();
		rmConfig.setRmagentProperties(Integer.toString(BEX_MEDIAINTERVAL), Integer.toString(backupExpNonRealtimeInterval));

		LOGGER.info("populateBEXSettings: finish");
	}

	/**
	 * Populates BU Exec Settings to the config bean.
	 * 
	 * @param rmConfig
	 */
	void populateBUEXECSettings(ConfigBean rmConfig) {
		LOGGER.info("populateBUEXECSettings: start");
		// set BUEXEC install dir
		String backupExecInstallDir = upgradeManager.getRmAgentProperties().getBackupExecInstallDir();
		rmConfig.setRmagentProperties(Integer.toString(BUEXEC_INSTALLDIR), backupExecInstallDir);

		// set BUEXEC date format
		String backupExecDateFormat = upgradeManager.getRmAgentProperties().getBackupExecDateFormat();
		rmConfig.setRmagentProperties(Integer.toString(BUEXEC_DATEFORMAT), backupExecDateFormat);

		// set BUEXEC version
		String backupExecVersion = upgradeManager.getRmAgentProperties().getBackupExecVersion();
		rmConfig.setRmagentProperties(Integer.toString(BUEXEC_VERSION), backupExecVersion);

		// set BUEXEC log prefix
		String backupExecLogPrefix = upgradeManager.getRmAgentProperties().getBackupExecLogPrefix();
		rmConfig.setRmagentProperties(Integer.toString(BUEXEC_LOGPREFIX), backupExecLogPrefix);

		LOGGER.info("populateBUEXECSettings: finish");
	}

	/**
	 * Populates Legato Settings to the config bean.
	 * 
	 * @param rmConfig
	 */
	void populateLegatoSettings(ConfigBean rmConfig) {
		LOGGER.info("populateLegatoSettings: start");
		// set Legato install dir
		String legatoInstallDir = upgradeManager.getRmAgentProperties().getLegatoInstallDir();
		rmConfig.setRmagentProperties(Integer.toString(LEG_INSTALLDIR), legatoInstallDir);

		// set Legato bin dir
		String legatoBinDir = upgradeManager.getRmAgentProperties().getLegatoBinDir();
		rmConfig.setRmagentProperties(Integer.toString(LEG_BINDIR), legatoBinDir);

		// set Legato server resources dir
		String legatoResDir = upgradeManager.getRmAgentProperties().getLegatoResDir();
		rmConfig.setRmagentProperties(Integer.toString(LEG_RESDIR), legatoResDir);

		// set Legato log dir
		String legatoLogDir = upgradeManager.getRmAgentProperties().getLegatoLogDir();
		rmConfig.setRmagentProperties(Integer.toString(LEG_LOGDIR), legatoLogDir);

		// set MM DB dir
		String mm_db_dir = upgradeManager.getRmAgentProperties().get_mm_db_dir();
		rmConfig.setRmagentProperties(Integer.toString(LEG_MMDBDIR), mm_db_dir);

		// set Index DB dir
		String index_db_dir = upgradeManager.getRmAgentProperties().get_index_db_dir();
		rmConfig.setRmagentProperties(Integer.toString(LEG_INDEXDBDIR), index_db_dir);

		// set SaveSet stat
		int saveSetStatInterval = upgradeManager.getRmAgentProperties().getSaveSetStatInterval();
		rmConfig.setRmagentProperties(Integer.toString(LEG_SAVESETINT), Integer.toString(saveSetStatInterval));

		// set backup failure check interval
		int backupFailureCheckInterval = upgradeManager.getRmAgentProperties().getBackupFailureCheckInterval();
		rmConfig.setRmagentProperties(Integer.toString(LEG_FAILCHECKSECS), Integer.toString(backupFailureCheckInterval));

		// set tape threshold
		long legatoTapeThreshold = upgradeManager.getRmAgentProperties().getLegatoTapeThreashhod();
		rmConfig.setRmagentProperties(Integer.toString(LEG_QTAPETHRVAL), Long.toString(legatoTapeThreshold));

		// set DB stat
		int backupDBInfoInterval = upgradeManager.getRmAgentProperties().getBackupDBInfoInterval();
		rmConfig.setRmagentProperties(Integer.toString(LEG_DBWATCHINTSECS), Integer.toString(backupDBInfoInterval));

		// set LEGATO_DATE_TIME_FORMAT
		String legatoDateTimeFormat = upgradeManager.getRmAgentProperties().getLegatoDateTimeFormat();
		rmConfig.setRmagentProperties(Integer.toString(LEG_DATEFORMAT), legatoDateTimeFormat);

		LOGGER.info("populateLegatoSettings: finish");
	}

	/**
	 * Populates Netbackup Settings to the config bean.
	 * 
	 * @param rmConfig
	 */
	void populateNetbackupSettings(ConfigBean rmConfig) {
		LOGGER.info("populateNetbackupSettings: start");
		// set Netbackup install dir
		String netBackupInstallDir = upgradeManager.getRmAgentProperties().getNetBackupInstallDir();
		rmConfig.setRmagentProperties(Integer.toString(NBU_INSTALLDIR), netBackupInstallDir);

		// set  NetBackup real time interval
		int netBackupRealtimeInterval = upgradeManager.getRmAgentProperties().getNetBackupRealtimeInterval();
		rmConfig.setRmagentProperties(Integer.toString(NBU_REALTIMEINT), Integer.toString(netBackupRealtimeInterval));

		// set NetBackup non-real time interval
		int netBackupNonRealtimeInterval = upgradeManager.getRmAgentProperties().getNetBackupNonRealtimeInterval();
		rmConfig.setRmagentProperties(Integer.toString(NBU_NONREALTIMEINT), Integer.toString(netBackupNonRealtimeInterval));

		LOGGER.info("populateNetbackupSettings: finish");
	}

	/**
	 * Populates Event Log Settings to the config bean.
	 * 
	 * @param rmConfig
	 */
	void populateEventLogSettings(ConfigBean rmConfig) {
		LOGGER.info("populateEventLogSettings: start");
		boolean eventLogRulesEnabled = upgradeManager.getRmAgentProperties().isEventLogRulesEnabled();
		rmConfig.setRmagentProperties(Integer.toString(EVENT_STATUS), eventLogRulesEnabled ? ONLINE : OFFLINE);
		LOGGER.info("populateEventLogSettings: finish");
	}
}

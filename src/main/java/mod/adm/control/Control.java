/*
 * Starts and stops the agent's control services and serves the REMOTE_ calls that report module
 * status, apply configuration options and upgrade modules from uploaded zip files. Option strings
 * parsed by splitConfigString are grouped per module and written back through load records.
 * FileAnalysis shares, local paths and file actions are rewritten as numbered option groups, core
 * options are applied last, and changed modules are then reset. REMOTE_Upgrade stores the upload
 * directory in a field, then either replaces and resets modules one by one or stages files for a
 * core reset. Upgrade outcomes collect in one shared status bean that the upgrade paths persist.
 */
package mod.adm.control;

import com.tektools.kernel.Core;
import com.tektools.kernel.Module;
import com.tektools.kernel.config.ConfigBean;
import com.tektools.kernel.config.ConfigProvider;
import com.tektools.kernel.config.Configuration;
import com.tektools.kernel.config.ConfigurationException;
import com.tektools.kernel.load.LoadRecord;
import com.tektools.kernel.load.Loader;
import com.tektools.kernel.persist.PersistorImpl;
import com.tektools.utils.CryptUtils;
import com.tektools.utils.ZipUtil;

import data.adm.control.ControlModuleConstants;
import data.adm.control.UpgradeStatus;
import data.adm.control.UpgradeStatusBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mod.adm.control.confighandlers.ModuleConfigHandlerFactory;
import mod.adm.control.rmupgrade.UpgradeManager;

import org.apache.log4j.Logger;

/**
 * Implements ControlModuleConstants, which supplies the separators, the ONLINE and OFFLINE status
 * words and DEVICES_TAG used below. The public synchronized methods lock on this instance, so a
 * configuration request, a share update, a status query and an upgrade never run at the same time
 * on one Control. The share setters are also called from inside REMOTE_setConfigurationOptions,
 * which works because the lock is re-entrant.
 */
public class Control extends Module implements ControlModuleConstants {
	private static final Logger	LOGGER						= Logger.getLogger(Control.class.getName());
	/**
	 * Core handle taken from the module loader when the object is built; load-record lookups, the
	 * systemic loader and several configuration reads go through it.
	 */
	private final Core			m_Core;
	private StatusMonitor		m_StatusMonitor;
	/**
	 * Name of the core configuration. It is also matched, ignoring case, against the module part
	 * of incoming options to divert them to core handling. It is matched exactly against an
	 * upgrade entry's module name to read the core version.
	 */
	private static String		CORE						= "core";

	/**
	 * Absolute upload directory path ending with a file separator; null until REMOTE_Upgrade sets
	 * it. processModule, processReset and isInsideUploadDirectory build or check paths from it, so
	 * they only work after REMOTE_Upgrade has filled it in.
	 */
	private String				pathToUploadDirectory		= null;

	/**
	 * One status bean for the life of this object. Processed upgrade entries add UpgradeStatus
	 * objects to it, REMOTE_Upgrade sets its timestamp and errors, and the upgrade paths call
	 * persist after their loops.
	 */
	private UpgradeStatusBean	upgradeStatusBean			= new UpgradeStatusBean();

	// Configuration option types

	private static String		CONFIG_DELETE				= "0";
	/**
	 * Operation codes as they appear in the single word character after the module part of an
	 * option string. Codes 1 and 2 make splitConfigString cut the remainder into a parameter and a
	 * value at its first space. Every other code keeps the whole remainder as the parameter and
	 * leaves the value null.
	 */
	private static String		CONFIG_ADD					= "1";
	private static String		CONFIG_SET					= "2";
	/**
	 * Codes 4, 5, 6 and 8 are collected for FileAnalysis only when the option's module equals
	 * FAMODULE, ignoring case. For any other module they match none of the delete, add or set
	 * codes and are skipped as unknown.
	 */
	private static String		CONFIG_SHARES				= "4";
	private static String		CONFIG_FA_ACTION			= "5";
	private static String		CONFIG_LOCAL_PATHS			= "6";
	private static String		CONFIG_DELETE_SHARES		= "7";
	private static String		CONFIG_DELETE_LOCAL_PATHS	= "8";
	private static String		FAMODULE					= "mod.sys.fa.FileAnalysis";
	/**
	 * Core option holding the HTTP password. An incoming value is decrypted, stored as "MD5:" plus
	 * its MD5 hash, and printed as asterisks in the log.
	 */
	private static String		COREPASSWORD				= "service.http.password";
	/**
	 * When this is the first entry of the remote share list, the existing remote shares are
	 * removed and none is added.
	 */
	public static final String	DELETE_SHARE				= "DeleteShare";
	public static final int		REMOTE_CONFIG_COUNT			= 6;
	/**
	 * Both timers are created by start and cancelled by stop; stop dereferences them directly, so
	 * it must not run before start.
	 */
	private Timer				agentHeartBeatTimer;
	private Timer				agentInstallationPath;

	/**
	 * Reads the "module.<type>.frequency" option. A status monitor is built only when that option
	 * exists, and start and stop treat a null monitor as no monitoring.
	 */
	public Control() {
		LOGGER.info("Initializing control system");
		m_Core = Module.getLoader().getCore();
		String szFreq = Module.getOption("module." + Module.getType() + ".frequency");
		if (szFreq != null) {
			// Long.parseLong throws NumberFormatException for a non-numeric frequency, and that
			// exception propagates out of the constructor.
			m_StatusMonitor = new StatusMonitor(Long.parseLong(szFreq));
		}
	}

	/**
	 * Startup order: the systemic loader is started and given its certificate, the registration
	 * trap is sent and the status monitor starts. Old configuration is then upgraded and core
	 * communication settings are copied into the config bean. Finally both traps are scheduled to
	 * fire at once and then repeat.
	 */
	@Override
	public void start() throws Exception {
		LOGGER.info("--------------- Control start method begin ------------------");
		Loader systemic = m_Core.getLoadProvider().getSystemicLoader();
		systemic.start();
		LOGGER.info("Assigning certification to " + systemic);
		systemic.setCertificate("BLAH");
		LOGGER.info("Starting " + systemic);
		LOGGER.info("Sending trap for registration");
		// The boolean returned by the trap is not checked; startup continues whether or not it was
		// sent.
		sendSelfRegistrationTrap();

		if (m_StatusMonitor != null) {
			m_StatusMonitor.start();
		}
		/**
		 * upgrade old configuration This method will upgrade old
		 * configuration to support the present module configuration
		 */
		UpgradeManager upgradeManager = new UpgradeManager();
		LOGGER.info("Control: UpgradeManager is initialized");
		upgradeManager.checkForOldConfiguration();

		// Runs after UpgradeManager.checkForOldConfiguration, so it copies the core options as
		// they stand once that step has finished.
		synchronizeCommunicationParams();
		startAgentHeartBeat();
		sendAgentInstallationPath();
		LOGGER.info("--------------- Control start method end ------------------");
	}

	/**
	 * Shuts down in roughly the reverse order of start: monitor, the two timers, then the systemic
	 * loader. The two timer-cancel calls need the timers that start created.
	 */
	@Override
	public void stop() throws Exception {
		if (m_StatusMonitor != null) {
			m_StatusMonitor.halt();
		}
		stopAgentHeartBeat();
		stopAgentInstallationPathTrap();
		m_Core.getLoadProvider().getSystemicLoader().stop();
	}

	/**
	 * Returns PersistorImpl's result for the data-ready trap; start ignores it.
	 */
	private boolean sendSelfRegistrationTrap() {
		return PersistorImpl.sendDataReadyTrap();
	}

	/**
	 * Builds the six status fields of one load record joined by SEPARATOR_STATUS_MODULE_PARAM,
	 * with no trailing separator: type, build version, status, error message, build time and
	 * builder. A null record yields the fixed text of six "NA" values separated by commas.
	 */
	private String getLRStatus(final LoadRecord lr) {
		String lrStatus = "";
		if (lr == null) {
			return "NA,NA,NA,NA,NA,NA";
		}
		lrStatus += lr.getType() + SEPARATOR_STATUS_MODULE_PARAM;
		lrStatus += lr.getBuildVersion() + SEPARATOR_STATUS_MODULE_PARAM;
		lrStatus += lr.getStatusString() + SEPARATOR_STATUS_MODULE_PARAM;
		lrStatus += lr.getErrorMessage() + SEPARATOR_STATUS_MODULE_PARAM;
		lrStatus += lr.getBuildTime() + SEPARATOR_STATUS_MODULE_PARAM;
		lrStatus += lr.getBuiltBy();
		return lrStatus;
	}

	/**
	 * Produces the same six-field layout for the core itself, with a fixed name, the fixed status
	 * "Online" and "NA" as error message, so core and module entries can be parsed alike.
	 */
	private String getCoreStatus() {
		String coreStatus = "";

		coreStatus += "Core" + SEPARATOR_STATUS_MODULE_PARAM;
		coreStatus += m_Core.getVersion() + SEPARATOR_STATUS_MODULE_PARAM;
		coreStatus += "Online" + SEPARATOR_STATUS_MODULE_PARAM;
		coreStatus += "NA" + SEPARATOR_STATUS_MODULE_PARAM;
		coreStatus += m_Core.getBuildTime() + SEPARATOR_STATUS_MODULE_PARAM;
		coreStatus += m_Core.getBuiltBy();
		return coreStatus;
	}

	/**
	 * Upgrades modules in place without restarting the agent. processModule unzips each systemic
	 * entry into the systemic loader's folder and each administrative entry into the
	 * administrative loader's folder, shutting down, replacing and resetting the module. Systemic
	 * entries go first. A null list is logged and skipped; an empty list does nothing.
	 */
	private void upgradeWithoutShutDown(final List<UpgradeEntry> systemicModules,
			final List<UpgradeEntry> administrativeModules) {
		/**
		 * Upgrade the modules one by one
		 */
		File systemicModulesDirectory = Module.getLoader().getCore().getLoadProvider().getSystemicLoader().getPath();
		File administrativeModulesDirectory = Module.getLoader().getCore().getLoadProvider()
				.getAdministrativeLoader().getPath();

		if (systemicModules == null) {
			LOGGER.info("upgradeWithoutShutDown: UPGRADE ERROR: No systemic modules to upgrade");
		} else {
			for (final UpgradeEntry systemicModule : systemicModules) {
				// Type id 3 selects the systemic naming and the next loader for the load-record
				// lookup inside processModule. The boolean result is ignored, so one failed module
				// does not stop the others; failures show only in the status bean.
				processModule(systemicModule, 3, systemicModulesDirectory);
			}
		}

		if (administrativeModules == null) {
			LOGGER.info("upgradeWithoutShutDown: UPGRADE ERROR:  No Administrative modules to upgrade");
		} else {
			for (final UpgradeEntry administrativeModule : administrativeModules) {
				processModule(administrativeModule, 2, administrativeModulesDirectory);
			}
		}
		// Persists once after both loops, so the statuses of all modules in this request are
		// written together.
		upgradeStatusBean.persist();
	}

	/**
	 * Prepares an upgrade that needs an agent restart. Every entry is unzipped into the "upgrade"
	 * folder and its items are recorded in resetMap, pairing each extracted item with its place
	 * under the matching modules folder. The core reset is then asked to apply the map. The
	 * TreeMap keeps keys in sorted path order.
	 */
	private void upgradeResetAgent(final List<UpgradeEntry> coreAgentModules,
			final List<UpgradeEntry> systemicAgentModules, final List<UpgradeEntry> administrativeAgentModules) {
		// Holds the entry processed last. It signals that at least one entry was handled and
		// supplies the timestamp passed to the core reset.
		UpgradeEntry entry = null;
		Map<String, String> resetMap = new TreeMap<String, String>();

		File systemicModulesDirectory = Module.getLoader().getCore().getLoadProvider().getSystemicLoader().getPath();
		File administrativeModulesDirectory = Module.getLoader().getCore().getLoadProvider()
				.getAdministrativeLoader().getPath();
		// An empty path resolves to the current working directory when processReset asks for its
		// absolute path, so core items are targeted relative to where the agent runs.
		File coreModulesDirectory = new File("");

		try {
			// Also created in processReset; the path is relative, so the folder lands in the
			// working directory.
			File upgradeDirectory = new File("upgrade");
			if (!upgradeDirectory.exists()) {
				boolean directoryCreated = upgradeDirectory.mkdir();
				if (directoryCreated) {
					LOGGER.info("upgradeResetAgent: directory 'upgrade' was created");
				}
			}

			if (systemicAgentModules == null) {
				LOGGER.info("UPGRADE ERROR: No systemic modules to upgrade");
			} else {
				for (final UpgradeEntry systemicAgentModule : systemicAgentModules) {
					entry = systemicAgentModule;
					processReset(entry, 3, systemicModulesDirectory, resetMap);
				}
			}

			if (administrativeAgentModules == null) {
				LOGGER.info("UPGRADE ERROR:  No Administrative modules to upgrade");
			} else {
				for (final UpgradeEntry administrativeAgentModule : administrativeAgentModules) {
					entry = administrativeAgentModule;
					processReset(entry, 2, administrativeModulesDirectory, resetMap);
				}
			}

			// Core entries are processed after systemic and administrative ones. Whenever the core
			// list is non-empty, the last entry, whose timestamp drives the reset, is therefore a
			// core entry.
			if (coreAgentModules == null) {
				LOGGER.info("UPGRADE ERROR:  No Core files to upgrade");

			} else {
				for (final UpgradeEntry coreAgentModule : coreAgentModules) {
					entry = coreAgentModule;
					processReset(entry, 1, coreModulesDirectory, resetMap);
				}
			}
			upgradeStatusBean.persist();
			/**
			 * reset the agent after the loop
			 */
			if (entry != null) {
				// Runs whenever at least one entry was processed, even if every entry failed and
				// added nothing to the map; the status bean has already been persisted.
				Module.getLoader().getCore().reset(resetMap, entry.getUpgradeTimeStamp());
			}
		}
		catch (final Exception ie) {
			// Any exception thrown by a processReset call, such as one from the configuration
			// backup, ends the whole batch. Later entries are skipped, the reset is not requested,
			// persist is skipped, and the message becomes the bean's upgrade error.
			LOGGER.error("Unable to upgrade agent. Details->  " + ie);
			upgradeStatusBean.setUpgradeError("Unable to upgrade agent. Details->  " + ie);

		}

	}

	/*
	 * Upgrade with no shut down of agent
	 */
	private boolean processModule(final UpgradeEntry upgradeEntry, final int moduleTypeId, final File modulesDirectory) {
		/**
		 * call backup method of ControlUtils class
		 */
		ControlUtils.backupModuleConfigFile(upgradeEntry, modulesDirectory);

		// Replaces one module in place. After backing up the module's configuration file, it
		// derives name and version from the zip name and checks that the zip lies inside the
		// upload directory. It shuts the module down if it is known, unzips over the module folder
		// and deletes the zip. Finally it resets the module with its previous online or offline
		// state restored. Returns false when the zip is absent or cannot be unzipped, otherwise
		// true, even after a caught exception.
		String pathToEntryFile = null;
		String moduleType = null;
		String moduleName = null;
		String moduleVersion = null;

		String moduleUpgradeError = null;

		LoadRecord loadRecord = null;
		UpgradeStatus upgradeStatus = new UpgradeStatus();

		// The zip file name relative to the upload directory, expected in the form
		// "<module>_<version>.<extension>".
		final String entry = upgradeEntry.getEntry();

		// Stays 0 for a new module. For a known module it takes shutDownModule's code, which
		// setLoadRecordStatus later turns back into a status word.
		int lastKnownStatus = 0;
		LOGGER.info("processModule: entry = " + entry);

		try {
			if (3 == moduleTypeId) {
				moduleType = "Systemic";
			} else if (2 == moduleTypeId) {
				moduleType = "Administrative";
			}
			LOGGER.info("processModule: moduleType = " + moduleType);
			// The module name is everything before the first underscore: for "Foo_1.2.3.zip" the
			// underscore is at index 3, giving "Foo". A name with no underscore, or one starting
			// with it, leaves moduleName null.
			final int underscoreIndex = entry.indexOf('_');
			if (underscoreIndex > 0 && underscoreIndex < entry.length()) {
				moduleName = entry.substring(0, underscoreIndex);
			}

			// The version is the text between the first underscore and the last dot, so
			// "Foo_1.2.3.zip" gives "1.2.3". Without an underscore the index is -1, so "Foo.zip"
			// yields "Foo" as version.
			final int dotIndex = entry.lastIndexOf('.');
			if (dotIndex > underscoreIndex && dotIndex < entry.length()) {
				moduleVersion = entry.substring(underscoreIndex + 1, dotIndex);
			}

			upgradeStatus.setType(moduleType);
			upgradeStatus.setModuleId(upgradeEntry.getId());
			upgradeStatus.setModuleName(moduleName);
			upgradeStatus.setNewVersion(moduleVersion);

			/**
			 * set the upgrade time stamp
			 */
			upgradeStatus.setUpgradeTimeStamp(upgradeEntry.getUpgradeTimeStamp());

			/**
			 * Check if the module zip entry file exists in the uploads
			 * folder.
			 */
			pathToEntryFile = pathToUploadDirectory + entry;
			LOGGER.info("processModule: pathToEntryFile = " + pathToEntryFile);

			final File entryFile = new File(pathToEntryFile);
			// The canonical-path check runs first, so an entry such as "../x.zip" that leaves the
			// upload directory is reported as not found and never touched, just like an absent
			// file.
			if (!isInsideUploadDirectory(entryFile) || !entryFile.exists()) {
				moduleUpgradeError = "UPGRADE ERROR: " + moduleType + "  Module " + entry
						+ " was not found!. Cannot upgrade this module";
				LOGGER.warn(moduleUpgradeError);
				upgradeStatus.setStatus(moduleUpgradeError);
				upgradeStatusBean.addUpgradeStatus(upgradeStatus);
				return false;

			}

			/**
			 * process administrative or systemic module
			 */
			try {
				// Type 2 looks the name up in Module.getLoader() and type 3 in the next loader.
				// Any other id leaves the record null, and the module is treated as new.
				if (2 == moduleTypeId) {
					loadRecord = Module.getLoader().getLoadRecord(moduleName);
				} else if (3 == moduleTypeId) {
					loadRecord = Module.getLoader().getNextLoader().getLoadRecord(moduleName);
				}
			}
			catch (final Exception e) {
				// A lookup that throws is handled like a module that is not loaded: no shutdown,
				// and the status reads as a new module.
				loadRecord = null;
			}
			if (loadRecord != null) {
				LOGGER.info("processModule: loadRecord = " + loadRecord.toString());
				upgradeStatus.setPrevVersion(loadRecord.getBuildVersion());
				// Shutdown happens before unzipping so the module is taken down before its files
				// are overwritten. The returned code records whether it was online (0) or offline
				// (1), or -1 when its configuration could not be read.
				lastKnownStatus = shutDownModule(loadRecord);
				loadRecord.waitForStatus(1);
				try {
					LOGGER.info("processModule: Thread.sleep(61000) begin");
					// Pauses 61000 ms on the calling thread, which holds this object's lock
					// through REMOTE_Upgrade, so every other synchronized request waits too. An
					// interruption is logged and the upgrade carries on.
					Thread.sleep(61000L);
					LOGGER.info("processModule: Thread.sleep(61000) end");
				}
				catch (final InterruptedException ie) {
					LOGGER.error("processModule: Interrupted while waiting for a min!", ie);
				}
			} else {
				// This status is replaced only by a later unzip failure or exception. A new module
				// gets no reset after unzipping.
				upgradeStatus.setStatus("New module " + moduleName + " added");
				LOGGER.error("processModule: Unable to find loadRecord");
			}

			/**
			 * Unzip the module zip file here
			 */

			LOGGER.info("processModule: UPGRADE: Unzipping module zip " + pathToEntryFile + " to "
					+ modulesDirectory.getAbsolutePath());

			/**
			 * If unzipping fails, this is an invalid update
			 */
			if (ZipUtil.unZip(pathToEntryFile, modulesDirectory.getAbsolutePath()) == null) {
				// ZipUtil.unZip returning null is the failure signal. The zip is deleted and false
				// is returned before the status restore and reset at the end, so a known module
				// stays as shutDownModule left it.
				final boolean resultOfDeleting = entryFile.delete();
				LOGGER.info("processModule: entryFile  " + (resultOfDeleting ? "is " : "isn't ")
						+ "successfully deleted");

				moduleUpgradeError = "UPGRADE ERROR: Unable to publish the " + moduleType + " module "
						+ entry + " to the " + moduleType + " folder!";
				LOGGER.warn(moduleUpgradeError);
				upgradeStatus.setStatus(moduleUpgradeError);
				upgradeStatusBean.addUpgradeStatus(upgradeStatus);
				return false;
			}
			LOGGER.info("processModule: UPGRADE SUCCESS: Successfully published the " + moduleType + " module "
					+ entry);
			// The zip is also deleted after a successful unzip, so repeating the same entry finds
			// no file unless this delete failed; a failed delete is only logged.
			boolean resultOfDeleting = entryFile.delete();
			LOGGER.info("processModule: entryFile  " + (resultOfDeleting ? "is " : "isn't ")
					+ "successfully deleted");

			if (loadRecord != null) {
				upgradeStatus.setStatus("Successfully upgraded and refreshed " + moduleName + " module");
				LOGGER.info("processModule: RESET MODULE: " + moduleName);
				// Restores the status recorded before shutdown: code 0 writes ONLINE, code 1
				// writes OFFLINE, and -1 leaves the configuration as is. The reset then reloads
				// the module. Example: an online module gets code 0, is set OFFLINE and reset
				// during shutdown, and here is set ONLINE again before the second reset.
				setLoadRecordStatus(loadRecord, lastKnownStatus);
				loadRecord.reset();
			}
		}
		catch (final Exception e) {
			// Exceptions become the status message; the method still reaches the add below and
			// returns true.
			LOGGER.error("processModule: Unable to upgrade module " + moduleName, e);
			upgradeStatus.setStatus(e.getMessage());
		}
		LOGGER.info("processModule: upgradeStatus = " + upgradeStatus);
		// Reached on the success and exception paths only. The two early returns add their own
		// status, so each call records one entry unless the backup call throws first.
		upgradeStatusBean.addUpgradeStatus(upgradeStatus);
		return true;

	}

	/*
	 * Upgrade with agent reset
	 */
	private void processReset(final UpgradeEntry upgradeEntry, final int moduleTypeId, final File modulesDirectory,
			final Map<String, String> resetMap) throws IOException {
		/**
		 * call backup method of ControlUtils class
		 */
		ControlUtils.backupModuleConfigFile(upgradeEntry, modulesDirectory);

		// Stages one entry for the restart path and copies nothing into place itself. It backs up
		// the module's configuration file and reads the previous version from the load record, or
		// from the core for a "core" entry. After checking that the zip lies inside the upload
		// directory, it unzips it into the "upgrade" folder and adds each item to resetMap.
		// Exceptions thrown by the backup call, which sits outside the try, propagate to
		// upgradeResetAgent.
		String pathToEntryFile = null;
		String moduleType = null;
		File upgradeDirectory = null;
		String pathToModulesDirectory = null;
		File entryFile = null;
		String moduleName = null;
		LoadRecord loadRecord = null;

		final String entry = upgradeEntry.getEntry();

		UpgradeStatus upgradeStatus = new UpgradeStatus();

		try {
			// The trailing separator matters because addKernelResetEntry concatenates this prefix
			// with a relative path: "/opt/agent/sys" becomes "/opt/agent/sys/", so targets read
			// "/opt/agent/sys/lib/a.jar" rather than "/opt/agent/syslib/a.jar".
			pathToModulesDirectory = modulesDirectory.getAbsolutePath();
			if (!pathToModulesDirectory.endsWith(File.separator)) {
				pathToModulesDirectory += File.separator;
			}
			LOGGER.info("processReset: pathToModulesDirectory = " + pathToModulesDirectory);

			// Id 1 is core, 2 administrative and 3 systemic. An unknown id leaves moduleType null,
			// which then appears as "null" in messages.
			switch (moduleTypeId) {
			case 1:
				moduleType = "Core";
				break;
			case 2:
				moduleType = "Administrative";
				break;
			case 3:
				moduleType = "Systemic";
				break;
			default:
				break;
			}
			LOGGER.info("processReset: moduleType = " + moduleType);

			/* Find the '_' in the zip file name */
			final int underscoreIndex = entry.indexOf('_');

			/*
			 * The module name should be before the '_' in the file
			 * name
			 */
			if (underscoreIndex > 0 && underscoreIndex < entry.length()) {
				moduleName = entry.substring(0, underscoreIndex);
			}

			upgradeStatus.setModuleName(moduleName);
			upgradeStatus.setType(moduleType);
			upgradeStatus.setModuleId(upgradeEntry.getId());

			/**
			 * set the upgrade time stamp
			 */
			upgradeStatus.setUpgradeTimeStamp(upgradeEntry.getUpgradeTimeStamp());

			try {
				if (2 == moduleTypeId) {
					// Core entries (id 1) have no load record here; their previous version comes
					// from the core check below.
					loadRecord = Module.getLoader().getLoadRecord(moduleName);
				} else if (3 == moduleTypeId) {
					loadRecord = Module.getLoader().getNextLoader().getLoadRecord(moduleName);
				}

			}
			catch (final Exception e) {
				LOGGER.error("Unable to find load record");
			}
			if (loadRecord != null) {
				LOGGER.info("processReset: loadRecord = " + loadRecord.toString());
				upgradeStatus.setPrevVersion(loadRecord.getBuildVersion());
			}

			// Compared exactly against the parsed module name, so only an entry named "core_..."
			// takes the core version.
			if (CORE.equals(upgradeStatus.getModuleName())) {
				upgradeStatus.setPrevVersion(Module.getLoader().getCore().getVersion());
			}

			/**
			 * Check if the module zip entry file exists in the uploads
			 * folder.
			 */

			pathToEntryFile = pathToUploadDirectory + entry;
			// entryFile is first set here; if an exception happens earlier it stays null and the
			// delete at the end is skipped.
			entryFile = new File(pathToEntryFile);

			// Unlike the failure paths below, this return leaves the file where it is and skips
			// the final delete.
			if (!isInsideUploadDirectory(entryFile) || !entryFile.exists()) {
				LOGGER.warn("processReset: UPGRADE ERROR: " + moduleType + " item : " + entry
						+ " was not found!. Cannot upgrade this module");
				upgradeStatus.setStatus("UPGRADE ERROR: " + moduleType + " item : " + entry
						+ " was not found!. Cannot upgrade this module");
				upgradeStatusBean.addUpgradeStatus(upgradeStatus);
				return;
			}

			/**
			 * Unzip the module zip file to the directory "upgrade"
			 */
			upgradeDirectory = new File("upgrade");
			if (!upgradeDirectory.exists()) {
				boolean directoryCreated = upgradeDirectory.mkdir();
				if (directoryCreated) {
					LOGGER.info("processReset: directory 'upgrade' was created");
				}
			}

			// Returns the list of extracted paths, or null on failure; that list is what feeds the
			// reset map.
			List<String> lstContents = ZipUtil.unZip(pathToEntryFile, upgradeDirectory.getAbsolutePath());

			if (lstContents == null) {
				// The zip is deleted when it cannot be unzipped, and the return keeps this entry
				// out of the reset map.
				entryFile.delete();
				LOGGER.warn("processReset: UPGRADE ERROR: Unable to publish the " + moduleType + " item "
						+ entry + " for agent reset!");
				upgradeStatus.setStatus("UPGRADE ERROR: Unable to publish the " + moduleType + " item " + entry
						+ " for agent reset!");
				upgradeStatusBean.addUpgradeStatus(upgradeStatus);
				return;
			}

			/**
			 * add files and directories to resetMap
			 */
			writeUpgradeItemsToResetMap(lstContents, upgradeDirectory.getAbsolutePath(), pathToModulesDirectory, resetMap);

			// resetMap now holds every extracted item of this entry. All entries share one
			// "upgrade" folder, so a later entry that extracts the same relative path overwrites
			// the earlier file's key.
			LOGGER.info("processReset: UPGRADE SUCCESS: Successfully updated the reset file for the "
					+ moduleType + " item " + entry);

			upgradeStatus.setStatus("Successfully updated the reset file for the " + moduleType + " item "
					+ entry);

		}
		catch (final Exception e) {
			// Any exception inside the try, including a failing canonical-path check, becomes the
			// status message and falls through to the shared add and delete below.
			LOGGER.error("processReset: Unable to upgrade reset module " + entry, e);
			upgradeStatus.setStatus(e.getMessage());
		}
		LOGGER.info("processReset: upgradeStatus = " + upgradeStatus);
		// Shared by the success and exception paths; the early returns above have already added
		// their own status.
		upgradeStatusBean.addUpgradeStatus(upgradeStatus);

		/**
		 * Delete the file
		 */
		if (entryFile != null) {
			// Deletes the zip after success or an exception; the result of the delete is not
			// checked.
			entryFile.delete();
		}

	}

	/**
	 * Resolves both paths canonically, which removes "." and ".." steps, then checks the prefix.
	 * The appended separator stops a sibling such as "/data/uploads2/x.zip" from passing for base
	 * "/data/uploads". Throws IOException when a canonical path cannot be computed, and needs
	 * pathToUploadDirectory to be set.
	 */
	private boolean isInsideUploadDirectory(final File file) throws IOException {
		String basePath = new File(pathToUploadDirectory).getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Adds every unzipped file and directory to the reset map together with
	 * its target path under the modules directory
	 * 
	 * @param filesAndDirectoriesList
	 * @param pathToUnzipDirectory the directory the items were unzipped to
	 * @throws IOException
	 */
	private void writeUpgradeItemsToResetMap(final List<String> filesAndDirectoriesList,
			final String pathToUnzipDirectory, final String pathToModulesDirectory,
			final Map<String, String> resetMap) throws IOException {
		// Sorting puts a directory before the items inside it, since a path sorts before its own
		// extensions. The caller's list is reordered in place.
		Collections.sort(filesAndDirectoriesList);

		for (String file : filesAndDirectoriesList) {
			addKernelResetEntry(file, pathToUnzipDirectory, pathToModulesDirectory, resetMap);
		}

	}

	/**
	 * Adds the reset map entry for the given file or directory
	 * 
	 * @param fileName
	 */

	private void addKernelResetEntry(final String fileName, final String pathToUnzipDirectory,
			final String pathToModulesDirectory, final Map<String, String> resetMap) {
		// Cuts the unzip directory and one separator off the item's absolute path to get its
		// relative path, then maps it onto the modules directory. The cut is made by length alone,
		// so every item must lie under pathToUnzipDirectory.
		File file = new File(fileName);
		String fileAbsolutePath = file.getAbsolutePath();
		// Example: unzip folder "/opt/agent/upgrade" and item "/opt/agent/upgrade/lib/a.jar" give
		// "lib/a.jar"; with modules path "/opt/agent/sys/" the target is
		// "/opt/agent/sys/lib/a.jar".
		String pathToFile = fileAbsolutePath.substring(pathToUnzipDirectory.length() + 1,
				fileAbsolutePath.length());

		if (file.isDirectory()) {
			// A directory is keyed by its target path with an empty value, unlike files, which are
			// keyed by their source path.
			resetMap.put(pathToModulesDirectory + pathToFile, "");
			LOGGER.info("File " + pathToModulesDirectory + pathToFile + " put in resetMap");
		} else {
			// A file maps its extracted location in the upgrade folder to its final location under
			// the modules directory.
			resetMap.put(file.getAbsolutePath(), pathToModulesDirectory + pathToFile);
			LOGGER.info("File " + file.getAbsolutePath() + " " + pathToModulesDirectory + pathToFile
					+ " put in resetMap");
		}

	}

	/**
	 * Returns true unless one of the parameter's current values, read with getMultiOption(param,
	 * true), equals the new value exactly; the comparison is case-sensitive. A null configuration
	 * or a parameter with no values counts as different. Example: current values "info" and
	 * "debug" with new value "debug" give false; new value "warn" gives true.
	 */
	private boolean isValueDifferent(final Configuration ttcfg, final String param, final String value) {
		String newValue = value;
		int length = 0;
		String oldValue = null;

		boolean bSame = false;

		if (ttcfg != null) {
			String[] oldValues = ttcfg.getMultiOption(param, true);

			if (oldValues != null) {
				length = oldValues.length;
				for (int i = 0; i < length; i++) {
					oldValue = oldValues[i];

					if (oldValue != null && oldValue.equals(newValue)) {
						bSame = true;
						break;
					}

				}
			}
		}
		return bSame == false;
	}

	/**
	 * Turns a code from shutDownModule back into a status word in the module's configuration: 1
	 * becomes OFFLINE and 0 becomes ONLINE. Any other code, including -1, returns false without
	 * touching the record. Returns false if reading or writing the configuration throws. A null
	 * record or configuration returns true with no change.
	 */
	private boolean setLoadRecordStatus(final LoadRecord lr, final int loadRecordStatus) {
		String szType = null;
		String szStatus = null;

		if (loadRecordStatus == 1) {
			szStatus = OFFLINE;
		} else if (loadRecordStatus == 0) {
			szStatus = ONLINE;
		} else {
			return false;
		}
		try {
			if (lr != null) {
				szType = lr.getType();

				Configuration cfg = lr.getConfiguration();
				if (cfg != null) {
					// Uses the same "module.<type>.status" key that shutDownModule reads and
					// writes.
					cfg.setOption("module." + szType + ".status", szStatus);
					lr.setConfiguration(cfg);
				}

			}
		}
		catch (final Exception e) {
			LOGGER.error("Unable to set status to " + szStatus + " for module " + szType);
			return false;
		}
		return true;
	}

	/**
	 * Takes a module offline before its files are replaced and reports what it found. Returns 0 if
	 * the status option was ONLINE, after setting it to OFFLINE and resetting the record. Returns
	 * 1 if the status was OFFLINE, absent or anything else, and -1 if the configuration could not
	 * be read. A null record counts as offline.
	 */
	private int shutDownModule(final LoadRecord loadRecord) {
		if (loadRecord == null) {
			LOGGER.info("shutDownModule: loadRecord is null. set state as offline");
			return 1;
		}
		String loadRecordType = loadRecord.getType();

		Configuration configuration;
		try {
			configuration = loadRecord.getConfiguration();
		}
		catch (ConfigurationException ce) {
			LOGGER.error("shutDownModule: Unable to get configuration for load record " + loadRecord.getType(),
					ce);
			configuration = null;
			return -1;
		}

		if (configuration != null) {
			String status = configuration.getOption("module." + loadRecordType + ".status");
			LOGGER.info("shutDownModule: status = " + status);

			// The comparison ignores case, so any casing of the ONLINE word counts as online.
			if (ONLINE.equalsIgnoreCase(status)) {
				LOGGER.debug("shutDownModule: Shutting down module - " + loadRecordType);
				/**
				 * 
				 * Set the status to " offline" and reset the configuration
				 */
				configuration.setOption("module." + loadRecordType + ".status", OFFLINE);
				loadRecord.setConfiguration(configuration);
				LOGGER.info("shutDownModule: loadRecord.reset() start");
				loadRecord.reset();

				LOGGER.info("shutDownModule: loadRecord.reset() finish");
				LOGGER.info("set status as online");
				return 0;
			} else if (OFFLINE.equalsIgnoreCase(status)) {
				LOGGER.info("set status as offline");
				return 1;
			}
		}
		LOGGER.info("set status as offline");
		return 1;
	}

	/**
	 * Holder for one parsed option string: splitConfigString fills its fields directly and
	 * REMOTE_setConfigurationOptions reads them through the getters. Only codes 1 and 2 can carry
	 * a value.
	 */
	class Config {
		private String module;

		private String param;

		private String type;

		private String value;

		public String getModule() {
			return module;
		}

		public void setModule(final String module) {
			this.module = module;
		}

		public String getParam() {
			return param;
		}

		public void setParam(final String param) {
			this.param = param;
		}

		public String getType() {
			return type;
		}

		public void setType(final String type) {
			this.type = type;
		}

		public String getValue() {
			return value;
		}

		public void setValue(final String value) {
			this.value = value;
		}
	}

	/**
	 * This method is called to set the configuration params (Post a policy to
	 * the agent. The agent will apply the configuration parameters to the
	 * modules by re-setting them)
	 * 
	 * @param options
	 * @return
	 */
	public synchronized Boolean REMOTE_setConfigurationOptions(final Vector<String> options) {

		// The loop sorts the batch and routes each option. Device parameters go into per-module
		// maps, FileAnalysis share, path and action codes into lists, and core options into a map;
		// delete, add and set operations are applied straight to the current module's
		// configuration. Device configuration, the three FileAnalysis setters and the core update
		// follow. Changed modules are reset only when core stayed unchanged. Returns false if any
		// option failed to parse, named no module or lacked a readable configuration, or on an
		// exception.
		LOGGER.info("Request to set configuration parameters received");

		final int DELETE = 0;
		final int ADD = 1;
		final int SET = 2;

		LoadRecord record = null;
		Configuration configuration = null;
		String curModule = null;
		String inModule = null;
		String param = null;
		String value = null;
		String oldValue = null;
		String type = null;
		boolean bIsCore = false;
		boolean returnValue = true;

		// Records whose configuration has been written back and that need a reset, keyed by module
		// name; a module written twice is kept once. As a HashMap it gives no reset order.
		Map<String, LoadRecord> mapLrs = new HashMap<String, LoadRecord>();
		// Core parameter to value; a later option for the same parameter replaces an earlier one.
		Map<String, String> mapCoreUpdates = new HashMap<String, String>();

		boolean bUpdateModule = false;
		boolean bCoreReset = false;
		int nType = -1;

		List<String> lstShares = new ArrayList<String>();
		List<String> lstFaActions = new ArrayList<String>();
		List<String> lstLocalPaths = new ArrayList<String>();
		boolean bDeleteLocalPaths = false;
		// Created when the first device parameter arrives. Each per-module map holds parameter to
		// value plus each derived device tag mapped to itself; devicesTagMap collects those tags
		// across all modules.
		Map<String, Map<String, String>> moduleDevicesMap = null;
		Map<String, String> devicesTagMap = null;
		ModuleConfigHandlerFactory moduleConfigHandler = new ModuleConfigHandlerFactory();

		// Each of the options is in the format
		// "module, type,param value"
		// where type 0 deletes the parameter, 1 adds it and 2 sets it;
		// types 4, 5, 6 and 8 configure the FileAnalysis shares, file
		// actions and local paths.
		try {
			if (options == null) {
				LOGGER.debug("\t\tNo Options received in setConfigurations!");
				return Boolean.FALSE;
			}
			// Sorting groups the options by module and type, so the ADD
			// operations of a module come before its SET operations
			Collections.sort(options);

			// Sorting is plain string order on the whole option, so among options that spell a
			// module the same way, a delete (code 0) comes before an add (1) and a set (2).
			// Modules run in string order, and the caller's Vector is reordered in place.
			for (final String key : options) {
				nType = -1;
				Config config = new Config();
				// A malformed string marks the whole request as failed, but the remaining options
				// are still applied.
				if (splitConfigString(key, config) == false) {
					returnValue = false;
					continue;
				}
				inModule = config.getModule();
				type = config.getType();
				param = config.getParam();
				value = config.getValue();

				// Ensure that the incoming string containing these
				// values is valid
				if (inModule == null) {
					LOGGER.info("\t\t In Module is Null! - check the configuration strings!");
					returnValue = false;
					continue;
				}

				// Device parameters bypass the type codes. Whatever the code, each one is stored
				// per module with its value, which is null for codes other than 1 and 2. A null
				// value later removes the parameter.
				if (param != null && param.startsWith(DEVICES_TAG)) {
					Map<String, String> deviceConfigMap = null;
					if (moduleDevicesMap == null) {
						moduleDevicesMap = new HashMap<String, Map<String, String>>();
						devicesTagMap = new HashMap<String, String>();
					}
					if (moduleDevicesMap.get(inModule) == null) {
						deviceConfigMap = new HashMap<String, String>();
					} else {
						deviceConfigMap = moduleDevicesMap.get(inModule);
					}
					deviceConfigMap.put(param, value);
					moduleDevicesMap.put(inModule, deviceConfigMap);
					// A tag is derived only when the last dot lies past the length of DEVICES_TAG.
					// The tag is the parameter up to that dot, so a parameter ending in ".port"
					// yields the same text without ".port".
					if (param.lastIndexOf(".") > DEVICES_TAG.length()) {
						String deviceTag = param.substring(0, param.lastIndexOf("."));
						if (!deviceConfigMap.containsKey(deviceTag)) {
							deviceConfigMap.put(deviceTag, deviceTag);
							devicesTagMap.put(deviceTag, deviceTag);
						}
					}
					continue;
				}

				// FileAnalysis codes only collect the parameter text. Each list is later handed
				// whole to its setter, which replaces every existing entry of that kind unless the
				// set is unchanged.
				if (CONFIG_FA_ACTION.equals(type) && FAMODULE.equalsIgnoreCase(inModule)) {
					lstFaActions.add(param);
					continue;
				}

				if (CONFIG_SHARES.equals(type) && FAMODULE.equalsIgnoreCase(inModule)) {
					lstShares.add(param);
					continue;
				}

				if (CONFIG_LOCAL_PATHS.equals(type) && FAMODULE.equalsIgnoreCase(inModule)) {
					lstLocalPaths.add(param);
					continue;
				}

				if (CONFIG_DELETE_LOCAL_PATHS.equals(type) && FAMODULE.equalsIgnoreCase(inModule)) {
					// Code 8 carries no data; it only forces the local-path setter to run, so with
					// no path options it clears every existing local path.
					bDeleteLocalPaths = true;
					continue;
				}
				// A set needs a value. "mod,2,param" with no space, or a value that trims to
				// nothing, is skipped without failing the request.
				if (CONFIG_SET.equals(type)) {
					nType = SET;
					if (value == null) {
						LOGGER.info("\t\tSkipping " + param + ". Value is empty");
						continue;
					}
					if (value.length() == 0) {
						LOGGER.info("\t\tSkipping " + param + ". Value is empty");
						continue;
					}
				} else if (CONFIG_DELETE.equals(type)) {
					nType = DELETE;
				} else if (CONFIG_ADD.equals(type)) {
					nType = ADD;
				}
				// Any code other than 0, 1 and 2 that no FileAnalysis branch took is logged and
				// skipped.
				if (nType == -1) {
					LOGGER.info("\t\tUnknown Type. Skipping entry - " + key);
					continue;
				}

				// Core options are applied after the loop
				if (inModule.equalsIgnoreCase(CORE)) {
					// Whatever their code, core options are applied after the loop with setOption
					// when the value differs.
					mapCoreUpdates.put(param, value);
					continue;
				}

				// On a module change, the previous module's configuration is written back and
				// queued for reset, but only if one of its options changed it. Because options are
				// sorted, each module is normally loaded once per request.
				if ((inModule.equals(curModule)) == false) {
					// Update the record
					if (record != null && configuration != null) {
						if (bIsCore == false) {
							if (bUpdateModule) {
								record.setConfiguration(configuration);
								mapLrs.put(curModule, record);
							}
						}
						record = null;
						configuration = null;
					}
					if (bIsCore && configuration != null) {
						bIsCore = false;
						Module.getLoader().getCore().getConfigProvider().setConfiguration(CORE,
								configuration);
					}
					// Get a reference to the module affected
					curModule = inModule;
					if (curModule.equalsIgnoreCase(CORE)) {
						configuration = Module.getLoader().getCore().getConfigProvider().getConfiguration(
								CORE);
						bIsCore = true;
					} else {
						try {
							record = m_Core.getLoadProvider().getLoadRecord(curModule);
						}
						catch (final Exception e) {
							LOGGER.info("\t\tUnable to locate module - >" + curModule + " Details = "
									+ e.getMessage());
							record = null;
						}
						if (record == null) {
							LOGGER.info("\t\tUnable to find load record for " + curModule);
							// The placeholder makes the next option, even one for the same module,
							// repeat the lookup. With record and configuration null, options for a
							// module that cannot be found are dropped.
							curModule = "na";
							continue;
						}
						try {
							configuration = record.getConfiguration();
						}
						catch (ConfigurationException ce) {
							LOGGER.error("\t\tUnable to get configuration for " + record.getType(), ce);
							returnValue = false;
						}
						if (configuration == null) {
							returnValue = false;
						}

						// Cleared per module, so a module is written back only if one of its own
						// options changed it.
						bUpdateModule = false;
					}
				}
				// If this is for the same module, set the values
				if (configuration != null) {
					if (nType == SET) {
						LOGGER.info("\t\tIncoming " + curModule + " value: " + param + " = " + value);

						// Check if this value already exists
						oldValue = configuration.getOption(param, true);
						// A set is applied only when the value is not already among the
						// parameter's values; an unchanged set leaves bUpdateModule as it was.
						if (isValueDifferent(configuration, param, value)) {
							LOGGER.info("\t\tParameter " + param + " is changed");
							configuration.setOption(param, value);
							bUpdateModule = true;
						} else {
							LOGGER
									.info("\t\tModule : " + curModule
											+ " No change from previous setting. Skipping this value...");
							continue;
						}

					} else if (nType == DELETE) {
						LOGGER.info("\t\tDelete Request " + curModule + " value: " + param + " = " + value);
						// A delete removes the option only when it currently has a value; deleting
						// an absent option is logged and skipped without failing.
						oldValue = configuration.getOption(param);
						if (oldValue != null) {
							LOGGER.info("\t\tRemoving  value: " + param);
							configuration.removeOption(param);
							bUpdateModule = true;
							continue;
						} else {
							LOGGER.info("\t\tModule : " + curModule + " Value " + param
									+ " does not exist. Not deleting...");
							continue;
						}
					} else if (nType == ADD) {
						LOGGER.info("\t\tAdd Request " + curModule + " value: " + param + " = " + value);
						// An add is always applied and always marks the module changed, even when
						// the same value is already present.
						configuration.addOption(param, value);
						oldValue = configuration.getOption(param);
						bUpdateModule = true;
					}
				} else {
					// Reached when the module's configuration could not be read; its options are
					// dropped, and returnValue was already set to false at lookup.
					LOGGER.error("\t\tUnable to get Configuration for " + curModule);
				}
			}
			// The last module in sorted order never meets a module change, so its changes are
			// written back here.
			if (record != null && configuration != null) {
				if (bUpdateModule) {
					record.setConfiguration(configuration);
					LOGGER.info("\t\tChanges have been made to the configuration : Module :" + curModule);
					mapLrs.put(curModule, record);
					configuration = null;
				}
				LOGGER.info("\t\tModule Configurations updated successfully!");
			}

			// Configure Devices
			if (moduleDevicesMap != null && moduleDevicesMap.size() > 0) {
				// For every module with device parameters, the pushed map is merged into its
				// configuration. Tags are skipped, null values remove a parameter, absent
				// parameters are added and differing ones are set. Existing device keys absent
				// from the pushed map are then removed. The record is queued if anything changed,
				// and dependent modules of a configured handler are rewritten through
				// ModuleConfigHandlerFactory.
				LOGGER.debug("\t\tModule Device Configuration Map " + moduleDevicesMap);
				Set<String> existingConfigSet;
				Iterator moduleIter = moduleDevicesMap.keySet().iterator();
				String moduleName = null;
				// Collects, per module, the device parameters removed in this pass. It is shared
				// across modules and handed to every dependent-module handler.
				Map<String, List<String>> deletedConfigMap = new HashMap<String, List<String>>();
				while (moduleIter.hasNext()) {
					bUpdateModule = false;
					moduleName = (String) moduleIter.next();

					try {
						record = m_Core.getLoadProvider().getLoadRecord(moduleName);
					}
					catch (final Exception e) {
						LOGGER.info("\t\tUnable to locate module - >" + moduleName + " Details = "
								+ e.getMessage());
						record = null;
					}
					if (record == null) {
						LOGGER.info("\t\tUnable to find load record for " + moduleName);
						continue;
					}
					try {
						configuration = record.getConfiguration();
					}
					catch (ConfigurationException ce) {
						LOGGER.error("\t\tUnable to get configuration for " + record.getType(), ce);
						returnValue = false;
					}
					if (configuration == null) {
						returnValue = false;
						bUpdateModule = false;
						continue;
					}
					// Existing device keys, each sub-device name plus its "name.value" pairs, are
					// read before the pushed values are applied. They are used afterwards to drop
					// keys the push no longer mentions.
					existingConfigSet = getExistingDevicesConfig(configuration);
					Map<String, String> devicesConfigMap = moduleDevicesMap.get(moduleName);
					for (String deviceParam : devicesConfigMap.keySet()) {
						String paramValue = devicesConfigMap.get(deviceParam);
						// A tag mapped to itself is a marker, not a parameter to write, so it is
						// skipped; the check uses devicesTagMap, which holds tags from every
						// module.
						if (devicesTagMap.containsKey(deviceParam) && paramValue != null) {
							continue;
						} else if (!devicesTagMap.containsKey(deviceParam) && paramValue == null) {
							LOGGER
									.info("\t\tModule : " + moduleName + " Deleting the device configuration "
											+ deviceParam);
							// A non-tag parameter with a null value is removed and recorded in
							// deletedConfigMap for the dependent-module handlers.
							configuration.removeOption(deviceParam);
							bUpdateModule = true;
							if (deletedConfigMap.get(moduleName) == null) {
								List<String> deletedDeviceList = new ArrayList<String>();
								deletedDeviceList.add(deviceParam);
								deletedConfigMap.put(moduleName, deletedDeviceList);
							} else {
								List<String> deletedDeviceList = deletedConfigMap.get(moduleName);
								deletedDeviceList.add(deviceParam);
								deletedConfigMap.put(moduleName, deletedDeviceList);
							}
						}

						else if (configuration.getMultiOption(deviceParam) == null && paramValue != null) {
							// getMultiOption returning null means the parameter is absent, so it
							// is added rather than set.
							configuration.addOption(deviceParam, paramValue);
							bUpdateModule = true;
							continue;
						} else if (isValueDifferent(configuration, deviceParam, paramValue)) {
							LOGGER.info("\t\tModule : " + moduleName + " parameter " + deviceParam
									+ " is changed");
							// The parameter is present but none of its values equals the pushed
							// one, so it is overwritten; an equal value leaves it untouched.
							configuration.setOption(deviceParam, paramValue);
							bUpdateModule = true;
						} else {
							LOGGER.info("\t\tModule : " + moduleName
									+ " No change from previous setting. Skipping this value...");
						}
					}
					// Keys found in the configuration before this pass but not pushed now are
					// removed, provided they still have a value. Tags placed in the pushed map
					// count as pushed.
					if (existingConfigSet != null) {
						LOGGER.debug("\t\tModule : " + moduleName + " Existing Configuration "
								+ existingConfigSet.toString());

						for (String key : existingConfigSet) {
							if (!devicesConfigMap.containsKey(key)) {
								if (configuration != null && configuration.getOption(key) != null) {
									bUpdateModule = true;
									LOGGER.info("\t\tRemoving the device tag " + key);
									configuration.removeOption(key);
								}
							}
						}

					}

					// Written back and queued only when something changed; record and
					// configuration are cleared so the next module starts fresh.
					if (record != null && configuration != null) {
						if (bUpdateModule) {
							record.setConfiguration(configuration);
							mapLrs.put(moduleName, record);
						}
						record = null;
						configuration = null;
					}
					// If a handler exists for this module, each dependent module's record is
					// fetched. The handler rewrites it from this module's pushed device map and
					// the deletions so far, and the record is queued for reset whether or not it
					// changed.
					moduleConfigHandler.setModuleName(moduleName);
					if (moduleConfigHandler.isHandlerPresent()) {
						List<String> modulesList = moduleConfigHandler.getDependentModules();
						LOGGER.info("\t\tDependent Modules List " + modulesList + " for module "
								+ moduleName);
						for (String dependentModName : modulesList) {
							try {
								record = m_Core.getLoadProvider().getLoadRecord(dependentModName);
							}
							catch (final Exception e) {
								LOGGER.info("\t\tUnable to locate module - >" + moduleName + " Details = "
										+ e.getMessage());
								record = null;
							}
							if (record == null) {
								LOGGER.info("\t\tUnable to find load record for " + moduleName);
								continue;
							}
							record = moduleConfigHandler.getModifiedConfig(record, devicesConfigMap,
									deletedConfigMap);
							mapLrs.put(dependentModName, record);
							record = null;
							configuration = null;
						}
					}
				}
			}

			// reset FA module for Shares and Local Paths reset
			boolean bAddFaModuleToResetList = false;
			// Shares, local paths and file actions each fetch the FileAnalysis record again and
			// call their setter. A true result from any of them adds the module to the reset set
			// below. A failed lookup is logged without changing the method's result.
			if (!lstShares.isEmpty()) {
				LOGGER.info("\t\tApplying RemoteShares");
				try {
					record = m_Core.getLoadProvider().getLoadRecord(FAMODULE);
					// The setters return false both when nothing changed and when they failed, so
					// neither case triggers a reset.
					Boolean resetFA = setRemoteSharesOptions(lstShares, record);
					if (resetFA == true) {
						bAddFaModuleToResetList = true;
					}
				}
				catch (final Exception e) {
					LOGGER
							.info("\t\tUnable to locate module - >" + FAMODULE + " Details = "
									+ e.getMessage());
					record = null;
				}
			}
			if (!lstLocalPaths.isEmpty() || bDeleteLocalPaths == true) {
				LOGGER.info("\t\tApplying local paths.");
				try {
					record = m_Core.getLoadProvider().getLoadRecord(FAMODULE);
					Boolean resetFA = setLocalSharesOptions(lstLocalPaths, record);
					LOGGER.info("Need to reset FA module : " + resetFA);
					if (resetFA == true) {
						bAddFaModuleToResetList = true;
					}
				}
				catch (final Exception e) {
					LOGGER
							.info("\t\tUnable to locate module - >" + FAMODULE + " Details = "
									+ e.getMessage());
					record = null;
				}
			}
			if (lstFaActions != null && lstFaActions.isEmpty() == false) {
				LOGGER.info("\t\tApplying FA Actions");
				try {
					record = m_Core.getLoadProvider().getLoadRecord(FAMODULE);
					Boolean resetFA = setFAAssignments(lstFaActions, record);
					LOGGER.info("Need to reset FA module : " + resetFA);
					if (resetFA == true) {
						bAddFaModuleToResetList = true;
					}
				}
				catch (final Exception e) {
					LOGGER
							.info("\t\tUnable to locate module - >" + FAMODULE + " Details = "
									+ e.getMessage());
				}
			}
			// restart FA if any relevant action were taken
			if (bAddFaModuleToResetList == true && mapLrs.containsKey(FAMODULE) == false) {
				// Adds FileAnalysis only if no earlier pass queued it, using the record fetched
				// last by the FileAnalysis steps.
				mapLrs.put(FAMODULE, record);
			}

			// The core configuration is re-read, the password converted and every differing
			// parameter set. The configuration is saved only if at least one parameter changed.
			bCoreReset = false;
			if (mapCoreUpdates.isEmpty() == false) {
				LOGGER.info("\t\tUpdating Core configuration... ");

				configuration = Module.getLoader().getCore().getConfigProvider().getConfiguration(CORE);

				// check if there is a password
				String password = mapCoreUpdates.get(COREPASSWORD);

				if (password != null) {
					// The incoming password is decrypted and stored as "MD5:" followed by its MD5
					// hash, so the comparison below checks the hash against the stored values.
					password = "MD5:" + CryptUtils.md5Hash(CryptUtils.decrypt(password));
					mapCoreUpdates.put(COREPASSWORD, password);
				}
				Set<Map.Entry<String, String>> entries = mapCoreUpdates.entrySet();
				for (final Map.Entry<String, String> entry : entries) {
					param = entry.getKey();
					value = entry.getValue();

					LOGGER.info("\t\tIncoming Core Value: " + param + " = "
							+ (COREPASSWORD.equals(param) ? "********" : value));
					if (isValueDifferent(configuration, param, value)) {
						configuration.setOption(param, value);
						bCoreReset = true;
					}
				}
				if (bCoreReset) {
					Module.getLoader().getCore().getConfigProvider().setConfiguration(CORE, configuration);
					configuration = null;
					LOGGER.info("\t\tCore configuration updated successfully.");
				} else {
					LOGGER.info("\t\tNo Core changes received.");
				}
			} else {
				bCoreReset = false;
			}

			// Queued modules are reset one by one only when the core configuration was left
			// unchanged; when it changed, this method does not reset the saved module
			// configurations.
			if (bCoreReset == false) {
				LOGGER.info("\t\tNo Core changes received. Starting reconfigured modules manually");
				for (LoadRecord loadRecord : mapLrs.values()) {
					LOGGER.info("\t\tUpdating " + loadRecord.getPath());
					loadRecord.reset();
					loadRecord = null;
				}
				LOGGER.info("Reset all the configurations successfully");
			}

		}
		catch (final Exception e) {
			// Any exception aborts the rest of the request, including the core pass and the
			// resets, and the method returns false. Configurations already written back to records
			// stay written.
			returnValue = false;
			LOGGER.error("\t\tException occurred while updating configuration params. Details --> "
					+ e.getMessage(), e);
		}
		return returnValue;
	}

	/**
	 * Lists device keys already configured. The "Devices" option names the sub-devices; each
	 * sub-device with values contributes its name and then "name.value" for every value, in
	 * insertion order. Example: sub-device "d1" with values "ip" and "port" gives "d1", "d1.ip",
	 * "d1.port". A sub-device with no values adds nothing. Returns null when there is no
	 * configuration or no sub-device.
	 */
	private Set<String> getExistingDevicesConfig(final Configuration configuration) {
		Set<String> devicesConfigSet = null;
		if (configuration != null) {
			String[] subDevices = configuration.getMultiOption("Devices", false);
			if (subDevices != null && subDevices.length > 0) {
				devicesConfigSet = new LinkedHashSet<String>();
				for (String subDevice : subDevices) {
					String[] oldValues = configuration.getMultiOption(subDevice, true);
					if (oldValues != null) {
						for (int j = 0; j < oldValues.length; j++) {
							if (j == 0) {
								devicesConfigSet.add(subDevice);
							}
							String oldValue = oldValues[j];
							devicesConfigSet.add(subDevice + "." + oldValue);
						}
					}
				}
			}
		}
		return devicesConfigSet;
	}

	/**
	 * Replaces the FileAnalysis remote shares in the given record's configuration; each option has
	 * the form "ip?name?path?level?deviceId?access". If pushed and existing sets match, or a
	 * delete finds nothing configured, it returns false without writing. Otherwise it removes the
	 * options named by the existing entries, adds the pushed shares as share1 to shareN, writes
	 * the configuration back and returns true. Exceptions, including a malformed option, return
	 * false.
	 */
	public synchronized Boolean setRemoteSharesOptions(final List options, LoadRecord ttlr) {
		LOGGER.info("Request to set remote shares parameters received");
		Configuration ttcfg = null;
		String curModule = "mod.sys.fa.FileAnalysis";
		boolean bRetVal = true;
		try {
			// Check whether options is valid
			if (options == null) {
				LOGGER.debug("\t\t\tNo Options received in REMOTE_setRemoteSharesOptions!");
			}
			// get the LoadRecord instance corresponding to this module
			if (ttlr == null) {
				LOGGER.info("\t\t\tUnable to find load record for " + curModule);
				curModule = "na";
			} else {
				ttcfg = ttlr.getConfiguration();
			}
			// If the configuration is present, set the values
			if (ttcfg != null) {
				// Current share names under "remote_share". Null means no share is configured, and
				// a DELETE_SHARE request in that case returns false at once.
				String[] opts = ttcfg.getMultiOption("remote_share");

				// nothing to do if there are no existing shares and a
				// delete share command is issued

				if (opts == null && ((String) options.get(0)).equalsIgnoreCase(DELETE_SHARE)) {
					ttlr = null;
					return new Boolean(false);
				}
				// same number of entries, so do not update the
				// configuration if the pushed shares match the existing
				// ones
				if (opts != null) {
					// The comparison runs only when both sides have the same number of entries and
					// the request is not a delete; otherwise the code goes straight to removing
					// the old shares.
					if (opts.length >= 1 && options.isEmpty() == false
							&& (((String) options.get(0)).equalsIgnoreCase(DELETE_SHARE)) == false
							&& opts.length == options.size()) {

						// One list of six values per existing share, read from its child options,
						// so position i lines up with regex group i+1 of a pushed share.
						List existingShares = getExistingOptionValues(opts, ttcfg);
						// The first (.+) is greedy but must leave five separators, so
						// "host?docs?/data?2?7?read" yields host, docs, /data, 2, 7 and read.
						// Spaces after a "?" are taken by \s* and dropped.
						List pushedShares = getPatternMatches(
								options,
								"(.+)\\s*\\?\\s*(.+)\\s*\\?\\s*(.+)\\s*\\?\\s*(\\w+)\\?(\\d+)\\?\\s*(.+)\\s*");

						Iterator existingSharesIter = existingShares.iterator();
						int matchCount = 0;
						while (existingSharesIter.hasNext()) {
							List pathConfigList = (ArrayList) existingSharesIter.next();

							String shareIP = (String) pathConfigList.get(0);
							String shareName = (String) pathConfigList.get(1);
							String sharePath = (String) pathConfigList.get(2);
							String shareLevel = (String) pathConfigList.get(3);
							String deviceId = (String) pathConfigList.get(4);
							String accessType = (String) pathConfigList.get(5);

							Iterator pushedSharesIter = pushedShares.iterator();

							while (pushedSharesIter.hasNext()) {
								List share = (ArrayList) pushedSharesIter.next();
								String[] values = new String[share.size()];
								values = (String[]) share.toArray(values);
								if (LOGGER.isDebugEnabled()) {
									LOGGER.debug(" \t\t\t        num of groups added to list " + share.size());
									LOGGER.debug(" \t\t\t        list converted to string[], size of string[]"
											+ values.length);
								}

								if (values.length != 6) {
									throw new Exception("\t\t\tProblem encountered while parsing options");
								}

								// Counts every existing-pushed pair that agrees on all six fields;
								// IP and share name compare ignoring case, the other four exactly.
								if (shareIP.equalsIgnoreCase(values[0])
										&& shareName.equalsIgnoreCase(values[1])
										&& sharePath.equals(values[2]) && shareLevel.equals(values[3])
										&& deviceId.equals(values[4]) && accessType.equals(values[5])) {
									matchCount++;
								}

							}
						}
						LOGGER.debug(" matchCount " + matchCount);
						// Equal counts mean every existing share found a pushed twin, so nothing
						// is rewritten and false tells the caller no reset is needed. Example: two
						// stored shares and the same two pushed in any order give a count of 2.
						if (matchCount == opts.length) {
							ttlr = null;
							ttcfg = null;
							return new Boolean(false);
						}
					}

					// remove existing shares
					LOGGER.info("\t\t\tRemoving all old shares");
					// Removing the option named by each existing entry clears the old shares
					// before new ones are written, so the result holds only what this request
					// pushed.
					for (int i = 0; i < opts.length; i++) {
						ttcfg.removeOption(opts[i]);
					}
				}
				// add shares
				if ((options.isEmpty() == false)
						&& (((String) options.get(0)).equalsIgnoreCase(DELETE_SHARE)) == false) {
					// Shares are added only when the request is non-empty and not a delete; a
					// delete or an empty list ends with the old shares removed and none added.
					LOGGER.info("options " + options.toString());

					// Sorting fixes the numbering: the same set of share strings always gets the
					// same share1 to shareN names, whatever order it arrived in.
					Collections.sort(options);
					List pushedShares = getPushedSharesList(options, true);
					Iterator pushedSharesIter = pushedShares.iterator();
					int cnt = 1;

					while (pushedSharesIter.hasNext()) {
						List share = (ArrayList) pushedSharesIter.next();
						String[] values = new String[share.size()];
						values = (String[]) share.toArray(values);
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug(" \t\t\t        num of groups added to list " + share.size());
							LOGGER.debug(" \t\t\t        list converted to string[], size of string[]"
									+ values.length);
						}

						if (values.length != 6) {
							throw new Exception("\t\t\tProblem encountered while parsing options");
						}

						// Each share becomes a name under "remote_share" plus six child options;
						// for the second sorted share the keys run from
						// "remote_share.share2.share_ip" to "remote_share.share2.accessType".
						String prefix = "remote_share.share" + cnt;
						ttcfg.addOption("remote_share", "share" + cnt);
						ttcfg.addOption(prefix + ".share_ip", values[0]);
						ttcfg.addOption(prefix + ".share_name", values[1]);
						ttcfg.addOption(prefix + ".share_path", values[2]);
						ttcfg.addOption(prefix + ".share_level", values[3]);
						ttcfg.addOption(prefix + ".deviceid", values[4]);
						ttcfg.addOption(prefix + ".accessType", values[5]);

						cnt++;
					}

				}
				// Written back whenever a configuration was present, and the method then returns
				// true.
				ttlr.setConfiguration(ttcfg);
			}
		}
		catch (final Exception e) {
			bRetVal = false;
			LOGGER.info("\t\t\tException occurred while updating NAS Shares configuration params. Details --> "
					+ e.getMessage(), e);
		}
		ttlr = null;
		ttcfg = null;
		return new Boolean(bRetVal);
	}

	/**
	 * This method assigns Local Shares on the FileAnalysis module
	 * 
	 * @param options
	 *            - List of String paths.
	 * @param ttlr
	 * @return
	 */

	public synchronized Boolean setLocalSharesOptions(final List options, LoadRecord ttlr) {
		// Applies the replace-all scheme of setRemoteSharesOptions to local paths under
		// "local_path". Options have the form "name?basePath?level?fsType" and children name,
		// base_path, level and fs_type. No existing paths with an empty request returns false. An
		// empty request with existing paths removes them all and returns true.
		LOGGER.debug("Request to set local shares parameters received");
		Configuration ttcfg = null;
		String curModule = "mod.sys.fa.FileAnalysis";
		boolean bRetVal = true;
		try {
			// Check whether options is valid
			if (options == null) {
				LOGGER.debug("\t\t\tNo Options received in setLocalSharesOptions!");
			}
			// get the LoadRecord instance corresponding to this module
			if (ttlr == null) {
				LOGGER.info("\t\t\tUnable to find load record for " + curModule);
				curModule = "na";
			}
			ttcfg = ttlr.getConfiguration();
			// If the configuration is present, set the values
			if (ttcfg != null) {
				String[] opts = ttcfg.getMultiOption("local_path");
				LOGGER.debug(" opts " + opts);

				// same number of entries, so do not update the
				// configuration if no change to the old configuration
				if (opts != null) {
					if (opts.length >= 1 && options.isEmpty() == false && opts.length == options.size()) {

						LOGGER.debug("options " + options.toString());

						List existingShares = getExistingOptionValues(opts, ttcfg);
						List pushedShares = getPatternMatches(options,
								"(.+)\\s*\\?\\s*(.+)\\s*\\?\\s*(.+)\\s*\\?\\s*(\\w+)");

						Iterator existingSharesIter = existingShares.iterator();

						int matchCount = 0;
						while (existingSharesIter.hasNext()) {
							List pathConfigList = (ArrayList) existingSharesIter.next();

							String name = (String) pathConfigList.get(0);
							LOGGER.debug("name " + name);

							String basePath = (String) pathConfigList.get(1);
							LOGGER.debug("basePath " + basePath);

							String level = (String) pathConfigList.get(2);
							LOGGER.debug("level " + level);

							String fsType = (String) pathConfigList.get(3);
							LOGGER.debug("fsType " + fsType);

							Iterator pushedSharesIter = pushedShares.iterator();

							while (pushedSharesIter.hasNext()) {
								List share = (ArrayList) pushedSharesIter.next();
								String[] values = new String[share.size()];
								values = (String[]) share.toArray(values);
								if (LOGGER.isDebugEnabled()) {
									LOGGER.debug(" \t\t\t        num of groups added to list " + share.size());
									LOGGER.debug(" \t\t\t        list converted to string[], size of string[]"
											+ values.length);
								}

								if (values.length != 4) {
									throw new Exception("\t\t\tProblem encountered while parsing options");
								}
								LOGGER.debug("values[0] " + values[0]);
								LOGGER.debug("values[1] " + values[1]);
								LOGGER.debug("values[2] " + values[2]);
								LOGGER.debug("values[3] " + values[3]);

								// Name and base path compare ignoring case, level and file-system
								// type exactly; a full match on every existing path makes the
								// request a no-op.
								if ((name.equalsIgnoreCase(values[0]))
										&& (basePath.equalsIgnoreCase(values[1]))
										&& (level.equals(values[2])) && (fsType.equals(values[3]))) {

									matchCount++;
								}

							}

						}
						LOGGER.debug(" matchCount " + matchCount);
						if (matchCount == opts.length) {
							ttlr = null;
							ttcfg = null;
							return new Boolean(false);
						}
					}
					// remove existing shares
					LOGGER.info("\t\t\tRemoving all old shares");
					for (int i = 0; i < opts.length; i++) {
						LOGGER.debug("setLocalSharesOptions  opts[" + i + "]" + opts[i]);
						ttcfg.removeOption(opts[i]);
					}
				} else if (opts == null && options.isEmpty() == true) {
					// Nothing configured and nothing pushed: returns false so the caller does not
					// reset the module.
					ttlr = null;
					ttcfg = null;
					return new Boolean(false);
				}

				// add shares
				if (options.isEmpty() == false) {
					Collections.sort(options);
					List pushedShares = getPushedSharesList(options, false);
					Iterator pushedSharesIter = pushedShares.iterator();
					int cnt = 1;

					while (pushedSharesIter.hasNext()) {
						List share = (ArrayList) pushedSharesIter.next();
						String[] values = new String[share.size()];
						values = (String[]) share.toArray(values);
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug(" \t\t\t        num of groups added to list " + share.size());
							LOGGER.debug(" \t\t\t        list converted to string[], size of string[]"
									+ values.length);
						}

						if (values.length != 4) {
							throw new Exception("\t\t\tProblem encountered while parsing options");
						}

						// Example: the first sorted path becomes "path1" under "local_path", with
						// keys "local_path.path1.name", ".base_path", ".level" and ".fs_type".
						String prefix = "local_path.path" + cnt;
						ttcfg.addOption("local_path", "path" + cnt);
						ttcfg.addOption(prefix + ".name", values[0]);
						ttcfg.addOption(prefix + ".base_path", values[1]);
						ttcfg.addOption(prefix + ".level", values[2]);
						ttcfg.addOption(prefix + ".fs_type", values[3]);

						cnt++;
					}
				}
				ttlr.setConfiguration(ttcfg);
			}
		}
		catch (final Exception e) {
			bRetVal = false;
			LOGGER.info("\t\t\tException occurred while updating Local Shares configuration params. Details --> "
					+ e.getMessage(), e);
		}
		ttlr = null;
		ttcfg = null;
		return new Boolean(bRetVal);
	}

	/**
	 * Configure FileAnalysis FileAction assignments: fileAction.faN =
	 * fsId#tt#dirPattern#tt#fsType#tt#shareIp(or
	 * empty)#tt#type(action/preaction/exception)
	 * 
	 * N is a number starting from 1.
	 **/
	public synchronized Boolean setFAAssignments(final List options, LoadRecord ttlr) {
		// Applies the same replace-all scheme to file-action assignments under "fileAction".
		// Options have the form "fsId#tt#dirPattern#tt#fsType#tt#shareIp#tt#type", and a null list
		// returns true without touching the record. Matching pushed and existing sets, or an empty
		// request with nothing configured, return false.
		LOGGER.info("\t\t\tRequest to set File Action assignments received");
		Configuration ttcfg = null;
		String curModule = "mod.sys.fa.FileAnalysis";
		boolean bRetVal = true;
		try {
			// Check whether options is valid
			if (options == null) {
				LOGGER.debug("\t\t\tNo Options received in REMOTE_setFAAssignments!");
				return new Boolean(true);
			}

			// get the LoadRecord instance corresponding to this module
			if (ttlr == null) {
				LOGGER.info("\t\t\tUnable to find load record for " + curModule);
				curModule = "na";
			}
			ttcfg = ttlr.getConfiguration();
			// If the configuration is present, set the values
			if (ttcfg != null) {
				String[] opts = ttcfg.getMultiOption("fileAction");
				// same number of entries, so do not update the
				// configuration if no change to the old configuration
				if (opts != null) {
					if (opts.length >= 1 && options.isEmpty() == false && opts.length == options.size()) {

						LOGGER.debug("options " + options.toString());

						List existingAssignments = getExistingOptionValues(opts, ttcfg);
						List pushedAssignments = getPatternMatches(options,
								"(.+)\\s*#tt#\\s*(.+)\\s*#tt#\\s*(.+)\\s*#tt#\\s*(.+)\\s*#tt#\\s*(\\w+)");

						Iterator existingAssignmentsIter = existingAssignments.iterator();

						int matchCount = 0;
						while (existingAssignmentsIter.hasNext()) {
							List pathConfigList = (ArrayList) existingAssignmentsIter.next();
							String fsId = (String) pathConfigList.get(0);
							LOGGER.debug("fsId " + fsId);
							String dirPattern = (String) pathConfigList.get(1);
							LOGGER.debug("dirPattern " + dirPattern);
							String fsType = (String) pathConfigList.get(2);
							LOGGER.debug("fsType " + fsType);
							// An absent share IP reads as an empty string, so it equals a blank
							// pushed IP after trimming.
							String shareIp = pathConfigList.get(3) == null ? "" : (String) pathConfigList
									.get(3);
							LOGGER.debug("shareIp " + shareIp);
							String type = (String) pathConfigList.get(4);
							LOGGER.debug("type " + type);
							Iterator pushedAssignmentsIter = pushedAssignments.iterator();
							while (pushedAssignmentsIter.hasNext()) {
								List faAssignment = (ArrayList) pushedAssignmentsIter.next();
								String[] values = new String[faAssignment.size()];
								values = (String[]) faAssignment.toArray(values);
								if (LOGGER.isDebugEnabled()) {
									LOGGER.debug(" \t\t\t        num of groups added to list "
											+ faAssignment.size());
									LOGGER.debug(" \t\t\t        list converted to string[], size of string[]"
											+ values.length);
								}

								LOGGER.debug("values[0] " + values[0]);
								LOGGER.debug("values[1] " + values[1]);
								LOGGER.debug("values[2] " + values[2]);
								LOGGER.debug("values[3] " + values[3]);
								LOGGER.debug("values[4] " + values[4]);

								if (values.length != 5) {
									throw new Exception("\t\t\tProblem encountered while parsing options");
								}

								// fsId, directory pattern and file-system type compare ignoring
								// case; the trimmed share IP and the action type compare exactly.
								if (fsId.equalsIgnoreCase(values[0])
										&& dirPattern.equalsIgnoreCase(values[1])
										&& fsType.equalsIgnoreCase(values[2])
										&& shareIp.equals(values[3].trim()) && type.equals(values[4])) {

									matchCount++;
								}

							}

						}
						LOGGER.info(" matchCount " + matchCount);
						if (matchCount == opts.length) {
							ttlr = null;
							ttcfg = null;
							return new Boolean(false);
						}
					}

					// remove existing assignments
					LOGGER.info("\t\t\tRemoving all old FileAction assignments");
					for (int i = 0; i < opts.length; i++) {
						ttcfg.removeOption(opts[i]);
					}
				} else if (opts == null && options.isEmpty() == true) {
					
					// Nothing configured and nothing pushed: returns false with no write.
					ttlr = null;
					ttcfg = null;
					return new Boolean(false);
				}

				// add assignments
				if (options.isEmpty() == false) {

					Collections.sort(options);

					List patternMatchesList = getPatternMatches(options,
							"(.+)\\s*#tt#\\s*(.+)\\s*#tt#\\s*(.+)\\s*#tt#\\s*(.+)\\s*#tt#\\s*(\\w+)");
					Iterator patternMatchesIter = patternMatchesList.iterator();
					int cnt = 1;

					while (patternMatchesIter.hasNext()) {
						List faAssignment = (ArrayList) patternMatchesIter.next();
						String[] values = new String[faAssignment.size()];
						values = (String[]) faAssignment.toArray(values);
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug(" \t\t\t        num of groups added to list " + faAssignment.size());
							LOGGER.debug(" \t\t\t        list converted to string[], size of string[]"
									+ values.length);
						}

						if (values.length != 5) {
							throw new Exception("\t\t\tProblem encountered while parsing options");
						}

						// Example: the first sorted assignment becomes "fa1" under "fileAction",
						// with keys "fileAction.fa1.fsId", ".dirPattern", ".fsType", ".shareIp"
						// and ".type"; the share IP is stored untrimmed.
						String prefix = "fileAction.fa" + cnt;
						ttcfg.addOption("fileAction", "fa" + cnt);
						ttcfg.addOption(prefix + ".fsId", values[0]);
						ttcfg.addOption(prefix + ".dirPattern", values[1]);
						ttcfg.addOption(prefix + ".fsType", values[2]);
						ttcfg.addOption(prefix + ".shareIp", values[3]);
						ttcfg.addOption(prefix + ".type", values[4]);
						cnt++;
					}
				}
				ttlr.setConfiguration(ttcfg);
			}
		}
		catch (final Exception e) {
			bRetVal = false;
			LOGGER.info("\t\t\tException occurred while setting FA Assignments--> " + e.getMessage(), e);
		}
		ttlr = null;
		ttcfg = null;
		return new Boolean(bRetVal);
	}

	/**
	 * Splits each option line into its regex groups, six for remote shares and four for local
	 * paths, and returns one list per line in input order. A line that does not match yields an
	 * empty list, which the callers reject through their length check.
	 */
	private List getPushedSharesList(final List options, final boolean isRemote) {
		List assignedLocalShares = new ArrayList();

		for (Iterator i = options.iterator(); i.hasNext();) {
			String line = (String) i.next();
			List list = new ArrayList();
			Pattern groupPattern = null;
			if (isRemote) {
				groupPattern = Pattern.compile("(.+)\\s*\\?\\s*(.+)\\s*\\?\\s*(.+)\\s*\\?\\s*(\\w+)\\?(\\d+)\\?\\s*(.+)\\s*");
			}
			else {
				groupPattern = Pattern.compile("(.+)\\s*\\?\\s*(.+)\\s*\\?\\s*(.+)\\s*\\?\\s*(\\w+)");
			}

			LOGGER.debug(" line " + line);
			Matcher matcher = groupPattern.matcher(line);

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("\t\t\t      parsing line by grouping regex (num groups found: "
						+ matcher.groupCount() + ") using groupPattern-->" + groupPattern.pattern());
			}

			// find repeats over the line, so a second match on the same line would append another
			// set of groups; the callers' length check would then reject that line.
			while (matcher.find()) {
				// group(0) is the whole line and is skipped
				for (int x = 1; x <= matcher.groupCount(); x++) {
					String group = matcher.group(x);
					list.add(group);
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("\t\t\t         adding group (group num: " + x + " num items in list: "
								+ list.size() + ")-->" + group);
					}
				}
			}
			assignedLocalShares.add(list);
		}
		return assignedLocalShares;
	}

	/**
	 * Does the same grouping as getPushedSharesList for any given pattern; it serves the
	 * unchanged-set comparisons and the file-action writes. The pattern is compiled again for each
	 * line.
	 */
	private List getPatternMatches(final List options, final String pattern) {
		List patternMatches = new ArrayList();

		for (Iterator i = options.iterator(); i.hasNext();) {
			String line = (String) i.next();
			List list = new ArrayList();
			Pattern groupPattern = Pattern.compile(pattern);

			LOGGER.debug(" line " + line);
			Matcher matcher = groupPattern.matcher(line);

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("\t\t\t      parsing line by grouping regex (num groups found: "
						+ matcher.groupCount() + ") using groupPattern-->" + groupPattern.pattern());
			}

			while (matcher.find()) {
				// group(0) is the whole line and is skipped
				for (int x = 1; x <= matcher.groupCount(); x++) {
					String group = matcher.group(x);
					list.add(group);
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("\t\t\t         adding group (group num: " + x + " num items in list: "
								+ list.size() + ")-->" + group);
					}
				}
			}
			patternMatches.add(list);
		}
		return patternMatches;
	}

	/**
	 * For each name listed under a parent option, reads that name's entries with getMultiOption,
	 * treats each entry as an option key and collects its value, giving one list per name. Names
	 * with no entries are left out, so the result can be shorter than the input array.
	 */
	private List getExistingOptionValues(final String[] options, final Configuration ttcfg) {
		List existingSharesList = new ArrayList();
		List shares = null;

		for (int i = 0; i < options.length; i++) {
			String[] shareDetails = ttcfg.getMultiOption(options[i]);

			if (shareDetails != null && shareDetails.length > 0) {
				shares = new ArrayList();
				for (int j = 0; j < shareDetails.length; j++) {
					LOGGER.debug("ttcfg.getOption(" + shareDetails[j] + ")  "
							+ ttcfg.getOption(shareDetails[j]));
					shares.add(ttcfg.getOption(shareDetails[j]));
				}
				existingSharesList.add(shares);
			}

			LOGGER.debug("setLocalSharesOptions  options[" + i + "]" + options[i]);
		}

		return existingSharesList;

	}

	/**
	 * Builds the agent status string. Records of Module.getLoader() get their six fields plus 2,
	 * records of the next loader their fields plus 3, and the core its fields plus 1, matching the
	 * ids the upgrade code uses. SEPARATOR_STATUS_MODULE_NAME goes between entries, and the core
	 * entry always comes last.
	 */
	public synchronized String REMOTE_retriveAgentStatus() {
		String retVal = null;
		LoadRecord[] lRecords = Module.getLoader().getLoadRecords();
		if (lRecords != null) {
			for (int i = 0; i < lRecords.length; i++) {
				if (retVal != null) {
					retVal += SEPARATOR_STATUS_MODULE_NAME;
				}

				final LoadRecord lr = lRecords[i];
				if (retVal == null) {
					retVal = "";
				}
				// Example with one record in each loader: record fields, param separator, 2, name
				// separator, record fields, param separator, 3, name separator, core fields, param
				// separator, 1.
				retVal += getLRStatus(lr) + SEPARATOR_STATUS_MODULE_PARAM + 2;
			}
		}
		lRecords = null;

		lRecords = Module.getLoader().getNextLoader().getLoadRecords();
		if (lRecords != null) {
			for (int i = 0; i < lRecords.length; i++) {
				if (retVal != null) {
					retVal += SEPARATOR_STATUS_MODULE_NAME;
				}

				final LoadRecord lr = lRecords[i];
				if (retVal == null) {
					retVal = "";
				}
				retVal += getLRStatus(lr) + SEPARATOR_STATUS_MODULE_PARAM + 3;
			}
		}
		retVal += SEPARATOR_STATUS_MODULE_NAME;

		retVal += getCoreStatus() + SEPARATOR_STATUS_MODULE_PARAM + 1;

		LOGGER.info("Status: " + retVal);

		return retVal;

	}

	/**
	 * Upgrades the agent from zip files that are already available in the
	 * uploads directory, either module by module or through an agent reset.
	 * 
	 * @param listOfItemsToUpdate
	 *           passed in as zip entry name that is already available in
	 *           uploads directory
	 * @param timestamp
	 *           time of the upgrade of the agent
	 * @return
	 */

	public synchronized Boolean REMOTE_Upgrade(final Vector<String> listOfItemsToUpdate, final String timestamp) {
		// Entry point for upgrades. It sets the bean timestamp and has ControlUtils sort the item
		// names into systemic, administrative and core lists and decide whether a restart is
		// needed. It then records the upload directory and runs upgradeWithoutShutDown or
		// upgradeResetAgent. Returns false only for a null list or an unavailable upload
		// directory; per-module failures show only in the status bean.
		LOGGER.info("------------------------- REMOTE_Upgrade method begin ---------------------------");
		LOGGER.info("REMOTE_Upgrade: Received request to upgrade agent..");
		if (listOfItemsToUpdate == null) {
			LOGGER.info("REMOTE_Upgrade: Contents of the upgrade list is null. Not upgrading agent");
			return Boolean.FALSE;
		}
		LOGGER.info("REMOTE_Upgrade: listOfItemsForUpdate " + listOfItemsToUpdate.toString());

		long upgradeTimeStamp = -1;

		/**
		 * List of modules that belong to systemic category
		 */
		List<UpgradeEntry> systemicAgentModules = new ArrayList<UpgradeEntry>();

		/**
		 * List of modules that belong to administrative category
		 */
		List<UpgradeEntry> administrativeAgentModules = new ArrayList<UpgradeEntry>();

		/**
		 * List of modules that belong to core category
		 */
		List<UpgradeEntry> coreAgentModules = new ArrayList<UpgradeEntry>();

		/**
		 * Upgrade through agent reset that requires shut down and start up of
		 * agent again
		 */
		boolean needAgentRestart = false;

		if (timestamp != null) {
			LOGGER.info("REMOTE_Upgrade: setTimeStamp " + timestamp);
			// Long.parseLong throws NumberFormatException for a non-numeric timestamp, which
			// leaves this method before any module is touched.
			upgradeStatusBean.setTimeStamp(Long.parseLong(timestamp));

		}

		LOGGER.info("REMOTE_Upgrade: Contents of the upgrade list :");

		// The category lists are filled in place; the returned flag alone picks the upgrade path,
		// and the core list is used only on the restart path.
		needAgentRestart = ControlUtils.processItemsAndDivideThemIntoCategories(listOfItemsToUpdate,
				upgradeTimeStamp, systemicAgentModules, administrativeAgentModules, coreAgentModules);

		/**
		 * Retrieve the uploads directory. This directory contains all the
		 * upgrade files (the zip files)
		 */
		File uploadDirectory = Module.getLoader().getCore().getHttpProvider().getUploadDirectory();

		LOGGER.info("REMOTE_Upgrade: uploadDirectory = " + uploadDirectory);

		if (uploadDirectory == null) {
			LOGGER
					.warn("REMOTE_Upgrade:  Uploads directory not found!. Cannot upgrade agent!");
			upgradeStatusBean.setUpgradeError("REMOTE_Upgrade:  Uploads directory not found!. Cannot upgrade agent!");
			return Boolean.FALSE;
		}

		String uploadDirectoryAbsolutePath = uploadDirectory.getAbsolutePath();
		if (!uploadDirectoryAbsolutePath.endsWith(File.separator)) {
			uploadDirectoryAbsolutePath += File.separator;
		}

		// Stored before any upgrade step because processModule, processReset and
		// isInsideUploadDirectory read it. The trailing separator lets entry names be appended
		// directly, as in "/opt/agent/uploads/" plus "Foo_1.2.zip".
		pathToUploadDirectory = uploadDirectoryAbsolutePath;

		LOGGER.info("REMOTE_Upgrade: pathToUploadDirectory = " + pathToUploadDirectory);

		if (!needAgentRestart) {
			upgradeWithoutShutDown(systemicAgentModules, administrativeAgentModules);
		} else {
			upgradeResetAgent(coreAgentModules, systemicAgentModules, administrativeAgentModules);
		}
		LOGGER.info("------------------------- REMOTE_Upgrade method end ---------------------------");
		return true;

	}

	/**
	 * Parses "module,code,rest" into cfg and returns false only for null input or a string the
	 * pattern cannot find. Group 1 is greedy, so the split falls at the last comma, single word
	 * character, comma sequence. Example: "mod.a,2,log.level debug" gives module "mod.a", code
	 * "2", param "log.level" and value "debug". "mod.a,0,log.level" gives param "log.level" and no
	 * value.
	 */
	private boolean splitConfigString(final String config, final Config cfg) {
		String inModule = null;
		String type = null;
		String param = null;
		String value = null;
		String buf = null;

		if (config == null) {
			LOGGER.error("SetConfig Incoming string is null!");
			return false;
		}
		// get the inModule, type of operation and config param
		// Follows format: (.+)\s*,\s*(\w),(.+)\s*
		// where type 0 => DELETE, 1 => ADD, 2 => SET and the
		// remaining types configure FileAnalysis shares, file
		// actions and local paths
		Pattern groupPattern = Pattern.compile("(.+)\\s*,\\s*(\\w),(.+)\\s*");

		Matcher matcher = groupPattern.matcher(config);
		if (matcher == null) {
			LOGGER.info("SetConfig Unable to create matcher for " + config);
			return false;
		}

		if (matcher.find() == false) {
			LOGGER.info("SetConfig Cannot recognise config string format " + config);
			return false;
		}

		int nCount = matcher.groupCount();
		if (nCount != 3) {
			LOGGER.info(" Unexpected list of tokens in the config string " + config);
			return false;
		}

		// Every group is required by the pattern, so none of these is null after a successful
		// find.
		inModule = matcher.group(1);
		type = matcher.group(2);
		buf = matcher.group(3);

		inModule = (inModule != null) ? inModule.trim() : null;
		type = (type != null) ? type.trim() : null;
		buf = (buf != null) ? buf.trim() : null;

		// for configuration parameters to be added or set, the first
		// space separates the param and its value
		if ((CONFIG_SET).equals(type) || (CONFIG_ADD).equals(type)) {

			// Only the first space splits, so "p a b" gives param "p" and value "a b". A remainder
			// with no space leaves both param and value null, and the caller then skips a set.
			int nIndex = buf.indexOf(' ');

			if (nIndex > 0 && nIndex < buf.length()) {
				param = buf.substring(0, nIndex);
				value = buf.substring(nIndex + 1, buf.length());
			}
		} else {
			param = buf;
		}
		param = (param != null) ? param.trim() : null;
		value = (value != null) ? value.trim() : null;

		cfg.module = inModule;
		cfg.type = type;
		cfg.param = param;
		cfg.value = value;
		return true;
	}

	/**
	 * Copies "service.http.allow", "service.http.port" and "service.trap.destinations" from the
	 * core configuration into a ConfigBean under fixed keys and persists it. An absent option is
	 * passed on as whatever getOption returns.
	 */
	private void synchronizeCommunicationParams() {
		String httpAllow = "";
		String httpPort = "";
		String trapDestinations = "";
		ConfigBean bean = new ConfigBean();
		ConfigProvider cp = getLoader().getCore().getConfigProvider();
		Configuration cfg = cp.getConfiguration("core");
		httpAllow = cfg.getOption("service.http.allow");
		httpPort = cfg.getOption("service.http.port");
		trapDestinations = cfg.getOption("service.trap.destinations");
		bean.setRmagentProperties("101", httpAllow);
		bean.setRmagentProperties("102", httpPort);
		bean.setRmagentProperties("106", trapDestinations);
		bean.persist();
	}
	/**
	 * Schedules the heartbeat trap to run at once and then every 300000 ms (five minutes) on the
	 * timer's own thread. Calling it twice replaces the field and leaves the first timer running.
	 */
	public void startAgentHeartBeat() {
		agentHeartBeatTimer = new Timer();
		agentHeartBeatTimer.schedule(new AgentHearbeatTrap(), 0L, 300000L);
		LOGGER.info("Agent heart beat trap is initiated");
	}

	/**
	 * Schedules the installation-path trap to run at once and then every 21600000 ms (six hours).
	 */
	public void sendAgentInstallationPath() {
		agentInstallationPath = new Timer();
		agentInstallationPath.schedule(new AgentInstallationPathTrap(), 0L, 21600000L);
		LOGGER.info("Agent installation path trap is initiated");
	}

	/**
	 * Requires startAgentHeartBeat to have run first. A cancelled Timer cannot be rescheduled, so
	 * restarting goes through startAgentHeartBeat, which creates a new one.
	 */
	public void stopAgentHeartBeat() {
		agentHeartBeatTimer.cancel();
		LOGGER.info("Agent heart beat trap is stopped");
	}

	public void stopAgentInstallationPathTrap() {
		agentInstallationPath.cancel();
		LOGGER.info("Agent installation path trap is stopped");
	}

	/**
	 * Replaces the installation-path timer; a timer set here is the one
	 * stopAgentInstallationPathTrap will cancel.
	 */
	public void setAgentInstallationPath(final Timer agentInstallationPath) {
		this.agentInstallationPath = agentInstallationPath;
	}

	public Timer getAgentInstallationPath() {
		return agentInstallationPath;
	}
}

package mod.adm.control.rmupgrade;

import com.tektools.kernel.Module;
import com.tektools.kernel.config.ConfigBean;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * UpgradeManager checks for old configurations and handles upgrades. 
 * It converts configuration files of the old Resource Monitor (Legacy) Agent
 * to the new configuration properties. 
 * 
 */

public class UpgradeManager {
	/**
	 * OS string
	 */
	public static String OS_STRING = "";

	/**
	 * Configuration file
	 */
	private static final String CONFIG_FILE = "configuration.xml";
	
	/**
	 * Upgrade file
	 */
	private static final String UPGRADE_FILE = "upgrade.tmp";
	
	/**
	 * Core update log file
	 */
	static final String UPDATE_FILE = "update.log";

	/**
	 * Transformer of the old settings
	 */
	private final UpgradeManagerTransformer upgradeManagerTransformer;

	/**
	 * For accessing old RMAgent property file. Initialized only if
	 * an old configuration file is present.
	 */
	private RMAgentProperties rmAgentProperties = null;
	
	
	private static final Logger LOGGER = Logger.getLogger(UpgradeManager.class.getName());
	
	/**
	 * The transformer receives this instance while it is still being built. rmAgentProperties is
	 * null until checkForOldConfiguration has read the old file.
	 */
	public UpgradeManager() {
		upgradeManagerTransformer = new UpgradeManagerTransformer(this);
	}

	/**
	 * Gets the old RM Agent properties.
	 * 
	 * @return the old properties, or <code>null</code> if no old configuration
	 *         has been read
	 */
	public RMAgentProperties getRmAgentProperties() {
		return rmAgentProperties;
	}

	/**
	 * Check for old configuration from the previous agent version.
	 */
	public void checkForOldConfiguration() {
		// may be an old configuration, an agent upgrade, or update.log created during core app update
		LOGGER.info("checkForOldConfiguration: start");

		// All three checks run before any branch is chosen, because isUpgradeFilePresent deletes
		// upgrade.tmp as a side effect. The marker is used up even when configuration.xml exists
		// and the upgrade branch is skipped.
		boolean isConfigFilePresent = isConfigFilePresent();
		boolean isUpgradeFilePresent = isUpgradeFilePresent();
		boolean isUpdateFilePresent = isUpdateFilePresent();

		LOGGER.info("isConfigFilePresent = " + isConfigFilePresent + ", " + "isUpgradeFilePresent = " + isUpgradeFilePresent + ", " + "isUpdateFilePresent = " + isUpdateFilePresent);

		// if we have no upgrade, no update and no config file - there is nothing to do
		if (!isConfigFilePresent && !isUpgradeFilePresent && !isUpdateFilePresent) {
			return;
		}
		// if we have an old upgrade file, but we have no config file -
		// upgrade from old agent
		if (!isConfigFilePresent && isUpgradeFilePresent) {
			LOGGER.info("checkForOldConfiguration: Detected agent upgrade. Requesting configuration settings from server...");
			requestConfigSettings();
			return;
		}
		
		if (isUpdateFilePresent && !isConfigFilePresent){
			LOGGER.info("checkForOldConfiguration: Detected core update log.");
			upgradeManagerTransformer.transformUpdateLog();
			return;
		}
			

		// rmAgentProperties stays null on either failure below, so nothing that reads it through
		// getRmAgentProperties may run on those paths.
		try {
			// config file is presented, initialize config properties
			rmAgentProperties = RMAgentProperties.getInstance();
		} catch (IOException ioe) {
			LOGGER.error("checkForOldConfiguration: Unable to read the old configuration. Deleting and exiting.", ioe);
			// The unreadable file is renamed rather than left in place, so the next start does not
			// try it again.
			renameConfigurationFile();
			return;
		} catch (ConfigException ce) {
			// rename the invalid configuration file
			renameConfigurationFile();
			LOGGER.error("checkForOldConfiguration: Invalid Configuration file. Deleting and exiting.", ce);
			return;
		}
		// If a transform throws, the rename below is skipped and configuration.xml remains, so the
		// next start reads it again.
		upgradeManagerTransformer.transformOSSettings();
		upgradeManagerTransformer.transformExchangeSettings();
		upgradeManagerTransformer.transformBackupSettings();
		// transformation is done, rename old configuration
		renameConfigurationFile();
		LOGGER.info("UpgradeManager finished transforming of configurations");
		
		LOGGER.info("checkForOldConfiguration: finish");
	}

	private boolean isFilePresent(String fileName, boolean needFileDelete) {
		LOGGER.info("isFilePresent: start");
		
		// Presence is checked in the core's directory, so every marker and configuration file is
		// looked up there.
		File currentPath = Module.getLoader().getCore().getPath();
		
		LOGGER.info("isFilePresent: check a file in " + currentPath + " directory");
		
		File file = new File(currentPath, fileName);
		if (file.exists()) {
			LOGGER.info("isFilePresent: UpgradeManager " + file.getAbsolutePath() + " exists");
			if (needFileDelete) {
				// A failed delete is not logged and the method still returns true. The marker then
				// remains and is found again on the next start.
				boolean deleteResult = file.delete();
				if (deleteResult) {
					LOGGER.info("File " + fileName + " has been deleted successfully");
				}
			}
			LOGGER.info("isFilePresent: finish");
			return true;
		} else {
			LOGGER.info("isFilePresent: UpgradeManager " + file.getAbsolutePath() + " does not exist");
			
			LOGGER.info("isFilePresent: finish");
			return false;
		}

	}
	/**
	 * Checks if an old configuration file exists.
	 * 
	 * @return <code>true</code> if configuration file exists, otherwise
	 *         <code>false</code>
	 */
	private boolean isConfigFilePresent() {
		LOGGER.info("isConfigFilePresent: UpgradeManager Checking if old configuration exists...");
		return isFilePresent(CONFIG_FILE, false);
	}

	/**
	 * An agent upgrade leaves file "upgrade.tmp", indicating
	 * that upgrade had occurred. The file is deleted once found.
	 * 
	 * @return <code>true</code> if <code>upgrade.tmp</code> file exists,
	 *         otherwise <code>false</code>
	 */
	private boolean isUpgradeFilePresent() {
		LOGGER.info("isUpgradeFilePresent: UpgradeManager Checking if agent was upgraded...");

		return isFilePresent(UPGRADE_FILE, true);
	}
	
	private boolean isUpdateFilePresent() {
		LOGGER.info("isUpdateFilePresent : UpgradeManager Checking if core was updated...");

		return isFilePresent(UPDATE_FILE, false);
	}

	/**
	 * Renames old agent configuration file from <code>configuration.xml</code>
	 * to <code>configuration.xml.old</code>.
	 * 
	 */
	private void renameConfigurationFile() {
		LOGGER.info("renameConfigurationFile: start");
		
		// rename configuration file
		File configurationFile = new File(Module.getLoader().getCore().getPath(), CONFIG_FILE);
		LOGGER.info("renameConfigurationFile: UpgradeManager Rename configuration file");
		
		boolean resultOfRenaming = configurationFile.renameTo(new File(configurationFile.getPath() + ".old"));
		if (resultOfRenaming){
			LOGGER.info("renameConfigurationFile: renaming is finished successfully");
		}
		LOGGER.info("renameConfigurationFile: finish");
	}
	
	/** Requests configuration settings from the server */
	private void requestConfigSettings() {
		ConfigBean configBean = new ConfigBean();
		configBean.setUpgrade(true);
		configBean.persist();
	}
	
}

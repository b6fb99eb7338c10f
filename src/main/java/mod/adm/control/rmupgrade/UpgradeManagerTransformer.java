/*
 * Moves the settings that the UpgradeManager holds into config beans and persists each bean.
 * transformUpdateLog reads the kernel update.log from the core path: its first line becomes the
 * timestamp and the remaining lines become the status text. The other transform methods each build
 * a bean, flag it with setUpgrade(true), fill it through an UpgradeManagerPopulator that shares
 * the same UpgradeManager, and persist it. Backup settings split two ways: TSM gets one bean per
 * instance, and every other product gets a single bean.
 */
package mod.adm.control.rmupgrade;

import com.tektools.agent.shared.app.mail.ExchangeConfigBean;
import com.tektools.agent.shared.bu.BackupConfigBean;
import com.tektools.kernel.Module;
import com.tektools.kernel.config.ConfigBean;
import com.tektools.utils.CryptUtils;

import data.adm.control.ControlModuleConstants;
import data.adm.control.UpgradeStatus;
import data.adm.control.UpgradeStatusBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The UpgradeManagerTransformer migrates the settings read by the
 * UpgradeManager (update.log and the rmagent properties) into the
 * config beans, which persist them in the new format.
 */
public class UpgradeManagerTransformer implements ControlModuleConstants
{
	/** Appender for log messages of this instance */
	private static final Logger LOGGER = Logger.getLogger(UpgradeManagerTransformer.class.getName());

	/** reference to the upgrade manager */
	private final UpgradeManager upgradeManager;
	/**
	 * Fills the beans from the upgrade manager's settings; it is bound to the same UpgradeManager
	 * as the field above.
	 */
	private final UpgradeManagerPopulator upgradeManagerPopulator;


	/**
	* Constructor for the UpgradeManagerTransformer object
	*
	* @param   upgradeManager The UpgradeManager that triggered transformations
	*/
	public UpgradeManagerTransformer(UpgradeManager upgradeManager)
	{
		super();
		this.upgradeManager = upgradeManager;
		// The populator is built from the same manager, so the populate calls and the property
		// checks in this class read one source.
		this.upgradeManagerPopulator = new UpgradeManagerPopulator(upgradeManager);
	}


	/**
	 * Reads the kernel update.log, persists its timestamp and results as an
	 * UpgradeStatusBean and deletes the file afterwards.
	 */
	void transformUpdateLog()
	
	{
		LOGGER.info("transformUpdateLog: start");
		String currentPath =
				Module.getLoader().getCore().getPath().getAbsolutePath();
		// The file is resolved against the absolute core path, not the working directory.
		File updateFile = new File(currentPath, UpgradeManager.UPDATE_FILE);

		LOGGER.info("transformUpdateLog: file update.log, current path = " 
				+ currentPath);

		BufferedReader reader = null;
		String line;
		try
		{
			UpgradeStatusBean upgradeStatusBean = new UpgradeStatusBean();
			UpgradeStatus upgradeStatus = new UpgradeStatus();
			upgradeStatus.setModuleName("kernel");
			// A missing file makes FileReader throw, and the catch below logs that as an error;
			// the finally block still tries the delete, which then returns false without logging.
			reader = new BufferedReader(new FileReader(updateFile));
			line = reader.readLine();
			try
			{
				// An empty file gives a null line, and a non-numeric first line fails to parse;
				// either way the warning is logged and no timestamp is set.
				Long time = new Long(line);
				upgradeStatusBean.setTimeStamp(time);
				upgradeStatus.setUpgradeTimeStamp(time);
			} 
			catch (Exception e)
			{
				LOGGER.warn("transformUpdateLog: UpgradeManager could not " +
												"retrieve identifier from kernel update log: " 
												+ e.toString());
			}

			final StringBuilder builder = new StringBuilder();
			// Each remaining line is followed by "<br>", so the lines "a" and "b" give
			// "a<br>b<br>".
			while ((line = reader.readLine()) != null)
			{
				builder.append(line).append("<br>");
			}
			
			
			if (upgradeStatusBean.getTimeStamp() != null)
			{
				// When no lines follow the timestamp, the status becomes "Success"; otherwise the
				// inserted empty string leaves the joined text unchanged.
				builder.insert(0, builder.length() == 0 ? "Success" : "");
				upgradeStatus.setStatus(builder.toString());
				
				LOGGER.warn("UpgradeManager update log results: "
							+ builder.toString());
				LOGGER.info("transformUpdateLog: upgradeStatus = " + upgradeStatus);
				upgradeStatusBean.setUpgradeStatus(new UpgradeStatus[]{upgradeStatus});
				// The bean is persisted only when a timestamp was read, and it holds exactly one
				// status entry, for the module "kernel".
				upgradeStatusBean.persist();
			}
		}
		catch (IOException e)
		{
			LOGGER.error("Could not process the update.log:", e);
		}
		finally
		{
			if(reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					LOGGER.warn("transformUpdateLog: troubles with reader closing ", e);
				}
			}
			// The delete runs in finally, so the file is removed even when reading or parsing
			// failed, and the next run will not see it again; a failed delete is not logged.
			boolean deleteResult = updateFile.delete();
			if (deleteResult)
			{
				LOGGER.info("transformUpdateLog: updateFile has been deleted successfully");
			}
		}

		LOGGER.info("transformUpdateLog: finish");
	}

	/**
 	 * Migrates the operating system settings (communication, storage, FA,
 	 * performance, HBA, RT and event log) into a ConfigBean and persists it.
 	 */
	void transformOSSettings()
	{
		LOGGER.info("transformOSSettings: UpgradeManager Transforming OS Settings...");

		ConfigBean rmConfig = new ConfigBean();
		rmConfig.setUpgrade(true);

		// All seven populators write into the one bean, which is persisted once after the last of
		// them.
		upgradeManagerPopulator.populateCommunicationSettings(rmConfig);
		upgradeManagerPopulator.populateStorageSettings(rmConfig);
		upgradeManagerPopulator.populateFaSettings(rmConfig);
		upgradeManagerPopulator.populatePerfSettings(rmConfig);
		upgradeManagerPopulator.populateHBASettings(rmConfig);
		upgradeManagerPopulator.populateRTSettings(rmConfig);
		upgradeManagerPopulator.populateEventLogSettings(rmConfig);

		rmConfig.persist();
		rmConfig = null;

		LOGGER.info("transformOSSettings: finish");
	}
	
	/**
 	 * Migrates the mail settings into an ExchangeConfigBean when Exchange
 	 * statistics are enabled.
 	 */
	void transformExchangeSettings()
	{
		LOGGER.info("transformExchangeSettings: start");
		// The Exchange bean is created and persisted only when Exchange statistics are enabled;
		// otherwise this method only logs.
		if (this.upgradeManager.getRmAgentProperties().getExchangeStat())
		{
			LOGGER.info("UpgradeManager Transforming Exchange Settings...");

			ConfigBean rmConfig = new ExchangeConfigBean();
			rmConfig.setUpgrade(true);

			upgradeManagerPopulator.populateMailSettings(rmConfig);
			rmConfig.persist();
		}
		LOGGER.info("transformExchangeSettings: finish");

	}

	/**
	 * Runs only when backup is enabled, and TSM takes precedence over every other product.
	 * Otherwise one bean with status ONLINE takes the first matching type, in this order:
	 * ARCserve, Backup Express, Backup Exec, Legato, NetBackup. If none matches, the bean is still
	 * persisted, holding only the status.
	 */
	void transformBackupSettings()
	{
		LOGGER.info("transformBackupSettings: start");
		if (this.upgradeManager.getRmAgentProperties().isBackupEnabled()) 
		{
			LOGGER.info("UpgradeManager Transforming Backup Settings...");

			if (this.upgradeManager.getRmAgentProperties().hasTSM()) 
			{
				transformTSMSettings();
			}
			else
			{
				BackupConfigBean rmConfig = new BackupConfigBean();
				rmConfig.setUpgrade(true);

				// Property keys are int constants converted to strings, as with every
				// setRmagentProperties call in this class.
				rmConfig.setRmagentProperties(Integer.toString(BUP_STATUS), ONLINE);

				// get the backup type
				if (this.upgradeManager.getRmAgentProperties().getArcServe())
				{
					rmConfig.setBackupType("ARCserve");
					upgradeManagerPopulator.populateArcserveSettings(rmConfig);
				}
				else if (this.upgradeManager.getRmAgentProperties().getBackupExp())
				{
					rmConfig.setBackupType("Backup Express");
					upgradeManagerPopulator.populateBEXSettings(rmConfig);
				}
				else if (this.upgradeManager.getRmAgentProperties().getBackupExec())
				{
					rmConfig.setBackupType("Backup Exec");
					upgradeManagerPopulator.populateBUEXECSettings(rmConfig);
				}
				else if (this.upgradeManager.getRmAgentProperties().getLegato())
				{
					rmConfig.setBackupType("Legato");
					upgradeManagerPopulator.populateLegatoSettings(rmConfig);
				}
				else if (this.upgradeManager.getRmAgentProperties().getNetBackup())
				{
					rmConfig.setBackupType("NetBackup");
					upgradeManagerPopulator.populateNetbackupSettings(rmConfig);
				}
			
				rmConfig.persist();
			}
		}
		
		LOGGER.info("transformBackupSettings: finish");
	}
	
	/**
	 * Writes and persists a separate BackupConfigBean of type TSM for each entry in the TSM list.
	 * A null or empty list persists nothing.
	 */
	void transformTSMSettings()
	{
		LOGGER.info("transformTSMSettings: start");
		String id;
		BackupConfigBean rmConfig;
		
		List<TSMInputs> tsmList = this.upgradeManager.getRmAgentProperties().getTSMList();
		if (tsmList != null)
		{
			for (TSMInputs tsm : tsmList)
			{
				rmConfig = new BackupConfigBean();
				rmConfig.setUpgrade(true);

				// set the backup type
				rmConfig.setBackupType("TSM");

				// fill out all the fields
				boolean primaryInstance = tsm.isPrimaryInstance();
			 	// Booleans are stored as the strings "true" or "false".
			 	id = primaryInstance ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
			 	rmConfig.setRmagentProperties(Integer.toString(TSM_PRIMARY), id);
			 			 								
				String queryExeFilePath = tsm.getQueryExeFilePath();
				rmConfig.setRmagentProperties(Integer.toString(TSM_DSMADMCPATH), queryExeFilePath);

				String instanceType = tsm.getInstanceType();
				rmConfig.setRmagentProperties(Integer.toString(TSM_INSTANCENAME), instanceType);
				
				String user = tsm.getUser();
				rmConfig.setRmagentProperties(Integer.toString(TSM_UNAME), user);
				
				// NOTE: need to put into Bean the CRYPTED password
				String password = tsm.getPassword();
				// The password is encrypted with CryptUtils before it is stored in the bean.
				rmConfig.setRmagentProperties(Integer.toString(TSM_PWD), 
												CryptUtils.encrypt(password));								

				String dateFormat = tsm.getDateFormat();
				rmConfig.setRmagentProperties(Integer.toString(TSM_DATEFORMAT), dateFormat);
								
				String timeFormat = tsm.getTimeFormat();
				rmConfig.setRmagentProperties(Integer.toString(TSM_TIMEFORMAT), timeFormat);
								
				boolean manual = tsm.getManual();
			 	id = manual ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
			 	rmConfig.setRmagentProperties(Integer.toString(TSM_GETMANUALJOBS), id);

				String terminatedFlag = tsm.getTerminatedFlag();
				rmConfig.setRmagentProperties(Integer.toString(TSM_TERMINATEDJOBSTATS), terminatedFlag);
								
				int buActivityFreq = tsm.getBuActivityFreq();
				// Frequencies are stored as decimal strings, so 300 becomes "300".
				rmConfig.setRmagentProperties(Integer.toString(TSM_ACTFREQINSECS), 
												Integer.toString(buActivityFreq));
								
				int mediaFreq = tsm.getMediaFreq();
				rmConfig.setRmagentProperties(Integer.toString(TSM_MEDIAFREQINSECS), 
												Integer.toString(mediaFreq));
			
				// finally persist the file
				rmConfig.persist();
			}
		}
		
		LOGGER.info("transformTSMSettings: finish");
	}

}

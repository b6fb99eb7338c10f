/*
 * Rewrites a mail module's load-record configuration from one device's parameters, and resets
 * those settings when devices are deleted. getModifiedConfig scans the device map and picks out
 * the device type, the stats flag and the server name. It then sets options by which of two server
 * types matched. deviceDeletionCallBack sets the same four options to their off state. Both
 * methods put the configuration back on the record they were given and return that same record.
 */
package mod.adm.control.confighandlers;

import com.tektools.kernel.config.Configuration;
import com.tektools.kernel.load.LoadRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Modules Config Handler for modifying device config parameters of mail module.
 *
 */
public class MailConfigHandler implements ModuleConfigHandlerInterface
{
	private Logger m_Logger = Logger.getLogger(MailConfigHandler.class.getName());
	private final List dependedModuleList=new ArrayList();
	private static final String CLASS_NAME_PREFIX ="MailConfigHandler: ";

	public MailConfigHandler()
	{
		// The list is filled once here, and getDependentModules hands out this same instance.
		dependedModuleList.add(MODULE_TYPEPERF);
	}
 	/**
	 * getDependentModules method:
	 * @return List : List of dependent modules
	 */
	@Override
	public List getDependentModules()
	{
		m_Logger.info("In mail module getDependentModules");
   
		// Callers receive the internal list, so anything they add to it is seen by later calls.
		return dependedModuleList;
	}


	@Override
	public LoadRecord getModifiedConfig(LoadRecord loadRecord, Map deviceConfigMap)
	{
		String deviceType = null;
		String exchStats = null;
		String serverName = null;

		LoadRecord ttlr = loadRecord;
		Configuration ttcfg = ttlr.getConfiguration();
		Iterator paramIter = deviceConfigMap.keySet().iterator();
		while(paramIter.hasNext())
		{
			String deviceParam = (String)paramIter.next();
			m_Logger.debug(CLASS_NAME_PREFIX+"deviceParam " + deviceParam);
			String paramValue = (String)deviceConfigMap.get(deviceParam);
			m_Logger.debug(CLASS_NAME_PREFIX+"paramValue "+" "+ paramValue);
			// Keys are matched by suffix, so any key ending in the parameter name counts. If
			// several keys match, the one iterated last wins, which depends on the map's iteration
			// order. A value that is not a String throws ClassCastException at the cast above.
			if(deviceParam.endsWith(PARAM_DEVICETYPE))
			{
				deviceType = paramValue;
			}
			if(deviceParam.endsWith(PARAM_EXCHANGESTATS))
			{
				exchStats = paramValue;
			}
			if(deviceParam.endsWith(PARAM_SERVERNAME))
			{
				serverName = paramValue;
			}
		}
		// If the device type matches neither server type, no option is touched and the record is
		// returned as it came in.
		if(EXCHANGE_SERVER_2003.equals(deviceType))
		{
			ttcfg.setOption(PARAM_EXCHANGESTATS_2003, exchStats);
			ttcfg.setOption(PARAM_EXCHANGESTATS_2007, PARAM_FALSE);
		 }
		// For this type the stats value is also copied into the disable-WMI option. The server
		// name is written as an empty string when no matching key was found.
		if(EXCHANGE_SERVER_2007.equals(deviceType))
		{
			ttcfg.setOption(PARAM_EXCHANGESTATS_2007, exchStats);
			ttcfg.setOption(PARAM_EXCHANGESTATS_2003, PARAM_FALSE);
			ttcfg.setOption(PARAM_EXCHANGE_DISABLEWMI,exchStats);
			if(serverName!=null)
			{
				ttcfg.setOption(PARAM_EXCHANGE_SERVERNAME,serverName);
			}
			else
			{
				ttcfg.setOption(PARAM_EXCHANGE_SERVERNAME,"");
			}
		 }
		ttlr.setConfiguration(ttcfg);
		return ttlr;

	}

	@Override
	public LoadRecord deviceDeletionCallBack(LoadRecord loadRecord, List deletedDevicesList)
	{
		LoadRecord ttlr = loadRecord;
		Configuration ttcfg = ttlr.getConfiguration();

		ttcfg.setOption(PARAM_EXCHANGESTATS_2007, PARAM_FALSE);
		ttcfg.setOption(PARAM_EXCHANGESTATS_2003, PARAM_FALSE);
		ttcfg.setOption(PARAM_EXCHANGE_DISABLEWMI,PARAM_FALSE);
		ttcfg.setOption(PARAM_EXCHANGE_SERVERNAME,"");

		ttlr.setConfiguration(ttcfg);
		return ttlr;
	}



}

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
		dependedModuleList.add("mod.sys.perf.typeperf.TypePerf");
	}
 	/**
	 * getDependentModules method:
	 * @return List : List of dependent modules
	 */
	@Override
	public List getDependentModules()
	{
		m_Logger.info("In mail module getDependentModules");
   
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
			if(deviceParam.endsWith("deviceType"))
			{
				deviceType = paramValue;
			}
			if(deviceParam.endsWith("exchStats"))
			{
				exchStats = paramValue;
			}
			if(deviceParam.endsWith("serverName"))
			{
				serverName = paramValue;
			}
		}
		if("Exchange Server 2003".equals(deviceType))
		{
			ttcfg.setOption("settings.win.exchStats2003", exchStats);
			ttcfg.setOption("settings.win.exchStats2007", "false");
		 }
		if("Exchange Server 2007".equals(deviceType))
		{
			ttcfg.setOption("settings.win.exchStats2007", exchStats);
			ttcfg.setOption("settings.win.exchStats2003", "false");
			ttcfg.setOption("settings.win.disableWMI",exchStats);
			if(serverName!=null)
			{
				ttcfg.setOption("settings.win.serverName",serverName);
			}
			else
			{
				ttcfg.setOption("settings.win.serverName","");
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

		ttcfg.setOption("settings.win.exchStats2007", "false");
		ttcfg.setOption("settings.win.exchStats2003", "false");
		ttcfg.setOption("settings.win.disableWMI","false");
		ttcfg.setOption("settings.win.serverName","");

		ttlr.setConfiguration(ttcfg);
		return ttlr;
	}



}

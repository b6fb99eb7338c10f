package mod.adm.control.confighandlers;

import com.tektools.kernel.load.LoadRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Looks up the config handler registered for a module and delegates all module config calls to it,
 * so callers don't need to know about the separate config handlers for each module.
 *
 */

public class ModuleConfigHandlerFactory
{

	private Logger m_Logger = Logger.getLogger(ModuleConfigHandlerFactory.class.getName());
	private final Map dependentModulesMap = new HashMap();
	private ModuleConfigHandlerInterface moduleConfigHandler;
	private String moduleName;
	private static final String CLASS_NAME_PREFIX="ModuleConfigHandlerFactory: ";


	public ModuleConfigHandlerFactory()
	{
		dependentModulesMap.put("mod.sys.app.mail.Mail",MailConfigHandler.class);
	}

	/**
* isHandlerPresent method:checks whether any config handler class is present for the module in consideration.
	 * @return boolean:
	 */
	public boolean isHandlerPresent()
	{
		if(dependentModulesMap.containsKey(moduleName))
		{
			Class configHandlerClass = (Class)dependentModulesMap.get(moduleName);
			try
			{
				moduleConfigHandler = (ModuleConfigHandlerInterface)configHandlerClass.newInstance();
			}
			catch (InstantiationException e)
			{
				m_Logger.error("Instantiation Exception occured while getting the CustomModuleConfigHandler"+e.getMessage());
			}
			catch (IllegalAccessException e)
			{
				m_Logger.error("IllegalAccessException Exception occured while getting the CustomModuleConfigHandler"+e.getMessage());
			}
			catch (Exception e)
			{
				m_Logger.error("Exception occured while getting the CustomModuleConfigHandler"+e.getMessage());
			}
			return true;
		}
		return false;
	}

	/**
* getDependentModules method:get the list of modules dependent on the module being considered.
	 * @return List: List of dependent modules.
	 */
	public List getDependentModules()
	{
		if (moduleConfigHandler == null)
		{
			throw new UnsupportedOperationException("No handler found for the module >> moduleConfigHandler is null");
		}
		return moduleConfigHandler.getDependentModules();
	}

	/**
* getModifiedConfig method:gets the modified load record for the module being considered as per the device config.
	 * @param loadRecord LoadRecord:
	 * @param devicesConfigMap Map: config items of the device
	 * @param deletedConfigMap Map: config items of the deleted device.
	 * @return LoadRecord: modified load record.
	 */
	public LoadRecord getModifiedConfig(LoadRecord loadRecord, Map devicesConfigMap, Map deletedConfigMap)
	{
		LoadRecord ttlr = null;

		if (moduleConfigHandler == null || moduleName == null)
		{
			throw new UnsupportedOperationException("No handler found for the module");
		}

		if((deletedConfigMap != null) && (deletedConfigMap.containsKey(moduleName)))
		{
			List deletedDevicesList = (ArrayList)deletedConfigMap.get(moduleName);
			m_Logger.info(CLASS_NAME_PREFIX+"Device configuration( " + devicesConfigMap + " )deleted");
			ttlr = moduleConfigHandler.deviceDeletionCallBack(loadRecord,  deletedDevicesList);
		}
		else
		{
			ttlr = moduleConfigHandler.getModifiedConfig(loadRecord,devicesConfigMap);
		}

		return ttlr;
	}


	public String getModuleName()
	{
		return moduleName;
	}

	public void setModuleName(String moduleName)
	{
		this.moduleName = moduleName;
	}
}

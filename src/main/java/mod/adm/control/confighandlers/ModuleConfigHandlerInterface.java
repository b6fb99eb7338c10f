package mod.adm.control.confighandlers;

import com.tektools.kernel.load.LoadRecord;

import data.adm.control.ControlModuleConstants;

import java.util.List;
import java.util.Map;

/**
 * ModuleConfigHandlers must all implement this interface
 *
 */
public interface ModuleConfigHandlerInterface extends ControlModuleConstants {

	/*
	 * getDependentModules method: which returns list of dependend modules.
	 */
	List getDependentModules();

	/**
	 * getModifiedConfig method: All ModuleConfiguration handlers must implement this method
	 */
	LoadRecord getModifiedConfig(LoadRecord loadRecord,Map deviceConfigMap);

    /**
	 * deviceDeletionCallBack method: if a call back is required after the deletion of device, this method will be called.
	 */
	LoadRecord deviceDeletionCallBack(LoadRecord loadRecord, List deletedDevicesList);

}

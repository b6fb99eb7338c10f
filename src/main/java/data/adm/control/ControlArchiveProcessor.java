package data.adm.control;

import com.tektools.datamodel.utils.DataModelArchiveProcessor;
import com.tektools.utils.Collectible;

/**
 * @description This class processes the incoming xml collected from all the Agents.
 * Every collected archive is treated as licensed.
 * 
 */

public class ControlArchiveProcessor extends DataModelArchiveProcessor {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.tektools.datamodel.utils.DataModelArchiveProcessor#isLicensed(com
	 * .tektools.utils.Collectible, java.lang.Object)
	 */
	public boolean isLicensed(Collectible c, Object fromModule) {
		
		return true;
	}

}

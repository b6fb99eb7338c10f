/*
 * Archive names that ModuleStatusBean and UpgradeStatusBean return from getArchiveName.
 */
package data.adm.control;

interface ControlXmlConstants {

	static final String XML_CONTROL_MGMT = "management";
    static final String XML_CONTROL_UPGRADE = "upgrade";

}

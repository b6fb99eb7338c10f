/*
 * Works out where one module's configuration backup is stored in the agent's history directory:
 * the module name, a dated subdirectory and an XML file name, all taken from one upgrade entry.
 * The constructor computes every value once from the entry's file name and its upgrade timestamp.
 * The getters and the two path builders only read those fields.
 */
package mod.adm.control.backup;

import data.adm.control.ControlModuleConstants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import mod.adm.control.UpgradeEntry;

/**
 * This class represents one backup entry in the history directory.
 */
public class BackupEntry {


    /**
     * Both formats use the JVM default time zone, so the day directory and the file stamp follow
     * the host's local clock.
     */
    private static final SimpleDateFormat DIRECTORY_NAME_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
    /**
     * This stamp goes down to seconds, so two upgrades of one module on the same day share a day
     * directory but get distinct file names.
     */
    private static final SimpleDateFormat MODULE_NAME_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd-HHmmss");

    private String pathToHistoryDirectory;
    private String moduleName;
    private String directoryName;
    private String configFileName;
    private final UpgradeEntry upgradeEntry;

    /**
     * Default constructor prepares the meta data necessary to construct the final results
     */
    public BackupEntry(UpgradeEntry upgradeEntry) {
        this.upgradeEntry = upgradeEntry;
        // The module name is the entry name up to the first ".zip", then up to that part's first
        // underscore. For example, "abc_1.0.zip" gives "abc_1.0" and then "abc". If either marker
        // is missing, indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
        moduleName = upgradeEntry.getEntry().substring(0, upgradeEntry.getEntry().indexOf(".zip"));
        moduleName = moduleName.substring(0, moduleName.indexOf("_"));
        pathToHistoryDirectory = ControlModuleConstants.AGENT_HOME_DIRECTORY + File.separator + "history";
        // The timestamp is read as milliseconds since the epoch, and this one instant feeds both
        // the directory name and the file name.
        final Date upgradeDate = new Date(upgradeEntry.getUpgradeTimeStamp());
        directoryName = DIRECTORY_NAME_DATE_FORMAT.format(upgradeDate);
        configFileName = moduleName + "_" + MODULE_NAME_DATE_FORMAT.format(upgradeDate) + ".xml";
    }

    public String getPathToHistoryDirectory() {
        return pathToHistoryDirectory;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public String getConfigFileName() {
        return configFileName;
    }

    public UpgradeEntry getUpgradeEntry() {
        return upgradeEntry;
    }

    /**
     * Generates the full absolute path to the directory in which the backup xml file will reside.
     */
    public String createFullAbsolutePathToDirectory() {
        return pathToHistoryDirectory + File.separator + moduleName + File.separator + directoryName;
    }

    /**
     * Generates the full absolute path to the file itself
     */
    public String createFullAbsolutePathToXmlFile() {
        // Same as createFullAbsolutePathToDirectory, with one more separator and the file name
        // appended.
        return pathToHistoryDirectory + File.separator + moduleName + File.separator + directoryName + File.separator + configFileName;   
    }

    @Override
    public String toString() {
        return "BackupEntry{" +
                "pathToHistoryDirectory='" + pathToHistoryDirectory + '\'' +
                ", moduleName='" + moduleName + '\'' +
                ", directoryName='" + directoryName + '\'' +
                ", configFileName='" + configFileName + '\'' +
                ", upgradeEntry=" + upgradeEntry +
                '}';
    }
}

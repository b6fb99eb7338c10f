/*
 * Supports remote upgrades of agent modules: it parses update item strings into UpgradeEntry
 * objects and sorts them into core, administrative and systemic lists, and it backs up a module's
 * XML config file. The parse step also reports whether the agent must restart. The backup path
 * runs backupModuleConfigFile, then defineFullPathToSourceConfigFile to find the source XML, then
 * copyBackupFile. copyBackupFile creates the backup directory and calls needBackup, which uses
 * getLastModifiedConfigFile to pick the newest existing backup. A copy is made only when no backup
 * exists yet or the newest one differs in content, so repeated calls with an unchanged config add
 * no new copies.
 */
package mod.adm.control;

import com.tektools.kernel.Module;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import mod.adm.control.backup.BackupEntry;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.log4j.Logger;

public class ControlUtils {

    /**
     * The logger.
     */
    private static final Logger LOGGER = Logger.getLogger(ControlUtils.class.getName());

    /**
     * Throwing here blocks instantiation even through reflection, so the class is used only
     * through its static methods.
     */
    private ControlUtils() {
        throw new AssertionError("Call isn't allowed");
    }

    public static boolean processItemsAndDivideThemIntoCategories(Vector<String> listOfItemsToUpdate,
                                                                  long upgradeTimeStamp,
                                                                  List<UpgradeEntry> systemicAgentModules,
                                                                  List<UpgradeEntry> administrativeAgentModules,
                                                                  List<UpgradeEntry> coreAgentModules) {
        boolean needAgentRestart = false;
        for (String itemToUpdate : listOfItemsToUpdate) {
            UpgradeEntry upgradeEntry = new UpgradeEntry();
            LOGGER.info("REMOTE_Upgrade: itemToUpdate " + itemToUpdate);
            // Each item must hold at least three space-separated tokens (entry, type id, module
            // id), or nextToken throws NoSuchElementException; for example "access-control_207.zip
            // 3 12 1500" gives entry "access-control_207.zip", type 3, id 12 and timestamp 1500.
            StringTokenizer st = new StringTokenizer(itemToUpdate, " ");
            String entryStringRepresentation = st.nextToken();

            LOGGER.info("REMOTE_Upgrade: entryStringRepresentation = " + entryStringRepresentation);
            // An entry whose name starts with this module's own type means the agent updates
            // itself, so a restart is flagged whatever the type id is.
            if (entryStringRepresentation.startsWith(Module.getType())) needAgentRestart = true;

            int moduleTypeId;
            try {
                moduleTypeId = Integer.parseInt(st.nextToken().trim());
            } catch (NumberFormatException e) {
                // A non-numeric type id becomes -1, which matches no case in the switch below, so
                // that entry is added to no list.
                moduleTypeId = -1;
            }
            LOGGER.info("REMOTE_Upgrade: moduleTypeId = " + moduleTypeId);
            String moduleIdString = st.nextToken().trim();
            int moduleId;
            try {
                moduleId = Integer.parseInt(moduleIdString);
            } catch (NumberFormatException e) {
                moduleId = -1;
            }
            LOGGER.info("REMOTE_Upgrade: moduleId = " + moduleId);
            // The timestamp token is optional; without it the entry keeps the current
            // upgradeTimeStamp value.
            if (st.hasMoreTokens()) {
                String upgradeTimestampString = st.nextToken();
                if (upgradeTimestampString != null) {
                    upgradeTimestampString = upgradeTimestampString.trim();
                    try {
                        // Assigning to the parameter carries this value over to later items that
                        // have no fourth token, so an item "a_1.zip 2 5" after "b_1.zip 3 4 1500"
                        // also gets 1500.
                        upgradeTimeStamp = Long.parseLong(upgradeTimestampString);
                    } catch (NumberFormatException nfe) {
                        LOGGER.error("REMOTE_Upgrade: ERROR: Invalid upgrade time stamp "
                                + upgradeTimestampString);
                        upgradeTimeStamp = -1;
                    }
                }
                LOGGER.info("REMOTE_Upgrade: upgradeTimeStamp = " + upgradeTimeStamp);
            }
            upgradeEntry.setEntry(entryStringRepresentation);
            upgradeEntry.setId(moduleId);
            upgradeEntry.setUpgradeTimeStamp(upgradeTimeStamp);
            LOGGER.info("REMOTE_Upgrade: upgradeEntry before adding to list of systemic, administrative or core modules = " + upgradeEntry);
            // Type 1 adds to the core list and forces a restart, 2 adds to the administrative
            // list, 3 adds to the systemic list, and any other value, including -1, drops the
            // entry.
            switch (moduleTypeId) {
                case 1: {
                    coreAgentModules.add(upgradeEntry);
                    needAgentRestart = true;
                    break;
                }
                case 2: {
                    administrativeAgentModules.add(upgradeEntry);
                    break;
                }
                case 3: {
                    systemicAgentModules.add(upgradeEntry);
                    break;
                }
                default:
                    break;
            }
        }
        return needAgentRestart;
    }

    public static void backupModuleConfigFile(UpgradeEntry upgradeEntry, File modulesDirectory) {
        LOGGER.info("backupModuleConfigFile: start");

        BackupEntry backupEntry = new BackupEntry(upgradeEntry);
        LOGGER.info("backupModuleConfigFile: backupEntry = " + backupEntry);

        String destinationFilePath = backupEntry.createFullAbsolutePathToXmlFile();
        String destinationDirectoryPath = backupEntry.createFullAbsolutePathToDirectory();

        String sourceFilePath = defineFullPathToSourceConfigFile(upgradeEntry, modulesDirectory);
        copyBackupFile(sourceFilePath, destinationFilePath, destinationDirectoryPath);

        LOGGER.info("backupModuleConfigFile: finish");
    }

    /**
     * All three paths must be non-null. An IOException from creating the directory, listing it or
     * copying is logged and not passed on to the caller.
     */
    private static void copyBackupFile(String sourceFilePath, String destinationFilePath, String destinationDirectoryPath) {
        if (sourceFilePath == null
                || destinationFilePath == null
                || destinationDirectoryPath == null) {
            throw new NullPointerException("sourceFilePath or destinationFilePath or destinationDirectoryPath is null");
        }

        File sourceFile = new File(sourceFilePath);
        File destinationFile = new File(destinationFilePath);
        File destinationDirectory = new File(destinationDirectoryPath);

        try {
            // The directory must exist before needBackup, because getLastModifiedConfigFile lists
            // its contents.
            FileUtils.forceMkdir(destinationDirectory);

            if (needBackup(sourceFile, destinationDirectory)) {
                FileUtils.copyFile(sourceFile, destinationFile);
            }
        } catch (IOException e) {
            LOGGER.error("copyBackupFile: " + e.getMessage());
            LOGGER.error("copyBackupFile: error with copying file from "
                    + sourceFilePath + " to " + destinationFilePath);
        }
    }

    /**
     * Returns the newest *.xml file in the directory, or the directory itself as a marker when
     * there are none.
     */
    private static File getLastModifiedConfigFile(File destinationDirectory) {
        FileFilter fileFilter = new WildcardFileFilter("*.xml");
        File[] xmlFilesInDestinationFolder = destinationDirectory.listFiles(fileFilter);
        LOGGER.info("getLastModifiedConfigFile: " + xmlFilesInDestinationFolder.length + " found in " + destinationDirectory.getAbsolutePath());
        // LASTMODIFIED_REVERSE sorts newest first, so index 0 is the most recent backup.
        Arrays.sort(xmlFilesInDestinationFolder, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
        if (xmlFilesInDestinationFolder != null && xmlFilesInDestinationFolder.length > 0) {
            File lastModifiedFile = xmlFilesInDestinationFolder[0];
            LOGGER.info("getLastModifiedConfigFile: last modified config file " + lastModifiedFile.getAbsolutePath());
            return lastModifiedFile;
        }
        LOGGER.info("getLastModifiedConfigFile: No files found in " + destinationDirectory.getAbsolutePath());
        return destinationDirectory;
    }

    private static boolean needBackup(File sourceFile, File destinationDirectory) {
        File backupFile = getLastModifiedConfigFile(destinationDirectory);
        LOGGER.info("needBackup: backupFile = " + backupFile.getAbsolutePath());
        // The directory marker means no backup exists yet, so the copy always happens.
        if (backupFile.exists() && backupFile.isDirectory()) {
            LOGGER.info("needBackup: backupFile exists and it's directory");
			return true;
		} 
        try {
            // contentEquals compares the two files byte by byte, so a copy is made only when the
            // source differs from the newest backup.
            boolean contentEquals = FileUtils.contentEquals(sourceFile, backupFile);
            LOGGER.info("needBackup: contentEquals with source file " + sourceFile.getAbsolutePath()
                    + " and backup file " + backupFile.getAbsolutePath());
            return (!contentEquals);
        } catch (IOException e) {
            LOGGER.info("needBackup: exception with comparison two files " + e.getMessage());
        }
        // If the comparison throws, no copy is made.
        return false;
    }

    /**
     * The upgradeEntry has following view:
     * upgradeEntry.entry = "access-control_207.zip"
     * upgradeEntry.id = "3"
     * modulesDirectory = config_dir/modules
     * Return value of this method:
     * config_dir/modules/access-control_207/access-control.xml
     */
    private static String defineFullPathToSourceConfigFile(UpgradeEntry upgradeEntry, File modulesDirectory) {
        if (upgradeEntry == null || modulesDirectory == null) {
            throw new NullPointerException("upgradeEntry or modulesDirectory is null");
        }
        // The entry must contain ".zip", and the part before it must contain "_", or indexOf
        // returns -1 and substring throws; the first "_" is used, so "my_mod_1.zip" gives
        // directory "my_mod_1" and file "my.xml".
        String moduleDirectoryName = upgradeEntry.getEntry().substring(0, upgradeEntry.getEntry().indexOf(".zip"));

        String moduleConfigFileName = moduleDirectoryName.substring(0, moduleDirectoryName.indexOf("_"));

        String fullPathToSourceFile = modulesDirectory.getAbsolutePath()
                + File.separator
                + moduleDirectoryName
                + File.separator
                + moduleConfigFileName
                + ".xml";
        LOGGER.info("defineFullPathToSourceConfigFile: fullPathToSourceFile = " + fullPathToSourceFile);
        return fullPathToSourceFile;
    }
}

/*
 * Mutable holder for one parsed upgrade item: the archive entry name, the module id and the
 * upgrade timestamp. ControlUtils fills it while parsing and later reads the entry name to find
 * the module's config file.
 */
package mod.adm.control;

public class UpgradeEntry {
    private String entry;
    private int id;
    private long upgradeTimeStamp;

    public String getEntry() {
        return entry;
    }

    /**
     * Backup paths expect a name like "name_version.zip", with a "_" and ".zip".
     */
    public void setEntry(String entry) {
        this.entry = entry;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUpgradeTimeStamp() {
        return upgradeTimeStamp;
    }

    public void setUpgradeTimeStamp(long upgradeTimeStamp) {
        this.upgradeTimeStamp = upgradeTimeStamp;
    }

    @Override
    public String toString() {
        return "UpgradeEntry{" +
                "entry='" + entry + '\'' +
                ", id=" + id +
                ", upgradeTimeStamp=" + upgradeTimeStamp +
                '}';
    }
}

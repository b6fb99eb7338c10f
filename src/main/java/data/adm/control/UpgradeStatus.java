/*
 * Serializable bean for the outcome of upgrading one item: its name, previous and new version,
 * category, a free-text result, the item's id and its time stamp. Accessors keep values as given,
 * and toString lists every field for logs and assertions.
 */
package data.adm.control;

import java.io.Serializable;

/**
 * @description Result of the upgrade of one module or of the kernel.
 */
public class UpgradeStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private String moduleName;
	private String prevVersion;
	private String newVersion;
	/**
	 * Category as text; the tests expect "Systemic", "Administrative" or "Core".
	 */
	private String type;
	private String status;
	/**
	 * Id taken from the upgrade item; together with the time stamp, the storage tests show it
	 * selecting the push history row that gets updated.
	 */
	private int moduleId;
	private long upgradeTimeStamp;

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getPrevVersion() {
		return prevVersion;
	}

	public void setPrevVersion(String prevVersion) {
		this.prevVersion = prevVersion;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public long getUpgradeTimeStamp() {
		return upgradeTimeStamp;
	}

	public void setUpgradeTimeStamp(long upgradeTimeStamp) {
		this.upgradeTimeStamp = upgradeTimeStamp;
	}

	@Override
	public String toString() {
		// Strings are quoted and numbers are not, e.g. moduleName='x', moduleId=8.
		return "UpgradeStatus{" +
				"moduleName='" + moduleName + '\'' +
				", prevVersion='" + prevVersion + '\'' +
				", newVersion='" + newVersion + '\'' +
				", type='" + type + '\'' +
				", status='" + status + '\'' +
				", moduleId=" + moduleId +
				", upgradeTimeStamp=" + upgradeTimeStamp +
				'}';
	}
}

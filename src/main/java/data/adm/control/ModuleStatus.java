/*
 * Serializable bean carrying one module's state as a status snapshot records it: name, status
 * text, version, a numeric type, error text, a time and build details. Every accessor stores or
 * returns the field as given, with no checks, so null strings and zero numbers pass through
 * unchanged.
 */
package data.adm.control;

import java.io.Serializable;

/**
 * @description Status of one module, as recorded by the agent's status monitor.
 */
public class ModuleStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String status;
	private String version;
	/**
	 * Numeric kind of module; the storage tests expect 2 for the control module and 3 for the
	 * other modules.
	 */
	private int type;
	private String errorMessage;
	private long time;
	private String buildTime;
	private String builtBy;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getBuildTime() {
		return buildTime;
	}

	public void setBuildTime(String buildTime) {
		this.buildTime = buildTime;
	}

	public String getBuiltBy() {
		return builtBy;
	}

	public void setBuiltBy(String builtBy) {
		this.builtBy = builtBy;
	}
}

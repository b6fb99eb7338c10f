package mod.adm.control.rmupgrade;

/**
 * Holds the settings for querying one TSM server: the query program path, the credentials, the
 * activity-log date and time formats, two polling frequencies, the server and device identifiers,
 * and the instance type. Every field starts with a default, so none is null unless a setter stores
 * null.
 */
public class TSMInputs
{
	private String queryExeFilePath = "";
	private String user = "";
	private String password = "";
	private String dateFormat = "";
	private String timeFormat = "";
	private boolean getManual = false;
	/**
	 * Defaults to the text "Failed".
	 */
	private String terminatedFlag = "Failed";
	private String serverName = "TTPrimary";
	/**
	 * The device id is kept as text, and defaults to "0".
	 */
	private String deviceId = "0";
	
	/**
	 * The two frequencies default to 300 and 86400.
	 */
	private int buActivityFreq = 300;
	private int mediaFreq = 86400;
	
	/**
	 * Because this defaults to "Primary", isPrimaryInstance returns true until another type is
	 * set.
	 */
	private String instanceType = "Primary";
	private boolean validTSMTag = false;

	public String getActlogDateTimeFormat()
	{
		// Joins the two formats with one space: "MM/dd/yyyy" and "HH:mm:ss" give "MM/dd/yyyy
		// HH:mm:ss". With both left empty, the result is a single space.
		return (dateFormat + " " + timeFormat);
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public boolean getManual() {
		return getManual;
	}

	/**
	 * The setter for the getManual field is setGetManual, while its getter is getManual().
	 */
	public void setGetManual(boolean getManual) {
		this.getManual = getManual;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getQueryExeFilePath() {
		return queryExeFilePath;
	}

	public void setQueryExeFilePath(String queryExeFilePath) {
		this.queryExeFilePath = queryExeFilePath;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

    public String getTerminatedFlag() {
        return terminatedFlag;
    }

    public void setTerminatedFlag(String terminatedFlag) {
        this.terminatedFlag = terminatedFlag;
    }

	public int getBuActivityFreq() {
		return buActivityFreq;
	}

	public void setBuActivityFreq(int buActivityFreq) {
		this.buActivityFreq = buActivityFreq;
	}

	public int getMediaFreq() {
		return mediaFreq;
	}

	public void setMediaFreq(int mediaFreq) {
		this.mediaFreq = mediaFreq;
	}

	public String getInstanceType() {
		return instanceType;
	}

	public void setInstanceType(String instanceType) {
		this.instanceType = instanceType;
	}

	public boolean hasValidTSMTag() {
		return validTSMTag;
	}

	public void setValidTSMTag(boolean validTSMTag) {
		this.validTSMTag = validTSMTag;
	}

	public boolean isPrimaryInstance() {
		// The comparison is exact and case-sensitive, so "primary" or null gives false.
		return instanceType != null && instanceType.equals("Primary");
	}
}

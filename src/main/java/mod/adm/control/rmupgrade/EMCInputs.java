/*
 * Holds the collection settings for one symId: the configuration schedule (hour, minute, day of
 * week, frequency in days), the performance interval and flag, and the connection details. Every
 * field except symId has a non-null default. symId is empty after the no-argument constructor and
 * holds whatever is passed to the other one.
 */
package mod.adm.control.rmupgrade;

import java.util.Calendar;

public class EMCInputs {

	//Sym ID.
	private String symId;

	/**
	 * By default the configuration run is at hour 0, minute 0.
	 */
	private int configHourOfDay = 0;
	private int configMinOfDay = 0;
	/**
	 * The day uses java.util.Calendar day constants, where SUNDAY is 1 and SATURDAY is 7.
	 */
	private int configDayOfWeek = Calendar.SUNDAY;
	private long perfFreq = 600;
	private boolean collectPerfFlag = false;
	/**
	 * Holds 1 or 7, and is only changed through setConfigFrequency from a text value.
	 */
	private int configFrequency = 1;
	/**
	 * The connection fields default to "Local" and empty strings, so getters never return null
	 * unless a setter stores null.
	 */
	private String connectionType = "Local";
	private String dbLocation = "";
	private String symapiType = "";
	private String serviceName = "";
	private String nodeName = "";
	private String netAddress = "";
	private String netPort = "";	

	public EMCInputs()
	{
		symId="";
	}
	
	public EMCInputs(String symId)
	{
		this.symId = symId;
	}

	/**
	 * @return Returns the symId.
	 */
	public String getSymId()
	{
		return symId;
	}

	/**
	 * @param symId The symId to set.
	 */
	public void setSymId(String symId)
	{
		this.symId = symId;
	}
	
	public long getPerfFreq() {
		return perfFreq;
	}
	public void setPerfFreq(long perfFreq) {
		this.perfFreq = perfFreq;
	}

	public int getConfigMinOfDay() {
		return configMinOfDay;
	}

	public void setConfigMinOfDay(int configMinOfDay) {
		this.configMinOfDay = configMinOfDay;
	}

	public int getConfigHourOfDay() {
		return configHourOfDay;
	}

	public void setConfigHourOfDay(int configHourOfDay) {
		this.configHourOfDay = configHourOfDay;
	}

	public void setConfigFrequency(String configFrequencyStr){
		
		// The match ignores case, so "WEEKLY" gives 7. Null or any other text leaves the previous
		// value, so a new object keeps 1.
		if((configFrequencyStr != null) && (configFrequencyStr.equalsIgnoreCase("Daily")))
		{
			configFrequency = 1;
		}
		else if((configFrequencyStr != null) && (configFrequencyStr.equalsIgnoreCase("Weekly")))
		{
			configFrequency = 7;
		}
		
	}
	
	/**
	 * @return Returns the collectPerfFlag.
	 */
	public boolean getCollectPerfFlag() {
		return collectPerfFlag;
	}

	/**
	 * @param collectPerfFlag The collectPerfFlag to set.
	 */
	public void setCollectPerfFlag(boolean collectPerfFlag) {
		this.collectPerfFlag = collectPerfFlag;
	}

	@Override
	public String toString()
	{
		// Values are joined with no separators, which gives output such as
		// "symId=ABCconfigFrequency=1configHourOfDay=0...". The connection fields are left out.
		return "symId="+symId+"configFrequency="+configFrequency
		+"configHourOfDay="+configHourOfDay+"configMinOfDay="+configMinOfDay
		+"perfFreq="+perfFreq;
	}

	public int getConfigDayOfWeek()
	{
		return configDayOfWeek;
	}

	public void setConfigDayOfWeek(int configDayOfWeek)
	{
		this.configDayOfWeek = configDayOfWeek;
	}

	public int getConfigFrequency()
	{
		return configFrequency;
	}

	public String getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}

	public String getDBLocation() {
		return dbLocation;
	}

	public void setDBLocation(String dbLocation) {
		this.dbLocation = dbLocation;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNetAddress() {
		return netAddress;
	}

	public void setNetAddress(String netAddress) {
		this.netAddress = netAddress;
	}

	public String getNetPort() {
		return netPort;
	}

	public void setNetPort(String netPort) {
		this.netPort = netPort;
	}

	public String getSymapiType() {
		return symapiType;
	}

	public void setSymapiType(String symapiType) {
		this.symapiType = symapiType;
	}

	
}

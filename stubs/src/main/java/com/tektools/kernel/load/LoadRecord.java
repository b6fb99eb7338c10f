/*
 * Stand-in for the agent kernel's load record: one module directory <type>_<version> with its
 * configuration <type>.xml. No module code stands behind it, so reset() only logs the restart.
 */
package com.tektools.kernel.load;

import com.tektools.kernel.config.ConfigProvider;
import com.tektools.kernel.config.Configuration;

import java.io.File;

import org.apache.log4j.Logger;

public class LoadRecord {
	private static final Logger		LOGGER	= Logger.getLogger(LoadRecord.class.getName());
	private final File				m_Path;
	private final String			m_Type;
	private final String			m_Version;
	private final ConfigProvider	m_ConfigProvider;

	LoadRecord(File path) {
		m_Path = path;
		String name = path.getName();
		int underscore = name.indexOf('_');
		m_Type = underscore < 0 ? name : name.substring(0, underscore);
		m_Version = underscore < 0 ? "" : name.substring(underscore + 1);
		m_ConfigProvider = new ConfigProvider(path);
	}

	public String getType() {
		return m_Type;
	}

	public String getBuildVersion() {
		return m_Version;
	}

	public File getPath() {
		return m_Path;
	}

	public Configuration getConfiguration() {
		return m_ConfigProvider.getConfiguration(m_Type);
	}

	public void setConfiguration(Configuration configuration) {
		m_ConfigProvider.setConfiguration(m_Type, configuration);
	}

	/** 0 when option module.<type>.status is online, else 1. */
	public int getStatus() {
		return "online".equalsIgnoreCase(getConfiguration().getOption("module." + m_Type + ".status")) ? 0 : 1;
	}

	public String getStatusString() {
		return getStatus() == 0 ? "Online" : "Offline";
	}

	/** Waits up to a minute for the status. */
	public void waitForStatus(int status) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000L;
		while (getStatus() != status && System.currentTimeMillis() < end) {
			Thread.sleep(100L);
		}
	}

	public void reset() {
		LOGGER.info("Module " + m_Type + " " + m_Version + " restarted " + getStatusString());
	}

	public String getErrorMessage() {
		return "NA";
	}

	public String getBuildTime() {
		return getOptionOrNA(".buildTime");
	}

	public String getBuiltBy() {
		return getOptionOrNA(".builtBy");
	}

	private String getOptionOrNA(String suffix) {
		String value = getConfiguration().getOption("module." + m_Type + suffix);
		return value == null ? "NA" : value;
	}

	@Override
	public String toString() {
		return "LoadRecord[" + m_Type + " " + m_Version + "]";
	}
}

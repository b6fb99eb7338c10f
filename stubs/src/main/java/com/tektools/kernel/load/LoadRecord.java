/*
 * Stand-in for the agent kernel's load record: a module, its type in its loader. Its version,
 * directory <type>_<version>, configuration <type>.xml and status follow the type's highest
 * version directory at the time of the call. No module code stands behind it, so reset() only
 * logs the restart.
 */
package com.tektools.kernel.load;

import com.tektools.kernel.config.ConfigProvider;
import com.tektools.kernel.config.Configuration;

import java.io.File;

import org.apache.log4j.Logger;

public class LoadRecord {
	private static final Logger	LOGGER	= Logger.getLogger(LoadRecord.class.getName());
	private final Loader		m_Loader;
	private final String		m_Type;

	LoadRecord(Loader loader, String type) {
		m_Loader = loader;
		m_Type = type;
	}

	public String getType() {
		return m_Type;
	}

	public String getBuildVersion() {
		return Loader.versionOf(getPath());
	}

	public File getPath() {
		return m_Loader.getDirectories().get(m_Type);
	}

	public Configuration getConfiguration() {
		return new ConfigProvider(getPath()).getConfiguration(m_Type);
	}

	public void setConfiguration(Configuration configuration) {
		new ConfigProvider(getPath()).setConfiguration(m_Type, configuration);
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
		LOGGER.info("Module " + m_Type + " " + getBuildVersion() + " restarted " + getStatusString());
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
		return "LoadRecord[" + m_Type + " " + getBuildVersion() + "]";
	}
}

/*
 * Stand-in for the agent kernel's core: the agent home (the working directory, kept as a plain
 * absolute path with no "." part), its configuration, loaders, HTTP upload directory, traps and
 * the reset that applies an upgrade.
 * Restarting the agent after a reset is left to whoever runs it.
 */
package com.tektools.kernel;

import com.tektools.kernel.config.ConfigProvider;
import com.tektools.kernel.http.HttpProvider;
import com.tektools.kernel.load.LoadProvider;
import com.tektools.kernel.trap.TrapProvider;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class Core {
	private static final Logger		LOGGER	= Logger.getLogger(Core.class.getName());
	private final File				m_Path;
	private final ConfigProvider	m_ConfigProvider;
	private final LoadProvider		m_LoadProvider;
	private final HttpProvider		m_HttpProvider;
	final TrapProvider				m_TrapProvider;

	public Core(File path) {
		m_Path = path.getAbsoluteFile().toPath().normalize().toFile();
		m_ConfigProvider = new ConfigProvider(m_Path);
		m_LoadProvider = new LoadProvider(this);
		m_HttpProvider = new HttpProvider(new File(m_Path, "uploads"));
		m_TrapProvider = new TrapProvider(m_ConfigProvider);
	}

	public File getPath() {
		return m_Path;
	}

	public ConfigProvider getConfigProvider() {
		return m_ConfigProvider;
	}

	public LoadProvider getLoadProvider() {
		return m_LoadProvider;
	}

	public HttpProvider getHttpProvider() {
		return m_HttpProvider;
	}

	public String getVersion() {
		return m_ConfigProvider.getConfiguration("core").getOption("core.version");
	}

	public String getBuildTime() {
		return m_ConfigProvider.getConfiguration("core").getOption("core.buildTime");
	}

	public String getBuiltBy() {
		return m_ConfigProvider.getConfiguration("core").getOption("core.builtBy");
	}

	/**
	 * Applies the reset map: a value "" makes the directory named by the key, any other value is
	 * the path the key file is copied to. Then writes update.log: the time stamp, then one line
	 * per item that failed.
	 */
	public void reset(Map<String, String> resetMap, long time) throws IOException {
		PrintWriter log = new PrintWriter(new File(m_Path, "update.log"), "UTF-8");
		try {
			log.println(time);
			for (Map.Entry<String, String> item : resetMap.entrySet()) {
				try {
					if (item.getValue().length() == 0) {
						FileUtils.forceMkdir(new File(item.getKey()));
					} else {
						FileUtils.copyFile(new File(item.getKey()), new File(item.getValue()));
					}
				}
				catch (IOException e) {
					LOGGER.error("reset: " + item.getKey() + " failed", e);
					log.println("Failed " + item.getKey() + ": " + e.getMessage());
				}
			}
		}
		finally {
			log.close();
		}
		LOGGER.info("Agent reset applied " + resetMap.size() + " items; restart the agent to run them");
	}
}

/*
 * Stand-in for the agent kernel's configuration store: configuration NAME is the file NAME.xml
 * in the agent home.
 */
package com.tektools.kernel.config;

import java.io.File;

public class ConfigProvider {
	private final File	m_Directory;

	public ConfigProvider(File directory) {
		m_Directory = directory;
	}

	public Configuration getConfiguration(String name) {
		return Configuration.read(new File(m_Directory, name + ".xml"));
	}

	public void setConfiguration(String name, Configuration configuration) {
		configuration.write(new File(m_Directory, name + ".xml"));
	}
}

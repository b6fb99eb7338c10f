/*
 * Stand-in for the agent kernel's load provider: the administrative loader (which loads
 * Control) and its next loader, the systemic one.
 */
package com.tektools.kernel.load;

import com.tektools.kernel.Core;

import java.io.File;

public class LoadProvider {
	private final Loader	m_SystemicLoader;
	private final Loader	m_AdministrativeLoader;

	public LoadProvider(Core core) {
		m_SystemicLoader = new Loader(core, new File(core.getPath(), "systemic"), null);
		m_AdministrativeLoader = new Loader(core, new File(core.getPath(), "administrative"), m_SystemicLoader);
	}

	public Loader getAdministrativeLoader() {
		return m_AdministrativeLoader;
	}

	public Loader getSystemicLoader() {
		return m_SystemicLoader;
	}

	/** The record of the type, administrative first; null when no loader has it. */
	public LoadRecord getLoadRecord(String type) {
		LoadRecord record = m_AdministrativeLoader.getLoadRecord(type);
		return record != null ? record : m_SystemicLoader.getLoadRecord(type);
	}
}

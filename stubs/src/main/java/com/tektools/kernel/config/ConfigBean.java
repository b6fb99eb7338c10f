/*
 * Stand-in for the agent kernel's settings bean: numbered rmagent properties and an upgrade
 * flag, persisted as archive "config" for the server.
 */
package com.tektools.kernel.config;

import com.tektools.kernel.persist.PersistorImpl;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class ConfigBean implements Serializable {
	private static final long	serialVersionUID	= 1L;
	private Map<String, String>	m_Properties		= new TreeMap<String, String>();
	private boolean				m_Upgrade;

	public void setRmagentProperties(String key, String value) {
		m_Properties.put(key, value);
	}

	public void setRmagentProperties(String key, int value) {
		m_Properties.put(key, Integer.toString(value));
	}

	public Map<String, String> getRmagentProperties() {
		return m_Properties;
	}

	public void setRmagentProperties(Map<String, String> properties) {
		m_Properties = properties;
	}

	public boolean isUpgrade() {
		return m_Upgrade;
	}

	public void setUpgrade(boolean upgrade) {
		m_Upgrade = upgrade;
	}

	public void persist() {
		PersistorImpl.write("config", this);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{upgrade=" + m_Upgrade + ", rmagentProperties=" + m_Properties + "}";
	}
}

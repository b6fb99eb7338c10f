/*
 * Stand-in for the agent kernel's SNMP trap sender: no SNMP stack here, so each trap is logged
 * as one line with its OID, number, bindings and the configured destinations.
 */
package com.tektools.kernel.trap;

import com.tektools.kernel.config.ConfigProvider;

import org.apache.log4j.Logger;

public class TrapProvider {
	private static final Logger		LOGGER	= Logger.getLogger(TrapProvider.class.getName());
	private final ConfigProvider	m_ConfigProvider;

	public TrapProvider(ConfigProvider configProvider) {
		m_ConfigProvider = configProvider;
	}

	public void sendTrap(String oid, int number) {
		sendTrap(oid, number, new String[0], new byte[0], new String[0]);
	}

	public void sendTrap(String oid, int number, String[] oids, byte[] types, String[] values) {
		StringBuilder bindings = new StringBuilder();
		for (int i = 0; i < oids.length; i++) {
			bindings.append(' ').append(oids[i]).append('(').append(types[i]).append(")=").append(values[i]);
		}
		String destinations = m_ConfigProvider.getConfiguration("core").getOption("service.trap.destinations");
		LOGGER.info("Trap " + oid + " " + number + bindings + " -> " + destinations);
	}
}

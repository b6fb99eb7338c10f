/*
 * Stand-in for the server's record of the agent an archive came from.
 */
package com.tektools.utils;

public class Collectible {
	private final int	m_DeviceId;

	public Collectible(int deviceId) {
		m_DeviceId = deviceId;
	}

	public int getDeviceId() {
		return m_DeviceId;
	}
}

/*
 * Stand-in for the agent's backup settings bean: the settings of one backup product.
 */
package com.tektools.agent.shared.bu;

import com.tektools.kernel.config.ConfigBean;

public class BackupConfigBean extends ConfigBean {
	private static final long	serialVersionUID	= 1L;
	private String				m_BackupType;

	public String getBackupType() {
		return m_BackupType;
	}

	public void setBackupType(String backupType) {
		m_BackupType = backupType;
	}

}

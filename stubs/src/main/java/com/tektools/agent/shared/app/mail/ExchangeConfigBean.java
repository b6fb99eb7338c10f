/*
 * Stand-in for the agent's Exchange settings bean.
 */
package com.tektools.agent.shared.app.mail;

import com.tektools.kernel.config.ConfigBean;

public class ExchangeConfigBean extends ConfigBean {
	private static final long	serialVersionUID	= 1L;
}

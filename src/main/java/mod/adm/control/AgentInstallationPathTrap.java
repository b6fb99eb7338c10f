package mod.adm.control;

import com.tektools.kernel.Module;
import com.tektools.kernel.trap.TrapProvider;

import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * This class defines the agent installation path trap.
 *  
 */
public class AgentInstallationPathTrap extends TimerTask {

	/** Specifies the enterprise oid*/
	public static final String TT_RMAGENT_ENT_OID = "1.3.6.1.4.1.10089.5";

	/** Agent Installation Path Trap */
	public static final int TT_AGENT_INSTALLATION_PATH_TRAP_NUM = 30000;

     /** The logger.  */
    Logger logger = Logger.getLogger(AgentInstallationPathTrap.class);

    /**
     * The action to be performed by this timer task; sets the trap OID and
     * other values for this trap, and invokes the sendTrap() method of the
     * trap provider to send the trap.
     */
    @Override
    public void run() {
    	try {
	    	// The JVM's working directory is reported as the install path, so the value depends on
	    	// the directory the agent was started from.
	    	String installPath = System.getProperty("user.dir");
            logger.info("STM install path: " + installPath);
	        String[] varBindingOIDArr = new String[1];
	        String[] varBindingValArr = new String[1];
	        byte[] varBindingTypeArr = new byte[1];
	        // The three arrays are parallel: index 0 of each holds the OID, type and value of the
	        // single binding. The OID becomes "1.3.6.1.4.1.10089.5.110".
	        varBindingOIDArr[0] = TT_RMAGENT_ENT_OID + ".110";
	        // SNMP type code of the install path value
	        varBindingTypeArr[0] = 4;
	        varBindingValArr[0] = installPath;
			// Wait one minute before sending the trap
			Thread.sleep(60000L);
			
            // This is reached only after the one-minute wait. An interrupt during the wait goes to
            // the catch below, and no trap is sent.
            TrapProvider trapSender = Module.getTrapProvider();
            trapSender.sendTrap(TT_RMAGENT_ENT_OID, TT_AGENT_INSTALLATION_PATH_TRAP_NUM , varBindingOIDArr, varBindingTypeArr, varBindingValArr);
	        logger.info("Agent installation path trap is generated:" + installPath);
    	} 
    	catch (Exception e) {
            // The exception is logged and not rethrown, because an exception escaping a TimerTask
            // stops its Timer thread.
            logger.error("An error has occured while generating AgentInstallationPathTrap:" + e.getMessage(), e);
    	}
    }
}

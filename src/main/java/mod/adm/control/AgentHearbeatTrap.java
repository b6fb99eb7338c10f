package mod.adm.control;

import com.tektools.kernel.Module;

import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Will broadcast Hear Beat Trap.
 * 
 */
public class AgentHearbeatTrap extends TimerTask {

	/** Specifies the enterprise oid */
	public static final String TT_RMAGENT_ENT_OID = "1.3.6.1.4.1.10089.5";

	/** Agent Heart Beat Trap */
	public static final int TT_AGENT_HEART_BEAT_TRAP_NUM = 20000;

     /** The logger.  */
    Logger logger = Logger.getLogger(AgentHearbeatTrap.class);

    /**
     * The action to be performed by this timer task; sends the heart beat
     * trap through the module's trap provider.
     */
    @Override
    public void run() {
		// Sends only the enterprise OID and trap number, with no variable bindings. The
		// installation path trap uses the same enterprise OID with a different trap number.
		Module.getTrapProvider().sendTrap(TT_RMAGENT_ENT_OID, TT_AGENT_HEART_BEAT_TRAP_NUM);
        logger.info("Agent heart beat trap is generated");
    }
}

/*
 * Checks Control's lifecycle and status report against a fresh agent home. Start brings up the
 * systemic loader, writes a config archive and sends traps seen in the captured log. Stop halts
 * the loader, the heartbeat, the timer and the status monitor thread. REMOTE_retriveAgentStatus
 * returns one record per module plus one for the core.
 */
package mod.adm.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tektools.kernel.Core;
import com.tektools.kernel.config.ConfigBean;

import java.util.Map;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;

public class ControlTest {

	private Core core;

	@Before
	public void setUp() throws Exception {
		core = AgentHome.reset();
	}

	@Test
	public void startRunsTheAgentAndStopHaltsIt() throws Exception {
		Control control = AgentHome.createControlWithMonitor(core);
		control.start();

		// A wait of 0 checks the log once, so these messages must already be logged by the time
		// start returns.
		AgentHome.awaitLog("Loader systemic started, online modules [mod.sys.app.mail.Mail, "
				+ "mod.sys.fa.FileAnalysis, mod.sys.perf.typeperf.TypePerf]", 0);
		AgentHome.awaitLog("Loader systemic certificate BLAH", 0);
		AgentHome.awaitLog("Trap 1.3.6.1.4.1.10089.1 10000 -> 127.0.0.1:162", 0);
		// The first config archive holds the agent settings keyed by numbered property names.
		Map<String, String> settings = ((ConfigBean) AgentHome.archives("config").get(0)).getRmagentProperties();
		assertEquals("127.0.0.1", settings.get("101"));
		assertEquals("8080", settings.get("102"));
		assertEquals("127.0.0.1:162", settings.get("106"));
		// The heartbeat trap may come later, so this wait allows up to five seconds.
		AgentHome.awaitLog("Trap 1.3.6.1.4.1.10089.5 20000 -> 127.0.0.1:162", 5000L);
		assertTrue(isAlive("Status Monitor"));

		control.stop();

		AgentHome.awaitLog("Loader systemic stopped", 0);
		AgentHome.awaitLog("Agent heart beat trap is stopped", 0);
		try {
			// Scheduling on a cancelled java.util.Timer throws IllegalStateException, which proves
			// that stop cancelled the installation path timer.
			control.getAgentInstallationPath().schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 0L);
			fail("the installation path timer still runs");
		}
		catch (IllegalStateException e) {
			// cancelled
		}
		// The monitor thread needs a moment to end after stop.
		Thread.sleep(500L);
		assertFalse(isAlive("Status Monitor"));
	}

	@Test
	public void agentStatusListsEveryModuleAndTheCore() throws Exception {
		// Records are split on "#tt#modName#tt#" and fields on "#tt#modParam#tt#": name, version,
		// status, error, time, built by and type.
		String[] records = AgentHome.createControl(core).REMOTE_retriveAgentStatus().split("#tt#modName#tt#");

		// Four modules come in name order, then the Core record last.
		assertEquals(5, records.length);
		assertArrayEquals(new String[] { "mod.adm.control.Control", "5.1", "Online", "NA", "2026-12-01 10:00",
				"build", "2" }, records[0].split("#tt#modParam#tt#"));
		assertArrayEquals(new String[] { "mod.sys.app.mail.Mail", "5.0", "Online", "NA", "2026-12-01 10:00",
				"build", "3" }, records[1].split("#tt#modParam#tt#"));
		assertEquals("mod.sys.fa.FileAnalysis", records[2].split("#tt#modParam#tt#")[0]);
		assertEquals("mod.sys.perf.typeperf.TypePerf", records[3].split("#tt#modParam#tt#")[0]);
		assertArrayEquals(new String[] { "Core", "5.1", "Online", "NA", "2026-12-01 10:00", "build", "1" },
				records[4].split("#tt#modParam#tt#"));
	}

	@Test
	public void timersSendTheHeartBeatAndInstallationPathTraps() throws Exception {
		Control control = AgentHome.createControl(core);
		control.start();

		AgentHome.awaitLog("Trap 1.3.6.1.4.1.10089.5 20000 -> 127.0.0.1:162", 5000L);
		// the installation path trap waits a minute before it is sent
		AgentHome.awaitLog("Trap 1.3.6.1.4.1.10089.5 30000 1.3.6.1.4.1.10089.5.110(4)=" + AgentHome.HOME.getPath()
				+ " -> 127.0.0.1:162", 75000L);
		control.stop();
	}

	private static boolean isAlive(String threadName) {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals(threadName) && thread.isAlive()) {
				return true;
			}
		}
		return false;
	}
}

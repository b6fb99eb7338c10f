/*
 * Pushes configuration items through REMOTE_setConfigurationOptions and checks the options each
 * module's configuration then holds and the restarts that are logged. An item reads "type,
 * code,payload": in these tests code 2 sets an option, 1 adds one, 0 deletes one, 4, 5 and 6 carry
 * file analysis shares, file actions and local paths, and 8 with "all" clears the local paths.
 * Each test starts from a fresh agent home, with Control built without its status monitor.
 */
package mod.adm.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tektools.kernel.Core;
import com.tektools.kernel.config.Configuration;
import com.tektools.utils.CryptUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;

public class ConfigurationPushTest {

	private static final String	PERF	= "mod.sys.perf.typeperf.TypePerf";
	private static final String	MAIL	= "mod.sys.app.mail.Mail";
	private static final String	FA		= "mod.sys.fa.FileAnalysis";

	private Core				core;
	private Control				control;

	@Before
	public void setUp() throws Exception {
		core = AgentHome.reset();
		control = AgentHome.createControl(core);
	}

	private boolean push(String... items) {
		// The call returns false if any item could not be applied, while the other items still
		// take effect.
		return control.REMOTE_setConfigurationOptions(new Vector<String>(Arrays.asList(items)));
	}

	private String option(String type, String name) {
		// Reads the option from the module's live load record, so it sees what the push stored.
		return AgentHome.configuration(core, type).getOption(name);
	}

	@Test
	public void pushSetsAddsAndDeletesModuleAndCoreOptions() throws Exception {
		assertTrue(push(PERF + ", 2,settings.win.interval 60", PERF + ", 1,settings.win.counter disk",
				PERF + ", 0,settings.win.exchStats2003"));

		assertEquals("60", option(PERF, "settings.win.interval"));
		assertEquals("disk", option(PERF, "settings.win.counter"));
		assertNull(option(PERF, "settings.win.exchStats2003"));
		// With a wait of 0, awaitLog scans the log only once, so the restart must already be
		// logged when push returns.
		AgentHome.awaitLog("Module " + PERF + " 5.0 restarted", 0);

		// Core items go to the kernel's own configuration; the password is pushed encrypted and
		// stored as "MD5:" followed by its hash.
		assertTrue(push("core, 2,service.http.port 9090", "core, 2,service.http.password "
				+ CryptUtils.encrypt("secret")));

		Configuration coreConfiguration = core.getConfigProvider().getConfiguration("core");
		assertEquals("9090", coreConfiguration.getOption("service.http.port"));
		assertEquals("MD5:" + CryptUtils.md5Hash("secret"), coreConfiguration.getOption("service.http.password"));
	}

	@Test
	public void malformedItemsAndUnknownModulesAreSkipped() throws Exception {
		// An item with no type, one for an unknown module and one with code 3 are all skipped; the
		// valid add among them is still applied.
		assertFalse(push("no type here", "mod.sys.none.None, 2,a 1", PERF + ", 1,settings.win.counter disk",
				PERF + ", 3,settings.win.unknown"));

		assertEquals("disk", option(PERF, "settings.win.counter"));
		assertNull(option(PERF, "settings.win.unknown"));
		// No load record is created for the unknown module.
		assertNull(core.getLoadProvider().getLoadRecord("mod.sys.none.None"));
	}

	@Test
	public void anAddAloneReachesTheModule() throws Exception {
		assertTrue(push(PERF + ", 1,settings.win.counter disk"));

		assertEquals("disk", option(PERF, "settings.win.counter"));
	}

	@Test
	public void anUnchangedValueLeavesTheModuleAlone() throws Exception {
		assertTrue(push(PERF + ", 2,settings.win.exchStats2003 false"));

		// Setting a value the option already has does not restart the module.
		assertFalse(AgentHome.LOG.contains("Module " + PERF + " 5.0 restarted Online"));
	}

	@Test
	public void aModuleChangedBeforeFileAnalysisItemsIsResetBesideIt() throws Exception {
		// Mail, changed before the file analysis item, is still restarted along with FileAnalysis.
		assertTrue(push(MAIL + ", 2,settings.win.interval 60", FA + ", 6,home?/home?2?ext4"));

		AgentHome.awaitLog("Module " + MAIL + " 5.0 restarted", 0);
		AgentHome.awaitLog("Module " + FA + " 5.0 restarted", 0);
	}

	@Test
	public void devicePushUpdatesMailAndTypePerf() throws Exception {
		// Device options pushed to Mail also set TypePerf's settings: an Exchange Server 2007
		// device turns on exchStats2007 and disableWMI, turns off exchStats2003 and copies the
		// server name.
		assertTrue(push(MAIL + ", 2,Devices.device1.deviceType Exchange Server 2007",
				MAIL + ", 2,Devices.device1.exchStats true", MAIL + ", 2,Devices.device1.serverName mx1"));

		assertEquals("Exchange Server 2007", option(MAIL, "Devices.device1.deviceType"));
		assertEquals("mx1", option(MAIL, "Devices.device1.serverName"));
		assertEquals("true", option(PERF, "settings.win.exchStats2007"));
		assertEquals("false", option(PERF, "settings.win.exchStats2003"));
		assertEquals("true", option(PERF, "settings.win.disableWMI"));
		assertEquals("mx1", option(PERF, "settings.win.serverName"));

		// Switching the device to 2003 flips both flags and drops serverName, which this push
		// leaves out.
		assertTrue(push(MAIL + ", 2,Devices.device1.deviceType Exchange Server 2003",
				MAIL + ", 2,Devices.device1.exchStats true"));

		assertNull(option(MAIL, "Devices.device1.serverName"));
		assertEquals("true", option(PERF, "settings.win.exchStats2003"));
		assertEquals("false", option(PERF, "settings.win.exchStats2007"));
	}

	@Test
	public void aDevicePushForAMissingModuleLeavesTheRestOfTheCall() throws Exception {
		// A device item for a module that is not installed does not stop the rest of the call from
		// being applied.
		assertTrue(push("mod.sys.nothere.Nothing, 2,Devices.device1.deviceType Exchange Server 2007",
				PERF + ", 2,settings.win.interval 60", FA + ", 6,home?/home?2?ext4"));

		assertEquals("60", option(PERF, "settings.win.interval"));
		AgentHome.awaitLog("Module " + PERF + " 5.0 restarted", 0);
		assertEquals("/home", option(FA, "local_path.path1.base_path"));
	}

	@Test
	public void deletedDeviceOptionsAndDevicesNoLongerPushedAreRemoved() throws Exception {
		assertTrue(push(MAIL + ", 2,Devices.device1.deviceType Exchange Server 2007",
				MAIL + ", 2,Devices.device1.exchStats true", MAIL + ", 2,Devices.device1.serverName mx1",
				MAIL + ", 2,Devices.device2.deviceType Exchange Server 2003"));

		// The second push names only device1 and deletes its exchStats, so device2 disappears and
		// Devices lists device1 alone.
		assertTrue(push(MAIL + ", 2,Devices.device1.deviceType Exchange Server 2007",
				MAIL + ", 2,Devices.device1.serverName mx1", MAIL + ", 0,Devices.device1.exchStats"));

		assertEquals("Exchange Server 2007", option(MAIL, "Devices.device1.deviceType"));
		assertNull(option(MAIL, "Devices.device1.exchStats"));
		assertNull(option(MAIL, "Devices.device2.deviceType"));
		assertArrayEquals(new String[] { "Devices.device1" }, AgentHome.configuration(core, MAIL).getMultiOption(
				"Devices"));
		// the deletion callback
		assertEquals("false", option(PERF, "settings.win.exchStats2007"));
		assertEquals("false", option(PERF, "settings.win.disableWMI"));
		// After the deletion, TypePerf's server name is an empty string rather than removed.
		assertEquals("", option(PERF, "settings.win.serverName"));
	}

	@Test
	public void fileAnalysisSharesActionsAndLocalPaths() throws Exception {
		// Share fields are split on "?" and file action fields on "#tt#"; for example, the share
		// item gives share1 at /data with device id 12 and access rw.
		String[] items = { FA + ", 4,127.0.0.1?share1?/data?full?12?rw", FA + ", 5,7#tt#/home/*#tt#NTFS#tt#127.0.0.1#tt#action",
				FA + ", 6,home?/home?2?ext4" };
		assertTrue(push(items));

		assertEquals("share1", option(FA, "remote_share"));
		assertEquals("127.0.0.1", option(FA, "remote_share.share1.share_ip"));
		assertEquals("/data", option(FA, "remote_share.share1.share_path"));
		assertEquals("12", option(FA, "remote_share.share1.deviceid"));
		assertEquals("rw", option(FA, "remote_share.share1.accessType"));
		assertEquals("/home/*", option(FA, "fileAction.fa1.dirPattern"));
		assertEquals("action", option(FA, "fileAction.fa1.type"));
		assertEquals("/home", option(FA, "local_path.path1.base_path"));
		assertEquals("ext4", option(FA, "local_path.path1.fs_type"));
		AgentHome.awaitLog("Module " + FA + " 5.0 restarted", 0);

		File file = new File(AgentHome.HOME, "systemic/" + FA + "_5.0/" + FA + ".xml");
		String pushed = FileUtils.readFileToString(file, "UTF-8");
		AgentHome.LOG.clear();
		// Pushing the same items again must leave the module's XML file text unchanged and must
		// not restart the module.
		assertTrue(push(items));

		assertEquals(pushed, FileUtils.readFileToString(file, "UTF-8"));
		assertFalse(AgentHome.LOG.contains("Module " + FA + " 5.0 restarted Online"));

		// Re-pushing share1 with level top updates it in place, and the file action keeps its fsId
		// of 7.
		assertTrue(push(FA + ", 4,127.0.0.1?share1?/data?top?12?rw", FA + ", 8,all"));

		assertEquals("top", option(FA, "remote_share.share1.share_level"));
		assertNull(AgentHome.configuration(core, FA).getMultiOption("local_path"));
		assertEquals("7", option(FA, "fileAction.fa1.fsId"));

		// The DELETE_SHARE payload removes every share.
		assertTrue(push(FA + ", 4," + Control.DELETE_SHARE));

		assertNull(AgentHome.configuration(core, FA).getMultiOption("remote_share"));
	}
}

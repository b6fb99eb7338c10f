/*
 * Drives REMOTE_Upgrade with items of the form "zip type id [time stamp]" over zips built in the
 * uploads directory, then checks installed versions, configuration, update.log and the single
 * upgrade archive written. In these tests type 1 marks a core item, 2 an administrative module and
 * 3 a systemic module. It also tests ControlUtils directly: how items are divided into categories
 * and when a module configuration is backed up.
 */
package mod.adm.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tektools.kernel.Core;

import data.adm.control.UpgradeStatus;
import data.adm.control.UpgradeStatusBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;

public class UpgradeTest {

	private static final String	FA		= "mod.sys.fa.FileAnalysis";
	private static final long	TIME	= 1765000000000L;

	private Core				core;
	private Control				control;

	@Before
	public void setUp() throws Exception {
		core = AgentHome.reset();
		control = AgentHome.createControl(core);
	}

	/** A zip in uploads/; an entry "name/" is a directory, "name=text" a file. */
	private static File upload(String zipName, String... entries) throws IOException {
		File zip = new File(AgentHome.HOME, "uploads/" + zipName);
		zip.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (String entry : entries) {
			String[] nameAndText = entry.split("=", 2);
			out.putNextEntry(new ZipEntry(nameAndText[0]));
			if (nameAndText.length == 2) {
				out.write(nameAndText[1].getBytes("UTF-8"));
			}
			out.closeEntry();
		}
		out.close();
		return zip;
	}

	private static UpgradeStatus[] upgradeStatuses() throws IOException {
		List<Object> beans = AgentHome.archives("upgrade");
		// Each call is expected to write exactly one upgrade archive.
		assertEquals(1, beans.size());
		return ((UpgradeStatusBean) beans.get(0)).getUpgradeStatus();
	}

	@Test
	public void modulesAreUpgradedInPlace() throws Exception {
		File faZip = upload(FA + "_6.0.zip", FA + "_6.0/", FA + "_6.0/" + FA + ".xml=<configuration><option name=\"module."
				+ FA + ".status\" value=\"offline\"/></configuration>");
		upload("mod.adm.extra.Extra_1.0.zip", "mod.adm.extra.Extra_1.0/", "mod.adm.extra.Extra_1.0/mod.adm.extra.Extra.xml="
				+ "<configuration/>");

		// The FileAnalysis zip upgrades 5.0 to 6.0, the Mail zip is missing and fails on its own,
		// and the Extra zip adds a new administrative module; the call still returns true.
		assertTrue(control.REMOTE_Upgrade(new Vector<String>(Arrays.asList(FA + "_6.0.zip 3 8 " + TIME,
				"mod.sys.app.mail.Mail_6.0.zip 3 9 " + TIME, "mod.adm.extra.Extra_1.0.zip 2 7 " + TIME)), "1"));

		// A consumed zip is deleted.
		assertFalse(faZip.exists());
		assertTrue(control.REMOTE_retriveAgentStatus().contains(FA + "#tt#modParam#tt#6.0#tt#modParam#tt#Online"));
		assertTrue(control.REMOTE_retriveAgentStatus().contains("mod.adm.extra.Extra#tt#modParam#tt#1.0"));
		// The status option, offline in the uploaded XML, reads online after the upgrade.
		assertEquals("online", AgentHome.configuration(core, FA).getOption("module." + FA + ".status"));
		AgentHome.awaitLog("Module " + FA + " 6.0 restarted Online", 0);
		UpgradeStatus[] statuses = upgradeStatuses();
		assertEquals(3, statuses.length);
		assertEquals(FA, statuses[0].getModuleName());
		assertEquals("Systemic", statuses[0].getType());
		assertEquals(8, statuses[0].getModuleId());
		assertEquals("5.0", statuses[0].getPrevVersion());
		assertEquals("6.0", statuses[0].getNewVersion());
		assertEquals(TIME, statuses[0].getUpgradeTimeStamp());
		assertEquals("Successfully upgraded and refreshed " + FA + " module", statuses[0].getStatus());
		assertEquals(9, statuses[1].getModuleId());
		assertEquals("UPGRADE ERROR: Systemic  Module mod.sys.app.mail.Mail_6.0.zip was not found!. Cannot upgrade "
				+ "this module", statuses[1].getStatus());
		assertEquals("Administrative", statuses[2].getType());
		assertEquals("New module mod.adm.extra.Extra added", statuses[2].getStatus());
	}

	@Test
	public void coreItemsResetTheAgent() throws Exception {
		String control52 = AgentHome.CONTROL + "_5.2/";
		upload("core_5.2.zip", "lib/", "lib/kernel.jar=new kernel");
		upload(AgentHome.CONTROL + "_5.2.zip", control52, control52 + AgentHome.CONTROL + ".xml=<configuration/>");

		// The core zip's lib/kernel.jar replaces the one under the working directory, the new
		// Control version lands under administrative, and the item's time stamp is written to
		// update.log.
		assertTrue(control.REMOTE_Upgrade(new Vector<String>(Arrays.asList("core_5.2.zip 1 11 " + TIME,
				AgentHome.CONTROL + "_5.2.zip 2 21 " + TIME)), "1"));

		assertEquals("new kernel", FileUtils.readFileToString(new File(AgentHome.HOME, "lib/kernel.jar"), "UTF-8"));
		assertTrue(new File(AgentHome.HOME, "administrative/" + control52 + AgentHome.CONTROL + ".xml").exists());
		assertEquals(Arrays.asList(Long.toString(TIME)), FileUtils.readLines(new File(AgentHome.HOME, "update.log"),
				"UTF-8"));
		assertFalse(new File(AgentHome.HOME, "uploads/core_5.2.zip").exists());
		// The Core result is the second status in the archive and records the previous version
		// 5.1.
		UpgradeStatus status = upgradeStatuses()[1];
		assertEquals("Core", status.getType());
		assertEquals("5.1", status.getPrevVersion());
		assertEquals("Successfully updated the reset file for the Core item core_5.2.zip", status.getStatus());
	}

	@Test
	public void coreItemsResetAnAgentWhoseHomeIsNotTheWorkingDirectory() throws Exception {
		File home = new File(AgentHome.HOME, "agentHome");
		FileUtils.copyDirectory(new File(System.getProperty("agent.sample")), home);
		FileUtils.moveFileToDirectory(upload("core_5.2.zip", "lib/", "lib/kernel.jar=new kernel"), new File(home,
				"uploads"), true);

		assertTrue(AgentHome.createControl(new Core(home)).REMOTE_Upgrade(new Vector<String>(Arrays.asList(
				"core_5.2.zip 1 11 " + TIME)), "1"));

		assertEquals("new kernel", FileUtils.readFileToString(new File(AgentHome.HOME, "lib/kernel.jar"), "UTF-8"));
	}

	@Test
	public void theKernelUpdateLogIsReportedOnTheNextStart() throws Exception {
		File updateLog = new File(AgentHome.HOME, "update.log");
		// The first line is the time stamp; each later line goes into the kernel status, each
		// followed by "<br>".
		FileUtils.writeLines(updateLog, Arrays.asList("1234", "Failed lib/a.jar", "Failed lib/b.jar"));

		control.start();
		control.stop();

		assertFalse(updateLog.exists());
		UpgradeStatusBean bean = (UpgradeStatusBean) AgentHome.archives("upgrade").get(0);
		// Start reports the log as a "kernel" status and deletes the file.
		assertEquals(Long.valueOf(1234), bean.getTimeStamp());
		assertEquals("kernel", bean.getUpgradeStatus()[0].getModuleName());
		assertEquals("Failed lib/a.jar<br>Failed lib/b.jar<br>", bean.getUpgradeStatus()[0].getStatus());
	}

	@Test
	public void itemsAreDividedIntoCategories() {
		List<UpgradeEntry> systemic = new ArrayList<UpgradeEntry>();
		List<UpgradeEntry> administrative = new ArrayList<UpgradeEntry>();
		List<UpgradeEntry> core = new ArrayList<UpgradeEntry>();

		// Returns false because c has the unknown type 9 and d has unparsable fields; c ends up in
		// no list.
		assertFalse(ControlUtils.processItemsAndDivideThemIntoCategories(new Vector<String>(Arrays.asList(
				"a_1.zip 2 5 100", "b_1.zip 3 6", "c_1.zip 9 7", "d_1.zip 3 x bad", "e_1.zip 3 8")), -1, systemic,
				administrative, core));

		// Item a sets time 100; b, lacking one, is expected to carry 100 as well, while d's bad
		// fields give id and time -1, and e, after it, also gets -1.
		assertEquals("[UpgradeEntry{entry='a_1.zip', id=5, upgradeTimeStamp=100}]", administrative.toString());
		assertEquals("[UpgradeEntry{entry='b_1.zip', id=6, upgradeTimeStamp=100}, "
				+ "UpgradeEntry{entry='d_1.zip', id=-1, upgradeTimeStamp=-1}, "
				+ "UpgradeEntry{entry='e_1.zip', id=8, upgradeTimeStamp=-1}]", systemic.toString());
		assertTrue(core.isEmpty());

		// A single core item, or an item for Control itself, is accepted.
		assertTrue(ControlUtils.processItemsAndDivideThemIntoCategories(new Vector<String>(Arrays.asList(
				"core_2.zip 1 1")), -1, systemic, administrative, core));
		assertEquals(1, core.size());
		assertTrue(ControlUtils.processItemsAndDivideThemIntoCategories(new Vector<String>(Arrays.asList(
				AgentHome.CONTROL + "_6.0.zip 2 3")), -1, systemic, administrative, core));
	}

	@Test
	public void aConfigurationIsBackedUpOnlyWhenItDiffers() throws Exception {
		File modules = new File(AgentHome.HOME, "systemic");
		File history = new File(AgentHome.HOME, "history/mod.sys.app.mail.Mail/"
				+ new SimpleDateFormat("yyyyMMdd").format(new Date(TIME)));

		// Backing up an unchanged configuration twice leaves one copy in the day's history folder.
		ControlUtils.backupModuleConfigFile(entry(TIME), modules);
		ControlUtils.backupModuleConfigFile(entry(TIME + 1000), modules);

		assertEquals(1, history.list().length);

		// Once the file's content differs, the next backup adds a second copy.
		FileUtils.writeStringToFile(new File(modules, "mod.sys.app.mail.Mail_5.0/mod.sys.app.mail.Mail.xml"),
				"<configuration/>", "UTF-8");
		ControlUtils.backupModuleConfigFile(entry(TIME + 2000), modules);

		assertEquals(2, history.list().length);
	}

	/**
	 * Item for Mail 5.0 with the given time stamp, which selects the history folder by day.
	 */
	private static UpgradeEntry entry(long time) {
		UpgradeEntry entry = new UpgradeEntry();
		entry.setEntry("mod.sys.app.mail.Mail_5.0.zip");
		entry.setUpgradeTimeStamp(time);
		return entry;
	}
}

/*
 * Runs the agent's archives through ControlArchiveProcessor against the database named by the
 * db.url property and checks the rows left behind. Each test resets the agent home, empties the
 * module status and push history tables, and has Control write management or upgrade archives.
 * processArchives then feeds each archive, sorted by file name, to the processor as device 5's,
 * and rows reads the result back as space-joined strings.
 */
package data.adm.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tektools.kernel.Core;
import com.tektools.kernel.config.Configuration;
import com.tektools.kernel.load.LoadRecord;
import com.tektools.utils.Collectible;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import mod.adm.control.AgentHome;
import mod.adm.control.Control;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ServerStorageTest {

	private Core		core;
	private Connection	db;

	@Before
	public void setUp() throws Exception {
		core = AgentHome.reset();
		db = DriverManager.getConnection(System.getProperty("db.url"));
		// Both tables are emptied first so that rows from an earlier test cannot show up in the
		// ordered row lists asserted below.
		db.createStatement().executeUpdate("DELETE FROM sys_agent_modstatus");
		db.createStatement().executeUpdate("DELETE FROM sp_agent_pushhistory");
	}

	@After
	public void tearDown() throws Exception {
		db.close();
	}

	/** Each archive of the name, passed to the server as device 5's. */
	private static void processArchives(String archiveName) throws Exception {
		File[] archives = new File(AgentHome.HOME, "archive").listFiles();
		// listFiles gives no order, so sorting by name makes archives of one kind reach the
		// processor in a fixed sequence.
		Arrays.sort(archives);
		for (File archive : archives) {
			if (archive.getName().startsWith(archiveName + "-")) {
				// The processor must report success for every archive; device 5 is the device
				// whose rows the assertions expect to change.
				assertTrue(new ControlArchiveProcessor().process(archive, new Collectible(5)));
			}
		}
	}

	private List<String> rows(String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		ResultSet result = db.createStatement().executeQuery(sql);
		while (result.next()) {
			StringBuilder row = new StringBuilder();
			for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
				// Columns are joined by single spaces and a SQL NULL prints as "null", so an empty
				// string shows as two adjacent spaces, as in "9 5  UPGRADE".
				row.append(i == 1 ? "" : " ").append(result.getString(i));
			}
			rows.add(row.toString());
		}
		return rows;
	}

	@Test
	public void statusMonitorRecordsEveryModuleEachPeriod() throws Exception {
		LoadRecord record = core.getLoadProvider().getLoadRecord(AgentHome.CONTROL);
		Configuration configuration = record.getConfiguration();
		// A frequency of 1 makes the status monitor run often enough to write at least two
		// management archives within the sleep.
		configuration.setOption("module." + AgentHome.CONTROL + ".frequency", "1");
		record.setConfiguration(configuration);
		Control control = AgentHome.createControlWithMonitor(core);
		control.start();
		Thread.sleep(1500L);
		control.stop();
		int count = AgentHome.archives("management").size();
		// The second wait checks that stop halts the monitor: no archive may appear after the
		// count is taken.
		Thread.sleep(1500L);

		assertTrue(count >= 2);
		assertEquals(count, AgentHome.archives("management").size());
		ModuleStatus[] statuses = ((ModuleStatusBean) AgentHome.archives("management").get(0)).getModule();
		// A snapshot lists the control module first and the three systemic modules after it, all
		// stamped with one shared time.
		assertEquals(4, statuses.length);
		assertEquals(AgentHome.CONTROL, statuses[0].getName());
		assertEquals(2, statuses[0].getType());
		assertEquals("5.1", statuses[0].getVersion());
		assertEquals("Online", statuses[0].getStatus());
		assertEquals("NA", statuses[0].getErrorMessage());
		assertEquals("build", statuses[0].getBuiltBy());
		assertEquals("mod.sys.perf.typeperf.TypePerf", statuses[3].getName());
		assertEquals(3, statuses[3].getType());
		assertEquals(statuses[0].getTime(), statuses[3].getTime());
	}

	@Test
	public void moduleStatusReplacesTheDevicesRows() throws Exception {
		Statement statement = db.createStatement();
		statement.executeUpdate("INSERT INTO sys_agent_modstatus (deviceId, name, status) VALUES (5, 'old', 'Online')");
		statement.executeUpdate("INSERT INTO sys_agent_modstatus (deviceId, name, status) VALUES (6, 'other', 'Online')");
		AgentHome.createControlWithMonitor(core);
		// The pause gives the monitor time to write its first archive before it is processed.
		Thread.sleep(1000L);

		processArchives("management");

		// Device 5's old row is replaced by the snapshot, while device 6's row stays; its unset
		// columns read back as null.
		assertEquals(Arrays.asList("5 mod.adm.control.Control 5.1 Online 2", "5 mod.sys.app.mail.Mail 5.0 Online 3",
				"5 mod.sys.fa.FileAnalysis 5.0 Online 3", "5 mod.sys.perf.typeperf.TypePerf 5.0 Online 3",
				"6 other null Online null"), rows("SELECT deviceId, name, versionId, status, type "
				+ "FROM sys_agent_modstatus ORDER BY deviceId, name"));
	}

	@Test
	public void aModuleErrorIsAppendedToItsStatus() throws Exception {
		ModuleStatusBean bean = new ModuleStatusBean();
		ModuleStatus status = new ModuleStatus();
		status.setName("mod.sys.fa.FileAnalysis");
		status.setStatus("Offline");
		status.setErrorMessage("disk full");
		bean.addModuleStatus(status);
		// persist writes the bean as a management archive for processArchives; the stored status
		// is the status and the error message joined by " - ".
		bean.persist();

		processArchives("management");

		assertEquals(Arrays.asList("Offline - disk full"), rows("SELECT status FROM sys_agent_modstatus"));
	}

	@Test
	public void upgradeStatusUpdatesThePushHistory() throws Exception {
		Statement statement = db.createStatement();
		statement.executeUpdate("INSERT INTO sp_agent_pushhistory (id, deviceId, asTimeScheduled, status, prevVersion) "
				+ "VALUES (9, 5, 1000, 'pending', '4.0'), (9, 6, 1000, 'pending', '4.0'), (10, 5, 2000, 'pending', '4.0')");
		// Row 9 of device 5 and row 10 match the items by id, device and time stamp (1000 given,
		// 2000 from the call), while row 9 of device 6 stays pending. Matched rows get the
		// not-found error as their status and an empty previous version.
		Control control = AgentHome.createControl(core);
		// the status of an item without a time stamp takes the call's
		control.REMOTE_Upgrade(new Vector<String>(Arrays.asList("mod.sys.fa.FileAnalysis_6.0.zip 3 10",
				"mod.sys.app.mail.Mail_6.0.zip 3 9 1000")), "2000");

		processArchives("upgrade");

		List<String> rows = rows("SELECT id, deviceId, prevVersion, status FROM sp_agent_pushhistory ORDER BY id, deviceId");
		assertEquals("9 5  UPGRADE ERROR: Systemic  Module mod.sys.app.mail.Mail_6.0.zip was not found!. Cannot upgrade "
				+ "this module", rows.get(0));
		assertEquals("9 6 4.0 pending", rows.get(1));
		assertTrue(rows.get(2).startsWith("10 5  UPGRADE ERROR: Systemic  Module mod.sys.fa.FileAnalysis_6.0.zip"));
	}

	@Test
	public void aKernelUpdateMatchesByDeviceAndTime() throws Exception {
		db.createStatement().executeUpdate("INSERT INTO sp_agent_pushhistory (id, deviceId, asTimeScheduled, status, "
				+ "prevVersion) VALUES (3, 5, 3000, 'pending', '5.0'), (4, 5, 4000, 'pending', '5.0')");
		// update.log holds the scheduled time 3000, so starting Control reports a kernel update
		// that marks only row 3 a success; row 4, scheduled at 4000, stays pending, and the file
		// is removed.
		org.apache.commons.io.FileUtils.writeStringToFile(new File(AgentHome.HOME, "update.log"), "3000\n", "UTF-8");
		Control control = AgentHome.createControl(core);
		control.start();
		control.stop();

		processArchives("upgrade");

		assertEquals(Arrays.asList("3 5.0 Success", "4 5.0 pending"), rows("SELECT id, prevVersion, status "
				+ "FROM sp_agent_pushhistory ORDER BY id"));
		assertFalse(new File(AgentHome.HOME, "update.log").exists());
	}
}

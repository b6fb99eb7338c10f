/*
 * Tests how the rmupgrade code moves an agent's old configuration.xml into the settings beans that
 * the agent archives under "config", and how the old reader reads that file on its own. Each test
 * builds the whole old file in AgentHome.HOME from the string helpers below, then either starts
 * Control through a new Core or calls RMAgentProperties.refresh directly. The tests then check the
 * archived beans by their numbered keys, and check that the old file is gone and a .old copy is
 * left. setUp must run first, because the reader and AgentHome both keep static state between
 * tests.
 */
package mod.adm.control.rmupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tektools.agent.shared.app.mail.ExchangeConfigBean;
import com.tektools.agent.shared.bu.BackupConfigBean;
import com.tektools.kernel.config.ConfigBean;
import com.tektools.utils.CryptUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mod.adm.control.AgentHome;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;

public class MigrationTest {

	private static final File CONFIGURATION = new File(AgentHome.HOME, "configuration.xml");

	@Before
	public void setUp() throws Exception {
		// Clearing the private static fields by reflection works with a null target only because
		// they are static. A renamed field makes getDeclaredField throw, which fails every test
		// here.
		AgentHome.reset();
		// each test reads its own file, as the first start of an agent does
		for (String name : new String[] { "singleton", "m_Logger" }) {
			Field field = RMAgentProperties.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/**
	 * Builds one empty threshold element, e.g. threshold("cpu", "ErrorHigh", "error", "high",
	 * "9.5E40", 3) gives <cpuParamErrorHigh cat="error" subcat="high" value="9.5E40" iter="3"/>.
	 */
	private static String threshold(String parameter, String name, String cat, String subcat, String value, int iter) {
		return "<" + parameter + "Param" + name + " cat=\"" + cat + "\" subcat=\"" + subcat + "\" value=\"" + value
				+ "\" iter=\"" + iter + "\"/>";
	}

	/** The real-time element of a parameter; warning count war, error count war + 20. */
	private static String realTime(String element, String parameter, String ci, int war) {
		// The notify flags take the parameter prefix while the counts take ci. For example,
		// realTime("rtnetwork", "network", "net", 12) writes networkWarningNotify but netwar="12"
		// and neterr="32".
		return "<" + element + " analyze=\"true\" " + parameter + "WarningNotify=\"true\" " + parameter
				+ "ErrorNotify=\"false\" " + ci + "war=\"" + war + "\" " + ci + "err=\"" + (war + 20) + "\">"
				+ threshold(parameter, "ErrorHigh", "error", "high", "9.5E40", 3)
				+ threshold(parameter, "WarningHigh", "warning", "high", "70", 2)
				+ threshold(parameter, "ErrorLow", "error", "low", "1", 25)
				+ threshold(parameter, "WarningLow", "warning", "low", "5", 4) + "</" + element + ">";
	}

	private static void writeConfiguration(String port, String backup) throws Exception {
		// The port goes in as raw text, so tests can pass "eighty" or "70000". The backup markup
		// is placed inside <backup> unchanged, and "" leaves an empty section.
		FileUtils.writeStringToFile(CONFIGURATION, "<?xml version=\"1.0\"?><configuration>"
				+ "<Port number=\"" + port + "\"/><Server ip=\"127.0.0.1\"/>"
				+ "<DiskUsage timeOfDay=\"02:30\"><DUWeekly day=\"Tuesday\"/></DiskUsage>"
				+ "<FileAnalysis><FAWeekly day=\"Wednesday\"/><Exclude fs=\"/proc, /sys\"/>"
				+ "<RemoteShares depth=\"7\" noOwner=\"false\"/></FileAnalysis>"
				+ "<PerformanceStats><CPUMemory on=\"true\" seconds=\"300\"/><IO on=\"true\" seconds=\"60\"/>"
				+ "<Network host=\"false\" seconds=\"60\"/></PerformanceStats>"
				+ "<enterprise rtMonitor=\"true\" aggregateData=\"false\">" + realTime("rtcpu", "cpu", "cpu", 10)
				+ realTime("rtdisk", "disk", "disk", 11) + realTime("rtnetwork", "network", "net", 12)
				+ realTime("rtmemory", "memory", "mem", 13) + "</enterprise>"
				+ "<HBA enable=\"true\" perfFreqSec=\"300\" monitorStatus=\"true\" statusFreqSec=\"600\"/>"
				+ "<eventlogs welRuleEnable=\"true\"><eventlog name=\"Application\"><welRules>"
				+ "<WELParam value=\"MSExchangeIS:1221:Information:trap\"/><WELParam value=\"Disk:7:Error|Warning:trap\"/>"
				+ "</welRules></eventlog><eventlog name=\"System\"/></eventlogs>"
				+ "<exchangeStorage enabled=\"true\" timeOfDay=\"03:15\" publicFoldersEnabled=\"true\">"
				+ "<ESWeekly day=\"Friday\"/></exchangeStorage><ExchangeStats on=\"true\" seconds=\"900\"/>"
				+ "<backup>" + backup + "</backup></configuration>", "UTF-8");
	}

	private static String tsm(String type) {
		// The password is "pw" plus the type, so each instance has its own and the migrated beans
		// can be told apart. The file attribute is AgentHome.HOME, which comes back under key
		// 2102.
		return "<tsm_query_exe_path file=\"" + AgentHome.HOME + "\" tsmUser=\"admin\" tsmPassword=\"pw" + type
				+ "\" tsmDateFormat=\"MM/dd/yyyy\" tsmTimeFormat=\"HH:mm:ss\" tsmGetManual=\"true\" "
				+ "tsmTerminatedFlag=\"Failed\" tsmBuActivityFreq=\"600\" tsmMediaFreq=\"3600\" tsmInstanceType=\""
				+ type + "\"/>";
	}

	private static void startControl() throws Exception {
		// Migration happens during start, and its beans are what AgentHome.archives("config")
		// returns afterwards.
		AgentHome.createControl(new com.tektools.kernel.Core(AgentHome.HOME)).start();
	}

	@Test
	public void oldConfigurationIsMigrated() throws Exception {
		writeConfiguration("8090", "<tsm>" + tsm("Primary") + tsm("Secondary") + "</tsm>");

		startControl();

		List<Object> beans = AgentHome.archives("config");
		// With two TSM instances the expected order is the main ConfigBean, the Exchange bean, one
		// BackupConfigBean per instance, and a final ConfigBean.
		assertEquals(5, beans.size());
		ConfigBean os = (ConfigBean) beans.get(0);
		assertTrue(os.isUpgrade());
		Map<String, String> settings = os.getRmagentProperties();
		assertEquals("127.0.0.1", settings.get("101"));
		assertEquals("162", settings.get("103"));
		assertEquals("604800", settings.get("303"));
		assertEquals("Wednesday", settings.get("403"));
		assertEquals("2", settings.get("404"));
		assertEquals("30", settings.get("405"));
		// The comma list "/proc, /sys" is expected back without the space after the comma.
		assertEquals("/proc,/sys", settings.get("406"));
		assertEquals("4", settings.get("remote_shares_depth"));
		assertEquals("300", settings.get("501"));
		assertEquals("offline", settings.get("504"));
		assertEquals("300", settings.get("514"));
		assertEquals("1", settings.get("601"));
		// Key 610 expects the cpu element's war 10, and key 615 its err 30 (10 + 20).
		assertEquals(Arrays.asList("10", "2", "4", "true", "30", "3", "20", "false"), Arrays.asList(settings.get("610"),
				settings.get("611"), settings.get("612"), settings.get("613"), settings.get("615"), settings.get("616"),
				settings.get("617"), settings.get("618")));
		// These three keys expect the war counts 11, 12 and 13 of the disk, network and memory
		// elements.
		assertEquals("11", settings.get("620"));
		assertEquals("12", settings.get("630"));
		assertEquals("13", settings.get("640"));
		assertEquals("online", settings.get("1001"));
		Map<String, String> mail = ((ExchangeConfigBean) beans.get(1)).getRmagentProperties();
		// The Exchange schedule 03:15 is expected split into hour "3" and minute "15", and
		// ExchangeStats seconds 900 is expected as "900".
		assertEquals(Arrays.asList("online", "3", "15", "Friday", "true", "true", "900", "true"), Arrays.asList(mail
				.get("1101"), mail.get("1103"), mail.get("1104"), mail.get("1105"), mail.get("1106"), mail.get("1107"),
				mail.get("1108"), mail.get("1109")));
		BackupConfigBean primary = (BackupConfigBean) beans.get(2);
		assertEquals("TSM", primary.getBackupType());
		assertEquals("true", primary.getRmagentProperties().get("2101"));
		assertEquals(AgentHome.HOME.getPath(), primary.getRmagentProperties().get("2102"));
		// The password is stored encrypted, so only decrypting it gives back the written
		// "pwPrimary".
		assertEquals("pwPrimary", CryptUtils.decrypt(primary.getRmagentProperties().get("2105")));
		assertEquals("3600", primary.getRmagentProperties().get("2111"));
		assertEquals("Secondary", ((BackupConfigBean) beans.get(3)).getRmagentProperties().get("2103"));
		assertEquals("127.0.0.1", ((ConfigBean) beans.get(4)).getRmagentProperties().get("101"));
		assertFalse(CONFIGURATION.exists());
		assertTrue(new File(AgentHome.HOME, "configuration.xml.old").exists());
	}

	@Test
	public void theOldConfigurationIsRenamedWhereTheCoreFoundIt() throws Exception {
		writeConfiguration("8090", "");
		File home = new File(AgentHome.HOME, "agent");
		FileUtils.copyDirectory(new File(System.getProperty("agent.sample")), home);
		FileUtils.copyFileToDirectory(CONFIGURATION, home);

		// Here the Core's home is a copy of the sample agent, not AgentHome.HOME, so the rename is
		// checked in that directory. The file written first in AgentHome.HOME is left untouched.
		AgentHome.createControl(new com.tektools.kernel.Core(home)).start();

		assertFalse(new File(home, "configuration.xml").exists());
		assertTrue(new File(home, "configuration.xml.old").exists());
	}

	@Test
	public void backupExpressPasswordIsDecodedAndEncrypted() throws Exception {
		// The password is written in BEXUtil's coded form. The migration is expected to decode it
		// and store it encrypted under 2303.
		writeConfiguration("8090", "<backupexp realtime_secs=\"300\" nonrealtime_secs=\"86400\" username=\"bex\" "
				+ "password=\"" + BEXUtil.code("bexpw") + "\" hostname=\"bexhost\"/>");

		startControl();

		BackupConfigBean backup = (BackupConfigBean) AgentHome.archives("config").get(2);
		assertEquals("Backup Express", backup.getBackupType());
		assertEquals("online", backup.getRmagentProperties().get("2001"));
		assertEquals("bexpw", CryptUtils.decrypt(backup.getRmagentProperties().get("2303")));
		assertEquals("bex", backup.getRmagentProperties().get("2302"));
		assertEquals("bexhost", backup.getRmagentProperties().get("2304"));
	}

	@Test
	public void anInvalidConfigurationIsRenamedAndNotMigrated() throws Exception {
		// A port that is not a number makes the file invalid: it is still renamed, but only one
		// non-upgrade ConfigBean is archived.
		writeConfiguration("eighty", "");

		startControl();

		assertFalse(CONFIGURATION.exists());
		assertTrue(new File(AgentHome.HOME, "configuration.xml.old").exists());
		List<Object> beans = AgentHome.archives("config");
		assertEquals(1, beans.size());
		assertFalse(((ConfigBean) beans.get(0)).isUpgrade());
	}

	@Test
	public void anAgentUpgradeAsksTheServerForSettings() throws Exception {
		File marker = new File(AgentHome.HOME, "upgrade.tmp");
		// No configuration.xml exists here; the upgrade.tmp marker alone is expected to be
		// consumed and to give an upgrade ConfigBean.
		FileUtils.touch(marker);

		startControl();

		assertFalse(marker.exists());
		assertTrue(((ConfigBean) AgentHome.archives("config").get(0)).isUpgrade());
	}

	@Test
	public void oldReaderReadsEverySection() throws Exception {
		writeConfiguration("8090", "<tsm>" + tsm("Primary") + "</tsm>");

		// refresh(true) reads the file without Control, and the later check shows it also becomes
		// the instance that getInstance returns.
		RMAgentProperties properties = RMAgentProperties.refresh(true);

		assertEquals(8090, properties.getPort());
		assertEquals(Calendar.TUESDAY, properties.getDiskUsageDayOfWeek());
		assertEquals(Calendar.WEDNESDAY, properties.getFileAnalysisDayOfWeek());
		assertEquals(Calendar.FRIDAY, properties.getESMonitoringDayOfWeek());
		assertEquals(9.5E36f, properties.getRealTimeAnalysisInputs("rtcpu").getHighErrorLimit(), 1E30f);
		assertEquals(Arrays.asList("Application", "System"), properties.getEventLogSourceNameList());
		assertEquals(Arrays.asList("MSExchangeIS:1221:Information:trap", "Disk:7:Error|Warning:trap"), properties
				.getEventLogRuleEngineMap().get("Application"));
		// An eventlog with no welRules is expected as an empty list, not null.
		assertEquals(Collections.emptyList(), properties.getEventLogRuleEngineMap().get("System"));
		// Only the rule whose source is MSExchangeIS is expected in the Exchange map. Its event id
		// 1221 and level "Information" form the white-space map.
		assertEquals(Collections.singletonMap("Application", Arrays.asList("MSExchangeIS:1221:Information:trap")),
				properties.getExchangeRuleEngineMap());
		assertEquals(Collections.singletonMap(Long.valueOf(1221), "Information"), properties
				.getExchangeWhiteSpaceRuleEngineMap());
		assertTrue(properties.isEventLogRulesEnabled());
		assertEquals(1, properties.getTSMList().size());
		assertTrue(properties.getHbaMonitorStatusFlag());
		assertEquals(600, properties.getHbaStatusFreqSec());
		assertTrue(RMAgentProperties.getInstance() == properties);

		String printed = AgentHome.printedBy(() -> RMAgentProperties.main(new String[0]));
		assertTrue(printed.contains("rmaProp.getHbaStatusFreqSec() 600"));
	}

	@Test
	public void exchangeStorageWithoutItsScheduleRunsAtMidnight() throws Exception {
		writeConfiguration("8090", "");
		// Removing both attributes tests the defaults: hour 0, minute 1, and public folders off.
		FileUtils.writeStringToFile(CONFIGURATION, FileUtils.readFileToString(CONFIGURATION, "UTF-8").replace(
				"timeOfDay=\"03:15\" publicFoldersEnabled=\"true\"", ""), "UTF-8");

		RMAgentProperties properties = RMAgentProperties.refresh(true);

		assertEquals(0, properties.getESMonitoringHour());
		assertEquals(1, properties.getESMonitoringMinute());
		assertFalse(properties.isExchangePublicFoldersEnabled());
	}

	@Test(expected = ConfigException.class)
	public void aPortOutOfRangeIsRefused() throws Exception {
		// 70000 is above 65535, the largest TCP port, so refresh must throw ConfigException.
		writeConfiguration("70000", "");

		RMAgentProperties.refresh(true);
	}

	@Test
	public void daysOfTheWeekAndListsAreWrittenOut() {
		assertEquals("Sunday", UpgradeManagerUtils.getDayOfWeekString(Calendar.SUNDAY));
		assertEquals("Saturday", UpgradeManagerUtils.getDayOfWeekString(Calendar.SATURDAY));
		// Calendar's day constants run from 1 (SUNDAY) to 7 (SATURDAY), so 0 matches no day and
		// gives null.
		assertNull(UpgradeManagerUtils.getDayOfWeekString(0));
		assertEquals("a,b", UpgradeManagerUtils.convertToCommaDelimitedString(Arrays.asList("a", "b")));
		assertEquals("", UpgradeManagerUtils.convertToCommaDelimitedString(Collections.<String> emptyList()));
	}
}

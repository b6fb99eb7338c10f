/*
 * The example: the two hosts' part, played by the stand-ins. Run it in a copy of stubs/agent
 * (see README). The agent kernel boots over the working directory, has the administrative
 * loader create Control, starts it, prints the agent status and stops it; then, as the server,
 * passes each archive through ControlArchiveProcessor for device 1 and prints what
 * sys_agent_modstatus holds.
 */
package com.tektools;

import com.tektools.kernel.Core;
import com.tektools.utils.Collectible;

import data.adm.control.ControlArchiveProcessor;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;

import mod.adm.control.Control;

import org.apache.log4j.BasicConfigurator;

public class Example {
	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		if (System.getProperty("db.url") == null) {
			System.setProperty("db.url", "jdbc:h2:mem:control;MODE=MySQL;DB_CLOSE_DELAY=-1;"
					+ "INIT=RUNSCRIPT FROM 'classpath:control-schema.sql'");
		}
		Core core = new Core(new File("."));
		Control control = (Control) core.getLoadProvider().getAdministrativeLoader().createModule(
				"mod.adm.control.Control");
		control.start();
		System.out.println("STATUS " + control.REMOTE_retriveAgentStatus());
		control.stop();

		File[] archives = new File("archive").listFiles();
		Arrays.sort(archives);
		for (File archive : archives) {
			boolean stored = new ControlArchiveProcessor().process(archive, new Collectible(1));
			System.out.println("ARCHIVE " + archive.getName() + (stored ? " stored" : " not stored"));
		}
		Connection connection = DriverManager.getConnection(System.getProperty("db.url"));
		ResultSet rows = connection.createStatement().executeQuery(
				"SELECT deviceId, name, versionId, status, type FROM sys_agent_modstatus ORDER BY type, name");
		while (rows.next()) {
			System.out.println("ROW " + rows.getInt(1) + " " + rows.getString(2) + " " + rows.getString(3) + " "
					+ rows.getString(4) + " " + rows.getInt(5));
		}
		connection.close();
		System.exit(0);
	}
}

/*
 * Stand-in for the agent kernel's persistor: beans are written with XMLEncoder to
 * archive/<archiveName>-<millis>-<n>.xml in the agent home, where the server collects them.
 */
package com.tektools.kernel.persist;

import com.tektools.kernel.Module;

import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public class PersistorImpl {
	private static final Logger			LOGGER					= Logger.getLogger(PersistorImpl.class.getName());
	/** The kernel's own data-ready trap. */
	public static final String			DATA_READY_OID			= "1.3.6.1.4.1.10089.1";
	public static final int				DATA_READY_TRAP_NUM		= 10000;
	private static final AtomicInteger	s_Count					= new AtomicInteger();

	public static boolean sendDataReadyTrap() {
		Module.getTrapProvider().sendTrap(DATA_READY_OID, DATA_READY_TRAP_NUM);
		return true;
	}

	public static void write(String archiveName, Object bean) {
		File directory = new File("archive");
		directory.mkdirs();
		File archive = new File(directory, archiveName + "-" + System.currentTimeMillis() + "-"
				+ s_Count.incrementAndGet() + ".xml");
		try {
			XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(archive)));
			encoder.writeObject(bean);
			encoder.close();
			LOGGER.info("Persisted " + archive.getName());
		}
		catch (IOException e) {
			LOGGER.error("Unable to persist " + archive, e);
		}
	}
}

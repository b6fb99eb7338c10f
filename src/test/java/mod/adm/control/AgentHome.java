package mod.adm.control;

import com.tektools.kernel.Core;
import com.tektools.kernel.config.Configuration;
import com.tektools.kernel.load.LoadRecord;

import java.beans.XMLDecoder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * The tests' agent home: the working directory (target/agent-home), laid anew from stubs/agent.
 */
public class AgentHome {

	public static final String CONTROL = "mod.adm.control.Control";

	public static final File HOME = new File(System.getProperty("user.dir"));

	/** The log messages since reset(). */
	public static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());

	/** Lays a fresh copy of the sample agent home and boots the kernel over it, as the example does. */
	public static Core reset() throws IOException {
		if (!HOME.getName().equals("agent-home")) {
			throw new IllegalStateException("Tests run in target/agent-home, not in " + HOME);
		}
		FileUtils.cleanDirectory(HOME);
		FileUtils.copyDirectory(new File(System.getProperty("agent.sample")), HOME);
		LOG.clear();
		Logger root = Logger.getRootLogger();
		if (!root.getAllAppenders().hasMoreElements()) {
			root.setLevel(Level.INFO);
			root.addAppender(new AppenderSkeleton() {
				@Override
				protected void append(LoggingEvent event) {
					LOG.add(event.getRenderedMessage());
				}

				public boolean requiresLayout() {
					return false;
				}

				public void close() {
				}
			});
		}
		return new Core(new File("."));
	}

	/** Control as the kernel creates it, without the status monitor. */
	public static Control createControl(Core core) throws Exception {
		LoadRecord record = core.getLoadProvider().getLoadRecord(CONTROL);
		Configuration configuration = record.getConfiguration();
		configuration.removeOption("module." + CONTROL + ".frequency");
		record.setConfiguration(configuration);
		return createControlWithMonitor(core);
	}

	/** Control as the kernel creates it from the sample home: its status monitor runs hourly. */
	public static Control createControlWithMonitor(Core core) throws Exception {
		return (Control) core.getLoadProvider().getAdministrativeLoader().createModule(CONTROL);
	}

	public static Configuration configuration(Core core, String type) {
		return core.getLoadProvider().getLoadRecord(type).getConfiguration();
	}

	/** The beans persisted as the archive, oldest first. */
	public static List<Object> archives(String archiveName) throws IOException {
		List<Object> beans = new ArrayList<Object>();
		File[] files = new File(HOME, "archive").listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.getName().startsWith(archiveName + "-")) {
					XMLDecoder decoder = new XMLDecoder(new FileInputStream(file));
					beans.add(decoder.readObject());
					decoder.close();
				}
			}
		}
		return beans;
	}

	/** What the run prints to standard output. */
	public static String printedBy(Runnable run) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			run.run();
		}
		finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	/** Waits up to the time for a log message that starts with the text; returns it. */
	public static String awaitLog(String text, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			synchronized (LOG) {
				for (String message : LOG) {
					if (message.startsWith(text)) {
						return message;
					}
				}
			}
			Thread.sleep(50L);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("No log message " + text);
	}
}

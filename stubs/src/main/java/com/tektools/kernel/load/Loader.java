/*
 * Stand-in for the agent kernel's module loader. Its directory holds one subdirectory
 * <type>_<version> per module version; it is read at every call, so a newly unzipped version
 * shows at once. Only Control has code here: the other records are configuration alone.
 */
package com.tektools.kernel.load;

import com.tektools.kernel.Core;
import com.tektools.kernel.Module;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class Loader {
	private static final Logger	LOGGER	= Logger.getLogger(Loader.class.getName());
	private final Core			m_Core;
	private final File			m_Path;
	private final Loader		m_NextLoader;
	private String				m_Certificate;

	Loader(Core core, File path, Loader nextLoader) {
		m_Core = core;
		m_Path = path;
		m_NextLoader = nextLoader;
	}

	public File getPath() {
		return m_Path;
	}

	public Core getCore() {
		return m_Core;
	}

	public Loader getNextLoader() {
		return m_NextLoader;
	}

	/** One record per type. */
	public LoadRecord[] getLoadRecords() {
		List<LoadRecord> records = new ArrayList<LoadRecord>();
		for (String type : getDirectories().keySet()) {
			records.add(new LoadRecord(this, type));
		}
		return records.toArray(new LoadRecord[records.size()]);
	}

	/** The highest version directory of each type, by type. */
	Map<String, File> getDirectories() {
		Map<String, File> directories = new TreeMap<String, File>();
		File[] files = m_Path.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.isDirectory()) {
					String type = typeOf(file);
					File known = directories.get(type);
					if (known == null || compareVersions(versionOf(file), versionOf(known)) > 0) {
						directories.put(type, file);
					}
				}
			}
		}
		return directories;
	}

	/** The directory name up to the first '_'. */
	static String typeOf(File directory) {
		String name = directory.getName();
		int underscore = name.indexOf('_');
		return underscore < 0 ? name : name.substring(0, underscore);
	}

	/** The directory name after the first '_'. */
	static String versionOf(File directory) {
		String name = directory.getName();
		int underscore = name.indexOf('_');
		return underscore < 0 ? "" : name.substring(underscore + 1);
	}

	public LoadRecord getLoadRecord(String type) {
		for (LoadRecord record : getLoadRecords()) {
			if (record.getType().equals(type)) {
				return record;
			}
		}
		return null;
	}

	public void start() {
		List<String> online = new ArrayList<String>();
		for (LoadRecord record : getLoadRecords()) {
			if (record.getStatus() == 0) {
				online.add(record.getType());
			}
		}
		LOGGER.info("Loader " + m_Path.getName() + " started, online modules " + online);
	}

	public void stop() {
		LOGGER.info("Loader " + m_Path.getName() + " stopped");
	}

	public void setCertificate(String certificate) {
		m_Certificate = certificate;
		LOGGER.info("Loader " + m_Path.getName() + " certificate " + m_Certificate);
	}

	/** What the host asks of the loader: the module of the type, with its context bound. */
	public Module createModule(String type) throws Exception {
		Module.bind(this, type);
		return (Module) Class.forName(type).newInstance();
	}

	/** Dotted numbers compare by value, part by part; other text by its characters. */
	static int compareVersions(String left, String right) {
		String[] leftParts = left.split("\\.");
		String[] rightParts = right.split("\\.");
		for (int i = 0; i < Math.min(leftParts.length, rightParts.length); i++) {
			int result;
			try {
				result = Long.compare(Long.parseLong(leftParts[i]), Long.parseLong(rightParts[i]));
			}
			catch (NumberFormatException e) {
				result = leftParts[i].compareTo(rightParts[i]);
			}
			if (result != 0) {
				return result;
			}
		}
		return leftParts.length - rightParts.length;
	}

	@Override
	public String toString() {
		return "Loader[" + m_Path.getName() + "]";
	}
}

/*
 * Stand-in for the agent kernel's configuration: an ordered multimap of dotted option names to
 * values, kept in a file <configuration><option name="..." value="..."/>...</configuration>.
 */
package com.tektools.kernel.config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Configuration {
	private final List<String[]>	m_Options	= new ArrayList<String[]>();

	public String getOption(String name) {
		for (String[] option : m_Options) {
			if (option[0].equals(name)) {
				return option[1];
			}
		}
		return null;
	}

	public String getOption(String name, boolean relative) {
		String[] values = getMultiOption(name, relative);
		return values == null ? null : values[0];
	}

	public String[] getMultiOption(String name) {
		return getMultiOption(name, false);
	}

	/**
	 * The values of name, then the distinct next segments of the options stored under it;
	 * prefixed by name and "." unless relative.
	 */
	public String[] getMultiOption(String name, boolean relative) {
		Set<String> found = new LinkedHashSet<String>();
		for (String[] option : m_Options) {
			if (option[0].equals(name)) {
				found.add(option[1]);
			}
		}
		String prefix = name + ".";
		for (String[] option : m_Options) {
			if (option[0].startsWith(prefix)) {
				String rest = option[0].substring(prefix.length());
				int dot = rest.indexOf('.');
				found.add(dot < 0 ? rest : rest.substring(0, dot));
			}
		}
		if (found.isEmpty()) {
			return null;
		}
		List<String> result = new ArrayList<String>();
		for (String value : found) {
			result.add(relative ? value : prefix + value);
		}
		return result.toArray(new String[result.size()]);
	}

	public void setOption(String name, String value) {
		int index = -1;
		for (int i = m_Options.size() - 1; i >= 0; i--) {
			if (m_Options.get(i)[0].equals(name)) {
				m_Options.remove(i);
				index = i;
			}
		}
		String[] option = { name, value };
		if (index < 0) {
			m_Options.add(option);
		} else {
			m_Options.add(index, option);
		}
	}

	public void addOption(String name, String value) {
		m_Options.add(new String[] { name, value });
	}

	/** Removes name, the options under it, and its last segment from its parent's values. */
	public void removeOption(String name) {
		int dot = name.lastIndexOf('.');
		String parent = dot < 0 ? null : name.substring(0, dot);
		String segment = name.substring(dot + 1);
		for (int i = m_Options.size() - 1; i >= 0; i--) {
			String[] option = m_Options.get(i);
			if (option[0].equals(name) || option[0].startsWith(name + ".")
					|| (option[0].equals(parent) && segment.equals(option[1]))) {
				m_Options.remove(i);
			}
		}
	}

	static Configuration read(File file) {
		Configuration configuration = new Configuration();
		if (!file.exists()) {
			return configuration;
		}
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			NodeList options = document.getElementsByTagName("option");
			for (int i = 0; i < options.getLength(); i++) {
				Element option = (Element) options.item(i);
				configuration.addOption(option.getAttribute("name"), option.getAttribute("value"));
			}
		}
		catch (Exception e) {
			throw new ConfigurationException("Unable to read " + file, e);
		}
		return configuration;
	}

	void write(File file) {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = document.createElement("configuration");
			document.appendChild(root);
			for (String[] option : m_Options) {
				Element element = document.createElement("option");
				element.setAttribute("name", option[0]);
				element.setAttribute("value", option[1] == null ? "" : option[1]);
				root.appendChild(element);
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// written aside and moved in, so a reader never sees half a file
			File written = new File(file.getPath() + ".tmp");
			transformer.transform(new DOMSource(document), new StreamResult(written));
			Files.move(written.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING,
					StandardCopyOption.ATOMIC_MOVE);
		}
		catch (Exception e) {
			throw new ConfigurationException("Unable to write " + file, e);
		}
	}
}

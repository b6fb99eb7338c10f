/*
 * Stand-in for the kernel's zip helper.
 */
package com.tektools.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class ZipUtil {
	/**
	 * Extracts the zip into destDir; returns the paths (destDir/entry) of every file and directory
	 * extracted, or null when the zip cannot be read.
	 */
	public static List<String> unZip(String zip, String destDir) {
		List<String> extracted = new ArrayList<String>();
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
			try {
				for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
					File target = new File(destDir, entry.getName());
					if (entry.isDirectory()) {
						FileUtils.forceMkdir(target);
					} else {
						FileUtils.copyToFile(in, target);
					}
					extracted.add(target.getPath());
				}
			}
			finally {
				in.close();
			}
		}
		catch (IOException e) {
			Logger.getLogger(ZipUtil.class.getName()).error("Unable to unzip " + zip, e);
			return null;
		}
		return extracted;
	}
}

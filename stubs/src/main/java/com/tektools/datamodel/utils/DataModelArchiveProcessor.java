/*
 * Stand-in for the server's archive processor: reads a collected bean back and has it insert
 * itself. Its own licence check always refuses, as the licence server's stand-in must.
 */
package com.tektools.datamodel.utils;

import com.tektools.kernel.persist.bean.BeanDbInsertable;
import com.tektools.utils.Collectible;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class DataModelArchiveProcessor {
	private static final Logger	LOGGER	= Logger.getLogger(DataModelArchiveProcessor.class.getName());

	public boolean process(File archive, Collectible from) throws IOException {
		XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(archive)));
		Object bean;
		try {
			bean = decoder.readObject();
		}
		finally {
			decoder.close();
		}
		if (!isLicensed(from, bean)) {
			LOGGER.warn("Archive " + archive.getName() + " is not licensed");
			return false;
		}
		return bean instanceof BeanDbInsertable && ((BeanDbInsertable) bean).insertToDB(from);
	}

	public boolean isLicensed(Collectible c, Object fromModule) {
		return false;
	}
}

/*
 * Stand-in for the agent kernel's HTTP service: only its upload directory, where the server
 * places upgrade zips.
 */
package com.tektools.kernel.http;

import java.io.File;

public class HttpProvider {
	private final File	m_UploadDirectory;

	public HttpProvider(File uploadDirectory) {
		m_UploadDirectory = uploadDirectory;
	}

	public File getUploadDirectory() {
		return m_UploadDirectory;
	}
}

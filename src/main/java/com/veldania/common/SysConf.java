package com.veldania.common;

import com.veldania.common.util.FileUtil;

import java.util.Properties;

/**
 * A settings file read as UTF-8 properties.
 */
public class SysConf {
	private String fname;

	public SysConf(String fname) {
		this.fname = fname;
	}

	/**
	 * Reads the file again on every call; nothing is cached.
	 */
	public Properties read() throws Exception {
		return FileUtil.loadPropertiesFromFile(fname, "UTF-8");
	}
}

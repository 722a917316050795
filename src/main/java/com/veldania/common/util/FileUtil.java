/*
 * Loads a properties file through a reader in the given charset, so non-ASCII values need no
 * escapes; the stream is closed even when loading throws.
 */
package com.veldania.common.util;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class FileUtil {
	public static Properties loadPropertiesFromFile(String path, String charset) throws Exception {
		Properties props = new Properties();
		Reader in = new InputStreamReader(new FileInputStream(path), charset);
		try {
			props.load(in);
		} finally {
			in.close();
		}
		return props;
	}
}

/*
 * Base class holding the settings, the server's feed info, the field definitions and the enum
 * parser; Article reads them through the getters. These fields are not set here and start out
 * null. getCharset needs feedinfo to be set, and getFieldEnumId gives null while no parser is set.
 */
package com.veldania.search.core;

import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.conf.SpecialIdxParser;
import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.net.control.FeedInfo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * What SearchSystem and PrismSystem share: the settings, the server's feed info, the DB
 * definition and the enum labels.
 */
public class SearchBasic {
	protected Log log = LogFactory.getLog(getClass());

	protected Configuration cfg;

	public FeedInfo feedinfo;

	protected FieldInfos infos;

	protected SpecialIdxParser sparser;

	public Configuration getCfg() {
		return cfg;
	}

	public String getCharset() {
		return feedinfo.getCharset();
	}

	public FieldInfos getInfos() {
		return infos;
	}

	public SpecialIdxParser getSpecialIdxParser() {
		return sparser;
	}

	public Integer getFieldEnumId(String field, String label) {
		return sparser == null ? null : sparser.getFieldEnumId(field, label);
	}
}

/*
 * Parses enum settings into two maps per field, label to number and number to label. With
 * index.enum.ST=open:1,closed:2, getFieldEnumId("ST", "closed") gives 2 and
 * getFieldEnumLabel("ST", 1) gives "open". Unknown fields or labels give null.
 */
package com.veldania.search.core.conf;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Enum labels of fields, read from settings of the form
 * <code>index.enum.XX=label1:1,label2:2</code>: a numeric field XX stores the number of a label.
 */
public class SpecialIdxParser {
	private Map<String, Map<String, Integer>> ids = new HashMap<String, Map<String, Integer>>();
	private Map<String, Map<Long, String>> labels = new HashMap<String, Map<Long, String>>();

	public SpecialIdxParser(Properties props) {
		if (props == null)
			return;
		for (String key : props.stringPropertyNames()) {
			if (!key.startsWith("index.enum."))
				continue;
			String field = key.substring("index.enum.".length());
			Map<String, Integer> id = new HashMap<String, Integer>();
			Map<Long, String> label = new HashMap<Long, String>();
			for (String pair : props.getProperty(key).split(",")) {
				// Splits at the last colon, so a label may itself contain colons. A pair without a
				// colon, or with the colon first, is skipped. A number that is not an integer
				// throws NumberFormatException.
				int p = pair.lastIndexOf(':');
				if (p <= 0)
					continue;
				Integer v = Integer.valueOf(pair.substring(p + 1).trim());
				// A repeated label keeps its last number, and a repeated number keeps its last
				// label.
				id.put(pair.substring(0, p).trim(), v);
				label.put(v.longValue(), pair.substring(0, p).trim());
			}
			ids.put(field, id);
			labels.put(field, label);
		}
	}

	public Integer getFieldEnumId(String field, String label) {
		Map<String, Integer> id = ids.get(field);
		return id == null ? null : id.get(label);
	}

	public String getFieldEnumLabel(String field, long id) {
		Map<Long, String> label = labels.get(field);
		return label == null ? null : label.get(id);
	}
}

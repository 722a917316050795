/*
 * Holds shared string constants: the ordered list of query type names and the GB18030 charset name
 * kept under the GBK label.
 */
package com.veldania.search.core;

/**
 * @ClassName: Constants.java
 * @Description: 常量
 */
public class Constants {
	public static final String[] QueryType = { "QUERY_INDEX",
			"QUERY_GROUP", "QUERY_DISTINCT_INDEX", "QUERY_CUBE",
			"QUERY_KEYWORD", "QUERY_WORDCLOUD", "QUERY_WAM",
			"QUERY_CLUSTER" };

	public static final String GBK = "GB18030";
}

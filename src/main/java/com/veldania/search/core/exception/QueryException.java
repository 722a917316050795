/*
 * Checked exception for query errors, constructed with a fixed default message or a
 * caller-supplied one.
 */
package com.veldania.search.core.exception;

/**
 * 查询异常
 */
public class QueryException extends Exception {

	private static final long serialVersionUID = -4809071417939745735L;

	public QueryException() {
		super("Query Error Excpetion .");
	}

	public QueryException(String msg) {
		super(msg);
	}
}

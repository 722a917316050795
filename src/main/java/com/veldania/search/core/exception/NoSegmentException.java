/*
 * Checked exception for a segment that does not exist, with a default or a given message.
 */
package com.veldania.search.core.exception;

/**
 * 分段不存在
 *
 */
public class NoSegmentException extends Exception {

	private static final long serialVersionUID = -8557095766219423569L;

	public NoSegmentException() {
		super("There is not Segment.");
	}

	public NoSegmentException(String msg) {
		super(msg);
	}
}

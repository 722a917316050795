/*
 * Checked exception for database memory errors, built with a fixed default message or a given one.
 */
package com.veldania.search.core.exception;

/**
 * 内存不足异常
 *
 */
public class MemoryException extends Exception {

	private static final long serialVersionUID = 2808661864765727070L;

	public MemoryException() {
		super("DB Memory Error .");
	}

	public MemoryException(String msg) {
		super(msg);
	}
}

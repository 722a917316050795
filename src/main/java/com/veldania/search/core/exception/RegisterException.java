/*
 * Checked exception for absent registration information, with a fixed default message or a
 * caller-supplied one.
 */
package com.veldania.search.core.exception;

/**
 * 注册信息不存在
 *
 */
public class RegisterException extends Exception {

	private static final long serialVersionUID = 2851781842586924900L;

	public RegisterException() {
		super("There is not register infomations.");
	}

	public RegisterException(String msg) {
		super(msg);
	}
}

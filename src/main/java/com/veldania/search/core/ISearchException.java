/*
 * A checked exception that carries only a text description as its message.
 */
package com.veldania.search.core;

public class ISearchException extends Exception {
	private static final long serialVersionUID = 657484463509808069L;

	public ISearchException(String descr) {
		super(descr);
	}

}

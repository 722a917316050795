/*
 * Creates the index thread for a system, which is always a RemoteIndexThread.
 */
package com.veldania.search.core.index;

import com.veldania.search.core.SearchSystem;

public class ThreadFactory {
	public IndexThread createThread(SearchSystem system){
		return new RemoteIndexThread(system);
	}
}

/*
 * Concrete index thread that waits 2 seconds and then loops until runflag clears. In each pass it
 * waits for system infos, queues the files oldest first and reads them into the shared reader
 * buffer. It stops reading when the heap empties or a read returns false, then sends the buffer
 * remotely, disposes of the files it sent and clears the buffer.
 */
package com.veldania.search.core.index;

import com.veldania.search.core.SearchSystem;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class RemoteIndexThread extends IndexThread {

	public RemoteIndexThread(SearchSystem system) {
		super(system);
		this.setDaemon(true);
	}

	@Override
	public void run() {
		log.info("remote index thread is running.");
		mySleep(2000);
		aloneWorkModeRun();
		log.info("remote index thread is stop.");
	}

	private void aloneWorkModeRun() {
		Vector<File> addedFs = new Vector<File>(20);
		while (runflag) {
			if ( runflag) {
				while (system.getInfos() == null) {
					mySleep(1000);
				}
			}

			before();
			mySleep(500);

			if (fileHeap.isEmpty()) {
				mySleep(1000);
				continue;
			}

			while (!fileHeap.isEmpty()) {

				File f = fileHeap.remove();
				try {
					if (freader.read(f)) {
						addedFs.add(f);
						if (!fileHeap.isEmpty())
							continue;
					}
				} catch (IOException e1) {
					e1.printStackTrace();
					continue;
				}

				try {
					myCommit();
					// This check runs before clearBuf, so a non-empty buffer marks a batch that
					// was just sent.
					if (freader.getUsed() > 0) {
						dealAddedFile(addedFs);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				freader.clearBuf();

			}

		}
	}
}

// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.tmed.archive.log.transaction;

import com.tmed.log.base.Action;

/**
 * A logged unit of work of an application. The stand-in logs nothing.
 */
public class Transaction {

	public Transaction(Action objAction, String strName, String strApplicationName) {
	}

	public void stop() {
	}
}

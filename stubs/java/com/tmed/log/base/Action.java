// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.tmed.log.base;

/**
 * The action a transaction is logged under.
 */
public class Action {

	public Action(String strName) {
	}
}

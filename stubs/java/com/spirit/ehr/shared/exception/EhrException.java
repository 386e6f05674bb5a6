// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.spirit.ehr.shared.exception;

/**
 * A failure reported by the EHR platform.
 */
public class EhrException extends Exception {

	private static final long serialVersionUID = 1L;

	public EhrException(String strMessage) {
		super(strMessage);
	}

	public EhrException(String strMessage, Throwable objCause) {
		super(strMessage, objCause);
	}
}

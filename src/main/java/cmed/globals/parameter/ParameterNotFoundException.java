/*
 * Checked exception raised by ParametertokenRegistry when a lookup yields null.
 */
package cmed.globals.parameter;

/**
 * Thrown when a queried parameter is held by none of the asked info points.
 */
public class ParameterNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParameterNotFoundException(String strMessage) {
		super(strMessage);
	}
}

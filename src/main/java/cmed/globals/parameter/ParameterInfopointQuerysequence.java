/*
 * Chains info points so that earlier ones override later ones for the same parameter.
 */
package cmed.globals.parameter;

import cmed.globals.parameter.enumeration.EnumParameter;

import java.util.ArrayList;

/**
 * A named sequence of info points. A query asks them in the order they were added; the first
 * one holding the parameter wins.
 */
public class ParameterInfopointQuerysequence implements ParameterInfopoint {

	/** the name of the sequence */
	private final String strName;

	private final ArrayList<ParameterInfopoint> listInfopoints = new ArrayList<ParameterInfopoint>();

	public ParameterInfopointQuerysequence(String strName) {
		this.strName = strName;
	}

	public void addParameterInfoPoint(ParameterInfopoint objInfopoint) {
		listInfopoints.add(objInfopoint);
	}

	public Object getParameterValue(EnumParameter objParameter) {
		// Example: with a request info point added before a collection, a Locale in the request
		// wins; if only the collection holds it, its value is used; if neither does, null is
		// returned.
		for (ParameterInfopoint objInfopoint : listInfopoints) {
			Object objValue = objInfopoint.getParameterValue(objParameter);
			if (objValue != null) {
				return objValue;
			}
		}
		return null;
	}
}

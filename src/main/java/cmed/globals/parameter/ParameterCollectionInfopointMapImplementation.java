/*
 * Answers lookups from a HashMap keyed by EnumParameter, so it can sit in a query sequence.
 */
package cmed.globals.parameter;

import cmed.globals.parameter.enumeration.EnumParameter;

import java.util.HashMap;

/**
 * A named, map-backed parameter collection. It is filled by
 * {@link ParametertokenRegistry#setParameterContentInParameterCollection}.
 */
public class ParameterCollectionInfopointMapImplementation implements ParameterInfopoint {

	/** the name of the collection */
	private final String strName;

	private final HashMap<EnumParameter, Object> mapParameters = new HashMap<EnumParameter, Object>();

	public ParameterCollectionInfopointMapImplementation(String strName) {
		this.strName = strName;
	}

	public Object getParameterValue(EnumParameter objParameter) {
		// A missing key gives null, which a query sequence treats as "ask the next info point".
		return mapParameters.get(objParameter);
	}

	/**
	 * Package-private, so values are set only from this package, through ParametertokenRegistry; a
	 * second put replaces the first.
	 */
	void setParameterValue(EnumParameter objParameter, Object objValue) {
		mapParameters.put(objParameter, objValue);
	}
}

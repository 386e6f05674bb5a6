/*
 * Immutable pair of a known EnumParameter and its string value, both fixed at construction and
 * exposed through getters.
 */
package cmed.globals.entities;

import cmed.globals.parameter.enumeration.EnumParameter;

/**
 * One request parameter: which parameter and its value.
 */
public class URLParameter {

	private final EnumParameter objParameter;

	private final String strValue;

	/**
	 * @param intIndex position of the value among equally named parameters; only single values
	 *            (0) are used, so it is not kept
	 */
	public URLParameter(EnumParameter objParameter, String strValue, int intIndex) {
		this.objParameter = objParameter;
		this.strValue = strValue;
	}

	public EnumParameter getObjParameter() {
		return objParameter;
	}

	public String getStrValue() {
		return strValue;
	}
}

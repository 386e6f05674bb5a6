/*
 * Gives checked access to parameter values: each constant wraps one EnumParameter, reads it
 * through any ParameterInfopoint, turning a null answer into a ParameterNotFoundException, and
 * writes into a collection only as a String.
 */
package cmed.globals.parameter;

import cmed.globals.parameter.enumeration.EnumParameter;

/**
 * The parameter tokens. Each token is bound to its {@link EnumParameter} and looks its value up
 * in a {@link ParameterInfopoint}. All values are Strings.
 */
public enum ParametertokenRegistry {

	/**
	 * Only these EnumParameter values have tokens; PatientEHRURL, FormID, FormVersionID and
	 * SessionID can't be read or set through this enum.
	 */
	Cmd(EnumParameter.Cmd),
	ContentCreatorServletPath(EnumParameter.ContentCreatorServletPath),
	Locale(EnumParameter.Locale),
	BaseURL(EnumParameter.BaseURL),
	CDACacheID(EnumParameter.CDACacheID),
	XsltFilter(EnumParameter.XsltFilter),
	DocumentUUID(EnumParameter.DocumentUUID),
	HomeCommunityID(EnumParameter.HomeCommunityID),
	DateTimeFormat(EnumParameter.DateTimeFormat),
	DateFormat(EnumParameter.DateFormat),
	BackURL(EnumParameter.BackURL);

	private final EnumParameter objParameter;

	ParametertokenRegistry(EnumParameter objParameter) {
		this.objParameter = objParameter;
	}

	/**
	 * @return the value of this token in the given info point
	 * @throws ParameterNotFoundException if the info point does not hold it
	 */
	public Object queryParameterInfoPointAndReturnAsCastedDatatype(ParameterInfopoint objInfopoint)
			throws ParameterNotFoundException {
		// The info point is asked with the wrapped EnumParameter; for BackURL a miss reports
		// 'BackUrl', the query-string name, not the constant name.
		Object objValue = objInfopoint.getParameterValue(objParameter);
		if (objValue == null) {
			throw new ParameterNotFoundException("The parameter '" + objParameter.getStrQueryParameter() + "' was not found.");
		}
		return objValue;
	}

	/**
	 * Sets the value of this token in the given collection (replacing an existing one).
	 */
	public void setParameterContentInParameterCollection(
			ParameterCollectionInfopointMapImplementation objCollection, String strValue) {
		objCollection.setParameterValue(objParameter, strValue);
	}
}

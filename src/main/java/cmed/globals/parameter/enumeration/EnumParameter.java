/*
 * Maps each request parameter to two names: a key used inside the servlets and the spelling it has
 * in the query string; most constants use the same text for both.
 */
package cmed.globals.parameter.enumeration;

/**
 * The request parameters known to the CMed servlets. getStrName() is the internal name (map key),
 * getStrQueryParameter() the name of the parameter in the query string.
 */
public enum EnumParameter {

	/**
	 * The query-string spelling differs from the internal name only in case here, so a
	 * case-sensitive lookup by the internal name would not find it.
	 */
	BackURL("BackURL", "BackUrl"),
	/**
	 * Here the two names differ completely: the query string carries BackToPatientEHRUrl.
	 */
	PatientEHRURL("PatientEHRURL", "BackToPatientEHRUrl"),
	DateFormat("DateFormat", "DateFormat"),
	DateTimeFormat("DateTimeFormat", "DateTimeFormat"),
	Locale("Locale", "Locale"),
	FormID("FormID", "FormID"),
	FormVersionID("FormVersionID", "FormVersionID"),
	DocumentUUID("DocumentUUID", "DocumentUUID"),
	HomeCommunityID("HomeCommunityID", "HomeCommunityID"),
	SessionID("SessionID", "SessionID"),
	Cmd("Cmd", "Cmd"),
	ContentCreatorServletPath("ContentCreatorServletPath", "ContentCreatorServletPath"),
	CDACacheID("CDACacheID", "CDACacheID"),
	XsltFilter("XsltFilter", "XsltFilter"),
	BaseURL("BaseURL", "BaseURL");

	/** the internal name */
	private final String strName;

	/** the name in the query string */
	private final String strQueryParameter;

	/** constructor */
	EnumParameter(String strName, String strQueryParameter) {
		this.strName = strName;
		this.strQueryParameter = strQueryParameter;
	}

	public String getStrName() {
		return strName;
	}

	public String getStrQueryParameter() {
		return strQueryParameter;
	}
}

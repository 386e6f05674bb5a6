// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.tmed.cldtoehr.xds;

/**
 * A coded value of XDS metadata.
 */
public class IHEClassificationClientDto {

	private final String strNodeRepresentation;
	private final String strValue;
	private final String[] a_strSchema;

	/**
	 * @param a_strSchema [0] = code system, [1] = code system name (optional)
	 */
	public IHEClassificationClientDto(String strNodeRepresentation, String strValue, String[] a_strSchema) {
		this.strNodeRepresentation = strNodeRepresentation;
		this.strValue = strValue;
		this.a_strSchema = a_strSchema;
	}

	/** @return the code */
	public String getNodeRepresentation() {
		return strNodeRepresentation;
	}

	/** @return the display name */
	public String getValue() {
		return strValue;
	}

	public String[] getSchema() {
		return a_strSchema;
	}
}

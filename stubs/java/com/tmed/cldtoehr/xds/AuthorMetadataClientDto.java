// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.tmed.cldtoehr.xds;

import java.util.List;
import java.util.Properties;

/**
 * An author of a document or submission set; institution, person and role are HL7 v2 values.
 */
public class AuthorMetadataClientDto {

	private final Properties objData;
	private final String strPrefix;

	/**
	 * @param strPrefix the prefix of the author keys, e.g. "author."
	 */
	public AuthorMetadataClientDto(Properties objData, String strPrefix) {
		this.objData = objData;
		this.strPrefix = strPrefix;
	}

	public List<String> getInstitution() { return DocumentClientDto.list(objData.getProperty(strPrefix + "institution")); }
	public String getPerson() { return objData.getProperty(strPrefix + "person"); }
	public List<String> getRole() { return DocumentClientDto.list(objData.getProperty(strPrefix + "role")); }
	public List<String> getSpecialty() { return DocumentClientDto.list(objData.getProperty(strPrefix + "specialty")); }
}

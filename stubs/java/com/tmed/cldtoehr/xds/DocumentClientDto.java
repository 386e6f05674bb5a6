// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.tmed.cldtoehr.xds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * A registry entry (XDS document entry). The metadata keys are named like the getters; lists are
 * separated by "~", coded values are written as code^displayName^codeSystem[^codeSystemName], times
 * as HL7 UTC yyyyMMddHHmmss.
 */
public class DocumentClientDto {

	private final Properties objData;
	private final boolean bolFlagViewable;

	/**
	 * @param bolFlagViewable whether the session's user may view the document
	 */
	public DocumentClientDto(Properties objData, boolean bolFlagViewable) {
		this.objData = objData;
		this.bolFlagViewable = bolFlagViewable;
	}

	public boolean isFlagViewableSet() { return bolFlagViewable; }
	public SubmissionSetClientDto getSubmissionSet() { return new SubmissionSetClientDto(objData); }
	public List<AuthorMetadataClientDto> getAuthor() { return List.of(new AuthorMetadataClientDto(objData, "author.")); }
	public IHEClassificationClientDto getClassCode() { return code(objData.getProperty("classCode")); }
	public List<IHEClassificationClientDto> getConfidentialityCode() { return codes(objData.getProperty("confidentialityCode")); }
	public String getCreationTime() { return objData.getProperty("creationTime"); }
	public List<IHEClassificationClientDto> getEventCode() { return codes(objData.getProperty("eventCode")); }
	public IHEClassificationClientDto getFormatCode() { return code(objData.getProperty("formatCode")); }
	public String getHash() { return objData.getProperty("hash"); }
	public String getDescription() { return objData.getProperty("description"); }
	public String getLanguageCode() { return objData.getProperty("languageCode"); }
	public String getDocStatus() { return objData.getProperty("docStatus"); }
	public IHEClassificationClientDto getHealthcareFacilityCode() { return code(objData.getProperty("healthcareFacilityCode")); }
	public String getLegalAuthenticator() { return objData.getProperty("legalAuthenticator"); }
	public String getParentDocumentId() { return objData.getProperty("parentDocumentId"); }
	public String getParentDocumentRelationShip() { return objData.getProperty("parentDocumentRelationship"); }
	public String getPatientId() { return objData.getProperty("patientId"); }
	public IHEClassificationClientDto getPracticeSettingCode() { return code(objData.getProperty("practiceSettingCode")); }
	public String getServiceStartTime() { return objData.getProperty("serviceStartTime"); }
	public String getServiceStopTime() { return objData.getProperty("serviceStopTime"); }
	public String getSize() { return objData.getProperty("size"); }
	public String getSourceRecordTargetId() { return objData.getProperty("sourceRecordTargetId"); }
	public List<String> getSourceRecordTargetInfo() { return list(objData.getProperty("sourceRecordTargetInfo")); }
	public String getName() { return objData.getProperty("name"); }
	public IHEClassificationClientDto getTypeCode() { return code(objData.getProperty("typeCode")); }
	public String getUniqueId() { return objData.getProperty("uniqueId"); }
	public String getUri() { return objData.getProperty("uri"); }
	public String getUUID() { return objData.getProperty("uuid"); }
	public String getHomeCommunityId() { return objData.getProperty("homeCommunityId"); }
	public String getMimeType() { return objData.getProperty("mimeType"); }

	static List<String> list(String strValue) {
		return strValue == null ? null : Arrays.asList(strValue.split("~"));
	}

	static IHEClassificationClientDto code(String strValue) {
		if (strValue == null) {
			return null;
		}
		String[] a_strFields = strValue.split("\\^");
		return new IHEClassificationClientDto(a_strFields[0], a_strFields[1], Arrays.copyOfRange(a_strFields, 2, a_strFields.length));
	}

	private static List<IHEClassificationClientDto> codes(String strValue) {
		if (strValue == null) {
			return null;
		}
		List<IHEClassificationClientDto> objCodes = new ArrayList<IHEClassificationClientDto>();
		for (String strCode : strValue.split("~")) {
			objCodes.add(code(strCode));
		}
		return objCodes;
	}
}

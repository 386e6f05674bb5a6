// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.tmed.cldtoehr.xds;

import java.util.List;
import java.util.Properties;

/**
 * The submission set a document was registered with (the "ss." keys of the document's metadata).
 */
public class SubmissionSetClientDto {

	private final Properties objData;

	public SubmissionSetClientDto(Properties objData) {
		this.objData = objData;
	}

	public List<AuthorMetadataClientDto> getAuthor() { return List.of(new AuthorMetadataClientDto(objData, "ss.author.")); }
	public String getDescription() { return objData.getProperty("ss.description"); }
	public IHEClassificationClientDto getContentTypeCode() { return DocumentClientDto.code(objData.getProperty("ss.contentTypeCode")); }
	public String getPatientId() { return objData.getProperty("ss.patientId"); }
	public String getSourceId() { return objData.getProperty("ss.sourceId"); }
	public String getSubmissionTime() { return objData.getProperty("ss.submissionTime"); }
	public String getUniqueId() { return objData.getProperty("ss.uniqueId"); }
	public String getName() { return objData.getProperty("ss.name"); }
	public String getUUID() { return objData.getProperty("ss.uuid"); }
}

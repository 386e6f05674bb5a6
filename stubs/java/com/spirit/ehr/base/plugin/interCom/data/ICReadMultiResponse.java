// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.spirit.ehr.base.plugin.interCom.data;

import com.tmed.cldtoehr.pat.EhrPatientClientDto;
import com.tmed.cldtoehr.xds.DocumentClientDto;

/**
 * The patient and the document selected in an EHR session.
 */
public class ICReadMultiResponse {

	private final EhrPatientClientDto objPatient;
	private final DocumentClientDto objDocument;

	public ICReadMultiResponse(EhrPatientClientDto objPatient, DocumentClientDto objDocument) {
		this.objPatient = objPatient;
		this.objDocument = objDocument;
	}

	public EhrPatientClientDto getPatient() {
		return objPatient;
	}

	/** @return the selected document, null if none is selected */
	public DocumentClientDto getDocument() {
		return objDocument;
	}
}

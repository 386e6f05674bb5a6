// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.spirit.ehr.shared.transfer.pixpat;

import com.tmed.cldtoehr.pat.EhrPatientClientDto;

import java.util.List;

/**
 * The answer to a patient request.
 */
public class EhrPatientRsp {

	private final List<EhrPatientClientDto> objResponseData;

	public EhrPatientRsp(List<EhrPatientClientDto> objResponseData) {
		this.objResponseData = objResponseData;
	}

	public List<EhrPatientClientDto> getResponseData() {
		return objResponseData;
	}
}

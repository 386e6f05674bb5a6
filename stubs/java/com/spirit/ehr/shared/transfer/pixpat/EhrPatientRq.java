// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.spirit.ehr.shared.transfer.pixpat;

import com.tmed.cldtoehr.pat.EhrPatientClientDto;

/**
 * A request about one patient.
 */
public class EhrPatientRq {

	private final EhrPatientClientDto objPatient;

	public EhrPatientRq(EhrPatientClientDto objPatient) {
		this.objPatient = objPatient;
	}

	public EhrPatientClientDto getPatient() {
		return objPatient;
	}
}

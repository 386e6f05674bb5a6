// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.tmed.cldtoehr.pat;

/**
 * One identifier of a patient.
 */
public class EhrPIDClientDto {

	private final String strPatientID;

	public EhrPIDClientDto(String strPatientID) {
		this.strPatientID = strPatientID;
	}

	public String getPatientID() {
		return strPatientID;
	}
}

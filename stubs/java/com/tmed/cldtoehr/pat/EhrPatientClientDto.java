// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.tmed.cldtoehr.pat;

import java.util.ArrayList;
import java.util.Properties;

/**
 * A patient with identifiers and demographics (keys named like the getters; pid is a "~"-separated
 * list of the patient's ids, pidForSubmit the one used for submitting to the registry).
 */
public class EhrPatientClientDto {

	private final Properties objData;

	public EhrPatientClientDto(Properties objData) {
		this.objData = objData;
	}

	public ArrayList<EhrPIDClientDto> getPid() {
		ArrayList<EhrPIDClientDto> objPids = new ArrayList<EhrPIDClientDto>();
		for (String strPid : objData.getProperty("pid", "").split("~")) {
			objPids.add(new EhrPIDClientDto(strPid));
		}
		return objPids;
	}

	public EhrPIDClientDto getPIPIDForSubmit() {
		return new EhrPIDClientDto(objData.getProperty("pidForSubmit"));
	}

	public String getSex() { return objData.getProperty("sex"); }
	public String getBirthdate() { return objData.getProperty("birthdate"); }
	public String getFamilyName() { return objData.getProperty("familyName"); }
	public String getGivenName() { return objData.getProperty("givenName"); }
	public String getNameSuffix() { return objData.getProperty("nameSuffix"); }
	public String getDegree() { return objData.getProperty("degree"); }
	public String getStreetAddress() { return objData.getProperty("streetAddress"); }
	public String getZip() { return objData.getProperty("zip"); }
	public String getCity() { return objData.getProperty("city"); }
	public String getCountry() { return objData.getProperty("country"); }
	public String getState() { return objData.getProperty("state"); }
}

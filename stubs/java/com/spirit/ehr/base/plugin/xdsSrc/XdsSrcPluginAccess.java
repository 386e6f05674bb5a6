// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.spirit.ehr.base.plugin.xdsSrc;

import com.spirit.ehr.base.plugin.EhrBasePluginAccess;
import com.spirit.ehr.shared.transfer.pixpat.EhrPatientRq;
import com.spirit.ehr.shared.transfer.pixpat.EhrPatientRsp;

import java.util.List;

/**
 * The XDS source plugin.
 */
public class XdsSrcPluginAccess implements EhrBasePluginAccess {

	/**
	 * Prepares the patient for XDS transactions. The stand-in answers the patient unchanged.
	 */
	public EhrPatientRsp preparePatForXds(EhrPatientRq objRequest) {
		return new EhrPatientRsp(List.of(objRequest.getPatient()));
	}
}

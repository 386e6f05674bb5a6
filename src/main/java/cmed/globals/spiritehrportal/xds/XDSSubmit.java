/*
 * Deprecates registry entries on behalf of an EHR session. The session is kept only by its id and
 * looked up again at each call, so a session that ended after construction shows up as an
 * EhrException from stornoDocument, not in the constructor. The outcome of each cancellation is
 * logged and returned as the registry's boolean.
 */
package cmed.globals.spiritehrportal.xds;

import cmed.globals.logging.CMedLog4JLoggingTargetImpl;
import cmed.globals.logging.CMedLogger;
import cmed.globals.logging.CMedLoggingTarget;

import com.spirit.ehr.base.session.EhrApplication;
import com.spirit.ehr.shared.exception.EhrException;
import com.tmed.cldtoehr.pat.EhrPIDClientDto;
import com.tmed.cldtoehr.pat.EhrPatientClientDto;

import java.util.ArrayList;

/**
 * Changes the XDS registry as the user of an EHR session.
 */
public class XDSSubmit {

	private static CMedLogger cat = new CMedLogger(new CMedLoggingTarget[] { new CMedLog4JLoggingTargetImpl() });

	private final EhrApplication objEhrApp;
	private final String strSessionID;

	public XDSSubmit(EhrApplication objEhrApp, String strSessionID) {
		this.objEhrApp = objEhrApp;
		this.strSessionID = strSessionID;
	}

	/**
	 * Cancels a document: its registry entry becomes deprecated.
	 *
	 * @param objPatient the patient; the registry finds the entry by its uuid among the patient ids
	 * @return whether the registry reported success
	 * @throws EhrException if there is no such session
	 */
	public boolean stornoDocument(EhrPatientClientDto objPatient, ArrayList<EhrPIDClientDto> objPids, String strUUID, String strHomeCommunityID) throws EhrException {
		// objPatient is not passed on; only the patient ids, uuid and community reach
		// deprecateDocument.
		boolean bolSuccess = objEhrApp.getEhrSession(strSessionID).deprecateDocument(objPids, strUUID, strHomeCommunityID);
		cat.info("Storno of document " + strUUID + ": " + (bolSuccess ? "deprecated" : "refused by the registry"));
		return bolSuccess;
	}
}

/*
 * Wraps EHR session lookups and permission checks for servlet code: the data helpers fetch the
 * session by ID from the EhrApplication and read the user, the selected patient and document, or a
 * cache entry from it, while the permission helpers test the user's permission list for one fixed
 * name each.
 */
package cmed.globals.spiritehrportal;

import cmed.globals.settings.GlobalSettings;

import com.spirit.ehr.base.plugin.interCom.data.ICReadMultiResponse;
import com.spirit.ehr.base.session.EhrApplication;
import com.spirit.ehr.shared.exception.EhrException;
import com.tmed.archive.log.transaction.Transaction;
import com.tmed.cldtoehr.pat.EhrPatientClientDto;
import com.tmed.cldtoehr.xds.DocumentClientDto;
import com.tmed.cldtouser.SpiritUserClientDto;

/**
 * Helpers over the EHR platform: the user, the selected patient and document and the cached data
 * of an EHR session, and the permission checks from the user's permissions.
 */
public class EhrBaseUtilities {

	/**
	 * @return the user logged in to the EHR session
	 * @throws EhrException if there is no such session
	 */
	public static SpiritUserClientDto getUser(EhrApplication objEhrApp, Transaction objEhrTrans, String strSessionID, GlobalSettings objSettings) throws EhrException {
		// Each call looks the session up again; nothing is cached here.
		return objEhrApp.getEhrSession(strSessionID).getUser();
	}

	/**
	 * @return the patient selected in the EHR session
	 * @throws EhrException if there is no such session
	 */
	public static EhrPatientClientDto getPatient(EhrApplication objEhrApp, String strSessionID) throws EhrException {
		// readMulti fetches patient and document together; this keeps only the patient.
		return objEhrApp.getEhrSession(strSessionID).readMulti().getPatient();
	}

	/**
	 * @return the patient and the document (null if none) selected in the EHR session
	 * @throws EhrException if there is no such session
	 */
	public static ICReadMultiResponse getPatientAndDocument(EhrApplication objEhrApp, String strSessionID) throws EhrException {
		// Returns the whole readMulti response, so a caller needing both patient and document
		// reads the session once rather than twice.
		return objEhrApp.getEhrSession(strSessionID).readMulti();
	}

	/**
	 * @return the CDA cache entry: an org.w3c.dom.Document holding ClinicalDocument elements
	 * @throws EhrException if there is no such session or cache entry
	 */
	public static Object getData(EhrApplication objEhrApp, String strSessionID, String strCacheID) throws EhrException {
		// The result is typed Object, so callers cast it to org.w3c.dom.Document themselves.
		return objEhrApp.getEhrSession(strSessionID).getData(strCacheID);
	}

	/** @return whether the user may create documents */
	public static boolean hasDocumentFeedInsert(EhrApplication objEhrApp, String strSessionID, SpiritUserClientDto objUser) {
		// Each check is a membership test of one permission name in the user's permission list,
		// nothing more.
		return objUser.getPermissions().contains("DocumentFeedInsert");
	}

	/** @return whether the user may see the document list */
	public static boolean hasDocumentTreeVisibility(EhrApplication objEhrApp, String strSessionID, SpiritUserClientDto objUser) {
		return objUser.getPermissions().contains("DocumentTreeVisibility");
	}

	/** @return whether the user may view the document: the permission DocumentRetrieve and the document's viewable flag */
	public static boolean hasDocumentRetrieveAccess(EhrApplication objEhrApp, String strSessionID, SpiritUserClientDto objUser, DocumentClientDto objDocument) {
		// && short-circuits, so the document's viewable flag is only read when the user holds
		// DocumentRetrieve; without that permission the result is false whatever the document.
		return objUser.getPermissions().contains("DocumentRetrieve") && objDocument.isFlagViewableSet();
	}

	/** @return whether the user may cancel (storno) documents */
	public static boolean hasDocumentFeedStorno(EhrApplication objEhrApp, String strSessionID, SpiritUserClientDto objUser) {
		return objUser.getPermissions().contains("DocumentFeedStorno");
	}

	/** @return whether the user may replace documents */
	public static boolean hasDocumentFeedReplacement(EhrApplication objEhrApp, String strSessionID, SpiritUserClientDto objUser) {
		return objUser.getPermissions().contains("DocumentFeedReplacement");
	}

	/** @return whether the user may add addenda to documents */
	public static boolean hasDocumentFeedAddendum(EhrApplication objEhrApp, String strSessionID, SpiritUserClientDto objUser) {
		return objUser.getPermissions().contains("DocumentFeedAddendum");
	}
}

/*
 * Reads patient documents through one EHR session, which the constructor looks up once and every
 * method then uses. getAllDocumentItemsForPatient asks the session for the registry entries of the
 * patient ids and narrows them with an optional predicate. getDocumentForPatient scans that list
 * for one uuid and community, and getDocument runs the same scan with no predicate. A caller
 * usually finds the entry first and then passes it to retrieveDocumentStream, which pairs the
 * entry's mime type with the content stream from the session.
 */
package cmed.globals.spiritehrportal.xds;

import com.spirit.ehr.base.session.EhrApplication;
import com.spirit.ehr.base.session.EhrSessionBase;
import com.spirit.ehr.shared.exception.EhrException;
import com.tmed.cldtoehr.pat.EhrPIDClientDto;
import com.tmed.cldtoehr.xds.DocumentClientDto;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.function.Predicate;

/**
 * Queries the XDS registry and retrieves documents from the repository, as the user of an EHR
 * session.
 */
public class XDSRetrieve {

	/**
	 * A retrieved document.
	 */
	public static class Data {
		public String contentType;
		public InputStream docStream;
	}

	/**
	 * Resolved once in the constructor, so every call of this object runs as the same session
	 * user.
	 */
	private final EhrSessionBase objEhrSession;

	/**
	 * @throws EhrException if there is no such session
	 */
	public XDSRetrieve(EhrApplication objEhrApp, String strSessionID) throws EhrException {
		objEhrSession = objEhrApp.getEhrSession(strSessionID);
	}

	/**
	 * @param objFilter keeps the entries it accepts; null keeps all
	 * @return the registry entries of the patient ids
	 */
	public ArrayList<DocumentClientDto> getAllDocumentItemsForPatient(ArrayList<EhrPIDClientDto> objPids, Predicate<DocumentClientDto> objFilter) {
		ArrayList<DocumentClientDto> objDocuments = objEhrSession.queryDocuments(objPids);
		if (objFilter != null) {
			// removeIf with the negated predicate drops every entry the filter rejects, changing
			// the list the session returned in place.
			objDocuments.removeIf(objFilter.negate());
		}
		return objDocuments;
	}

	/**
	 * @throws EhrException if the registry has no such entry for the patient ids
	 */
	public DocumentClientDto getDocument(ArrayList<EhrPIDClientDto> objPids, String strUUID, String strHomeCommunityID) throws EhrException {
		return getDocumentForPatient(objPids, strUUID, strHomeCommunityID, null);
	}

	/**
	 * @param strHomeCommunityID null or empty for any community
	 * @param objFilter the entry must be accepted by it; null accepts all
	 * @throws EhrException if the registry has no such entry for the patient ids
	 */
	public DocumentClientDto getDocumentForPatient(ArrayList<EhrPIDClientDto> objPids, String strUUID, String strHomeCommunityID,
			Predicate<DocumentClientDto> objFilter) throws EhrException {
		for (DocumentClientDto objDocument : getAllDocumentItemsForPatient(objPids, objFilter)) {
			// The uuid must match exactly. The community counts only when one is given, so with
			// null or "" the first entry with that uuid wins; if the same uuid is in two
			// communities, whichever the session listed first is returned.
			if (objDocument.getUUID().equals(strUUID) && (strHomeCommunityID == null || strHomeCommunityID.isEmpty()
					|| strHomeCommunityID.equals(objDocument.getHomeCommunityId()))) {
				return objDocument;
			}
		}
		throw new EhrException("No document '" + strUUID + "' in the registry for the patient.");
	}

	/**
	 * @return the content of the document and its mime type
	 */
	public Data retrieveDocumentStream(DocumentClientDto objDocument) throws IOException {
		Data objData = new Data();
		objData.contentType = objDocument.getMimeType();
		// The stream from the session goes straight to the caller, who then owns reading and
		// closing it.
		objData.docStream = objEhrSession.retrieveDocument(objDocument);
		return objData;
	}
}

// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.spirit.ehr.base.session;

import com.spirit.ehr.base.plugin.EhrBasePluginAccess;
import com.spirit.ehr.base.plugin.cmedtoolbox.CMedToolboxPluginAccess;
import com.spirit.ehr.base.plugin.interCom.data.ICReadMultiResponse;
import com.spirit.ehr.base.plugin.xdsSrc.XdsSrcPluginAccess;
import com.spirit.ehr.shared.exception.EhrException;
import com.tmed.archive.log.transaction.Transaction;
import com.tmed.cldtoehr.pat.EhrPIDClientDto;
import com.tmed.cldtoehr.pat.EhrPatientClientDto;
import com.tmed.cldtoehr.xds.DocumentClientDto;
import com.tmed.cldtouser.SpiritUserClientDto;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * An EHR session: its user, the selected patient and document, the CDA cache and the XDS registry
 * and repository as seen by the session's user. The stand-in has one community, and its registry
 * keeps changes in memory only.
 */
public class EhrSessionBase {

	private static final String strAPPROVED = "urn:oasis:names:tc:ebxml-regrep:StatusType:Approved";
	private static final String strDEPRECATED = "urn:oasis:names:tc:ebxml-regrep:StatusType:Deprecated";

	private final EhrContent objContent;
	private final SpiritUserClientDto objUser;
	private final EhrPatientClientDto objPatient;
	private final Properties objSelectedDocument;

	EhrSessionBase(EhrContent objContent, SpiritUserClientDto objUser, EhrPatientClientDto objPatient, Properties objSelectedDocument) {
		this.objContent = objContent;
		this.objUser = objUser;
		this.objPatient = objPatient;
		this.objSelectedDocument = objSelectedDocument;
	}

	public SpiritUserClientDto getUser() {
		return objUser;
	}

	/**
	 * @return the patient selected in the session and the selected document (null if none)
	 */
	public ICReadMultiResponse readMulti() {
		return new ICReadMultiResponse(objPatient, objSelectedDocument == null ? null : toDocument(objSelectedDocument));
	}

	/**
	 * @return the CDA cache entry, an org.w3c.dom.Document (namespace-aware) holding ClinicalDocument elements
	 */
	public Object getData(String strCacheID) throws EhrException {
		if (!objContent.mapCache.containsKey(strCacheID)) {
			throw new EhrException("No CDA cache entry '" + strCacheID + "'.");
		}
		try {
			DocumentBuilderFactory objFactory = DocumentBuilderFactory.newInstance();
			objFactory.setNamespaceAware(true);
			return objFactory.newDocumentBuilder().parse(objContent.mapCache.get(strCacheID).toFile());
		} catch (Exception e) {
			throw new EhrException("Cannot read the CDA cache entry '" + strCacheID + "'.", e);
		}
	}

	/**
	 * Registry query.
	 *
	 * @return the approved entries of the patient ids
	 */
	public ArrayList<DocumentClientDto> queryDocuments(ArrayList<EhrPIDClientDto> objPids) {
		ArrayList<DocumentClientDto> objDocuments = new ArrayList<DocumentClientDto>();
		for (Properties objEntry : objContent.mapDocuments.values()) {
			if (isListed(objEntry, objPids)) {
				objDocuments.add(toDocument(objEntry));
			}
		}
		return objDocuments;
	}

	/**
	 * Repository retrieve.
	 *
	 * @return the content of the document
	 */
	public InputStream retrieveDocument(DocumentClientDto objDocument) throws IOException {
		return Files.newInputStream(Paths.get(objContent.mapDocuments.get(objDocument.getUUID()).getProperty("file")));
	}

	/**
	 * Registry metadata update: deprecates an approved entry of the patient ids.
	 *
	 * @param strHomeCommunityID null or empty for this community
	 * @return whether the registry deprecated the entry
	 */
	public synchronized boolean deprecateDocument(ArrayList<EhrPIDClientDto> objPids, String strUUID, String strHomeCommunityID) {
		Properties objEntry = objContent.mapDocuments.get(strUUID);
		if (objEntry == null || !isListed(objEntry, objPids)
				|| (strHomeCommunityID != null && !strHomeCommunityID.isEmpty() && !strHomeCommunityID.equals(objEntry.getProperty("homeCommunityId")))) {
			return false;
		}
		objEntry.setProperty("docStatus", strDEPRECATED);
		return true;
	}

	/**
	 * @param strPluginName "XdsSrcPlugin" or "CMedToolboxPlugin"
	 */
	public EhrBasePluginAccess getPluginAccess(String strPluginName) throws EhrException {
		switch (strPluginName) {
		case "XdsSrcPlugin":
			return new XdsSrcPluginAccess();
		case "CMedToolboxPlugin":
			return new CMedToolboxPluginAccess();
		default:
			throw new EhrException("Unknown plugin '" + strPluginName + "'.");
		}
	}

	public EhrBasePluginAccess getPluginAccess(String strPluginName, Transaction objTrans) throws EhrException {
		return getPluginAccess(strPluginName);
	}

	/** @return whether the entry is approved and belongs to one of the patient ids (first field of its patientId) */
	private static boolean isListed(Properties objEntry, ArrayList<EhrPIDClientDto> objPids) {
		String strPatientID = objEntry.getProperty("patientId", "").split("\\^")[0];
		return strAPPROVED.equals(objEntry.getProperty("docStatus")) && objPids.stream().anyMatch(objPid -> strPatientID.equals(objPid.getPatientID()));
	}

	/** @return the entry as the session's user sees it: viewable with the permission DocumentRetrieve */
	private DocumentClientDto toDocument(Properties objEntry) {
		return new DocumentClientDto(objEntry, objUser.getPermissions().contains("DocumentRetrieve"));
	}
}

/*
 * Turns a patient's XDS document metadata into DOM XML and groups the documents into medical
 * events for display. The constructor fetches all document entries for the given patient
 * identifiers and sorts them with SortingMethods.mergeSort. It writes one submissionset element
 * per group into objDoc, each holding submission-set metadata and, if the user may see the
 * document tree, one document element. It then drops submission sets without documents and wraps
 * each remaining one in a SubSetHandler. ConvertToMis assigns every document of those handlers to
 * MedicalEvent objects using each event's criteria check, and createOutputXml renders the user
 * permission, patient data and those events into a new ROOT document. objDoc and the two lists are
 * shared between these steps, so ConvertToMis has to run after construction and before
 * createOutputXml, or the output holds no I2 elements.
 */
package cmed.ee.tools.xml;

import cmed.ee.miviewer.MedicalEvent;
import cmed.ee.miviewer.SubSetHandler;
import cmed.ee.settings.EESettings;
import cmed.globals.logging.CMedLog4JLoggingTargetImpl;
import cmed.globals.logging.CMedLogger;
import cmed.globals.logging.CMedLoggingTarget;
import cmed.globals.logging.advanced.AdvancedLogging;
import cmed.globals.spiritehrportal.EhrBaseUtilities;
import cmed.globals.spiritehrportal.xds.XDSRetrieve;
import cmed.globals.tools.miscellaneous.DateTimeFunctions;
import cmed.globals.tools.miscellaneous.RandomGUID;
import cmed.globals.tools.miscellaneous.SortingMethods;
import cmed.globals.tools.xml.XmlUtilities;

import com.spirit.codesystem.model.CSDefinition;
import com.spirit.ehr.base.session.EhrApplication;
import com.spirit.valueset.model.interfaces.Code;
import com.spirit.valueset.model.interfaces.SchemeSetDefinition;
import com.spirit.xds.codes.mapping.CodeMapper;
import com.spirit.xds.codes.mapping.GlobalCodeMapper;
import com.tmed.cldtoehr.pat.EhrPIDClientDto;
import com.tmed.cldtoehr.pat.EhrPatientClientDto;
import com.tmed.cldtoehr.xds.AuthorMetadataClientDto;
import com.tmed.cldtoehr.xds.DocumentClientDto;
import com.tmed.cldtouser.SpiritUserClientDto;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jaxen.XPath;
import org.jaxen.dom.DOMXPath;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Holds three pieces of state: the submission-set XML in objDoc, the handlers built from it, and
 * the medical events built from the handlers. Every public method reads or extends this state, so
 * the order of calls decides what each one sees.
 */
public class EEXmlHandle {   
	//Logging
	private static CMedLogger cat = new CMedLogger(new CMedLoggingTarget[]{new CMedLog4JLoggingTargetImpl()});
	
	//private members
	private Document objDoc = null;
	/**
	 * Index into the submissionset elements of objDoc, counted in document order. Only
	 * XmlGetNumberOfDocuments reads it, and neither setter checks its range.
	 */
	private int intCurrentSubmissionSet = 0;	
	/**
	 * Holds one handler per submissionset element of objDoc, in document order. Each call to
	 * CreateSubSetsHandles appends to this list again, so a second call adds duplicate handlers.
	 */
	private ArrayList<SubSetHandler> objSubSetHandlerList = new ArrayList<SubSetHandler>();
	/**
	 * Filled by ConvertToMis and read by createOutputXml, writeToLog_MIHandler, printMiXmlData and
	 * getMedicalEvents. Repeated ConvertToMis calls keep appending events, because the list is
	 * never cleared.
	 */
	private ArrayList<MedicalEvent> objMiHandlerList = new ArrayList<MedicalEvent>();
	
	/**
	 * Constructor
	 * @param objEhrApp 
	 * @param strSessionID 
	 * @param strUserId 
	 * @param objXdsPatIdsList 
	 * @param strBaseURL
	 */
	public EEXmlHandle(EhrApplication objEhrApp, String strSessionID, String strUserId, SpiritUserClientDto objUser, EhrPatientClientDto objPatient, 
			String strUserFullname, ArrayList<EhrPIDClientDto> objXdsPatIdsList, EESettings objEESettings, String strBaseURL) {
		// Any failure in the steps below is only logged, so the constructor always returns an
		// object, which may have a null objDoc and empty lists.
		cat.debug("Constructor...");
		
		// The whole pipeline shares one try block: fetch, transform, criteria tree, handlers. An
		// exception at any step skips the steps that follow it.
		try {
			XDSRetrieve objXDSReader = new XDSRetrieve(objEhrApp, strSessionID);
			ArrayList<DocumentClientDto> objDocumentList = null;
			// The second argument is passed as null. The result may be null or empty, and
			// transformDocumentItemArrayToXML handles both cases by returning null.
			objDocumentList = objXDSReader.getAllDocumentItemsForPatient(objXdsPatIdsList, null);
			// objDoc stays null when the patient has no documents, or when the transformation
			// throws and returns null.
			objDoc = transformDocumentItemArrayToXML(objEhrApp, strSessionID, objUser, objDocumentList, objEESettings);
		
			EESettings.BuildCriteriaTree();
		
			// When objDoc is null, XmlGetSubmissionSetCount catches the resulting exception and
			// returns 0, so no handlers are created rather than this call failing.
			CreateSubSetsHandles();
		} catch (Exception e) {
		    cat.error("Error in loading DOM XML parser.", e);
		}
	}
	
	public Document getSubsetXml(){
		// Returns the live DOM document held by this object, not a copy, so changes made by the
		// caller affect later handler or count calls. The value is null when the constructor found
		// no documents.
		return objDoc;
	}
	
	/**
	 * Does nothing.
	 */
	public void XmlLoad(){
		
	}//end XmlLoad
	
	/**
	 * Function which creates the SubSetHandler objects.
	 */
	public void CreateSubSetsHandles () {		
		// The count is recomputed from the DOM on each call, and each call also writes two debug
		// lines.
		cat.debug("Count of SubSetHandlers: " + XmlGetSubmissionSetCount());
		// The loop condition calls XmlGetSubmissionSetCount again on every pass, so the DOM is
		// searched once per iteration plus once for the final check.
		for (int i = 0; i < XmlGetSubmissionSetCount(); i++) {	
			// getElementsByTagName searches all descendants of the root in document order, so
			// handler i wraps the i-th submissionset node itself rather than a copy.
			objSubSetHandlerList.add(new SubSetHandler(objDoc.getDocumentElement().getElementsByTagName("submissionset").item(i)));
			cat.debug("Subset Element: " + objDoc.getDocumentElement().getElementsByTagName("submissionset").item(i));
		}
	}
	
	
	/**
	 * Conversion (Subsets --> MedicalEvents). 
	 * Every document will be added to a medical event which matches the criteria.
	 */
	public void ConvertToMis() {        

		// Index of the submission set currently being processed; the loop below advances it by one
		// per pass.
		int intSubSetIndex = 0;
		// Index of the medical event being tested against the current document.
		int intMIIndex = 0;
		// Index of the document within the current submission set.
		int intDocCount = 0;
		// Records whether the current document matched at least one existing medical event; it is
		// reset before each document is tested.
		boolean bolDocAddedToMI = false;
		
		cat.debug("Size of SubsetHandler " + objSubSetHandlerList.size());
		// Processes submission sets in handler order, which follows the order of submissionset
		// elements built from the sorted document list.
		while (intSubSetIndex < objSubSetHandlerList.size()) {
			//Check document in first MI, if it is the first MI every document will be added.
			if (intSubSetIndex == 0) {				
				// The first submission set always seeds medical event 0 with its metadata, before
				// any document is checked against criteria.
				objMiHandlerList.add(new MedicalEvent(objSubSetHandlerList.get(intSubSetIndex).GetSubmissionSetWithoutDocs()));
			}
		
			//Iterate through all Documents of the firstSubSet
			for (intDocCount = 0;intDocCount < objSubSetHandlerList.get(intSubSetIndex).GetDocumentCount();intDocCount++) {				
				// Only the very first document of the first submission set bypasses the criteria
				// check; it goes straight into event 0, which was seeded from its own submission
				// set.
				if ((intDocCount == 0) && (intSubSetIndex == 0)) {
					//If this is the first loop then the first MI got a new SubSet.
					objMiHandlerList.get(intSubSetIndex).AddDocument(objSubSetHandlerList.get(intSubSetIndex).GetFullDocument(intDocCount));
				} else {						
					//Check if the deocument fits to one of the MIs
					bolDocAddedToMI = false;
					// Every existing event is tested and the loop never breaks, so a document that
					// fits several events is added to each of them. For example, a document
					// matching events 0 and 2 appears in both.
					for (intMIIndex = 0; intMIIndex < objMiHandlerList.size(); intMIIndex++) {							
						//Check Criteria
						if (objMiHandlerList.get(intMIIndex).CheckIfFitsToThisMi(objSubSetHandlerList.get(intSubSetIndex).GetSubmissionSetWithSpecificDoc(intDocCount))) {
							//Document matches criteria , add it to this MI!
							objMiHandlerList.get(intMIIndex).AddDocument(objSubSetHandlerList.get(intSubSetIndex).GetFullDocument(intDocCount));
							// Set on any match; this stops the creation of a new event below.
							bolDocAddedToMI = true;
							cat.debug("Document no.: " + intDocCount + " added to: MI no.:" + intMIIndex);
						}
					}//end for					
					
					// When no event accepts the document, a new event is seeded from the current
					// submission set's metadata and receives the document. Later documents are
					// then also tested against this new event.
					if (bolDocAddedToMI == false) {
						//Check if a new MI must be created
						objMiHandlerList.add(new MedicalEvent(objSubSetHandlerList.get(intSubSetIndex).GetSubmissionSetWithoutDocs()));
						//SUbmission and document must not be null at this access
						objMiHandlerList.get(objMiHandlerList.size()-1).AddDocument(objSubSetHandlerList.get(intSubSetIndex).GetFullDocument(intDocCount));
					}
				}//end if
			}//end for
		
			// Advances to the next handler. Documents of later submission sets can still join
			// events created by earlier ones.
			intSubSetIndex = intSubSetIndex + 1;
		}//end while
	}
	

	/**
	 * Function to check number of SubSets
	 * @return true if there are SubmissionSets
	 */
	public boolean XmlHasSubmissionSets () {	
		// Unlike XmlGetSubmissionSetCount, this method does not catch exceptions, so a null objDoc
		// makes it throw instead of returning false.
		if(objDoc.getDocumentElement().getElementsByTagName("submissionset").getLength() == 0){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Function to check number of SubSets
	 * @return SubmissionsetCount
	 */
	public int XmlGetSubmissionSetCount () {
		// The catch turns a null objDoc, or a document without a root, into a count of 0.
		// CreateSubSetsHandles relies on this when the constructor produced no XML.
		try {
			//PS: If there is no Document loaded at this point (e.g: constructor) and the name of the rootnode has not been set, then there will be an error
			cat.debug("Nodename of DocumentRoot (objDoc.getNodeName()): " + objDoc.getNodeName());
			cat.debug("Nodename of DocumentRoot (objDoc.getDocumentElement().getNodeName()): " + objDoc.getDocumentElement().getNodeName());
			// Counts submissionset elements at any depth below the root, not only its direct
			// children.
			return objDoc.getDocumentElement().getElementsByTagName ("submissionset").getLength();				
		} catch (Exception e) {
			cat.debug("Unable to get root element of document. New Document, return Length == 0.");
			return 0;
		}		
	}
	
	/**
	 * Function to set CurrentSubSet.
	 * @param intCurrentSubSet
	 */
	public void XmlSetCurrentSubmissionSet (int intCurrentSubSet) {
		// The value is not range-checked. An index at or beyond the submission-set count makes
		// item() return null, so XmlGetNumberOfDocuments then throws.
		intCurrentSubmissionSet = intCurrentSubSet;
	}		
	
	/**
	 * Function to go to first submission set.
	 */
	public void XmlGoToFirstSubmissionSet () {
		// Resets the cursor that XmlGetNumberOfDocuments uses to pick a submission set.
		intCurrentSubmissionSet = 0;
	}
	
	/**
	 * This function returns the number of documents in the current SubSet
	 * @return Number of documents in the current SubSet
	 */
	public int XmlGetNumberOfDocuments () { 
		// Counter of document children in the current submission set; it stays 0 when the set
		// holds no document element.
		int intCounter = 0;
		
		// Scanning starts at child index 1. In objDoc, child 0 of a submissionset is always the
		// authorInstitution element appended first by addSubmissionSetContentToXml, so no document
		// is missed by skipping it.
		for (int i = 1; i < objDoc.getDocumentElement().getElementsByTagName("submissionset").item(intCurrentSubmissionSet).getChildNodes().getLength(); i++) {
			// Only direct children of the current submission set are examined, and each one is
			// compared by its node name against "document".
			if (objDoc.getDocumentElement().getElementsByTagName("submissionset").item(intCurrentSubmissionSet).getChildNodes().item(i).getNodeName() == "document") {
				intCounter = intCounter+1;
			}			
		}
		
		return intCounter;
	}

	
	/**
	 * This function provides the XML input for plugins called from the triggered form.
	 * @param objEhrApp
	 * @param strSessionID
	 * @param objUser
	 * @param strLocalPatId
	 * @param objPatientData 
	 * @param strLocale
	 * @return An xml document which contains the xml data for execution.
	 */
	public Document createOutputXml (EhrApplication objEhrApp, String strSessionID, SpiritUserClientDto objUser, String strLocalPatId, EhrPatientClientDto objPatientData, String strLocale) {
		// Builds the plugin input XML. It contains a ROOT element with server timezone attributes,
		// a USER element carrying the create permission, and a P element with the patient's
		// gender, birthdate, name and address. Under P sits one I2 element per medical event, each
		// holding deep copies of that event's document elements.
		Document xmlOutputDoc;
		String strAdministrativeGenderCode;
		String strAdministrativeGenderCodeDisplayName;
		Element objTempElement;
		
		// The country code is kept outside the address try block because the state lookup below
		// uses it to build the scheme key.
		String strCountryCode = null;
		String strCountryDisplayname = null;
		String strStateCode = null;
		String strStateDisplayname = null;
		
		
		// Each patient section has its own inner try, so one bad field drops only that section. A
		// failure while building the medical events reaches the outer catch and makes the whole
		// method return null.
		try {
			cat.debug("createOutputXml STARTED");
			
			//codemapping
			CodeMapper objCodeMapper = GlobalCodeMapper.getCodeMapper();
			if (objCodeMapper == null) {
				cat.debug("CodeMapper is null");
			} 
			else {
				cat.debug("CodeMapper is NOT null");
			}
			
			
			// The output is a new document, separate from objDoc. Nodes taken from medical events
			// must therefore be imported into it rather than appended directly.
			xmlOutputDoc = XmlUtilities.createDocument("ROOT");
			// Attributes record the server's UTC offset, daylight-saving offset and timezone
			// display name for the given locale, so consumers can interpret the local times
			// written below.
			XmlUtilities.addAttribute(xmlOutputDoc.getDocumentElement(), "timezoneoffset", DateTimeFunctions.getServerTimezoneOffsetToUTC_0());
			XmlUtilities.addAttribute(xmlOutputDoc.getDocumentElement(), "daylightsavingtimeoffset", DateTimeFunctions.getServerDaylightSavingTimeOffset());
			XmlUtilities.addAttribute(xmlOutputDoc.getDocumentElement(), "timezonedisplayname", DateTimeFunctions.getServerTimezoneDisplayName(strLocale));
			
			objTempElement = xmlOutputDoc.createElement("USER");
			// Starts as false, so a failing policy request leaves the permission denied instead of
			// leaving it undefined.
			boolean bolUserHasDocumentFeedInsert = false;
			try {
				bolUserHasDocumentFeedInsert = EhrBaseUtilities.hasDocumentFeedInsert(objEhrApp, strSessionID, objUser);
				cat.debug("POLICY: bolUserHasDocumentFeedInsert = " + bolUserHasDocumentFeedInsert);
			}
			catch (Exception e) {
				cat.error("Error while processing SpiritEHRPolicyRequest for the user!", e);
			}
			
			//if no patient selected, disable button
			if (strLocalPatId == null) {
				//...disable button
				bolUserHasDocumentFeedInsert = false;
			}
			
			// The boolean is written as the string "true" or "false". It is forced to false when
			// no local patient id is given.
			objTempElement.setAttribute("PermissionToCreateNewForms", ""+bolUserHasDocumentFeedInsert);
			xmlOutputDoc.getDocumentElement().appendChild(objTempElement);
			
			// From here on objTempElement refers to the patient element P, so the gender,
			// birthdate, name and addr children are appended to P and not to USER.
			objTempElement = xmlOutputDoc.createElement("P");
			objTempElement.setAttribute("DBID", strLocalPatId);
			xmlOutputDoc.getDocumentElement().appendChild(objTempElement);
			
			//gender
			try {
				// A fresh element per section; the shared name objPatientDataTemp is only reused
				// across sections, not shared between them.
				Element objPatientDataTemp = xmlOutputDoc.createElement("administrativeGender");
				strAdministrativeGenderCode = objPatientData.getSex();
				//mapping... (combines code and text)
				strAdministrativeGenderCodeDisplayName = null;
				
				// Maps the sex code case-insensitively: "f" and "F" both give "Female". Codes
				// other than F, M, O and U keep a null display name, and a null code skips the
				// mapping.
				if (strAdministrativeGenderCode != null) {
					if (strAdministrativeGenderCode.equalsIgnoreCase("F")) {
						strAdministrativeGenderCodeDisplayName = "Female";
					}
					else if (strAdministrativeGenderCode.equalsIgnoreCase("M")) {
						strAdministrativeGenderCodeDisplayName = "Male";
					}
					else if (strAdministrativeGenderCode.equalsIgnoreCase("O")) {
						strAdministrativeGenderCodeDisplayName = "Other";
					}
					else if (strAdministrativeGenderCode.equalsIgnoreCase("U")) {
						strAdministrativeGenderCodeDisplayName = "Unknown";
					}			
					cat.debug("GENDER Mapping: " + strAdministrativeGenderCode + " = " + strAdministrativeGenderCodeDisplayName);
				}
				else {
					cat.debug("GENDER Mapping skipped because getSex=null");
				}
				
				// Both attributes are set from the variables even when the mapping produced no
				// display name.
				objPatientDataTemp.setAttribute("code", strAdministrativeGenderCode);
				objPatientDataTemp.setAttribute("displayName", strAdministrativeGenderCodeDisplayName);
				objTempElement.appendChild(objPatientDataTemp);
			}
			catch (Exception e) {
				cat.error("Error while creating PatientGenderData ", e);
			}
			
			//birthdate (format: yyyy-MM-dd)
			try {
				Element objPatientDataTemp = xmlOutputDoc.createElement("birthdate");				
				String birthdate = objPatientData.getBirthdate();
				// The parse pattern is picked by string length. For example, "19850312" has 8
				// characters, uses yyyyMMdd, and is written out as "1985-03-12". A null birthdate
				// throws inside getDateTimeParseFormat, the inner catch logs it, and no birthdate
				// element is added.
				Date objBirthdate = new SimpleDateFormat(getDateTimeParseFormat(birthdate)).parse(birthdate);
				String strBirthdate = "" + (new SimpleDateFormat("yyyy-MM-dd")).format(objBirthdate);
				cat.debug("birthdate="+strBirthdate);				
				objPatientDataTemp.setAttribute("value", strBirthdate);
				objTempElement.appendChild(objPatientDataTemp);
			}
			catch (Exception e) {
				cat.error("Error while creating PatientBirthdate", e);
			}
			
			//name
			try {
				// The name element holds family, given, suffix and prefix children in that order.
				// The prefix is filled from the patient's degree field.
				Element objPatientDataTemp = xmlOutputDoc.createElement("name");
				cat.debug(objPatientData.getFamilyName());
				
				Element family = xmlOutputDoc.createElement("family");
				family.setTextContent(objPatientData.getFamilyName());
				objPatientDataTemp.appendChild(family);
				Element given = xmlOutputDoc.createElement("given");
				given.setTextContent(objPatientData.getGivenName());
				objPatientDataTemp.appendChild(given);
				Element suffix = xmlOutputDoc.createElement("suffix");
				suffix.setTextContent(objPatientData.getNameSuffix());			
				objPatientDataTemp.appendChild(suffix);
				Element prefix = xmlOutputDoc.createElement("prefix");
				prefix.setTextContent(objPatientData.getDegree());
				objPatientDataTemp.appendChild(prefix);
				
				objTempElement.appendChild(objPatientDataTemp);
			}
			catch (Exception e) {
				cat.error("Error while creating PatientNameData", e);
			}
	
			//address, country (codemapping)
			try {
				// Builds addr with streetName, postalCode, city, country and state children. Only
				// country and state are looked up through the code mapper; the others are copied
				// as they are.
				Element objPatientAddrData = xmlOutputDoc.createElement("addr");
				
				Element streetName = xmlOutputDoc.createElement("streetName");
				streetName.setTextContent(objPatientData.getStreetAddress());
				objPatientAddrData.appendChild(streetName);
				Element postalCode = xmlOutputDoc.createElement("postalCode");
				postalCode.setTextContent(objPatientData.getZip());
				objPatientAddrData.appendChild(postalCode);
				Element city = xmlOutputDoc.createElement("city");
				city.setTextContent(objPatientData.getCity());
				objPatientAddrData.appendChild(city);
				Element country = xmlOutputDoc.createElement("country");
				strCountryCode = objPatientData.getCountry();
				cat.debug("COUNTRY code = " + strCountryCode);
				//map the code to its display name
				if (strCountryCode != null) {
					try {
						// Looks up the country code in the Countries scheme set. If the lookup
						// throws, the display name stays null and the country element still gets
						// added.
						Code objCodeItem = GlobalCodeMapper.getSchemeSetCodeNN(SchemeSetDefinition.Countries, strCountryCode);
						cat.debug("COUNTRY Mapping Details: " + objCodeItem.toString());
						
						strCountryDisplayname = objCodeItem.getDisplay();
						cat.debug("COUNTRY Mapping: " + strCountryCode + " = " + strCountryDisplayname);
					}
					catch (Exception e) {
						cat.debug("Error at codemapping", e);
					}
				}
				else {
					cat.debug("COUNTRY Mapping skipped because getCountry=null");
				}
				// The element shows the mapped display name, not the raw code.
				country.setTextContent(strCountryDisplayname);
				
				objPatientAddrData.appendChild(country);
				// addr is attached to P before the state child is built. Because it is a live
				// node, the state element appended later still ends up inside it.
				objTempElement.appendChild(objPatientAddrData);		
				
				//state (codemapping)
				Element state = xmlOutputDoc.createElement("state");
				strStateCode = objPatientData.getState();
				cat.debug("STATE code = " + strStateCode);
				//map the code to its display name
				if (strStateCode != null) {
					try {
						// The state lookup key combines a fixed prefix with the country code, so
						// the state code is resolved within its country. A null country code
						// produces the suffix "null" in the key.
						Code objCodeItem = GlobalCodeMapper.getSchemeSetCodeNN(CSDefinition.GeoAdminUnits, "stateCode_" + strCountryCode, strStateCode);
						cat.debug("STATE Mapping Details: " + objCodeItem.toString());
						strStateDisplayname = objCodeItem.getDisplay();
						cat.debug("STATE Mapping: " + strStateCode + " = " + strStateDisplayname);
					}
					catch (Exception e) {
						cat.debug("Error at codemapping", e);
					}
				}
				else {
					cat.debug("STATE Mapping skipped because getState=null");
				}
				// Like country, the state element stays in the output with the unmapped state code
				// replaced by null text when no display name was found.
				state.setTextContent(strStateDisplayname);
				objPatientAddrData.appendChild(state);
		
			}
			catch (Exception e) {
				cat.error("Error while creating PatientAddrData", e);
			}
	
			//medical events
			if (objMiHandlerList != null) {
				cat.debug("MIHandler is not null");
				cat.debug("Size: " + objMiHandlerList.size());
				// Reused for each event to hold the raw date text and then its formatted forms.
				String strDate = "";	
				int j = 0;
		
				for (int i = 0; i < objMiHandlerList.size(); i++) {
					objTempElement = null;			
					// Every event gets an I2 element with fixed "0" flags and a new random GUID as
					// DBID. DBIDs therefore differ between calls for the same event.
					objTempElement = xmlOutputDoc.createElement("I2");
					objTempElement.setAttribute("Stationary","0");
					objTempElement.setAttribute("RA", "0");
					objTempElement.setAttribute("RS", "0");
					objTempElement.setAttribute("RE", "0");
					objTempElement.setAttribute("RD", "0");
					objTempElement.setAttribute("RT", "0");
					objTempElement.setAttribute("RR", "0");
					objTempElement.setAttribute("DBID", new RandomGUID().toString());				
					
					//Searching first document and the use the creation time
					XPath objXPath = new DOMXPath(EESettings.strNODEFORDATEINFO);							
					// The date-info XPath from the settings is evaluated against the event's data.
					// If it selects nothing, the cast node is null, getTextContent throws, and the
					// whole method returns null.
					strDate = ((Node) objXPath.selectSingleNode(objMiHandlerList.get(i).getMiData())).getTextContent();
					
					// A date-only value is padded to a full timestamp. For example, "20230115"
					// becomes "20230115000000".
					if (strDate.length()==8) {
						strDate = strDate + "000000";
					}
					Date objDateTmp = null;
					// Only 14-character values are parsed. Any other length falls back to the
					// current time rather than failing.
					if ((strDate != null) && (strDate.trim().length()==14)) {
						objDateTmp = (new SimpleDateFormat("yyyyMMddHHmmss")).parse(strDate);
					} else {
						objDateTmp = new Date();
					}
					
					//Local timezone
					strDate = (new SimpleDateFormat("dd.MM.yyyy HH:mm")).format(objDateTmp);
					objTempElement.setAttribute("D", strDate);
					strDate = (new SimpleDateFormat("yyyy-MM-dd")).format(objDateTmp);
					// DT joins date and time with "T". SSSSSSS pads the milliseconds to seven
					// digits, and Z appends an offset such as +0100, giving for example
					// "2023-01-15T00:00:00.0000000 +0100".
					strDate = strDate + "T" + (new SimpleDateFormat("HH:mm:ss.SSSSSSS Z")).format(objDateTmp);
					objTempElement.setAttribute("DT", strDate);				
		
					// The event name is assembled by buildMiName from the configured expressions.
					// It becomes "unknown" if any expression fails.
					objTempElement.setAttribute("N", buildMiName(objMiHandlerList.get(i).getMiData()));
		
					//Now adding the whole Document to the Output
					xmlOutputDoc.getDocumentElement().getElementsByTagName("P").item(0).appendChild(objTempElement);
					j = 0;
					//Iterate though documents
					while (j < objMiHandlerList.get(i).getMiData().getDocumentElement().getElementsByTagName("document").getLength()) {							
						objTempElement = null;
			
						objTempElement = xmlOutputDoc.createElement("D");
				
						//Get DocDBID
						cat.debug("Before DOCID XPATH");
						objXPath  = new DOMXPath(EESettings.strXPATHFORMI_DOCID_FULLPATH);								
			
						//Import the document from the MedicalEvent to xmlOutputDoc
						objTempElement = (Element) xmlOutputDoc.importNode(objMiHandlerList.get(i).getMiData().getDocumentElement().getElementsByTagName("document").item(j), true);															
						// DBID comes from the first UUID descendant of the document. A document
						// without one makes item(0) null, which throws and makes the whole method
						// return null.
						objTempElement.setAttribute("DBID", objTempElement.getElementsByTagName("UUID").item(0).getTextContent());

						// I2 item i is the event's own element, because I2 elements are appended
						// in event order and looked up in document order.
						xmlOutputDoc.getDocumentElement().getElementsByTagName("I2").item(i).appendChild(objTempElement);								
						j = j + 1;
					}
					cat.debug("...after DOCID XPATH");
				}	
			}
			
			// On success the filled output document is returned; any exception not caught by an
			// inner block leads to the null return below instead.
			return xmlOutputDoc;
		} catch (Exception e) {
			cat.debug("Error in Writing MI XML ", e);
			// Callers must handle null, which is returned on any failure outside the per-section
			// inner try blocks.
			return null;
		}
		
	}//end createOutputXml
	
	
	/**
	 * 
	 * Function to get the actual format to a date_time string.
	 * Calling Condition: The format string must be one of the patterns below;
	 * otherwise the default return value will be returned (yyyyMMddHHmmss).
	 */
	private static String getDateTimeParseFormat(String date_time) {
		// Chooses a SimpleDateFormat pattern from the string length alone, without checking that
		// the characters are digits. A null argument throws NullPointerException to the caller.
		switch (date_time.length()) {
			case 4: return "yyyy";
			case 6: return "yyyyMM";
			case 8: return "yyyyMMdd";
			case 10: return "yyyyMMddHH";
			case 12: return "yyyyMMddHHmm";
			case 14: return "yyyyMMddHHmmss";
			// Lengths not listed, such as 5 or 16, get the full 14-digit pattern, which then
			// usually fails to parse in the caller.
			default: return "yyyyMMddHHmmss";
		}
	} //end getDateTimeParseFormat
	

	/**
	 * Writes Data to Log
	 */
	public void writeToLog_MIHandler() {
 		try {
 			// Lets each event write its own log output. An exception from any event stops the
 			// remaining ones and is logged only as no events found.
 			for (int i = 0; i < objMiHandlerList.size(); i++) {
 				objMiHandlerList.get(i).writeToLog_MIHandlerItem();
 			}
 		} catch (Exception ex) {
 			cat.debug("No Medical Events found!");
 		}
 	}
	
	
	/**
	 * Returns the medical events.
	 *
	 * @return The list of medical events which matches the subsets
	 */
	public ArrayList<MedicalEvent> getMedicalEvents () {
		// Returns the live list, so changes by the caller affect createOutputXml and the logging
		// methods.
		return objMiHandlerList;
	}

	
	/**
	 * This Function prints the MIXml Document Data to Log.
	 */
	public void printMiXmlData(EESettings objEESettings) {
		try
		{
			for (int i = 0; i < objMiHandlerList.size(); i++)
			{
				// Each event's data is logged separately with its index as label. The settings
				// argument is not used here.
				cat.debug(AdvancedLogging.compileAdvancedLoggingString(objMiHandlerList.get(i).getMiData(), false, "MI Element " + i));
			}
		}
		catch (Exception e)
		{
			// Exceptions from any event stop the loop and are only logged at debug level.
			cat.debug("Error in printMIXmlData", e);
		}
	}

	
	/**
	 * This function creates the meta information text for the button.
	 *
	 * @param xmlDoc
	 * @return The meta information text for the button.
	 */
	public String buildMiName(Document xmlDoc) {
		// Concatenates the results of the settings' name expressions in array order with no
		// separator. Literal entries can supply separators: for example, an XPath, then "' - '",
		// then another XPath give "A - B".
		String strTemp = "";
		XPath objXPath;

		try {
			for (int i = 0; i < EESettings.a_strXPATHFORMINAME.length; i++) {
				// The expression is compiled as XPath before concatMiName checks whether it is a
				// literal. A quoted literal entry must therefore still be valid XPath, which a
				// single-quoted string is.
				objXPath  = new DOMXPath(EESettings.a_strXPATHFORMINAME[i]);
				strTemp =strTemp + concatMiName (objXPath, xmlDoc, EESettings.a_strXPATHFORMINAME[i]);
			}

			return strTemp;
		}
		catch (Exception e)
		{
			cat.debug("Error in generating Mi Name",e);
			// A compile or evaluation failure in any entry discards the partial result and gives
			// the fixed name "unknown".
			return "unknown";
		}
	}//end buildMiName

	/**
	 * This function concatenates and calculates the meta informatino text.
	 * @param objXPath
	 * @param xmlDoc
	 * @param strExpression
	 * @return The generated Name
	 */
	public String concatMiName (XPath objXPath, Document xmlDoc, String strExpression) throws Exception{
	
		// An entry that starts with a single quote counts as literal text, and its first and last
		// characters are removed: "' - '" gives " - ". Any other entry is evaluated as XPath and
		// yields the text of the first selected node, with the same result whether or not it
		// contains "@". A non-matching expression throws, and buildMiName then falls back to
		// "unknown".
		if (strExpression.startsWith("'")  == true ) {
			//it is a text to concatenate
			return strExpression.substring(1, strExpression.length()- 1);
		} else {
			//Function to execute
			if (strExpression.contains("@")) {
				//Calculate the formate and concatenate the returned value
				return ((Node) objXPath.selectSingleNode(xmlDoc)).getTextContent();
			} else {
				//Calculate the text and concatenate it
				return  ((Node) objXPath.selectSingleNode(xmlDoc)).getTextContent();
			}
		}
	}



	/**
	 * This function transforms the DocumentItemArray to an XML document based on the objed fields of the DocumentItems.
	 * @param objEhrApp
	 * @param strSessionID
	 * @param objUser
	 * @param objDocumentList The DocumentItemArray
	 * @return The Document (XML of the DocumentItemArray)
	 */
	public Document transformDocumentItemArrayToXML(EhrApplication objEhrApp, String strSessionID, SpiritUserClientDto objUser, ArrayList<DocumentClientDto> objDocumentList, EESettings objEESettings) {
		
		// Grouping is decided through the element names in this document, as the check inside the
		// loop shows, so it is built up step by step and read while being extended.
		Document xmlSubSetDoc = null;
		String[] a_strCompareValues;
		String strCompareValue;
		int intXmlSubsetIndex;
		Boolean bolSubmissionsetHasDocuments;
		Node nodeSubSet;
		int intChildNodesOfSubset;
		
		// Any exception not caught inside, such as a missing getter during the reflective lookup
		// or one thrown from addSubmissionSetContentToXml, makes the method return null. The
		// constructor then treats the patient as having no documents.
		try {
					
			cat.debug("=============================================");
			cat.debug("Transforming DocumentItemArray to XML - START");
			cat.debug("=============================================");
			
			// A null or empty list skips all building and returns null, because xmlSubSetDoc is
			// only created for the first document.
			if ((objDocumentList != null) && (objDocumentList.isEmpty() == false)) {
				
					
				//Sort the List
				try {
					cat.debug("Before SortingMethods.mergeSort");
					cat.debug("Number of documents to sort: " + objDocumentList.size());
					// Sorts on the key string "getServiceStopTime|getCreationTime". If sorting
					// throws, the error is logged and the unsorted list is used.
					objDocumentList = SortingMethods.mergeSort(objDocumentList, "getServiceStopTime|getCreationTime");
					cat.debug("After SortingMethods.mergeSort");
				}
				catch(Exception e) {
					cat.error("Error while sorting - objDocumentList", e);							
				}
				
				
				for (int i=0; i<objDocumentList.size(); i++) {
					
					// The first document always creates the ROOT document and the first
					// submissionset, including that document when the user may see it.
					if (i==0) {
						xmlSubSetDoc = XmlUtilities.createDocument("ROOT");
						cat.debug("Add first submissionset ...");
						xmlSubSetDoc = addSubmissionSetContentToXml(objEhrApp, strSessionID, objUser, 0, objDocumentList, xmlSubSetDoc, true);
						cat.debug("... first submissionset added");
					}
					else {
						
						// Splits the date-info setting on "|"; only the first part is used, and
						// only for the log line below.
						a_strCompareValues 	= EESettings.strNODEFORDATEINFO.split("\\|");
						strCompareValue = "";
						
						
						//only documents are considered for grouping
						if (EESettings.strNODEFORDATEINFO.contains(EESettings.strDOCUMENT)) {
							
							cat.debug("Document Argument");
							Class<? extends DocumentClientDto> objClass = objDocumentList.get(i).getClass();
							
							// Logs a method name built from the first "|" part, while the call
							// below uses the whole setting, so the two can differ.
							cat.debug("METHOD CALL: " + "get"+a_strCompareValues[0].substring(a_strCompareValues[0].lastIndexOf("/") + 1));
							// The getter name is "get" plus the text after the last "/" of the
							// whole setting. For instance, a setting ending in "/CreationTime"
							// would call getCreationTime.
							String strMethodName = "get" + EESettings.strNODEFORDATEINFO.substring(EESettings.strNODEFORDATEINFO.lastIndexOf("/") + 1);
								
							//Now, that we have the correct method it can be invoked
							Method objFunctionToCall = objClass.getMethod(strMethodName, (Class[])null);
							
							// Invocation errors are swallowed, including a non-String return value
							// that fails the cast, so the compare value stays "". A getter that
							// does not exist at all fails earlier in getMethod and reaches the
							// outer catch.
							try {
								//document level
								strCompareValue  = (String)objFunctionToCall.invoke(objDocumentList.get(i),(Object[])null);
							}
							catch (Exception e) {
								//ignored, the compare value stays empty
							}
						}
						
						
						// if compare value is null set to empty string
						if (strCompareValue == null){
							// A null getter result is treated like a failed call, so a submission
							// set is still added for this document.
							strCompareValue = "";
						}
							
						cat.debug("Compare Value: " + strCompareValue);
						
						// The compare value is used as an element name. A new submissionset with
						// this document is added only when no element of that name exists below
						// the root. Otherwise the document is not written at all.
						if (xmlSubSetDoc.getDocumentElement().getElementsByTagName(strCompareValue).getLength() == 0) {
							
							//******************************************************************
							//* CALLING addSubmissionSetContentToXml --> addDocumentContentToXml
							//******************************************************************
							cat.debug("CALLING addSubmissionSetContentToXml (which calls addDocumentContentToXml for each document in the submission)");
							// The value true means the document element is included as well,
							// provided the user has document tree visibility.
							xmlSubSetDoc = addSubmissionSetContentToXml(objEhrApp, strSessionID, objUser, i, objDocumentList, xmlSubSetDoc, true);
												
						}
					}
				}
				
				cat.debug(AdvancedLogging.compileAdvancedLoggingString(xmlSubSetDoc, false, "xmlSubSetDoc"));
				
				cat.debug("REMOVE empty submissionsets from XML");
				bolSubmissionsetHasDocuments = false;
				// The length is read again on each pass, because removals shrink the root's child
				// list.
				for (intXmlSubsetIndex=0; intXmlSubsetIndex<xmlSubSetDoc.getDocumentElement().getChildNodes().getLength(); intXmlSubsetIndex++) {
					cat.debug("Checking submissionset: " + intXmlSubsetIndex + " of " + xmlSubSetDoc.getDocumentElement().getChildNodes().getLength());
					bolSubmissionsetHasDocuments = false;
					// Root children here are only submissionset elements, since
					// addSubmissionSetContentToXml appends nothing else to the root.
					nodeSubSet = xmlSubSetDoc.getDocumentElement().getChildNodes().item(intXmlSubsetIndex);
					cat.debug("Checking Subset UUID = " + xmlSubSetDoc.getElementsByTagName("UUID").item(0).getTextContent());
					// Starting at index 1 skips authorInstitution, which is always the first
					// child. A document child, if present, is always the last child.
					for (intChildNodesOfSubset=1; intChildNodesOfSubset<nodeSubSet.getChildNodes().getLength(); intChildNodesOfSubset++) {
						if (nodeSubSet.getChildNodes().item(intChildNodesOfSubset).getNodeName() == "document") {
							bolSubmissionsetHasDocuments = true;
							break;
						}
					}
					// A submission set has no document when policy denied the user tree
					// visibility, because addDocumentContentToXml then returned null.
					if (bolSubmissionsetHasDocuments == false) {
						cat.debug("Removing submissionset UUID = " + xmlSubSetDoc.getElementsByTagName("UUID").item(0).getTextContent());
						xmlSubSetDoc.getDocumentElement().removeChild(nodeSubSet);
						// After removal the next sibling moves into this index, so the index is
						// stepped back to check it. For example, with children [A empty, B], A is
						// removed at 0, the index drops to -1, and the increment returns to 0 for
						// B.
						intXmlSubsetIndex--;
					}
					else {
						cat.debug("Keeping submissionset UUID = " + xmlSubSetDoc.getElementsByTagName("UUID").item(0).getTextContent());
					}
				}
				
				
				cat.debug(AdvancedLogging.compileAdvancedLoggingString(xmlSubSetDoc, false, "XML after transforming the DocumentItemArray"));
				
			}
			else {
				cat.debug("DocumentItem is null -> no documents to process!");
			}
			
			cat.debug("=============================================");
			cat.debug("Transforming DocumentItemArray to XML - END");
			cat.debug("=============================================");
			
			// Returns null when the list was null or empty; otherwise returns ROOT holding only
			// submission sets that contain a document.
			return xmlSubSetDoc;
		}
		catch (Exception e) {
			// Logs with an empty message; the null return is handled by the caller's lookups.
			cat.error("", e);
			return null;
		}
		
	}
	//end transformDocumentItemArrayToXML
	
	
    private String getTextBetweenDacherl(String strSpecChar, int dacherlCount){
    	// Strips "&ISO" before "&amp;", and both before a bare "&", because removing the bare "&"
    	// first would leave "ISO" or "amp;" behind. It then returns the field at zero-based
    	// position dacherlCount of a "^"-separated value, so "a^b^c" gives "a" with 0 and "b" with
    	// 1. If there are fewer "^" than dacherlCount, the field is missing and "" is returned, so
    	// "a^b" with 3 gives "". Any exception, such as a null input, yields "".
    	try{
			//if in the first letters are containing spec chars then remove them
	    	strSpecChar = strSpecChar.replace("&ISO", "").replace("&amp;", "").replace("&", "");
			    	
	    	//at first remove complete string, before "^" (how much times determined by dacherlCount)
	    	for(int i=0; i<dacherlCount; i++) {
	    		if (!strSpecChar.contains("^")) {
	    			return "";
	    		}
	    		// indexOf finds the first "^" each time, so adjacent separators give empty fields.
	    		// For example, "a^^c" yields "" at position 1 and "c" at position 2.
	    		strSpecChar = strSpecChar.substring(strSpecChar.indexOf("^")+1);
	    	}
	    	cat.debug("dacherlCount="+dacherlCount+": specChar="+strSpecChar);
	    	
	    	//if there is still a ^ then remove all after ^, including ^
	    	if( strSpecChar.contains("^") ){
	    		cat.debug("Output: " + strSpecChar.substring(0,strSpecChar.indexOf("^")));
	    		return strSpecChar.substring(0,strSpecChar.indexOf("^"));
	    	}
	    	else {
	    		cat.debug("Output: " + strSpecChar);
	    		return strSpecChar;
	    	}
    	}
    	catch(Exception x){
    		return "";
    	}
    }
    
    /**
     * Appends a submissionset element with the metadata of the given document's submission set
     * (and optionally the document itself) to the XML.
     * @param objEhrApp
     * @param strSessionID
     * @param objUser
     * @param intDocIndex
     * @param objDocumentList
     * @param xmlSubSetDoc
     * @param bolAddDocument
     * @return The extended XML document
     * @throws Exception
     */
    private Document addSubmissionSetContentToXml(EhrApplication objEhrApp, String strSessionID, SpiritUserClientDto objUser, int intDocIndex, ArrayList<DocumentClientDto> objDocumentList, Document xmlSubSetDoc, boolean bolAddDocument) throws Exception {
    	
   		// Children are always appended in this fixed order: authorInstitution, AuthorPerson,
   		// AuthorRole, AuthorSpeciality, Comment, ContentTypeCode, ContentTypeCodeDisplayName,
   		// PatientID, SourceID, SubmissionTime, UniqueID, Name, UUID, and an optional document
   		// last. Each field element is present even when its value is missing, and the scans in
   		// transformDocumentItemArrayToXML and XmlGetNumberOfDocuments rely on authorInstitution
   		// coming first.
   		Element objTempElement1 = xmlSubSetDoc.createElement("submissionset");
   		
   		// tbd: check if it is a better solution to write the xml elements in the correct order depending on the specification?
   		// atm all items which can't be set are empty in the output xml
   		
   		Element objTempElement2;
   		
   		cat.debug("Try to put into XML ---  authorInstitution");
   		objTempElement2 = xmlSubSetDoc.createElement("authorInstitution");
   		try {
   			// Only the first author and its first institution are used. A missing submission set
   			// or author list throws or fails the checks, and either way leaves the element empty.
   			List<AuthorMetadataClientDto> author = objDocumentList.get(intDocIndex).getSubmissionSet().getAuthor();
    		if (author != null && author.size()!=0){
    			List<String> institutions = author.get(0).getInstitution();
    			if(institutions != null && institutions.size()!=0){
    				// Takes field 1 of the "^"-separated institution string: for example, "X^Y^Z"
    				// gives "Y".
    				objTempElement2.setTextContent(getTextBetweenDacherl(institutions.get(0), 1));
    			}
    		}
		}
		catch (Exception e) {
			 cat.debug("ERROR: authorInstitution seems not to be in the metadata: -> setting to empty in the XML!");
			 // Text is cleared explicitly, so a failure in any getter leaves an empty element
			 // rather than a partly filled one.
			 objTempElement2.setTextContent("");
		}
		// A deep clone of the field element is appended; the original is dropped and the variable
		// reused for the next field.
		objTempElement1.appendChild(objTempElement2.cloneNode(true));
		
		
		cat.debug("Try to put into XML ---  AuthorPerson");
		objTempElement2 = null;
   		objTempElement2 = xmlSubSetDoc.createElement("AuthorPerson");
   		try {
   			List<AuthorMetadataClientDto> author = objDocumentList.get(intDocIndex).getSubmissionSet().getAuthor();
   			
    		if (author!=null && author.size()!=0){
    			String person = author.get(0).getPerson();
    			if(person!=null && person.length()!=0){
    				// Removes "&ISO", then every "&". Unlike getTextBetweenDacherl, "&amp;" is not
    				// removed as a unit, so "x&amp;y" becomes "xamp;y", and the "^" separators
    				// stay in the text.
    				objTempElement2.setTextContent(person.replace("&ISO", "").replaceAll("&", ""));
    			}
    		}
		}
		catch (Exception e) {
			cat.debug("ERROR: AuthorPerson seems not to be in the metadata: -> setting to empty in the XML!");
			objTempElement2.setTextContent("");
		}
		objTempElement1.appendChild(objTempElement2.cloneNode(true));
		
		
		cat.debug("Try to put into XML ---  AuthorRole");
		objTempElement2 = null;
		objTempElement2 = xmlSubSetDoc.createElement("AuthorRole");
   		try {
   			List<AuthorMetadataClientDto> author = objDocumentList.get(intDocIndex).getSubmissionSet().getAuthor();
    		if (author!=null && author.size()!=0){
    			List<String> roles = author.get(0).getRole();
    			if(roles != null && roles.size()!=0){
    				// Only the first role of the first author is written, cleaned of "&ISO" and
    				// "&" in the same way as AuthorPerson.
    				objTempElement2.setTextContent(roles.get(0).replace("&ISO", "").replaceAll("&", ""));
    			}
    		}
		}
		catch (Exception e) {
			cat.debug("ERROR: AuthorRole seems not to be in the metadata: -> setting to empty in the XML!");
			objTempElement2.setTextContent("");
		}
		objTempElement1.appendChild(objTempElement2.cloneNode(true));
		
		
		cat.debug("Try to put into XML ---  AuthorSpeciality");
		objTempElement2 = null;
		objTempElement2 = xmlSubSetDoc.createElement("AuthorSpeciality");
   		try {
   			List<AuthorMetadataClientDto> author = objDocumentList.get(intDocIndex).getSubmissionSet().getAuthor();
    		if (author!= null && author.size()!=0){
    			List<String> specialties = author.get(0).getSpecialty();
    			if(specialties != null && specialties.size()!=0){
    				// The first specialty is copied without any character stripping.
    				objTempElement2.setTextContent(specialties.get(0));
    			}
    		}
		}
		catch (Exception e) {
			cat.debug("ERROR: AuthorSpeciality seems not to be in the metadata: -> setting to empty in the XML!");
			objTempElement2.setTextContent("");
		}
		objTempElement1.appendChild(objTempElement2.cloneNode(true));
		
		
		cat.debug("Try to put into XML ---  Comment");
		objTempElement2 = null;
		objTempElement2 = xmlSubSetDoc.createElement("Comment");
		try {
			if(objDocumentList.get(intDocIndex).getSubmissionSet().getDescription() != null){
				// The submission set's description is written under the element name Comment.
				objTempElement2.setTextContent(objDocumentList.get(intDocIndex).getSubmissionSet().getDescription());
			}
		}
		catch (Exception e) {
			cat.debug("ERROR: Comment seems not to be in the metadata: -> setting to empty in the XML!");
			objTempElement2.setTextContent("");
		}
		objTempElement1.appendChild(objTempElement2.cloneNode(true));
		
		
		cat.debug("Try to put into XML ---  ContentTypeCode");
		objTempElement2 = null;
		objTempElement2 = xmlSubSetDoc.createElement("ContentTypeCode");
		try {
			if(objDocumentList.get(intDocIndex).getSubmissionSet().getContentTypeCode() != null){
				// ContentTypeCode holds the code's node representation, while the next element
				// holds the same code's display value.
				objTempElement2.setTextContent(objDocumentList.get(intDocIndex).getSubmissionSet().getContentTypeCode().getNodeRepresentation());
			}
		} 
		catch (Exception e) {
			cat.debug("ERROR: ContentTypeCode seems not to be in the metadata: -> setting to empty in the XML!");
			objTempElement2.setTextContent("");
		}
		objTempElement1.appendChild(objTempElement2.cloneNode(true));
		
		
		cat.debug("Try to put into XML ---  ContentTypeCodeDisplayName");
		objTempElement2 = null;
		objTempElement2 = xmlSubSetDoc.createElement("ContentTypeCodeDisplayName");
		try {
			if( objDocumentList.get(intDocIndex).getSubmissionSet().getContentTypeCode() != null){
				// Reads the same content type code as the previous element but writes its value,
				// so both elements are empty together when the code is null.
				objTempElement2.setTextContent(	objDocumentList.get(intDocIndex).getSubmissionSet().getContentTypeCode().getValue());
			}
		}
		catch (Exception e) {
			 cat.debug("ERROR: ContentTypeCodeDisplayName seems not to be in the metadata: -> setting to empty in the XML!");
			 objTempElement2.setTextContent("");
		}
		objTempElement1.appendChild(objTempElement2.cloneNode(true));
		
		
		cat.debug("Try to put into XML ---  PatientID");
		objTempElement2 = null;
		objTempElement2 = xmlSubSetDoc.createElement("PatientID");
		try{
			if( objDocumentList.get(intDocIndex).getSubmissionSet().getPatientId() != null){
			// The patient id of the submission set is copied as given, without splitting on "^".
			objTempElement2.setTextContent(	objDocumentList.get(intDocIndex).getSubmissionSet().getPatientId());
			}
			
		}
		catch (Exception e) {
			 cat.debug("ERROR: PatientID seems not to be in the metadata: -> setting to empty in the XML!");
			 objTempElement2.setTextContent("");
		}
		objTempElement1.appendChild(objTempElement2.cloneNode(true));
	   		
		
		cat.debug("Try to put into XML ---  SourceID");
		objTempElement2 = null;
		objTempElement2 = xmlSubSetDoc.createElement("SourceID");
		try{
			if(objDocumentList.get(intDocIndex).getSubmissionSet().getSourceId() != null){
				// The source id is copied unchanged into SourceID.
				objTempElement2.setTextContent(	objDocumentList.get(intDocIndex).getSubmissionSet().getSourceId());
			}
		}
		catch (Exception e) {
			cat.debug("ERROR: SourceID seems not to be in the metadata: -> setting to empty in the XML!");
			objTempElement2.setTextContent("");
		}
		objTempElement1.appendChild(objTempElement2.cloneNode(true));
		
		
		cat.debug("Try to put into XML ---  SubmissionTime");
		objTempElement2 = null;
		objTempElement2 = xmlSubSetDoc.createElement("SubmissionTime");
		
		try{
			if(objDocumentList.get(intDocIndex).getSubmissionSet().getSubmissionTime()!=null){
				// The submission time is converted from UTC to server-local time before being
				// written. A conversion failure leaves the element empty.
				objTempElement2.setTextContent(DateTimeFunctions.convertUTCTimeToLocalServerTime(objDocumentList.get(intDocIndex).getSubmissionSet().getSubmissionTime()));
			}
		}
		catch (Exception e) {
			cat.debug("ERROR: SubmissionTime seems not to be in the metadata: -> setting to empty in the XML!");
			objTempElement2.setTextContent("");
		}
		objTempElement1.appendChild(objTempElement2.cloneNode(true));
		
		
		cat.debug("Try to put into XML ---  UniqueID");
		objTempElement2 = null;
		objTempElement2 = xmlSubSetDoc.createElement("UniqueID");
		
		try{
			if(objDocumentList.get(intDocIndex).getSubmissionSet().getUniqueId()!=null){
				// The unique id is cleaned of "&ISO" and "&" characters before writing, in the
				// same way as AuthorPerson and AuthorRole.
				objTempElement2.setTextContent(objDocumentList.get(intDocIndex).getSubmissionSet().getUniqueId().replace("&ISO", "").replaceAll("&", ""));
			}
		}
		catch (Exception e) {
			cat.debug("ERROR: UniqueID seems not to be in the metadata: -> setting to empty in the XML!");
			objTempElement2.setTextContent("");
		}
		objTempElement1.appendChild(objTempElement2.cloneNode(true));
		
		
		cat.debug("Try to put into XML ---  Name");
		objTempElement2 = null;
		objTempElement2 = xmlSubSetDoc.createElement("Name");
		try{
			if(objDocumentList.get(intDocIndex).getSubmissionSet().getName()!=null){
				// The submission set's name is written under Name.
				objTempElement2.setTextContent(objDocumentList.get(intDocIndex).getSubmissionSet().getName());
			}
		} 
		catch (Exception e) {
			cat.debug("ERROR: Name seems not to be in the metadata: -> setting to empty in the XML!");
			objTempElement2.setTextContent("");
		}
		
		objTempElement1.appendChild(objTempElement2.cloneNode(true));
		
		
		cat.debug("Try to put into XML ---  UUID");
		objTempElement2 = null;
		objTempElement2 = xmlSubSetDoc.createElement("UUID");
		try{
			if(objDocumentList.get(intDocIndex).getSubmissionSet().getUUID()!=null){
				// This is the submission set's own UUID, distinct from the document UUID that
				// createOutputXml later reads for DBID.
				objTempElement2.setTextContent(objDocumentList.get(intDocIndex).getSubmissionSet().getUUID());
			}
		} 
		catch (Exception e) {
			cat.debug("ERROR: UUID seems not to be in the metadata: -> setting to empty in the XML!");
			objTempElement2.setTextContent("");
		}
		objTempElement1.appendChild(objTempElement2.cloneNode(true));
		
		objTempElement2 = null;
		
		
		// document
		if (bolAddDocument == true) {
			//****************************************************
			//****** CALLING SUBSECTION ADDDOCUMENTCONTENTTOXML ...********
			//****************************************************
			Node nodeTempDocNode = addDocumentContentToXml(objEhrApp, strSessionID, objUser, intDocIndex, objDocumentList);
			// A null result means the user lacks document tree visibility. The submissionset is
			// still appended without a document, and transformDocumentItemArrayToXML removes it
			// later.
			if (nodeTempDocNode != null) {
				// The node was built in a separate temporary document, so it must be imported
				// before it can be appended here.
				objTempElement1.appendChild(xmlSubSetDoc.importNode(nodeTempDocNode, true));
			}
		}
		
		
		// Appended as the last root child. A submission set is therefore added once per call, even
		// when several documents share one.
		xmlSubSetDoc.getDocumentElement().appendChild(objTempElement1);
		objTempElement1 = null;
		
		return xmlSubSetDoc;
		
    }//end addSubmissionSetContentToXml
    
    
    /**
     * Builds the document element with the metadata of the given document,
     * or returns null if the user may not see the document tree.
     * @param objEhrApp
     * @param strSessionID
     * @param objUser
     * @param intDocIndex
     * @param objDocumentList
     * @return The document node or null
     * @throws Exception
     */
    private Node addDocumentContentToXml(EhrApplication objEhrApp, String strSessionID, SpiritUserClientDto objUser, int intDocIndex, ArrayList<DocumentClientDto> objDocumentList) throws Exception {
    	
    	Document xmlTempDoc;
		
    	Element objTempElement2;
    	Element objTempElement1;
		
		// All flags start false. If a policy call throws, the flags not yet set stay false, and
		// when tree visibility is among them the document is left out entirely.
		boolean bolHasDocumentTreeVisibility = false;
		boolean bolHasDocumentRetrieveAccess = false;
		boolean bolHasDocumentFeedStorno = false;
		boolean bolHasDocumentFeedReplacement = false;
		boolean bolHasDocumentFeedAddendum = false;
		
		//Check user and document-specific policies: 
		//1.restrict document listing depending on the userdata 
		//2.disable document viewing if "document-specific restriction" exists
		//Additionally: enable/disable buttons provide...
		try {
			// Tree visibility and the three feed permissions depend only on the user. Retrieve
			// access is also checked against this particular document.
			bolHasDocumentTreeVisibility = EhrBaseUtilities.hasDocumentTreeVisibility(objEhrApp, strSessionID, objUser);
			bolHasDocumentRetrieveAccess = EhrBaseUtilities.hasDocumentRetrieveAccess(objEhrApp, strSessionID, objUser, objDocumentList.get(intDocIndex));
			bolHasDocumentFeedStorno = EhrBaseUtilities.hasDocumentFeedStorno(objEhrApp, strSessionID, objUser);
			bolHasDocumentFeedReplacement = EhrBaseUtilities.hasDocumentFeedReplacement(objEhrApp, strSessionID, objUser);
			bolHasDocumentFeedAddendum = EhrBaseUtilities.hasDocumentFeedAddendum(objEhrApp, strSessionID, objUser);
		
		}
		catch (Exception e) {
    		cat.error("Error while processing SpiritEHRPolicyRequest for the user!", e);
		}
		
		//only if bolIsDocumentListingAllowed==true tehn add document to document list...
		if (bolHasDocumentTreeVisibility == true) {
			
			// Elements are created in a throwaway document. The clone returned at the end still
			// belongs to it, which is why the caller imports it.
			xmlTempDoc = XmlUtilities.createDocument("root");
			objTempElement1 = xmlTempDoc.createElement("document");
			
			// policy: restrict document listing depending on the userdata 
			objTempElement1.setAttribute("isDocumentListingAllowed", ""+bolHasDocumentTreeVisibility);
			
			// policy: disable document viewing if "document-specific restriction" exists for  this document
			objTempElement1.setAttribute("isDocumentViewingAllowed", ""+bolHasDocumentRetrieveAccess);
			
			// policies: disable buttons provide if "document-feed" is not possible
			objTempElement1.setAttribute("hasDocumentFeedStorno", ""+bolHasDocumentFeedStorno);
			objTempElement1.setAttribute("hasDocumentFeedReplacement", ""+bolHasDocumentFeedReplacement);
			objTempElement1.setAttribute("hasDocumentFeedAddendum", ""+bolHasDocumentFeedAddendum);
			
			cat.debug("Put into XML (document) ---  authorInstitution");
			objTempElement2 = xmlTempDoc.createElement("authorInstitution");
			
			// Document-level authors are read here, unlike the submission-set authors used by
			// addSubmissionSetContentToXml.
			List<AuthorMetadataClientDto> authors = objDocumentList.get(intDocIndex).getAuthor();
			if(authors != null && authors.size()!=0){
				List<String> institutions = authors.get(0).getInstitution();
				if(institutions != null && institutions.size()!=0){
					String strTemp = institutions.get(0);
					// Splits the institution on "^": field 0 becomes extension, field 1 name,
					// field 8 root. For example, "ID^Name^^^^^^^R" gives extension "ID", name
					// "Name" and root "R". A string with fewer separators gives an empty root.
					objTempElement2.setAttribute("extension", getTextBetweenDacherl(strTemp, 0));
					objTempElement2.setAttribute("name", getTextBetweenDacherl(strTemp, 1));
					objTempElement2.setAttribute("root", getTextBetweenDacherl(strTemp, 8));
					// The unsplit institution string is kept as the text content next to its
					// parsed parts.
					objTempElement2.setTextContent(institutions.get(0));
				}
			}
			
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;
			
			
			cat.debug("Put into XML (document) ---  AuthorPerson");
			objTempElement2 = xmlTempDoc.createElement("AuthorPerson");
			if(authors != null && authors.size()!=0){
				String person = authors.get(0).getPerson();
				if(person!=null&& person.length()!=0){
		   			// Person fields map by position: 0 extension, 1 family, 2 and 3 given, 4
		   			// suffix, 5 prefix, 8 root. For example, "ID^Fam^Giv^Mid^Suf^Pre" gives an
		   			// empty root because it has only five separators.
		   			objTempElement2.setAttribute("extension", getTextBetweenDacherl(person, 0));
		   			objTempElement2.setAttribute("root", getTextBetweenDacherl(person, 8));	
		   			
		   			Element objTempElement3 = xmlTempDoc.createElement("name");
		   			
		   			//Prefix
		   			Element objTempElement4 = xmlTempDoc.createElement("prefix");
		   			objTempElement4.setTextContent(getTextBetweenDacherl(person, 5));
		   			objTempElement3.appendChild(objTempElement4.cloneNode(true));
			   			
		   			//Given Name
		   			objTempElement4 = xmlTempDoc.createElement("given");
		   			objTempElement4.setTextContent(getTextBetweenDacherl(person, 2));
		   			objTempElement3.appendChild(objTempElement4.cloneNode(true));
		   			
		   			// A second given element holds field 3, so two given names are always emitted,
		   			// possibly empty.
		   			objTempElement4 = xmlTempDoc.createElement("given");
		   			objTempElement4.setTextContent(getTextBetweenDacherl(person, 3));
		   			objTempElement3.appendChild(objTempElement4.cloneNode(true));
		   			
		   			objTempElement4 = xmlTempDoc.createElement("family");
		   			objTempElement4.setTextContent(getTextBetweenDacherl(person, 1));
		   			objTempElement3.appendChild(objTempElement4.cloneNode(true));				
		   			
		   			//Suffix
		   			objTempElement4 = xmlTempDoc.createElement("suffix");
		   			objTempElement4.setTextContent(getTextBetweenDacherl(person, 4));
		   			objTempElement3.appendChild(objTempElement4.cloneNode(true));							
		   			
		   			// AuthorPerson gets attributes and a name child only when an author with a
		   			// person exists. Otherwise an empty AuthorPerson element is still appended
		   			// below.
		   			objTempElement2.appendChild(objTempElement3.cloneNode(true));
				}
			}
			
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;
			
			cat.debug("Put into XML (document) ---  ClassCode");
			objTempElement2 = xmlTempDoc.createElement("ClassCode");
			if(objDocumentList.get(intDocIndex).getClassCode()!=null){
				// Codes share one layout: code from the node representation, displayName from the
				// value, codeSystem from schema entry 0, and codeSystemName only when a second
				// schema entry exists.
				objTempElement2.setAttribute("code", objDocumentList.get(intDocIndex).getClassCode().getNodeRepresentation());
				objTempElement2.setAttribute("displayName", objDocumentList.get(intDocIndex).getClassCode().getValue());
				objTempElement2.setAttribute("codeSystem", objDocumentList.get(intDocIndex).getClassCode().getSchema()[0]);
			
				if (objDocumentList.get(intDocIndex).getClassCode().getSchema().length > 1) {
					objTempElement2.setAttribute("codeSystemName", objDocumentList.get(intDocIndex).getClassCode().getSchema()[1]);
				}
			}
			
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;
			
			
			cat.debug("Put into XML (document) ---  confidentialityCode");
			objTempElement2 = xmlTempDoc.createElement("confidentialityCode");
			if(objDocumentList.get(intDocIndex).getConfidentialityCode()!=null){
				// Only the first confidentiality code is written. An empty list throws here, and
				// since this method declares Exception, the failure travels up and makes
				// transformDocumentItemArrayToXML return null.
				objTempElement2.setAttribute("code", objDocumentList.get(intDocIndex).getConfidentialityCode().get(0).getNodeRepresentation());
				objTempElement2.setAttribute("displayName", objDocumentList.get(intDocIndex).getConfidentialityCode().get(0).getValue());
				objTempElement2.setAttribute("codeSystem", objDocumentList.get(intDocIndex).getConfidentialityCode().get(0).getSchema()[0]);			
				if (objDocumentList.get(intDocIndex).getConfidentialityCode().get(0).getSchema().length > 1) {
					objTempElement2.setAttribute("codeSystemName", objDocumentList.get(intDocIndex).getConfidentialityCode().get(0).getSchema()[1]);
				}
			}
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;
			
			
			cat.debug("Put into XML (document) ---  CreationTime");
			objTempElement2 = xmlTempDoc.createElement("CreationTime");
			if(objDocumentList.get(intDocIndex).getCreationTime() != null){
				// The value attribute and the text both hold the creation time converted from UTC
				// to server-local time.
				objTempElement2.setAttribute("value", DateTimeFunctions.convertUTCTimeToLocalServerTime(objDocumentList.get(intDocIndex).getCreationTime()));
				objTempElement2.setTextContent(DateTimeFunctions.convertUTCTimeToLocalServerTime(objDocumentList.get(intDocIndex).getCreationTime()));
			}
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;
			
			
			cat.debug("Put into XML (document) ---  eventCode");
			if(objDocumentList.get(intDocIndex).getEventCode()!=null){
				objTempElement2 = xmlTempDoc.createElement("eventCode");
				// Each event code gets its own eventCode element, appended directly to the
				// document. A null event code list adds none, unlike most fields, which always
				// leave an element.
				for(int j=0; j<objDocumentList.get(intDocIndex).getEventCode().size(); j++){
					cat.debug("Put into XML (document) ---     eventCode");
					objTempElement2 = xmlTempDoc.createElement("eventCode");
					objTempElement2.setAttribute("code", objDocumentList.get(intDocIndex).getEventCode().get(j).getNodeRepresentation());
					objTempElement2.setAttribute("displayName", objDocumentList.get(intDocIndex).getEventCode().get(j).getValue());
					objTempElement2.setAttribute("codeSystem", objDocumentList.get(intDocIndex).getEventCode().get(j).getSchema()[0]);
					if (objDocumentList.get(intDocIndex).getEventCode().get(j).getSchema().length > 1) {
						objTempElement2.setAttribute("codeSystemName", objDocumentList.get(intDocIndex).getEventCode().get(j).getSchema()[1]);
					}
					objTempElement1.appendChild(objTempElement2.cloneNode(true));
					objTempElement2 = null;
				}
			}
			objTempElement2 = null;
			
			
			cat.debug("Put into XML (document) ---  formatCode");
			objTempElement2 = xmlTempDoc.createElement("formatCode");
			if(objDocumentList.get(intDocIndex).getFormatCode()!=null){
				objTempElement2.setAttribute("code", objDocumentList.get(intDocIndex).getFormatCode().getNodeRepresentation());		
				objTempElement2.setAttribute("displayName", objDocumentList.get(intDocIndex).getFormatCode().getValue());
				objTempElement2.setAttribute("codeSystem", objDocumentList.get(intDocIndex).getFormatCode().getSchema()[0]);
				
				if (objDocumentList.get(intDocIndex).getFormatCode().getSchema().length > 1) {
					objTempElement2.setAttribute("codeSystemName", objDocumentList.get(intDocIndex).getFormatCode().getSchema()[1]);
				}
				// formatCode's text is its code, while healthcareFacilityTypeCode and
				// practiceSettingCode use the display value as text.
				objTempElement2.setTextContent(objDocumentList.get(intDocIndex).getFormatCode().getNodeRepresentation());
			}
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;
			
			
			cat.debug("Put into XML (document) ---  Hash");
			objTempElement2 = xmlTempDoc.createElement("Hash");
			if(objDocumentList.get(intDocIndex).getHash()!=null){
				objTempElement2.setTextContent(objDocumentList.get(intDocIndex).getHash());
			}
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;
			
			
			cat.debug("Put into XML (document) ---  Comment");
			objTempElement2 = xmlTempDoc.createElement("Comment");
			if(objDocumentList.get(intDocIndex).getDescription()!=null){
				objTempElement2.setTextContent(objDocumentList.get(intDocIndex).getDescription());
			}
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;
			
			
			cat.debug("Put into XML (document) ---  languageCode");
			objTempElement2 = xmlTempDoc.createElement("languageCode");
			if(objDocumentList.get(intDocIndex).getLanguageCode()!=null){
				objTempElement2.setAttribute("code", objDocumentList.get(intDocIndex).getLanguageCode());
				objTempElement2.setTextContent(objDocumentList.get(intDocIndex).getLanguageCode());
			}			
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;
			
			
			cat.debug("Put into XML (document) ---  documentStatus");
			objTempElement2 = xmlTempDoc.createElement("documentStatus");
			if(objDocumentList.get(intDocIndex).getDocStatus()!=null){
				objTempElement2.setTextContent(objDocumentList.get(intDocIndex).getDocStatus());
			}			
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;
			
			
			cat.debug("Put into XML (document) ---  healthcareFacilityTypeCode");
			objTempElement2 = xmlTempDoc.createElement("healthcareFacilityTypeCode");
			if(objDocumentList.get(intDocIndex).getHealthcareFacilityCode()!=null){
				objTempElement2.setAttribute("code", objDocumentList.get(intDocIndex).getHealthcareFacilityCode().getNodeRepresentation());			
				objTempElement2.setAttribute("displayName",objDocumentList.get(intDocIndex).getHealthcareFacilityCode().getValue());
				objTempElement2.setAttribute("codeSystem",objDocumentList.get(intDocIndex).getHealthcareFacilityCode().getSchema()[0]);
				
				if(objDocumentList.get(intDocIndex).getHealthcareFacilityCode().getSchema().length > 1) {
					objTempElement2.setAttribute("codeSystemName", objDocumentList.get(intDocIndex).getHealthcareFacilityCode().getSchema()[1]);
				}
				objTempElement2.setTextContent(objDocumentList.get(intDocIndex).getHealthcareFacilityCode().getValue());
			}			
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;
			
			
			cat.debug("Put into XML (document) ---  legalAuthenticator");
			objTempElement2 = xmlTempDoc.createElement("legalAuthenticator");
			// The legal authenticator is appended only when present, so consumers cannot rely on
			// this element existing.
			if(objDocumentList.get(intDocIndex).getLegalAuthenticator()!=null && objDocumentList.get(intDocIndex).getLegalAuthenticator()!=null){
				
				cat.debug("LegalAuthenticator is NOT null length: " + objDocumentList.get(intDocIndex).getLegalAuthenticator());
				
				String strTemp =objDocumentList.get(intDocIndex).getLegalAuthenticator();						
	   			// Uses the same positions as AuthorPerson: extension from field 0, root from field
	   			// 8, and the name parts from fields 1 to 5.
	   			objTempElement2.setAttribute("extension", getTextBetweenDacherl(strTemp, 0));
	   			objTempElement2.setAttribute("root", getTextBetweenDacherl(strTemp, 8));	
	   			
	   			Element objTempElement3 = xmlTempDoc.createElement("name");
		   			
	   			//Prefix
	   			Element objTempElement4 = xmlTempDoc.createElement("prefix");
	   			objTempElement4.setTextContent(getTextBetweenDacherl(strTemp, 5));
	   			objTempElement3.appendChild(objTempElement4.cloneNode(true));
		   			
	   			//Given Name
	   			objTempElement4 = xmlTempDoc.createElement("given");
	   			objTempElement4.setTextContent(getTextBetweenDacherl(strTemp, 2));
	   			objTempElement3.appendChild(objTempElement4.cloneNode(true));
	   			
	   			objTempElement4 = xmlTempDoc.createElement("given");
	   			objTempElement4.setTextContent(getTextBetweenDacherl(strTemp, 3));
	   			objTempElement3.appendChild(objTempElement4.cloneNode(true));
	   			
	   			objTempElement4 = xmlTempDoc.createElement("family");
	   			objTempElement4.setTextContent(getTextBetweenDacherl(strTemp, 1));
	   			objTempElement3.appendChild(objTempElement4.cloneNode(true));				
	   			
	   			//Suffix
	   			objTempElement4 = xmlTempDoc.createElement("suffix");
	   			objTempElement4.setTextContent(getTextBetweenDacherl(strTemp, 4));
	   			objTempElement3.appendChild(objTempElement4.cloneNode(true));							
	   			
	   			
	   			objTempElement2.appendChild(objTempElement3.cloneNode(true));
	   			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			}
			else {
				cat.debug("LegalAuthenticator is null");
			}
			objTempElement2 = null;
			
			
			cat.debug("Put into XML (document) ---  parentDocumentID");
			objTempElement2 = xmlTempDoc.createElement("parentDocumentID");
			if(objDocumentList.get(intDocIndex).getParentDocumentId()!=null){
				// The parent document id is copied as given. The element remains, empty, when
				// there is no parent.
				objTempElement2.setTextContent(objDocumentList.get(intDocIndex).getParentDocumentId());
			} 
			else {
				cat.debug("ParentDocumentID is null");	
			}
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;
			
						
			cat.debug("Put into XML (document) ---  parentDocumentRelationship");
			objTempElement2 = xmlTempDoc.createElement("parentDocumentRelationship");
			if(objDocumentList.get(intDocIndex).getParentDocumentRelationShip()!=null){
				// The relationship value is written both as the code attribute and as text.
				objTempElement2.setAttribute("code", objDocumentList.get(intDocIndex).getParentDocumentRelationShip());
				objTempElement2.setTextContent(objDocumentList.get(intDocIndex).getParentDocumentRelationShip());			
			}
			else {
				cat.debug("ParentDocumentRelationship is null");
			}
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;

						
			cat.debug("Put into XML (document) ---  patientId");
			objTempElement2 = xmlTempDoc.createElement("patientId");
			if(objDocumentList.get(intDocIndex).getPatientId()!=null){
		   		String strTemp = objDocumentList.get(intDocIndex).getPatientId();
		   		// Patient ids take root from field 3 and extension from field 0. For example,
		   		// "123^^^&1.2.3&ISO" is stripped to "123^^^1.2.3", giving root "1.2.3" and
		   		// extension "123".
		   		objTempElement2.setAttribute("root", getTextBetweenDacherl(strTemp, 3));
		   		objTempElement2.setAttribute("extension", getTextBetweenDacherl(strTemp, 0));
		   		objTempElement2.setTextContent(objDocumentList.get(intDocIndex).getPatientId());
			}
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;
			
			
			cat.debug("Put into XML (document) ---  practiceSettingCode");
			objTempElement2 = xmlTempDoc.createElement("practiceSettingCode");
			if(objDocumentList.get(intDocIndex).getPracticeSettingCode()!=null){
				objTempElement2.setAttribute("code", objDocumentList.get(intDocIndex).getPracticeSettingCode().getNodeRepresentation());			
				objTempElement2.setAttribute("displayName", objDocumentList.get(intDocIndex).getPracticeSettingCode().getValue());
				// Practice setting codes follow the shared code layout, with the display value
				// also used as text.
				objTempElement2.setAttribute("codeSystem",objDocumentList.get(intDocIndex).getPracticeSettingCode().getSchema()[0]);
			
				if (objDocumentList.get(intDocIndex).getPracticeSettingCode().getSchema().length > 1) {
					objTempElement2.setAttribute("codeSystemName", objDocumentList.get(intDocIndex).getPracticeSettingCode().getSchema()[1]);
				}
			
				objTempElement2.setTextContent(objDocumentList.get(intDocIndex).getPracticeSettingCode().getValue());			
			}
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;
			
			
			cat.debug("Put into XML (document) ---  serviceStartTime");
			objTempElement2 = xmlTempDoc.createElement("serviceStartTime");
			if(objDocumentList.get(intDocIndex).getServiceStartTime() != null){
				// Start and stop times are each converted from UTC to server-local time for both
				// the value attribute and the text.
				objTempElement2.setAttribute("value", DateTimeFunctions.convertUTCTimeToLocalServerTime(objDocumentList.get(intDocIndex).getServiceStartTime()));
				objTempElement2.setTextContent(DateTimeFunctions.convertUTCTimeToLocalServerTime(objDocumentList.get(intDocIndex).getServiceStartTime()));
			}
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;
			
			
			cat.debug("Put into XML (document) ---  serviceStopTime");
			objTempElement2 = xmlTempDoc.createElement("serviceStopTime");
			if( objDocumentList.get(intDocIndex).getServiceStopTime() !=null){
				objTempElement2.setAttribute("value", DateTimeFunctions.convertUTCTimeToLocalServerTime(objDocumentList.get(intDocIndex).getServiceStopTime()));			
				objTempElement2.setTextContent(DateTimeFunctions.convertUTCTimeToLocalServerTime(objDocumentList.get(intDocIndex).getServiceStopTime()));			
			}
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;
			
			
			cat.debug("Put into XML (document) ---  size");
			objTempElement2 = xmlTempDoc.createElement("size");
			// The size is written unconditionally as attribute and text, since it is concatenated
			// into a string and never null-checked.
			objTempElement2.setAttribute("size", ""+objDocumentList.get(intDocIndex).getSize());
			objTempElement2.setTextContent(""+objDocumentList.get(intDocIndex).getSize());
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;
			
			
			cat.debug("Put into XML (document) ---  sourcePatientID");
			objTempElement2 = xmlTempDoc.createElement("sourcePatientID");
			if(objDocumentList.get(intDocIndex).getSourceRecordTargetId()!=null){
		   		String strTemp = objDocumentList.get(intDocIndex).getSourceRecordTargetId();		
		   		// The source patient id is split the same way as patientId: root from field 3,
		   		// extension from field 0.
		   		objTempElement2.setAttribute("root", getTextBetweenDacherl(strTemp, 3));
		   		objTempElement2.setAttribute("extension", getTextBetweenDacherl(strTemp, 0));
		   		objTempElement2.setTextContent(objDocumentList.get(intDocIndex).getSourceRecordTargetId());
			}
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;
			
						
			cat.debug("Put into XML (document) ---  sourcePatientInfo");
			objTempElement2 = xmlTempDoc.createElement("sourcePatientInfo");
			if(objDocumentList.get(intDocIndex).getSourceRecordTargetInfo()!=null){
		   		// The first info entry supplies the ids. An empty list throws on get(0), and that
		   		// exception propagates like any other in this method.
		   		String strTemp = objDocumentList.get(intDocIndex).getSourceRecordTargetInfo().get(0);
		   		objTempElement2.setAttribute("root", getTextBetweenDacherl(strTemp, 3));
		   		objTempElement2.setAttribute("extension", getTextBetweenDacherl(strTemp, 0));
		   		
		   		// Name parts come from entry 1 only when the list has more than three entries.
		   		// Positions shift down by one compared with authors: family 0, given 1 and 2,
		   		// suffix 3, prefix 4.
		   		if(objDocumentList.get(intDocIndex).getSourceRecordTargetInfo().size()>3){
			   		strTemp = objDocumentList.get(intDocIndex).getSourceRecordTargetInfo().get(1);
			   
			   		Element objTempElement3 = xmlTempDoc.createElement("name");
			   		
			   		//Prefix
			   		Element objTempElement4 = xmlTempDoc.createElement("prefix");
			   		objTempElement4.setTextContent(getTextBetweenDacherl(strTemp, 4));
			   		objTempElement3.appendChild(objTempElement4.cloneNode(true));
			 			
			   		//Given Name
			   		objTempElement4 = xmlTempDoc.createElement("given");
			   		objTempElement4.setTextContent(getTextBetweenDacherl(strTemp, 1));
			   		objTempElement3.appendChild(objTempElement4.cloneNode(true));
			            		
			   		objTempElement4 = xmlTempDoc.createElement("given");
			   		objTempElement4.setTextContent(getTextBetweenDacherl(strTemp, 2));
			   		objTempElement3.appendChild(objTempElement4.cloneNode(true));
			            		
			   		objTempElement4 = xmlTempDoc.createElement("family");
			   		objTempElement4.setTextContent(getTextBetweenDacherl(strTemp, 0));
			   		objTempElement3.appendChild(objTempElement4.cloneNode(true));				
						
			   		//Suffix
			   		objTempElement4 = xmlTempDoc.createElement("suffix");
			   		objTempElement4.setTextContent(getTextBetweenDacherl(strTemp, 3));
			   		objTempElement3.appendChild(objTempElement4.cloneNode(true));							
						
			   		objTempElement2.appendChild(objTempElement3.cloneNode(true));
		   		}
		   		// sourcePatientInfo is appended only when info exists; it has no name child when
		   		// the list has three or fewer entries.
		   		objTempElement1.appendChild(objTempElement2.cloneNode(true));
			}
			objTempElement2 = null;
			
			
			cat.debug("Put into XML (document) ---  Title");
			objTempElement2 = xmlTempDoc.createElement("Title");
			if(objDocumentList.get(intDocIndex).getName()!=null){
				// The document name is written under the element Title.
				objTempElement2.setTextContent(objDocumentList.get(intDocIndex).getName());	
			}			
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;
			
						
			cat.debug("Put into XML (document) ---  typeCode");
			objTempElement2 = xmlTempDoc.createElement("typeCode");
			if(objDocumentList.get(intDocIndex).getTypeCode()!=null){
				// Type codes follow the shared code layout, with the display value also used as
				// text.
				objTempElement2.setAttribute("code", objDocumentList.get(intDocIndex).getTypeCode().getNodeRepresentation());			
				objTempElement2.setAttribute("displayName", objDocumentList.get(intDocIndex).getTypeCode().getValue());
				objTempElement2.setAttribute("codeSystem", objDocumentList.get(intDocIndex).getTypeCode().getSchema()[0]);
			
				if (objDocumentList.get(intDocIndex).getTypeCode().getSchema().length > 1) {
					objTempElement2.setAttribute("codeSystemName", objDocumentList.get(intDocIndex).getTypeCode().getSchema()[1]);
				}
				objTempElement2.setTextContent(objDocumentList.get(intDocIndex).getTypeCode().getValue());
			}
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;
			
			
			cat.debug("Put into XML (document) ---  uniqueID");
			objTempElement2 = xmlTempDoc.createElement("uniqueID");
			if(objDocumentList.get(intDocIndex).getUniqueId()!=null){
				String strTemp = objDocumentList.get(intDocIndex).getUniqueId();		
				// Here root is field 0 and extension field 1, the reverse of the id fields above.
				// For example, "1.2.3^abc" gives root "1.2.3" and extension "abc", and a value
				// without "^" yields an empty extension.
				objTempElement2.setAttribute("root", getTextBetweenDacherl(strTemp, 0));
				objTempElement2.setAttribute("extension", getTextBetweenDacherl(strTemp, 1));
				objTempElement2.setTextContent(objDocumentList.get(intDocIndex).getUniqueId());
			}
			else {
				cat.debug("UniqueID is null");
			}
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;
			
			
			cat.debug("Put into XML (document) ---  URI");
			objTempElement2 = xmlTempDoc.createElement("URI");
			if(objDocumentList.get(intDocIndex).getUri()!=null){
				objTempElement2.setTextContent(objDocumentList.get(intDocIndex).getUri());
			}			
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;
			
			
			cat.debug("Put into XML (document) ---  UUID");
			objTempElement2 = xmlTempDoc.createElement("UUID");
			if(objDocumentList.get(intDocIndex).getUUID()!=null){
				// createOutputXml reads this element's text as the document's DBID, so an empty
				// UUID here leads to an empty DBID there.
				objTempElement2.setTextContent(objDocumentList.get(intDocIndex).getUUID());
			}			
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;
			
			
			cat.debug("Put into XML (document) ---  HomeCommunityId");
			objTempElement2 = xmlTempDoc.createElement("HomeCommunityId");
			if(objDocumentList.get(intDocIndex).getHomeCommunityId()!=null){
				objTempElement2.setTextContent(objDocumentList.get(intDocIndex).getHomeCommunityId());
			}			
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;
			
			
			cat.debug("Put into XML (document) ---  mimeType");
			objTempElement2 = xmlTempDoc.createElement("mimeType");
			if(objDocumentList.get(intDocIndex).getMimeType()!=null){
				// The remaining fields, URI, HomeCommunityId and mimeType, are copied unchanged
				// and always leave an element.
				objTempElement2.setTextContent(objDocumentList.get(intDocIndex).getMimeType());
			}			
			objTempElement1.appendChild(objTempElement2.cloneNode(true));
			objTempElement2 = null;
			
			
			//do not return the document root node, return the "document" node (cloned)
			return objTempElement1.cloneNode(true);					
		}
		else {
			cat.debug("-------------------------------------------------");
	    	cat.debug("bolIsDocumentListingAllowed=FALSE for document: ");
			cat.debug("   Title=" + objDocumentList.get(intDocIndex).getName());
			cat.debug("   UniqueID=" + objDocumentList.get(intDocIndex).getUniqueId());
			cat.debug("Document will not be added to document list");
			cat.debug("-------------------------------------------------");
			// null tells addSubmissionSetContentToXml to add no document, which later leads to
			// that submission set being removed.
			return null;
		}
		
    }
    //end addDocumentContentToXml
    
    
}//end EEXmlHandle

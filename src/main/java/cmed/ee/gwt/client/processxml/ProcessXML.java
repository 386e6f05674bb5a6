package cmed.ee.gwt.client.processxml;

import cmed.ee.gwt.client.common.GWTHelper;
import cmed.ee.gwt.client.common.QueryParameters;
import cmed.ee.gwt.client.communication.CallServer;
import cmed.ee.gwt.client.communication.ICallServer;
import cmed.ee.gwt.client.data.ClientConfigurationData;
import cmed.ee.gwt.client.gui.GenerateGUI;
import cmed.ee.gwt.client.gui.ManipulateGUI;
import cmed.ee.gwt.client.gui.texts.I18N;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.user.client.Command;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;

import java.util.Iterator;
import java.util.Set;

/**
 * Command that runs one processing step, chosen by name, on the XML document given at
 * construction. The step names are the two public constants below.
 */
public class ProcessXML implements Command {
	
	// enum
	public static final String strConvertPatientXMLToArrayOfTimelineObjects = "convertPatientXMLToArrayOfTimelineObjects";
	public static final String strExtractClientConfiguration = "extractClientConfiguration";
	
	// class attributes
	private ClientConfigurationData objClientConfig = ClientConfigurationData.getInstance();
	/**
	 * Compared case-insensitively in execute(). Any value that matches neither constant only sets
	 * the error message.
	 */
	private String strEnumSelected = "";
	private Document xmlDoc = null;
	
	/**
	 * Keeps instances from being created without a step name and a document.
	 */
	@SuppressWarnings("unused")
	private ProcessXML() {
	}
	public ProcessXML(String strEnumSelected, Document xmlDoc) {
		this.strEnumSelected = strEnumSelected;
	    this.xmlDoc = xmlDoc;
	}
	
	public void execute() {
		// Dispatch to the selected processing step
		GWT.log("ProcessXML: enum=" + strEnumSelected, null);
		// A null step name throws here, because the comparison is called on it.
		if (strEnumSelected.equalsIgnoreCase(ProcessXML.strConvertPatientXMLToArrayOfTimelineObjects)) {
			convertPatientXMLDataToArrayOfTimelineObjects(xmlDoc);
		} else if (strEnumSelected.equalsIgnoreCase(ProcessXML.strExtractClientConfiguration)) {
			extractClientConfiguration(xmlDoc);
		} else {
			ManipulateGUI.setUserInterface(I18N.getI18N_Common().Website_UserInterfaceMessage_Error());
		}
	}
	
	/**
	 * This method converts the patient xml data received from the server to an Array of Timeline Object based on the TimelineObject.java class
	 * @param objXMLPatientData the timeline data of the patient as an xml file
	 */
	private void convertPatientXMLDataToArrayOfTimelineObjects(Document objXMLPatientData) {
		
		// Get date aspects
		try {
			// All three attributes are read in one try. If one is missing, getNamedItem returns
			// null and the read throws. The remaining settings are skipped and keep whatever the
			// singleton already held.
			objClientConfig.setServerTimeZoneOffset(objXMLPatientData.getDocumentElement().getAttributes().getNamedItem("timezoneoffset").getNodeValue());
			objClientConfig.setServerDaylightSavingTimeOffset(objXMLPatientData.getDocumentElement().getAttributes().getNamedItem("daylightsavingtimeoffset").getNodeValue());
			objClientConfig.setServerTimeZoneDisplayName(objXMLPatientData.getDocumentElement().getAttributes().getNamedItem("timezonedisplayname").getNodeValue());
		} catch(Exception objDateException) {
			// just to live on - nothing to do
		}
		
		// Get patient xml data and move the data to an array of timeline objects
		try {

			// Get the patient nodes and the number of documents in the xml data file
			NodeList objPatientNodeList = objXMLPatientData.getElementsByTagName("P");
			
			// Counts every "document" element anywhere in the tree, not only those under the "P"
			// nodes.
			int intNumberOfDocuments = objXMLPatientData.getElementsByTagName("document").getLength();
			
			// Check permission (user is allowed to create new forms)
			NodeList objNodeListUserPermission = objXMLPatientData.getElementsByTagName("USER");
			// The permission is only updated when there is exactly one USER element. With none, or
			// several, the earlier value in the shared configuration stays.
			if(objNodeListUserPermission != null && objNodeListUserPermission.getLength() == 1) {
				Node objUserPermissionNode = objNodeListUserPermission.item(0);
				try {
					// A missing attribute, or any value other than "true" in any case, yields
					// false.
					String strPermissionToCreateNewForms = objUserPermissionNode.getAttributes().getNamedItem("PermissionToCreateNewForms").getNodeValue();
					if(strPermissionToCreateNewForms.equalsIgnoreCase("true")) {
						objClientConfig.setPermissionToCreateNewForms(true);
					} else {
						objClientConfig.setPermissionToCreateNewForms(false);
					}
				} catch(Exception ex) {
					objClientConfig.setPermissionToCreateNewForms(false);
				}
			}
			
			// Set number of documents
			GWT.log("ProcessXML(): number of documents: " + intNumberOfDocuments, null);
			GenerateGUI.setNumberOfDocuments(intNumberOfDocuments);
			
			// Convert the patient xml data file to an array of timeline objects (for further processing)
			// The conversion runs later through the scheduler. The "processing" message below is
			// therefore shown before it completes, and the "started" log only means it was
			// scheduled.
			Scheduler.get().scheduleIncremental(new ProcessTimelineObjects(objPatientNodeList, false));
			
			// Set the message on the user interface
			ManipulateGUI.setUserInterface(I18N.getI18N_Common().Website_UserInterfaceMessage_ProcessingPatientData());
			
		} catch(Exception e) {
			
			// Get and display any errors we might get
		    GWT.log("Error: GenerateTimeline.execute()", e);
		    
		    // Only failures in the synchronous part above land here. Errors raised later inside
		    // ProcessTimelineObjects are not caught by this block.
		    ManipulateGUI.setUserInterface(I18N.getI18N_Common().Website_UserInterfaceMessage_Error());
		}
		GWT.log("ProcessXML.convertPatientXMLDataToArrayOfTimelineObjects(): started", null);
	}
	
	/**
	 * This method extracts the client side configuration details transmitted from the server
	 */
	private void extractClientConfiguration(Document objXMLClientConfigurationData) {
		
		// Get variables used
		ClientConfigurationData objClientConfig = ClientConfigurationData.getInstance();
		QueryParameters objQueryParameters = QueryParameters.getInstance();
		String strQSPNameDebugProject = "DebugProject";
		String strQSPNameDebugXMLNumber = "DebugXMLNumber";
		
		String strBackToPatientListMaskURL_OutOfQueryString = "";
		String strFormManagerURLComplete = "";
		String strAlternativeBackUrl = "";
		String strDateFormat = "";
		String strDateTimeFormat = "";
		// Reused further down as the name of each ClientSettings child node.
		String strNodeName = "EEGWT_Client_ShowDebugTextbox";
		
		// figure out if the debug text box is to be shown
		NodeList objNodeListShowDebugTextbox = objXMLClientConfigurationData.getDocumentElement().getElementsByTagName(strNodeName);
		// If several such nodes exist, the last one decides.
		for (int intLoopNodes = 0; intLoopNodes < objNodeListShowDebugTextbox.getLength(); intLoopNodes++) {
			Node objCurrentNodeToProcess = objNodeListShowDebugTextbox.item(intLoopNodes);
			
				// The value is taken from the node's serialized text, between its start and end
				// tags.
				if (GWTHelper.getTextBetweenTag(strNodeName, objCurrentNodeToProcess.toString()).equalsIgnoreCase("true")) {
					objClientConfig.setShowDebug(true);
				} else {
					objClientConfig.setShowDebug(false);
				}
		}
		
		// now get the query string param names
		NodeList objNodeListQSPName = objXMLClientConfigurationData.getDocumentElement().getElementsByTagName("QSPName");

		// Only the first QSPName element is read. If there is none, item(0) is null and the method
		// stops with an exception before any patient data is requested.
		for (int intLoopQSPNameChildren = 0; intLoopQSPNameChildren < objNodeListQSPName.item(0).getChildNodes().getLength(); intLoopQSPNameChildren++) {
			Node objCurrentNodeQSPNameChild = objNodeListQSPName.item(0).getChildNodes().item(intLoopQSPNameChildren);
			String strCurrentNodeName = objCurrentNodeQSPNameChild.getNodeName();
			// Matching is by case-sensitive substring, and the first match wins. A name that
			// contains another name must therefore be tested before it.
			if (strCurrentNodeName.indexOf("BackToPatientEHRUrl") > -1) {
				objClientConfig.setQueryStringParamName_BackToPatientEHR(GWTHelper.getTextBetweenTag(strCurrentNodeName, objCurrentNodeQSPNameChild.toString()));
			} else if (strCurrentNodeName.indexOf("BackURL") > -1) {
				objClientConfig.setQueryStringParamName_BackUrl(GWTHelper.getTextBetweenTag(strCurrentNodeName, objCurrentNodeQSPNameChild.toString()));
			} else if (strCurrentNodeName.indexOf("DateFormat") > -1) {
				objClientConfig.setQueryStringParamName_DateFormat(GWTHelper.getTextBetweenTag(strCurrentNodeName, objCurrentNodeQSPNameChild.toString()));
			} else if (strCurrentNodeName.indexOf("DateTimeFormat") > -1) {
				objClientConfig.setQueryStringParamName_DateTimeFormat(GWTHelper.getTextBetweenTag(strCurrentNodeName, objCurrentNodeQSPNameChild.toString()));
			} else if (strCurrentNodeName.indexOf("DocumentUUID") > -1) {
				objClientConfig.setQueryStringParamName_DocumentUUID(GWTHelper.getTextBetweenTag(strCurrentNodeName, objCurrentNodeQSPNameChild.toString()));
			} else if (strCurrentNodeName.indexOf("FormID") > -1) {
				objClientConfig.setQueryStringParamName_FormID(GWTHelper.getTextBetweenTag(strCurrentNodeName, objCurrentNodeQSPNameChild.toString()));
			} else if (strCurrentNodeName.indexOf("HomeCommunityID") > -1) {
				objClientConfig.setQueryStringParamName_HomeCommunityId(GWTHelper.getTextBetweenTag(strCurrentNodeName, objCurrentNodeQSPNameChild.toString()));
			} else if (strCurrentNodeName.indexOf("Locale") > -1) {
				objClientConfig.setQueryStringParamName_Locale(GWTHelper.getTextBetweenTag(strCurrentNodeName, objCurrentNodeQSPNameChild.toString()));
			} else if (strCurrentNodeName.indexOf("SessionID") > -1) {
				objClientConfig.setQueryStringParamName_SessionID(GWTHelper.getTextBetweenTag(strCurrentNodeName, objCurrentNodeQSPNameChild.toString()));
			} else if (strCurrentNodeName.indexOf("OperateStandalone") > -1) {
				objClientConfig.setQueryStringParamName_OperateStandalone(GWTHelper.getTextBetweenTag(strCurrentNodeName, objCurrentNodeQSPNameChild.toString()));
			}
		}

		// Extract date and date time format from query string param
		strDateFormat = objQueryParameters.getValue(objClientConfig.getQueryStringParamName_DateFormat());
		strDateTimeFormat = objQueryParameters.getValue(objClientConfig.getQueryStringParamName_DateTimeFormat());
		
		// Set used variables from query string param
		objClientConfig.setOperateStandalone(objQueryParameters.getValue(objClientConfig.getQueryStringParamName_OperateStandalone()));
		objClientConfig.setLocale(objQueryParameters.getValue(objClientConfig.getQueryStringParamName_Locale()));
		objClientConfig.setSessionID(objQueryParameters.getValue(objClientConfig.getQueryStringParamName_SessionID()));
		
		// Get current node to process
		Node objCurrentNodeToProcess = null;

		// Set the default form manager base URL
		objClientConfig.setFormManagerBaseURL("/SpiritEhrPortal/ContentCreator/FormFiller");
		
		// now loop through all nodes to process of ClientSettings
		for (int intLoopClientSettings = 0; intLoopClientSettings < objXMLClientConfigurationData.getDocumentElement().getChildNodes().getLength(); intLoopClientSettings++) {
			// Direct children include text nodes such as whitespace. Their names match none of the
			// branches and are ignored.
			objCurrentNodeToProcess = objXMLClientConfigurationData.getDocumentElement().getChildNodes().item(intLoopClientSettings);
			strNodeName = objCurrentNodeToProcess.getNodeName();
			
			if(strNodeName.equalsIgnoreCase("DefaultBackToPatientEHRUrl")) {
				objClientConfig.setBackToPatientEHRUrl(GWTHelper.getTextBetweenTag(strNodeName, objCurrentNodeToProcess.toString()));
			} else if(strNodeName.equalsIgnoreCase("DefaultBackUrl")) {
				
				// Operate standalone: take the alternative back URL from the query string parameter
				if(objClientConfig.getOperateStandalone().equalsIgnoreCase("1")) {
					// get back URL from query string
					strAlternativeBackUrl = objQueryParameters.getValue(objClientConfig.getQueryStringParamName_BackUrl());
					// Decoding happens before the scheme check, so an encoded scheme is checked in
					// its decoded form. In standalone mode a rejected URL becomes "" and the
					// configured default is not used.
					strAlternativeBackUrl = GWTHelper.getDecodedURI(strAlternativeBackUrl);
					if(!isHttpOrRelativeUrl(strAlternativeBackUrl)) {
						strAlternativeBackUrl = "";
					}
					objClientConfig.setAlternativeBackUrl(strAlternativeBackUrl);
				} else {
				//  Operate not standalone: take the back URL from the query string, otherwise the configured default
					strBackToPatientListMaskURL_OutOfQueryString = GWTHelper.getDecodedURI(objQueryParameters.getValue(objClientConfig.getQueryStringParamName_BackUrl()));
					// The query string value wins only if it is non-empty and passes the scheme
					// check. Otherwise the configured default is used.
					if(!strBackToPatientListMaskURL_OutOfQueryString.equalsIgnoreCase("") && isHttpOrRelativeUrl(strBackToPatientListMaskURL_OutOfQueryString)) {
						objClientConfig.setBackUrl(strBackToPatientListMaskURL_OutOfQueryString);
					} else {
						objClientConfig.setBackUrl(GWTHelper.getTextBetweenTag(strNodeName, objCurrentNodeToProcess.toString()));
					}
				} 
			} else if(strNodeName.equalsIgnoreCase("Format")) {
				// Reads the children of the first Format element in the whole document, found by
				// tag name.
				for(int intLoopFormatChildren = 0; intLoopFormatChildren < objXMLClientConfigurationData.getElementsByTagName(strNodeName).item(0).getChildNodes().getLength(); intLoopFormatChildren++) {
					Node objCurrentFormatChild = objXMLClientConfigurationData.getElementsByTagName(strNodeName).item(0).getChildNodes().item(intLoopFormatChildren);
					String strFormatNodeName = objCurrentFormatChild.getNodeName();
					if(strFormatNodeName.equalsIgnoreCase("AddressHouseNumberBeforeStreetName")) {
						String strHouseNumberBeforeStreetName = GWTHelper.getTextBetweenTag(strFormatNodeName, objCurrentFormatChild.toString());
						if (strHouseNumberBeforeStreetName.equalsIgnoreCase("true")) {
							objClientConfig.setHouseNumberBeforeStreetName(true);
						} else {
							objClientConfig.setHouseNumberBeforeStreetName(false);
						}
					}
				}
			} else if(strNodeName.equalsIgnoreCase("FormIDToCallWhenNewFormIsPressed")) {
				objClientConfig.getMapQSPFormManager().put(objClientConfig.getQueryStringParamName_FormID(), GWTHelper.getTextBetweenTag(strNodeName, objCurrentNodeToProcess.toString()));
			} else if(strNodeName.equalsIgnoreCase("DefaultLocale")) {
				// if a locale was provided via the query string, take it and use it instead of the default locale from the config file
				if(objClientConfig.getLocale() == null || objClientConfig.getLocale().equalsIgnoreCase("")) {
					objClientConfig.getMapQSPFormManager().put(objClientConfig.getQueryStringParamName_Locale(), GWTHelper.getTextBetweenTag(strNodeName, objCurrentNodeToProcess.toString()));
					objClientConfig.setLocale(GWTHelper.getTextBetweenTag(strNodeName, objCurrentNodeToProcess.toString()));
				} else {
					objClientConfig.getMapQSPFormManager().put(objClientConfig.getQueryStringParamName_Locale(), objClientConfig.getLocale());
				}
			} else if(strNodeName.equalsIgnoreCase("DefaultDateFormat")) {
				// if a date format was provided via the query string, take it and use it instead of the default date format from the config file
				if(strDateFormat == null || strDateFormat.equalsIgnoreCase("")) {
					// The key is the node name without "Default": "DefaultDateFormat" gives
					// "DateFormat". The configured value is encoded for the URL. A query string
					// value is stored as received and decoded for the date format setting.
					objClientConfig.getMapQSPFormManager().put(strNodeName.substring(strNodeName.indexOf("Default")+("Default").length()), GWTHelper.getEncodedDateForURI(GWTHelper.getTextBetweenTag(strNodeName, objCurrentNodeToProcess.toString())));
					objClientConfig.setDefaultDateFormat(GWTHelper.getTextBetweenTag(strNodeName, objCurrentNodeToProcess.toString()));
				} else {
					objClientConfig.getMapQSPFormManager().put(strNodeName.substring(strNodeName.indexOf("Default")+("Default").length()), strDateFormat);
					objClientConfig.setDefaultDateFormat(GWTHelper.getDecodedURI(strDateFormat));
				}
			} else if(strNodeName.equalsIgnoreCase("DefaultDateTimeFormat")) {
				// if a date time format was provided via the query string, take it and use it instead of the default date format from the config file
				if(strDateTimeFormat == null || strDateTimeFormat.equalsIgnoreCase("")) {				
					// "DefaultDateTimeFormat" gives the key "DateTimeFormat".
					objClientConfig.getMapQSPFormManager().put(strNodeName.substring(strNodeName.indexOf("Default")+("Default").length()), GWTHelper.getEncodedDateForURI(GWTHelper.getTextBetweenTag(strNodeName, objCurrentNodeToProcess.toString())));
					objClientConfig.setDefaultDateTimeFormat(GWTHelper.getTextBetweenTag(strNodeName, objCurrentNodeToProcess.toString()));
				} else {
					objClientConfig.getMapQSPFormManager().put(strNodeName.substring(strNodeName.indexOf("Default")+("Default").length()), strDateTimeFormat);
					objClientConfig.setDefaultDateTimeFormat(GWTHelper.getDecodedURI(strDateTimeFormat));
				}
			} else if(strNodeName.equalsIgnoreCase("EEGWT_Client_DebugLocal")) {
				if (GWTHelper.getTextBetweenTag(strNodeName, objCurrentNodeToProcess.toString()).equalsIgnoreCase("true")) {
					objClientConfig.setDebugLocal(true);
				} else {
					objClientConfig.setDebugLocal(false);
				}
			}
		}
		// If the debug text box is shown, take the session ID from the query string again
		if(objClientConfig.getShowDebug()) {
			objClientConfig.setSessionID(objQueryParameters.getValue(objClientConfig.getQueryStringParamName_SessionID()));
		}
		
		/* create a backToPatientEHRUrl string for this client based on the parameters which were added as query string parameters */
		String strQSPsForBackToPatientEHRUrl = "";
		// Builds a suffix such as "?lang=de&df=...&dtf=...", using the names from QSPName. The
		// values are appended as they are, without encoding.
		strQSPsForBackToPatientEHRUrl = "?" + objClientConfig.getQueryStringParamName_Locale() + "=" + objClientConfig.getLocale();
		strQSPsForBackToPatientEHRUrl = strQSPsForBackToPatientEHRUrl + "&" + objClientConfig.getQueryStringParamName_DateFormat() + "=" + objClientConfig.getDefaultDateFormat();
		strQSPsForBackToPatientEHRUrl = strQSPsForBackToPatientEHRUrl + "&" + objClientConfig.getQueryStringParamName_DateTimeFormat() + "=" + objClientConfig.getDefaultDateTimeFormat();

		objClientConfig.setBackToPatientEHRUrl(objClientConfig.getBackToPatientEHRUrl() + strQSPsForBackToPatientEHRUrl);
		
		/* Create a form manager url string for this client based on the parameters which were added as query string parameters */
		strFormManagerURLComplete = objClientConfig.getFormManagerBaseURL();
		int intLoopMapQSP = 0;
		String strCurrentKey = "";
		String strCurrentValue = "";
		// Parameter order follows the map's key iteration order. The first key gets "?", every
		// later one gets "&".
		Set<String> mapKeySet = objClientConfig.getMapQSPFormManager().keySet();  
		Iterator<String> iteratorMapQSPKeys = mapKeySet.iterator();  
		while(iteratorMapQSPKeys.hasNext()) {
			if(intLoopMapQSP == 0) {
				strFormManagerURLComplete = strFormManagerURLComplete + "?"; 
			} else {
				strFormManagerURLComplete = strFormManagerURLComplete + "&";
			}
			intLoopMapQSP++;
			// now add this query string param
			strCurrentKey = iteratorMapQSPKeys.next();
			strCurrentValue = objClientConfig.getMapQSPFormManager().get(strCurrentKey);
			strFormManagerURLComplete = strFormManagerURLComplete + strCurrentKey + "=" + strCurrentValue;
		}
		
		// This relies on the map holding at least one entry, so that a "?" has already been added.
		// Both URLs are encoded because they are nested inside this URL.
		strFormManagerURLComplete = strFormManagerURLComplete + "&" + objClientConfig.getQueryStringParamName_BackUrl() + "=" + GWTHelper.getEncodedURI(objClientConfig.getBackUrl()) 
			+ "&" + objClientConfig.getQueryStringParamName_BackToPatientEHR() + "=" + GWTHelper.getEncodedURI(objClientConfig.getBackToPatientEHRUrl());
		
		objClientConfig.setFormManagerURLComplete(strFormManagerURLComplete);
		
		// if - in debug local - a dummy patient xml file is to be loaded from the server, build that request (strQueryString)
		String strQueryString = "";
		// Normal mode sends only the locale. Debug-local mode forwards the two debug parameters
		// from the page's query string.
		if(!objClientConfig.getDebugLocal()) {
			strQueryString = objClientConfig.getQueryStringParamName_Locale() + "=" + objClientConfig.getLocale();
			getPatientData(strQueryString);
		} else {
			// Debug local: request the patient XML using the debug query string parameters
			String strDebugProject = objQueryParameters.getValue(strQSPNameDebugProject);
			String strDebugXMLNumber = objQueryParameters.getValue(strQSPNameDebugXMLNumber);
			// For example "DebugProject=p&DebugXMLNumber=3". The values are not encoded.
			strQueryString = strQSPNameDebugProject + "=" + strDebugProject + "&" + strQSPNameDebugXMLNumber + "=" + strDebugXMLNumber;
			getPatientData(strQueryString);
		}
	}

	/**
	 * Returns true if the given URL is relative or uses the http or https scheme
	 */
	private static boolean isHttpOrRelativeUrl(String strUrl) {
		// A null URL is rejected.
		if (strUrl == null) {
			return false;
		}
		String strLower = strUrl.trim().toLowerCase();
		int intColon = strLower.indexOf(':');
		// With no colon there is no scheme, so the URL counts as relative. This includes "", which
		// callers that need a value exclude separately.
		if (intColon < 0) {
			return true;
		}
		String strBeforeColon = strLower.substring(0, intColon);
		// A colon after '/', '?' or '#' is not a scheme separator. For example, "/a?t=1:2" is
		// relative.
		if (strBeforeColon.indexOf('/') > -1 || strBeforeColon.indexOf('?') > -1 || strBeforeColon.indexOf('#') > -1) {
			return true;
		}
		// Any other scheme, such as "javascript:", is rejected.
		return strLower.startsWith("http:") || strLower.startsWith("https:");
	}

	/**
	 * This function calls a method on the server to read the patient XML data
	 */
	private void getPatientData(String strQueryString) {
		// Get the Patient Data
		ICallServer objCallServer = CallServer.getInstance();
		objCallServer.requestPatientDataAsString(strQueryString);
		
		// Set the message on the user interface to "Loading patient data ..."
		ManipulateGUI.setUserInterface(I18N.getI18N_Common().Website_UserInterfaceMessage_LoadingPatientData());
	}
}

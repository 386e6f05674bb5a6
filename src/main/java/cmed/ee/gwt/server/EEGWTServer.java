/*
 * Serves the GWT client's RPC calls for client configuration, patient data, and document storno or
 * replace, answering each with an RPCCommunicationData that carries an XML string. The
 * configuration is built locally as a DOM document from EESettings values and parameter names. The
 * other calls assemble a URL on a base URL and fetch its response by GET through requestServer.
 * objEESettings is loaded in init and read on every call path, so init must run before any RPC
 * arrives. The helpers use getThreadLocalRequest, which GWT fills only while an RPC call is
 * running, so they work only on the request thread.
 */
package cmed.ee.gwt.server;

import cmed.ee.gwt.client.communication.shared.CustomGWTException;
import cmed.ee.gwt.client.communication.shared.IDoDocumentManipulation;
import cmed.ee.gwt.client.communication.shared.IGetClientConfigurationData;
import cmed.ee.gwt.client.communication.shared.IGetPatientData;
import cmed.ee.gwt.client.communication.shared.RPCCommunicationData;
import cmed.ee.settings.EESettings;
import cmed.globals.logging.CMedLog4JLoggingTargetImpl;
import cmed.globals.logging.CMedLogger;
import cmed.globals.logging.CMedLoggingTarget;
import cmed.globals.logging.advanced.AdvancedLogging;
import cmed.globals.parameter.enumeration.EnumParameter;
import cmed.globals.parameter.enumeration.EnumServlet;
import cmed.globals.tools.url.URLRequestContainer;
import cmed.globals.tools.url.URLUtilities;
import cmed.globals.tools.xml.XMLConverter;
import cmed.globals.tools.xml.XmlUtilities;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EEGWTServer extends RemoteServiceServlet implements
		IGetPatientData, IGetClientConfigurationData, IDoDocumentManipulation {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by all instances; it logs through a single Log4J target.
	 */
	private static CMedLogger cat = new CMedLogger(
			new CMedLoggingTarget[] { new CMedLog4JLoggingTargetImpl() });

	/**
	 * Set once in init and null until then, so any settings lookup before init would fail.
	 */
	private EESettings objEESettings = null;

	// when debugging the complete EEGWT in eclipse
	private static boolean bolDebugEEGWTClientPartInEclipse = false;
	/**
	 * When true, requestPatientData calls the debug servlet URL with the client's query string
	 * instead of building the QueryXDS request.
	 */
	private boolean bolEEGWTServer_DebugInEclipse_CallDebugServlet = false;
	/**
	 * When true, getBaseURL returns the online repository URL instead of the local web server URL.
	 * This redirects every servlet call built on that base URL.
	 */
	private boolean bolEEGWTServer_DebugInEclipse_CallOnlineRepository = false;

	// when only debugging the EEGWT server side in eclipse
	private String strEEGWTServer_DebugInEclipse_DebugServletURL = "http://localhost:8080/DebugEEGWT/DebugEEGWT?";
	/**
	 * Read only by getBaseURL, and only when the repository flag above is set.
	 */
	private String strEEGWTServer_DebugInEclipse_OnlineRepositoryURL = "http://repository.example:8181";

	public EEGWTServer() {
		cat.debug("executed!");

	}

	/**
	 * Exposes the static client-debug flag. The same value is passed to EESettings.getInstance and
	 * sent to the client as EEGWT_Client_DebugLocal.
	 */
	public static boolean getDebugEEGWTClientPartInEclipse() {
		return bolDebugEEGWTClientPartInEclipse;
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		// super.init must run first so the servlet keeps its config before the settings load.
		super.init(config);
		cat.debug("=============== load EEGWT settings - START ===============");
		// Loads the settings once per servlet instance, passing the client-debug flag as the
		// argument.
		objEESettings = EESettings.getInstance(bolDebugEEGWTClientPartInEclipse);
		cat.debug("=============== load EEGWT settings - END   ===============");
	}

	/**
	 * RPC entry point that wraps the XML string from loadClientConfigurationData. Any
	 * CustomGWTException raised there passes straight through to the client as the declared
	 * exception.
	 */
	public RPCCommunicationData getClientConfigurationData()
			throws CustomGWTException {
		cat.debug("The EEGWT client requested the client configuration.");
		// getSession() returns the current HTTP session or creates one, so a session exists from
		// this point on.
		cat.debug("Session Id:" + getThreadLocalRequest().getSession().getId());

		// creates container for return arguments
		RPCCommunicationData objRPCComunicationData = new RPCCommunicationData();
		// add the XML document string to the result container
		objRPCComunicationData.setXMLDocumentString(this.loadClientConfigurationData());
		cat.debug("Stream back the EEGWT client configuration.");
		return objRPCComunicationData;
	}

	/**
	 * Builds a ClientSettings document with three parts. The root holds the client-debug flag and
	 * default values read from EESettings. A Format child holds the address ordering setting. A
	 * QSPName child maps each parameter's name to its query-string name. The document is then
	 * serialized, logged and returned.
	 */
	private String loadClientConfigurationData() throws CustomGWTException {
		String strXMLDocumentString = "";
		Document objXMLDoc_ClientSettings = null;
		Element objElement_ChildOfClientSettings = null;
		URLRequestContainer objURLRequestContainer  = null;
		
		// read HTTP request parameter and initialize a object to access it
		try {
			// The container is only checked here for successful creation. A failure becomes a
			// CustomGWTException whose message includes the cause, so the client sees why the call
			// failed.
			objURLRequestContainer = new URLRequestContainer(
					this.getThreadLocalRequest(),
					EnumServlet.EEGWTClient_GetConfigurationData.getStrName(),
					this.objEESettings);
		} catch (Exception e) {
			String strError = "Error: Was not able to read the request parameter. (EEGWTServer: e.getMessage(): "
					+ e.getMessage() + ")";
			cat.error("Was not able to read the request parameter.\nDetails: ", e);
			CustomGWTException myEx = new CustomGWTException();
			myEx.setExceptionMessage(strError);
			throw myEx;
		}

		if (objURLRequestContainer != null) {

			cat.debug("=== START ===");
			
			// create XML document object which will contain the host settings
			try {
				// create a XML document
				objXMLDoc_ClientSettings = XmlUtilities.createDocument("ClientSettings");
			} catch (Exception e) {
				// A failure to create the document is wrapped the same way as a failure to read
				// the request.
				String strError = "Error: Could NOT create XML document. (EEGWTServer: e.getMessage(): "
					+ e.getMessage() + ")";
				cat.error("Could NOT create XML document.\nDetails: ", e);
				CustomGWTException myEx = new CustomGWTException();
				myEx.setExceptionMessage(strError);
				throw myEx;
			}

			// Add root nodes
			XmlUtilities.appendElement(objXMLDoc_ClientSettings, 
							objXMLDoc_ClientSettings.getDocumentElement(),
							EnumSettings.EEGWT_Client_DebugLocal.getStrName(),
							String.valueOf(bolDebugEEGWTClientPartInEclipse));
					cat.debug(
							"<" + EnumSettings.EEGWT_Client_DebugLocal.getStrName() + ">: "
									+ String.valueOf(bolDebugEEGWTClientPartInEclipse));
			
			// Root-level entries copy their values from EESettings under the same key that names
			// the element.
			XmlUtilities.appendElement(objXMLDoc_ClientSettings, 
				objXMLDoc_ClientSettings.getDocumentElement(), 
				EnumSettings.EEGWT_Client_ShowDebugTextbox.getStrName(),
				objEESettings.get(EnumSettings.EEGWT_Client_ShowDebugTextbox.getStrName()));
			cat.debug("<" + EnumSettings.EEGWT_Client_ShowDebugTextbox.getStrName() + ">: "
					+ objEESettings.get(EnumSettings.EEGWT_Client_ShowDebugTextbox.getStrName()));
			
			XmlUtilities.appendElement(objXMLDoc_ClientSettings, 
					objXMLDoc_ClientSettings.getDocumentElement(), 
					EnumSettings.FormIDToCallWhenNewFormIsPressed.getStrName(),
					objEESettings.get(EnumSettings.FormIDToCallWhenNewFormIsPressed.getStrName()));
			cat.debug("<" + EnumSettings.FormIDToCallWhenNewFormIsPressed.getStrName() + ">: "
					+ objEESettings.get(EnumSettings.FormIDToCallWhenNewFormIsPressed.getStrName()));
			
			// Default entries use "Default" followed by the parameter's query-string name as both
			// the settings key and the element name. For example, a query name "b" would read
			// setting "Defaultb" and write element <Defaultb>.
			XmlUtilities.appendElement(objXMLDoc_ClientSettings, 
					objXMLDoc_ClientSettings.getDocumentElement(), 
					"Default" + EnumParameter.BackURL.getStrQueryParameter(),
					objEESettings.get("Default" + EnumParameter.BackURL.getStrQueryParameter()));
			cat.debug("<Default" + EnumParameter.BackURL.getStrQueryParameter() + ">: "
					+ objEESettings.get("Default" + EnumParameter.BackURL.getStrQueryParameter()));
			
			XmlUtilities.appendElement(objXMLDoc_ClientSettings, 
					objXMLDoc_ClientSettings.getDocumentElement(), 
					"Default" + EnumParameter.PatientEHRURL.getStrQueryParameter(),
					objEESettings.get("Default" + EnumParameter.PatientEHRURL.getStrQueryParameter()));
			cat.debug("<Default" + EnumParameter.PatientEHRURL.getStrQueryParameter() + ">: "
					+ objEESettings.get("Default" + EnumParameter.PatientEHRURL.getStrQueryParameter()));
			
			XmlUtilities.appendElement(objXMLDoc_ClientSettings, 
					objXMLDoc_ClientSettings.getDocumentElement(), 
					"Default" + EnumParameter.DateFormat.getStrQueryParameter(),
					objEESettings.get("Default" + EnumParameter.DateFormat.getStrQueryParameter()));
			cat.debug("<Default" + EnumParameter.DateFormat.getStrQueryParameter() + ">: "
					+ objEESettings.get("Default" + EnumParameter.DateFormat.getStrQueryParameter()));
			
			XmlUtilities.appendElement(objXMLDoc_ClientSettings, 
					objXMLDoc_ClientSettings.getDocumentElement(), 
					"Default" + EnumParameter.DateTimeFormat.getStrQueryParameter(),
					objEESettings.get("Default" + EnumParameter.DateTimeFormat.getStrQueryParameter()));
			cat.debug("<Default" + EnumParameter.DateTimeFormat.getStrQueryParameter() + ">: "
					+ objEESettings.get("Default" + EnumParameter.DateTimeFormat.getStrQueryParameter()));
			
			// Unlike the Default entries above, the Locale key is built from getStrName rather
			// than getStrQueryParameter.
			XmlUtilities.appendElement(objXMLDoc_ClientSettings, 
					objXMLDoc_ClientSettings.getDocumentElement(), 
					"Default" + EnumParameter.Locale.getStrName(),
					objEESettings.get("Default" + EnumParameter.Locale.getStrName()));
			cat.debug("<Default" + EnumParameter.Locale.getStrName() + ">: "
					+ objEESettings.get("Default" + EnumParameter.Locale.getStrName()));
			
			// Child Nodes
			objElement_ChildOfClientSettings = objXMLDoc_ClientSettings.createElement("Format");
			
			// The address setting goes into the Format element, which is attached to the root only
			// after its child is added. Format therefore comes before QSPName in the output.
			XmlUtilities.appendElement(objXMLDoc_ClientSettings, 
										objElement_ChildOfClientSettings, 
										EnumSettings.AddressHouseNumberBeforeStreetName.getStrName(),
					objEESettings.get(EnumSettings.AddressHouseNumberBeforeStreetName.getStrName()));
			objXMLDoc_ClientSettings.getDocumentElement().appendChild(objElement_ChildOfClientSettings);
			cat.debug("<" + EnumSettings.AddressHouseNumberBeforeStreetName.getStrName() + ">: "
					+ objEESettings.get(EnumSettings.AddressHouseNumberBeforeStreetName.getStrName()));
			
			objElement_ChildOfClientSettings = objXMLDoc_ClientSettings.createElement("QSPName");
			
			// Each QSPName entry tells the client which query-string name stands for a parameter.
			// The element is "QueryStringParamName_" plus the parameter's name, and its text is
			// the query-string name.
			XmlUtilities.appendElement(objXMLDoc_ClientSettings,
										objElement_ChildOfClientSettings, 
										"QueryStringParamName_" + EnumParameter.BackURL.getStrName(),
										EnumParameter.BackURL.getStrQueryParameter());
			cat.debug("<QueryStringParamName_" + EnumParameter.BackURL.getStrName() + ">: "
					+ EnumParameter.BackURL.getStrQueryParameter());
			
			XmlUtilities.appendElement(objXMLDoc_ClientSettings,
					objElement_ChildOfClientSettings, 
					"QueryStringParamName_" + EnumParameter.PatientEHRURL.getStrQueryParameter(),
					EnumParameter.PatientEHRURL.getStrQueryParameter());
			cat.debug("<QueryStringParamName_" + EnumParameter.PatientEHRURL.getStrName() + ">: "
					+ EnumParameter.PatientEHRURL.getStrQueryParameter());
			
			XmlUtilities.appendElement(objXMLDoc_ClientSettings,
					objElement_ChildOfClientSettings, 
					"QueryStringParamName_" + EnumParameter.DateFormat.getStrName(),
					EnumParameter.DateFormat.getStrQueryParameter());
			cat.debug("<QueryStringParamName_" + EnumParameter.DateFormat.getStrName() + ">: "
					+ EnumParameter.DateFormat.getStrQueryParameter());
			
			XmlUtilities.appendElement(objXMLDoc_ClientSettings,
					objElement_ChildOfClientSettings, 
					"QueryStringParamName_" + EnumParameter.DateTimeFormat.getStrName(),
					EnumParameter.DateTimeFormat.getStrQueryParameter());
			cat.debug("<QueryStringParamName_" + EnumParameter.DateTimeFormat.getStrName() + ">: "
					+ EnumParameter.DateTimeFormat.getStrQueryParameter());
			
			XmlUtilities.appendElement(objXMLDoc_ClientSettings,
					objElement_ChildOfClientSettings, 
					"QueryStringParamName_" + EnumParameter.FormID.getStrName(),
					EnumParameter.FormID.getStrQueryParameter());
			cat.debug("<QueryStringParamName_" + EnumParameter.FormID.getStrName() + ">: "
					+ EnumParameter.FormID.getStrQueryParameter());
			
			XmlUtilities.appendElement(objXMLDoc_ClientSettings,
					objElement_ChildOfClientSettings, 
					"QueryStringParamName_" + EnumParameter.DocumentUUID.getStrName(),
					EnumParameter.DocumentUUID.getStrQueryParameter());
			cat.debug("<QueryStringParamName_" + EnumParameter.DocumentUUID.getStrName() + ">: "
					+ EnumParameter.DocumentUUID.getStrQueryParameter());
			
			XmlUtilities.appendElement(objXMLDoc_ClientSettings,
					objElement_ChildOfClientSettings, 
					"QueryStringParamName_" + EnumParameter.HomeCommunityID.getStrName(),
					EnumParameter.HomeCommunityID.getStrQueryParameter());
			cat.debug("<QueryStringParamName_" + EnumParameter.HomeCommunityID.getStrName() + ">: "
					+ EnumParameter.HomeCommunityID.getStrQueryParameter());
			
			XmlUtilities.appendElement(objXMLDoc_ClientSettings,
					objElement_ChildOfClientSettings, 
					"QueryStringParamName_" + EnumParameter.Locale.getStrName(),
					EnumParameter.Locale.getStrQueryParameter());
			cat.debug("<QueryStringParamName_" + EnumParameter.Locale.getStrName() + ">: "
					+ EnumParameter.Locale.getStrQueryParameter());
			
			// OperateStandalone comes from EnumSettings, whose query parameter name equals its
			// setting name.
			XmlUtilities.appendElement(objXMLDoc_ClientSettings, 
					objElement_ChildOfClientSettings, 
					"QueryStringParamName_" + EnumSettings.OperateStandalone.getStrName(),
					EnumSettings.OperateStandalone.getStrQueryParameter());
			cat.debug("<QueryStringParamName_" + EnumSettings.OperateStandalone.getStrName() + ">: "
					+ EnumSettings.OperateStandalone.getStrQueryParameter());
			
			XmlUtilities.appendElement(objXMLDoc_ClientSettings, 
					objElement_ChildOfClientSettings, 
					"QueryStringParamName_" + EnumParameter.SessionID.getStrName(),
					EnumParameter.SessionID.getStrQueryParameter());
			cat.debug("<QueryStringParamName_" + EnumParameter.SessionID.getStrName() + ">: "
					+ EnumParameter.SessionID.getStrQueryParameter());
			
			// QSPName is attached only after all its entries are added, which makes it the last
			// child of the root.
			objXMLDoc_ClientSettings.getDocumentElement().appendChild(objElement_ChildOfClientSettings);

			cat.debug("=== END ===");
		}

		// convert the document to a string
		try {
			// Converts the DOM to the string that is sent to the client. A failure becomes a
			// CustomGWTException carrying the cause message.
			strXMLDocumentString = XMLConverter
					.convertXMLDocumentToString(objXMLDoc_ClientSettings, true);
		} catch (Exception e) {
			String strError = "Error: Could NOT convert EEGWT client configuration document to string. (EEGWTServer.e.getMessage(): "
					+ e.getMessage() + ")";
			cat.error(
					"Could NOT convert EEGWT client configuration document to string.\nDetails: ",
					e);
			CustomGWTException myEx = new CustomGWTException();
			myEx.setExceptionMessage(strError);
			throw myEx;
		}

		cat.debug(AdvancedLogging.compileAdvancedLoggingString("result:\n"
				+ strXMLDocumentString, "result of loadClientConfigurationData()"));
		return strXMLDocumentString;
	}
	
	/**
	 * Returns the base URL of the web server, or the online repository URL
	 * when debugging in eclipse.
	 */
	private String getBaseURL() {
		// The local base URL is derived from the current request. The repository URL replaces it
		// only when the debug flag is set.
		String strBaseURL = URLUtilities.getSpiritWebServerLocalBaseURL(getThreadLocalRequest());
		if (bolEEGWTServer_DebugInEclipse_CallOnlineRepository) {
			strBaseURL = strEEGWTServer_DebugInEclipse_OnlineRepositoryURL;
		}

		cat.debug("Base URL: '" + strBaseURL + "'");
		return strBaseURL;
	}

	/**
	 * RPC entry point for patient data. The query string argument is used only in the
	 * debug-servlet branch of requestPatientData.
	 */
	public RPCCommunicationData getPatientData(String strQueryStringParameter)
			throws CustomGWTException {
		cat.debug("The EEGWT client requested the patient data.");
		cat.debug("Session Id:" + getThreadLocalRequest().getSession().getId());

		// creates container for return arguments
		RPCCommunicationData objRPCComunicationData = new RPCCommunicationData();
		// add the XML document string to the result container
		objRPCComunicationData.setXMLDocumentString(this.requestPatientData(strQueryStringParameter));
		cat.debug("Stream back the patient data.");
		return objRPCComunicationData;
	}

	private String requestPatientData(String strQueryStringParameter)
			throws CustomGWTException {
		String strResult = "";

		// Normal path: a container built from the current request and settings supplies the
		// QueryXDS request URI, which is appended to the base URL.
		if (!bolEEGWTServer_DebugInEclipse_CallDebugServlet) {

			URLRequestContainer objURLRequestContainer = null;

			try {
				objURLRequestContainer = new URLRequestContainer(
						this.getThreadLocalRequest(), EnumServlet.QueryXDS.getStrName(),
						this.objEESettings);
			} catch (Exception e) {
				String strError = "Error: Was not able to read the request parameter. (EEGWTServer: e.getMessage(): "
						+ e.getMessage() + ")";
				cat.error("Was not able to read the request parameter.\nDetails: ", e);
				CustomGWTException myEx = new CustomGWTException();
				myEx.setExceptionMessage(strError);
				throw myEx;
			}

			String strURL = this.getBaseURL()
					+ objURLRequestContainer
							.getRequestURI(EnumServlet.QueryXDS);

			// The timeout is the setting XDSTransactions_ConnectionTimeout parsed with
			// Integer.parseInt. A missing or non-numeric value throws NumberFormatException, which
			// is not wrapped in CustomGWTException.
			cat.info("web request URL to servlet QueryXDS: '" + strURL + "'");
			// call the servlet with a GET request
			strResult = this.requestServer(strURL, Integer
					.parseInt(this.objEESettings
							.get("XDSTransactions_ConnectionTimeout")));
		} else {
			// Debug path: the client's own query string is appended directly to the debug servlet
			// URL, bypassing the request container.
			String strURL = strEEGWTServer_DebugInEclipse_DebugServletURL
					+ strQueryStringParameter;

			cat.info("Web request URL to servlet QueryXDS: '" + strURL + "'");
			// call the servlet with a GET request
			strResult = this.requestServer(strURL, Integer
					.parseInt(this.objEESettings
							.get("XDSTransactions_ConnectionTimeout")));
		}

		return strResult;
	}
	
	/**
	 * RPC entry point for storno. It returns the servlet's response XML, with the document's uuid
	 * inserted when the response reports success.
	 */
	public RPCCommunicationData doDocumentStorno(String strDocId, String strHomeCommunityId)
			throws CustomGWTException {
		cat.debug("Storno the given document: UUID="+strDocId+" strHomeCommunityId="+strHomeCommunityId);
		cat.debug("Session Id:" + getThreadLocalRequest().getSession().getId());

		// creates container for return arguments
		RPCCommunicationData objRPCComunicationData = new RPCCommunicationData();
		// add the storno response xml document as string to the result container
		objRPCComunicationData.setXMLDocumentString(this.stornoDocument(strDocId, strHomeCommunityId));
		cat.debug("Stream back the patient data.");
		return objRPCComunicationData;
	}
	
	/**
	 * RPC entry point for replace. The servlet's response is returned unchanged.
	 */
	public RPCCommunicationData doDocumentReplace(String strDocId, String strHomeCommunityId)
	throws CustomGWTException {
		cat.debug("Replace the given document: UUID="+strDocId+" strHomeCommunityId="+strHomeCommunityId);
		cat.debug("Session Id:" + getThreadLocalRequest().getSession().getId());
		
		// creates container for return arguments
		RPCCommunicationData objRPCComunicationData = new RPCCommunicationData();
		// add the replace response xml document as string to the result container
		objRPCComunicationData.setXMLDocumentString(this.replaceDocument(strDocId, strHomeCommunityId));
		cat.debug("Stream back the patient data.");
		return objRPCComunicationData;
	}
	
	/**
	 * Sends the document id and home community id to the DocumentStorno path under the base URL.
	 * It then marks a successful answer with the document id.
	 */
	private String stornoDocument(String strDocId, String strHomeCommunityId)
			throws CustomGWTException {
		boolean bolAddUUID = true;
		int intElementNameLength = 0;
		int intIndexOfTagElement = 0;
		String strCompleteQS = "";
		String strElementName = "";
		String strResultTempEnd = "";
		String strResult = "";
		
		// compile query string
		strCompleteQS += EnumParameter.DocumentUUID.getStrQueryParameter()
				+ "=" + encodeQueryValue(strDocId) + "&" + EnumParameter.HomeCommunityID.getStrQueryParameter()
				+ "=" + encodeQueryValue(strHomeCommunityId);
		// The document id and the home community id are sent, URL-encoded. The EHR session is the
		// one that the HTTP session remembers.
		String strURL = this.getBaseURL() + "/EHRExplorer/DocumentStorno" + "?" + strCompleteQS;
		cat.debug("XDSTransaction for patient's document [URL]: '" + strURL + "'");
		
		// call the servlet with a GET request
		strResult = this.requestServer(strURL, Integer
				.parseInt(this.objEESettings
						.get("XDSTransactions_ConnectionTimeout")));
		cat.debug("Result of XDSTransaction for patient's document: '"
						+ strResult + "'");
		
		//parse the string and find out if storno was successfull. If yes add the uuid to result.
		intIndexOfTagElement = strResult.indexOf("SUCCESS");
		if(intIndexOfTagElement == -1){
			intIndexOfTagElement = strResult.indexOf("ERROR");
			
			if(intIndexOfTagElement > -1){
				cat.debug("Document storno was NOT successfull.");
				// An ERROR match leaves the response untouched even though an index was found.
				bolAddUUID = false;
				strElementName = "ERROR";
			}
		}else{
			cat.debug("Document storno was successfull.");
			strElementName = "SUCCESS";
		}
		
		// Inserts the uuid attribute right after the matched word. Example: response
		// "<r><SUCCESS/></r>" with id "D1" gives index 4 and length 7. The tail is "/></r>", and
		// the result is "<r><SUCCESS uuid="D1" /></r>".
		if(bolAddUUID && intIndexOfTagElement > -1){
			// storno was successfull add uuid to response.
			intElementNameLength = strElementName.length();
			strResultTempEnd = strResult.substring(intIndexOfTagElement + intElementNameLength);
			strResult = strResult.substring(0, intIndexOfTagElement) + strElementName + " uuid=\""+strDocId+"\" ";
			strResult += strResultTempEnd;
		}
		return strResult;
	}
	
	/**
	 * Sends both ids plus Cmd=Replace to the DocumentReplace request URI and returns the answer as
	 * is. Unlike storno, it does no success inspection.
	 */
	private String replaceDocument(String strDocId, String strHomeCommunityId)
	throws CustomGWTException {
		String strCompleteQS = "";
		String strResult = "";
		
		strCompleteQS += EnumParameter.DocumentUUID.getStrQueryParameter()
			+ "=" + encodeQueryValue(strDocId) + "&" + EnumParameter.HomeCommunityID.getStrQueryParameter()
			+ "=" + encodeQueryValue(strHomeCommunityId) + "&" + EnumParameter.Cmd.getStrQueryParameter() + "=Replace";
		// The path comes from EnumServlet, and the ids are URL-encoded. The formats, the locale and
		// the back URL are the configured defaults; Cmd is not TryToPrepopCDADocument, so only an
		// active form version reaches the FormFiller.
		String strURL = this.getBaseURL() + EnumServlet.DocumentReplace.getStrRequestURI() + "?" + strCompleteQS;
		cat.debug("XDSTransaction for patient's document [URL]: '" + strURL + "'");
		// call the servlet with a GET request
		strResult = this.requestServer(strURL, Integer
				.parseInt(this.objEESettings
						.get("XDSTransactions_ConnectionTimeout")));
		cat.debug("Result of XDSTransaction for patient's document: '"
				+ strResult + "'");
		
		return strResult;
	}
	
	/**
	 * URL-encodes a query value as UTF-8; for example, "a b&c" becomes "a+b%26c". String.valueOf
	 * turns null into the text "null", so a null id is sent as "null" rather than failing. UTF-8
	 * is always available in Java, so the catch only satisfies the checked exception.
	 */
	private static String encodeQueryValue(String strValue) {
		try {
			return URLEncoder.encode(String.valueOf(strValue), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Fetches the URL by GET, passing the current HTTP session's id along. A null result from
	 * callServletByGET counts as failure and is reported as a CustomGWTException naming the URL.
	 * It reads getThreadLocalRequest, so it must run inside an RPC call.
	 */
	private String requestServer(String strRequestedURL,
			int intConnectionTimeout) throws CustomGWTException {
		String strResult = "";
		String strSessionID = "";

		strSessionID = this.getThreadLocalRequest().getSession().getId();
		cat.debug("Session Id: " + strSessionID);

		// call the servlet with a GET request
		StringBuffer strbufResult = URLUtilities.callServletByGET(
				strRequestedURL, strSessionID);

		if (strbufResult != null) {
			strResult = strbufResult.toString();

			cat.debug(AdvancedLogging.compileAdvancedLoggingString("result:\n"
					+ strResult, "result of request"));
		} else {
			String strError = "Error: The URL '" + strRequestedURL
					+ "' raised an error!";
			cat.error(strError);
			CustomGWTException myEx = new CustomGWTException();
			myEx.setExceptionMessage(strError);
			throw myEx;
		}

		return strResult;
	}


}

/*
 * Answers an EHR explorer request with an XML document built for the patient and user tied to the
 * request's session. doPost runs a fixed sequence: it obtains the EhrApplication, opens a
 * Transaction, parses the request and resolves user and patient from the session. EEXmlHandle then
 * converts, logs and builds the output XML, which is serialised into the response. Each failure
 * along the way writes a one-line plain-text error and stops, and a finally block stops the
 * Transaction on every path once it exists. init must run first, since request parsing and
 * EEXmlHandle use the settings it stores.
 */
package cmed.ee.ehrexplorer;

import cmed.ee.gwt.server.EEGWTServer;
import cmed.ee.settings.EESettings;
import cmed.ee.tools.xml.EEXmlHandle;
import cmed.globals.logging.CMedLog4JLoggingTargetImpl;
import cmed.globals.logging.CMedLogger;
import cmed.globals.logging.CMedLoggingTarget;
import cmed.globals.parameter.ParameterNotFoundException;
import cmed.globals.parameter.ParametertokenRegistry;
import cmed.globals.parameter.enumeration.EnumServlet;
import cmed.globals.spiritehrportal.EhrBaseUtilities;
import cmed.globals.tools.miscellaneous.CMedServlet;
import cmed.globals.tools.url.URLRequestContainer;
import cmed.globals.tools.url.URLUtilities;

import com.spirit.ehr.base.plugin.xdsSrc.XdsSrcPluginAccess;
import com.spirit.ehr.base.session.EhrApplication;
import com.spirit.ehr.shared.transfer.pixpat.EhrPatientRq;
import com.tmed.archive.log.transaction.Transaction;
import com.tmed.cldtoehr.pat.EhrPIDClientDto;
import com.tmed.cldtoehr.pat.EhrPatientClientDto;
import com.tmed.cldtouser.SpiritUserClientDto;
import com.tmed.log.base.Action;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class EHRExplorer extends CMedServlet {

	private static final long serialVersionUID = 1L;

	private static CMedLogger cat = new CMedLogger(new CMedLoggingTarget [] {new CMedLog4JLoggingTargetImpl()});

	/**
	 * Filled by init through retrieveServletPath and exposed by getStrServletPath; it stays empty
	 * until init has run.
	 */
	private static String strServletPath = "";

	private static EESettings objEESettings = null;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		strServletPath = retrieveServletPath(config);
		objEESettings = EESettings.getInstance(EEGWTServer.getDebugEEGWTClientPartInEclipse());
	}

	@Override
	public ServletConfig getServletConfig() {
		return super.getServletConfig();
	}

	@Override
	public String getServletInfo() {
		return null;
	}

	public static String getStrServletPath() {
		return strServletPath;
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		//get instance of EhrApplication
		EhrApplication objEhrApp = null;
		objEhrApp = EhrApplication.getInstance();
		// This check runs before the Transaction exists, so this early return needs no cleanup.
		if (objEhrApp == null) {
			//writes error-message to the response
			cat.error("Fatal Error: Not able to get Instance of EhrApplication.");
			URLUtilities.setDefaultResponseHeader(response);
			PrintWriter objPrintWrite = response.getWriter();
			objPrintWrite.println("Fatal Error: Not able to get Instance of EhrApplication.");
			return;
		}

		//get EhrTransaction
		Transaction objEhrTrans = null;
		// If construction fails there is nothing to stop, which is why this return sits outside
		// the try/finally below.
		try {
			objEhrTrans = new Transaction(new Action("Codewerk_EHRExplorer"), EnumServlet.QueryXDS.getStrName(), EhrApplication.getApplicationName());
		}
		catch (Exception ex) {
			//writes error-message to the response
			cat.error("Fatal Error: Not able to create EhrBase Transaction.", ex);
			URLUtilities.setDefaultResponseHeader(response);
			PrintWriter objPrintWrite = response.getWriter();    		
			objPrintWrite.println("Fatal Error: Not able to create EhrBase Transaction.");
			return;                
		}

		// Every return after this point passes through the finally, which stops objEhrTrans.
		try {
			//get URLRequestContainer
			URLRequestContainer objURLRequestContainer = null;
			try {
				objURLRequestContainer = new URLRequestContainer(request, EnumServlet.QueryXDS.getStrName(), objEESettings);
			}
			catch (Exception ex) {
				//writes error-message to the response
				cat.error("Fatal Error: Not able to read request parameter.", ex);
				URLUtilities.setDefaultResponseHeader(response);
				PrintWriter objPrintWrite = response.getWriter();
				objPrintWrite.println("Fatal Error: Not able to read request parameter.");
				return;                
			}

			//get SessionID
			String strSessionID = URLUtilities.getSessionID(request, objURLRequestContainer);

			//get user id, name
			SpiritUserClientDto objUser = null;
			String strUserID = "";
			String strUserFullName = "";
			try {
				objUser =  EhrBaseUtilities.getUser(objEhrApp, objEhrTrans, strSessionID,objEESettings);
				// The first uid and the first given name are used, or an empty string when the
				// array is empty. A null user or null array throws and ends the request through
				// the catch below.
				strUserID = objUser.getUid().length > 0 ? objUser.getUid()[0] : "";
				strUserFullName = objUser.getGivenName().length > 0 ?objUser.getGivenName()[0] : "";
				cat.debug("Following User is logged in and has called CMed Framework: " + strUserFullName);
			}
			catch (Exception ex) {
				//writes error-message to the response
				cat.error("Fatal Error: Could not get User Object from EhrApplication.", ex);
				URLUtilities.setDefaultResponseHeader(response);
				PrintWriter objPrintWrite = response.getWriter();
				objPrintWrite.println("Fatal Error: Could not get User Object from EhrApplication.");
				return;                    
			}

			//get patient object
			EhrPatientClientDto objPatient = null;
			ArrayList<EhrPIDClientDto>  objAllPatIDList = new ArrayList<>();
			String strLocalPatID = null;

			try {
				objPatient = EhrBaseUtilities.getPatient(objEhrApp, strSessionID);
				XdsSrcPluginAccess objSrcAccess = (XdsSrcPluginAccess)objEhrApp.getEhrSession(strSessionID).getPluginAccess("XdsSrcPlugin");
				EhrPatientRq objEhrPatRq = new EhrPatientRq(objPatient);
				// The session's patient is passed through the XdsSrcPlugin and replaced by the
				// first element of its response data, so all later steps see the prepared patient.
				// An empty response throws and is reported as a patient error.
				objPatient = objSrcAccess.preparePatForXds(objEhrPatRq).getResponseData().get(0);
                                
				// get active PatientID
				try {
					strLocalPatID = objPatient.getPIPIDForSubmit().getPatientID();
					cat.debug("Local PatientID: " + strLocalPatID);
				}
				catch (Exception e) {
					cat.debug("There is no Local PatientID available.");
					strLocalPatID = null;
				}
				// get all PatientIDs
				objAllPatIDList = objPatient.getPid();
				// The listing serves only the log, so its own catch keeps a failure here from
				// discarding an otherwise valid patient; null entries are skipped.
				try {
					cat.debug("- - - - - - - - - - - - - - List of PatientIDs - - - - - - - - - - - - - -");
					for (int intIndex = 0; intIndex < objAllPatIDList.size(); intIndex++) {
						if (objAllPatIDList.get(intIndex) != null) {
							cat.debug(intIndex + ". PatientID: " + objAllPatIDList.get(intIndex).getPatientID());
						}
					}
					cat.debug("- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - ");
				}
				catch (Exception e) {
					cat.debug("Error when try to run through PatientIDs.", e);
				}
			}
			catch (Exception ex) {
				//writes error-message to the response
				cat.error("Fatal Error: Could not get Patient Object from EhrApplication.", ex);
				URLUtilities.setDefaultResponseHeader(response);
				PrintWriter objPrintWrite = response.getWriter();
				objPrintWrite.println("Fatal Error: Could not get Patient Object from EhrApplication.");
				return;    		
			}        

			//get Locale 
			String strLocale = "";
			// Locale is optional: when the parameter is absent, the error is logged and the empty
			// string is passed on.
			try {
				strLocale = (String)ParametertokenRegistry.Locale.queryParameterInfoPointAndReturnAsCastedDatatype(objURLRequestContainer);
			}
			catch (ParameterNotFoundException e) {
				cat.error(e.toString());       
			}
			cat.debug("Locale: "+strLocale);

			//create EEXmlHandle Object
			EEXmlHandle objXmlHandle = new EEXmlHandle(objEhrApp, strSessionID, strUserID, objUser, objPatient, strUserFullName, objAllPatIDList, objEESettings, URLUtilities.getSpiritWebServerLocalBaseURL(request));                                		
			// Every request uses the handle in the same order: conversion, then the MI handler
			// log, then building the output XML.
			objXmlHandle.ConvertToMis();
			objXmlHandle.writeToLog_MIHandler();


			try {
				Document xmlXMLStructureForGUI = objXmlHandle.createOutputXml(objEhrApp, strSessionID, objUser, strLocalPatID, objPatient, strLocale);

				URLUtilities.setDefaultResponseHeader(response);
				// An Expires value in the past tells clients and proxies to treat the response as
				// already stale and not to reuse it.
				response.addHeader("Expires", "Mon, 26 Jul 1997 05:00:00 GMT");
				PrintWriter objResponseWriter = response.getWriter();
				TransformerFactory objTFactory = TransformerFactory.newInstance();
				Transformer objTransformer = objTFactory.newTransformer();
				DOMSource objSource = new DOMSource(xmlXMLStructureForGUI); 
				// The XML is serialised fully into a StringWriter before anything is printed. A
				// transform failure therefore leaves no partial document in the body, and the
				// catch below writes its error line alone.
				StringWriter objStringWriter = new StringWriter(); 
				StreamResult objStreamResult = new StreamResult(objStringWriter);
				objTransformer.transform(objSource, objStreamResult);
				objResponseWriter.print(objStringWriter.toString());	            
			}
			catch (Exception e) {
				cat.error("Error in EHRExplorer ", e);
				URLUtilities.setDefaultResponseHeader(response);
				response.getWriter().println("Fatal Error: Could not create the output XML.");
			}        	        	
		} //end of try
		finally {
			objEhrTrans.stop();        	
		}
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		doPost(request, response);
	}        

	/**
	 * Joins the scheme, "://", the server name, ":", the port and the context path, without
	 * servlet path or query. The port is always written, even when it is the scheme's default, so
	 * port 80 still appears as ":80".
	 */
	protected String getRequestURI(HttpServletRequest request) {
		StringBuffer buffer = new StringBuffer(request.getScheme());
		buffer.append("://");
		buffer.append(request.getServerName());
		buffer.append(":");
		buffer.append(request.getServerPort());
		buffer.append(request.getContextPath());
		return buffer.toString();
	}

	public void destroy()
	{

	}
}

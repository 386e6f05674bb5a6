/*
 * Serves one EHR document per request, choosing between two paths. doGet resolves the session's
 * user, patient and selected document, then looks for a cached CDA by the CDACacheID parameter. If
 * the cache holds it, the ClinicalDocument elements are regrouped under a new root, narrowed by
 * the XsltFilter expression and rendered to HTML by the toolbox plugin. Otherwise the document's
 * stream is fetched from the repository through XDSRetrieve and copied to the response as is. init
 * fills static fields (servlet path, CDA viewer path, settings) that every request reads. Each
 * request past Transaction creation stops that transaction in a finally block.
 */
package cmed.ee.ehrexplorer.showdocument;

import cmed.ee.gwt.server.EEGWTServer;
import cmed.ee.settings.EESettings;
import cmed.globals.logging.CMedLog4JLoggingTargetImpl;
import cmed.globals.logging.CMedLogger;
import cmed.globals.logging.CMedLoggingTarget;
import cmed.globals.logging.advanced.AdvancedLogging;
import cmed.globals.parameter.ParameterCollectionInfopointMapImplementation;
import cmed.globals.parameter.ParameterInfopoint;
import cmed.globals.parameter.ParameterInfopointQuerysequence;
import cmed.globals.parameter.ParameterNotFoundException;
import cmed.globals.parameter.ParametertokenRegistry;
import cmed.globals.parameter.enumeration.EnumServlet;
import cmed.globals.spiritehrportal.EhrBaseUtilities;
import cmed.globals.spiritehrportal.xds.XDSRetrieve;
import cmed.globals.tools.miscellaneous.CMedServlet;
import cmed.globals.tools.url.URLRequestContainer;
import cmed.globals.tools.url.URLUtilities;
import cmed.globals.tools.xml.XMLConverter;
import cmed.globals.tools.xml.XPathHelper;
import cmed.globals.tools.xml.XmlUtilities;

import com.spirit.ehr.base.plugin.EhrBasePluginAccess;
import com.spirit.ehr.base.plugin.cmedtoolbox.CMedToolboxPluginAccess;
import com.spirit.ehr.base.plugin.cmedtoolbox.data.CMedToolboxConvertHtmlToPdfRq;
import com.spirit.ehr.base.plugin.cmedtoolbox.data.CMedToolboxConvertHtmlToPdfRsp;
import com.spirit.ehr.base.plugin.cmedtoolbox.data.CMedToolboxDocumentResponse;
import com.spirit.ehr.base.plugin.cmedtoolbox.data.CMedToolboxRenderCcrToHtmlRq;
import com.spirit.ehr.base.plugin.cmedtoolbox.data.CMedToolboxRenderCdaToHtmlRq;
import com.spirit.ehr.base.plugin.interCom.data.ICReadMultiResponse;
import com.spirit.ehr.base.session.EhrApplication;
import com.spirit.ehr.base.session.EhrSessionBase;
import com.spirit.ehr.shared.exception.EhrException;
import com.spirit.generalpurpose.utils.filesystem.FileSystemUtil;
import com.tmed.archive.log.transaction.Transaction;
import com.tmed.cldtoehr.pat.EhrPatientClientDto;
import com.tmed.cldtoehr.xds.DocumentClientDto;
import com.tmed.cldtouser.SpiritUserClientDto;
import com.tmed.log.base.Action;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Servlet that shows a document of the EHR, either a cached CDA rendered to HTML
 * or the document stream from the repository.
 * 
 */
public class EHRExplorerShowDocumentServlet extends CMedServlet
{
	
	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Static logger shared by all instances and by the static render and convert helpers below.
	 */
	private static CMedLogger cat = new CMedLogger(
		new CMedLoggingTarget[]{new CMedLog4JLoggingTargetImpl()});
	
	/**
	 * Written only in init and read by every request, so a second init in the same class loader
	 * overwrites the value for all instances.
	 */
	private static String strServletPath = "";
	/**
	 * Built in init from the servlet path; every request passes it into its request container.
	 */
	private static String strCDAViewerBaseFilePath = "";
	/**
	 * Settings singleton taken once in init; URLRequestContainer and EhrBaseUtilities.getUser
	 * receive it on each request.
	 */
	private static EESettings objEESettings = null;
	
	/**
	 * Just this method is what initialize the servlet.
	 * 
	 * @param config ServletConfig
	 * @throws ServletException
	 * @see javax.servlet.GenericServlet#init()
	 */
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
		
		// Must be assigned before the viewer path below, because getMainDirectoryPath reads
		// strServletPath.
		EHRExplorerShowDocumentServlet.strServletPath = CMedServlet.retrieveServletPath(config);
		objEESettings = EESettings.getInstance(EEGWTServer.getDebugEEGWTClientPartInEclipse());
		// Goes two directory levels up from the servlet path and then down into the viewer folder,
		// e.g. "/a/b/c" becomes "/a" + separator + "CMedAdministration.war" + separator +
		// "cdaviewer".
		strCDAViewerBaseFilePath = this.getMainDirectoryPath()+ File.separator +"CMedAdministration.war" +File.separator + "cdaviewer";
	}
	
	/**
	 * Returns the ServletConfig given at init.
	 * 
	 * @return ServletConfig
	 * @see javax.servlet.Servlet#getServletConfig()
	 */
	public ServletConfig getServletConfig()
	{
		// Adds nothing to the inherited behaviour; the config stored by super.init is returned.
		return super.getServletConfig();
	}
	
	/**
	 * Returns no servlet info.
	 * 
	 * @return null
	 * @see javax.servlet.Servlet#getServletInfo()
	 */
	public String getServletInfo()
	{
		// Containers that display servlet info get null here.
		return null;
	}
	
	/**
	 * 
	 * @return The real path of this servlet.
	 */
	public static String getStrServletPath()
	{
		// Empty string until init has run.
		return strServletPath;
	}
	
	/**
	 * Handles the POST request method the same way as GET.
	 * 
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 * @throws IOException
	 * @see javax.servlet.http.HttpServlet#doPost(HttpServletRequest, HttpServletResponse)
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		// POST takes exactly the GET path, so parameters are read the same way for both methods.
		this.doGet(request, response);
		
	}
	
	/**
	 * Shows the requested document by using the GET request method.
	 * 
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 * @throws IOException
	 * @see javax.servlet.http.HttpServlet#doGet(HttpServletRequest, HttpServletResponse)
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		// Holds values the servlet sets itself, only BaseURL here; the query sequence consults it
		// after the request parameters.
		final ParameterCollectionInfopointMapImplementation forceParameterByCallerCollectionInfoPoint
			= new ParameterCollectionInfopointMapImplementation("EHRExplorerForceParameterByCallerCollectionInfoPoint");
		
		/*
		 * Logging for this operation.
		 */
		cat.debug("***********************************************************************");
		cat.debug("***********************************************************************");
		// Debug-level banner only; it marks where one request's log output begins.
		cat.debug("\t\tEHRExplorerShowDocument started in doGet");
		cat.debug("***********************************************************************");
		cat.debug("***********************************************************************");
		
		/*
		 * Get the Instance of EhrApplication which is the access to the whole EhrBase!
		 */
		EhrApplication objEhrApp = null;
		// No transaction exists yet, so a failure here returns without anything to stop.
		objEhrApp = EhrApplication.getInstance();
		// Without the application there is no session, user or document to reach, so a plain-text
		// message is written and the request ends.
		if (objEhrApp == null)
		{
			cat.error("Fatal Error: Not able to get Instance of EhrApplication.");
			// Each early-exit branch sets the default headers before taking the writer, so the
			// message goes out with the same headers as normal output.
			URLUtilities.setDefaultResponseHeader(response);
			PrintWriter objPrintWrite = response.getWriter();
			objPrintWrite.println("Fatal Error: Not able to get Instance of EhrApplication.");
			return;
		}
		
		/*
		 * Create Transaction for logging.
		 */
		Transaction objEhrTrans = null;
		try
		{
			// Created before the outer try, so a failure returns without reaching the finally that
			// stops the transaction.
			objEhrTrans = new Transaction(new Action("Codewerk_EHRExplorer"),
				EnumServlet.EHRExplorerShowDocument.getStrName(), EhrApplication.getApplicationName());
		}catch (Exception ex)
		{
			cat.error("Fatal Error: Not able to create EhrBase Transaction.", ex);
			URLUtilities.setDefaultResponseHeader(response);
			final PrintWriter objPrintWrite = response.getWriter();
			objPrintWrite.println("Fatal Error: Not able to create EhrBase Transaction.");
			return;
		}
		
		/*
		 * Try to get the request parameters...
		 */
		try
		{
			
			URLRequestContainer objURLRequestContainer = null;
			
			/*
			 * Try to initiate request container which contains objects, which are needed to perform the CDA to HTML conversion.
			 */
			try
			{
				// A return from inside this outer try still runs the finally, so the transaction
				// is stopped on these early exits too.
				objURLRequestContainer = new URLRequestContainer(request, EnumServlet.EHRExplorerShowDocument.getStrName(), objEESettings);
			}catch (Exception ex)
			{
				cat.error("Fatal Error: Not able to read request parameter.", ex);
				URLUtilities.setDefaultResponseHeader(response);
				final PrintWriter objPrintWrite = response.getWriter();
				objPrintWrite.println("Fatal Error: Not able to read request parameter.");
				return;
			}
			
			/*
			 * Get SessionID-Parameter from the request to get the user-information afterwards.
			 */
			final String strSessionID = URLUtilities.getSessionID(request, objURLRequestContainer);
			
			// Collects what the later steps need: user, patient, document, ids, filter and paths.
			final EHRExplorerShowDocumentRequestContainer objEHRExplorerShowDocumentContainer = new EHRExplorerShowDocumentRequestContainer(strCDAViewerBaseFilePath);
			
			/*
			 * Get the user object from the EhrApplication.
			 */
			SpiritUserClientDto objUser = null;
			ICReadMultiResponse objPatientAndDocument = null;
			try
			{
				// The session id comes from the request or its container; an unknown session or
				// any other failure ends the request with a message.
				objUser = EhrBaseUtilities.getUser(objEhrApp, objEhrTrans, strSessionID, objEESettings);
				
				String strGivenName = "";
				// Given names are an array; only the first one is logged, and an empty array logs
				// an empty name.
				if (objUser.getGivenName().length > 0)
				{
					strGivenName = objUser.getGivenName()[0];
				}
				
				cat.debug("Following User is logged in and has called CMed Framework: " + strGivenName);
				
				objEHRExplorerShowDocumentContainer.setObjUser(objUser);
			}catch (Exception ex)
			{
				cat.error("Fatal Error: Could not get User Object from EhrApplication.", ex);
				URLUtilities.setDefaultResponseHeader(response);
				final PrintWriter objPrintWrite = response.getWriter();
				objPrintWrite.println("Fatal Error: Could not get User Object from EhrApplication.");
				return;
			}
			
			/*
			 * Get the Patient and Document Clientobject to see which document has been selected.
			 */
			try
			{
				// The session stores which patient and document were selected, so both come from
				// the session and not from the request.
				objPatientAndDocument = EhrBaseUtilities.getPatientAndDocument(objEhrApp, strSessionID);
				objEHRExplorerShowDocumentContainer.setObjPatient(objPatientAndDocument.getPatient());
				objEHRExplorerShowDocumentContainer.setObjDocument(objPatientAndDocument.getDocument());
			}catch (Exception ex)
			{
				cat.error("Fatal Error: Could not get PatientAndDocument Object from EhrApplication.", ex);
				URLUtilities.setDefaultResponseHeader(response);
				final PrintWriter objPrintWrite = response.getWriter();
				objPrintWrite.println("Fatal Error: Could not get PatientAndDocument Object from EhrApplication.");
				return;
			}
			
			/*
			 * Get the servlet path, which is stored in a static variable.
			 */
			objEHRExplorerShowDocumentContainer.setServletRealPath(strServletPath);
			// Logged from the static field, so it shows what init stored and not a per-request
			// value.
			cat.debug("strServletPath obtained at servlet-init from config => " + strServletPath);
			
			/*
			 * Retrieving BaseURL from Request
			 */
			ParametertokenRegistry.BaseURL.setParameterContentInParameterCollection(
				forceParameterByCallerCollectionInfoPoint,
				getRequestBaseURL(request));
			
			// getRequestBaseURL is called again only to log its result; the value stored in the
			// forced collection just above is what later rendering can read through the query
			// sequence.
			cat.debug("getRequestURI(request) => " + getRequestBaseURL(request));
			
			// Stays null unless the cache lookup succeeds, and that null is what later selects the
			// repository path.
			Document objXMLClinicalDocumentsOriginal = null;
			String strXsltFilter = null;
			
			// Try to get the displayable cda-document
			try
			{
				// A missing CDACacheID throws ParameterNotFoundException and skips the cache
				// lookup, so the document stays null and the repository path runs.
				String strCDACacheID = (String)ParametertokenRegistry.CDACacheID.queryParameterInfoPointAndReturnAsCastedDatatype(objURLRequestContainer);
				
				cat.debug("Try to retrieve CDA Document by using the following CDACacheID: " + strCDACacheID);
				
				// The cached object is cast to a DOM Document; an EhrException from the lookup
				// sends the request to the repository instead.
				objXMLClinicalDocumentsOriginal = (Document)EhrBaseUtilities.getData(objEhrApp, strSessionID, strCDACacheID);
				
				// Read only after a successful cache hit. If only this parameter is missing, the
				// cached document stays set and the cache path runs with a null filter.
				strXsltFilter = (String)ParametertokenRegistry.XsltFilter.queryParameterInfoPointAndReturnAsCastedDatatype(objURLRequestContainer);
			}catch (EhrException ex)
			{
				cat.info("It was not possible to get CDAData from EhrApplication. Process CDA from repository.", ex);
				objXMLClinicalDocumentsOriginal = null;
			}catch (ParameterNotFoundException e)
			{
				cat.info(e.toString());
			}
			// Stored even when null; only the cache path reads the filter.
			objEHRExplorerShowDocumentContainer.setXsltFilter(strXsltFilter);
			
			// returns first value from search contained in objURLRequestContainer
			// and if this is filled do NOT test forceParameterByCallerCollectionInfoPoint values.
			final ParameterInfopointQuerysequence parameterInfopointQuerysequence = new ParameterInfopointQuerysequence("FirstURLRequestContainerThenForceParameterByCallerInfopointQuerysequence");
			// Insertion order is lookup order: request values win, and the forced collection is
			// asked only when the request lacks a parameter.
			parameterInfopointQuerysequence.addParameterInfoPoint(objURLRequestContainer);
			parameterInfopointQuerysequence.addParameterInfoPoint(forceParameterByCallerCollectionInfoPoint);
			
			// A non-null document means the cache lookup succeeded.
			if (objXMLClinicalDocumentsOriginal != null)
			{
				cat.debug("Process document from the CACHE (is must be a CDA) ...");
				this.processCDADocumentFromCache(objEHRExplorerShowDocumentContainer,
					objXMLClinicalDocumentsOriginal, response, strSessionID, objEhrApp, objEhrTrans, parameterInfopointQuerysequence);
			}else
			{
				String strDocumentId = null;
				try
				{
					// A missing DocumentUUID is only logged, so the repository call below can
					// receive a null id.
					strDocumentId = (String)ParametertokenRegistry.DocumentUUID.queryParameterInfoPointAndReturnAsCastedDatatype(objURLRequestContainer);
				}catch (ParameterNotFoundException e){
					cat.error(e.toString());
				}
				
				String strHomeCommunityId = null;
				try
				{
					// A missing home community id is only a warning, because the value can be
					// absent and the retrieve call still gets null.
					strHomeCommunityId = (String)ParametertokenRegistry.HomeCommunityID.queryParameterInfoPointAndReturnAsCastedDatatype(objURLRequestContainer);
				}catch (ParameterNotFoundException e){
					cat.warn(e.toString());
				}
				
				objEHRExplorerShowDocumentContainer.setDocumentId(strDocumentId);
				objEHRExplorerShowDocumentContainer.setHomeCommunityId(strHomeCommunityId);
				
				cat.debug("DocumentId Parameter: " + strDocumentId);
				
				cat.debug("Process document from the repository ...");
				// An EhrException thrown here reaches the outer catch, which writes the generic
				// error page.
				this.processDocumentFromRepository(objEHRExplorerShowDocumentContainer, response, strSessionID, objEhrApp, objEhrTrans, parameterInfopointQuerysequence);
			}
		}catch (EhrException e){
			cat.error("Error while processing the document.", e);
			this.writeResponsePage_Error(response);
		}finally{
			// Runs on normal completion, on every return inside the try and after the EhrException
			// handler.
			objEhrTrans.stop();
		}
	}// END doGet
	
	/**
	 * Process CDA document, which is in the EhrBase cache available.
	 * 
	 * @param objEHRExplorerShowDocumentContainer EHRExplorerShowDocumentRequestContainer
	 * @param objXMLClinicalDocumentsOriginal Document
	 * @param response HttpServletResponse
	 * @param strSessionID String
	 * @param objEhrApp EhrApplication
	 * @param objEhrTrans Transaction
	 * @param parameterInfopointQuerysequence ParameterInfopoint
	 */
	private void processCDADocumentFromCache(final EHRExplorerShowDocumentRequestContainer objEHRExplorerShowDocumentContainer,
		Document objXMLClinicalDocumentsOriginal, HttpServletResponse response, String strSessionID, EhrApplication objEhrApp,
		Transaction objEhrTrans, ParameterInfopoint parameterInfopointQuerysequence){
		// Filled only when a filtered document exists to render.
		CMedToolboxDocumentResponse documentResponse = null;
		Document objXMLClinicalDocumentsFiltered = null;
		cat.debug("============================= START ============================= ");
		// The advanced logging helper formats the whole original cached document for debug output.
		cat.debug(AdvancedLogging.compileAdvancedLoggingString(objXMLClinicalDocumentsOriginal, true, "objXMLClinicalDocumentsOriginal"));
		
		// ======== Create ClinicalDocuments document in new structure
		// Create a new 'ClinicalDocuments' document
		Document objUnfilteredDocumentsFromTheCacheInNewStructure = null;
		try
		{
			// A new root is needed so the filter runs against one known structure whatever wrapper
			// the cache returned.
			objUnfilteredDocumentsFromTheCacheInNewStructure = XmlUtilities.createDocument("ClinicalDocuments");
		}catch (Exception e)
		{
			cat.error("Could NOT create the document's root element 'ClinicalDocuments'.", e);
		}
		
		// Add each ClinicalDocument element to the new document
		NodeList nodelistAllClinicalDocumentElements = objXMLClinicalDocumentsOriginal.getElementsByTagName("ClinicalDocument");
		// getElementsByTagName matches at any depth in document order, so nested ClinicalDocument
		// elements would also be copied, each as its own child.
		if(nodelistAllClinicalDocumentElements != null)
		{
			Node nodeImportedNode = null;
			Node nodeCurrentNode = null;
			for(int intLoopNodelistAllClinicalDocumentElements = 0;
				intLoopNodelistAllClinicalDocumentElements < nodelistAllClinicalDocumentElements.getLength(); intLoopNodelistAllClinicalDocumentElements++)
			{
				nodeCurrentNode = nodelistAllClinicalDocumentElements.item(intLoopNodelistAllClinicalDocumentElements);
				// Nodes from another Document cannot be appended directly, so each is deep-copied
				// into the new document first; the cached original stays unchanged.
				nodeImportedNode = objUnfilteredDocumentsFromTheCacheInNewStructure.importNode(nodeCurrentNode, true);
				objUnfilteredDocumentsFromTheCacheInNewStructure.getDocumentElement().appendChild(nodeImportedNode);
			}
		}
		cat.debug(AdvancedLogging.compileAdvancedLoggingString(objUnfilteredDocumentsFromTheCacheInNewStructure,
			true, "objDocTemp"));
		// ======== (end) create ClinicalDocuments in new structure
		
		NodeList nodelistFilteredCDAs = null;
		/*
		 * Apply the filter on the received document.
		 */
		cat.debug("Apply the XsltFilter on the received document to filter...");
		
		cat.debug("================== before XPathHelper ==================");
		cat.debug("XsltFilter: " + objEHRExplorerShowDocumentContainer.getXsltFilter());
		// The filter string is used as an XPath expression evaluated against the regrouped
		// document.
		XPathHelper objXPathHelper = new XPathHelper();
		
		nodelistFilteredCDAs = objXPathHelper.getNodeListViaXPathExpression(
			objUnfilteredDocumentsFromTheCacheInNewStructure, objEHRExplorerShowDocumentContainer.getXsltFilter(), "cda");
		
		// A filter that matches nothing yields zero items, and the rendered document then has an
		// empty root.
		cat.debug("nodelistFilteredCDAs items count: " + nodelistFilteredCDAs.getLength());
		
		cat.debug("================== after XPathHelper ==================");
		
		/*
		 * Create the new 'ClinicalDocuments' document.
		 */
		try
		{
			// A second fresh document holds only the matched nodes; the unfiltered one is not
			// reused.
			objXMLClinicalDocumentsFiltered = XmlUtilities.createDocument("ClinicalDocuments");
		}catch (Exception e)
		{
			cat.error("Could NOT create the document's root element 'ClinicalDocuments'.", e);
		}
		
		// Add each filtered element to the new document
		if (objXMLClinicalDocumentsFiltered != null)
		{
			// Same import-then-append step as above, since the matched nodes belong to the
			// unfiltered document.
			Node nodeImportedNode = null;
			Node nodeCurrentNode = null;
			for (int intLoopNodelistClinicalDocumentsFiltered = 0; intLoopNodelistClinicalDocumentsFiltered < nodelistFilteredCDAs
				.getLength(); intLoopNodelistClinicalDocumentsFiltered++)
			{
				nodeCurrentNode = nodelistFilteredCDAs.item(intLoopNodelistClinicalDocumentsFiltered);
				nodeImportedNode = objXMLClinicalDocumentsFiltered.importNode(nodeCurrentNode, true);
				objXMLClinicalDocumentsFiltered.getDocumentElement().appendChild(nodeImportedNode);
			}
		}
		
		cat.debug("Filtered 'ClinicalDocuments' xml document created.");
		cat.debug(AdvancedLogging.compileAdvancedLoggingString(objXMLClinicalDocumentsFiltered,
			true, "objXMLClinicalDocumentsFiltered"));
		
		// Null only when creating the filtered document failed; in that case the error page is
		// written below.
		if (objXMLClinicalDocumentsFiltered != null)
		{
			cat.debug("We retrieved a document from the cache.");
			
			// Logs the servlet path held by the request container, which doGet set from the static
			// field.
			cat.debug("objEHRExplorerShowDocumentContainer.getServletPath()"
				+ objEHRExplorerShowDocumentContainer.getServletPath());
			
			// renderCDAtoHTML does not signal failure with an exception. On any Throwable it
			// returns a response wrapping null data, which prints as an empty string.
			documentResponse = renderCDAtoHTML(objEhrApp, objEhrTrans, strSessionID, new CMedToolboxRenderCdaToHtmlRq(objXMLClinicalDocumentsFiltered,
					parameterInfopointQuerysequence));
			cat.debug("================== strCDAConvertedToHTML - START ==================");
			cat.debug("Details: \n" + documentResponse);
			cat.debug("================== strCDAConvertedToHTML - END   ==================");
			
			// Both a null response and a response whose string form is empty fall through to the
			// generic error page.
			if (documentResponse != null && !documentResponse.toString().equals(""))
			{
				URLUtilities.setDefaultResponseHeader(response);
				PrintWriter objResponsePrintWriter = null;
				try
				{
					objResponsePrintWriter = response.getWriter();
				}catch (IOException e)
				{
					cat.error("Could NOT write into the response object.", e);
					return;
				}
				// The response's string form is what goes to the client, the same string checked
				// above.
				objResponsePrintWriter.print(documentResponse);
				
				cat.debug("============================= END ============================= ");
				// Returning here skips the error page written after the if blocks.
				return;
			}
		}
		// Reached when the filtered document could not be created or could not be rendered.
		this.writeResponsePage_Error(response);
	}// END processCDADocumentFromCache
	
	/**
	 * Process document from repository.
	 * 
	 * @param objEHRExplorerShowDocumentContainer EHRExplorerShowDocumentRequestContainer
	 * @param objHttpServletResponse HttpServletResponse
	 * @param strSessionID String
	 * @param objEhrApp EhrApplication
	 * @param objEhrTrans Transaction
	 * @param parameterInfopointQuerysequence ParameterInfopoint
	 * @throws EhrException
	 */
	private void processDocumentFromRepository(EHRExplorerShowDocumentRequestContainer objEHRExplorerShowDocumentContainer,
		HttpServletResponse objHttpServletResponse, String strSessionID,
		EhrApplication objEhrApp, Transaction objEhrTrans, ParameterInfopoint parameterInfopointQuerysequence)throws EhrException
	{
		// Only the document item, the retrieve helper and the retrieved data take part in the flow
		// below.
		boolean bolHasDocumentRetrieveAccess = false;
		boolean bolIsCDADocument = false;
		boolean bolIsCCRDocument = false;
		Document xmlRetrievedDocument = null;
		DocumentClientDto objRetrievedDocumentItem = null;
		
		XDSRetrieve objXDSRetrieve = null;
		cat.debug("Retrieve document with DocId: " + objEHRExplorerShowDocumentContainer.getDocumentId());
		
		try {
			// A failed setup writes the error page and returns normally, so doGet's EhrException
			// handler does not also write.
			objXDSRetrieve = new XDSRetrieve(objEhrApp, strSessionID);
		} catch (EhrException e) {
			cat.error("Error while initialize XDSRetrieve",e);
			objXDSRetrieve = null;
			this.writeResponsePage_Error(objHttpServletResponse);
			return;
		}
		
		cat.debug("UUID obtained from Request-Parameter:" + objEHRExplorerShowDocumentContainer.getDocumentId());
		
		// Retrieve the document which is linked with this RegistryObject.
		XDSRetrieve.Data retrieveData;
		
		// patient
		EhrPatientClientDto objPatient = objEHRExplorerShowDocumentContainer.getObjPatient();
		
		// Patient id from the session plus document and home community ids from the request; an
		// EhrException here propagates to doGet.
		objRetrievedDocumentItem = objXDSRetrieve.getDocument(objPatient.getPid(), objEHRExplorerShowDocumentContainer.getDocumentId(), objEHRExplorerShowDocumentContainer.getHomeCommunityId());

		// The item's viewable flag alone decides whether content is sent or the permission message
		// is shown.
		if (objRetrievedDocumentItem.isFlagViewableSet()){
			
			/*
			 * Try to get the content of the selected document...
			 */
			try
			{
				cat.debug("Now trying to retrieve the documentStream");
				// Returns the content type and an input stream for the document body.
				retrieveData = objXDSRetrieve.retrieveDocumentStream(objRetrievedDocumentItem);
				// Set before copying so the client gets the repository's type, not the default
				// headers used by the text pages.
				objHttpServletResponse.setContentType(retrieveData.contentType);
				// If the copy fails partway, part of the document may already have been sent. Else
				// the error page replaces what was buffered.
				FileSystemUtil.copyInOut(retrieveData.docStream, objHttpServletResponse.getOutputStream());
				cat.debug("DocumentStream retrieved without exception");
			}catch (Exception e)
			{
				cat.error("Error while calling XDSRetrieve.retrieveDocumentStream", e);
				// Besides the log entry, the stack trace is also printed to standard error.
				e.printStackTrace();
				// Once bytes have reached the client the status and headers can no longer change,
				// so the error page is only written while the response is uncommitted.
				if (!objHttpServletResponse.isCommitted())
				{
					// reset drops buffered body data and headers, including the content type set
					// above, before the plain error text is written.
					objHttpServletResponse.reset();
					this.writeResponsePage_Error(objHttpServletResponse);
				}
			}
		}else
		{
			// The repository content is never read on this branch; only the permission message is
			// sent.
			this.writeResponsePage_UserHasNoDocumentRetrieveAccess(objHttpServletResponse);
			return;
		}
	}

	/**
	 * Write generic Error response page to the response stream.
	 * 
	 * @param response HttpServletResponse
	 */
	private void writeResponsePage_Error(HttpServletResponse response)
	{
		
		// Kept generic; the cause is only in the server log.
		String strResponse = "Error loading the document. See server log for detailed information.";
		
		cat.debug(strResponse);
		
		URLUtilities.setDefaultResponseHeader(response);
		PrintWriter objResponsePrintWriter = null;
		try
		{
			// If the writer cannot be obtained, nothing is sent and the failure is only logged.
			objResponsePrintWriter = response.getWriter();
		}catch (IOException e)
		{
			cat.error("Could NOT write into the response object.", e);
			return;
		}
		objResponsePrintWriter.print(strResponse);
		
	}
	
	/**
	 * Write error response page to the response stream
	 * 
	 * @param response HttpServletResponse
	 */
	private void writeResponsePage_UserHasNoDocumentRetrieveAccess(HttpServletResponse response)
	{
		// Sent when the retrieved document item is not flagged as viewable.
		String strResponse = "You do NOT have the permission to view the document.";
		cat.debug(strResponse);
		
		URLUtilities.setDefaultResponseHeader(response);
		PrintWriter objResponsePrintWriter = null;
		try
		{
			// Same pattern as the generic error page: default headers, then the writer, logging
			// and giving up if that fails.
			objResponsePrintWriter = response.getWriter();
		}catch (IOException e)
		{
			cat.error("Could NOT write into the response object.", e);
			return;
		}
		objResponsePrintWriter.print(strResponse);
		
	}

	protected String getRequestBaseURL(HttpServletRequest request)
	{	
		StringBuffer buffer = new StringBuffer(request.getScheme());
		buffer.append("://");
		buffer.append(request.getServerName());
		buffer.append(":");
		buffer.append(request.getServerPort());
		
		return buffer.toString();
	}
	
	/**
	 * renderCCRtoHTML.
	 * 
	 * @param objEhrApp EhrApplication
	 * @param objEhrTrans Transaction
	 * @param strSessionID String
	 * @param request CMedToolboxRenderCcrToHtmlRq
	 * @return String
	 */
	public static String renderCCRtoHTML(EhrApplication objEhrApp, Transaction objEhrTrans, String strSessionID, CMedToolboxRenderCcrToHtmlRq request)
	{
		CMedToolboxDocumentResponse response = null;
		
		try
		{
			// Resolves the session, then asks it for the toolbox plugin by name and casts it to
			// the toolbox access type.
			EhrSessionBase objEhrSession = objEhrApp.getEhrSession(strSessionID);
			CMedToolboxPluginAccess cMedToolboxPluginAccess = (CMedToolboxPluginAccess)objEhrSession.getPluginAccess(
				"CMedToolboxPlugin", objEhrTrans);
			response = cMedToolboxPluginAccess.renderCCRtoHTML(request, objEhrTrans);
			
		}catch (Throwable tr)
		{
			cat.error("Error during conversion from CCR document to HTML" + tr.toString());
			// Any failure reaching or calling the plugin returns the literal "ERROR" rather than
			// throwing.
			return new String("ERROR");
		}
		
		/*
		 * Creates the String for the received xml document.
		 */
		cat.debug("================= Converting XML document to HTML String - START ==============");
		String strCCRConvertedToHTML = new String();
		try
		{
			// The HTML comes back as a DOM document and is serialized here; a serialization
			// failure returns null, so callers must handle "ERROR", null and real HTML.
			strCCRConvertedToHTML = XMLConverter.convertXMLDocumentToString(response.getData(), false);
		}catch (Exception e)
		{
			cat.debug("Could NOT convert xml documnet to string.", e);
			return null;
		}
		cat.debug("================= Converting XML document to HTML String - END   ==============");
		
		return strCCRConvertedToHTML;
	}
	
	/**
	 * Looks up the session, fetches the toolbox plugin by name, casts it and forwards the CDA
	 * request with the caller's transaction. Being static, it needs no servlet instance.
	 */
	public static CMedToolboxDocumentResponse renderCDAtoHTML(EhrApplication objEhrApp, Transaction objEhrTrans,
		String strSessionID, CMedToolboxRenderCdaToHtmlRq request)
	{
		try
		{
			cat.debug("retrieving EhrSession...");
			EhrSessionBase objEhrSession = objEhrApp.getEhrSession(strSessionID);
			
			cat.debug("calling: objEhrSession.getPluginAccess");
			EhrBasePluginAccess ehrBasePluginAccess = objEhrSession.getPluginAccess("CMedToolboxPlugin", objEhrTrans);
			
			cat.debug("casting to com.spirit.ehr.base.plugin.cMedToolbox.CMedToolboxPluginAccess");
			CMedToolboxPluginAccess cMedToolboxPluginAccess = (CMedToolboxPluginAccess)ehrBasePluginAccess;
			
			cat.debug("executing: renderCDAtoHTML");
			// send the request to the cmed-toolbox plugin
			return cMedToolboxPluginAccess.renderCDAtoHTML(request, objEhrTrans);
		}catch (Throwable tr)
		{
			cat.error("Error during conversion from CDA document to HTML... Exception Object is NULL");
			return new CMedToolboxDocumentResponse(null);
		}
	}
	
	/**
	 * Same session and plugin lookup as the render helpers, but forwards an HTML to PDF request;
	 * on a cast failure or any other Throwable it logs details and returns a response wrapping an
	 * empty Vector instead of throwing.
	 */
	private static CMedToolboxConvertHtmlToPdfRsp convertHtmlToPdf(EhrApplication objEhrApp, Transaction objEhrTrans, String strSessionID,
		CMedToolboxConvertHtmlToPdfRq request) 
	{
		CMedToolboxConvertHtmlToPdfRsp response = null;

		try
		{
			cat.debug("retrieving EhrSession...");
			EhrSessionBase objEhrSession = objEhrApp.getEhrSession(strSessionID);
			
			cat.debug("calling: objEhrSession.getPluginAccess");
			EhrBasePluginAccess ehrBasePluginAccess = objEhrSession.getPluginAccess("CMedToolboxPlugin", objEhrTrans);
			
			cat.debug("casting to com.spirit.ehr.base.plugin.cMedToolbox.CMedToolboxPluginAccess");
			CMedToolboxPluginAccess cMedToolboxPluginAccess = (CMedToolboxPluginAccess)ehrBasePluginAccess;
			
			cat.debug("executing: convertHtmlToPdf");
			// send the request to the cmed-toolbox plugin
			response = cMedToolboxPluginAccess.convertHtmlToPdf(request, objEhrTrans);
		}catch(ClassCastException cl)
		{
			if (cl == null)
			{
				cat.error("Error during conversion from CDA document to HTML... Exception Object is NULL");
			}else
			{
				cat.error("Error during conversion from CDA document to HTML ... Message:" + cl.getLocalizedMessage() + "\n" +
						"cause:" + cl.getCause());

				cat.error("StackTrace:");
				cl.printStackTrace();
				
				cat.error("exception.toString():");
				cat.error(cl.toString());
			}
			// An empty result takes the place of an exception, so callers check the content rather
			// than catching.
			response = new CMedToolboxConvertHtmlToPdfRsp(new Vector<>());
		}catch(Throwable tr)
		{
			if (tr == null)
			{
				cat.error("Error during conversion from CDA document to HTML... Exception Object is NULL");
			}else
			{
				cat.error("Error during conversion from CDA document to HTML ... Message:" + tr.getLocalizedMessage() + "\n" +
						"cause:" + tr.getCause());

				cat.error("StackTrace:");
				tr.printStackTrace();
				
				cat.error("exception.toString():");
				cat.error(tr.toString());
			}
			
			// Same empty fallback as for the cast failure, covering every other Throwable.
			response = new CMedToolboxConvertHtmlToPdfRsp(new Vector<>());
		}

		return response;
	}
	
	/**
	 * Takes the parent of the parent of the servlet path, e.g. "/a/b/c" gives "/a"; a path with
	 * fewer levels makes getParent return null.
	 */
	private static String getMainDirectoryPath()
	{
		File objFile = null;

		objFile = new File(getStrServletPath());
		objFile = new File(objFile.getParent());
		return objFile.getParent();
	}

}

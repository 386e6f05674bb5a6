package cmed.ee.xdstransactions;

import cmed.ee.db.EEDbAccess;
import cmed.ee.gwt.server.EEGWTServer;
import cmed.ee.settings.EESettings;
import cmed.globals.entities.URLParameter;
import cmed.globals.logging.CMedLog4JLoggingTargetImpl;
import cmed.globals.logging.CMedLogger;
import cmed.globals.logging.CMedLoggingTarget;
import cmed.globals.parameter.ParametertokenRegistry;
import cmed.globals.parameter.enumeration.EnumParameter;
import cmed.globals.parameter.enumeration.EnumServlet;
import cmed.globals.spiritehrportal.EhrBaseUtilities;
import cmed.globals.spiritehrportal.xds.XDSRetrieve;
import cmed.globals.tools.miscellaneous.CMedServlet;
import cmed.globals.tools.replace.ReplaceUtilities;
import cmed.globals.tools.url.URLRequestContainer;
import cmed.globals.tools.url.URLUtilities;
import cmed.globals.tools.xml.CDAUtilities;
import cmed.globals.tools.xml.XMLConverter;
import cmed.globals.tools.xml.XMLReadWrite;

import com.spirit.ehr.base.session.EhrApplication;
import com.tmed.archive.log.transaction.Transaction;
import com.tmed.cldtoehr.pat.EhrPIDClientDto;
import com.tmed.cldtoehr.pat.EhrPatientClientDto;
import com.tmed.cldtoehr.xds.DocumentClientDto;
import com.tmed.cldtouser.SpiritUserClientDto;
import com.tmed.log.base.Action;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
 * The servlet starts a replace workflow with the given a DocumentUUID as request-paramter.<br>
 *
 */
public class DocumentReplaceServlet extends CMedServlet {

	/** The constant of the serial version UID. */
    private static final long serialVersionUID = 1L;
	
	private static CMedLogger cat = new CMedLogger(new CMedLoggingTarget[] { new CMedLog4JLoggingTargetImpl() });
	
	/** The path from the servlet context */
	public static String strServletPath ;
	
	private EESettings objEESettings;

	/* (non-Javadoc)
	 * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		
		super.init(config);
		
		strServletPath = CMedServlet.retrieveServletPath(config);
		
		objEESettings = EESettings.getInstance(EEGWTServer.getDebugEEGWTClientPartInEclipse());
	}

	
    /**
     * @see HttpServlet#getServletConfig()
     */
    public ServletConfig getServletConfig() {
        
        return super.getServletConfig();
    }
    
    /**
     * @see HttpServlet#getServletInfo()
     */
    public String getServletInfo() {
        
        return null;
    }
    
    
    /* (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public void doPost(HttpServletRequest request,
                       HttpServletResponse response)
        throws ServletException, IOException {

    	cat.debug("------------------------------------------------------------------------------");
    	cat.debug("------------------------------------------------------------------------------");
    	cat.debug("-------------------------- DocumentReplace started ---------------------------");
    	cat.debug("------------------------------------------------------------------------------");
    	cat.debug("------------------------------------------------------------------------------");
    	
    	String strResult = "<ERROR>General error</ERROR>";
    	
    	// get EhrApplication object to generate actions
        EhrApplication objEhrApp = null;

        objEhrApp  = EhrApplication.getInstance();
        
        if (objEhrApp == null) 
        {
    		cat.error("Fatal Error: Not able to get Instance of EhrApplication.");
    		URLUtilities.setDefaultResponseHeader(response);
    		PrintWriter objPrintWrite = response.getWriter();
    		objPrintWrite.println("Fatal Error: Not able to get Instance of EhrApplication.");
    		return;
        }
        
    	Transaction objEhrTrans = null;
    	try {
        	objEhrTrans = new Transaction(new Action("Codewerk_EHRExplorer"), EnumServlet.DocumentReplace.getStrName(), EhrApplication.getApplicationName());
        } catch (Exception ex) {
    		cat.error("Fatal Error: Not able to create EhrBase Transaction.", ex);
    		URLUtilities.setDefaultResponseHeader(response);
    		PrintWriter objPrintWrite = response.getWriter();
    		objPrintWrite.println("Fatal Error: Not able to create EhrBase Transaction.");
    		return;
        }
        
        try {
       
	        // -------------------------------------------------------------------------------------------------------------------
	        // Setup all necessary information from cmed server
	        // -------------------------------------------------------------------------------------------------------------------
	    	URLRequestContainer objURLRequestContainer = null;
	        try {
	        	objURLRequestContainer = new URLRequestContainer(request, EnumServlet.DocumentReplace.getStrName(), objEESettings);
	        } catch (Exception ex) {
	    		cat.error("Fatal Error: Not able to read request parameter.", ex);
	    		URLUtilities.setDefaultResponseHeader(response);
	    		PrintWriter objPrintWrite = response.getWriter();
	    		objPrintWrite.println("Fatal Error: Not able to read request parameter.");
	    		return;
	        }
	    	
	
			// -----------------------------------------------------------------------------------------------------------------------
			// try to find the sessionid from WebBrowser
			// -----------------------------------------------------------------------------------------------------------------------
			String strSessionID = URLUtilities.getSessionID(request, objURLRequestContainer);
			
			// try to get spirit user in order to use it with cmed
			SpiritUserClientDto objUser = null; 
			
			try {
	
				objUser = EhrBaseUtilities.getUser(objEhrApp, objEhrTrans, strSessionID, objEESettings);
				
				String strGivenName = objUser.getGivenName().length > 0 ? objUser.getGivenName()[0] : "";

				cat.debug("Following User is logged in and has called CMed Framework: " + strGivenName);

			} catch (Exception ex) {
				cat.error("Fatal Error: Could not get User Object from EhrApplication.", ex);
				URLUtilities.setDefaultResponseHeader(response);
				PrintWriter objPrintWrite = response.getWriter();
				objPrintWrite.println("Fatal Error: Could not get User Object from EhrApplication.");
				return;
			}
			
			// -----------------------------------------------------------------------------------------------------------------------
			// Got patient from Ehr with all Identifiers
			// -----------------------------------------------------------------------------------------------------------------------
			EhrPatientClientDto objPatient = null;
			ArrayList<EhrPIDClientDto> objAllPatIDList = new ArrayList<EhrPIDClientDto>();
			
			try {
				objPatient = EhrBaseUtilities.getPatient(objEhrApp, strSessionID);
				objAllPatIDList = objPatient.getPid();
		        
		    } catch (Exception ex) {
				cat.error("Fatal Error: Could not get Patient Object from EhrApplication.", ex);
				URLUtilities.setDefaultResponseHeader(response);
				PrintWriter objPrintWrite = response.getWriter();
				objPrintWrite.println("Fatal Error: Could not get Patient Object from EhrApplication.");
				return;
		    }
	        
	        // -------------------------------------------------------------------------------------------------------------------
	        // Replace	
	        // -------------------------------------------------------------------------------------------------------------------
	        
	        try {
	        	// get the parameter from request
        		String strDocumentId;
				strDocumentId = (String)ParametertokenRegistry.DocumentUUID.queryParameterInfoPointAndReturnAsCastedDatatype(objURLRequestContainer);

				String strHomeCommunityId;
				strHomeCommunityId = (String)ParametertokenRegistry.HomeCommunityID.queryParameterInfoPointAndReturnAsCastedDatatype(objURLRequestContainer);

				String strDateTimeFormat;
				strDateTimeFormat = (String)ParametertokenRegistry.DateTimeFormat.queryParameterInfoPointAndReturnAsCastedDatatype(objURLRequestContainer);

				String strDateFormat;
				strDateFormat = (String)ParametertokenRegistry.DateFormat.queryParameterInfoPointAndReturnAsCastedDatatype(objURLRequestContainer);

				String strLocale;
				strLocale = (String)ParametertokenRegistry.Locale.queryParameterInfoPointAndReturnAsCastedDatatype(objURLRequestContainer);

				String strBackUrl;
				strBackUrl = (String)ParametertokenRegistry.BackURL.queryParameterInfoPointAndReturnAsCastedDatatype(objURLRequestContainer);

		        String strCmd;
				strCmd = (String)ParametertokenRegistry.Cmd.queryParameterInfoPointAndReturnAsCastedDatatype(objURLRequestContainer);	

				// -----------------------------------------------------------------------------------------------------------------------
				// Output for parameters
				// -----------------------------------------------------------------------------------------------------------------------
				cat.debug("DocumentId Parameter: " + strDocumentId);
				cat.debug("HomeCommunityId Parameter: " + strHomeCommunityId);
				cat.debug("DateTimeFormat Parameter: " + strDateTimeFormat);
				cat.debug("DateFormat Parameter: " + strDateFormat);
				cat.debug("Locale Parameter: " + strLocale);
				cat.debug("BackUrl Parameter: " + strBackUrl);
				cat.debug("Cmd Parameter: " + strCmd);
				
				// -----------------------------------------------------------------------------------------------------------------------
				// process document from repository
				// -----------------------------------------------------------------------------------------------------------------------
				cat.debug("Process document from the repository ...");
				
				// -----------------------------------------------------------------------------------------------------------------------
				// Retrieve document with DocId and HomeCommunityID
				// -----------------------------------------------------------------------------------------------------------------------
				cat.debug("Retrieve document with DocId: " + strDocumentId + " HomeCommunityId:" + strHomeCommunityId);

				XDSRetrieve objXDSRetrieve = new XDSRetrieve(objEhrApp, strSessionID);

				DocumentClientDto objRetrievedDocument = objXDSRetrieve.getDocumentForPatient(objAllPatIDList, strDocumentId, strHomeCommunityId, null);
				
				InputStream objRetrievedDocumentStream = null;
				try {
					
					objRetrievedDocumentStream = objXDSRetrieve.retrieveDocumentStream(objRetrievedDocument).docStream;

					cat.debug("Retrieved document: " + objRetrievedDocument.getUUID());
					cat.debug("MimeType of document " + objRetrievedDocument.getMimeType());
					
				} catch (Exception e) {
					cat.error("Error during try to get DocumentItemStream from Repository.", e);
					objRetrievedDocumentStream = null;
					throw new Exception("Error during try to get DocumentItemStream from Repository.");
				}

				//  -----------------------------------------------------------------------------------------------------------------------
				// read Document-Stream and convert to a XML-Document
				//  -----------------------------------------------------------------------------------------------------------------------
				Document xmlRetrievedCDADocument = null;
				
				if(objRetrievedDocument.getMimeType().equalsIgnoreCase("text/xml")) {
					try {
						cat.debug("Trying to convert XML InputStream to XML document");
						xmlRetrievedCDADocument = XMLReadWrite.readInputStreamToXML(objRetrievedDocumentStream);
						cat.debug("XML InputStream successfully converted to XML document");
					} catch (Exception e) {
						cat.error("Error during reading the content with mimetype=text/xml into a DOM document -> not a valid XML!", e);
						xmlRetrievedCDADocument = null;
						throw new Exception("Error during reading the content with mimetype=text/xml into a DOM document -> not a valid XML!");
					}
				}
				objRetrievedDocumentStream.close();
				
				//  -----------------------------------------------------------------------------------------------------------------------
				// detect if retrieved document is a valid CDAXML
				//  -----------------------------------------------------------------------------------------------------------------------
				boolean bolIsCDA = CDAUtilities.isCdaDocument(xmlRetrievedCDADocument);
				
				if (!bolIsCDA) {
					cat.debug("Retrieved Document is NOT a CDA.");
					strResult = "<ERROR>NoCDADocumentInformation</ERROR>";
				}
				else {

					cat.debug("Retrieved Document is a CDA.");
					
					//  -----------------------------------------------------------------------------------------------------------------------
					// get FormVersionID from DocModXML of the retrieved CDAXML document
					//  -----------------------------------------------------------------------------------------------------------------------
					String strFormVersionID = ReplaceUtilities.getFormVersionIDFromCDADocument(xmlRetrievedCDADocument, objEESettings);
					
					//  -----------------------------------------------------------------------------------------------------------------------
					// check if FormVersionID is active
					//  -----------------------------------------------------------------------------------------------------------------------
					boolean bolFormVersionIDIsActive = EEDbAccess.isActiveFormVersionID(strFormVersionID);
					
					if (!bolFormVersionIDIsActive) {

						boolean bolFormVersionIDExists = EEDbAccess.isFormVersionPublished(strFormVersionID);

						if (bolFormVersionIDExists) {
							//  -----------------------------------------------------------------------------------------------------------------------
							// show error page
							//  -----------------------------------------------------------------------------------------------------------------------
							cat.debug("FormVersionID '" + strFormVersionID + "' is NOT active.");
							strResult = "<ERROR>OldFormVersionIDInformation</ERROR>";		
						} else {
							strResult = "<ERROR>FormVersionIDNotExists</ERROR>";
						}
					}
					
					// -----------------------------------------------------------------------------------------------------------------------
					// create URL and open formfiller with the CDA-Document
					// -----------------------------------------------------------------------------------------------------------------------
					//  -----------------------------------------------------------------------------------------------------------------------
					// only if the Replace-Button was pressed or the FormVersionID is active
					//  -----------------------------------------------------------------------------------------------------------------------
					if ("TryToPrepopCDADocument".equals(strCmd)||bolFormVersionIDIsActive) {
						
						if (strFormVersionID != null) {

							objURLRequestContainer.addParameterToMap(EnumParameter.FormVersionID.getStrName(), new URLParameter(EnumParameter.FormVersionID, strFormVersionID, 0));
							
							objURLRequestContainer.addParameterToMap(EnumParameter.DocumentUUID.getStrName(), new URLParameter(EnumParameter.DocumentUUID, objRetrievedDocument.getUUID(), 0));
							
							/**
							 * Create the requested URI to FormFiller
							 */
							String strFormFillerURI = URLUtilities.getSpiritWebServerLocalBaseURL(request)+ objURLRequestContainer.getRequestURI(EnumServlet.FormFiller);
							
							/*
							 * send the CDAXML document to FormFiller
							 */
							String strReplaceForm = "";
							try {
								strReplaceForm = XMLConverter.convertXMLDocumentToString(xmlRetrievedCDADocument, false);
							} catch (Exception ex) {
								cat.error("Unable to convert XML to String!", ex);
								throw new Exception("Unable to convert XML to String!");
							}
	
							// the certificate key name is passed as last parameter of 'callServletByPOST'
							strResult = URLUtilities.callServletByPOST(strFormFillerURI, strSessionID, strReplaceForm, "SSLCMedCertificationKey").toString();
							
						} else {
							cat.error("FormVersionID '" + strFormVersionID + "' is NOT available in the system. "+
							"It's not possible to replace CDA document.");
						}
					}
				}
				
			} catch (Exception e) {
				cat.error("Error when try to handle ReplaceCDA-Functionality: ", e);
			}
	        
	        // -------------------------------------------------------------------------------------------------------------------
	        // create and fill response
	        // -------------------------------------------------------------------------------------------------------------------
			URLUtilities.setDefaultResponseHeader(response);
	        PrintWriter objWriter = response.getWriter();
	        objWriter.print(strResult);
        } finally {
        	objEhrTrans.stop();
        }
    }
    
	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse
	 *      response)
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		doPost(request, response);
	}
    
	/**
	 * Called by the server (via the <code>service</code> method)
	 * to allow a servlet to release any resources it is using
	 * and be prepared to be unloaded.
	 * 
	 * @see javax.servlet.Servlet#destroy()
	 */
	public void destroy() {

	}
}

package cmed.ee.xdstransactions;

import cmed.ee.gwt.server.EEGWTServer;
import cmed.ee.settings.EESettings;
import cmed.globals.logging.CMedLog4JLoggingTargetImpl;
import cmed.globals.logging.CMedLogger;
import cmed.globals.logging.CMedLoggingTarget;
import cmed.globals.parameter.ParameterNotFoundException;
import cmed.globals.parameter.ParametertokenRegistry;
import cmed.globals.parameter.enumeration.EnumServlet;
import cmed.globals.spiritehrportal.EhrBaseUtilities;
import cmed.globals.spiritehrportal.xds.XDSSubmit;
import cmed.globals.tools.miscellaneous.CMedServlet;
import cmed.globals.tools.url.URLRequestContainer;
import cmed.globals.tools.url.URLUtilities;

import com.spirit.ehr.base.session.EhrApplication;
import com.tmed.archive.log.transaction.Transaction;
import com.tmed.cldtoehr.pat.EhrPIDClientDto;
import com.tmed.cldtoehr.pat.EhrPatientClientDto;
import com.tmed.log.base.Action;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SuppressWarnings("serial")
public class DocumentStornoServlet extends CMedServlet {

	private static final long serialVersionUID = 1L;
	private static CMedLogger cat = new CMedLogger(
			new CMedLoggingTarget[] { new CMedLog4JLoggingTargetImpl() });
	public static String strServletPath;
	private EESettings objEESettings;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// The path is static, so every instance shares the value set by the last init.
		strServletPath = CMedServlet.retrieveServletPath(config);
		objEESettings = EESettings.getInstance(EEGWTServer
				.getDebugEEGWTClientPartInEclipse());
	}

	/**
	 * Returns the ServletConfig given at init.
	 *
	 * @return ServletConfig
	 */
	public ServletConfig getServletConfig() {
		return super.getServletConfig();
	}

	/**
	 * No servlet information is provided.
	 *
	 * @return always null
	 */
	public String getServletInfo() {
		return null;
	}

	/**
	 * Process an HTTP GET request from a client.
	 *
	 * @param request
	 *            The servlet request we are processing
	 * @param response
	 *            The servlet response we are creating
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// GET is handled exactly like POST, so the parameters may arrive in either form.
		doPost(request, response);
	}

	/**
	 * Process an HTTP POST request from a client. The request cancels
	 * (storno) a document identified by its UUID and home community ID.
	 *
	 * The method verifies in a first step that the EhrApplication is
	 * available, then reads the request parameters and the patient of the
	 * session, and finally writes the result of the storno to the response.
	 *
	 * @param request
	 *            The servlet request we are processing
	 * @param response
	 *            The servlet response we are creating
	 */
	@SuppressWarnings("unchecked")
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		cat.debug("------------------------------------------------------------------------------");
		cat.debug("------------------------------------------------------------------------------");
		cat.debug("--------------------------- DocumentStorno started ---------------------------");
		cat.debug("------------------------------------------------------------------------------");
		cat.debug("------------------------------------------------------------------------------");

		String strResult = "<ERROR>General error</ERROR>";

		EhrApplication objEhrApp = null;
		objEhrApp = EhrApplication.getInstance();
		// This is checked before the transaction is opened, so this failure leaves no transaction
		// to stop.
		if (objEhrApp == null) {
			cat.error("Fatal Error: Not able to get Instance of EhrApplication.");
			URLUtilities.setDefaultResponseHeader(response);
			PrintWriter objPrintWrite = response.getWriter();
			objPrintWrite
					.println("Fatal Error: Not able to get Instance of EhrApplication.");
			return;
		}

		Transaction objEhrTrans = null;
		try {
			// If the transaction cannot be created, the method returns before the try/finally, so
			// stop() is never called on a null transaction.
			objEhrTrans = new Transaction(new Action("Codewerk_EHRExplorer"),
					EnumServlet.DocumentStorno.getStrName(),
					EhrApplication.getApplicationName());
		} catch (Exception ex) {
			cat.error("Fatal Error: Not able to create EhrBase Transaction.",
					ex);
			URLUtilities.setDefaultResponseHeader(response);
			PrintWriter objPrintWrite = response.getWriter();
			objPrintWrite
					.println("Fatal Error: Not able to create EhrBase Transaction.");
			return;
		}
		// The finally stops the transaction on every path from here on, including the early
		// returns for unreadable parameters, a missing patient and a missing required parameter.
		try {
			URLRequestContainer objURLRequestContainer = null;
			try {
				objURLRequestContainer = new URLRequestContainer(request,
						EnumServlet.DocumentStorno.getStrName(), objEESettings);
			} catch (Exception ex) {
				cat.error("Fatal Error: Not able to read request parameter.",
						ex);
				URLUtilities.setDefaultResponseHeader(response);
				PrintWriter objPrintWrite = response.getWriter();
				objPrintWrite
						.println("Fatal Error: Not able to read request parameter.");
				return;
			}

			// read the SessionID
			String strSessionID = URLUtilities.getSessionID(request,
					objURLRequestContainer);
			// read the patient and its IDs
			EhrPatientClientDto objPatient = null;
			// The empty list is only a placeholder; it is replaced by the patient's IDs or the
			// method returns before using it.
			ArrayList<EhrPIDClientDto> objAllPatIDList = new ArrayList<EhrPIDClientDto>();
			try {
				objPatient = EhrBaseUtilities.getPatient(objEhrApp,
						strSessionID);
				// A null patient makes getPid() throw, which is caught below and reported as a
				// missing patient.
				objAllPatIDList = objPatient.getPid();
			} catch (Exception ex) {
				cat.error(
						"Fatal Error: Could not get Patient Object from EhrApplication.",
						ex);
				URLUtilities.setDefaultResponseHeader(response);
				PrintWriter objPrintWrite = response.getWriter();
				objPrintWrite
						.println("Fatal Error: Could not get Patient Object from EhrApplication.");
				return;
			}

			// document UUID parameter
			String strDocumentUUID = (String) ParametertokenRegistry.DocumentUUID
					.queryParameterInfoPointAndReturnAsCastedDatatype(objURLRequestContainer);
			// home community ID parameter
			String strHomeCommunityID = (String) ParametertokenRegistry.HomeCommunityID
					.queryParameterInfoPointAndReturnAsCastedDatatype(objURLRequestContainer);

			// This call never throws; every failure inside it is reported through the returned
			// string.
			strResult = cmdDocumentFeedStorno(objEhrApp, strSessionID,
					objPatient, objAllPatIDList, strDocumentUUID,
					strHomeCommunityID);

			URLUtilities.setDefaultResponseHeader(response);
			PrintWriter objWriter = response.getWriter();
			objWriter.print(strResult);

		} catch (ParameterNotFoundException e) {// Pflichtparam
			// A missing required parameter ends here. The client gets the exception text rather
			// than an ERROR element, so callers must handle both forms.
			cat.error("" + e);
			URLUtilities.setDefaultResponseHeader(response);
			PrintWriter objWriter = response.getWriter();
			objWriter.print(e.toString());
			return;
		} finally {
			// stop the ehrbase transaction
			objEhrTrans.stop();
		}
	}

	/**
	 * Cancels (storno) the given document via XDSSubmit and returns the
	 * result as an XML fragment.
	 *
	 * @return "&lt;SUCCESS/&gt;" on success, otherwise an error element
	 */
	private String cmdDocumentFeedStorno(EhrApplication objEhrApp,
			String strSessionID, EhrPatientClientDto objPatient,
			ArrayList<EhrPIDClientDto> objAllPatIDList, String strDocumentUUID,
			String strHomeCommunityID) {

		String strResult = "<ERROR>General error</ERROR>";
		cat.debug("Method started");

		// A new submitter is built per request, bound to this request's session ID.
		XDSSubmit objXDSSubmit = new XDSSubmit(objEhrApp, strSessionID);
		boolean bolSuccess = false;
		// Any exception from stornoDocument is treated as a false result. The client then sees the
		// same registry error element, and the cause appears only in the log.
		try {
			bolSuccess = objXDSSubmit.stornoDocument(objPatient, objAllPatIDList,
					strDocumentUUID, strHomeCommunityID);
		} catch (Exception e) {
			cat.error("Error while calling XDSSubmit.storno", e);
			bolSuccess = false;
		}
		cat.debug("strStatus=" + bolSuccess);
		// The client gets either "<SUCCESS/>" or "<ERROR>Error in registry response</ERROR>".
		if (bolSuccess == true) {
			strResult = "<SUCCESS/>";
		} else {
			strResult = "<ERROR>Error in registry response</ERROR>";
		}
		cat.debug("Method finished, strResult=" + strResult);
		return strResult;
	}

	/**
	 * Nothing to clean up.
	 */
	public void destroy() {
	}

}

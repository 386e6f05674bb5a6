/*
 * Sends the client's RPC requests through three GWT service proxies that share one servlet
 * address, and routes each reply: configuration and patient XML are parsed and passed to a named
 * ProcessXML step, while storno and replace replies are checked for the server's success or error
 * markers. A successful storno marks the cached DocumentInfo objects in DataStorage and reselects
 * the timeline entry of the current history token before telling the user. Callers obtain the
 * lazily built instance through getInstance; the proxies get their entry point once, in the
 * constructor, so every later call reuses that address with the query string read at that moment.
 */
package cmed.ee.gwt.client.communication;

import cmed.ee.gwt.client.communication.shared.IDoDocumentManipulation;
import cmed.ee.gwt.client.communication.shared.IDoDocumentManipulationAsync;
import cmed.ee.gwt.client.communication.shared.IGetClientConfigurationData;
import cmed.ee.gwt.client.communication.shared.IGetClientConfigurationDataAsync;
import cmed.ee.gwt.client.communication.shared.IGetPatientData;
import cmed.ee.gwt.client.communication.shared.IGetPatientDataAsync;
import cmed.ee.gwt.client.communication.shared.RPCCommunicationData;
import cmed.ee.gwt.client.data.DataStorage;
import cmed.ee.gwt.client.data.DocumentInfo;
import cmed.ee.gwt.client.gui.ManipulateGUI;
import cmed.ee.gwt.client.gui.texts.I18N;
import cmed.ee.gwt.client.gui.timeline.GenerateTimeline;
import cmed.ee.gwt.client.gui.timeline.MedicalIncident;
import cmed.ee.gwt.client.gui.timeline.TimelineObject;
import cmed.ee.gwt.client.processxml.ProcessXML;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;
import com.google.gwt.xml.client.XMLParser;
import com.google.gwt.xml.client.impl.DOMParseException;

import java.util.Vector;

/**
 * Singleton that sends the client's requests to the RPC servlet EEGWTServer and hands the
 * replies on: the configuration and patient XML to ProcessXML, the results of storno and replace
 * to the user.
 */
public class CallServer implements ICallServer {

	/**
	 * Created on the first getInstance call; client code runs on the browser's single thread, so
	 * the null check needs no locking.
	 */
	private static CallServer instanceCallServer = null;

	/**
	 * GWT.create returns the generated asynchronous proxies; each needs its entry point set before
	 * its first call, which the constructor does.
	 */
	private IGetClientConfigurationDataAsync objClientConfigurationService = GWT.create(IGetClientConfigurationData.class);
	private IGetPatientDataAsync objPatientDataService = GWT.create(IGetPatientData.class);
	private IDoDocumentManipulationAsync objDocumentManipulationService = GWT.create(IDoDocumentManipulation.class);

	private CallServer() {
		// One servlet serves all three services. The page's query string (SessionID, Locale, ...)
		// goes along, because the server reads those parameters from the RPC request.
		String strEntryPoint = GWT.getModuleBaseURL() + "EEGWTServer" + Window.Location.getQueryString();
		((ServiceDefTarget) objClientConfigurationService).setServiceEntryPoint(strEntryPoint);
		((ServiceDefTarget) objPatientDataService).setServiceEntryPoint(strEntryPoint);
		((ServiceDefTarget) objDocumentManipulationService).setServiceEntryPoint(strEntryPoint);
	}

	public static CallServer getInstance() {
		if (instanceCallServer == null) {
			instanceCallServer = new CallServer();
		}
		return instanceCallServer;
	}

	public void requestClientConfigurationDataAsString() {
		// ProcessXML requests the patient data itself once the configuration is read
		objClientConfigurationService.getClientConfigurationData(new ProcessXMLCallback(ProcessXML.strExtractClientConfiguration));
	}

	/**
	 * The given string goes to the server unchanged; the reply is parsed and handed to
	 * ProcessXML's patient-to-timeline step.
	 */
	public void requestPatientDataAsString(String strQueryStringParameter) {
		objPatientDataService.getPatientData(strQueryStringParameter, new ProcessXMLCallback(ProcessXML.strConvertPatientXMLToArrayOfTimelineObjects));
	}

	/**
	 * strDocumentUUID is final because the anonymous callback reads it later to find the cancelled
	 * documents.
	 */
	public void doDocumentStorno(final String strDocumentUUID, String strHomeCommunityId) {
		objDocumentManipulationService.doDocumentStorno(strDocumentUUID, strHomeCommunityId, new AsyncCallback<RPCCommunicationData>() {

			public void onSuccess(RPCCommunicationData objResult) {
				// the server answers <SUCCESS uuid=".."/> or <ERROR>..</ERROR>
				if (String.valueOf(objResult.getXMLDocumentString()).contains("<SUCCESS")) {
					// The loops don't stop at the first match, so every DocumentInfo holding the
					// UUID in any patient's timeline is marked.
					for (Vector<TimelineObject> arrTimelineObjects : DataStorage.getInstance().getArrPatientList()) {
						for (TimelineObject objTimelineObject : arrTimelineObjects) {
							if (objTimelineObject instanceof MedicalIncident) {
								for (DocumentInfo objDocumentInfo : ((MedicalIncident) objTimelineObject).getDocumentInfo()) {
									if (strDocumentUUID.equals(objDocumentInfo.getUUID())) {
										objDocumentInfo.setIsCanceled(true);
									}
								}
							}
						}
					}
					// show the document list of the selected incident again, now with the cancelled state
					GenerateTimeline.getInstance().selectTimelineObject(History.getToken());
					Window.alert(I18N.getI18N_DocumentBody().Message_ManipulateDocument_Storno_Success());
				} else {
					Window.alert(I18N.getI18N_DocumentBody().Message_ManipulateDocument_Storno_Error());
				}
			}

			// A transport or server failure shows the same storno error as an error reply, after
			// logging the cause to the GWT log.
			public void onFailure(Throwable caught) {
				GWT.log("CallServer.doDocumentStorno() failed", caught);
				Window.alert(I18N.getI18N_DocumentBody().Message_ManipulateDocument_Storno_Error());
			}
		});
	}

	public void doDocumentReplace(String strDocumentUUID, String strHomeCommunityId) {
		objDocumentManipulationService.doDocumentReplace(strDocumentUUID, strHomeCommunityId, new AsyncCallback<RPCCommunicationData>() {

			public void onSuccess(RPCCommunicationData objResult) {
				// String.valueOf avoids a NullPointerException when the reply carries no string.
				String strResult = String.valueOf(objResult.getXMLDocumentString());
				// <ERROR>..</ERROR> is shown to the user; anything else is the FormFiller's page
				if (strResult.contains("<ERROR>")) {
					// The regex strips both tags: "<ERROR> Not allowed </ERROR>" becomes "Not
					// allowed" after trim.
					Window.alert(strResult.replaceAll("</?ERROR>", "").trim());
				} else {
					// The reply is a complete HTML page, so it is written into a window rather
					// than shown as an alert.
					showInNewWindow(strResult);
				}
			}

			public void onFailure(Throwable caught) {
				GWT.log("CallServer.doDocumentReplace() failed", caught);
				Window.alert(I18N.getI18N_Common().Website_UserInterfaceMessage_Error());
			}
		});
	}

	/**
	 * Writes the HTML page into a new browser window (named like the ShowDocument window is).
	 */
	private static native void showInNewWindow(String strHTML) /*-{
		var objWindow = $wnd.open("", "DocumentReplace", "");
		if (objWindow) {
			objWindow.document.open();
			objWindow.document.write(strHTML);
			objWindow.document.close();
		}
	}-*/;

	/**
	 * Parses the XML reply and runs the given ProcessXML step on it. A failed call shows the error
	 * message on the page.
	 */
	private static class ProcessXMLCallback implements AsyncCallback<RPCCommunicationData> {

		/**
		 * Name of the ProcessXML step (one of ProcessXML's string constants), given to its
		 * constructor and used in the failure log.
		 */
		private String strProcessXMLStep;

		ProcessXMLCallback(String strProcessXMLStep) {
			this.strProcessXMLStep = strProcessXMLStep;
		}

		public void onSuccess(RPCCommunicationData objResult) {
			// the whitespace is kept: ProcessTimelineObjects counts child nodes
			try {
				// Parsing and running happen in one statement, so a DOMParseException from
				// XMLParser.parse stops before any ProcessXML is created.
				new ProcessXML(strProcessXMLStep, XMLParser.parse(objResult.getXMLDocumentString())).execute();
			} catch (DOMParseException e) {
				// a reply that does not parse, such as the error line of QueryXDS, is handled like a failed call
				onFailure(e);
			}
		}

		public void onFailure(Throwable caught) {
			GWT.log("CallServer: " + strProcessXMLStep + " failed", caught);
			// The error flag is set before the message is shown, so code checking ManipulateGUI's
			// flag sees the failure.
			ManipulateGUI.setNoErrorOccured(false);
			ManipulateGUI.setUserInterface(I18N.getI18N_Common().Website_UserInterfaceMessage_Error());
		}
	}
}

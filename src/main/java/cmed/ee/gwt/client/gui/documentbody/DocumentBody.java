/*
 * Renders the documents of the selected timeline incident into the shared document info area, one
 * step per scheduler call. The class is a GWT Scheduler.RepeatingCommand. The first call to
 * execute clears the area and draws the incident header. Each later call takes the next
 * DocumentInfo, tests it against the semicolon-separated filter tokens and, if it passes, appends
 * its icon, metadata rows and cancel/replace buttons. Once the counter equals the document total,
 * a last call adds a message for no incident, no documents or no filter match, logs the elapsed
 * time and returns false; the counters are not reset afterwards.
 */
package cmed.ee.gwt.client.gui.documentbody;

import cmed.ee.gwt.client.common.GWTHelper;
import cmed.ee.gwt.client.communication.CallServer;
import cmed.ee.gwt.client.communication.ICallServer;
import cmed.ee.gwt.client.data.ClientConfigurationData;
import cmed.ee.gwt.client.data.DocumentInfo;
import cmed.ee.gwt.client.gui.GenerateGUI;
import cmed.ee.gwt.client.gui.texts.I18N;
import cmed.ee.gwt.client.gui.timeline.MedicalIncident;
import cmed.ee.gwt.client.gui.timeline.TimelineObject;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.Vector;

/**
 * Document body generation
 * 					e.g. incident type = document
 */
public class DocumentBody implements Scheduler.RepeatingCommand{

	/**
	 * Spacer row appended after each rendered document; a new panel is assigned for every
	 * document, so this field only holds the latest one.
	 */
	private HorizontalPanel panelSpacer = new HorizontalPanel();
	/**
	 * Transparent spacer image, first used for the gap under the incident header and then
	 * reassigned for the gap below each rendered document.
	 */
	private Image objNothing = null;

	/**
	 * Set on the setup call when a MedicalIncident has an empty document list; the final call
	 * checks it before the other two messages, so "no documents" wins over "no incidents".
	 */
	private boolean bolIncidentWithoutADocument = false;
	/**
	 * Upper bound for the per-document calls: -1 before setup, the list size for a
	 * MedicalIncident, and 0 for any other timeline object.
	 */
	private int intTotalNumberOfDocuments = -1;
	/**
	 * Both the phase marker and the list index: below 0 means setup has not run, a value under the
	 * total is the document handled by the current call, and equality with the total means the
	 * final call is due.
	 */
	private int intDocumentCounter = -1;
	/**
	 * Taken on the setup call, so the time logged at the end spans every scheduler call, not just
	 * the last one.
	 */
	private long longStartTime = 0;
	/**
	 * Counts documents that passed the filter; if it is still 0 at the end while documents
	 * existed, the "no match" message is shown.
	 */
	private int intNumberOfMatchingDocuments = 0;
	/**
	 * Read once on the setup call and indexed by intDocumentCounter on each later call.
	 */
	private Vector<DocumentInfo> arrDocuments = null;

	private TimelineObject objCurrentTimelineObject = null;

	/**
	 * Semicolon-separated tokens of the form value_suffix, for example
	 * "ABC_classCode;Ward_referralFacility"; a document is shown only when every token matches.
	 */
	private String strFilterTokenList = "";

	/**
	 * Only stores the inputs; no widget is touched until the scheduler first calls execute.
	 */
	public DocumentBody(TimelineObject objCurrentTimelineObject, String strFilterTokenList){
		this.objCurrentTimelineObject = objCurrentTimelineObject;
		this.strFilterTokenList = strFilterTokenList;
	}

	/**
	 * The scheduler calls this again while it returns true and stops on false. Each call does
	 * exactly one step: setup, one document, or the closing message.
	 */
	@Override
	public boolean execute() {
		// Setup step, recognised by the counter still holding its initial -1.
		if (this.intDocumentCounter < 0){
			this.longStartTime = System.currentTimeMillis();

			// initialize execution incrementell counters
			this.intDocumentCounter = 0;

			// configure panel area
			GenerateGUI.getPanelDocumentBodyInfoArea().setBorderWidth(GenerateGUI.getDocumentBodyAreaPanelsBorderWidth());
			// Border and full width are set on every run, before any content is added to the area.
			GenerateGUI.getPanelDocumentBodyInfoArea().setWidth("100%");

			// incident type is 'MedicalIncident'
			if (this.objCurrentTimelineObject instanceof MedicalIncident){
				// cast to correct data type
				MedicalIncident objCurrentMI = (MedicalIncident) this.objCurrentTimelineObject;

				// get document infos
				this.arrDocuments = objCurrentMI.getDocumentInfo();
				// The list size becomes the number of per-document calls that follow this one.
				this.intTotalNumberOfDocuments = this.arrDocuments.size();

				// get correct index of PanelDocumentBodyInfoArea in panelDynamicPageLayout to reset old data
				int intWidgetPosition = GenerateGUI.getPanelDynamicPageLayout().getWidgetIndex(GenerateGUI.getPanelDocumentBodyInfoArea());

				// reset panel
				if (intWidgetPosition != -1){
					((VerticalPanel)GenerateGUI.getPanelDynamicPageLayout().getWidget(intWidgetPosition)).clear();
				}

				// assign start value
				bolIncidentWithoutADocument = false;

				// display incident header information because it was changed
				// outer horizontal panel
				HorizontalPanel panelIncidentInfo = new HorizontalPanel();
				// The three header cells get numbered styles 1 to 3 by the loop below: the image
				// panel, a blank label and the incident type caption.
				panelIncidentInfo.setStyleName("gwt-documentinfo");
				panelIncidentInfo.setBorderWidth(GenerateGUI.getDocumentBodyAreaPanelsBorderWidth());

				// inner horizontal panel
				HorizontalPanel panelIncidentImage = new HorizontalPanel();
					panelIncidentImage.setStyleName("gwt-documentinfo");
					panelIncidentImage.setBorderWidth(GenerateGUI.getDocumentBodyAreaPanelsBorderWidth());

				// The incident's abstract image sits in its own bordered inner panel, which
				// becomes header cell 1.
				panelIncidentImage.add(new Image(objCurrentMI.getAbstractImage()));
				panelIncidentInfo.add(panelIncidentImage);

				panelIncidentInfo.add(new Label(" "));

				panelIncidentInfo.add(new Label(I18N.getI18N_DocumentBody().MedicalIncident()));

				// Style names follow widget position, so inserting a widget earlier in the row
				// shifts every later cell name.
				for (int intCellIndex = 0; intCellIndex < panelIncidentInfo.getWidgetCount(); intCellIndex++){
					panelIncidentInfo.getWidget(intCellIndex).setStyleName("gwt-documentinfo-cell-" + (intCellIndex+1));
				}

				// inner horizontal panel
				HorizontalPanel panelIncidentInfoContent = new HorizontalPanel();
				// Content cells continue the numbering at 4; the six widgets added here become
				// cell-4 through cell-9.
				panelIncidentInfoContent.setStyleName("gwt-documentinfo");
				panelIncidentInfoContent.setBorderWidth(GenerateGUI.getDocumentBodyAreaPanelsBorderWidth());
				panelIncidentInfoContent.add(new Label(I18N.getI18N_DocumentBody().Name()));
				panelIncidentInfoContent.add(new Label(" "));
				// Name is unescaped before display; a Label shows its text literally, so no markup
				// in it is interpreted.
				panelIncidentInfoContent.add(new Label(GWTHelper.getUnescapedText(objCurrentMI.getName())));
				panelIncidentInfoContent.add(new Label(" "));
				panelIncidentInfoContent.add(new Label(I18N.getI18N_DocumentBody().IncidentDate()));
				panelIncidentInfoContent.add(new Label(" "));
				for (int intIndex = 0; intIndex < panelIncidentInfoContent.getWidgetCount(); intIndex++){
					panelIncidentInfoContent.getWidget(intIndex).setStyleName("gwt-documentinfo-cell-"+(intIndex+4));
				}
				// Added after the styling loop, so the formatted incident date (or "-" when there
				// is no date object) gets no numbered cell style.
				panelIncidentInfoContent.add(new Label(GWTHelper.getUnescapedText(objCurrentMI.getDateObject() == null ? "-" : ClientConfigurationData.getInstance().getSimpleDateTimeFormatter_Output().format(objCurrentMI.getDateObject()))));

				panelIncidentInfo.add(panelIncidentInfoContent);

				// panelDocumentBodyInfoArea
				GenerateGUI.getPanelDocumentBodyInfoArea().add(panelIncidentInfo);

				// panel spacer
				this.objNothing = new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().Nothing());
				// Spacer image placed between the incident header and the document list.
				this.objNothing.setStyleName("clsSpacer_Between_IncidentHeadlineSection_DocumentInfoListSection");

				GenerateGUI.getPanelDocumentBodyInfoArea().add(this.objNothing);

				// no documents available thats why show empty "MedicalIncident" but show that nothing are available
				if (this.arrDocuments == null || this.arrDocuments.isEmpty()){
					// An empty list still shows the header; because the total is 0, the next call
					// goes straight to the final step, which adds the "no documents" message.
					this.bolIncidentWithoutADocument = true;
				}
			}else{
				// initialize execution incrementell counters
				this.intDocumentCounter = 0;
				// Any other timeline object gets neither header nor list; with counter and total
				// both 0, the next call reaches the final step and shows the "no incidents"
				// message.
				this.intTotalNumberOfDocuments = 0;
			}

			// run again
			return true;
		}

		// Per-document step: one document is handled and the counter advanced on each call until
		// it equals the total.
		if (this.intDocumentCounter < this.intTotalNumberOfDocuments){
			// get the document
			DocumentInfo objCurrentDocumentInfo = this.arrDocuments.get(this.intDocumentCounter);

			// document filter
			String[] strArrayFilterToken = this.strFilterTokenList.split(";");
			// Each token is one criterion, and a document passes only if the match count equals
			// the token count. An empty filter list splits into a single empty token, which scores
			// one match, so every document passes. Example: "ABC_classCode;Ward_referralFacility"
			// gives 2 criteria; a document with class code "abc" and comments containing "Ward"
			// reaches 2 and is shown.
			int intNumberOfFilterCriteria = strArrayFilterToken.length;
			boolean bolFilterDocument = false;
			int intNumberOfCriteriaMatch = 0;

			// loop through filter criterias (string array)
			for (int intLoopArrayFilterToken = 0; intLoopArrayFilterToken < strArrayFilterToken.length; intLoopArrayFilterToken++) {
				String strCurrentFilterToken = strArrayFilterToken[intLoopArrayFilterToken];

				// The empty token assigns the count directly instead of incrementing it.
				if (strCurrentFilterToken.equalsIgnoreCase("")) {
					// an empty token counts as a single match
					intNumberOfCriteriaMatch = 1;
				} else {
					// incident type is 'MedicalIncident'
					if (this.objCurrentTimelineObject instanceof MedicalIncident && objCurrentDocumentInfo != null) {
						// compare classCode
						if (strCurrentFilterToken.indexOf("_classCode") != -1) {
							// Only the first element of the class code array is compared, ignoring
							// case, against the text before the first "_classCode".
							String strClassCode_code = objCurrentDocumentInfo.getClassCode()[0];

							if (strClassCode_code != null && strClassCode_code.equalsIgnoreCase(strCurrentFilterToken.substring(0, strCurrentFilterToken.indexOf("_classCode")))) {
								intNumberOfCriteriaMatch++;
							}
						}

						// compare practiseSettingCode
						if (strCurrentFilterToken.indexOf("_practiseSettingCode") != -1) {
							// Same rule as for the class code, applied to the first element of the
							// practice setting code array.
							String strPractiseSettingCode_code = objCurrentDocumentInfo.getPracticeSettingCode()[0];

							if (strPractiseSettingCode_code != null && strPractiseSettingCode_code.equalsIgnoreCase(strCurrentFilterToken.substring(0, strCurrentFilterToken.indexOf("_practiseSettingCode")))) {
								intNumberOfCriteriaMatch++;
							}
						}

						// compare eventCode
						if (strCurrentFilterToken.indexOf("_eventCode") != -1) {
							// The list is iterated directly, so a document checked against an
							// eventCode token must have a non-null event code list.
							Vector<String[]> arrEventCode = objCurrentDocumentInfo.getArrEventCode();

							// The first event code entry that equals the value adds one match, so a
							// token adds at most one.
							for (int intLoopArrEventCode = 0; intLoopArrEventCode < arrEventCode.size(); intLoopArrEventCode++){
								String strEventCode_code = arrEventCode.get(intLoopArrEventCode)[0];

								if (strEventCode_code != null && strEventCode_code.equalsIgnoreCase(strCurrentFilterToken.substring(0, strCurrentFilterToken.indexOf("_eventCode")))){
									intNumberOfCriteriaMatch++;
									break;
								}
							}
						}

						// compare referralFacility
						if (strCurrentFilterToken.indexOf("_referralFacility") != -1) {
							// Unlike the code comparisons, this is a case-sensitive substring
							// search in the comments, so "Ward" matches "North Ward 3" but not
							// "north ward".
							String strReferralFacilityInCommentsTag = objCurrentDocumentInfo.getComments();

							if (strReferralFacilityInCommentsTag != null && strReferralFacilityInCommentsTag.indexOf(strCurrentFilterToken.substring(0, strCurrentFilterToken.indexOf("_referralFacility"))) != -1) {
								intNumberOfCriteriaMatch++;
							}
						}
					}
				}
			}

			// check filter match
			if (intNumberOfCriteriaMatch != intNumberOfFilterCriteria) {
				// A document that fails any criterion is skipped entirely: nothing is drawn and
				// only the counter advances.
				bolFilterDocument = true;
			}else{
				// Counted here so the final step can tell "nothing matched" apart from "nothing
				// there".
				this.intNumberOfMatchingDocuments++;

				// disable filter set because there is a matching document available
				bolFilterDocument = false;
			}

			// work only if no filter document
			if (!bolFilterDocument){
				// PanelCurrentDocumentInfoHolder
				HorizontalPanel panelCurrentDocumentInfoHolder = new HorizontalPanel();

					// PanelDocumentInfo1
					HorizontalPanel panelCurrentDocumentInfo = new HorizontalPanel();
						// Outer row of one document, filled left to right with the icon column,
						// the metadata column and the button column.
						panelCurrentDocumentInfo.setStyleName("gwt-documentinfo");
						panelCurrentDocumentInfo.setBorderWidth(GenerateGUI.getDocumentBodyAreaPanelsBorderWidth());
						panelCurrentDocumentInfo.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);

				// add a horizontal line above the document section
				HorizontalPanel panelHR = new HorizontalPanel();
					// Separator row drawn above every shown document: a blank first cell and a
					// rule stretched across the rest of the row.
					panelHR.setWidth("100%");
					panelHR.setBorderWidth(GenerateGUI.getDocumentBodyAreaPanelsBorderWidth());
					panelHR.add(new Label(" "));

					// set cell styles for label display
					for (int intPanelHRIndex = 0; intPanelHRIndex < panelHR.getWidgetCount(); intPanelHRIndex++){
						panelHR.getWidget(intPanelHRIndex).setStyleName("gwt-documentinfo-cell-" + (intPanelHRIndex+1));
					}

					// An HTML widget is used because a Label would display the tag as text.
					HTML objHTMLHrizontalLine = new HTML("<hr/>");
					panelHR.add(objHTMLHrizontalLine);
					// Giving the rule's cell the full width makes the line span the area instead
					// of shrinking to its content.
					panelHR.setCellWidth(objHTMLHrizontalLine, "100%");

				GenerateGUI.getPanelDocumentBodyInfoArea().add(panelHR);

				// This blank label and the next occupy cell-1 and cell-2, so the icon panel added
				// later lands in cell-3.
				panelCurrentDocumentInfoHolder.add(new Label(" "));

				panelCurrentDocumentInfoHolder.add(new Label(" "));

				// left info section: the document type image + status message below
				VerticalPanel panelIncidentTypeImageAndMessageHolder = new VerticalPanel();

				// left info section within this section is the Content of the document as an image
				HorizontalPanel panelIncidentTypeImage = new HorizontalPanel();
					panelIncidentTypeImage.setStyleName("gwt-documentinfo");
					panelIncidentTypeImage.setBorderWidth(GenerateGUI.getDocumentBodyAreaPanelsBorderWidth());
					panelIncidentTypeImage.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);

					// Placeholder; every branch below replaces it with an icon from the image
					// bundle.
					Image objDocumentTypeImage = new Image();
					objDocumentTypeImage.setStyleName("gwt-documentinfo-typeimage");

					// Stays false for PDF, JPEG, Word, generic and unknown types and becomes true
					// for the XML-based types; every branch stores the value on the document info.
					boolean bolIsCDA = false;

						// get formatCode
						String strFormatCode = objCurrentDocumentInfo.getFormatCode()[0];

						// A specific icon needs both a non-empty MIME type and a non-empty format
						// code; otherwise the unknown icon and title are used. Inside this block
						// the filter flag is always false, so the choice between the normal and
						// the _filtered image depends only on whether the document is canceled.
						if (objCurrentDocumentInfo.getMimeType() != null && strFormatCode != null && !objCurrentDocumentInfo.getMimeType().equalsIgnoreCase("") && !strFormatCode.equalsIgnoreCase("")){
							// application/pdf
							if (objCurrentDocumentInfo.getMimeType().equalsIgnoreCase("application/pdf")){
								objCurrentDocumentInfo.setDocTypeIsCDA(bolIsCDA);

								// PDF has its own icon for canceled documents, while JPEG and Word
								// both fall back to DocTypeOther_filtered.
								objDocumentTypeImage = (!bolFilterDocument && !objCurrentDocumentInfo.getIsCanceled()) ? new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().DocTypePDF()) : new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().DocTypePDF_filtered());

								objDocumentTypeImage.setTitle(objCurrentDocumentInfo.getTitle());
							}else if (objCurrentDocumentInfo.getMimeType().equalsIgnoreCase("image/jpeg")){
								objCurrentDocumentInfo.setDocTypeIsCDA(bolIsCDA);

								objDocumentTypeImage = (!bolFilterDocument && !objCurrentDocumentInfo.getIsCanceled()) ? new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().DocTypeImage()) : new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().DocTypeOther_filtered());
								objDocumentTypeImage.setTitle(objCurrentDocumentInfo.getTitle());
							}else if (objCurrentDocumentInfo.getMimeType().equalsIgnoreCase("application/msword")){
								objCurrentDocumentInfo.setDocTypeIsCDA(bolIsCDA);

								objDocumentTypeImage = (!bolFilterDocument && !objCurrentDocumentInfo.getIsCanceled()) ? new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().DocTypeDoc()) : new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().DocTypeOther_filtered());
								objDocumentTypeImage.setTitle(objCurrentDocumentInfo.getTitle());
							}else if (objCurrentDocumentInfo.getMimeType().equalsIgnoreCase("text/xml") && strFormatCode.startsWith("CCR")){
								bolIsCDA = true;

								objCurrentDocumentInfo.setDocTypeIsCDA(bolIsCDA);

								objDocumentTypeImage = (!bolFilterDocument && !objCurrentDocumentInfo.getIsCanceled()) ? new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().DocTypeCCR()) : new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().DocTypeCCR_filtered());
								objDocumentTypeImage.setTitle(objCurrentDocumentInfo.getTitle());
							}else if (objCurrentDocumentInfo.getMimeType().equalsIgnoreCase("text/xml")){
								bolIsCDA = true;

								objCurrentDocumentInfo.setDocTypeIsCDA(bolIsCDA);

								objDocumentTypeImage = (!bolFilterDocument && !objCurrentDocumentInfo.getIsCanceled()) ? new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().DocTypeCDA()) : new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().DocTypeCDA_filtered());
								objDocumentTypeImage.setTitle(objCurrentDocumentInfo.getTitle());
							}else if (objCurrentDocumentInfo.getMimeType().equalsIgnoreCase("application/x-hl7-cda-level-one+xml") || objCurrentDocumentInfo.getMimeType().equalsIgnoreCase("x-hl7-cda-level-one+xml")){
								bolIsCDA = true;

								objCurrentDocumentInfo.setDocTypeIsCDA(bolIsCDA);

								objDocumentTypeImage = (!bolFilterDocument && !objCurrentDocumentInfo.getIsCanceled()) ? new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().DocTypeCDA()) : new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().DocTypeCDA_filtered());
								objDocumentTypeImage.setTitle(objCurrentDocumentInfo.getTitle());
							}else if (objCurrentDocumentInfo.getMimeType().equalsIgnoreCase("text/x-cda-r2+xml") && strFormatCode.equalsIgnoreCase("CDAR2/IHE 1.0")){
								bolIsCDA = true;

								objCurrentDocumentInfo.setDocTypeIsCDA(bolIsCDA);

								objDocumentTypeImage = (!bolFilterDocument && !objCurrentDocumentInfo.getIsCanceled()) ? new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().DocTypeCDA()) : new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().DocTypeCDA_filtered());
								objDocumentTypeImage.setTitle(objCurrentDocumentInfo.getTitle());
							}else{
								objCurrentDocumentInfo.setDocTypeIsCDA(bolIsCDA);

								objDocumentTypeImage = (!bolFilterDocument && !objCurrentDocumentInfo.getIsCanceled()) ? new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().DocTypeOther()) : new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().DocTypeOther_filtered());
								// The generic and unknown branches show a translated type
								// description as the title instead of the document title.
								objDocumentTypeImage.setTitle(I18N.getI18N_DocumentBody().DocumentTypeOther());
							}
						}else{
							objCurrentDocumentInfo.setDocTypeIsCDA(bolIsCDA);

							objDocumentTypeImage = (!bolFilterDocument && !objCurrentDocumentInfo.getIsCanceled()) ? new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().DocTypeUnknown()) : new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().DocTypeUnknown_filtered());
							objDocumentTypeImage.setTitle(I18N.getI18N_DocumentBody().DocumentTypeUnknown());
						}

					// check if document was canceled
					if (!objCurrentDocumentInfo.getIsCanceled()){
						// check if document viewing is allowed
						if (objCurrentDocumentInfo.getIsDocumentViewingAllowed()){
							// click event configuration for document type image
							objDocumentTypeImage.addClickHandler(new ClickHandler() {
								@Override
								public void onClick(ClickEvent event) {
									String strURLtoCall = "";

									// Builds the ShowDocument URL under the module base URL. It
									// carries the document UUID, home community id, locale, date
									// format, date-time format and session id, each under the
									// parameter name supplied by the client configuration and
									// joined with "&".
									strURLtoCall =
										GWT.getModuleBaseURL() +
			        		    			"ShowDocument" +
			        		    				"?" +
			        		    					ClientConfigurationData.getInstance().getQueryStringParamName_DocumentUUID() + "=" + objCurrentDocumentInfo.getUUID() +
			        		    				"&" +
			        		    					ClientConfigurationData.getInstance().getQueryStringParamName_HomeCommunityId() + "=" + objCurrentDocumentInfo.getHomeCommunityId() +
			        		    				"&" +
			        		    					ClientConfigurationData.getInstance().getQueryStringParamName_Locale() + "=" + ClientConfigurationData.getInstance().getLocale() +
			        		    				"&" +
		        		    						ClientConfigurationData.getInstance().getQueryStringParamName_DateFormat() + "=" + ClientConfigurationData.getInstance().getDefaultDateFormat_UrlEncoded() +
			        		    				"&" +
				        		    				ClientConfigurationData.getInstance().getQueryStringParamName_DateTimeFormat() + "=" + ClientConfigurationData.getInstance().getDefaultDateTimeFormat_UrlEncoded() +
			        		    				"&" +
		        		    						ClientConfigurationData.getInstance().getQueryStringParamName_SessionID() + "=" + ClientConfigurationData.getInstance().getSessionID();

								// Using a fixed window name means later clicks load into the same
								// named browser window instead of opening a new one each time.
								Window.open(strURLtoCall, "ShowDocument", "");
							}});
						}else{
							// complete document information banner display
							objDocumentTypeImage.setTitle(I18N.getI18N_DocumentBody().DocumentImage_Title_ViewingNotAllowed());
						}
					}else{
						// complete document information banner display with documentCanceled message
						objDocumentTypeImage.setTitle(I18N.getI18N_DocumentBody().DocumentImage_Title_DocumentCanceled());
					}

					// Final reference captured by the two mouse handlers, which toggle the hover
					// style on the icon's panel.
					final HorizontalPanel panelIncidentTypeImageCopy = panelIncidentTypeImage;

					// for document type image
					objDocumentTypeImage.addMouseOverHandler(new MouseOverHandler() {

						// With the panel's primary style "gwt-documentinfo", this adds
						// "gwt-documentinfo-typeimage" while the pointer is over the icon.
						@Override
						public void onMouseOver(MouseOverEvent event) {
							// hover stylename
							panelIncidentTypeImageCopy.addStyleDependentName("typeimage");
						}
					});

					// for document type image
					objDocumentTypeImage.addMouseOutHandler(new MouseOutHandler() {

						// Removes the dependent style again, so the hover look lasts only while
						// the pointer is on the icon.
						@Override
						public void onMouseOut(MouseOutEvent event) {
							// remove hover stylename
							panelIncidentTypeImageCopy.removeStyleDependentName("typeimage");
						}
					});

					// add to next level element
					objDocumentTypeImage.getElement().setId(objCurrentDocumentInfo.getObjectId() + "_img");

				// The element id of the icon is the document's object id with "_img" appended.
				panelIncidentTypeImage.add(objDocumentTypeImage);
				panelCurrentDocumentInfoHolder.add(panelIncidentTypeImage);

				// from here we have to configure many cells from panel 'PanelCurrentDocumentInfoHolder'
				for (int intDocInfoIndex = 0; intDocInfoIndex < panelCurrentDocumentInfoHolder.getWidgetCount(); intDocInfoIndex++){
					// addStyleName keeps each widget's own style and adds the position name: the
					// two blank labels become cell-1 and cell-2, and the icon panel becomes
					// cell-3.
					panelCurrentDocumentInfoHolder.getWidget(intDocInfoIndex).addStyleName("gwt-documentinfo-cell-"+(intDocInfoIndex+1));
				}

				panelIncidentTypeImageAndMessageHolder.add(panelCurrentDocumentInfoHolder);

				// check if document was canceled
				if (objCurrentDocumentInfo.getIsCanceled()){
					// add message in own horizontal panel under the image
					HorizontalPanel panelMessageHolder = new HorizontalPanel();

					// Two blank labels take cells 1 and 2, so the cancel message lines up under
					// the icon column above.
					panelMessageHolder.add(new Label(" "));
					panelMessageHolder.add(new Label(" "));

					// from here we have to configure many cells from panel 'panelMessageHolder'
					for (int intDocInfoIndex = 0; intDocInfoIndex < panelMessageHolder.getWidgetCount(); intDocInfoIndex++){
						panelMessageHolder.getWidget(intDocInfoIndex).addStyleName("gwt-documentinfo-cell-"+(intDocInfoIndex+1));
					}

					Label lblMessage_DocumentCancelled =
					new Label(I18N.getI18N_DocumentBody().Message_ManipulateDocument_Status_DocumentCancelled());
					// The message label gets its style directly rather than through the position
					// loop.
					lblMessage_DocumentCancelled.addStyleName("gwt-documentinfo-cell-123");
					panelMessageHolder.add(lblMessage_DocumentCancelled);
					//set it under the Image for the document type
					panelIncidentTypeImageAndMessageHolder.add(panelMessageHolder);
				}

			// With the icon column in place, the metadata column is built next as a vertical stack
			// of rows, each a horizontal panel whose cells are styled from cell-4 onward.
			panelCurrentDocumentInfo.add(panelIncidentTypeImageAndMessageHolder);

			// MIDDLE: PanelCDDocumentInfo (left side)
			// MIDDLE PART 1
			VerticalPanel vpanel = new VerticalPanel();
				vpanel.setStyleName("gwt-documentinfo");
				vpanel.setBorderWidth(GenerateGUI.getDocumentBodyAreaPanelsBorderWidth());

			HorizontalPanel panelRow = new HorizontalPanel();
				panelRow.setStyleName("gwt-documentinfo");
				panelRow.setBorderWidth(GenerateGUI.getDocumentBodyAreaPanelsBorderWidth());

			panelRow.add(new Label(I18N.getI18N_DocumentBody().Name()));
			panelRow.add(new Label(" "));
			panelRow.add(new Label(GWTHelper.getUnescapedText(objCurrentDocumentInfo.getTitle())));
			panelRow.add(new Label(" "));
			panelRow.add(new Label(I18N.getI18N_DocumentBody().DocumentAuthorName()));
			panelRow.add(new Label(" "));
			panelRow.add(new Label(GWTHelper.getUnescapedText(objCurrentDocumentInfo.getAuthorPersonName())));

			for (int intIndex = 0; intIndex < panelRow.getWidgetCount(); intIndex++){
				// In this first row, index 0 is the name caption and index 2 the document title;
				// both get the emphasis style, and the title also gets the color style.
				panelRow.getWidget(intIndex).setStyleName("gwt-documentinfo-cell-"+(intIndex+4));

				if (intIndex == 0 || intIndex == 2){
					panelRow.getWidget(intIndex).addStyleName("gwt-panel-enhancement");

					if (intIndex == 2){
						panelRow.getWidget(intIndex).addStyleName("gwt-panel-enhancement-color");
					}
				}
			}
			vpanel.add(panelRow);

			panelRow = new HorizontalPanel();
				panelRow.setStyleName("gwt-documentinfo");
				panelRow.setBorderWidth(GenerateGUI.getDocumentBodyAreaPanelsBorderWidth());

			panelRow.add(new Label(I18N.getI18N_DocumentBody().DocumentTimeCreated()));
			panelRow.add(new Label(" "));
			// The formatter is chosen from the raw creation time string and then applied to its
			// date object; "-" is shown when the document has no creation date object.
			panelRow.add(new Label(GWTHelper.getUnescapedText(objCurrentDocumentInfo.getCreationTimeDateObject() == null ? "-" : ClientConfigurationData.getInstance().getAppropriateSimpleDateFormatter_ForOutput(objCurrentDocumentInfo.getCreationTime()).format(objCurrentDocumentInfo.getCreationTimeDateObject()))));
			panelRow.add(new Label(" "));
			panelRow.add(new Label(I18N.getI18N_DocumentBody().DocumentAuthorInstitution()));
			panelRow.add(new Label(" "));
			panelRow.add(new Label(GWTHelper.getUnescapedText(objCurrentDocumentInfo.getAuthorInstitutionName())));

			for (int intIndex = 0; intIndex < panelRow.getWidgetCount(); intIndex++){
				panelRow.getWidget(intIndex).setStyleName("gwt-documentinfo-cell-"+(intIndex+4));
			}
			vpanel.add(panelRow);

			// MIDDLE PART 2
			panelRow = new HorizontalPanel();
				panelRow.setStyleName("gwt-documentinfo");
				panelRow.setBorderWidth(GenerateGUI.getDocumentBodyAreaPanelsBorderWidth());

			panelRow.add(new Label(I18N.getI18N_DocumentBody().DocumentTimeServiceStart()));
			panelRow.add(new Label(" "));
			panelRow.add(new Label(GWTHelper.getUnescapedText(objCurrentDocumentInfo.getServiceStartTimeDateObject() == null ? "-" : ClientConfigurationData.getInstance().getAppropriateSimpleDateFormatter_ForOutput(objCurrentDocumentInfo.getServiceStartTime()).format(objCurrentDocumentInfo.getServiceStartTimeDateObject()))));
			panelRow.add(new Label(" "));
			// The facility shows the first element of its code array with the last element in
			// brackets, for example ["A","B","C"] gives "A (C)" and a one-element ["A"] gives "A
			// (A)".
			panelRow.add(new Label(I18N.getI18N_DocumentBody().HealthcareFacility()));
			panelRow.add(new Label(" "));
			// first value followed by the last value in brackets
			panelRow.add(new Label(GWTHelper.getUnescapedText(objCurrentDocumentInfo.getHealthCareFacilitycodeTypeCode()[0] + " (" + objCurrentDocumentInfo.getHealthCareFacilitycodeTypeCode()[objCurrentDocumentInfo.getHealthCareFacilitycodeTypeCode().length-1] + ")")));

			for (int intIndex = 0; intIndex < panelRow.getWidgetCount(); intIndex++){
				panelRow.getWidget(intIndex).setStyleName("gwt-documentinfo-cell-"+(intIndex+4));
			}
			vpanel.add(panelRow);

			panelRow = new HorizontalPanel();
				panelRow.setStyleName("gwt-documentinfo");
				panelRow.setBorderWidth(GenerateGUI.getDocumentBodyAreaPanelsBorderWidth());

			// MIDDLE PART 3
			// get practiseSettingCode (last entry)
			String strContentText = objCurrentDocumentInfo.getPracticeSettingCode()[objCurrentDocumentInfo.getPracticeSettingCode().length-1];

			// show "-" if no practise setting is given
			if(strContentText == null || strContentText.equals("") || strContentText.equals(" ")){
				// A blank or single-space value is replaced by "-", so the cell is never visually
				// empty.
				strContentText = "-";
			}

			panelRow.add(new Label(I18N.getI18N_DocumentBody().DocumentTimeServiceStop()));
			panelRow.add(new Label(" "));
			panelRow.add(new Label(GWTHelper.getUnescapedText(objCurrentDocumentInfo.getServiceStopTimeDateObject() == null ? "-" : ClientConfigurationData.getInstance().getAppropriateSimpleDateFormatter_ForOutput(objCurrentDocumentInfo.getServiceStopTime()).format(objCurrentDocumentInfo.getServiceStopTimeDateObject()))));
			panelRow.add(new Label(" "));
			// The caption text comes from the timeline filter's translations rather than the
			// document body ones.
			panelRow.add(new Label(I18N.getI18N_Common().FilterTimeline_ListBox_PractiseSettingCode_Headline_Text()));
			panelRow.add(new Label(" "));
			panelRow.add(new Label(GWTHelper.getUnescapedText(strContentText)));

			for (int intIndex = 0; intIndex < panelRow.getWidgetCount(); intIndex++){
				panelRow.getWidget(intIndex).setStyleName("gwt-documentinfo-cell-"+(intIndex+4));
			}
			vpanel.add(panelRow);

			// MIDDLE PART 4
			// confidentiality code
			panelRow = new HorizontalPanel();
				panelRow.setStyleName("gwt-documentinfo");
				panelRow.setBorderWidth(GenerateGUI.getDocumentBodyAreaPanelsBorderWidth());

			// Built from every confidentiality entry. Example: entries ["N",""] and
			// ["R","Restricted"] give "N (" + translated normal text + ")\nR (Restricted)\n"; an
			// entry ["X",""] adds only "X" with no newline, so the next entry follows it directly.
			String strConfidentialityCodeText = "";

			// loop through all confidentialtyCode available within this document (from each string array there we take the first and last key)
			for (int intLoppConfidentialityCode = 0; intLoppConfidentialityCode < objCurrentDocumentInfo.getConfidentialityCode().size(); intLoppConfidentialityCode++) {
				// Each entry adds its first element, optionally followed by a bracketed label.
				strConfidentialityCodeText += objCurrentDocumentInfo.getConfidentialityCode().get(intLoppConfidentialityCode)[0];

				if ((!objCurrentDocumentInfo.getConfidentialityCode().get(intLoppConfidentialityCode)[objCurrentDocumentInfo.getConfidentialityCode().get(intLoppConfidentialityCode).length-1].equalsIgnoreCase(""))){
					strConfidentialityCodeText += " (" + objCurrentDocumentInfo.getConfidentialityCode().get(intLoppConfidentialityCode)[objCurrentDocumentInfo.getConfidentialityCode().get(intLoppConfidentialityCode).length-1] + ")" + "\n";
				}else if (objCurrentDocumentInfo.getConfidentialityCode().get(intLoppConfidentialityCode)[0].equalsIgnoreCase("N")){
					strConfidentialityCodeText += " (" + I18N.getI18N_DocumentBody().ConfidentialityCode_Normal() + ")" + "\n";
				}
			}


		// Size and confidentiality cells go into the same row panel created before the loop; the
		// size is shown as the raw value followed by the translated bytes unit.
		panelRow.add(new Label(I18N.getI18N_DocumentBody().DocumentSize()));
		panelRow.add(new Label(" "));
		panelRow.add(new Label(GWTHelper.getUnescapedText(objCurrentDocumentInfo.getSize() + " " + I18N.getI18N_DocumentBody().Bytes())));
		panelRow.add(new Label(" "));

		panelRow.add(new Label(I18N.getI18N_DocumentBody().DocumentConfidentialityCode()));
		panelRow.add(new Label(" "));
		panelRow.add(new Label(GWTHelper.getUnescapedText(strConfidentialityCodeText)));

		for (int intIndex = 0; intIndex < panelRow.getWidgetCount(); intIndex++){
			panelRow.getWidget(intIndex).setStyleName("gwt-documentinfo-cell-"+(intIndex+4));
		}
		vpanel.add(panelRow);

			// New row for the comments. It is added to vpanel after vpanel is already placed in
			// the document row, which works because panels hold widget references rather than
			// copies.
			panelRow = new HorizontalPanel();
				panelRow.setStyleName("gwt-documentinfo");
				panelRow.setBorderWidth(GenerateGUI.getDocumentBodyAreaPanelsBorderWidth());

			panelCurrentDocumentInfo.add(vpanel);

			// MIDDLE SECTION: PanelComments (right side)

			// get comments
			strContentText = objCurrentDocumentInfo.getComments();

			// show "-" if no comment is given
			if(strContentText == null || strContentText.equals("") || strContentText.equals(" ")){
				// No comment, or a blank one, is shown as "-".
				strContentText = "-";
			}

			Label lblCellText = new Label(I18N.getI18N_DocumentBody().ReasonForVisit());
			// These three labels are styled directly instead of through a position loop, using
			// their own cell names.
			lblCellText.setStyleName("gwt-documentinfo-cell4");
			panelRow.add(lblCellText);

			lblCellText = new Label(" ");
			lblCellText.setStyleName("gwt-documentinfo-cell5");
			panelRow.add(lblCellText);

			Label objLabelComment = new Label(GWTHelper.getUnescapedText(strContentText));
			objLabelComment.setStyleName("gwt-documentinfo-cell678910");
			objLabelComment.addStyleName("gwt-panel-enhancement-color");
			panelRow.add(objLabelComment);
			vpanel.add(panelRow);

			// RIGHT SIDE
			// panel for document canceling
			VerticalPanel panelManipulateDocument = new VerticalPanel();

			// Cancel button, enabled only when the document feed supports cancelling and the
			// document is not already canceled.
			Button buttonStorno = new Button();

			// set id
			buttonStorno.getElement().setId(objCurrentDocumentInfo.getObjectId() + "_buttonStorno");

			if (objCurrentDocumentInfo.getHasDocumentFeedStorno()){
				if (!objCurrentDocumentInfo.getIsCanceled()){
					buttonStorno.setEnabled(true);
				}else{
					buttonStorno.setEnabled(false);
				}
			}else{
				buttonStorno.setEnabled(false);
			}

			buttonStorno.setText(I18N.getI18N_DocumentBody().Button_ManipulateDocument_Storno_Text());
			buttonStorno.setStyleName("clsButtonManipulateDocument");
			buttonStorno.setTitle(I18N.getI18N_DocumentBody().Button_ManipulateDocument_Storno_Title());

			// set click event for button 'Storno'
			buttonStorno.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					// The server call is made only after the user confirms the dialog; declining
					// does nothing.
					if (Window.confirm(I18N.getI18N_DocumentBody().Message_ManipulateDocument_Storno_ConfirmText())){
						ICallServer objCallServer = CallServer.getInstance();

						// Identifies the document by its UUID and home community id, the same pair
						// used by the view URL.
						objCallServer.doDocumentStorno(objCurrentDocumentInfo.getUUID(), objCurrentDocumentInfo.getHomeCommunityId());
					}
				}
			});

			// spacer image
			Image imgSpacer1 = new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().Nothing());
			imgSpacer1.setStyleName("clsSpacer_Between_CancelButton_ReplaceButton");

			// set into panel
			panelManipulateDocument.add(buttonStorno);
			panelManipulateDocument.add(imgSpacer1);

			Button buttonReplace = new Button();

			// set id
			buttonReplace.getElement().setId(objCurrentDocumentInfo.getObjectId() + "_buttonReplace");

			// Replace follows the same rule as cancel: the feed must support replacement and the
			// document must not be canceled.
			if (objCurrentDocumentInfo.getHasDocumentFeedReplacement()){
				if (!objCurrentDocumentInfo.getIsCanceled()){
					buttonReplace.setEnabled(true);
				}else{
					buttonReplace.setEnabled(false);
				}
			}else{
				buttonReplace.setEnabled(false);
			}

			buttonReplace.setText(I18N.getI18N_DocumentBody().Button_ManipulateDocument_Replace_Text());
			buttonReplace.setStyleName("clsButtonManipulateDocument");
			buttonReplace.setTitle(I18N.getI18N_DocumentBody().Button_ManipulateDocument_Replace_Title());

			// set click event for button 'Replace'
			buttonReplace.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					if (Window.confirm(I18N.getI18N_DocumentBody().Message_ManipulateDocument_Replace_ConfirmText())){
						ICallServer objCallServer = CallServer.getInstance();

						// Sends the same UUID and home community id pair as cancel, but to the
						// replace call.
						objCallServer.doDocumentReplace(objCurrentDocumentInfo.getUUID(), objCurrentDocumentInfo.getHomeCommunityId());
					}
				}
			});
			panelManipulateDocument.add(buttonReplace);


			if (panelManipulateDocument.getWidgetCount() < 1){
				panelManipulateDocument.add(new Label(" "));
			}
			panelCurrentDocumentInfo.add(panelManipulateDocument);

			// add document information section to parent panel
			GenerateGUI.getPanelDocumentBodyInfoArea().add(panelCurrentDocumentInfo);

			// create new horizontal panel for 'after document information'
			// e.g. it is sometimes better to display an empty image with a fixed height for a vertical space between document informations
			this.panelSpacer = new HorizontalPanel();

			// set one spacer image below each document information
			this.objNothing = new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().Nothing());
			// Each rendered document gets a fresh spacer image and panel, so earlier spacers stay
			// in the area.
			this.objNothing.setStyleName("clsSpacer_After_DocumentInfoListEntry");

			//set spacer in this center horizontal panel else the alignment is 'center'
			this.panelSpacer.add(this.objNothing);

			// add spacer panel to complete document information section
			GenerateGUI.getPanelDocumentBodyInfoArea().add(this.panelSpacer);

			}

			// increment element counter
			this.intDocumentCounter++;

			// run again
			return true;
		}

		// final
		if (this.intDocumentCounter == this.intTotalNumberOfDocuments){
			// Reached on the call after the last document, or right after setup when the total is
			// 0. Only one message is added: empty incident first, then no incident at all, then no
			// filter match; if any document was shown, nothing is added.
			if (this.bolIncidentWithoutADocument){
				// A raw HTML table 900 pixels wide, using the shared panel border width; the
				// translated text is inserted into the markup as it is.
				String strMessageNoDocument =
				"<table border='" + GenerateGUI.getDocumentBodyAreaPanelsBorderWidth() + "' width='900px'>" +
				"<tr>" +
				"<td " +
					" class='gwt-documentinfo-nothing'>&#160;" + I18N.getI18N_DocumentBody().NoDocumentsAreAvailable() +
				"</td>" +
				"</tr>" +
				"</table>";
				GenerateGUI.getPanelDocumentBodyInfoArea().add(new HTML(strMessageNoDocument));
			}else if (this.intTotalNumberOfDocuments == 0) {
				String strMessageNoDocument =
						"<table border='" + GenerateGUI.getDocumentBodyAreaPanelsBorderWidth() + "' width='900px'>" +
						"<tr>" +
						"<td " +
							" class='gwt-documentinfo-nothing'>&#160;" + I18N.getI18N_DocumentBody().NoIncidentsAreAvailable() +
						"</td>" +
						"</tr>" +
						"</table>";
				// Shown when the timeline object was not a MedicalIncident, the only case that
				// leaves the total at 0 without the empty-incident flag.
				GenerateGUI.getPanelDocumentBodyInfoArea().add(new HTML(strMessageNoDocument));
			} else if (this.intNumberOfMatchingDocuments == 0) {
				// no documents match the filter settings
		    	String strMessageNoDocument =
		    			"<table border='" + GenerateGUI.getDocumentBodyAreaPanelsBorderWidth() + "' width='900px'>" +
		    			"<tr>" +
		    			"<td " +
		    			" class='gwt-documentinfo-nothing'>&#160;" + I18N.getI18N_DocumentBody().NoDocumentsAreMatchingFilterCriteria() +
		    			"</td>" +
		    			"</tr>" +
		    			"</table>";
		    	// Shown when documents existed but none passed every filter token.
		    	GenerateGUI.getPanelDocumentBodyInfoArea().add(new HTML(strMessageNoDocument));
			}
		}

		// Measured from the setup call, so it includes the time between scheduler calls.
		long longElapsedTime = System.currentTimeMillis() - this.longStartTime;

		// GWT.log writes only to the development-mode log and does nothing in a compiled
		// production build.
		GWT.log("DocumentBody.execute(): in " + longElapsedTime + "ms; return false", null);

		// complete
		return false;
	}
}

/*
 * Declares the shared user-interface texts: filter panel labels and descriptions, navigation
 * button captions, a permission note, and the progress and error messages shown while patient data
 * load. As a GWT Constants interface, each method name is the key looked up in the current
 * locale's properties file, and the annotation supplies the English fallback used when no
 * translation exists.
 */
package cmed.ee.gwt.client.gui.texts;

import com.google.gwt.i18n.client.Constants;

public interface I18N_Common extends Constants {
	
	/**
	 * The same key and text also exist in I18N_Timeline; each interface reads its own properties
	 * file, so a translation must be added to both.
	 */
	@DefaultStringValue("Proceed To")
	String ProceedToIncident();
	
	@DefaultStringValue("Back To")
	String BackToIncident();
	
	@DefaultStringValue("Filter Criteria:")
	String FilterTimeline_Headline_Text();

	@DefaultStringValue("Reset")
	String FilterTimeline_Button_Reset_Text();

	@DefaultStringValue("Reset selected criteria")
	String FilterTimeline_Button_Reset_Title();

	@DefaultStringValue("Filter according to document type")
	String FilterTimeline_ListBox_DocumentType_Title();

	@DefaultStringValue("Document Type:")
	String FilterTimeline_ListBox_DocumentType_Headline_Text();

	@DefaultStringValue("Filter according to event type")
	String FilterTimeline_ListBox_EventCode_Title();

	@DefaultStringValue("Event Code:")
	String FilterTimeline_ListBox_EventCode_Headline_Text();

	@DefaultStringValue("Filter according to referral facility")
	String FilterTimeline_ListBox_ReferralFacility_Title();

	@DefaultStringValue("Referral Facility:")
	String FilterTimeline_ListBox_ReferralFacility_Headline_Text();

	@DefaultStringValue("Filter according to department")
	String FilterTimeline_ListBox_PractiseSettingCode_Title();

	@DefaultStringValue("Department:")
	String FilterTimeline_ListBox_PractiseSettingCode_Headline_Text();

	@DefaultStringValue("Choose another patient")
	String Button_PatientMaskList_Text();

	@DefaultStringValue("Back to patient registration")
	String Button_PatientMaskList_Title();

	@DefaultStringValue("Back")
	String Button_Back_Text();

	@DefaultStringValue("Back to previous web site")
	String Button_Back_Title();

	@DefaultStringValue("Enter new document")
	String Button_NewForm_Text();
	
	@DefaultStringValue("Enter a new document")
	String Button_NewForm_Title();

	/**
	 * Constants values are returned as written, without placeholder or quote processing, so the
	 * apostrophe here needs no escaping.
	 */
	@DefaultStringValue("You don't have the permission to create new documents.")
	String Button_NewForm_NoPermission();
	
	@DefaultStringValue("Please, wait until patient data are loaded!")
	String UserInterface_Disabled_Title();

	/**
	 * Renaming any of these methods changes its lookup key, so existing translated entries for it
	 * would stop matching and the English default would show instead.
	 */
	@DefaultStringValue("loading patient data...")
	String Website_UserInterfaceMessage_LoadingPatientData();

	@DefaultStringValue("rendering graphical user interface...")
	String Website_UserInterfaceMessage_RenderingGraphicalUserInterface();

	@DefaultStringValue("processing patient data...")
	String Website_UserInterfaceMessage_ProcessingPatientData();

	@DefaultStringValue("loading application settings...")
	String Website_UserInterfaceMessage_LoadingApplicationSettings();

	@DefaultStringValue("initialize EHRExplorer...")
	String Website_UserInterfaceMessage_InitializeEHRExplorer();
	
	@DefaultStringValue("An error occured during processing the information! Please, contact your administrator!")
	String Website_UserInterfaceMessage_Error();

}

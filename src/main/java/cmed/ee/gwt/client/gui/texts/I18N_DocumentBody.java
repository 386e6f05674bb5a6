/*
 * Declares the texts of the document view: column and metadata labels, empty-list notices, and the
 * prompts, captions and results of the cancel and replace actions. Each method name is the
 * properties-file key for a locale, with the annotation giving the English fallback.
 */
package cmed.ee.gwt.client.gui.texts;

import com.google.gwt.i18n.client.Constants;

public interface I18N_DocumentBody extends Constants {
	
	@DefaultStringValue("Name")
	String Name();
	
	@DefaultStringValue("Size")
	String DocumentSize();
	
	/**
	 * Only the unit word is returned; Constants methods take no arguments, so callers must join it
	 * to the size themselves.
	 */
	@DefaultStringValue("bytes")
	String Bytes();
		
	@DefaultStringValue("Date")
	String IncidentDate();

	@DefaultStringValue("Medical Incident")
	String MedicalIncident();

	@DefaultStringValue("Reason for visit")
	String ReasonForVisit();

	/**
	 * The empty-state notices differ by cause: no incidents for the patient, no documents for an
	 * incident, or none left after filtering.
	 */
	@DefaultStringValue("There are no incidents available for the current patient! Please, enter a new form or choose another patient!")
	String NoIncidentsAreAvailable();
	
	@DefaultStringValue("There are no documents available for the given incident!")
	String NoDocumentsAreAvailable();

	@DefaultStringValue("There are no documents matching the filter criteria!")
	String NoDocumentsAreMatchingFilterCriteria();
	
	/**
	 * The \n is part of the returned string, so the message comes back as two lines of text.
	 */
	@DefaultStringValue("You have cancelled this document.\nIt will disappear at reload.")
	String Message_ManipulateDocument_Status_DocumentCancelled();

	@DefaultStringValue("Do you really want to cancel this document?")
	String Message_ManipulateDocument_Storno_ConfirmText();

	@DefaultStringValue("Do you really want to replace this document?")
	String Message_ManipulateDocument_Replace_ConfirmText();

	@DefaultStringValue("You can't view a canceled document.")
	String DocumentImage_Title_DocumentCanceled();
	
	@DefaultStringValue("You don't have the permission to view this document.")
	String DocumentImage_Title_ViewingNotAllowed();
	
	/**
	 * Each action here has a one-line _Title value and a _Text value broken into two lines by \n.
	 */
	@DefaultStringValue("Cancel this document")
	String Button_ManipulateDocument_Storno_Title();

	@DefaultStringValue("Cancel\ndocument")
	String Button_ManipulateDocument_Storno_Text();

	@DefaultStringValue("Replace this document")
	String Button_ManipulateDocument_Replace_Title();

	@DefaultStringValue("Replace\ndocument")
	String Button_ManipulateDocument_Replace_Text();
	
	@DefaultStringValue("Document has been successfully canceled!")
	String Message_ManipulateDocument_Storno_Success();

	@DefaultStringValue("Unable to cancel the document!")
	String Message_ManipulateDocument_Storno_Error();

	@DefaultStringValue("Healthcare Facility")
	String HealthcareFacility();

	@DefaultStringValue("Service Start")
	String DocumentTimeServiceStart();
	
	@DefaultStringValue("Service Stop")
	String DocumentTimeServiceStop();
	
	@DefaultStringValue("Author Name")
	String DocumentAuthorName();
	
	@DefaultStringValue("Author Institution")
	String DocumentAuthorInstitution();
	
	@DefaultStringValue("Time Created")
	String DocumentTimeCreated();
	
	@DefaultStringValue("Confidentiality Code")
	String DocumentConfidentialityCode();
	
	@DefaultStringValue("Unkown")
	String DocumentTypeUnknown();
	
	@DefaultStringValue("Other")
	String DocumentTypeOther();
	
	/**
	 * Only the Normal confidentiality code has its own label here.
	 */
	@DefaultStringValue("Normal")
	String ConfidentialityCode_Normal();

}

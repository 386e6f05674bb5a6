/*
 * Declares the timeline and patient-header texts: incident navigation, date range labels, patient
 * fields and gender values, month names in full and abbreviated form, and an error word. GWT
 * generates the implementation and looks each method name up as a key in the locale's properties
 * file, falling back to the annotated English text.
 */
package cmed.ee.gwt.client.gui.texts;

import com.google.gwt.i18n.client.Constants;

public interface I18N_Timeline extends Constants {
	
	/**
	 * These two keys duplicate those in I18N_Common but are read from this interface's own
	 * properties file, so both need translating.
	 */
	@DefaultStringValue("Proceed To")
	String ProceedToIncident();
	
	@DefaultStringValue("Back To")
	String BackToIncident();

	@DefaultStringValue("Incident")
	String Timeline_CurrentIncident();
	
	@DefaultStringValue("From")
	String Timeline_DateFrom();

	@DefaultStringValue("To")
	String Timeline_DateTo();

	@DefaultStringValue("Patient")
	String Patient();

	@DefaultStringValue("Name")
	String Patient_Name();
	
	@DefaultStringValue("Patient ID")
	String Patient_ID();

	@DefaultStringValue("Day Of Birth")
	String Patient_DayOfBirth();
	
	@DefaultStringValue("Gender")
	String Patient_Gender();

	@DefaultStringValue("Male")
	String Patient_Gender_Male();
	
	@DefaultStringValue("Female")
	String Patient_Gender_Female();
	
	@DefaultStringValue("Other")
	String Patient_Gender_Other();
	
	@DefaultStringValue("Undifferentiated")
	String Patient_Gender_Undifferentiated();

	@DefaultStringValue("Address")
	String Common_Address();

	/**
	 * Months are numbered 1 to 12 in the method names, with no month 0, so a zero-based index must
	 * be shifted by one before picking a method.
	 */
	@DefaultStringValue("January")
	String FullNameMonth1();
	
	@DefaultStringValue("February")
	String FullNameMonth2();
	
	@DefaultStringValue("March")
	String FullNameMonth3();
	
	@DefaultStringValue("April")
	String FullNameMonth4();
	
	@DefaultStringValue("May")
	String FullNameMonth5();
	
	@DefaultStringValue("June")
	String FullNameMonth6();
	
	@DefaultStringValue("July")
	String FullNameMonth7();
	
	@DefaultStringValue("August")
	String FullNameMonth8();
	
	@DefaultStringValue("September")
	String FullNameMonth9();
	
	@DefaultStringValue("October")
	String FullNameMonth10();
	
	@DefaultStringValue("November")
	String FullNameMonth11();
	
	@DefaultStringValue("December")
	String FullNameMonth12();
	
	@DefaultStringValue("Jan")
	String AbbreviationMonth1();
	
	@DefaultStringValue("Feb")
	String AbbreviationMonth2();
	
	@DefaultStringValue("Mar")
	String AbbreviationMonth3();
	
	@DefaultStringValue("Apr")
	String AbbreviationMonth4();
	
	/**
	 * Full and short May share the same default, so both keys must still be translated separately
	 * where a locale's forms differ.
	 */
	@DefaultStringValue("May")
	String AbbreviationMonth5();
	
	@DefaultStringValue("Jun")
	String AbbreviationMonth6();
	
	@DefaultStringValue("Jul")
	String AbbreviationMonth7();
	
	@DefaultStringValue("Aug")
	String AbbreviationMonth8();

	@DefaultStringValue("Sep")
	String AbbreviationMonth9();
	
	@DefaultStringValue("Oct")
	String AbbreviationMonth10();
	
	@DefaultStringValue("Nov")
	String AbbreviationMonth11();
	
	@DefaultStringValue("Dec")
	String AbbreviationMonth12();
	
	@DefaultStringValue("Error")
	String Error();

}

/*
 * Builds the time-zone note in three parts, filling each {n} with the n-th argument; for example
 * Part1("GMT", "+01:00") yields "All time values are shown in time zone GMT+01:00".
 */
package cmed.ee.gwt.client.gui.texts;

import com.google.gwt.i18n.client.Messages;

public interface I18N_Messages extends Messages {

	@DefaultMessage("({0})")
	String Message_DateTimeZone_Part3(String strTimeZoneDisplayName);
	
	@DefaultMessage("All time values are shown in time zone {0}{1}")
	String Message_DateTimeZone_Part1(String strTimeZone, String strTimeZoneOffset);

	@DefaultMessage("including a daylight saving offset of {0}")
	String Message_DateTimeZone_Part2(String strDaylightSavingTimeOffset);

}

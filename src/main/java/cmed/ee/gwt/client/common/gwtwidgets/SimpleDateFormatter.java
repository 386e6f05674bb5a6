/*
 * Wraps one GWT DateTimeFormat, built from the pattern at construction and reused for every call.
 */
package cmed.ee.gwt.client.common.gwtwidgets;

import com.google.gwt.i18n.client.DateTimeFormat;

import java.util.Date;

/**
 * Formats and parses dates with a SimpleDateFormat-style pattern (GWT's DateTimeFormat).
 */
public class SimpleDateFormatter {

	private DateTimeFormat objDateTimeFormat;

	public SimpleDateFormatter(String strPattern) {
		objDateTimeFormat = DateTimeFormat.getFormat(strPattern);
	}

	/**
	 * Throws a NullPointerException for a null date.
	 */
	public String format(Date objDate) {
		return objDateTimeFormat.format(objDate);
	}

	/**
	 * Parses the start of the text; text after the pattern is ignored (e.g. "dd.MM.yyyy" reads
	 * "24.12.2009 10:30"). Fields missing from the pattern are 0 (hours, minutes, seconds).
	 * Returns null if the text does not start with a date in the pattern.
	 */
	@SuppressWarnings("deprecation")
	public Date parse(String strText) {
		// The deprecated constructor counts years from 1900, so this starts at local midnight on 1
		// January 1970; parse overwrites only the fields the pattern holds.
		Date objDate = new Date(70, 0, 1);
		// parse returns the number of characters consumed, 10 for "24.12.2009 10:30" with
		// "dd.MM.yyyy", and 0 when nothing matched.
		if (objDateTimeFormat.parse(strText, 0, objDate) == 0) {
			return null;
		}
		return objDate;
	}
}

/*
 * Reports the server's default time zone as offset strings and display names, and turns HL7 UTC
 * time stamps into server local time. The offset methods read the time zone at the moment of the
 * call, so their results change when daylight saving starts or ends. They share formatOffset to
 * render milliseconds as a signed HHMM.
 */
package cmed.globals.tools.miscellaneous;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time zone information of the server and conversion of HL7 UTC times to server local time.
 */
public class DateTimeFunctions {

	/**
	 * Matches exactly fourteen digits, which is why convertUTCTimeToLocalServerTime pads shorter
	 * input first.
	 */
	private static final DateTimeFormatter objHL7_DTM = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	/** @return the current offset of the server time zone to UTC, daylight saving included, as "+HHMM"/"-HHMM" */
	public static String getServerTimezoneOffsetToUTC_0() {
		return formatOffset(TimeZone.getDefault().getOffset(System.currentTimeMillis()));
	}

	/** @return the daylight saving part of the current offset ("+0000" outside daylight saving time) */
	public static String getServerDaylightSavingTimeOffset() {
		TimeZone objZone = TimeZone.getDefault();
		return formatOffset(objZone.inDaylightTime(new Date()) ? objZone.getDSTSavings() : 0);
	}

	/**
	 * @param strLocale a locale such as "de_AT"
	 * @return the long name of the server time zone as in effect now, e.g. "Mitteleuropäische Sommerzeit"
	 */
	public static String getServerTimezoneDisplayName(String strLocale) {
		TimeZone objZone = TimeZone.getDefault();
		return objZone.getDisplayName(objZone.inDaylightTime(new Date()), TimeZone.LONG, Locale.forLanguageTag(strLocale.replace('_', '-')));
	}

	/**
	 * Converts an HL7 time stamp in UTC (yyyyMMdd[HH[mm[ss]]]) to server local time.
	 *
	 * @return yyyyMMddHHmmss in server local time; input of 8 or fewer characters (a date) is returned unchanged
	 */
	public static String convertUTCTimeToLocalServerTime(String strHL7UTCTime) {
		if (strHL7UTCTime.length() <= 8) {
			return strHL7UTCTime;
		}
		// Zeros fill the missing minutes and seconds; a ten-character stamp yyyyMMddHH gains
		// "0000", and input longer than 14 characters is cut to 14.
		String strPadded = (strHL7UTCTime + "000000").substring(0, 14);
		// The fields are read as UTC and shifted to the same instant in the server zone, so the
		// day can change when the offset pushes the time past midnight.
		return LocalDateTime.parse(strPadded, objHL7_DTM).atOffset(ZoneOffset.UTC)
				.atZoneSameInstant(ZoneId.systemDefault()).format(objHL7_DTM);
	}

	private static String formatOffset(int intMillis) {
		// The sign is taken before abs, so negative offsets render correctly: -16200000 ms gives
		// 270 minutes, hence 4 hours and 30 minutes, "-0430".
		int intMinutes = Math.abs(intMillis) / 60000;
		return String.format("%s%02d%02d", intMillis < 0 ? "-" : "+", intMinutes / 60, intMinutes % 60);
	}
}

package cmed.ee.gwt.client.common;

import cmed.ee.gwt.client.data.ClientConfigurationData;
import cmed.ee.gwt.client.gui.texts.I18N;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.xml.client.Node;

/**
 * GWTHelper is a collection of static helper functions used throughout the
 * CMED-EE project. It contains a set of user-defined native methods and
 * functions as well.
 */

public class GWTHelper {

	/***************************************************************************
	 * OBJECT DECLARATION
	 **************************************************************************/
	private static ClientConfigurationData objClientConfig = ClientConfigurationData.getInstance();

	/***************************************************************************
	 * XML PROCESSING FUNCTIONS
	 **************************************************************************/
	/**
	 * Returns the content between a XML tag.
	 */
	public static String getTextBetweenTag(String strNodeName,
			String strNodeAsString) {

		// Takes the text after the first '>' up to the first closing tag of the given name, so the
		// first '>' must end the opening tag of that element. For "<city>abc</city>" and name
		// "city" the result is "abc". Nested markup inside the element is returned as it stands.
		// The string must not be null, since it is read before the try block.
		String strTextBetweenTag = "";

		if (strNodeAsString.indexOf("&apos;") != -1) {
			strNodeAsString = strNodeAsString.replaceAll("&apos;", "'");
		}

		try {

			strTextBetweenTag = strNodeAsString.substring(strNodeAsString
					.indexOf(">")
					+ ">".length(), strNodeAsString.indexOf("</" + strNodeName
					+ ">"));
		} catch (Exception ex) {
			// A missing closing tag, as in a self-closing element, makes substring throw, and the
			// caller then gets an empty string.
			strTextBetweenTag = "";
		}

		return strTextBetweenTag;
	}// function

	/***************************************************************************
	 * FORMATTING FUNCTIONS
	 **************************************************************************/

	/**
	 * This method takes a string representation of a date or time (unformatted)
	 * as input and converts it to a common time or date representation
	 * depending on the parameters for input and output format handed to the
	 * method. The format strings need at least to contain the placeholders for
	 * year, month, day, hours, minutes and second. The format string need to
	 * use a continuous distinct pattern of the used date and time tokens,
	 * especially using "y/Y" for year, "M" for month, "d/D" for day, "h/H" for
	 * hour, "m" for minute, "s" for second and "t" for the time identifier. The
	 * method is able to handle dates and times with partly or even with totally
	 * missing information, simply by handing over an empty string or hyphen "-"
	 * as the content for the datetime to be formatted, by leaving out all
	 * surrounding elements enclosed by two tokens while building the format
	 * string or by leaving out the token "t" in the output format.
	 */
	public static String getFormattedDateTime(String strDateTimeUnformatted,
			String strDateTimeFormatInput, String strDateTimeFormatOutput) {

		/***********************************************************************
		 * VARIABLE DECLARATION
		 **********************************************************************/
		String strYear = ""; // 4 digit representation of a year
		String strMonth = ""; // 1,2,3 or 4 digit representation of a month or
		// name of a month
		String strDay = ""; // 1 or 2 digit representation of a day
		String strHour = ""; // 1 or 2 digit representation of an hour
		String strMinute = ""; // 1 or 2 digit representation of a minute
		String strSeconds = ""; // 1 or 2 digit representation of a second
		String strAmPm = ""; // 2 digit representation of AM or PM
		String strUSHour = ""; // 2 digit representation of the hour in 12 hour
		// format
		String strDateTimeFormatted = ""; // the final string representation of
		// the date
		int intStartIndexYear = 0;
		int intStartIndexMonth = 0;
		int intStartIndexDay = 0;
		int intStartIndexHour = 0;
		int intStartIndexMinute = 0;
		int intStartIndexSecond = 0;
		int intEndIndexSecond = 0;
		int intEndIndexMinute = 0;
		int intEndIndexHour = 0;
		int intEndIndexDay = 0;
		int intEndIndexMonth = 0;
		int intEndIndexYear = 0;

		// Positions of the tokens in the input format are used as character positions in the
		// value, so the value must line up with the input format character by character. With
		// input format "yyyyMMdd" the year is read from characters 0 to 3, the month from 4 to 5
		// and the day from 6 to 7. A value of exactly "-" skips all parsing and ends as "-".
		if (!strDateTimeUnformatted.equals("-")) {

			// Going from LEFT to RIGHT fetching the relevant values

			// Searching for the year part!
			intStartIndexYear = strDateTimeFormatInput.indexOf("y") != -1 ? strDateTimeFormatInput
					.indexOf("y")
					: strDateTimeFormatInput.indexOf("Y") != -1 ? strDateTimeFormatInput
							.indexOf("Y")
							: -1;
			// When both cases occur in the input format, only the lowercase positions are used;
			// the same holds for day and hour.
			intEndIndexYear = strDateTimeFormatInput.lastIndexOf("y") != -1 ? strDateTimeFormatInput
					.lastIndexOf("y")
					: strDateTimeFormatInput.lastIndexOf("Y") != -1 ? strDateTimeFormatInput
							.lastIndexOf("Y")
							: -1;

			// A part is read only when its token occurs in the input format and the value is long
			// enough to hold it. Otherwise it stays empty and is left out of the output together
			// with the delimiter in front of it.
			if (strDateTimeUnformatted.length() >= intStartIndexYear
					&& strDateTimeUnformatted.length() > intEndIndexYear
					&& intStartIndexYear != -1 && intEndIndexYear != -1) {
				strYear = strDateTimeUnformatted.substring(intStartIndexYear,
						intEndIndexYear + 1);
			}

			// Searching for the month part!
			intStartIndexMonth = strDateTimeFormatInput.indexOf("M") != -1 ? strDateTimeFormatInput
					.indexOf("M")
					: -1;
			// Month uses only uppercase 'M', because lowercase 'm' is the minute token.
			intEndIndexMonth = strDateTimeFormatInput.lastIndexOf("M") != -1 ? strDateTimeFormatInput
					.lastIndexOf("M")
					: -1;

			if (strDateTimeUnformatted.length() >= intStartIndexMonth
					&& strDateTimeUnformatted.length() > intEndIndexMonth
					&& intStartIndexMonth != -1 && intEndIndexMonth != -1) {
				strMonth = strDateTimeUnformatted.substring(intStartIndexMonth,
						intEndIndexMonth + 1);
			}

			// Searching for the day part!
			intStartIndexDay = strDateTimeFormatInput.indexOf("d") != -1 ? strDateTimeFormatInput
					.indexOf("d")
					: strDateTimeFormatInput.indexOf("D") != -1 ? strDateTimeFormatInput
							.indexOf("D")
							: -1;
			intEndIndexDay = strDateTimeFormatInput.lastIndexOf("d") != -1 ? strDateTimeFormatInput
					.lastIndexOf("d")
					: strDateTimeFormatInput.lastIndexOf("D") != -1 ? strDateTimeFormatInput
							.lastIndexOf("D")
							: -1;

			if (strDateTimeUnformatted.length() >= intStartIndexDay
					&& strDateTimeUnformatted.length() > intEndIndexDay
					&& intStartIndexDay != -1 && intEndIndexDay != -1) {
				strDay = strDateTimeUnformatted.substring(intStartIndexDay,
						intEndIndexDay + 1);
			}

			// Searching for the hour part!
			intStartIndexHour = strDateTimeFormatInput.indexOf("h") != -1 ? strDateTimeFormatInput
					.indexOf("h")
					: strDateTimeFormatInput.indexOf("H") != -1 ? strDateTimeFormatInput
							.indexOf("H")
							: -1;
			intEndIndexHour = strDateTimeFormatInput.lastIndexOf("h") != -1 ? strDateTimeFormatInput
					.lastIndexOf("h")
					: strDateTimeFormatInput.lastIndexOf("H") != -1 ? strDateTimeFormatInput
							.lastIndexOf("H")
							: -1;

			if (strDateTimeUnformatted.length() >= intStartIndexHour
					&& strDateTimeUnformatted.length() > intEndIndexHour
					&& intStartIndexHour != -1 && intEndIndexHour != -1) {
				strHour = strDateTimeUnformatted.substring(intStartIndexHour,
						intEndIndexHour + 1);
			}

			// Calculate our time identifier (AM,PM) and the hour in US time
			if (!strHour.equals("")) {

				int intUSHour = 0;
				// The hour part must consist of digits; a non-numeric hour throws
				// NumberFormatException, which is not caught here.
				int intHour = Integer.parseInt(strHour);

				// Hours above 12 are shifted down by 12 while 0 stays 0: "13" gives "01" PM, "12"
				// gives "12" PM and "00" gives "00" AM.
				intUSHour = intHour > 12 ? intHour - 12 : intHour;
				strAmPm = intHour >= 12 ? "PM" : "AM";
				strUSHour = intUSHour < 10 ? "0" + String.valueOf(intUSHour)
						: String.valueOf(intUSHour);
			}

			// Searching for the minute part!
			intStartIndexMinute = strDateTimeFormatInput.indexOf("m") != -1 ? strDateTimeFormatInput
					.indexOf("m")
					: -1;
			intEndIndexMinute = strDateTimeFormatInput.lastIndexOf("m") != -1 ? strDateTimeFormatInput
					.lastIndexOf("m")
					: -1;

			if (strDateTimeUnformatted.length() >= intStartIndexMinute
					&& strDateTimeUnformatted.length() > intEndIndexMinute
					&& intStartIndexMinute != -1 && intEndIndexMinute != -1) {
				strMinute = strDateTimeUnformatted.substring(
						intStartIndexMinute, intEndIndexMinute + 1);
			}

			// Searching for the second part!
			intStartIndexSecond = strDateTimeFormatInput.indexOf("s") != -1 ? strDateTimeFormatInput
					.indexOf("s")
					: -1;
			intEndIndexSecond = strDateTimeFormatInput.lastIndexOf("s") != -1 ? strDateTimeFormatInput
					.lastIndexOf("s")
					: -1;

			if (strDateTimeUnformatted.length() >= intStartIndexSecond
					&& strDateTimeUnformatted.length() > intEndIndexSecond
					&& intStartIndexSecond != -1 && intEndIndexSecond != -1) {
				strSeconds = strDateTimeUnformatted.substring(
						intStartIndexSecond, intEndIndexSecond + 1);
			}

			/***********************************************************************
			 * RESTRUCTURE INTO THE OUTPUT FORMAT
			 **********************************************************************/
			char cCurrent = ' ';
			char cPrevious = ' ';
			char cNextToken = ' ';
			boolean bolFirstOccurenceYear = true;
			boolean bolFirstOccurenceMonth = true;
			boolean bolFirstOccurenceDay = true;
			boolean bolFirstOccurenceHour = true;
			boolean bolFirstOccurenceMinute = true;
			boolean bolFirstOccurenceSecond = true;
			boolean bolFirstOccurenceTimeFormat = true;
			boolean bolLeaveOutDelimiter = false;
			boolean bolShowGTM = false;

			// We are parsing the output date and time format string char by
			// char.
			for (int intStringIndex = 0; intStringIndex < strDateTimeFormatOutput
					.length(); intStringIndex++) {

				cCurrent = strDateTimeFormatOutput.charAt(intStringIndex);

				switch (cCurrent) {
				case 'Y':
				case 'y':
					// Only the first letter of a token writes the value, so "yyyy" in the output
					// format emits the year once. 'y' and 'Y' share one flag, as do 'd' and 'D'
					// and 'h' and 'H'.
					if (bolFirstOccurenceYear) {
						bolFirstOccurenceYear = false;
						strDateTimeFormatted += strYear;

					}
					break;
				case 'M':
					if (bolFirstOccurenceMonth) {
						bolFirstOccurenceMonth = false;
						strDateTimeFormatted += strMonth;
					}
					break;
				case 'D':
				case 'd':
					if (bolFirstOccurenceDay) {
						bolFirstOccurenceDay = false;
						strDateTimeFormatted += strDay;
					}
					break;
				case 'h':
					// A lower case hour uses the 12 hour format only if a time
					// identifier is part of the output format.
					if (strDateTimeFormatOutput.contains("t")) {
						if (bolFirstOccurenceHour) {
							bolFirstOccurenceHour = false;
							strDateTimeFormatted += strUSHour;
							if (!strUSHour.equalsIgnoreCase("")) {
								bolShowGTM = true;
							}
						}
						break;
					}
					// fall through
				case 'H':
					if (bolFirstOccurenceHour) {
						bolFirstOccurenceHour = false;
						strDateTimeFormatted += strHour;
						if (!strHour.equalsIgnoreCase("")) {
							bolShowGTM = true;
						}
					}
					break;
				case 'm':
					if (bolFirstOccurenceMinute) {
						bolFirstOccurenceMinute = false;
						strDateTimeFormatted += strMinute;
						if (!strMinute.equalsIgnoreCase("")) {
							bolShowGTM = true;
						}
					}
					break;
				case 's':
					if (bolFirstOccurenceSecond) {
						bolFirstOccurenceSecond = false;
						strDateTimeFormatted += strSeconds;
						if (!strSeconds.equalsIgnoreCase("")) {
							bolShowGTM = true;
						}
					}
					break;
				case 't':
					if (bolFirstOccurenceTimeFormat) {
						bolFirstOccurenceTimeFormat = false;
						strDateTimeFormatted += strAmPm;
					}
					break;
				// Every character without its own case lands here, letters included, so a 'T' or
				// 'a' in the output format is copied as a literal unless the following token is
				// empty.
				default:
					// Here we had a character that doesn't fit to our date or
					// time tokens, so we just check the validity of the
					// following parts of our format string especially for
					// multiple stripping of the delimiter characters and
					// remove unwanted redundances.

					// We get the next token, which is relevant to check
					// against our current token to check for multiple usage of
					// delimiters.
					cNextToken = getNextFormatToken(
							strDateTimeFormatOutput.substring(intStringIndex),
							cPrevious);

					// With the help of the next token we can check for the
					// right delimiter usage and check if the currently checked
					// date/time elements is empty or not. In the latter case of
					// an empty date/time element we need to leave out the
					// currently checked delimiter if all the surrounding
					// delimiters have to be filled.
					bolLeaveOutDelimiter = false;
					switch (cNextToken) {
					case 'Y':
					case 'y':
						if (strYear.equalsIgnoreCase("")) {
							bolLeaveOutDelimiter = true;
						}
						break;
					case 'M':
						if (strMonth.equalsIgnoreCase("")) {
							bolLeaveOutDelimiter = true;
						}
						break;
					case 'D':
					case 'd':
						if (strDay.equalsIgnoreCase("")) {
							bolLeaveOutDelimiter = true;
						}
						break;
					case 'h':
						if (strDateTimeFormatOutput.contains("t")) {
							if (strUSHour.equalsIgnoreCase("")) {
								bolLeaveOutDelimiter = true;
							}
							break;
						}
						// fall through
					case 'H':
						if (strHour.equalsIgnoreCase("")) {
							bolLeaveOutDelimiter = true;
						}
						break;
					case 'm':
						if (strMinute.equalsIgnoreCase("")) {
							bolLeaveOutDelimiter = true;
						}
						break;
					case 's':
						if (strSeconds.equalsIgnoreCase("")) {
							bolLeaveOutDelimiter = true;
						}
						break;
					case 't':
						if (strAmPm.equalsIgnoreCase("")) {
							bolLeaveOutDelimiter = true;
						}
						break;
					}// switch

					// We add the currently checked character to the formatted
					// string if we didn't decide to leave it out.
					if (!bolLeaveOutDelimiter) {
						// A next token of blank, meaning no letter follows, matches no case above
						// and does not set the leave-out flag.
						strDateTimeFormatted += cCurrent;
					}
					// Here we have to save the currently processed character to
					// get it into the next iteration as a preceeding char.
					break;
				}// switch
				// The previous character is handed to getNextFormatToken so that it can skip the
				// token the current delimiter follows.
				cPrevious = cCurrent;
			}// for
		}// if

		// We need to have a simple hyphen in the case when no datetime has been
		// handed to the method.
		if (strDateTimeFormatted.equalsIgnoreCase("")) {
			// Any run that emits nothing, not only the "-" input, ends as "-".
			strDateTimeFormatted = "-";
		}
		// Looks like we are done here!
		return strDateTimeFormatted;
	}// method

	/**
	 * Returns the next relevant char from the string that contains dates and
	 * time formatting instructions. Non-letter characters will be ignored by
	 * this method. Since the method only looks for chars, the following token
	 * "MM" will be wrecked up into 2 char "M", what is relevant enough.
	 */
	private static char getNextFormatToken(String strTokensLeft,
			char cCurrentToken) {

		// Returns the first letter of the remaining output format that differs from the given
		// character, or a blank if there is none. Since the remaining string starts at the current
		// delimiter, "dd.MM" at '.' with 'd' before it yields 'M'.
		char cNextToken = ' '; // Returned if no token was found
		char cTemp = ' ';

		// Checking the left
		for (int intStringIndex = 0; intStringIndex < strTokensLeft.length(); intStringIndex++) {
			cTemp = strTokensLeft.charAt(intStringIndex);
			// Returning a letter which is not the current token
			if ((Character.isLetter(cTemp) && cTemp != cCurrentToken)) {
				return cTemp;
			}
		}

		// Returning a whitespace if nothing was found
		return cNextToken;
	}// method

	/**
	 * Returns an array to the code attributes. If existing returns the
	 * nullFlavor attribute. If not existing, return an empty string. If the
	 * token exists or not an empty string, it translates the token in a human
	 * readable from.
	 */
	public static String[] getCodeAttributes(Node objNode) {

		// A missing attribute or a null node makes the lookup throw; this is caught and leaves the
		// value empty. nullFlavor is checked first because its presence replaces all five entries.
		String strNullFlavorCode = "";
		String strNullFlavorText = "-";

		// First we are trying to get the nullFlavour code and translate the
		// code into human readable text.
		try {
			strNullFlavorCode = objNode.getAttributes().getNamedItem(
					"nullFlavor").getNodeValue();
			strNullFlavorText = GWTHelper.getNullFlavorText(strNullFlavorCode);
		} catch (Exception e) {
		}

		// If there was no nullFlavor code present, we try to get
		// the complete set of code attributes.
		if (strNullFlavorCode.equalsIgnoreCase("")) {

			// Creating our working varaibles
			String strCode = "";
			String strCodeSystem = "";
			String strCodeSystemName = "";
			String strCodeSystemVersion = "";
			String strDisplayName = "";

			try {
				strCode = objNode.getAttributes().getNamedItem("code")
						.getNodeValue();
			} catch (Exception e) {
				// Empty code attribute.
			}

			try {
				strCodeSystem = objNode.getAttributes()
						.getNamedItem("codeSystem").getNodeValue();
			} catch (Exception e) {
				// Empty codeSystem attribute.
			}

			try {
				strCodeSystemName = objNode.getAttributes().getNamedItem(
						"codeSystemName").getNodeValue();
			} catch (Exception e) {
				// Empty codeSystem name attribute.
			}

			try {
				strCodeSystemVersion = objNode.getAttributes().getNamedItem(
						"codeSystemVersion").getNodeValue();
			} catch (Exception e) {
				// Empty codeSystem version attribute.
			}

			try {
				strDisplayName = objNode.getAttributes().getNamedItem(
						"displayName").getNodeValue();
			} catch (Exception e) {
				// Empty displayName attribute.
			}

			// Callers read by position: 0 code, 1 codeSystem, 2 codeSystemName, 3
			// codeSystemVersion, 4 displayName. Missing attributes come back as empty strings.
			return new String[] { strCode, strCodeSystem, strCodeSystemName,
					strCodeSystemVersion, strDisplayName };
		} else {
			// With a nullFlavor every entry holds the same translated text; an unrecognized code
			// gives five empty strings.
			return new String[] { strNullFlavorText, strNullFlavorText,
					strNullFlavorText, strNullFlavorText, strNullFlavorText };
		}
	}// function

	/**
	 * Codes are matched ignoring case, and any other code returns an empty string. The argument
	 * must not be null.
	 */
	public static String getNullFlavorText(String strNullFlavorCode) {

		String strNullFlavorText = "";

		if (strNullFlavorCode.equalsIgnoreCase("NI")) {
			strNullFlavorText = I18N.getI18N_GWTHelper().CDA_NullFlavor_NI();
		} else if (strNullFlavorCode.equalsIgnoreCase("NA")) {
			strNullFlavorText = I18N.getI18N_GWTHelper().CDA_NullFlavor_NA();
		} else if (strNullFlavorCode.equalsIgnoreCase("ASKU")) {
			strNullFlavorText = I18N.getI18N_GWTHelper().CDA_NullFlavor_ASKU();
		} else if (strNullFlavorCode.equalsIgnoreCase("NASK")) {
			strNullFlavorText = I18N.getI18N_GWTHelper().CDA_NullFlavor_NASK();
		} else if (strNullFlavorCode.equalsIgnoreCase("NAV")) {
			strNullFlavorText = I18N.getI18N_GWTHelper().CDA_NullFlavor_NAV();
		} else if (strNullFlavorCode.equalsIgnoreCase("NINF")) {
			strNullFlavorText = I18N.getI18N_GWTHelper().CDA_NullFlavor_NINF();
		} else if (strNullFlavorCode.equalsIgnoreCase("OTH")) {
			strNullFlavorText = I18N.getI18N_GWTHelper().CDA_NullFlavor_OTH();
		} else if (strNullFlavorCode.equalsIgnoreCase("PINF")) {
			strNullFlavorText = I18N.getI18N_GWTHelper().CDA_NullFlavor_PINF();
		} else if (strNullFlavorCode.equalsIgnoreCase("UNK")) {
			strNullFlavorText = I18N.getI18N_GWTHelper().CDA_NullFlavor_UNK();
		} else if (strNullFlavorCode.equalsIgnoreCase("MSK")) {
			strNullFlavorText = I18N.getI18N_GWTHelper().CDA_NullFlavor_MSK();
		}

		return strNullFlavorText;
	}// function

	/**
	 * Returns a properly URI encode string.
	 */
	public static String getEncodedURI(String strEncodedURI) {

		// Only these seven characters are encoded; '%' itself is left as it is. None of the
		// replacements produces a character that a later one replaces, so their order does not
		// matter.
		strEncodedURI = strEncodedURI.replaceAll("/", "%2F");
		strEncodedURI = strEncodedURI.replaceAll("&", "%26");
		strEncodedURI = strEncodedURI.replaceAll("=", "%3D");
		// replaceAll takes a regular expression, so the question mark must be escaped.
		strEncodedURI = strEncodedURI.replaceAll("\\?", "%3F");
		strEncodedURI = strEncodedURI.replaceAll("#", "%23");
		strEncodedURI = strEncodedURI.replaceAll(":", "%3A");
		strEncodedURI = strEncodedURI.replaceAll(" ", "%20");

		return strEncodedURI;
	}// function

	/**
	 * Returns a properly URI decode string.
	 */
	public static String getDecodedURI(String strDecodedURI) {

		// Only the uppercase sequences for the seven characters handled by getEncodedURI are
		// decoded; "%2f" stays as it is.
		strDecodedURI = strDecodedURI.replaceAll("%2F", "/");
		strDecodedURI = strDecodedURI.replaceAll("%26", "&");
		strDecodedURI = strDecodedURI.replaceAll("%3D", "=");
		// In a replaceAll replacement a backslash escapes the next character, so this inserts a
		// plain "?".
		strDecodedURI = strDecodedURI.replaceAll("%3F", "\\?");
		strDecodedURI = strDecodedURI.replaceAll("%23", "#");
		strDecodedURI = strDecodedURI.replaceAll("%3A", ":");
		strDecodedURI = strDecodedURI.replaceAll("%20", " ");

		return strDecodedURI;
	}// function

	/**
	 * Replaces special characters in strings back to their original.
	 */
	public static String getUnescapedText(String strUnescapedText) {

		// null is passed back unchanged.
		if (strUnescapedText != null) {

			// "&amp;" comes last, so that an escaped "&amp;gt;" becomes "&gt;" and not ">".
			strUnescapedText = strUnescapedText.replaceAll("&gt;", ">");
			strUnescapedText = strUnescapedText.replaceAll("&lt;", "<");
			strUnescapedText = strUnescapedText.replaceAll("&amp;", "&");
		}

		return strUnescapedText;
	}

	/**
	 * Replaces special characters in strings to their XML escaped
	 * representation.
	 */
	public static String getEscapedText(String strEscapedText) {

		if (strEscapedText != null) {

			// '&' has to be replaced first. Done later, it would turn the "&gt;" and "&lt;" just
			// inserted into "&amp;gt;" and "&amp;lt;". Only '&', '<' and '>' are escaped; quotes
			// are left as they are.
			strEscapedText = strEscapedText.replaceAll("&", "&amp;");
			strEscapedText = strEscapedText.replaceAll(">", "&gt;");
			strEscapedText = strEscapedText.replaceAll("<", "&lt;");
		}

		return strEscapedText;
	}

	/**
	 * This function extracts the name from a X nodes and returns the results as
	 * a string.
	 */
	public static String getNameAsString(Node objNodeName) {

		/**********************************************************************
		 * VARIABLE DECLARATION
		 *********************************************************************/
		String strName = ""; // The name of the entity in a user presentable
		// format
		String strNameFamily = ""; // The family part of the name
		String strNameGiven = ""; // The given part of the name
		String strNamePrefix = ""; // The prefix of the name
		String strNameSuffix = ""; // The suffix of the name

		/**********************************************************************
		 * NAME PROCESSING
		 *********************************************************************/
		// Does the name node have any child nodes or not?
		if (objNodeName.hasChildNodes()) {

			for (int intLoopNodeName = 0; intLoopNodeName < objNodeName
					.getChildNodes().getLength(); intLoopNodeName++) {

				// Getting the current name node for further examination.
				Node objCurrentNameChild = objNodeName.getChildNodes().item(
						intLoopNodeName);

				// If there was a child we can start our navigation through it
				// and create our name representation.
				if (objCurrentNameChild != null) {

					// Here's telling me I've got some node
					String strNodeName = objCurrentNameChild.getNodeName();

					// Family is assigned, so only the last family element counts. Given, prefix
					// and suffix elements are all appended, each followed by a blank.
					if (strNodeName.equalsIgnoreCase("family")) {

						// First we are filling the family part of our name with
						// relevant content.
						strNameFamily = getTextBetweenTag(strNodeName,
								objCurrentNameChild.toString()) + " ";
					} // if
					else if (strNodeName.equalsIgnoreCase("given")) {

						// Now we are filling the given name part of our name
						// with relevant content.
						strNameGiven += getTextBetweenTag(strNodeName,
								objCurrentNameChild.toString()) + " ";
					} // if
					else if (strNodeName.equalsIgnoreCase("prefix")) {

						// Here we are filling the prefix name part of our name
						// with relevant content.
						strNamePrefix += getTextBetweenTag(strNodeName,
								objCurrentNameChild.toString()) + " ";
					} // if
					else if (strNodeName.equalsIgnoreCase("suffix")) {

						// Now we are filling the suffix part of our name with
						// relevant content.
						strNameSuffix += getTextBetweenTag(strNodeName,
								objCurrentNameChild.toString()) + " ";
					} // if
				} // if
			}// for

			// Looks like we have different showStyles for the name in the CDA
			// document. We check if we have a give name pattern or not.
			if (strNameFamily.equalsIgnoreCase("")
					&& strNameGiven.equalsIgnoreCase("")
					&& strNamePrefix.equalsIgnoreCase("")
					&& strNameSuffix.equalsIgnoreCase("")) {

				// We have to fetch the raw representation of the name.
				// Running through the node element of the name again.
				String strNodeName = objNodeName.getNodeName();
				// Reached when the node only has children other than these four, such as a plain
				// text child, so the raw node content is used instead.
				strName = GWTHelper.getTextBetweenTag(strNodeName, objNodeName
						.toString());

				// Checking the given result.
				if (strName.equalsIgnoreCase("")) {
					strName = "-";
				} // if
			} // if
			else {

				// A single blank means the element existed but was empty, because each part
				// carries an appended blank.
				if (strNamePrefix.equalsIgnoreCase(" ")
						|| strNamePrefix.equalsIgnoreCase("")) {
					// No Action.
				} // if
				else {
					strName = strNamePrefix;
				} // else

				if (strNameGiven.equalsIgnoreCase(" ")
						|| strNameGiven.equalsIgnoreCase("")) {
					// No Action.
				} // if
				else {
					strName += strNameGiven;
				} // else

				if (strNameFamily.equalsIgnoreCase(" ")
						|| strNameFamily.equalsIgnoreCase("")) {
					// No Action.
				} // if
				else {
					strName += strNameFamily;
				} // else

				if (strNameSuffix.equalsIgnoreCase(" ")
						|| strNameSuffix.equalsIgnoreCase("")) {
					// No Action.
				} // if
				else {
					// The order is prefix, given, family, then suffix after a comma: prefix "P",
					// given "G", family "F" and suffix "S" give "P G F , S ".
					strName += ", " + strNameSuffix;
				} // else

				// Looks like either we haven't found anything to process or we
				// have problems with our name array. We invoke our escape by
				// setting a hyphen as our name.
				if (strName.equalsIgnoreCase("")) {
					strName = "-";
				} // if
			} // else
		} // if
		else {
			// Running through the node element of the name again.
			String strNodeName = objNodeName.getNodeName();
			strName = GWTHelper.getTextBetweenTag(strNodeName, objNodeName
					.toString());

			// Checking the given result.
			if (strName.equalsIgnoreCase("")) {
				strName = "-";
			} // if
		} // else
		return strName;
	}// function

	/**
	 * This function extracts the address from X or Y. level and returns the
	 * results as a string.
	 */
	public static String getAddressAsString(Node objNodeAddress,
			boolean bolHouseNumberBeforeStreetName) {

		/***********************************************************************
		 * VARIABLE DECLARATION
		 **********************************************************************/
		String strAddress = "";
		String strNullFlavorCode = "";
		String strNullFlavorText = "-";

		// Checking for a nullFlavor
		try {
			// An unrecognized nullFlavor code leaves the text empty, so the method then returns an
			// empty string instead of "-".
			strNullFlavorCode = objNodeAddress.getAttributes().getNamedItem(
					"nullFlavor").getNodeValue();
			strNullFlavorText = getNullFlavorText(strNullFlavorCode);
		} catch (Exception e) {
		}

		// If there was no nullFlavor code present, we try to get
		// the address.
		if (strNullFlavorCode.equalsIgnoreCase("")) {

			String strStreetAddressLine = ""; // Street address as provided by a
			// CDA
			String strStreetName = ""; // Street name extracted from the CDA
			String strHouseNumber = ""; // House number extracted from the CDA
			String strPostalCode = ""; // Postal code extracted from the CDA
			String strCity = ""; // City extracted from the CDA document
			String strState = ""; // State extracted from the CDA document
			String strCountry = ""; // Country extracted from the CDA document
			boolean bolStreetlineAddressFirstRun = true;

			// Does the address node have any child nodes or not?
			if (objNodeAddress.hasChildNodes()) {

				for (int intLoopNodeAddress = 0; intLoopNodeAddress < objNodeAddress
						.getChildNodes().getLength(); intLoopNodeAddress++) {

					// Getting the current address node for further
					// examination.
					Node objCurrentAddressChild = objNodeAddress
							.getChildNodes().item(intLoopNodeAddress);

					// If there was a child we can start our navigation through
					// it and create our address representation.
					if (objCurrentAddressChild != null) {

						// Here's telling me I've got some node
						String strNodeName = objCurrentAddressChild
								.getNodeName();

						// Filling our variable for the address name.
						if (strNodeName.equalsIgnoreCase("streetAddressLine")) {
							// Multiple street address lines are joined into
							// one line separated by a blank.
							if (bolStreetlineAddressFirstRun) {
								bolStreetlineAddressFirstRun = false;
							} else {
								strStreetAddressLine += " ";
							}

							strStreetAddressLine += getTextBetweenTag(
									strNodeName, objCurrentAddressChild
											.toString());

						} else if (strNodeName.equalsIgnoreCase("streetName")) {
							// Unlike streetAddressLine, the street name and the parts below keep
							// only their last occurrence.
							strStreetName = getTextBetweenTag(
									strNodeName, objCurrentAddressChild
											.toString());
						}
						// Filling our variable for the address number.
						else if (strNodeName.equalsIgnoreCase("houseNumber")) {
							strHouseNumber = getTextBetweenTag(
									strNodeName, objCurrentAddressChild
											.toString());
						}
						// Filling our variable for the address postal code.
						else if (strNodeName.equalsIgnoreCase("postalCode")) {
							strPostalCode = getTextBetweenTag(
									strNodeName, objCurrentAddressChild
											.toString());
						}
						// Filling our variable for the address city.
						else if (strNodeName.equalsIgnoreCase("city")) {
							strCity = getTextBetweenTag(
									strNodeName, objCurrentAddressChild
											.toString());
						}
						// Filling our variable for the address state.
						else if (strNodeName.equalsIgnoreCase("state")) {
							strState = getTextBetweenTag(strNodeName,
									objCurrentAddressChild
											.toString());
						}
						// Filling our variable for the address country.
						else if (strNodeName.equalsIgnoreCase("country")) {
							strCountry = getTextBetweenTag(
									strNodeName, objCurrentAddressChild
											.toString());
						}
					}
				}// for

				// Checking if whe have street address line parts, which means
				// that we have a PO-Box address or a country specific address
				// presentation, otherwise we are creating a proper address for
				// us.
				if (strStreetAddressLine.equalsIgnoreCase(" ")
						|| strStreetAddressLine.equalsIgnoreCase("")) {
					// No Action.
				} // if
				else {
					// The street address line comes first, and the street name or house number is
					// added directly after it.
					strAddress += strStreetAddressLine;
				} // else

				// ////////////////////////////////////////////////////////
				// Depending on the country of format style either the
				// street address or the house number comes first!
				if (bolHouseNumberBeforeStreetName) {

					// We will handle the house number first.
					if (strHouseNumber.equalsIgnoreCase(" ")
							|| strHouseNumber.equalsIgnoreCase("")) {
						// No Action.
					} // if
					else {
						strAddress += strHouseNumber;
					} // else

					// Now we need to insert our streetname.
					if (strStreetName.equalsIgnoreCase(" ")
							|| strStreetName.equalsIgnoreCase("")) {
						// No Action.
					} // if
					else {

						if (!strHouseNumber.equalsIgnoreCase("")) {
							strAddress += " ";
						} // if

						strAddress += strStreetName;
					} // else
				} // if
				else {

					// We will handle the street address first.
					if (strStreetName.equalsIgnoreCase(" ")
							|| strStreetName.equalsIgnoreCase("")) {
						// No Action.
					} // if
					else {
						strAddress += strStreetName;
					} // else

					// Now we need to insert our house number.
					if (strHouseNumber.equalsIgnoreCase(" ")
							|| strHouseNumber.equalsIgnoreCase("")) {
						// No Action.
					} // if
					else {

						if (!strStreetName.equalsIgnoreCase("")) {
							strAddress += " ";
						} // if

						strAddress += strHouseNumber;
					} // else
				} // else
				// ////////////////////////////////////////////////////////

				// Now we are making the postal code steps.
				if (strPostalCode.equalsIgnoreCase(" ")
						|| strPostalCode.equalsIgnoreCase("")) {
					// No Action.
				} // if
				else {

					if (strAddress.equalsIgnoreCase("")
							|| strAddress.equalsIgnoreCase(" ")) {
						strAddress += strPostalCode;
					} else {
						strAddress += ", " + strPostalCode;
					}
				} // else

				// Here we handle the city. We have to differ between a postal
				// code representation or not.
				if (strCity.equalsIgnoreCase(" ") || strCity.equalsIgnoreCase("")) {
					// No Action.
				} // if
				else {
					// City follows a postal code after a blank, otherwise after a comma. Street
					// name "S", house number "1", postal code "P", city "C" and country "X" give
					// "S 1, P C, X", or "1 S, P C, X" when the house number comes first.
					if (strPostalCode.equalsIgnoreCase(" ")
							|| strPostalCode.equalsIgnoreCase("")) {
						if (strAddress.equalsIgnoreCase("")
								|| strAddress.equalsIgnoreCase(" ")) {
							strAddress += strCity;
						} else {
							strAddress += ", " + strCity;
						}
					} else {
						strAddress += " " + strCity;
					}
				}

				// Checking if whe have some state available for us.
				if (strState.equalsIgnoreCase(" ") || strState.equalsIgnoreCase("")) {
					// No Action.
				} // if
				else {
					if (strAddress.equalsIgnoreCase("")
							|| strAddress.equalsIgnoreCase(" ")) {
						strAddress += strState;
					} else {
						strAddress += ", " + strState;
					}
				} // else

				// Making the same for the country.
				if (strCountry.equalsIgnoreCase(" ")
						|| strCountry.equalsIgnoreCase("")) {
					// No Action.
				} // if
				else {
					if (strAddress.equalsIgnoreCase("")
							|| strAddress.equalsIgnoreCase(" ")) {
						strAddress += strCountry;
					} else {
						strAddress += ", " + strCountry;
					}
				} // else
			} // if
			else if (objNodeAddress != null) {

				// Running through the node element of the address again.
				String strNodeName = objNodeAddress.getNodeName();
				// The appended blank makes empty content equal to " ", which is then caught.
				// Non-empty content keeps the trailing blank.
				String strTempAddress = getTextBetweenTag(strNodeName,
						objNodeAddress.toString()) + " ";

				// Lets escape if there is no node content at all.
				if (strTempAddress.equalsIgnoreCase(" ")
						|| strTempAddress.equalsIgnoreCase("")) {
					strAddress = "-";
				} else {
					strAddress = strTempAddress;
				}
			} // else

			if (strAddress.equalsIgnoreCase("") || strAddress.equalsIgnoreCase(" ")) {
				strAddress = "-";
			}
		} else {
			strAddress = strNullFlavorText;
		}

		// Returning the processed address respectively the escape.
		return strAddress;
	}// function

	/**
	 * This function extracts the ID from X nodes and returns the results as a
	 * string.
	 */
	public static String getIDAsString(Node objNodeID) {

		/**********************************************************************
		 * VARIABLE DECLARATION
		 *********************************************************************/
		String strID = "-";
		String strNullFlavorCode = "";
		String strNullFlavorText = "-";

		// Checking for a nullFlavor
		try {
			strNullFlavorCode = objNodeID.getAttributes().getNamedItem(
					"nullFlavor").getNodeValue();
			strNullFlavorText = getNullFlavorText(strNullFlavorCode);
		} catch (Exception e) {
		}

		// If there was no nullFlavor code present, we try to get
		// the id.
		if (strNullFlavorCode.equalsIgnoreCase("")) {

			// We need do differ between the offered id's. In our strategy we
			// choose the extension (with its root) first, then the root alone
			// and the uuid last.
			String strIDExtension = "";
			String strRoot = "";
			String strUUID = "";

			// Filling in the extension attribute.
			try {
				strIDExtension = objNodeID.getAttributes()
						.getNamedItem("extension").getNodeValue();
			} catch (Exception e) {
				// Empty ID extension.
			}

			// Filling in the root attribute.
			try {
				strRoot = objNodeID.getAttributes().getNamedItem("root")
						.getNodeValue();
			} catch (Exception e) {
				// Empty ID root.
			}

			// Filling in the uuid attribute.
			try {
				strUUID = objNodeID.getAttributes().getNamedItem("uuid")
						.getNodeValue();
			} catch (Exception e) {
				// Empty ID uuid.
			}

			// Extension wins over root, and root wins over uuid. Extension "E" with root "R" gives
			// "E ( R )", and root alone gives "R". Without a root, the localized not-available
			// text takes its place inside the brackets.
			if (!strIDExtension.equalsIgnoreCase("")) {

				// Building the id extension string.
				strID = strIDExtension + " ( ";

				// Building the id root string.
				if (strRoot.equalsIgnoreCase("") || strRoot.equalsIgnoreCase(" ")) {
					strID += I18N.getI18N_GWTHelper().NotAvailable();
				} else {
					strID += strRoot;
				}
				strID += " )";
			} else if (!strRoot.equalsIgnoreCase("")) {
				strID = strRoot;
			} else if (!strUUID.equalsIgnoreCase("")) {
				strID = strUUID;
			} else {
				strID = "-";
			}
		} else {
			// An unrecognized nullFlavor code yields an empty string here instead of "-".
			strID = strNullFlavorText;
		}

		// Returning what ever we got by know.
		return strID;
	}// function

	/**
	 * Creates a widget to be used in the CDA format manner.
	 */
	public static HorizontalPanel makeFormatedContentRow(
			int intNumberOfCellsToCreate, int intFormatCellsUpToCellNumber,
			String[] strArrayTextesToDisplay, boolean bolIsHeadline,
			boolean bolEnhanceRow) {

		// Declaring the panel
		HorizontalPanel panelCDAHeader = new HorizontalPanel();
		final int intAllPanelSections = 8;
		Label lblCurrentLabel = null;
		int intIndexArrayTextesToDisplay = 0;

		// Set the first stylename.
		panelCDAHeader.setStyleName("gwt-panel");

		// Set the second style name to make distiguishable from other panels.
		panelCDAHeader.addStyleDependentName("CDAHeader");

		// Layout building and content placement.
		for (int intLoopCells = 0; intLoopCells < intNumberOfCellsToCreate; intLoopCells++) {
			// Odd cells show the given texts, even cells are spacers.
			if (intLoopCells % 2 != 0) {
				// Odd cells consume the texts in order, so the array needs at least half the cell
				// count, rounded down, in entries. With 8 cells, cells 1, 3, 5 and 7 show texts 0
				// to 3.
				lblCurrentLabel = new Label(
						strArrayTextesToDisplay[intIndexArrayTextesToDisplay]);
				intIndexArrayTextesToDisplay++;
			} // if
			else {
				lblCurrentLabel = new Label(" ");
			} // else

			// Bold goes to cells 1, 5, 9 and so on, that is the first, third and fifth text.
			if (intLoopCells % 4 == 1) {
				lblCurrentLabel.addStyleDependentName("bold");
			}// if

			if (bolIsHeadline && intLoopCells == 5) {
				// setStyleName replaces every style on the label. The title cell therefore loses
				// the bold style just added and gets none of the numbered or enhancement styles
				// below.
				lblCurrentLabel.setStyleName("clsTitle");

			} else {

				// Using the style name if it is counted up to the maximum
				// number of grid.
				if ((intLoopCells + 1) <= intFormatCellsUpToCellNumber) {
					// Cell i gets "gwt-panel-CDAHeader-" followed by i+1, so a limit of 4 styles
					// cells 0 to 3 only.
					lblCurrentLabel
							.addStyleName("gwt-panel-CDAHeader-"
									+ String.valueOf(intLoopCells + 1));
				} // if

				// Enhancing the row if requested.
				if (bolEnhanceRow) {
					// Spacers hold a single blank and are never enhanced; a text that is exactly
					// one blank is treated the same way.
					if (!lblCurrentLabel.getText().equalsIgnoreCase(" ")) {
						lblCurrentLabel.addStyleName("gwt-panel-enhancement");

						// In the case we need to enhance an area make it in 3D.
						if (intLoopCells == (intAllPanelSections / 2) - 1
								|| intLoopCells == intAllPanelSections - 1) {
							// The section count is fixed at 8 whatever the number of cells, so
							// this picks cells 3 and 7, the second and fourth texts.
							lblCurrentLabel
									.addStyleName("gwt-panel-enhancement-color");
						}
					}
				} // if
			}
			panelCDAHeader.add(lblCurrentLabel);
		}// for

		// Returns the created header panel.
		return panelCDAHeader;
	}// function

	/***************************************************************************
	 * NATIVE METHODS
	 **************************************************************************/
	/**
	 * Closes the current browser window.
	 */
	public native static void CloseWindow() /*-{

		$wnd.close();
	}-*/;

	/**
	 * Closes a named browser window.
	 */
	public native static void CloseNamedWindow(String strWindowName)/*-{

		var objWindow = $wnd.open("", strWindowName);
		objWindow.close();
	}-*/;

	/**
	 * Opens a new browser window.
	 */
	public native static JavaScriptObject WindowOpen(final String strURL,
			final String strWindowName, final String strWindowFeatures)/*-{

		return $wnd.open(strURL, strWindowName, strWindowFeatures);
	}-*/;

	/**
	 * Returns a properly URI encoded date string. This method does only encode
	 * the relevant date separators.
	 */
	public static String getEncodedDateForURI(String strDateToEncode) {

		// Unlike getEncodedURI, '?' is left unencoded.
		strDateToEncode = strDateToEncode.replaceAll("/", "%2F");
		strDateToEncode = strDateToEncode.replaceAll("&", "%26");
		strDateToEncode = strDateToEncode.replaceAll("=", "%3D");
		strDateToEncode = strDateToEncode.replaceAll(":", "%3A");
		strDateToEncode = strDateToEncode.replaceAll(" ", "%20");
		strDateToEncode = strDateToEncode.replaceAll("#", "%23");

		return strDateToEncode;
	}// function
}// class

/*
 * Holds the base state and layout arithmetic for entries placed along a horizontal timeline. Each
 * object keeps its dates as strings and parses them on demand, and it stores its name, widget
 * width, first and last flags and links to the first and last objects. The caller supplies the
 * previous object's absolute width to chain offsets. calculateWidgetWidth turns the day gap to the
 * next entry into a pixel width scaled by a squeeze factor, and subclasses may override it. The
 * per-character width tables feed both the pixel estimate for a full name and trimName, which
 * shortens a name with an ellipsis to fit a pixel budget.
 */
package cmed.ee.gwt.client.gui.timeline;

import cmed.ee.gwt.client.common.gwtwidgets.SimpleDateFormatter;

import java.util.Date;

public abstract class TimelineObject {
	private SimpleDateFormatter objSimpleDateFormatter = new SimpleDateFormatter(
			"dd.MM.yyyy");
	private SimpleDateFormatter objSimpleDateTimeFormatter = new SimpleDateFormatter(
			"dd.MM.yyyy HH:mm");
	/**
	 * Base distance in pixels that calculateWidgetWidth stretches with the day gap; it is
	 * protected so MedicalIncident uses the same base.
	 */
	protected final static int MINIMUM_DISTANCE_OF_MI = 45;
	/**
	 * Pixels added for the picture in the base width formula and in getMaximumDistance.
	 */
	private final static int PICTURE_SIZE_OFFSET = 20;
	/**
	 * Static, so one counter serves every instance of every subclass; the first id handed out is
	 * 1.
	 */
	private static int intSequentialTimelineObjectId = 1;
	private String strDate;
	private String strDateTime;
	private String strDBID;
	private String strName;
	private String strNameCutted;
	private String strStationary;
	/**
	 * Kept apart from intWidgetWidth; neither setter updates the other.
	 */
	private String strWidgetWidth;
	private int intWidgetWidth = 0;
	private int intDateDifferenceToNextIncident = 0;
	private int intAbsoluteOffsetToOffspring = 0;
	private boolean bolIsFirst = false;
	private boolean bolIsLast = false;
	private boolean bolIsSqueezed = false;
	private int intPixelsNeededForFullName;
	private TimelineObject objFirstTimelineObject = null;
	private TimelineObject objLastTimelineObject = null;
	// each character is assigned to the amount of pixels it occupies
	// if a character is not in any of those arrays, it counts as 7 pixels
	private char[] arrayLetter3pix = { 'f', 'i', 'j', 'l', 'r', 't', 'I', ' ',
			',', '.', ';', ':', '-', '!', '/', '(', ')', '[', ']', '{', '}',
			'\\' };
	/**
	 * No character appears in two of these arrays, so the order in which findLetterInArrays
	 * searches them does not change any width.
	 */
	private char[] arrayLetter4pix = { '*', '"' };
	private char[] arrayLetter5pix = { 'k', 'v', 'x', 'y', 'z', 'J' };
	private char[] arrayLetter6pix = { 'a', 'c', 'd', 'e', 'g', 'h', 'n', 'p',
			'q', 's', 'u', 'F', 'L', 'Z', '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', '_', '#', '+', '~', '$', '=', '?', '<', '>' };
	private char[] arrayLetter7pix = { 'b', 'o', 'w', 'A', 'B', 'C', 'D', 'E',
			'H', 'K', 'O', 'P', 'R', 'S', 'T', 'U', 'V', 'X', 'Y', '&' };
	private char[] arrayLetter8pix = { 'G', 'Q' };
	private char[] arrayLetter9pix = { 'm', 'M', 'W', '%' };

	/**
	 * Post-increment returns the current value and then advances it, so successive calls give 1,
	 * 2, 3 and so on.
	 */
	public static int getSequentialTimelineObjectId() {
		return intSequentialTimelineObjectId++;
	}

	public static int getMaximumDistance() {
		// Math.round(112.5f) is 113, so this returns 133, the same width calculateWidgetWidth
		// gives for gaps over 365 days at squeeze factor 1.
		return Math.round(112.5f) + PICTURE_SIZE_OFFSET;
	}

	public TimelineObject getFirstTimelineObject() {
		return objFirstTimelineObject;
	}

	public void setFirstTimelineObject(TimelineObject objFirstTimelineObject) {
		this.objFirstTimelineObject = objFirstTimelineObject;
	}

	public TimelineObject getLastTimelineObject() {
		return objLastTimelineObject;
	}

	public void setLastTimelineObject(TimelineObject objLastTimelineObject) {
		this.objLastTimelineObject = objLastTimelineObject;
	}

	public boolean getIsFirst() {
		return bolIsFirst;
	}

	public void setIsFirst(boolean bolIsFirst) {
		this.bolIsFirst = bolIsFirst;
	}

	public boolean getIsLast() {
		return bolIsLast;
	}

	public void setIsLast(boolean bolIsLast) {
		this.bolIsLast = bolIsLast;
	}

	public boolean getIsSqueezed() {
		return bolIsSqueezed;
	}

	public void setIsSqueezed(boolean bolIsSqueezed) {
		this.bolIsSqueezed = bolIsSqueezed;
	}

	public String getNameCutted() {
		return strNameCutted;
	}

	public void setNameCutted(String strNameCutted) {
		this.strNameCutted = strNameCutted;
	}

	public int getPixelsNeededForFullName() {
		return intPixelsNeededForFullName;
	}

	public void setPixelNeededForFullName(int intPixelsNeededForFullName) {
		this.intPixelsNeededForFullName = intPixelsNeededForFullName;
	}

	/**
	 * Sets the offset as the sum of the previous object's absolute widget
	 * width and this object's widget width.
	 */
	public void setAbsoluteOffsetToOffspring(
			int intAbsoluteWidgetWidthOfPreviousTimelineObject, int intWidgetWidth) {
		// For example, a previous absolute width of 200 and a width of 80 give 280.
		intAbsoluteOffsetToOffspring = (intAbsoluteWidgetWidthOfPreviousTimelineObject + intWidgetWidth);
	}

	public int getAbsoluteOffsetToOffspring() {
		return intAbsoluteOffsetToOffspring;
	}

	public int getMonth() {
		// The date string is parsed with the dd.MM.yyyy pattern on every call, and Date.getMonth
		// counts from 0, hence the +1.
		return (objSimpleDateFormatter.parse(this.getDate()).getMonth() + 1);
	}

	public int getDay() {
		// Date.getDate returns the day of the month.
		return objSimpleDateFormatter.parse(this.getDate()).getDate();
	}

	public int getYear() {
		// Date.getYear counts years from 1900, hence the addition.
		return objSimpleDateFormatter.parse(this.getDate()).getYear() + 1900;
	}

	public String getWidgetWidthAsString() {
		return strWidgetWidth;
	}

	public void setWidgetWidthAsString(String strWidgetWidth) {
		this.strWidgetWidth = strWidgetWidth;
	}

	public int getWidgetWidth() {
		return intWidgetWidth;
	}

	public void setWidgetWidth(int intWidgetWidth) {
		this.intWidgetWidth = intWidgetWidth;
	}

	public int getDateDifferenceToNextIncident() {
		return intDateDifferenceToNextIncident;
	}

	public void setDateDifferenceToNextIncident(
			int intDateDifferenceToNextIncident) {
		this.intDateDifferenceToNextIncident = intDateDifferenceToNextIncident;
	}

	public String getStationary() {
		return strStationary;
	}

	public void setStationary(String strStationary) {
		this.strStationary = strStationary;
	}

	public String getDateTime() {
		return strDateTime;
	}

	public void setDateTime(String strDateTime) {
		this.strDateTime = strDateTime;
	}

	public String getName() {
		return strName;
	}

	public void setName(String strName) {
		this.strName = strName;
	}

	public String getDBID() {
		return strDBID;
	}

	public void setDBID(String strDBID) {
		this.strDBID = strDBID;
	}

	public String getDate() {
		return strDate;
	}

	public void setDate(String strDate) {
		this.strDate = strDate;
	}

	public Date getDateObject() {
		return objSimpleDateTimeFormatter.parse(strDate);
	}

	/**
	 * Width of the widget, derived from the number of days to the next
	 * incident, scaled by the squeeze factor.
	 */
	public int calculateWidgetWidth(int intDateDifferenceToNextIncident,
			float fltSqueezeFactor) {
		int intPanelSize = 0;

		// 0 days at squeeze 1 gives 45 + 20 = 65; at squeeze 0.5 it gives Math.round(32.5) = 33.
		if (intDateDifferenceToNextIncident == 0) {
			intPanelSize = Math.round((MINIMUM_DISTANCE_OF_MI + PICTURE_SIZE_OFFSET)
					* fltSqueezeFactor);
		} else if (intDateDifferenceToNextIncident <= 365) {
			// The distance grows by about 0.33 percent of 45 per day: 100 days gives round(45 *
			// 1.3288) = 60 plus 20 = 80. A negative gap also lands here and shrinks the distance,
			// so -100 days gives 30 + 20 = 50.
			intPanelSize = Math
					.round((Math
							.round(MINIMUM_DISTANCE_OF_MI
									* (1 + 0.3288f
											* intDateDifferenceToNextIncident
											/ 100.0f)) + PICTURE_SIZE_OFFSET)
							* fltSqueezeFactor);
		} else {
			// Every gap over 365 days gives the same 113 + 20 = 133 at squeeze 1, whatever the day
			// count.
			intPanelSize = Math
					.round((Math.round(112.5f) + PICTURE_SIZE_OFFSET)
							* fltSqueezeFactor);
		}

		return intPanelSize;
	}

	public int calculateAmountOfPixelsForString(String strName) {
		int intAmountOfPixelsForString = 0;
		// Sums findLetterInArrays over each character, so "Mia" gives 9 + 3 + 6 = 18; an empty
		// string gives 0, and null throws NullPointerException.
		for (int intLoopOverStrName = 0; intLoopOverStrName < strName.length(); intLoopOverStrName++) {
			char cCurrentCharOfName = strName.charAt(intLoopOverStrName);
			intAmountOfPixelsForString += findLetterInArrays(cCurrentCharOfName);
		}
		return intAmountOfPixelsForString;
	}

	public String trimName(String strName, int intPixelsAvailable) {
		String strTrimmedName = "";
		int intDifference = 0;
		for (int intLoopOverStrName = 0; intLoopOverStrName < strName.length(); intLoopOverStrName++) {
			char cCurrentCharOfName = strName.charAt(intLoopOverStrName);
			intDifference = findLetterInArrays(cCurrentCharOfName);

			// The character's width comes off the budget before deciding, and 9 pixels must remain
			// after it; for example, "Hello" with 30 pixels keeps H (23 left), e (17), l (14) and
			// l (11), then o leaves 4, so the result is "Hell...".
			intPixelsAvailable -= intDifference;
			// The 9-pixel reserve applies to the last character too, so a name comes back whole
			// only if at least 9 pixels are left after it; "Hello" needs 26 pixels yet still
			// becomes "Hell..." with 30 available.
			if (intPixelsAvailable < 9 /*
										 * width of 3 dots(...)
										 */) {
				strTrimmedName += "...";
				break;
			} else {
				strTrimmedName += cCurrentCharOfName;
			}

		}
		return strTrimmedName;
	}

	/**
	 * Tries the 6, 7, 3, 9, 5, 8 and 4 pixel tables in that order and stops at the first match;
	 * characters found in none of them, such as 'N' or any non-ASCII letter, count as 7.
	 */
	private int findLetterInArrays(char cCharacterToFindInArray) {
		int intAmountOfPixelsForChar = 0;
		boolean bolLetterfound = false;

		// search in arrays and add their respective values to pixelcount if
		// found
		// the amount of elements in each of the arrays is variable!!!
		if (!bolLetterfound) {
			// bolLetterfound is always false at this first check, and each later block runs only
			// while no earlier table has matched.
			for (int intArrLoop = 0; intArrLoop < arrayLetter6pix.length; intArrLoop++) {
				char cCurrentCharOfArray = arrayLetter6pix[intArrLoop];
				if (cCharacterToFindInArray == cCurrentCharOfArray) {
					bolLetterfound = true;
					intAmountOfPixelsForChar += 6;
					break;
				}
			}
		}

		if (!bolLetterfound) {
			for (int intArrLoop = 0; intArrLoop < arrayLetter7pix.length; intArrLoop++) {
				char cCurrentCharOfArray = arrayLetter7pix[intArrLoop];
				if (cCharacterToFindInArray == cCurrentCharOfArray) {
					bolLetterfound = true;
					intAmountOfPixelsForChar += 7;
					break;
				}
			}
		}

		if (!bolLetterfound) {
			for (int intArrLoop = 0; intArrLoop < arrayLetter3pix.length; intArrLoop++) {
				char cCurrentCharOfArray = arrayLetter3pix[intArrLoop];
				if (cCharacterToFindInArray == cCurrentCharOfArray) {
					bolLetterfound = true;
					intAmountOfPixelsForChar += 3;
					break;
				}
			}
		}

		if (!bolLetterfound) {
			for (int intArrLoop = 0; intArrLoop < arrayLetter9pix.length; intArrLoop++) {
				char cCurrentCharOfArray = arrayLetter9pix[intArrLoop];
				if (cCharacterToFindInArray == cCurrentCharOfArray) {
					bolLetterfound = true;
					intAmountOfPixelsForChar += 9;
					break;
				}
			}
		}

		if (!bolLetterfound) {
			for (int intArrLoop = 0; intArrLoop < arrayLetter5pix.length; intArrLoop++) {
				char cCurrentCharOfArray = arrayLetter5pix[intArrLoop];
				if (cCharacterToFindInArray == cCurrentCharOfArray) {
					bolLetterfound = true;
					intAmountOfPixelsForChar += 5;
					break;
				}
			}
		}

		if (!bolLetterfound) {
			for (int intArrLoop = 0; intArrLoop < arrayLetter8pix.length; intArrLoop++) {
				char cCurrentCharOfArray = arrayLetter8pix[intArrLoop];
				if (cCharacterToFindInArray == cCurrentCharOfArray) {
					bolLetterfound = true;
					intAmountOfPixelsForChar += 8;
					break;
				}
			}
		}

		if (!bolLetterfound) {
			for (int intArrLoop = 0; intArrLoop < arrayLetter4pix.length; intArrLoop++) {
				char cCurrentCharOfArray = arrayLetter4pix[intArrLoop];
				if (cCharacterToFindInArray == cCurrentCharOfArray) {
					bolLetterfound = true;
					intAmountOfPixelsForChar += 4;
					break;
				}
			}
		}

		if (!bolLetterfound) {
			bolLetterfound = true;
			intAmountOfPixelsForChar += 7; // unknown characters count as 7 pixels
		}
		return intAmountOfPixelsForChar;
	}
}

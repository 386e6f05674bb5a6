package cmed.ee.miviewer;

import cmed.ee.debug.CMedDebug;
import cmed.ee.settings.EESettings;
import cmed.globals.logging.CMedLog4JLoggingTargetImpl;
import cmed.globals.logging.CMedLogger;
import cmed.globals.logging.CMedLoggingTarget;
import cmed.globals.tools.xml.XmlUtilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * MedicalEvent Klasse, welche für die Verwaltung der Dokumente eines Medical
 * Events, also ein zusammengehöriger
 * Informationszusammenschluss von Submission Sets, verantwortlich ist. Die
 * Klasse beinhaltet Funktionen um Dokumente hinzuzufügen und die
 * Zusammengehörigkeit zu prüfen.
 * 
 */
public class MedicalEvent {

	/**
	 * One logger shared by all instances.
	 */
	private static CMedLogger cat = new CMedLogger(new CMedLoggingTarget[] { new CMedLog4JLoggingTargetImpl() });

	private Document xmlMiDoc; // eine Kapsel von Dokumenten

	public String strDate; // xml node als string

	public String strName; // xml node als string
	public String strAuthor; // xml node als string
	public String strPatientID; // xml node als string

	public int intMiId;

	/**
	 * Konstruktor. Erzeugt eine interne Datenstruktur für einen Medical Event,
	 * also ein zusammengehöriger Informationszusammenschluss von Submission
	 * Sets. Es wird dabei ein neues Dokument in Memory, hier gleich mit einer
	 * Wurzel mit der Bezeichnung "MedicalEvent", erzeugt. Ein Dokument mit
	 * Wurzel wurde erstellt.
	 * 
	 * @param xmlInfo
	 *            Submission Set auf dem der MedicalEventHandler erzeugt werden
	 *            soll.
	 */
	public MedicalEvent(NodeList xmlInfo) {
		try {

			xmlMiDoc = XmlUtilities.createDocument("MedicalEvent");

			for (int i = 0; i < xmlInfo.getLength(); i++) {
				// importNode makes a deep copy owned by xmlMiDoc, because nodes from another
				// document cannot be appended directly. The source list stays unchanged.
				xmlMiDoc.getElementsByTagName("MedicalEvent").item(0)
						.appendChild(xmlMiDoc.importNode(xmlInfo.item(i), true));// deepCopy
			}
			CMedDebug.DebugPrintln('I', "NEW", "MI created", "");

		} catch (Exception ex) {
			// The error is only logged. If createDocument failed, xmlMiDoc stays null and every
			// later method of this instance throws NullPointerException.
			CMedDebug.DebugPrintln('E', "MedicalEvent", "Error in creating xmlMiDoc", ex.getMessage());
			cat.error("Error in creating xmlMiDoc", ex);
		}
	} // end MedicalEvent

	/**
	 * Fügt ein Dokument in den MedicalEvent Handler ein.
	 * 
	 * @param xmlDocument
	 *            Dokument welches eingefügt werden soll.
	 */
	public void AddDocument(Node xmlDocument) {

		// Same import as in the constructor, so the caller's node stays in its own document.
		xmlMiDoc.getElementsByTagName("MedicalEvent").item(0).appendChild(xmlMiDoc.importNode(xmlDocument, true));
		CMedDebug.DebugPrintln('I', "NEW", "Document created", "");
	}

	/**
	 * Erzeugt einer neue Node im Element des MedicalEvents.
	 * 
	 * @param strNodeName
	 *            Bezeichnung des neuen Elements.
	 * @param strValue
	 *            Inhalt/Wert des neuen Elements.
	 */
	public void AddNodeToMi(String strNodeName, String strValue) {
		Node xmlNode = xmlMiDoc.createElement(strNodeName);
		xmlNode.setTextContent(strValue);
		xmlMiDoc.getElementsByTagName("MedicalEvent").item(0).appendChild(xmlNode);
	}

	/**
	 * Erzeugt einer neue Node im Element des MedicalEvents.
	 * 
	 * @param strNodeName
	 *            Bezeichnung des neuen Elements.
	 */
	public void AddNodeToMi(String strNodeName) {
		xmlMiDoc.getElementsByTagName("MedicalEvent").item(0).appendChild(xmlMiDoc.createElement(strNodeName));
	}

	/**
	 * Liefert das interne Dokument der Medical Event Info zurück.
	 * 
	 * @return Medical Event Dokument
	 */
	public Document getMiData() {
		// Returns the live document, so changes made by the caller change this event.
		return xmlMiDoc;
	}

	/**
	 * Compares a submission set against this event using the criteria tree from the settings. Each
	 * criterion names an element, and a criterion with children compares those sub-elements inside
	 * it. Criteria with attributes compare as time windows, the others as exact text. A mismatch,
	 * or a time that cannot be compared, returns false at once. With no criteria the result is
	 * false.
	 */
	public boolean CheckIfFitsToThisMi(NodeList xmlToAttend) {

		boolean bolFit = false;
		NodeList xmlCriteria = EESettings.GetCriteriaTree().getChildNodes().item(0).getChildNodes();

		SimpleDateFormat objDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Calendar objCalExistingTime = new GregorianCalendar();
		Calendar objCalTimeToAdd = new GregorianCalendar();

		// iterate over all Criteria
		for (int i = 0; i < xmlCriteria.getLength(); i++) {

			// handle node with child nodes specifically
			if (xmlCriteria.item(i).hasChildNodes()) {

				if (((Element) xmlMiDoc.getElementsByTagName("MedicalEvent").item(0)).getElementsByTagName("document")
						.getLength() == 0) {
				}

				// iterate over all childs of criteria node
				for (int k = 0; k < xmlCriteria.item(i).getChildNodes().getLength(); k++) {

					// Every named element and sub-element must exist in both trees. A missing one
					// makes item(0) null, and the NullPointerException leaves this method because
					// these lines sit outside the try.
					CMedDebug.TextInfoPrint("",
							"Criteria: " + xmlCriteria.item(i).getChildNodes().item(k).getNodeName());
					CMedDebug.TextInfoPrint("\t",
							"SubSet value: " + ((Element) ((Element) xmlToAttend)
									.getElementsByTagName(xmlCriteria.item(i).getNodeName()).item(0)
									.getChildNodes()).getElementsByTagName(
											xmlCriteria.item(i).getChildNodes().item(k).getNodeName()).item(0)
									.getTextContent());
					CMedDebug.TextInfoPrint("\t",
							"MI value:     " + ((Element) ((Element) xmlMiDoc.getElementsByTagName("MedicalEvent")
									.item(0)).getElementsByTagName(xmlCriteria.item(i).getNodeName()).item(0)
									.getChildNodes()).getElementsByTagName(
											xmlCriteria.item(i).getChildNodes().item(k).getNodeName()).item(0)
									.getTextContent());

					// read out existing element
					String strExistingElement = ((Element) ((Element) xmlMiDoc.getElementsByTagName("MedicalEvent")
							.item(0)).getElementsByTagName(xmlCriteria.item(i).getNodeName()).item(0)
									.getChildNodes())
											.getElementsByTagName(
													xmlCriteria.item(i).getChildNodes().item(k).getNodeName())
											.item(0).getTextContent();
					// read out element to attend
					String strElementToAdd = ((Element) ((Element) xmlToAttend)
							.getElementsByTagName(xmlCriteria.item(i).getNodeName()).item(0).getChildNodes())
									.getElementsByTagName(
											xmlCriteria.item(i).getChildNodes().item(k).getNodeName())
									.item(0).getTextContent();

					// check if date attribute is set
					if (xmlCriteria.item(i).getChildNodes().item(k).hasAttributes()) {
						cat.debug("Attributes found for: " + xmlCriteria.item(i).getChildNodes().item(k).getNodeName());

						try {
							// An empty value on either side does not match.
							if ((strExistingElement.length() == 0) || (strElementToAdd.length() == 0))
								return false;
							else {

								// date only -> append time 00:00:00
								if (strExistingElement.length() == 8)
									strExistingElement += "000000";

								if (strElementToAdd.length() == 8)
									strElementToAdd += "000000";

								// parse existing element
								objCalExistingTime.setTime(objDateFormat.parse(strExistingElement));

								// parse element to add
								objCalTimeToAdd.setTime(objDateFormat.parse(strElementToAdd));

								cat.debug("Date1: " + objCalExistingTime.getTimeInMillis());
								cat.debug("\tDate2 High Value: "
										+ (objCalTimeToAdd.getTimeInMillis() + calculateRangeTime(
												((Element) xmlCriteria.item(i).getChildNodes().item(k))
														.getAttribute("high"))));
								cat.debug("\tDate2 Low Value: "
										+ (objCalTimeToAdd.getTimeInMillis() - calculateRangeTime(
												((Element) xmlCriteria.item(i).getChildNodes().item(k))
														.getAttribute("low")))
										+ " < " + objCalExistingTime.getTimeInMillis() + " < "
										+ (objCalTimeToAdd.getTimeInMillis() + calculateRangeTime(
												((Element) xmlCriteria.item(i).getChildNodes().item(k))
														.getAttribute("high"))));

								// Accepts when the existing time lies within [new - low, new +
								// high]. With low "-1d" and high "+2h", the event time may be up
								// to one day before and up to two hours after the submission set
								// time.
								if ((objCalExistingTime.getTimeInMillis() <= (objCalTimeToAdd.getTimeInMillis() + calculateRangeTime(
										((Element) xmlCriteria.item(i).getChildNodes().item(k))
												.getAttribute("high"))))
										&& (objCalExistingTime.getTimeInMillis() >= (objCalTimeToAdd.getTimeInMillis()
												- calculateRangeTime(((Element) xmlCriteria.item(i).getChildNodes()
														.item(k)).getAttribute("low")))))
									bolFit = true;
								else
									return false;
							}

							CMedDebug.TextInfoPrint("", "passed? " + bolFit);

						} catch (Exception e) {
							// A parse or range error does not match.
							cat.error("Error ", e);
							return false;
						}

					} else {
						// no date or range only compared if written
						// identical
						if (!strElementToAdd.equals(strExistingElement)) {
							CMedDebug.TextInfoPrint("", "passed? false");

							return false;
						} else {
							bolFit = true;
							CMedDebug.TextInfoPrint("", "passed? " + bolFit);
						}
					}
				}
			}
			// handle node without children nodes
			else {

				// A criterion element missing in this event means no match.
				if (((Element) xmlMiDoc.getElementsByTagName("MedicalEvent").item(0)).getElementsByTagName(xmlCriteria.item(i).getNodeName()).getLength() < 1) {
					return false;
				} else {
					String strExistingElement = ((Element) xmlMiDoc.getElementsByTagName("MedicalEvent").item(0))
							.getElementsByTagName(xmlCriteria.item(i).getNodeName()).item(0).getTextContent();
					String strElementToAdd = ((Element) xmlToAttend)
							.getElementsByTagName(xmlCriteria.item(i).getNodeName()).item(0).getTextContent();

					CMedDebug.TextInfoPrint("", "Criteria: " + xmlCriteria.item(i).getNodeName());
					CMedDebug.TextInfoPrint("\t",
							"MI value:     "
									+ ((Element) xmlMiDoc.getElementsByTagName("MedicalEvent").item(0))
											.getElementsByTagName(xmlCriteria.item(i).getNodeName()).item(0)
									.getTextContent());
					CMedDebug.TextInfoPrint("\t",
							"SubSet value: "
									+ ((Element) xmlToAttend)
											.getElementsByTagName(xmlCriteria.item(i).getNodeName()).item(0)
									.getTextContent());
					CMedDebug.TextInfoPrint("", "passed? "
					+ ((Element) xmlMiDoc.getElementsByTagName("MedicalEvent").item(0))
							.getElementsByTagName(xmlCriteria.item(i).getNodeName()).item(0)
					.getTextContent()
					.equals(
							((Element) xmlToAttend)
							.getElementsByTagName(
									xmlCriteria.item(i).getNodeName())
									.item(0).getTextContent()));

					// if date attribute is activated
					if (xmlCriteria.item(i).hasAttributes()) {
						cat.debug("Attributes found for: " + xmlCriteria.item(i).getNodeName());

						try {
							// date only -> append time 00:00:00
							if (strExistingElement.length() == 8)
								strExistingElement += "000000";

							if (strElementToAdd.length() == 8)
								strElementToAdd += "000000";

							objCalExistingTime.setTime(objDateFormat.parse(strExistingElement));
							objCalTimeToAdd.setTime(objDateFormat.parse(strElementToAdd));

							if ((objCalExistingTime.getTimeInMillis() <= (objCalTimeToAdd.getTimeInMillis()
									+ calculateRangeTime(((Element) xmlCriteria.item(i)).getAttribute("high"))))
									&& (objCalExistingTime.getTimeInMillis() >= (objCalTimeToAdd.getTimeInMillis()
											- calculateRangeTime(((Element) xmlCriteria.item(i)).getAttribute("low")))))
								bolFit = true;
							else
								return false;

						} catch (Exception e) {
							cat.error("Error ", e);
							return false;
						}
					} else {
						// no date or range only compared if written identical
						if (!strExistingElement.equals(strElementToAdd))
							return false;
						else
							bolFit = true;
					}
				}
			}

		}

		return bolFit;
	}

	/**
	 * Berechnet aus einem übergebenen String einer für die Divergenz gültigen
	 * Zeiteinheit, die Millisekunden.
	 * 
	 * @param strExpression
	 *            String der Divergenz die in Millisekunden umgewandelt werden
	 *            soll.
	 * @return Zeitspanne in Millisekunden.
	 */
	private long calculateRangeTime(String strExpression) {

		// drop the first character and the trailing unit
		String strFactor = strExpression.substring(1, strExpression.length() - 1);
		// Values shorter than two characters, as getAttribute gives for a missing attribute, make
		// the substring above throw.
		String strUnit = strExpression.substring(strExpression.length() - 1);

		// Example: "+2d" gives factor 2 and unit "d", so 2 * 1000 * 86400 = 172800000 ms. An
		// unknown unit returns 0, which shrinks that side of the window to the exact time.
		long lngTime = Long.parseLong(strFactor);

		if (strUnit.equalsIgnoreCase("d")) {
			cat.debug("Day selected: " + strExpression);
			return (lngTime * 1000) * (60 * 60 * 24);
		} else if (strUnit.equalsIgnoreCase("h")) {
			cat.debug("hour selected: " + strExpression);
			return (lngTime * 1000) * (60 * 60);
		} else if (strUnit.equalsIgnoreCase("m")) {
			cat.debug("minute selected: " + strExpression);
			return (lngTime * 1000) * 60;
		} else if (strUnit.equalsIgnoreCase("s")) {
			cat.debug("seconds selected: " + strExpression);
			return lngTime * 1000;
		} else
			return 0;
	}

	/**
	 * Schreibt den Inhalt des Medical Events ins Debug-Log.
	 */
	public void writeToLog_MIHandlerItem() {

		cat.debug("-------------------------------- MI --------------------------------");
		// getTextContent joins all descendant text without tags.
		cat.debug(xmlMiDoc.getElementsByTagName("MedicalEvent").item(0).getTextContent());
		cat.debug("------------------------------ MI End ------------------------------");

	}
}

package cmed.ee.miviewer;

import cmed.ee.debug.CMedDebug;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * SubSetHandler Verwalter für ein Submission Set. Er verwaltet eine Liste von
 * Dokumentenhandlern für das anfänglich übergebene Submission Set.
 * 
 */
public class SubSetHandler {

	/**
	 * One handler per "document" element found anywhere below the subset, in document order. These
	 * indices are the ones used by GetFullDocument and GetSubmissionSetWithSpecificDoc.
	 */
	private ArrayList<DocumentHandler> objDocHandlerList = new ArrayList<DocumentHandler>(); // Dokumentenhandlerliste
																								// für
																								// den
																								// SubSetHandler.

	private Node xmlSubSet; // SubSet Element

	/**
	 * Always equals the size of the handler list.
	 */
	private int intNumberOfDocuments = 0; // Anzahl der Dokumente, die im SubSet
											// gespeichert sind.

	private int intSubSetChildNodeCounter = 1; // Zeiger auf das aktuelle
												// Kindelement im SubSet.

	/**
	 * Konstruktor. Übernimmt den Parameter. Für jedes document Element im
	 * SubSet wird ein DocHandler erzeugt und dem intern verwalteten Liste
	 * hinzugefügt. Anschließend wird die Anzahl der Dokumente innerhalb des
	 * SubSets ermittelt.
	 * 
	 * @param xmlSubSet
	 *            Referenz auf das übergebene SubSet.
	 */
	public SubSetHandler(Node xmlSubSet) {
		this.xmlSubSet = xmlSubSet;

		// für jedes document element im set wird ein handler erzeugt
		for (int i = 0; i < ((Element) xmlSubSet).getElementsByTagName("document").getLength(); i++) {

			// getElementsByTagName searches all descendants, not only direct children. Every
			// handler gets subset number 0.
			objDocHandlerList.add(new DocumentHandler(((Element) xmlSubSet).getElementsByTagName("document").item(i), 0));

			intNumberOfDocuments++;
		}
	}

	/**
	 * Liefert die Anzahl der im subset vorhandenen dokumente.
	 * 
	 * @return Anzahl der Dokumente
	 */
	public int GetDocumentCount() {
		// Counts documents at any depth. GetSubSetNumberOfDocuments counts only direct children,
		// so the two may differ.
		return intNumberOfDocuments;
	}

	/**
	 * Liefert das ausgewählte document xml element zurück.
	 * 
	 * @param intDocumentNumber
	 *            Dokumentennummer innerhalb des SubSets.
	 * @return document Element
	 */
	public Node GetFullDocument(int intDocumentNumber) {
		// The index must be within 0 .. GetDocumentCount()-1, otherwise ArrayList throws.
		return objDocHandlerList.get(intDocumentNumber).GetFullDocument();
	}

	/**
	 * Liefert alle document Elemente innerhalb des SubSets zurück.
	 * 
	 * @return document Elemente
	 */
	public NodeList GetSubmissionSetDocuments() {
		return ((Element) xmlSubSet.getChildNodes()).getElementsByTagName("document");
	}

	/**
	 * Liefert den Inhalt des Kindelementes im SubSet mit der übergebenen
	 * Bezeichnung.
	 * 
	 * @param strNodeName
	 *            Bezeichnung des Kindelementes.
	 * @return Inhalt des Kindelementes oder null
	 */
	public String GetSubmissionSetContentbyName(String strNodeName) {
		// Returns the text of the first direct child with that name, or null if there is none.
		for (int i = 0; i < xmlSubSet.getChildNodes().getLength(); i++) {
			if (xmlSubSet.getChildNodes().item(i).getNodeName().equals(strNodeName)) {
				CMedDebug.DebugPrintln('I', "GetSubmissionSetContentbyName", "Nummer" + i, "");
				CMedDebug.DebugPrintln('I', "GetSubmissionSetContentbyName", "" + xmlSubSet.getNodeType(), "");
				return xmlSubSet.getChildNodes().item(i).getTextContent();
			}
		}

		return null;

	}

	/**
	 * Liefert den Inhalt des nächsten Kindelementes im SubSet zurück.
	 * 
	 * @return Inhalt des Kindelementes oder null
	 */
	public String GetNextSubmissionSetContent() {
		String strReturn = null;

		try {
			// Same stepping as DocumentHandler: odd child indices from 1, moving by 2. A counter
			// equal to the child count ends in the catch and returns null.
			if (xmlSubSet.getChildNodes().getLength() >= intSubSetChildNodeCounter) {
				strReturn = xmlSubSet.getChildNodes().item(intSubSetChildNodeCounter).getTextContent();

				CMedDebug.DebugPrintln('I', "Name", "" + xmlSubSet.getChildNodes().item(intSubSetChildNodeCounter).getNodeName(), "");
				CMedDebug.DebugPrintln('I', "Type", "" + xmlSubSet.getChildNodes().item(intSubSetChildNodeCounter).getNodeType(), "");
				CMedDebug.DebugPrintln('I', "Context", "" + xmlSubSet.getChildNodes().item(intSubSetChildNodeCounter).getTextContent(), "");

				intSubSetChildNodeCounter = intSubSetChildNodeCounter + 2;
			}
			return strReturn;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Liefert den Inhalt des Kindelements im Submission Set zurück, das sich an
	 * der übergebenen Position befindet. Die Position wird dann einen Schritt
	 * weitergesetzt.
	 * 
	 * @param intStartPos
	 *            Position des Kindelementes.
	 * @return Inhalt des Kindelementes oder null
	 */
	public String GetNextSubmissionSetContent(int intStartPos) {
		// Zero or negative positions restart at the first element slot, index 1.
		if (intStartPos <= 0)
			intSubSetChildNodeCounter = 1;
		else
			intSubSetChildNodeCounter = intStartPos;

		return GetNextSubmissionSetContent();
	}

	/**
	 * Liefert zurück ob das aktuelle Kindelement ein Dokumenten Element ist.
	 * 
	 * @return true, wenn es ein document Element ist
	 */
	public boolean IsCurrentNodeADocumentNode() {
		// Valid only while the counter is below the child count. Past the end item() is null and
		// this throws.
		if (xmlSubSet.getChildNodes().item(intSubSetChildNodeCounter).getNodeName() == "document")
			return true;
		else
			return false;
	}

	/**
	 * Liefert zurück ob es das letzte unbearbeitete Kindelement ist.
	 * 
	 * @return true, wenn der Zeiger am Ende steht
	 */
	public boolean IsLastSubmissionSetChild() {
		if (xmlSubSet.getChildNodes().getLength() <= intSubSetChildNodeCounter)
			return true;

		return false;
	}

	/**
	 * Liefert zurück ob diese SubSet untergeordnete document Elemente
	 * beinhaltet.
	 * 
	 * @return true, wenn document Elemente vorhanden sind
	 */
	public boolean HasSubSetDocuments() {
		// the first child node (index 0) is skipped
		for (int i = 1; i < xmlSubSet.getChildNodes().getLength(); i++) {
			if (xmlSubSet.getChildNodes().item(i).getNodeName() == "document")
				return true;
		}

		return false;
	}

	/**
	 * Liefert die Anzahl der untergeordneten document Elemente des SubSets
	 * zurück.
	 * 
	 * @return Anzahl der document Elemente
	 */
	public int GetSubSetNumberOfDocuments() {
		int intCount = 0;

		// Starts at index 1 like HasSubSetDocuments, so a "document" child at index 0 is not
		// counted.
		for (int i = 1; i < xmlSubSet.getChildNodes().getLength(); i++) {
			if (xmlSubSet.getChildNodes().item(i).getNodeName() == "document")
				intCount++;
		}

		return intCount;
	}

	/**
	 * Liefert die Kindelemente des SubSets von der Wurzel aus zurück.
	 * 
	 * @return Kindelemente des SubSets
	 */
	public NodeList GetFullSubmissenSet() {
		// Live list, so changes to the subset show up here.
		return xmlSubSet.getChildNodes();
	}

	/**
	 * Liefert das SubSet ohne untergeordnete Dokumenten elemente etc zurück.
	 * Das SubSet wird aber nicht verändert.
	 * 
	 * @return Kindelemente ohne document Elemente oder null
	 */
	public NodeList GetSubmissionSetWithoutDocs() {
		try {

			// A separate document is built so the subset itself is not changed. Validation applies
			// only to parsing, not to newDocument().
			DocumentBuilderFactory objBuilderFactory = DocumentBuilderFactory.newInstance();
			objBuilderFactory.setValidating(true);
			DocumentBuilder objDocBuilder = objBuilderFactory.newDocumentBuilder();

			Document xmlDoc = objDocBuilder.newDocument();

			xmlDoc.appendChild(xmlDoc.createElement("root"));

			for (int i = 0; i < xmlSubSet.getChildNodes().getLength(); i++) {

				// Node names starting with '#' are the DOM names of text, comment and CDATA nodes.
				if (xmlSubSet.getChildNodes().item(i).getNodeName() != "document"
						&& xmlSubSet.getChildNodes().item(i).getNodeName().indexOf('#') == -1) // dont
																								// add
																								// document
																								// or
																								// textnode
																								// elements
					xmlDoc.getElementsByTagName("root").item(0)
							.appendChild(xmlDoc.importNode(xmlSubSet.getChildNodes().item(i), true));// deepCopy
			}

			// The list belongs to a new document with no link to the subset. Any exception returns
			// null.
			return xmlDoc.getElementsByTagName("root").item(0).getChildNodes();

		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Liefert das SubSet ohne untergeordnete Dokumenten elemente etc zurück
	 * dafür mit einem Dokument importiert.Das SubSet wird aber nicht verändert.
	 * 
	 * @return Kindelemente mit dem gewählten document Element oder null
	 */
	public NodeList GetSubmissionSetWithSpecificDoc(int intDocNumber) {
		try {

			DocumentBuilderFactory objBuilderFactory = DocumentBuilderFactory.newInstance();
			objBuilderFactory.setValidating(true);
			DocumentBuilder objDocBuilder = objBuilderFactory.newDocumentBuilder();

			Document xmlDoc = objDocBuilder.newDocument();

			xmlDoc.appendChild(xmlDoc.createElement("root"));

			for (int i = 0; i < xmlSubSet.getChildNodes().getLength(); i++) {

				if (xmlSubSet.getChildNodes().item(i).getNodeName() != "document"
						&& xmlSubSet.getChildNodes().item(i).getNodeName().indexOf('#') == -1) // dont
																								// add
																								// document
																								// or
																								// textnode
																								// elements
					xmlDoc.getElementsByTagName("root").item(0)
							.appendChild(xmlDoc.importNode(xmlSubSet.getChildNodes().item(i), true));// deepCopy
			}

			// The chosen document is appended after all the other copied children. An index out of
			// range ends in the catch and returns null.
			xmlDoc.getElementsByTagName("root").item(0)
					.appendChild(xmlDoc.importNode(objDocHandlerList.get(intDocNumber).GetFullDocument(), true));

			return xmlDoc.getElementsByTagName("root").item(0).getChildNodes();

		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Setzt den Zeiger auf das aktuelle Kindelement innerhalb des SubSets an
	 * die Erste Position.
	 */
	public void GoToFirstSubmissionSetContent() {
		// 1, not 0, to match the odd-index stepping.
		intSubSetChildNodeCounter = 1;
	}

	/**
	 * Setzt den Zeiger auf das aktuelle Kindelement innerhalb des SubSets auf
	 * die nächste Position.
	 */
	public void GoToNextSubmissionSetContent() {
		intSubSetChildNodeCounter = intSubSetChildNodeCounter + 2;
	}

	/**
	 * Setzt den Zeiger auf das aktuelle Kindelement innerhalb des SubSets auf
	 * die vorherige Position.
	 */
	public void GoToPreviousSubmissionSetContent() {
		intSubSetChildNodeCounter = intSubSetChildNodeCounter - 2;
	}

}

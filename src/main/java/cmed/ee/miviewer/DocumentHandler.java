package cmed.ee.miviewer;

import cmed.ee.debug.CMedDebug;

import org.w3c.dom.Node;

/**
 * DocumentHandler Klasse für die Bearbeitung eines Dokumentes des SubSets. Es
 * besteht aus dem Dokumententeil (xmlDocument), der Nummer des SubSets, in dem
 * das Dokument enthalten ist (intSubmissionSetNumber) und einem Zeiger für das
 * aktuelle Kindelement des Dokumentes.
 * 
 */
public class DocumentHandler {

	private int intSubmissionSetNumber; // Nummer des SubSets

	/**
	 * Child index of the next element to read. It starts at 1 and moves by 2, so only odd indices
	 * are visited. This assumes each element child follows one text node, such as indentation
	 * whitespace.
	 */
	private int intDocChildNodeCounter = 1; // Zeiger des Kindelementes des
											// Dokumentes

	private Node xmlDocument; // Dokumente Element

	/**
	 * Konstruktor. Der SubSet Nummer wird gespeichert und dann das
	 * document-Element.
	 * 
	 * @param xmlDocumentReference
	 *            document-Element
	 * @param intSubSetHandleId
	 *            Nummer des SubSets
	 */
	public DocumentHandler(Node xmlDocumentReference, int intSubSetHandleId) {
		xmlDocument = xmlDocumentReference;
		intSubmissionSetNumber = intSubSetHandleId;
	}

	/**
	 * Liefert das document-Element zurück.
	 * 
	 * @return document-Element
	 */
	public Node GetFullDocument() {
		return xmlDocument;
	}

	/**
	 * Holt den Inhalt des nächsten unbearbeiteten Kindelementes des
	 * Dokumenten-Elementes.
	 * 
	 * @return Inhalt des Kindelementes oder null
	 */
	public String GetNextDocumentContent() {
		String strReturn = null;

		try {
			// When the counter equals the child count, item() yields null and getTextContent()
			// throws. The catch then returns null, as it does for any other failure.
			if (xmlDocument.getChildNodes().getLength() >= intDocChildNodeCounter) {
				strReturn = xmlDocument.getChildNodes().item(intDocChildNodeCounter).getTextContent();
				intDocChildNodeCounter = intDocChildNodeCounter + 2;
			}

			return strReturn;
		} catch (Exception ex) {
			CMedDebug.DebugPrintln('E', "GetNextDocumentContent", "", "");
			return null;
		}
	}

	/**
	 * Liefert die Nummer des SubSets zurück, in dem das Dokument enthalten ist.
	 * 
	 * @return Nummer des SubSets
	 */
	public int GetSubSetNumber() {
		return intSubmissionSetNumber;
	}

	/**
	 * Setzt den Zeiger auf das Kindelement an die erste Position.
	 */
	public void GoToFirstDocumentContent() {
		intDocChildNodeCounter = 1;
	}

	/**
	 * Setzt den Zeiger auf das Kindelement an die nächste Position.
	 */
	public void GoToNextSDocumentContent() {
		intDocChildNodeCounter = intDocChildNodeCounter + 2;
	}

	/**
	 * Setzt den Zeiger auf das Kindelement an die vorherige Position.
	 */
	public void GoToPreviousDocumentContent() {
		// There is no lower bound. Going below index 1 makes the next read return null.
		intDocChildNodeCounter = intDocChildNodeCounter - 2;
	}

	/**
	 * Liefert zurück ob der Zeiger auf das aktuelle Kindelement an der letzten
	 * Position steht.
	 * 
	 * @return true, wenn der Zeiger am Ende steht
	 */
	public boolean IsLastDocumentChild() {
		// True once no child exists at the counter, for example with 5 children and the counter at
		// 5.
		if (xmlDocument.getChildNodes().getLength() <= intDocChildNodeCounter) {
			return true;
		}

		return false;
	}

}

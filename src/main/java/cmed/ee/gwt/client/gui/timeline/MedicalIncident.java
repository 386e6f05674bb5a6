/*
 * Adds to the TimelineObject base what a medical incident needs on the timeline: an image, a name
 * text box with its absolute position, links to the previous and next incident by database id and
 * name, an XML NodeList and a growing list of DocumentInfo entries. Its widget width follows the
 * base formula but counts the real image width in place of the base's fixed 20-pixel offset.
 * Because of that, setImage must be called before calculateWidgetWidth, or the call throws
 * NullPointerException.
 */
package cmed.ee.gwt.client.gui.timeline;

import cmed.ee.gwt.client.data.DocumentInfo;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.xml.client.NodeList;

import java.util.Vector;

public class MedicalIncident extends TimelineObject {
	private Vector<DocumentInfo> arrDocumentInfo = new Vector<DocumentInfo>();
	private ImageResource objAbstractImage;
	private Image objImage;
	private TextBox objTextBoxMIName = new TextBox();
	private int intTextBoxMINameAbsoluteXPos;
	private int intTextBoxMINameAbsoluteYPos;
	private String strObjectId = "";
	private String strPreviousIncidentDBID = "";
	private String strNextIncidentDBID = "";
	private String strPreviousIncidentName = "";
	private String strNextIncidentName = "";
	private NodeList objDocumentNodeList = null;

	/**
	 * Builds an id such as "id_MedicalIncident_7" from the simple class name and the next value of
	 * the counter that all timeline objects share, so each construction takes a new number.
	 */
	public MedicalIncident() {
		strObjectId = "id_"
				+ MedicalIncident.class.getName().substring(
						MedicalIncident.class.getName().lastIndexOf(".") + 1)
				+ "_" + TimelineObject.getSequentialTimelineObjectId();
	}

	public String getObjectId() {
		return strObjectId;
	}

	public NodeList getDocumentNodeList() {
		return objDocumentNodeList;
	}

	public void setDocumentNodeList(NodeList objDocumentNodeList) {
		this.objDocumentNodeList = objDocumentNodeList;
	}

	public int getTextBoxMINameAbsoluteXPos() {
		return intTextBoxMINameAbsoluteXPos;
	}

	public void setTextBoxMINameAbsoluteXPos(int intTextBoxMINameAbsoluteXPos) {
		this.intTextBoxMINameAbsoluteXPos = intTextBoxMINameAbsoluteXPos;
	}

	public String getPreviousIncidentDBID() {
		return strPreviousIncidentDBID;
	}

	public void setPreviousIncidentDBID(String strPreviousIncidentDBID) {
		this.strPreviousIncidentDBID = strPreviousIncidentDBID;
	}

	public String getNextIncidentDBID() {
		return strNextIncidentDBID;
	}

	public void setNextIncidentDBID(String strNextIncidentDBID) {
		this.strNextIncidentDBID = strNextIncidentDBID;
	}

	public String getPreviousIncidentName() {
		return strPreviousIncidentName;
	}

	public void setPreviousIncidentName(String strPreviousIncidentName) {
		this.strPreviousIncidentName = strPreviousIncidentName;
	}

	public String getNextIncidentName() {
		return strNextIncidentName;
	}

	public void setNextIncidentName(String strNextIncidentName) {
		this.strNextIncidentName = strNextIncidentName;
	}

	public int getTextBoxMINameAbsoluteYPos() {
		return intTextBoxMINameAbsoluteYPos;
	}

	public void setTextBoxMINameAbsoluteYPos(int intTextBoxMINameAbsoluteYPos) {
		this.intTextBoxMINameAbsoluteYPos = intTextBoxMINameAbsoluteYPos;
	}

	public TextBox getTextBoxMIName() {
		return objTextBoxMIName;
	}

	public void setTextBoxMIName(TextBox objTextBoxMIName) {
		this.objTextBoxMIName = objTextBoxMIName;
	}

	/**
	 * Returns the list itself, so changes made through it are seen by this incident.
	 */
	public Vector<DocumentInfo> getDocumentInfo() {
		return arrDocumentInfo;
	}

	public void addDocumentInfo(DocumentInfo objDocumentInfo) {
		arrDocumentInfo.add(objDocumentInfo);
	}

	public Image getImage() {
		return objImage;
	}

	public void setImage(Image objImage) {
		this.objImage = objImage;
	}

	public ImageResource getAbstractImage() {
		return objAbstractImage;
	}

	public void setAbstractImage(ImageResource objAbstractImage) {
		this.objAbstractImage = objAbstractImage;
	}

	/**
	 * Width of the incident's widget, derived from the number of days to the
	 * next incident plus the image width, scaled by the squeeze factor.
	 */
	@Override
	public int calculateWidgetWidth(int intDateDifferenceToNextIncident,
			float fltSqueezeFactor) {
		int intPanelSize = 0;

		// With a 32-pixel image and squeeze factor 1: 0 days gives 45 + 32 = 77, 100 days gives
		// round(45 * 1.3288) = 60 plus 32 = 92, and 365 days gives round(45 * 2.20012) = 99 plus
		// 32 = 131.
		if (intDateDifferenceToNextIncident == 0) {
			intPanelSize = Math.round((MINIMUM_DISTANCE_OF_MI + objImage
					.getWidth()) * fltSqueezeFactor);
		} else if (intDateDifferenceToNextIncident <= 365) {
			intPanelSize = Math
					.round((Math
							.round(MINIMUM_DISTANCE_OF_MI
									* (1 + 0.3288f
											* intDateDifferenceToNextIncident
											/ 100.0f)) + objImage.getWidth())
							* fltSqueezeFactor);
		} else {
			// Beyond a year the distance part is fixed at Math.round(112.5f) = 113, so any gap
			// over 365 days with a 32-pixel image gives 145 at squeeze 1.
			intPanelSize = Math.round((Math.round(112.5f) + objImage.getWidth())
					* fltSqueezeFactor);
		}

		return intPanelSize;
	}
}

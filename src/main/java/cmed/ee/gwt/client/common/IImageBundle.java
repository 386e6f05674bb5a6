/*
 * Declares the client's icons as a GWT ClientBundle: each method stands for one PNG resource, and
 * an instance obtained through GWT.create hands back ImageResource objects whose URL and size the
 * widgets use. Several document-type icons come in pairs, a plain one and one with a _filtered or
 * Filtered suffix, each backed by its own PNG.
 */
package cmed.ee.gwt.client.common;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

/**
 * The images of the client. Each method reads the PNG of the same name in this package
 * (src/main/resources/cmed/ee/gwt/client/common/).
 */
public interface IImageBundle extends ClientBundle {

	// 1x1 transparent spacer; its size comes from the style sheet
	ImageResource Nothing();

	ImageResource TimeZone();

	ImageResource ArrowLeftStatic();

	ImageResource ArrowRightStatic();

	// timeline symbol of a medical incident; its width drives the timeline layout
	ImageResource SymbolMI();

	ImageResource SymbolMIFiltered();

	ImageResource DocTypePDF();

	ImageResource DocTypePDF_filtered();

	ImageResource DocTypeImage();

	ImageResource DocTypeDoc();

	ImageResource DocTypeCCR();

	ImageResource DocTypeCCR_filtered();

	ImageResource DocTypeCDA();

	ImageResource DocTypeCDA_filtered();

	ImageResource DocTypeOther();

	ImageResource DocTypeOther_filtered();

	ImageResource DocTypeUnknown();

	ImageResource DocTypeUnknown_filtered();
}

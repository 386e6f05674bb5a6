// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.spirit.ehr.base.plugin.cmedtoolbox.data;

import java.util.Vector;

/**
 * The answer to an HTML to PDF conversion.
 */
public class CMedToolboxConvertHtmlToPdfRsp {

	public CMedToolboxConvertHtmlToPdfRsp(Vector<?> objPdfs) {
	}
}

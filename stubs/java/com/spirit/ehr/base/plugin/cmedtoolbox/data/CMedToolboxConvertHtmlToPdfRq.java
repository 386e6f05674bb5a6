// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.spirit.ehr.base.plugin.cmedtoolbox.data;

/**
 * A request to convert HTML to PDF (not supported by the stand-in).
 */
public class CMedToolboxConvertHtmlToPdfRq {
}

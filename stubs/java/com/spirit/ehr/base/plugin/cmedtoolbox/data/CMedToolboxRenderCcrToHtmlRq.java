// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.spirit.ehr.base.plugin.cmedtoolbox.data;

/**
 * A request to render a CCR document to HTML (not supported by the stand-in).
 */
public class CMedToolboxRenderCcrToHtmlRq {
}

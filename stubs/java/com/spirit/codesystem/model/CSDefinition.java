// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.spirit.codesystem.model;

/**
 * The code systems known to the code mapper.
 */
public enum CSDefinition {
	GeoAdminUnits
}

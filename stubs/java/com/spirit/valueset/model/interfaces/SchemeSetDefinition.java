// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.spirit.valueset.model.interfaces;

/**
 * The value sets known to the code mapper.
 */
public enum SchemeSetDefinition {
	Countries
}

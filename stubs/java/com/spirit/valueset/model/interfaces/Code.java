// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.spirit.valueset.model.interfaces;

/**
 * A code of a value set or code system.
 */
public interface Code {

	String getDisplay();
}

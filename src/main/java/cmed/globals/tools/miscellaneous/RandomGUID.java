/*
 * Holds one random UUID, fixed when the object is made, so repeated toString calls on the same
 * instance return the same text.
 */
package cmed.globals.tools.miscellaneous;

import java.util.UUID;

/**
 * A random GUID; {@link #toString()} gives it in the form 8-4-4-4-12 hex digits (upper case).
 */
public class RandomGUID {

	private final String strGUID = UUID.randomUUID().toString().toUpperCase();

	@Override
	public String toString() {
		return strGUID;
	}
}

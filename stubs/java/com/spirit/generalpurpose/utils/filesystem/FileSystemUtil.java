// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.spirit.generalpurpose.utils.filesystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and stream helpers.
 */
public class FileSystemUtil {

	/**
	 * Copies the input to the output and closes the input.
	 */
	public static void copyInOut(InputStream objIn, OutputStream objOut) throws IOException {
		try (InputStream objInput = objIn) {
			objInput.transferTo(objOut);
		}
	}
}

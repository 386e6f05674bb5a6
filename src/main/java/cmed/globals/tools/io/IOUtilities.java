/*
 * Removes a path recursively, children before their directory, and reports success by checking
 * afterwards whether the path is gone rather than by the individual delete results.
 */
package cmed.globals.tools.io;

import java.io.File;

/**
 * File system helpers.
 */
public class IOUtilities {

	/**
	 * Deletes a file, or a directory with all its content.
	 *
	 * @return true if the path no longer exists
	 */
	public static boolean deleteFileOrDirectory(String strPath) {
		delete(new File(strPath));
		return !new File(strPath).exists();
	}

	private static void delete(File objFile) {
		File[] a_objChildren = objFile.listFiles();
		if (a_objChildren != null) {
			for (File objChild : a_objChildren) {
				delete(objChild);
			}
		}
		objFile.delete();
	}
}

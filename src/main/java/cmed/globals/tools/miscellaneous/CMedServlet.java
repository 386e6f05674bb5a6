/*
 * Gives the app's servlets a shared base and a static helper that finds the WEB-INF folder on
 * disk, falling back to a folder relative to the process working directory when the container
 * cannot map it to a real path.
 */
package cmed.globals.tools.miscellaneous;

import java.io.File;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServlet;

/**
 * Base class of the CMed servlets.
 */
public class CMedServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * @return the real path of the web app's WEB-INF folder; when the container gives none
	 *         (packed war), the folder webapp/WEB-INF under the working directory
	 */
	public static String retrieveServletPath(ServletConfig config) {
		String strPath = config.getServletContext().getRealPath("/WEB-INF");
		if (strPath == null) {
			strPath = new File(System.getProperty("user.dir"), "webapp" + File.separator + "WEB-INF").getAbsolutePath();
		}
		return strPath;
	}
}

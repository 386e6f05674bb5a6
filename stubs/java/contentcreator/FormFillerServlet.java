// Stand-in for the FormFiller of the portal's ContentCreator (another application): it answers with a page naming what it received.
package contentcreator;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FormFillerServlet extends HttpServlet {

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		doPost(request, response);
	}

	/** Lists the query parameters (form id, form version, document, ...) and the size of a posted CDA. */
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		int intCDASize = request.getInputStream().readAllBytes().length;
		response.setContentType("text/html; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println("<html><head><title>FormFiller</title></head><body><h1>FormFiller</h1><ul>");
		for (String strName : Collections.list(request.getParameterNames())) {
			out.println("<li>" + escape(strName) + ": " + escape(request.getParameter(strName)) + "</li>");
		}
		out.println("<li>CDA: " + intCDASize + " bytes</li></ul></body></html>");
	}

	private static String escape(String strText) {
		return strText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

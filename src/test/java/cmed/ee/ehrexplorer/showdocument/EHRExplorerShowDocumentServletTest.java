package cmed.ee.ehrexplorer.showdocument;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import cmed.ee.TestApp;

/** ShowDocument: a document of the repository, or CDAs of the session's cache rendered to HTML. */
class EHRExplorerShowDocumentServletTest {

	private static HttpResponse<String> showDocument(String strSessionID, String strDocument) throws Exception {
		return TestApp.get("/cmed.ee.gwt.EHRExplorer/ShowDocument?SessionID=" + strSessionID
				+ "&DocumentUUID=urn:uuid:0b6e1c9a-6f0e-4d7e-9c1a-5a1d2c3b4e" + strDocument + "&HomeCommunityID=urn:oid:1.2.40.0.34.99.1");
	}

	private static String cached(String strXPath) throws Exception {
		return TestApp.get("/cmed.ee.gwt.EHRExplorer/ShowDocument?SessionID=sessionA&CDACacheID=cda-cache-1&XsltFilter="
				+ URLEncoder.encode(strXPath, StandardCharsets.UTF_8)).body();
	}

	@Test
	void aDocumentComesFromTheRepositoryWithItsOwnContentType() throws Exception {
		HttpResponse<String> objCDA = showDocument("sessionA", "01");
		assertEquals("text/xml", objCDA.headers().firstValue("Content-Type").get());
		assertTrue(objCDA.body().contains("<ClinicalDocument"));
		assertEquals("application/pdf", showDocument("sessionA", "02").headers().firstValue("Content-Type").get());
		assertTrue(showDocument("sessionA", "02").body().startsWith("%PDF"));
		assertEquals("text/plain", showDocument("sessionA", "03").headers().firstValue("Content-Type").get());
		assertEquals("Error loading the document. See server log for detailed information.", showDocument("sessionA", "99").body());
	}

	@Test
	void aUserWithoutThePermissionMayNotViewIt() throws Exception {
		assertEquals("You do NOT have the permission to view the document.", showDocument("sessionB", "01").body().trim());
	}

	@Test
	void theCachedCDAsThatTheFilterSelectsAreRenderedToHTML() throws Exception {
		String strHTML = cached("//cda:ClinicalDocument[cda:title='Allergien und Unverträglichkeiten']");
		assertTrue(strHTML.contains("<h1>Allergien und Unvertr&auml;glichkeiten</h1>"), strHTML);
		assertFalse(strHTML.contains("Medikationsliste"), strHTML);

		strHTML = cached("//cda:ClinicalDocument[cda:title='none']");
		assertTrue(strHTML.contains("<body></body>"), strHTML);
	}
}

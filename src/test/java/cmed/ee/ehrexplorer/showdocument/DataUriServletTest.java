package cmed.ee.ehrexplorer.showdocument;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

import cmed.ee.TestApp;

class DataUriServletTest {

	private static HttpResponse<String> post(String strDataUri) throws Exception {
		return TestApp.postForm("/cmed.ee.gwt.EHRExplorer/DataUri", "dataUri", strDataUri);
	}

	@Test
	void answersTheContentOfADataUriAndAnErrorPageForAnythingElse() throws Exception {
		HttpResponse<String> objResponse = post("data:text/plain;charset=utf-8;base64,"
				+ Base64.getEncoder().encodeToString("Grüß Gott".getBytes(StandardCharsets.UTF_8)));
		// a parameter of the data URI is one of its media type, not a response header
		assertEquals("text/plain;charset=utf-8", objResponse.headers().firstValue("Content-Type").get());
		assertTrue(objResponse.headers().firstValue("charset").isEmpty());
		assertEquals("Grüß Gott", objResponse.body());

		objResponse = post("data:text/html,<b>x</b>");
		assertTrue(objResponse.headers().firstValue("Content-Type").get().startsWith("text/html"));
		assertEquals("<b>x</b>", objResponse.body());
		assertEquals("sandbox", objResponse.headers().firstValue("Content-Security-Policy").get());

		assertTrue(post("text/html,<b>x</b>").body().startsWith("The following Error occurred"));
	}
}

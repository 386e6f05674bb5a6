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
		assertEquals("text/plain", objResponse.headers().firstValue("Content-Type").get());
		assertEquals("Grüß Gott", objResponse.body());

		objResponse = post("data:text/html,<b>x</b>");
		assertTrue(objResponse.headers().firstValue("Content-Type").get().startsWith("text/html"));
		assertEquals("<b>x</b>", objResponse.body());

		assertTrue(post("text/html,<b>x</b>").body().startsWith("The following Error occurred"));
	}
}

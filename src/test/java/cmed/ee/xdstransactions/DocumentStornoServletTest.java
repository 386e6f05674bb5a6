package cmed.ee.xdstransactions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import cmed.ee.TestApp;

class DocumentStornoServletTest {

	@Test
	void aStornoTheRegistryRefusesAnswersTheError() throws Exception {
		assertEquals("<ERROR>Error in registry response</ERROR>", TestApp.get("/DocumentStorno?SessionID=sessionD"
				+ "&DocumentUUID=urn:uuid:unknown&HomeCommunityID=urn:oid:1.2.40.0.34.99.1").body().trim());
	}
}

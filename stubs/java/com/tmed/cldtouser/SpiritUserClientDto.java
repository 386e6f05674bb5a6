// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.tmed.cldtouser;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * A user of the EHR platform (keys uid, givenName, permissions; lists separated by "~").
 */
public class SpiritUserClientDto {

	private final Properties objData;

	public SpiritUserClientDto(Properties objData) {
		this.objData = objData;
	}

	public String[] getUid() {
		return objData.getProperty("uid", "").split("~");
	}

	public String[] getGivenName() {
		return objData.getProperty("givenName", "").split("~");
	}

	/**
	 * @return the names of the user's permissions, e.g. DocumentRetrieve
	 */
	public List<String> getPermissions() {
		return Arrays.asList(objData.getProperty("permissions", "").split("~"));
	}
}

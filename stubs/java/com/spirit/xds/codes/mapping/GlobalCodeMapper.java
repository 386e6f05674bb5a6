// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.spirit.xds.codes.mapping;

import com.spirit.codesystem.model.CSDefinition;
import com.spirit.valueset.model.interfaces.Code;
import com.spirit.valueset.model.interfaces.SchemeSetDefinition;

import java.util.Arrays;
import java.util.Locale;

/**
 * The platform's code mapper. The stand-in knows the countries (ISO 3166 alpha-2 codes, English
 * display names from java.util.Locale) and no administrative units.
 */
public class GlobalCodeMapper implements CodeMapper {

	private static final GlobalCodeMapper objInstance = new GlobalCodeMapper();

	public static CodeMapper getCodeMapper() {
		return objInstance;
	}

	/**
	 * @return the code of the value set, never null
	 * @throws IllegalArgumentException if the value set has no such code
	 */
	public static Code getSchemeSetCodeNN(SchemeSetDefinition objSet, String strCode) {
		if (!Arrays.asList(Locale.getISOCountries()).contains(strCode)) {
			throw new IllegalArgumentException("No code '" + strCode + "' in " + objSet);
		}
		return new SimpleCode(strCode, new Locale("", strCode).getDisplayCountry(Locale.ENGLISH));
	}

	/**
	 * @return the code of the sub set of the code system, never null
	 * @throws IllegalArgumentException always: the stand-in holds no entries of code systems
	 */
	public static Code getSchemeSetCodeNN(CSDefinition objCodeSystem, String strSubSetKey, String strCode) {
		throw new IllegalArgumentException("No code '" + strCode + "' in " + objCodeSystem + "/" + strSubSetKey);
	}

	private record SimpleCode(String code, String display) implements Code {

		public String getDisplay() {
			return display;
		}
	}
}

// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.spirit.ehr.base.session;

import com.tmed.cldtoehr.pat.EhrPatientClientDto;
import com.tmed.cldtouser.SpiritUserClientDto;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.stream.Stream;

/**
 * The content of the stand-in, read once from its folder (system property <code>ehr.content</code>):
 * <pre>
 * sessions/{sessionId}.properties  user, patient = file names (without .properties) below;
 *                                  document = uuid of the document selected in the session (optional)
 * users/{name}.properties          see SpiritUserClientDto
 * patients/{name}.properties       see EhrPatientClientDto
 * documents/{name}.properties      registry entry: see DocumentClientDto (ss.* = submission set, author.* and
 *                                  ss.author.* = the author), docStatus, file = content file beside it
 *                                  (size and SHA-1 hash are computed from it)
 * cache/{cacheId}.xml              CDA cache entries
 * </pre>
 * Properties files are UTF-8; a missing folder counts as empty.
 */
final class EhrContent {

	final Map<String, EhrSessionBase> mapSessions = new HashMap<String, EhrSessionBase>();
	/** The registry: entries by uuid. */
	final Map<String, Properties> mapDocuments = new LinkedHashMap<String, Properties>();
	/** The CDA cache: files by cache id. */
	final Map<String, Path> mapCache = new HashMap<String, Path>();

	EhrContent(Path pathFolder) throws IOException, NoSuchAlgorithmException {
		for (Properties objDocument : readAll(pathFolder.resolve("documents")).values()) {
			Path pathFile = pathFolder.resolve("documents").resolve(objDocument.getProperty("file"));
			byte[] a_bytContent = Files.readAllBytes(pathFile);
			objDocument.setProperty("file", pathFile.toString());
			objDocument.setProperty("size", String.valueOf(a_bytContent.length));
			objDocument.setProperty("hash", HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(a_bytContent)));
			mapDocuments.put(objDocument.getProperty("uuid"), objDocument);
		}
		Map<String, Properties> mapUsers = readAll(pathFolder.resolve("users"));
		Map<String, Properties> mapPatients = readAll(pathFolder.resolve("patients"));
		for (Map.Entry<String, Properties> objSession : readAll(pathFolder.resolve("sessions")).entrySet()) {
			Properties objData = objSession.getValue();
			mapSessions.put(objSession.getKey(), new EhrSessionBase(this,
					new SpiritUserClientDto(mapUsers.get(objData.getProperty("user"))),
					new EhrPatientClientDto(mapPatients.get(objData.getProperty("patient"))),
					mapDocuments.get(objData.getProperty("document", ""))));
		}
		for (Path pathFile : files(pathFolder.resolve("cache"), ".xml")) {
			mapCache.put(name(pathFile), pathFile);
		}
	}

	/** @return the parsed properties files of the folder, by name */
	private static Map<String, Properties> readAll(Path pathFolder) throws IOException {
		Map<String, Properties> mapFiles = new TreeMap<String, Properties>();
		for (Path pathFile : files(pathFolder, ".properties")) {
			Properties objProperties = new Properties();
			try (Reader objReader = Files.newBufferedReader(pathFile)) {
				objProperties.load(objReader);
			}
			mapFiles.put(name(pathFile), objProperties);
		}
		return mapFiles;
	}

	private static List<Path> files(Path pathFolder, String strExtension) throws IOException {
		if (!Files.isDirectory(pathFolder)) {
			return List.of();
		}
		try (Stream<Path> objFiles = Files.list(pathFolder)) {
			return objFiles.filter(pathFile -> pathFile.toString().endsWith(strExtension)).sorted().toList();
		}
	}

	/** @return the file name without extension */
	private static String name(Path pathFile) {
		return pathFile.getFileName().toString().replaceFirst("\\.[^.]*$", "");
	}
}

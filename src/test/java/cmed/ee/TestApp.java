/*
 * Gives the integration tests four ways to reach the running app: plain HTTP GET and form POST,
 * hand-built GWT-RPC calls, direct SQL on its database, and a headless browser. Every HTTP helper
 * uses one shared HttpClient and resolves paths against URL, which a system property can point at
 * another deployment.
 */
package cmed.ee;

import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Properties;

import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;

/** Reaches the running app (started by the build before the tests) and its MariaDB database. */
public final class TestApp {

	/**
	 * Set with -Dapp.url; paths passed to get and postForm are appended directly, so they must
	 * start with "/".
	 */
	public static final String URL = System.getProperty("app.url", "http://localhost:8080/EHRExplorer");
	public static final String MODULE = URL + "/cmed.ee.gwt.EHRExplorer/";

	private static final HttpClient HTTP = HttpClient.newHttpClient();

	public static HttpResponse<String> get(String pathAndQuery) throws Exception {
		return HTTP.send(HttpRequest.newBuilder(URI.create(URL + pathAndQuery)).build(), HttpResponse.BodyHandlers.ofString());
	}

	public static HttpResponse<String> postForm(String strPath, String strName, String strValue) throws Exception {
		return HTTP.send(HttpRequest.newBuilder(URI.create(URL + strPath)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(strName + "=" + URLEncoder.encode(strValue, StandardCharsets.UTF_8))).build(),
				HttpResponse.BodyHandlers.ofString());
	}

	/** A GWT-RPC call of EEGWTServer with String arguments, as the page sends it; answers the reply with its
	 * escaped angle brackets restored. */
	public static String rpc(String pageQuery, String iface, String method, String... args) throws Exception {
		// The string table starts with the module base, the permutation "none", the service
		// interface and the method, which the payload refers to as indexes 1 to 4.
		StringBuilder strings = new StringBuilder(MODULE + "|none|cmed.ee.gwt.client.communication.shared." + iface + "|" + method + "|");
		StringBuilder params = new StringBuilder("1|2|3|4|" + args.length + "|");
		if (args.length > 0) {
			// The String type signature is listed once, as index 5, and each argument value
			// follows as index 6 onwards.
			strings.append("java.lang.String/2004016611|");
		}
		for (int i = 0; i < args.length; i++) {
			strings.append(args[i]).append('|');
			params.append("5|");
		}
		for (int i = 0; i < args.length; i++) {
			// Argument values are referred to by their table index, so the i-th argument is 6 + i.
			params.append(6 + i).append('|');
		}
		// The number of table entries: two arguments give 4 + 1 + 2 = 7, one argument gives 6, and
		// none gives 4.
		int count = 4 + (args.length > 0 ? 1 + args.length : 0);
		HttpRequest request = HttpRequest.newBuilder(URI.create(MODULE + "EEGWTServer?" + pageQuery))
				.header("Content-Type", "text/x-gwt-rpc; charset=utf-8")
				.header("X-GWT-Permutation", "none")
				.header("X-GWT-Module-Base", MODULE)
				.POST(HttpRequest.BodyPublishers.ofString("7|0|" + count + "|" + strings + params)).build();
		return HTTP.send(request, HttpResponse.BodyHandlers.ofString()).body().replace("\\u003C", "<").replace("\\u003E", ">");
	}

	/** Runs one SQL statement with parameters on the app's database. */
	public static void sql(String statement, String... values) throws Exception {
		Properties db = new Properties();
		// Connection settings come from database.properties on the test classpath and are read
		// anew on every call; if the file is missing, load fails.
		try (InputStream in = TestApp.class.getResourceAsStream("/database.properties")) {
			db.load(in);
		}
		try (Connection connection = DriverManager.getConnection(db.getProperty("db.url"), db.getProperty("db.user"), db.getProperty("db.password"));
				PreparedStatement statementWithValues = connection.prepareStatement(statement)) {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameters are 1-based, so values[0] binds the first "?".
				statementWithValues.setString(i + 1, values[i]);
			}
			statementWithValues.executeUpdate();
		}
	}

	/** Debian's headless Chromium, driven by its chromedriver, with a new empty profile. */
	public static ChromeDriver browser() throws Exception {
		System.setProperty("webdriver.chrome.driver", "/usr/bin/chromedriver");
		ChromeOptions options = new ChromeOptions();
		options.setBinary("/usr/bin/chromium");
		// A fresh temporary profile directory for each browser keeps one test's cookies and
		// storage away from the next.
		options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-background-networking",
				"--disable-component-update", "--disable-sync", "--window-size=1400,1000",
				"--user-data-dir=" + java.nio.file.Files.createTempDirectory("chromium"));
		return new ChromeDriver(options);
	}
}

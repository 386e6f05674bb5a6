package cmed.ee.gwt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

import cmed.ee.TestApp;
import cmed.globals.tools.miscellaneous.DateTimeFunctions;

/** The page in a real browser, as a user sees it (sample content of stubs/sample). */
class EHRExplorerPageTest {

	private static ChromeDriver browser;
	private static WebDriverWait wait;

	@BeforeAll
	static void startBrowser() throws Exception {
		browser = TestApp.browser();
		wait = new WebDriverWait(browser, Duration.ofSeconds(20));
	}

	@AfterAll
	static void stopBrowser() {
		browser.quit();
	}

	/** Opens the page and waits, without any input, until the selected incident's documents are shown. */
	private static void open(String strQuery) {
		browser.get(TestApp.URL + "/EHRExplorer.html?" + strQuery);
		wait.until(ExpectedConditions.visibilityOfElementLocated(By.cssSelector(".gwt-MI-Name-TextBox-selected")));
		wait.until(ExpectedConditions.textToBePresentInElementLocated(By.tagName("body"), "Reason for visit"));
	}

	private static String text() {
		return browser.findElement(By.tagName("body")).getText();
	}

	private static void waitForSelected(int intIncident) {
		wait.until(ExpectedConditions.attributeContains(By.id("id_MedicalIncident_" + intIncident + "_MIName"), "class", "selected"));
	}

	private static void click(String strText) {
		browser.findElement(By.xpath("//*[contains(@class,'previousnextincident-label') and contains(., '" + strText + "')]")).click();
	}

	@Test
	void thePageLoadsByItselfAndShowsThePatientAndTheLastIncident() {
		open("SessionID=sessionA");

		String strText = text();
		for (String strShown : new String[] { "Mag. Maria Musterfrau", "12.03.1975", "Female", "Wien, Austria",
				"Röntgenbefund", "Dr. Paul Lehner", "Radiologiezentrum Süd", "12.09.2024 14:30", "302 (Radiology institute)", "Radiology",
				"848 bytes", "N (normal)", "Reason for visit", "Chest X-ray" }) {
			assertTrue(strText.contains(strShown), strShown + " in " + strText);
		}
		// the years and months of the timeline are text boxes
		StringBuilder strTimeline = new StringBuilder();
		for (WebElement objBox : browser.findElements(By.cssSelector(".gwt-panel-year-textbox, .gwt-panel-month-textbox"))) {
			strTimeline.append(objBox.getAttribute("value")).append(' ');
		}
		assertEquals("2024 Jan Apr Sep ", strTimeline.toString());
		assertEquals(3, browser.findElements(By.cssSelector("img[id^='id_MedicalIncident_'][id$='_img']")).size());
		waitForSelected(3);
	}

	@Test
	void incidentsAreSelectedBySymbolLabelsAndHistory() {
		open("SessionID=sessionA");

		browser.findElement(By.id("id_MedicalIncident_1_img")).click();
		waitForSelected(1);
		wait.until(ExpectedConditions.textToBePresentInElementLocated(By.tagName("body"), "Laborbefund"));
		assertTrue(text().contains("Entlassungsbrief"));

		click("Proceed");
		waitForSelected(2);
		wait.until(ExpectedConditions.textToBePresentInElementLocated(By.tagName("body"), "Ambulanzbericht"));

		browser.navigate().back();
		waitForSelected(1);
		browser.navigate().forward();
		waitForSelected(2);
		click("Back");
		waitForSelected(1);
	}

	@Test
	void hoveringScrollsTheTimelineAndShowsNamesAndTheTimeZone() throws Exception {
		open("SessionID=sessionA");
		Actions objMouse = new Actions(browser);

		objMouse.moveToElement(browser.findElement(By.id("id_MedicalIncident_2_img"))).perform();
		wait.until(ExpectedConditions.textToBePresentInElementValue(By.className("gwt-MI-Name-Tooltip"), "Follow-up visit"));

		// the clock icon beside the navigation buttons
		objMouse.moveToElement(browser.findElement(By.xpath("//table[contains(@class,'clsNavigationButtonTable')]/ancestor::td[1]/following-sibling::td//img"))).perform();
		wait.until(ExpectedConditions.textToBePresentInElementLocated(By.className("clsTimezoneImageTooltipHolderTable"), DateTimeFunctions.getServerTimezoneDisplayName("de_AT")));

		int intBefore = browser.findElement(By.id("id_MedicalIncident_1_img")).getLocation().getX();
		objMouse.moveToElement(browser.findElement(By.className("clsArrow-Left"))).pause(Duration.ofMillis(500)).moveByOffset(0, 300).perform();
		assertNotEquals(intBefore, browser.findElement(By.id("id_MedicalIncident_1_img")).getLocation().getX());
	}

	@Test
	void filtersNarrowTheTimelineAndResetRestoresIt() {
		open("SessionID=sessionA");
		String strSymbol = browser.findElement(By.id("id_MedicalIncident_2_img")).getAttribute("src");

		new Select(browser.findElements(By.className("gwt-filter-listbox")).get(0)).selectByVisibleText("Laboratory report");
		wait.until(ExpectedConditions.not(ExpectedConditions.attributeToBe(By.id("id_MedicalIncident_2_img"), "src", strSymbol)));
		assertEquals(strSymbol, browser.findElement(By.id("id_MedicalIncident_1_img")).getAttribute("src"));
		browser.findElement(By.id("id_MedicalIncident_1_img")).click();
		wait.until(ExpectedConditions.textToBePresentInElementLocated(By.tagName("body"), "Laborbefund"));
		assertFalse(text().contains("Entlassungsbrief"));

		browser.findElement(By.xpath("//button[contains(@class,'clsButton') and @title='Reset selected criteria']")).click();
		wait.until(ExpectedConditions.attributeToBe(By.id("id_MedicalIncident_2_img"), "src", strSymbol));
		wait.until(ExpectedConditions.textToBePresentInElementLocated(By.tagName("body"), "Entlassungsbrief"));
	}

	@Test
	void theButtonsLeadToTheFormFillerAndBack() {
		open("SessionID=sessionA");
		browser.findElement(By.className("clsButtonNewForm")).click();
		wait.until(ExpectedConditions.textToBePresentInElementLocated(By.tagName("body"), "FormID: form-1"));

		// a user who may not create documents finds the button disabled, its title saying why
		open("SessionID=sessionB");
		assertFalse(browser.findElement(By.className("clsButtonNewForm")).isEnabled());
		assertEquals("You don't have the permission to create new documents.", browser.findElement(By.className("clsButtonNewForm")).getAttribute("title"));

		browser.findElement(By.className("clsButtonPatientListMask")).click();
		wait.until(ExpectedConditions.urlToBe("http://localhost:8080/SpiritEhrPortal/"));

		open("SessionID=sessionA&OperateStandalone=1&BackUrl=http%3A%2F%2Flocalhost%3A8080%2FSpiritEhrPortal%2Fother");
		browser.findElement(By.className("clsButtonBack")).click();
		wait.until(ExpectedConditions.urlToBe("http://localhost:8080/SpiritEhrPortal/other"));
	}

	@Test
	void aPatientWithoutDocumentsGetsTheNoIncidentsMessage() {
		browser.get(TestApp.URL + "/EHRExplorer.html?SessionID=sessionC");
		wait.until(ExpectedConditions.textToBePresentInElementLocated(By.tagName("body"), "There are no incidents available for the current patient!"));
		List<WebElement> a_objSymbols = browser.findElements(By.cssSelector("img[id^='id_MedicalIncident_']"));
		assertEquals(0, a_objSymbols.size());
	}

	@Test
	void anUnknownSessionShowsTheErrorMessage() {
		browser.get(TestApp.URL + "/EHRExplorer.html?SessionID=nobody");
		wait.until(ExpectedConditions.textToBePresentInElementLocated(By.tagName("body"), "An error occured during processing the information!"));
	}

	@Test
	void clickingTheIconOfADocumentShowsItInTheShowDocumentWindow() {
		open("SessionID=sessionA");
		String strPage = browser.getWindowHandle();

		browser.findElement(By.cssSelector("img[id^='id_DocumentInfo_'][id$='_img']")).click();
		wait.until(ExpectedConditions.numberOfWindowsToBe(2));
		browser.switchTo().window("ShowDocument");
		assertTrue(browser.getCurrentUrl().startsWith(TestApp.MODULE + "ShowDocument?"), browser.getCurrentUrl());
		assertTrue(browser.getPageSource().contains("Röntgenbefund"));
		browser.close();
		browser.switchTo().window(strPage);
	}

	private static WebElement stornoButton(String strTitle) {
		return documentButton(strTitle, "_buttonStorno");
	}

	private static WebElement documentButton(String strTitle, String strButton) {
		return browser.findElement(By.xpath("(//table[contains(@class,'gwt-documentinfo') and .//div[text()='" + strTitle
				+ "'] and .//button])[last()]//button[contains(@id,'" + strButton + "')]"));
	}

	private static String confirmAndReadAlert() {
		wait.until(ExpectedConditions.alertIsPresent()).accept();
		org.openqa.selenium.Alert objAlert = wait.until(ExpectedConditions.alertIsPresent());
		String strMessage = objAlert.getText();
		objAlert.accept();
		return strMessage;
	}

	@Test
	void cancellingADocumentShowsItCancelledAndItIsGoneAfterReload() throws Exception {
		open("SessionID=sessionD");

		stornoButton("Kinderbefund 1").click();
		assertEquals("Document has been successfully canceled!", confirmAndReadAlert());
		wait.until(ExpectedConditions.textToBePresentInElementLocated(By.tagName("body"), "You have cancelled this document."));
		assertFalse(stornoButton("Kinderbefund 1").isEnabled());

		browser.navigate().refresh();
		wait.until(ExpectedConditions.textToBePresentInElementLocated(By.tagName("body"), "Reason for visit"));
		assertFalse(text().contains("Kinderbefund 1"));
		assertFalse(TestApp.get("/QueryXDS?SessionID=sessionD").body().contains("4e11"));
	}

	@Test
	void aStornoTheRegistryRefusesShowsTheErrorMessage() throws Exception {
		open("SessionID=sessionD");
		// cancelled meanwhile by someone else
		TestApp.get("/DocumentStorno?SessionID=sessionD&DocumentUUID=urn:uuid:0b6e1c9a-6f0e-4d7e-9c1a-5a1d2c3b4e12&HomeCommunityID=urn:oid:1.2.40.0.34.99.1");

		stornoButton("Kinderbefund 2").click();
		assertEquals("Unable to cancel the document!", confirmAndReadAlert());
	}

	@Test
	void theStornoButtonFollowsTheUsersPermission() {
		open("SessionID=sessionB");
		assertFalse(stornoButton("Röntgenbefund").isEnabled());
		open("SessionID=sessionA");
		assertTrue(stornoButton("Röntgenbefund").isEnabled());
	}

	private static String replace(String strTitle) {
		documentButton(strTitle, "_buttonReplace").click();
		return confirmAndReadAlert();
	}

	@Test
	void replacingADocumentOfAnActiveFormVersionShowsTheFormFillersAnswer() {
		open("SessionID=sessionA");
		String strPage = browser.getWindowHandle();
		browser.findElement(By.id("id_MedicalIncident_1_img")).click();
		wait.until(ExpectedConditions.textToBePresentInElementLocated(By.tagName("body"), "Entlassungsbrief"));

		documentButton("Entlassungsbrief", "_buttonReplace").click();
		wait.until(ExpectedConditions.alertIsPresent()).accept();
		wait.until(ExpectedConditions.numberOfWindowsToBe(2));
		browser.switchTo().window("DocumentReplace");
		assertTrue(text().contains("FormVersionID: FV-DISCHARGE-1"), text());
		assertTrue(text().contains("DocumentUUID: urn:uuid:0b6e1c9a-6f0e-4d7e-9c1a-5a1d2c3b4e01"), text());
		browser.close();
		browser.switchTo().window(strPage);
	}

	@Test
	void aReplaceThatCannotBeDoneShowsTheReason() throws Exception {
		open("SessionID=sessionA");
		assertEquals("FormVersionIDNotExists", replace("Röntgenbefund"));

		browser.findElement(By.id("id_MedicalIncident_1_img")).click();
		wait.until(ExpectedConditions.textToBePresentInElementLocated(By.tagName("body"), "Entlassungsbrief"));
		assertEquals("NoCDADocumentInformation", replace("Laborbefund"));
		TestApp.sql("UPDATE cmed_cc_a_formversion SET fDateTo = ? WHERE fID = ?", "2021-01-01 00:00:00", "FV-DISCHARGE-1");
		try {
			assertEquals("OldFormVersionIDInformation", replace("Entlassungsbrief"));
		} finally {
			TestApp.sql("UPDATE cmed_cc_a_formversion SET fDateTo = NULL WHERE fID = ?", "FV-DISCHARGE-1");
		}
	}
}

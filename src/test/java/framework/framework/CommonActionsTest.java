package framework.framework;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNotEquals;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertThrows;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.fail;

import framework.base.FrameworkBaseSuite;
import framework.constants.WaitType;
import framework.logs.LogUtil;
import framework.setup.Setup;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Cookie;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.testng.annotations.Test;

/**
 * Tests of the jobs a user's suite does through FrameworkBaseSuite and CommonActions,
 * in headless Chromium against a small local page
 *
 */
public class CommonActionsTest extends FrameworkBaseSuite {

	/**
	 * A data URL needs no server. The go button copies the input's value into the title, the
	 * hidden paragraph exists but is not displayed, and the iframe holds its own document.
	 */
	private static final String PAGE = "data:text/html,<title>start</title>"
			+ "<input id=name name=user value=old data-info=js>"
			+ "<button id=go onclick=\"document.title=document.getElementById('name').value\">Go</button>"
			+ "<button id=off disabled>Off</button>"
			+ "<p id=hidden style=display:none>hidden</p>"
			+ "<iframe id=frame srcdoc=\"<p id=inner>inside</p>\"></iframe>";

	/**
	 * No element on the page has this id.
	 */
	private static final By MISSING = By.id("missing");

	/**
	 * To open the test page in a CommonActions on the current driver
	 * @return CommonActions
	 */
	private CommonActions openPage() {

		CommonActions actions = new CommonActions();
		assertTrue(actions.launchApplication(PAGE));
		return actions;
	}

	/**
	 * Suite start sets the logger and window handle, teardown quits the browser
	 */
	@Test
	public void suiteStartsAndStopsBrowser() {

		WebDriver oldDriver = Setup.driver;
		// After teardown, any call on the old driver throws.
		teardown();
		assertThrows(WebDriverException.class, oldDriver::getWindowHandle);

		// Restarting leaves a live browser for the rest of the suite.
		setUp();
		// The suite logger is named after the running suite class.
		assertEquals(LogUtil.logger.getName(), getClass().getName());
		assertEquals(CommonActions.globalWinHandle, Setup.driver.getWindowHandle());
		openPage();
	}

	/**
	 * Launch is refused for an invalid url
	 */
	@Test
	public void launchApplicationFailsOnInvalidUrl() {

		assertFalse(new CommonActions().launchApplication("not a url"));
	}

	/**
	 * Click runs the element's action and a missing element is not thrown
	 */
	@Test
	public void clickElement() {

		CommonActions actions = openPage();
		actions.click(By.id("go"));
		// The title becomes the input's value "old" only if the click ran the onclick handler.
		assertEquals(actions.driver.getTitle(), "old");
		// A missing element must return without throwing.
		actions.click(MISSING);
	}

	/**
	 * Values are replaced by WebDriver and by script
	 */
	@Test
	public void setValues() {

		CommonActions actions = openPage();
		actions.setValue(By.id("name"), "typed");
		assertEquals(actions.getElementAttribute(By.id("name"), "value"), "typed");
		actions.javaScriptSetValue(By.id("name"), "scripted");
		assertEquals(actions.getElementAttribute(By.id("name"), "value"), "scripted");
	}

	/**
	 * Attributes are read by WebDriver and by script, empty for a missing element
	 */
	@Test
	public void getElementAttribute() {

		CommonActions actions = openPage();
		assertEquals(actions.getElementAttribute(By.id("name"), "name"), "user");
		// The extra true reads the attribute by script.
		assertEquals(actions.getElementAttribute(By.id("name"), "data-info", true), "js");
		// A missing element gives an empty string, not null.
		assertEquals(actions.getElementAttribute(MISSING, "name"), "");
	}

	/**
	 * Elements are found and checked, missing and disabled ones are not
	 */
	@Test
	public void findAndCheckElements() {

		CommonActions actions = openPage();
		assertNotNull(actions.getWebElement(By.id("go")));
		assertTrue(actions.isElementExists(By.id("go")));
		assertTrue(actions.isElementEnabled(By.id("go")));

		assertNull(actions.getWebElement(MISSING));
		assertFalse(actions.isElementExists(MISSING));
		assertFalse(actions.isElementEnabled(MISSING));
		// The element exists but is disabled.
		assertFalse(actions.isElementEnabled(By.id("off")));
	}

	/**
	 * Page load and each wait type hold, a wait that never holds times out
	 */
	@Test
	public void waitForPageAndElements() {

		CommonActions actions = openPage();
		assertTrue(actions.waitForPageLoad(5));
		assertTrue(actions.waitForElement(By.id("go"), 5, WaitType.visibilityOfElementLocated));
		assertTrue(actions.waitForElement(By.id("go"), 5, WaitType.elementToBeClickable));
		assertTrue(actions.waitForElement(By.id("name"), 5, WaitType.elementToBeEnabled));
		// The hidden paragraph is in the DOM but not displayed, so presence and invisibility hold
		// while visibility times out after 1 second.
		assertTrue(actions.waitForElement(By.id("hidden"), 5, WaitType.invisibilityOfElementLocated));
		assertTrue(actions.waitForElement(By.id("hidden"), 5, WaitType.presenceOfElementLocated));
		assertFalse(actions.waitForElement(By.id("hidden"), 1, WaitType.visibilityOfElementLocated));
	}

	/**
	 * Switching to new and given windows, waiting for a count and closing the others
	 */
	@Test
	public void workWithWindows() {

		CommonActions actions = openPage();
		String first = actions.currentWindowHandle();
		// Handles are taken before the second window opens, so switchToNewWindow can pick the one
		// not in this list.
		List<String> handles = actions.getWindowHandles();
		((JavascriptExecutor) actions.driver).executeScript("window.open('about:blank')");
		assertTrue(actions.waitForNumberOfWindowsToBe(2, 5));

		actions.switchToNewWindow(handles);
		assertNotEquals(actions.currentWindowHandle(), first);
		assertTrue(actions.switchToWindowUsingHandle(first));
		assertFalse(actions.switchToWindowUsingHandle("unknown"));
		// Only two windows exist, so this fails after 1 second.
		assertFalse(actions.waitForNumberOfWindowsToBe(3, 1));

		actions.closeAllwindowExcept(first);
		assertEquals(actions.getWindowHandles(), List.of(first));
		assertEquals(actions.currentWindowHandle(), first);
	}

	/**
	 * Elements of a frame are reachable after switching to it, the page's again after leaving
	 */
	@Test
	public void workWithFrames() {

		CommonActions actions = openPage();
		actions.switchToFrame(By.id("frame"));
		// The inner paragraph exists only in the frame's document.
		assertTrue(actions.isElementExists(By.id("inner")));
		actions.switchToDefaultContent();
		assertFalse(actions.isElementExists(By.id("inner")));
		assertTrue(actions.isElementExists(By.id("go")));
	}

	/**
	 * Cookies of a local http page are deleted
	 * @throws Exception
	 */
	@Test
	public void deleteCookies() throws Exception {

		// Port 0 lets the system pick a free port. Backlog 0 uses the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {

			// Length -1 sends the 200 response with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {

			CommonActions actions = new CommonActions();
			// Cookies are tied to a host, so an http page is used instead of the data URL.
			actions.launchApplication("http://localhost:" + server.getAddress().getPort() + "/");
			actions.driver.manage().addCookie(new Cookie("session", "1"));
			assertFalse(actions.driver.manage().getCookies().isEmpty());
			actions.deleteCookies();
			assertTrue(actions.driver.manage().getCookies().isEmpty());
		}
		finally {

			// Stops the server even when an assertion fails.
			server.stop(0);
		}
	}

	/**
	 * Text is written and appended to an existing file, a missing file is refused
	 * @throws Exception
	 */
	@Test
	public void saveData() throws Exception {

		Path file = Files.createTempFile("framework", ".txt");
		Files.writeString(file, "old");
		CommonActions actions = new CommonActions();
		assertTrue(actions.saveData(file.toString(), "new", false));
		assertTrue(actions.saveData(file.toString(), "!", true));
		// false overwrote "old" and true appended "!".
		assertEquals(Files.readString(file), "new!");
		Files.delete(file);
		assertFalse(actions.saveData(file.toString(), "new", false));
	}

	/**
	 * Restarting quits the old browser and uses the new one
	 */
	@Test
	public void updateDriver() {

		CommonActions actions = openPage();
		WebDriver oldDriver = actions.driver;
		((JavascriptExecutor) oldDriver).executeScript("window.open('about:blank')");
		actions.updateDriver();

		assertThrows(WebDriverException.class, oldDriver::getWindowHandles);
		assertTrue(actions.launchApplication(PAGE));
		assertEquals(actions.driver.getTitle(), "start");
		// The global handle follows the new browser.
		assertEquals(CommonActions.globalWinHandle, actions.currentWindowHandle());
	}

	/**
	 * Exit ends a child JVM that runs this test with failure status 1 after logging the description
	 * @throws Exception
	 */
	@Test
	public void exitApplication() throws Exception {

		// Set only in the child JVM, which calls exit. fail is reached only if that JVM survives.
		if (Boolean.getBoolean("framework.exitChild")) {

			new CommonActions().exitApplication("Fatal error for the test");
			fail("JVM still running after exitApplication");
		}
		// Runs only this method in a separate JVM, so the exit does not end the parent run.
		Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dframework.exitChild=true",
				"-cp", System.getProperty("java.class.path"), "org.testng.TestNG", "-d", "target/exit-output",
				"-methods", getClass().getName() + ".exitApplication").redirectErrorStream(true).start();
		// Reading all output before waitFor keeps the child from blocking on a full pipe.
		String output = new String(child.getInputStream().readAllBytes());
		assertEquals(child.waitFor(), 1, output);
		assertTrue(output.contains("Fatal error for the test"), output);
	}
}

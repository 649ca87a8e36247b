package framework.setup;

import java.time.Duration;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Starts and stops the browser used by the suites
 * Holds the active webdriver and webdriver wait
 *
 */
public class Setup {

	public static WebDriver driver;  // active webdriver
	public static WebDriverWait wait;  // webdriver wait on the active webdriver

	/**
	 * To start headless Chromium and a webdriver wait on it
	 */
	public static void setUp() {

		ChromeOptions options = new ChromeOptions();
		// Headless mode and no sandbox let Chromium start without a display.
		options.addArguments("--headless", "--no-sandbox");
		driver = new ChromeDriver(options);
		// Waits on this driver give up after 10 seconds.
		wait = new WebDriverWait(driver, Duration.ofSeconds(10));
	}

	/**
	 * To quit the webdriver, ending the browser and chromedriver
	 */
	public static void tearDown() {

		// Throws NullPointerException if setUp never ran, as driver is then null.
		driver.quit();
	}
}

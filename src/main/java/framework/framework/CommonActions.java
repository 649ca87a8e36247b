package framework.framework;

import framework.constants.WaitType;
import framework.logs.LogUtil;
import framework.setup.Setup;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.UnhandledAlertException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Class consists generic methods for actions in browser
 * Also include methods for waits and switch towindow
 *
 */

public class CommonActions {
	
	public WebDriver driver;   // for current instance of running webdriver
	protected WebDriverWait wait;  // contains reference of active web driver wait
	/**
	 * Read from LogUtil.logger once, when the instance is created.
	 */
	public Logger log = LogUtil.logger;  // for current instance of running logger

	public static String globalWinHandle;  // contains reference of main window created at start of test execution
		
	/**
	 * To get reference of current webdriver and webdriverwait.
	 * Webdriver and webdriver wait reference get changed on update driver
	 */
	public CommonActions() {
		
		// These are copies of Setup's references taken at construction; a new session reaches this
		// instance only through updateDriver.
		this.driver = Setup.driver;
		this.wait = Setup.wait;
	}

	/**
	 * To update driver with latest active driver instance
	 * and also update the global window handle to initial opened window
	 */
	public void updateDriver() {
		
		// The old session is quit before a new one starts, so the previous driver and any handles
		// from it can no longer be used.
		driver.quit();
		Setup.setUp();
		driver = Setup.driver;
		wait = Setup.wait;
		
		log.debug("Getting global parent window handle");
		// The global handle is reset because handles from the quit session do not exist in the new
		// one.
		globalWinHandle = Setup.driver.getWindowHandle();
		log.debug("Global parent window handle - "+globalWinHandle);
		
	}
	
	/**
	 * This method will take locator as an argument and give a click to that element
	 * @param locator
	 */
	public void click(By locator) {
		
		String elementName = null;
		try {
			
			elementName = locator.toString();
			// NoSuchElementException is a WebDriverException, so the nesting keeps lookup failures
			// in the outer catch and click failures in the inner one.
			WebElement element = driver.findElement(locator);
			try {
				
				element.click();
				log.debug(elementName+" is clicked");
			}
			catch (WebDriverException e) {
				
				log.error("Exception occurred in clicking '"+elementName+"'", e);
			}
			
		}
		catch (NoSuchElementException e) {
			
			log.error("Element not found - '"+elementName+"'"+elementName+"' while clicking");
		}
	}
	
	/**
	 * This method will take locator and entering value as an argument and set value in input text field
	 * @param locator
	 * @param value
	 */
	public void setValue(By locator, String value) {
		
		String elementName = locator.toString();
		try {
			
			WebElement element = driver.findElement(locator);
			try {
				
				// The field is cleared first so that sendKeys replaces the text rather than
				// appending to it.
				element.clear();
				element.sendKeys(value);
				
				// The read-back is compared ignoring case, and a mismatch is only logged at debug
				// level. getElementAttribute returns "" when the read fails.
				String getText = getElementAttribute(locator, "value");
				if(getText.equalsIgnoreCase(value)) {
					
					log.debug(value+" is entered in '"+elementName+"' Text Field");
				}
				else {
					
					log.debug(getText+" is entered in '"+elementName+"' Text Field instead of "+value);
				}				
			}
			catch (WebDriverException e) {
				
				log.error("Exception occurred in entering "+value+" in '"+elementName, e);
			}
			
		}
		catch (NoSuchElementException e) {
			
			log.error("Element not found - '"+elementName+"' while setting value");
		}		
	}
	
	/**
	 * This method will take locator and entering value as an argument and set value in input text field by using JavaScript
	 * Used in case the normal send keys method not works
	 * @param locator
	 * @param value
	 */
	public void javaScriptSetValue(By locator, String value) {
		
		String elementName = locator.toString();
		try {
			
			WebElement element = driver.findElement(locator);
			try {
				
				JavascriptExecutor executor = (JavascriptExecutor) driver;
				// The field is emptied, then the value is passed as a script argument.
				executor.executeScript("arguments[0].value=''", element);
				// value is passed as a script argument, not concatenated into the script
				executor.executeScript("arguments[0].value=arguments[1]", element, value);				
				
				String getText = getElementAttribute(locator, "value");
				if(getText.equalsIgnoreCase(value)) {
					
					log.debug(value+" is entered in '"+elementName+"' Text Field");
				}
				else {
					
					// Unlike setValue, a mismatch here is logged as an error.
					log.error(getText+" is entered in '"+elementName+"' Text Field instead of "+value);
				}				
			}
			catch (WebDriverException e) {
				
				log.error("Exception occurred in entering "+value+" in '"+elementName, e);
			}			
		}
		catch (NoSuchElementException e) {
			
			log.error("Element not found - '"+elementName+"' while setting value using js");
		}		
	}

	/**
	 * This method takes url as an argument and launches application
	 * @param url
	 */
	public boolean launchApplication(String url) {
		
		try {
			
			driver.get(url);
			log.debug("URL: "+url+" is launched");
			return true;
		}
		catch (WebDriverException e) {
			
			log.error("Error occurred while launching "+url, e);
			return false;
		}
	}
	
	/**
	 * This method will take locator, attribute name as an argument and return attribute value of the given locator element
	 * @param locator
	 * @param attribute
	 * @param a boolean to use JS to get the attribute value
	 * @return string 
	 */
	public String getElementAttribute(By locator, String attribute,  boolean... useJS) {
		
		// "" is returned when the lookup or the read fails, which looks the same as an empty
		// attribute.
		String value = "";
		try {
			
			WebElement element = driver.findElement(locator);
			// Only the first vararg is read; if it is omitted or false, WebElement.getAttribute is
			// used.
			if (useJS.length > 0 && useJS[0]) {
				
				JavascriptExecutor executor = (JavascriptExecutor) driver;
				value = (String) executor.executeScript("return arguments[0].getAttribute(arguments[1])", element, attribute);
			}		
			else {
				
				value = element.getAttribute(attribute);
			}
		}
		catch (NoSuchElementException e) {
			
			log.error("Element not available: "+locator+" while getting attribute value");
		} catch (WebDriverException e) {
			
			log.error("Failed to get attribute value in "+locator, e);
		}
		return value;
	}
	
	/**
	 * This method will take locator of element as input and return true if exists
	 * @param locator
	 * @return true or false
	 */
	public boolean isElementExists(By locator) {

		// Only a missing element gives false; other driver exceptions propagate.
		try {
			
			driver.findElement(locator);
			return true;
		}
		catch (NoSuchElementException e) {
			
			log.error("Element not available: "+locator);
			return false;
		}
	}
	
	/**
	 * This method will take time in seconds as an argument and wait till page gets fully loaded.
	 * @param time in seconds
	 * @return true or false after check
	 */
	public boolean waitForPageLoad(int waitTime) {
		
		boolean loadingCompleted = false;
		try {
			
			// withTimeout changes the shared wait, so this timeout stays in force for later waits.
			// The lambda's driver parameter shadows the field.
			loadingCompleted = wait.withTimeout(Duration.ofSeconds(waitTime))
					.until(driver -> {

						String loadingStatus = String.valueOf(((JavascriptExecutor) driver)
								.executeScript("return document.readyState"));  
						
						log.debug("Wait For Page Load Status - "+loadingStatus);
						// Only "complete" ends the wait; "loading" and "interactive" keep polling.
						return loadingStatus.equals("complete");

					});
		}
		catch(TimeoutException e) {
			
			log.error("Page is not loaded and status should be COMPLETE");
		}
			
		return loadingCompleted;
	}

	/**
	 * To switch window based on window handle value
	 * If given handle not available an error is logged and false returned
	 * @param windowHandle
	 * @return boolean
	 */
	public boolean switchToWindowUsingHandle(String windowHandle) {

		// Any exception, including a handle that does not exist, gives false.
		boolean switched = false;
		try {
			
			driver.switchTo().window(windowHandle);
			log.debug("Switched to given window for handle - "+windowHandle);
			switched = true;
		}
		catch (Exception e) {
			
			log.error("Exception occured - given window is not available to switch with handle - ", e);
		}
		return switched;
	}
	
	/**
	 * Returns current window handle
	 * If not able to get current window handle an error is logged and an empty string returned
	 * @return string
	 */
	public String currentWindowHandle() {
		
		String handle = "";
		try {
			
			handle = driver.getWindowHandle();
		}
		catch (Exception e) {
			
			log.error("Exception occured - failed to get the current window handle - ", e);
		}
		return handle;
	}
	
	/**
	 * Return list of window handles
	 * @return List of string
	 */
	public List<String> getWindowHandles() {
		
		Set<String> handleSet = driver.getWindowHandles();
		
		// A mutable copy, so switchToNewWindow can remove entries from it.
		return handleSet.stream().collect(Collectors.toList());
	}
	
	/**
	 * Return webelement to use directly in webdriver using web element
	 * Return null if not able to find webelement
	 * @param By elementLocator
	 * @return WebElement
	 */
	public WebElement getWebElement(By elementLocator) {

		String elementName = null;
		try {
			
			elementName = elementLocator.toString();
			return driver.findElement(elementLocator);
		}
		catch(NoSuchElementException e) {
			
			log.error("Element not found - '"+elementName+"' while getting webelement");
		}
		catch(WebDriverException e) {
			
			log.error("Exception occurred in getting webelement of '"+elementName+"'", e);
		}
		// null is returned on failure; callers must check for it.
		return null;
	}
	
	/**
	 * Method to wait for element wait based on the wait type provided and for specified duration
	 * elememnet to be found based on the elementLocator given as an argument
	 * @param By elementlocator, int witTime, WaitType waitType
	 * @return Boolean
	 */
	public boolean waitForElement(By locator, int waitTime, WaitType waitType) {
		
		String elementName = null;
		
		try {
		
			elementName = locator.toString();	
			// The timeout persists on the shared wait after this call.
			wait.withTimeout(Duration.ofSeconds(waitTime));
			
			switch (waitType) {
			
			case visibilityOfElementLocated: {
				
				wait.until(ExpectedConditions.visibilityOfElementLocated(locator));
				return true;
			}
			case elementToBeClickable: {
				
				wait.until(ExpectedConditions.elementToBeClickable(locator));
				return true;
			}
			case elementToBeEnabled: {
				
				// The element is looked up once. If it is missing, it is null, and the condition
				// throws a NullPointerException that is caught below, giving false.
				WebElement element = getWebElement(locator);
				wait.until(webDriver -> element.isEnabled());
				return true;
			}
			case invisibilityOfElementLocated: {
					
				wait.until(ExpectedConditions.invisibilityOfElementLocated(locator));
				return true;
			}
			case presenceOfElementLocated: {
					
				wait.until(ExpectedConditions.presenceOfElementLocated(locator));
				return true;
			}
			default:
					
				log.error("Entered WaitType '" + waitType + "'is invalid");
				break;
			}
		}
		catch (TimeoutException e) {
			
			// TimeoutException and UnhandledAlertException extend WebDriverException, so they must
			// come before its catch. Every failure path returns false.
			log.error("Timed out waiting for '" + waitType + "' on element '" + elementName + "' after " + waitTime + " seconds");
			return false;
		}
		catch(UnhandledAlertException e) {				
			log.error("Alert appeared", e);
		}
		catch(WebDriverException e) {
			
			log.error("Webdriver error while wait for element", e);
		}
		
		catch (NullPointerException e) {
			
		}
		return false;
	}
	
	/**
	 * This will print {@code description} for what error and exit the application
	 * @param description
	 */
	public void exitApplication(String description) {
		
		log.error(description);
		// System.exit ends the JVM before TestNG's @AfterSuite can run, so the driver is torn down
		// here first.
		Setup.tearDown();
		System.exit(1);
	}
	
	/**
	 * Method to switch current driver to the latest opened window after performing clicks
	 * Uses difference between the current working window and provided list's {@code currentWinHandles} window handles 
	 * @param List<String> currentWinHandles
	 */
	public void switchToNewWindow(List<String> currentWinHandles) {
				
		// Pass the handles captured before the action that opens the window. If no new window
		// exists, get(0) throws IndexOutOfBoundsException. With several new windows, the choice
		// follows the driver's set order.
		List<String> windowHandles = getWindowHandles();
		for(String handle: currentWinHandles) {
			
			windowHandles.remove(handle);
		}
		String switchWinHanle = windowHandles.get(0);
		switchToWindowUsingHandle(switchWinHanle);
		// This also leaves the shared wait timeout at 60 seconds.
		waitForPageLoad(60);
	}
	
	/**
	 * Wait for condition provided for specified number of windows in specified time
	 * Logs an error and returns false when wait is not successful under specified conditions
	 * @param int windowCount, int waitTime
	 * @return Boolean waitStatus
	 */
	public boolean waitForNumberOfWindowsToBe(int windowCount, int waitTime) {
		
		boolean result = false;
		try {
			
			// The timeout stays on the shared wait after this call.
			wait.withTimeout(Duration.ofSeconds(waitTime)).until(ExpectedConditions.numberOfWindowsToBe(windowCount));
			result = true;
		} 
		catch (TimeoutException e) {
			
			log.error("Timeout after waiting for window count to be "+windowCount);
		}
		catch(Exception e) {

			log.error("Exception occurred while waiting for window count to be "+windowCount, e);
		}
		return result;
	}
	
	/**
	 * Method for closing all windows except window id provided
	 * Can be used to close all extra opened windows in a session
	 * @param String windowId
	 * @return void
	 */
	public void closeAllwindowExcept(String windowId) {
		
		try {
			
			// The handle set is fetched once. After close(), focus is on a window that no longer
			// exists, which is why the switch back below is needed. If windowId is not open, every
			// window is closed.
			for(String window: driver.getWindowHandles()) {
				
				if(!window.equals(windowId)) {
					
					driver.switchTo().window(window);
					driver.close();
					log.debug("Window closed with id - "+window);
				}											
			}
			switchToWindowUsingHandle(windowId);
			switchToDefaultContent();
			log.debug("Switched to given window");
		}
		catch (Exception e) {
			
			// The frame context is still reset when closing fails.
			switchToDefaultContent();
			log.error("Exception in closing all windows", e);
		}
	}
	
	/**
	 * Method to delete cookies in session
	 */
	public void deleteCookies() {
		
		driver.manage().deleteAllCookies();
	}
	
	/**
	 * To write data to file with specified path
	 * @param String filePath, String strText, boolean appendFlag
	 */
	public boolean saveData(String filePath, String strText, boolean appendFlag) {
		
		BufferedOutputStream bufferedOutput = null;
		
		try {
			
			File file = new File(filePath);
			// Only an existing, writable file is written; no file is created. Bytes use the
			// platform default charset.
			if(file.exists()) {
				
				if(file.canWrite()) {				
	
					bufferedOutput = new BufferedOutputStream(new FileOutputStream(filePath, appendFlag));
					bufferedOutput.write(strText.getBytes());
					bufferedOutput.close();
					log.debug("Writing in text file is completed successfully at path - "+filePath);
					return true;
				}
				else {
					
					log.debug("File is not writable at path - "+filePath);
				}
			}
			else {
				
				log.error("No such file exists at path - "+filePath);
			}
						
		}
		catch (FileNotFoundException e) {
			
			log.error("File Not Found at path - "+filePath);
		}
		catch (IOException e) {
			
			log.error("Exception occurred in reading file at path - "+filePath, e);
		}
		return false;
	}
	
	/**
	 * Method to switch to frame based on the locator of the frame
	 * @param frameLocator
	 */
	public void switchToFrame(By frameLocator) {
		
		String fname = null;
		try {
			
			fname = frameLocator.toString();
			// Missing frames are caught inside; other driver errors reach the outer catch.
			try {
				
				WebElement frameElement = driver.findElement(frameLocator);
				driver.switchTo().frame(frameElement);
				log.debug("Switched to frame with provided locator -'"+fname+"'");
			}
			catch (NoSuchElementException e) {
				
				log.error("Frame element not found - '"+fname+"'");
			}
		}
		catch (WebDriverException e) {
			
			log.error("Exception occurred in switching frame - '"+fname+"'", e);
		}
	}
	
	/**
	 * Method to switch to default content
	 */
	public void switchToDefaultContent() {
		
		try {
			
			driver.switchTo().defaultContent();
			log.debug("Switched to default content");
		}
		catch (WebDriverException e) {
			
			log.error("Exception occurred in switching to default content", e);
		}
	}
	
	/**
	 * Method to check whether element is enabled or disabled
	 * @param elementLocator
	 * @return boolean
	 */
	public boolean isElementEnabled(By elementLocator) {
		
		boolean flag = false;
		
		String elementName = null;
		
		try {
			
			elementName = elementLocator.toString();
			WebElement element = driver.findElement(elementLocator);
			flag = element.isEnabled();
			// A disabled element and a missing one both return false; only the enabled case is
			// logged at debug.
			if(flag) {
				
				log.debug("Element is enabled - "+elementName);
			}
		}
		catch (NoSuchElementException e) {
			
			log.error("Element not found - "+elementName+" while checking for enabled status");
		}catch (WebDriverException e) {
			
			log.error("Error: Caused while checking element -'"+elementName+"'", e);
		}
		
		return flag;
	}
}

package framework.base;

import framework.framework.CommonActions;
import framework.logs.LogUtil;
import framework.setup.Setup;

import org.apache.logging.log4j.Logger;
import org.testng.annotations.AfterSuite;
import org.testng.annotations.BeforeSuite;

/**
 * Suite level Setup and Teardown used in all test 
 * Suites of the project
 *
 */
public class FrameworkBaseSuite {

	private static Logger log;

	/**
	 * Before suite level setup to start webdriver,
	 * webdriver wait and getting parent window handle
	 */

	@BeforeSuite
	public void setUp() {

		// LogUtil is constructed before its static logger is read, so that the logger below is the
		// one set up for this class.
		new LogUtil(getClass());
		log = LogUtil.logger;
			
		Setup.setUp();
		log.debug("Getting global parent window handle");
		// Taken after Setup.setUp() so the driver exists; stored statically so that any
		// CommonActions instance can switch back to the first window.
		CommonActions.globalWinHandle = Setup.driver.getWindowHandle();
		log.debug("Global parent window handle - "+CommonActions.globalWinHandle);
		
	}

	/**
	 * After suite level teardown to close webdriver
	 * after completion of suite
	 */
	@AfterSuite
	public void teardown() {
		
		Setup.tearDown();
		
	}

}

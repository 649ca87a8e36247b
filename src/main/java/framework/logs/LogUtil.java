package framework.logs;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds the logger of the running suite,
 * used by the framework classes for logging
 *
 */
public class LogUtil {

	public static Logger logger;  // logger of the suite class that is running

	/**
	 * To set the logger for the given suite class
	 * @param suiteClass
	 */
	public LogUtil(Class<?> suiteClass) {

		// Each construction replaces the shared static logger, so framework classes log under the
		// last suite class given.
		logger = LogManager.getLogger(suiteClass);
	}
}

package framework.constants;

/**
 * Enum WaitType for wait methods 
 *
 */

public enum WaitType {

	/**
	 * Each constant has its own case in CommonActions.waitForElement.
	 */
	visibilityOfElementLocated,
	
	elementToBeClickable,
	
	elementToBeEnabled,
	
	invisibilityOfElementLocated,
	
	presenceOfElementLocated;
	
}

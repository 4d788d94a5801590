/*
 * Holds one process-wide instance with a mutable isResume flag, created lazily on the first
 * getInstant call.
 */
package vn.com.mimenix.projectbase.util;

public class ApplicationState {

	private static ApplicationState instance;


	public boolean isResume = false;

	/** private constructor which prevent others create instance */
	private ApplicationState() {
	}

	/***************************************************************************
	 * get ApplicationState singleton
	 **************************************************************************/
	public static ApplicationState getInstant() {
		if (instance == null) {
			// The second null check, made under the lock, stops two threads that both saw null
			// from creating two instances.
			synchronized (ApplicationState.class) {
				if (instance == null) {
					instance = new ApplicationState();
				}
			}
		}
		return instance;
	}

}

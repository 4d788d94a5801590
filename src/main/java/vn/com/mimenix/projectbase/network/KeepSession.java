/*
 * Lazily creates one shared instance with double-checked locking. VegaRequest calls its cookie
 * hooks when building headers and parsing responses, and both hooks have empty bodies.
 */
package vn.com.mimenix.projectbase.network;

import java.util.Map;

public class KeepSession {
	public static String cookies = "";
	private static KeepSession instance;

	public static KeepSession get() {
		if (instance == null) {
			synchronized (KeepSession.class) {
				if (instance == null) {
					instance = new KeepSession();
				}
			}
		}

		return instance;
	}

	public void addSessionCookie(Map<String, String> headersData) {
	}

	public void checkSessionCookie(Map<String, String> headers) {
	}
}

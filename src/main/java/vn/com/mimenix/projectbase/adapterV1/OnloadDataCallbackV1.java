/*
 * Callback with empty default hooks for load start and finish.
 */
package vn.com.mimenix.projectbase.adapterV1;

public abstract class OnloadDataCallbackV1 {
	public void onStartLoad() {

	}

	public void onLoadFinish(boolean success, int length, VegaJsonV1 response) {

	}
}

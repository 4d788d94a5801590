/*
 * A custom parser for a JSON array; VegaJson.toList uses it instead of Gson when one is set.
 */
package vn.com.mimenix.projectbase.network;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public interface JsonParser<T> {
	ArrayList<T> parseList(JSONArray jArray) throws JSONException;
}

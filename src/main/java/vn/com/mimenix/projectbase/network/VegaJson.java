package vn.com.mimenix.projectbase.network;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSONObject of one response envelope. VegaRequest fills in error, message, count and data after
 * parsing.
 */
public class VegaJson extends JSONObject {
	public String content;
	/**
	 * Stays -1 until set, so isSuccess is false unless this matches ErrorCode.SUCCESS.
	 */
	public int error = -1;
	public String message;
	public String data;
	public int count = 0;

	private JsonParser<?> parser;

	public VegaJson() {
	}

	public VegaJson(String json) throws JSONException {
		super(json);
		// Only this constructor keeps the raw text in content.
		this.content = json;
	}

	public VegaJson(Map<?, ?> copyFrom) {
		super(copyFrom);
	}

	public VegaJson(JSONObject copyFrom, String[] names) throws JSONException {
		super(copyFrom, names);
	}

	public VegaJson(JSONTokener readFrom) throws JSONException {
		super(readFrom);
	}

	/**
	 * Convert json to Object has same format in Json
	 *
	 * @param cls : class of object need convert to
	 * @param <T> : same cls
	 * @return Object that converted
	 */
	public <T> T to(Class<T> cls) {
		// data is the string of the envelope's data field. When it is null, Gson returns null. On
		// any exception, error becomes ERROR_PARSER and null is returned.
		try {
			Gson gson = new Gson();
			return gson.fromJson(data, cls);
		} catch (Exception e) {
			error = ErrorCode.ERROR_PARSER;
			message = e.getMessage();
			return null;
		}
	}

	public Boolean isSuccess() {
		// Compares against the current ErrorCode.SUCCESS, which initErrorCode may have replaced.
		return (error == ErrorCode.SUCCESS) ? true : false;
	}

	public String getErrorMessage() {
		return message;
	}

	/**
	 * Set Parser use to convert json to Object
	 *
	 * @param parser : {@link JsonParser}
	 */
	public void setJsonParser(JsonParser<?> parser) {
		this.parser = parser;
	}

	/**
	 * Convert Json Format
	 * [ obj1, obj2, obj3 ]
	 * to List Object has same format of Json
	 *
	 * @param cls : class of object need convert to
	 * @param <T> : same cls
	 * @return List of T
	 */
	public <T> List<T> toList(Class<T> cls) {
		// If data is not a JSON array, only message is set and an empty list is returned, with
		// error left unchanged.
		List<T> cur = new ArrayList<T>();
		JSONArray jArray;
		try {
			jArray = new JSONArray(data);
		} catch (JSONException e) {
			message = e.getMessage();
			return cur;
		}

		try {
			if (parser != null) {
				// Unchecked cast: the parser's element type must match T, or a ClassCastException
				// surfaces later when elements are read.
				cur = (List<T>) parser.parseList(jArray);
			} else {
				Gson gson = new Gson();
				for (int i = 0; i < jArray.length(); i++) {
					// A bad element is skipped and sets error to ERROR_PARSER. The remaining
					// elements are still parsed, so the list can be partial.
					try {
						// For an object element, getString yields its JSON text, which Gson then
						// parses again.
						T media = gson.fromJson(jArray.getString(i), cls);
						cur.add(media);
					} catch (JSONException e) {
						error = ErrorCode.ERROR_PARSER;
						message = e.getMessage();
					} catch (JsonSyntaxException e) {
						error = ErrorCode.ERROR_PARSER;
						message = e.getMessage();
						e.printStackTrace();
					} catch (Exception e) {
						error = ErrorCode.ERROR_PARSER;
						message = e.getMessage();
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			error = ErrorCode.ERROR_PARSER;
			message = e.getMessage();
		} catch (JsonSyntaxException e) {
			error = ErrorCode.ERROR_PARSER;
			message = e.getMessage();
			e.printStackTrace();
		} catch (Exception e) {
			error = ErrorCode.ERROR_PARSER;
			message = e.getMessage();
			e.printStackTrace();
		}

		return cur;
	}

	/**
	 * Convert Json
	 * [{}, {}, {}] to {<T>, <T>, <T>}
	 *
	 * @param cls : class of object want convert to.
	 * @param cur : list need append to.
	 * @return : a list append of cur.
	 */
	public <T> List<T> appendList(Class<T> cls, List<T> cur) {
		// Appends to and returns cur, which must be non-null. A bad array sets error and returns
		// cur unchanged.
		JSONArray jArray = null;
		try {
			jArray = new JSONArray(data);
		} catch (JSONException e) {
			error = ErrorCode.ERROR_PARSER;
			message = e.getMessage();
			return cur;
		}

		Gson gson = new Gson();
		try {
			// Stops at the first bad element, and the earlier elements stay appended. A
			// JsonSyntaxException is not caught here and reaches the caller.
			for (int i = 0; i < jArray.length(); i++) {
				T media = gson.fromJson(jArray.getString(i), cls);
				cur.add(media);
			}
		} catch (JSONException e) {
			error = ErrorCode.ERROR_PARSER;
			message = e.getMessage();
		}

		return cur;
	}
}

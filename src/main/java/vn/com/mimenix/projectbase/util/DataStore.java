/*
 * Keeps a lazily created singleton over the private "FilmPreference" SharedPreferences, storing
 * values as Gson JSON strings. Only the context from the first getInstance call is used. If that
 * context is null, preferences stays null and every later read or write throws.
 */
package vn.com.mimenix.projectbase.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class DataStore {
	private SharedPreferences preferences;
	private static DataStore instance;
	SharedPreferences.Editor editor;

	private DataStore(Context context) {

		if (context != null) {
			preferences = context.getSharedPreferences("FilmPreference",
					Context.MODE_PRIVATE);
		}
	}

	public static DataStore getInstance(Context cx) {
		if (instance == null) {
			instance = new DataStore(cx);
		}
		return instance;
	}

	public <T> T put(String key, T value) {
		Type typeOfObject = new TypeToken<T>() {
		}.getType();
		String json = new Gson().toJson(value, typeOfObject);
		editor = preferences.edit();
		editor.putString(key, json);
		// commit writes synchronously before put returns.
		editor.commit();
		return value;

	}

	public <T> T get(String key, Class<T> classOfObject) {
		// A missing key reads as empty text, so this method returns null instead of calling Gson.
		String json = preferences.getString(key, "");
		if (!TextUtils.isEmpty(json)) {
			return new Gson().fromJson(json, classOfObject);
		}
		return null;

	}

	public <T> List<T> get(String key, Type typeOfObject) {
		String json = preferences.getString(key, "");
		// A missing key gives empty text, and Gson returns null for empty input.
		return new Gson().fromJson(json, typeOfObject);

	}

	public void putString(String key, String value) {
		editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public String getString(String key) {
		return preferences.getString(key, "");

	}
}

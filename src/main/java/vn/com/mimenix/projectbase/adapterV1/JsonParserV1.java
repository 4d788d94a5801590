package vn.com.mimenix.projectbase.adapterV1;

import java.util.ArrayList;

import org.json.JSONArray;

import vn.com.mimenix.projectbase.model.VegaObject;

/**
 * Turns a whole response array into objects. When a parser is set on VegaJsonV1, it replaces the
 * per-element Gson or converter parsing. Anything it throws is caught there and marks the response
 * as a parser error.
 */
public interface JsonParserV1 {
	/**
	 * get json from vega json after finish load data
	 * 
	 * @param array
	 * @return list of objects
	 */
	public ArrayList<VegaObject> parseList(JSONArray array);

}

/*
 * Holds one parsed server response as a JSONObject, plus fields that VegaRequestV1 fills from it:
 * error code, message, total count and the raw data string. The to and toList methods turn data
 * into VegaObject instances. They use plain Gson, a JSONConverter that picks the class for each
 * JSON object, or a JsonParserV1 set beforehand. Parse failures these methods catch set error to
 * ErrorCode.ERROR_PARSER and put the exception text in message, which makes isSuccess false
 * afterwards.
 */
package vn.com.mimenix.projectbase.adapterV1;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.projectbase.model.VegaObject;
import vn.com.mimenix.projectbase.network.ErrorCode;

public class VegaJsonV1 extends JSONObject {

    private JsonParserV1 jsonParser;
    /**
     * error starts at -1 and count at 0 until VegaRequestV1 sets them from the response.
     */
    public int error = -1, count = 0;
    /**
     * data is the text of the response's data field and is null when that field is missing;
     * content is set only by the String constructor.
     */
    public String message, data, content;

    public VegaJsonV1() {
        super();
    }

    public VegaJsonV1(String json) throws JSONException {
        super(json);
        this.content = json;
    }

    public VegaJsonV1(Map copyFrom) {
        super(copyFrom);
    }

    public VegaJsonV1(JSONObject jo, String[] names) throws JSONException {
        super(jo, names);
    }

    public VegaJsonV1(JSONTokener readFrom) throws JSONException {
        super(readFrom);
    }

    /**
     * Parses data with plain Gson; on failure it returns null and records the parser error.
     */
    public VegaObject to(Class<VegaObject> clazz) {
        Gson gson = new Gson();
        VegaObject value = null;
        try {
            value = gson.fromJson(data, clazz);
        } catch (Exception e) {
            error = ErrorCode.ERROR_PARSER;
            message = e.getMessage();
        }
        return value;
    }

    /**
     * check json is success
     *
     * @return
     */
    public Boolean isSuccess() {
        return error == ErrorCode.SUCCESS ? true : false;
    }

    public String getErrorMessage() {
        return this.message;
    }

    public void setJsonParser(JsonParserV1 parser) {
        this.jsonParser = parser;
    }

    /**
     * Returns an empty list, with only message set, when data is not a JSON array. Without a
     * JsonParserV1, each element's JSON text is parsed by Gson, and a failing element is skipped
     * while the rest are kept. With a parser, its result replaces the list; if the parser throws,
     * the empty list is returned with the parser error set.
     */
    public ArrayList<VegaObject> toList(Class<VegaObject> clazz) {
        ArrayList<VegaObject> array = new ArrayList<VegaObject>();
        JSONArray list = null;
        try {
            list = new JSONArray(data);
        } catch (JSONException e) {
            message = e.getMessage();
            return array;
        }
        try {
            if (jsonParser == null) {
                Gson gson = new Gson();
                for (int i = 0; i < list.length(); i++) {
                    try {
                        VegaObject obj = gson.fromJson(list.getString(i), clazz);
                        array.add(obj);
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
            } else {
                array = jsonParser.parseList(list);
            }

        } catch (JsonSyntaxException e) {
            error = ErrorCode.ERROR_PARSER;
            message = e.getMessage();
            e.printStackTrace();
        } catch (Exception e) {
            error = ErrorCode.ERROR_PARSER;
            message = e.getMessage();
            e.printStackTrace();
        }

        return array;
    }

    /**
     * Adds the parsed elements of data to the given list in place and returns that same list; if
     * data is not a JSON array, the list comes back unchanged.
     */
    public <T> List<T> appendList(Class<T> clazz, List<T> list) {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(data);
        } catch (JSONException e) {
            this.error = ErrorCode.ERROR_PARSER;
            this.message = e.getMessage();
            return list;
        }
        Gson gson = new Gson();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(gson.fromJson(jsonArray.getString(i), clazz));
            }
        } catch (JSONException e) {
            error = ErrorCode.ERROR_PARSER;
            message = e.getMessage();
        }
        return list;
    }

    /**
     * A null converter delegates to plain Gson parsing; otherwise a JsonParserV1, when set, takes
     * precedence over the converter. convertJsonToList throws at the first element that is not an
     * object, so the returned list is then empty and the parser error is set.
     */
    public ArrayList<VegaObject> toList(JSONConverter jsonConverter) {
        ArrayList<VegaObject> array = new ArrayList<VegaObject>();
        if (jsonConverter == null)
            return toList(VegaObject.class);
        else {
            array = new ArrayList<VegaObject>();
            JSONArray list = null;
            try {
                list = new JSONArray(data);
            } catch (JSONException e) {
                message = e.getMessage();
                return array;
            }
            try {
                if (jsonParser == null) {
                    array = convertJsonToList(list, jsonConverter);
                } else {
                    array = jsonParser.parseList(list);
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
        }
        return array;
    }

    public VegaObject to(JSONConverter jsonConverter) {
        VegaObject value = null;
        if (jsonConverter == null) {
            return to(VegaObject.class);
        } else {
            Gson gson = new Gson();
            try {
                // data must be a single JSON object; anything else leaves value null with the
                // parser error set.
                value = converJsonToObject(new JSONObject(data), jsonConverter);
            } catch (Exception e) {
                error = ErrorCode.ERROR_PARSER;
                message = e.getMessage();
            }
            return value;
        }
    }

    /**
     * convert json to object VegaObject
     *
     * @param object        json object
     * @param jsonConverter converter that gives the class and view type of the object
     * @return
     */
    public static VegaObject converJsonToObject(JSONObject object, JSONConverter jsonConverter) {
        // The converter chooses the concrete class from the JSON object itself, so one list can
        // hold different VegaObject subclasses.
        Gson gson = jsonConverter.getGsonBuilder().create();
        VegaObject obj = gson.fromJson(object.toString(), jsonConverter.getTypeClass(object));
        // Only media objects carry a view type, which the converter derives from the parsed
        // object.
        if (obj instanceof VegaMediaObject) {
            ((VegaMediaObject) obj).setViewType(jsonConverter.getViewType(obj));
        }
        return obj;
    }

    /**
     * Needs a non-null converter. Every element must be a JSON object, otherwise getJSONObject
     * throws and no partial list is returned.
     */
    public static ArrayList<VegaObject> convertJsonToList(JSONArray array, JSONConverter jsonConverter) throws JSONException {
        ArrayList<VegaObject> resultList = new ArrayList<VegaObject>();
        Gson gson = jsonConverter.getGsonBuilder().create();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            VegaObject obj = gson.fromJson(jsonObject.toString(), jsonConverter.getTypeClass(jsonObject));
            if (obj instanceof VegaMediaObject) {
                ((VegaMediaObject) obj).setViewType(jsonConverter.getViewType(obj));
            }

            resultList.add(obj);
        }

        return resultList;

    }
}

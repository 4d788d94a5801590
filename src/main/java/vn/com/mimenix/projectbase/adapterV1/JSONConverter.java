package vn.com.mimenix.projectbase.adapterV1;

import com.google.gson.GsonBuilder;

import org.json.JSONObject;

import vn.com.mimenix.projectbase.model.VegaObject;

/**
 * Supplied by the caller of the V1 stack: how to parse one JSON object into a model object.
 */
public interface JSONConverter {
    GsonBuilder getGsonBuilder();

    /**
     * The concrete class, picked from the raw JSON.
     */
    Class<? extends VegaObject> getTypeClass(JSONObject object);

    /**
     * The view type set on a VegaMediaObject result.
     */
    int getViewType(VegaObject object);
}

/*
 * Builds the home screen as a single vertical list. The list starts with a slide row and is filled
 * from the "gethome" request through a custom parser. The parser turns each returned group into a
 * channel or category wrapper that holds its video and film items. When a load-more finishes, a
 * hot-tag row is appended to the same list that was given to the adapter.
 */
package vn.com.mimenix.video.cliptonghop.home;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.projectbase.adapter.EndlessListViewAdapter;
import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.projectbase.network.JsonParser;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.model.CategoryObject;
import vn.com.mimenix.video.cliptonghop.model.ChanelObject;
import vn.com.mimenix.video.cliptonghop.model.FilmObject;
import vn.com.mimenix.video.cliptonghop.model.HomeChanelObject;
import vn.com.mimenix.video.cliptonghop.model.HomeHotTagObject;
import vn.com.mimenix.video.cliptonghop.model.HomeSlideObject;
import vn.com.mimenix.video.cliptonghop.model.VideoObject;
import vn.com.mimenix.video.cliptonghop.search.FragmentHandleSearchBase;
import vn.com.mimenix.video.cliptonghop.utils.Constant;

public class FragmentHome extends FragmentHandleSearchBase {
    RecyclerView recyclerView;
    public ArrayList<VegaMediaObject> mediaObjects;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViewObject() {
        ((MainActivity) getActivity()).setActionBarLogo(R.drawable.icon_logo);
        // Seeding the list with a HomeSlideObject puts the slide row first, before any server data
        // arrives.
        HomeSlideObject homeSlideObject = new HomeSlideObject();
        mediaObjects = new ArrayList<>();
        mediaObjects.add(homeSlideObject);
        recyclerView = (RecyclerView) root.findViewById(R.id.listHome);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyleViewAdapterLoadMoreReBuild adapter = new RecyleViewAdapterLoadMoreReBuild<VegaMediaObject>(getActivity(), mediaObjects);
        JsonParser jsonParser = new JsonParser<VegaMediaObject>() {
            @Override
            public ArrayList<VegaMediaObject> parseList(JSONArray json) throws JSONException {
                ArrayList<VegaMediaObject> homeArrayList = new ArrayList<>();
                for (int i = 0; i < json.length(); i++) {
                    JSONObject tempJSon = json.getJSONObject(i);
                    JSONArray tempArr = null;
                    // If "items" is missing or not an array, the exception is caught, tempArr
                    // stays null, and the entry is dropped by the null check below.
                    try {
                        tempArr = tempJSon.getJSONArray("items");
                        // Groups with an empty items array are skipped entirely, so empty sections
                        // never appear on the home screen.
                        if (tempArr.length() == 0) continue;
                    } catch (JsonSyntaxException ex) {
                        ex.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (tempArr != null) {
                        ArrayList<VegaMediaObject> videoArrayList = new ArrayList<>();
                        for (int j = 0; j < tempArr.length(); j++) {
                            tempJSon = tempArr.getJSONObject(j);
                            if (tempJSon.getInt("content_type") == 1)
                                videoArrayList.add(new Gson().fromJson(tempJSon.toString(), VideoObject.class));
                            else
                                videoArrayList.add(new Gson().fromJson(tempJSon.toString(), FilmObject.class));
                        }
                        // tempJSon was reused for each item, so the outer group entry is read
                        // again before it is mapped to its own type.
                        tempJSon = json.getJSONObject(i);
                        VegaMediaObject object;
                        // A channel value equal to Constant.CHANEL maps to a ChanelObject; any
                        // other value maps to a CategoryObject, and the items go into that type's
                        // own list field.
                        if (tempJSon.getInt("channel") == Constant.CHANEL) {
                            object = new Gson().fromJson(tempJSon.toString(), ChanelObject.class);
                            ((ChanelObject) object).listItems = videoArrayList;
                        } else {
                            object = new Gson().fromJson(tempJSon.toString(), CategoryObject.class);
                            ((CategoryObject) object).items = videoArrayList;
                        }
                        HomeChanelObject chanelObject = new HomeChanelObject();
                        chanelObject.channelOrCategory = object;
                        homeArrayList.add(chanelObject);
                    }
                }
                return homeArrayList;
            }
        };
        adapter.setMethod("media/")
                .setPara(RequestUtil.buildPara(ParaItem.buildItem("type", "gethome")))
                .setClassLoadMoreType(VegaMediaObject.class)
                .setAddRequestTag(this)
                .setJsonParer(jsonParser);
        adapter.setMarginItemAll(0);
        adapter.setMarginItemBottom(20);
        // Offset limiting is turned off for the home request.
        adapter.setHaveLimitOffset(false);
        adapter.setLoadDataListener(new EndlessListViewAdapter.OnloadDataCallback() {
            @Override
            public void onStartLoad() {

            }

            @Override
            public void onLoadFinish(boolean isLoadMore, int countItem, VegaJson json) {
                // Only a load-more completion appends the hot-tag row, and it appends to the list
                // first given to the adapter's constructor.
                if (isLoadMore) {
                    mediaObjects.add(new HomeHotTagObject());
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        ((MainActivity) getActivity()).setActionBarLogo(R.drawable.icon_logo);
        super.onResume();
    }
}

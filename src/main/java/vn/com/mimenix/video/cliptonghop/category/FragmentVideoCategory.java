/*
 * Lists the videos of one category in a staggered grid whose column count comes from an integer
 * resource. initViewObject accepts a category, video channel or hot collection as the "catagori"
 * argument and builds the list only when that gives an id. The adapter requests VideoObject pages
 * with getvideobycategory. Its offset callback and load listener share the items list and a single
 * HotCollection instance, so the inserted block never counts toward the offset. onResume sets the
 * title again each time the fragment comes back.
 */
package vn.com.mimenix.video.cliptonghop.category;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.adapter.EndlessListViewAdapter;
import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.model.CategoryObject;
import vn.com.mimenix.video.cliptonghop.model.HotCollection;
import vn.com.mimenix.video.cliptonghop.model.HotCollectionObject;
import vn.com.mimenix.video.cliptonghop.model.VideoChanelObject;
import vn.com.mimenix.video.cliptonghop.model.VideoObject;
import vn.com.mimenix.video.cliptonghop.search.FragmentHandleSearchBase;

/**
 * Shows the videos of one category in a staggered grid, with one hot-collection block inserted after
 * the first load that reports more pages.
 */
public class FragmentVideoCategory extends FragmentHandleSearchBase {

    /**
     * Left without an adapter when the argument yields no id.
     */
    public RecyclerView listVideoCatagory;

    /**
     * Read again in onResume; it stays null when the argument is none of the three handled types.
     */
    private String categoryTitle;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_video_category;
    }

    @Override
    protected void initViewObject() {
        listVideoCatagory = (RecyclerView) root.findViewById(R.id.listVideoCategory);
        //Lấy object từ Bundle
        VegaMediaObject argument = (VegaMediaObject) getArguments().getSerializable("catagori");
        String categoryId = "";

        // The column count is read from resources, so it can differ between screen configurations.
        listVideoCatagory.setLayoutManager(new StaggeredGridLayoutManager(getResources().getInteger(R.integer.num_collum_listview), StaggeredGridLayoutManager.VERTICAL));

        if (argument instanceof CategoryObject) {
            CategoryObject category = (CategoryObject) argument;
            categoryId = String.valueOf(category.id);
            categoryTitle = category.title;
        } else if (argument instanceof VideoChanelObject) {
            VideoChanelObject videoChanel = (VideoChanelObject) argument;
            categoryId = String.valueOf(videoChanel.id);
            categoryTitle = videoChanel.title;
        } else if (argument instanceof HotCollectionObject) {
            HotCollectionObject hotCollection = (HotCollectionObject) argument;
            categoryId = String.valueOf(hotCollection.id);
            categoryTitle = hotCollection.title;
        }

        // The title is set here without a blank check, so an empty or null title is passed on as
        // it is.
        if (!categoryId.equals("")) {
            ((MainActivity) getActivity()).setActionBarTitle(categoryTitle, true);

            final ArrayList<VegaMediaObject> items = new ArrayList<>();

            final RecyleViewAdapterLoadMoreReBuild adapter = new RecyleViewAdapterLoadMoreReBuild<>(getActivity(), items);

            adapter.setMethod("media/")
                    .setPara(RequestUtil.buildPara(
                            ParaItem.buildItem("type", "getvideobycategory"),
                            ParaItem.buildItem("cat_id", categoryId)))
                    .setClassLoadMoreType(VideoObject.class)
                    .setAddRequestTag(this);

            adapter.setItemViewTypeMoreType(R.string.type_category);
            adapter.setMarginItemAll(0);
            // One instance is kept so that contains() matches the exact block the listener
            // inserts.
            final HotCollection hotCollection = new HotCollection();
            // The server skips the clips already loaded, not the hot-collection block.
            adapter.setGetOffsetValue(new RecyleViewAdapterLoadMoreReBuild.GetOffsetValue() {
                @Override
                public int getOffsetValue() {
                    // Example: 12 clips plus the block give a size of 13, so the next page starts
                    // at 12.
                    return items.contains(hotCollection) ? items.size() - 1 : items.size();
                }
            });
            adapter.setLoadDataListener(new EndlessListViewAdapter.OnloadDataCallback() {

                @Override
                public void onStartLoad() {
                }

                @Override
                public void onLoadFinish(boolean isMore, int numObj, VegaJson json) {
                    // When the first load reports no more pages, nothing is inserted and the
                    // listener stays set.
                    if (isMore) {
                        if (numObj <= 6) {
                            // Example: 4 loaded clips put the block at index 4, right after them,
                            // and 20 clips put it at index 6.
                            items.add(numObj, hotCollection);
                        } else {
                            items.add(6, hotCollection);
                        }
                        // Clearing the listener keeps later pages from adding another block.
                        adapter.setLoadDataListener(null);
                    }
                }
            });
            listVideoCatagory.setAdapter(adapter);


        }

    }

    @Override
    public void onResume() {
        ((MainActivity) getActivity()).setActionBarTitle(categoryTitle, true);
        super.onResume();
    }

}

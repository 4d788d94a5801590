/*
 * Shows the videos or films of one category or hot collection in a staggered grid that loads more
 * pages as it scrolls. initViewObject reads the category from the arguments, sets the action bar
 * title and builds an adapter that calls "media/" with the collection id and a type chosen from
 * the object's type. All pieces share one list, listVideo. After the first load a single
 * HotCollection block is put into that list, and the offset callback leaves that block out of the
 * paging count. onResume sets the title again.
 */
package vn.com.mimenix.video.cliptonghop.collection;

import android.os.Bundle;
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
import vn.com.mimenix.video.cliptonghop.VideoFragmentBase;
import vn.com.mimenix.video.cliptonghop.model.CategoryObject;
import vn.com.mimenix.video.cliptonghop.model.FilmObject;
import vn.com.mimenix.video.cliptonghop.model.HotCollection;
import vn.com.mimenix.video.cliptonghop.model.HotCollectionObject;
import vn.com.mimenix.video.cliptonghop.model.VideoObject;

public class FragmentCollectionCategory extends VideoFragmentBase {
    /**
     * Set in initViewObject and reused in onResume; it stays null when the argument is neither a
     * CategoryObject nor a HotCollectionObject.
     */
    public String title;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_video_category;
    }

    public RecyclerView listVideoCatagory;

    @Override
    protected void initViewObject() {
        listVideoCatagory = (RecyclerView) root.findViewById(R.id.listVideoCategory);
        Bundle bundle = getArguments();
        // Only CategoryObject and HotCollectionObject give an id; any other value leaves id empty,
        // so no layout manager or adapter is set.
        VegaMediaObject objectCat = (VegaMediaObject) bundle.getSerializable("catagori");

        String id = "";
        String type = "";

        if (objectCat instanceof CategoryObject) {
            CategoryObject catObj = (CategoryObject) objectCat;
            id = String.valueOf(catObj.id);
            type = catObj.type;
            title = catObj.title;
        } else if (objectCat instanceof HotCollectionObject) {
            id = String.valueOf(((HotCollectionObject) objectCat).id);
            type = ((HotCollectionObject) objectCat).type;
            title = ((HotCollectionObject) objectCat).title;
        }

        if (!id.equals("")) {

            ((MainActivity) getActivity()).setActionBarTitle(title, true);

            // The adapter, the offset callback and the load callback all share this list, so items
            // put in by the callback show up in the adapter too.
            final ArrayList<VegaMediaObject> listVideo = new ArrayList<>();
            listVideoCatagory.setLayoutManager(new StaggeredGridLayoutManager(getResources().getInteger(R.integer.num_collum_listview), StaggeredGridLayoutManager.VERTICAL));

            // The same instance is put into the list and then looked for by contains, so the
            // offset stays correct after it moves within the list.
            final HotCollection hotCollection = new HotCollection();
            // The server skips the items already loaded, not the hot-collection block.
            final RecyleViewAdapterLoadMoreReBuild.GetOffsetValue offset = new RecyleViewAdapterLoadMoreReBuild.GetOffsetValue() {
                @Override
                public int getOffsetValue() {
                    // For example, 13 items that include the hot block give an offset of 12; 12
                    // items without it give 12.
                    return listVideo.contains(hotCollection) ? listVideo.size() - 1 : listVideo.size();
                }
            };

            // Only "clip" and "film" build an adapter; any other type leaves the grid empty.
            if (!type.equals("") && type.equals("clip")) {
                final RecyleViewAdapterLoadMoreReBuild adapter;
                adapter = new RecyleViewAdapterLoadMoreReBuild(getActivity(), listVideo);
                adapter.setMethod("media/").setPara(RequestUtil.buildPara(
                        ParaItem.buildItem("type", "getvideobycollection"),
                        ParaItem.buildItem("collection_id", id)
                )).setClassLoadMoreType(VideoObject.class).setAddRequestTag(this);

                adapter.setItemViewTypeMoreType(R.string.type_category);
                adapter.setMarginItemAll(0);
                adapter.setGetOffsetValue(offset);

                adapter.setLoadDataListener(new EndlessListViewAdapter.OnloadDataCallback() {
                    @Override
                    public void onStartLoad() {

                    }

                    @Override
                    public void onLoadFinish(boolean success, int sizeDataLoadded, VegaJson json) {
                        // The block goes after the first min(loaded, 6) items. If the first page
                        // brings 4, it goes at index 4, the end; if it brings 20, it goes at index
                        // 6. It is added whatever success says, so a failed load of 0 puts it at
                        // index 0.
                        if (sizeDataLoadded <= 6) {
                            listVideo.add(sizeDataLoadded, hotCollection);
                        } else {
                            listVideo.add(6, hotCollection);
                        }
                        // Removing the listener means only the first load adds the block; later
                        // pages do not add another.
                        adapter.setLoadDataListener(null);
                    }
                });

                listVideoCatagory.setAdapter(adapter);

            } else if (!type.equals("") && type.equals("film")) {
                final RecyleViewAdapterLoadMoreReBuild adapter;
                adapter = new RecyleViewAdapterLoadMoreReBuild(getActivity(), listVideo);
                adapter.setMethod("media/").setPara(RequestUtil.buildPara(
                        ParaItem.buildItem("type", "getfilmbycollection"),
                        ParaItem.buildItem("collection_id", id)
                )).setClassLoadMoreType(FilmObject.class).setAddRequestTag(this);

                // The film path differs from the clip path only in its request type, its item
                // class and this view-type resource.
                adapter.setItemViewTypeMoreType(R.string.type_film_category).setMarginItemAll(0);
                adapter.setGetOffsetValue(offset);

                adapter.setLoadDataListener(new EndlessListViewAdapter.OnloadDataCallback() {
                    @Override
                    public void onStartLoad() {

                    }

                    @Override
                    public void onLoadFinish(boolean success, int sizeDataLoadded, VegaJson json) {
                        if (sizeDataLoadded <= 6) {
                            listVideo.add(sizeDataLoadded, hotCollection);
                        } else {
                            listVideo.add(6, hotCollection);
                        }
                        adapter.setLoadDataListener(null);
                    }
                });

                listVideoCatagory.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onResume() {
        ((MainActivity) getActivity()).setActionBarTitle(title, true);
        super.onResume();
    }

}

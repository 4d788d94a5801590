/*
 * Shows the films of one category in a two-column staggered grid that loads more pages from the
 * server as it scrolls. initViewObject reads the "catagori" argument, which may be a film channel,
 * a hot collection or a category, and takes its id and title from it. The list is built only when
 * an id was found. The adapter fetches FilmObject pages with a getfilmbycategory request, and one
 * HotCollection block is put into the same list after the first page. The offset callback leaves
 * that block out of the count sent for the next page, and onResume sets the action bar title
 * again.
 */
package vn.com.mimenix.video.cliptonghop.category;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;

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
import vn.com.mimenix.video.cliptonghop.model.FilmChanelObject;
import vn.com.mimenix.video.cliptonghop.model.FilmObject;
import vn.com.mimenix.video.cliptonghop.model.HotCollection;
import vn.com.mimenix.video.cliptonghop.model.HotCollectionObject;
import vn.com.mimenix.video.cliptonghop.search.FragmentHandleSearchBase;

public class FragmentFilmCategory extends FragmentHandleSearchBase {


    /**
     * The grid that the adapter built in initViewObject fills; it is left without an adapter when
     * the argument gives no id.
     */
    public RecyclerView listVideoCatagory;

    /**
     * Kept so that onResume can restore the title; it stays null when the argument is none of the
     * three handled types.
     */
    String categoryTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.detail_film_catefory_fragment;
    }

    @Override
    protected void initViewObject() {
        listVideoCatagory = (RecyclerView) root.findViewById(R.id.list_film_category);
        listVideoCatagory.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        // An argument of any other type, or no argument, leaves categoryId empty, and the screen
        // then shows no list.
        VegaMediaObject argument = (VegaMediaObject) getArguments().getSerializable("catagori");
        String categoryId = "";
        if (argument instanceof FilmChanelObject) {
            FilmChanelObject film = (FilmChanelObject) argument;
            categoryId = String.valueOf(film.id);
            categoryTitle = film.title;
        } else if (argument instanceof HotCollectionObject) {
            HotCollectionObject hotCollection = (HotCollectionObject) argument;
            categoryId = String.valueOf(hotCollection.id);
            categoryTitle = hotCollection.title;
        } else if (argument instanceof CategoryObject) {
            CategoryObject category = (CategoryObject) argument;
            categoryId = String.valueOf(category.id);
            categoryTitle = category.title;
        }

        if (!categoryId.equals("")) {
            if (!TextUtils.isEmpty(categoryTitle)) {
                ((MainActivity) getActivity()).setActionBarTitle(categoryTitle, true);
            }

            // The adapter and both callbacks share this one list, so the inserted block and the
            // offset count act on the same rows.
            final ArrayList<VegaMediaObject> items = new ArrayList<>();

            final RecyleViewAdapterLoadMoreReBuild adapter = new RecyleViewAdapterLoadMoreReBuild<>(getActivity(), items);

            adapter.setMethod("media/")
                    .setPara(RequestUtil.buildPara(
                            ParaItem.buildItem("type", "getfilmbycategory"),
                            ParaItem.buildItem("cat_id", categoryId)))
                    .setClassLoadMoreType(FilmObject.class)
                    .setAddRequestTag(this);

            adapter.setItemViewTypeMoreType(R.string.type_film);
            adapter.setMarginItemAll(0);
            // A single instance is kept so that contains() in the offset callback finds exactly
            // the block the listener inserted.
            final HotCollection hotCollection = new HotCollection();
            // The server skips the films already loaded, not the hot-collection block.
            adapter.setGetOffsetValue(new RecyleViewAdapterLoadMoreReBuild.GetOffsetValue() {
                @Override
                public int getOffsetValue() {
                    // Example: 10 films plus the block give a size of 11, so the next page starts
                    // at 10; before the block is in, the plain size is used.
                    return items.contains(hotCollection) ? items.size() - 1 : items.size();
                }
            });
            adapter.setLoadDataListener(new EndlessListViewAdapter.OnloadDataCallback() {

                @Override
                public void onStartLoad() {
                }

                @Override
                public void onLoadFinish(boolean isMore, int numObj, VegaJson json) {
                    // Insert the hot collection block once, after the first load
                    // The block goes after at most four items: 3 loaded items put it at position
                    // 3, 10 loaded items put it at position 4.
                    if (numObj <= 4) {
                        // A first load of 0 items puts the block at the top of the list.
                        items.add(numObj, hotCollection);
                    } else {
                        items.add(4, hotCollection);

                    }
                    // The block goes in whether or not isMore is set, and the listener is cleared
                    // after its first call either way.
                    adapter.setLoadDataListener(null);
                }
            });
            listVideoCatagory.setAdapter(adapter);

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment returns; the empty check skips a null or blank title.
        if (!TextUtils.isEmpty(categoryTitle)) {
            ((MainActivity) getActivity()).setActionBarTitle(categoryTitle, true);
        }
    }
}

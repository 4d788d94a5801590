/*
 * Models a side-menu entry that is either a plain entry (title and optional icon) or a server
 * entry built from a category or channel that opens its detail screen on click. lever is the
 * entry's nesting level, which the holder uses to indent level-2 entries. getItemLayoutId picks a
 * layout from the view type, and getId builds an identity from the data title and level.
 */
package vn.com.mimenix.video.cliptonghop.menu;

import android.support.annotation.DrawableRes;
import android.view.ViewGroup;

import vn.com.mimenix.projectbase.mainMenu.MainMenuObject;
import vn.com.mimenix.projectbase.mainMenu.MainMenuViewHolder;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.model.CategoryObject;
import vn.com.mimenix.video.cliptonghop.model.ChanelObject;

public class VideoMenuObject extends MainMenuObject {
    @DrawableRes
    public int imgId;
    /**
     * Level 1 is top-level; the holder indents entries whose level is 2.
     */
    public int lever = 1;

    public VideoMenuObject() {
    }

    /**
     * Returns this object, which works because the return type is VegaMediaObject.
     */
    public VegaMediaObject setData(VegaMediaObject data) {
        this.data = data;
        return this;

    }

    public VideoMenuObject(String title) {
        this.title = title;

    }

    public VideoMenuObject(String title, @DrawableRes int imgId) {
        this.title = title;
        this.imgId = imgId;

    }

    public VideoMenuObject(final CategoryObject category, int lever, final MainActivity activity) {
        data = category;
        this.lever = lever;
        // Category entries take the given level, so subcategories can be built as level 2.
        setViewType(R.string.main_menu_server);
        setOnMenuClickListener(new MainMenuObject.OnMenuClickListener() {
            @Override
            public void onClick() {
                category.showDetail(activity, true);
            }
        });
    }

    public VideoMenuObject(final ChanelObject chanel, final MainActivity activity) {
        data = chanel;
        // Channel entries are always top-level.
        lever = 1;
        setViewType(R.string.main_menu_server);
        setOnMenuClickListener(new OnMenuClickListener() {
            @Override
            public void onClick() {
                chanel.showDetail(activity, true);

            }
        });
    }

    public VegaMediaObject data;

    @Override
    public MainMenuViewHolder getViewItemViewHolder(int viewType, ViewGroup parent) {
        return new VideoMenuHolder(parent);
    }

    @Override
    public int getItemLayoutId(int position) {
        // Header, title and footer entries get their own layouts; every other view type, including
        // local and server entries, uses item_residemenu.
        switch (getViewType()) {
            case R.string.main_menu_header:
                return R.layout.item_residemenu_header;
            case R.string.main_menu_title:
                return R.layout.item_residemenu_title;
            case R.string.main_menu_footer:
                return R.layout.item_residemenu_footer;
        }
        return R.layout.item_residemenu;
    }

    @Override
    public String getId() {
        // The level is part of the id, so the same category at two levels gets two ids. For
        // example, "News" at level 2 gives "News2". Entries without data use their title.
        return data != null ? data.title + (lever) : title;
    }
}

/*
 * Binds one row of the side menu according to the row's view type: header, title, footer, local
 * entry or server entry. Server entries show the image and title of their channel or category, and
 * level-2 entries are indented with a "+ " prefix and a hidden icon. Local and server rows hide
 * their divider line when isLastInGroup finds that the next adapter row is a title or does not
 * exist. Selected binding reuses the unselected binding and then sets the selector background.
 */
package vn.com.mimenix.video.cliptonghop.menu;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.projectbase.mainMenu.MainMenuObject;
import vn.com.mimenix.projectbase.mainMenu.MainMenuViewHolder;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.projectbase.util.ImageLoaderUtil;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.model.CategoryObject;
import vn.com.mimenix.video.cliptonghop.model.ChanelObject;

public class VideoMenuHolder extends MainMenuViewHolder {

    private ImageView iconView;
    private TextView titleView;
    private View lineView;
    private View menuItemView;

    /**
     * findViewById returns null when the inflated layout lacks a view, which is why menuItemView
     * is null-checked before each use.
     */
    public VideoMenuHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        lineView = itemView.findViewById(R.id.lineView);
        menuItemView = itemView.findViewById(R.id.itemMenu);
    }

    /**
     * Looks one adapter position ahead. For example, in rows [title, A, B, title], B is last
     * because the next row is a title. Any exception, such as a wrong adapter type or an invalid
     * position, makes the result false, so the line stays visible.
     */
    private boolean isLastInGroup() {
        try {
            RecyleViewAdapterLoadMoreReBuild adapter = (RecyleViewAdapterLoadMoreReBuild) getAdapter();
            VegaMediaObject nextObject = adapter.getObject(getAdapterPosition() + 1);
            if (nextObject == null || nextObject.getViewType() == R.string.main_menu_title)
                return true;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    protected void bindViewSelected(MainMenuObject object) {
        // The full unselected binding runs first, so that selection only changes the background on
        // top of it.
        bindViewUnselected(object);
        if (menuItemView != null)
            menuItemView.setBackgroundResource(R.drawable.bg_menu_selector);
    }

    @Override
    protected void bindViewUnselected(MainMenuObject object) {
        VideoMenuObject menuObject = (VideoMenuObject) object;
        // The background is reset on each bind because a recycled holder may still carry the
        // selected background.
        if (menuItemView != null)
            menuItemView.setBackgroundColor(Color.TRANSPARENT);
        if (menuObject.getViewType() == R.string.main_menu_footer)
            titleView.setText(menuObject.title);
        else if (menuObject.getViewType() == R.string.main_menu_header) {
            // The title is inserted into the account header format string, and the result is
            // rendered as HTML.
            titleView.setText(Html.fromHtml(String.format(getContext().getString(R.string.header_main_menu_account), menuObject.title)));
        } else if (menuObject.getViewType() == R.string.main_menu_title)
            titleView.setText(menuObject.title);
        else if (menuObject.getViewType() == R.string.main_menu_local) {
            titleView.setText(menuObject.title);
            iconView.setImageResource(menuObject.imgId);
            if (isLastInGroup())
                lineView.setVisibility(View.GONE);
            else lineView.setVisibility(View.VISIBLE);
        } else if (menuObject.getViewType() == R.string.main_menu_server) {
            if (isLastInGroup())
                lineView.setVisibility(View.GONE);
            else lineView.setVisibility(View.VISIBLE);
            // If data is neither a ChanelObject nor a CategoryObject, the image and title are left
            // as they were.
            if (menuObject.data instanceof ChanelObject) {
                ImageLoader.getInstance().displayImage(((ChanelObject) menuObject.data).img, iconView,
                        ImageLoaderUtil.genDisplayImageOptions(R.drawable.drawable_plate_holder, getContext()));
                titleView.setText(((ChanelObject) menuObject.data).title);
            } else if (menuObject.data instanceof CategoryObject) {
                ImageLoader.getInstance().displayImage(((CategoryObject) menuObject.data).img, iconView,
                        ImageLoaderUtil.genDisplayImageOptions(R.drawable.drawable_plate_holder, getContext()));
                titleView.setText(((CategoryObject) menuObject.data).title);
            }
            // Both branches set padding and icon visibility explicitly because recycled holders
            // keep the state from their previous row. INVISIBLE keeps the icon's space, while the
            // padding adds the indent.
            if (menuObject.lever == 2) {
                titleView.setText("+ " + titleView.getText().toString());
                titleView.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.padding_standart), 0, 0, 0);
                iconView.setVisibility(View.INVISIBLE);
            } else {
                titleView.setPadding(0, 0, 0, 0);
                iconView.setVisibility(View.VISIBLE);
            }
        }


    }

}

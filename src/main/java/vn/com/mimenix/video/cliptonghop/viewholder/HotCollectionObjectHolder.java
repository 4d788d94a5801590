/*
 * Renders one hot collection thumbnail and, on tap, opens the matching detail screen in
 * MainActivity. Before navigating, it shrinks any player fragment in the top container: fullscreen
 * turns to portrait, and a maximized player is minimized. The target screen depends on the item's
 * type ("clip" or "film") and on its channel constant. Categories open a category screen, channels
 * open FragmentChanel, and collections open FragmentCollectionCategory. Each screen gets the item
 * as a serializable extra.
 */
package vn.com.mimenix.video.cliptonghop.viewholder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.customview.AutoResizeImageView;
import vn.com.mimenix.projectbase.util.ImageLoaderUtil;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.category.FragmentFilmCategory;
import vn.com.mimenix.video.cliptonghop.category.FragmentVideoCategory;
import vn.com.mimenix.video.cliptonghop.channel.FragmentChanel;
import vn.com.mimenix.video.cliptonghop.collection.FragmentCollectionCategory;
import vn.com.mimenix.video.cliptonghop.model.HotCollectionObject;
import vn.com.mimenix.video.cliptonghop.player.FragmentWithPlayerDraggable;
import vn.com.mimenix.video.cliptonghop.utils.Constant;

public class HotCollectionObjectHolder extends BaseViewHolder<HotCollectionObject> {

    public HotCollectionObjectHolder(View itemView) {
        super(itemView);
        // thumb is a field inherited from BaseViewHolder, pointed here at the collection image.
        thumb = (AutoResizeImageView) itemView.findViewById(R.id.imgHotColection);
    }

    /**
     * Adjusts the player only and does no navigation. A missing top fragment, or one that is not a
     * FragmentWithPlayerDraggable, is left alone. Fullscreen is checked first, so a fullscreen
     * player is turned to portrait but not also minimized in the same call.
     */
    public void showDetailCollection() {
        Fragment fragment = ((MainActivity) getContext()).getSupportFragmentManager().findFragmentById(R.id.top_fragment);
        if (fragment != null && fragment instanceof FragmentWithPlayerDraggable) {
            if (((FragmentWithPlayerDraggable) fragment).isFullScreen()) {
                ((FragmentWithPlayerDraggable) fragment).changeToPotraitScreen();
            } else if (((FragmentWithPlayerDraggable) fragment).isFragmentMaximized()) {
                ((FragmentWithPlayerDraggable) fragment).minimize();
            }
        }

    }

    @Override
    public void bindView(final HotCollectionObject item) {
        {
            if (item != null) {
                // One Bundle is made per bind and shared by every click on this row, so repeated
                // taps write the same key into it again.
                final Bundle extras = new Bundle();
                // The display options are generated from bg_video_default and the context; the
                // image URL is largeThumb.
                ImageLoader.getInstance().displayImage(item.largeThumb, thumb, ImageLoaderUtil.genDisplayImageOptions(R.drawable.bg_video_default, getContext()));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs before navigation so the player is shrunk before the detail screen
                        // is shown.
                        showDetailCollection();
                        // item.type is read directly, so it must be non-null here. A type other
                        // than clip or film, or a channel matching none of the three constants,
                        // makes the tap only adjust the player.
                        if (item.type.equals("clip")) {
                            // A category clip opens the video category screen, with the item under
                            // the key catagori.
                            if (item.channel == Constant.CATEGORY) {
                                extras.putSerializable("catagori", item);
                                ((MainActivity) getContext()).showDetailScreen(new FragmentVideoCategory(), extras);
                            } else if (Constant.CHANEL == item.channel) {
                                extras.putSerializable("chanel", item);
                                ((MainActivity) getContext()).showDetailScreen(new FragmentChanel(), extras);
                            } else if (Constant.COLLECTION == item.channel) {
                                // Collections get a fresh Bundle instead of the shared extras,
                                // still using the key catagori.
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("catagori", item);
                                ((MainActivity) getContext()).showDetailScreen(new FragmentCollectionCategory(), bundle);
                            }
                        } else if (item.type.equals("film")) {
                            // Mirrors the clip branch, except that categories open
                            // FragmentFilmCategory instead of the video category screen.
                            if (item.channel == Constant.CATEGORY) {
                                extras.putSerializable("catagori", item);
                                ((MainActivity) getContext()).showDetailScreen(new FragmentFilmCategory(), extras);
                            } else if (Constant.CHANEL == item.channel) {
                                extras.putSerializable("chanel", item);
                                ((MainActivity) getContext()).showDetailScreen(new FragmentChanel(), extras);
                            } else if (Constant.COLLECTION == item.channel) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("catagori", item);
                                ((MainActivity) getContext()).showDetailScreen(new FragmentCollectionCategory(), bundle);
                            }
                        }
                    }
                });

            }
        }
    }
}

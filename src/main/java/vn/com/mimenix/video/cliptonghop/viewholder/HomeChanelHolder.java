/*
 * Binds one home-page row that lists either a channel or a category. bindView checks the runtime
 * type of channelOrCategory. It copies that object's items into a new list, appends a
 * ShowMoreClipObject as the last tile and shows the list horizontally through a new non-paging
 * adapter. It sets the row height and the upper-cased title. A tap on the title opens the matching
 * detail screen, with the object passed as a Serializable extra. Every bind builds a new adapter
 * and layout manager, and the click listener captures the bound object.
 */
package vn.com.mimenix.video.cliptonghop.viewholder;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.category.FragmentFilmCategory;
import vn.com.mimenix.video.cliptonghop.category.FragmentVideoCategory;
import vn.com.mimenix.video.cliptonghop.channel.FragmentChanel;
import vn.com.mimenix.video.cliptonghop.collection.FragmentCollectionCategory;
import vn.com.mimenix.video.cliptonghop.model.CategoryObject;
import vn.com.mimenix.video.cliptonghop.model.ChanelObject;
import vn.com.mimenix.video.cliptonghop.model.HomeChanelObject;
import vn.com.mimenix.video.cliptonghop.model.ShowMoreClipObject;
import vn.com.mimenix.video.cliptonghop.utils.Constant;

public class HomeChanelHolder extends BaseViewHolder<HomeChanelObject> {
    public TextView txtHomeChanel;
    public RecyclerView listHomeChanel;

    public HomeChanelHolder(View itemView) {
        super(itemView);
        txtHomeChanel = (TextView) itemView.findViewById(R.id.txtHomeChanel);
        // The title acts as the link to the full channel or category screen.
        txtHomeChanel.setClickable(true);
        listHomeChanel = (RecyclerView) itemView.findViewById(R.id.listHomeChanel);
    }

    @Override
    public void bindView(HomeChanelObject object) {
        // If channelOrCategory is neither a ChanelObject nor a CategoryObject, nothing is changed.
        // The row then keeps the content and listener of its previous bind.
        if (object.channelOrCategory instanceof ChanelObject) {
            final ChanelObject chanelObject = (ChanelObject) object.channelOrCategory;
            // A new list is used, so appending the show-more tile does not change
            // chanelObject.listItems. For example, a channel with 6 items gives 7 entries, and the
            // show-more tile is the last one.
            ArrayList arrayList = new ArrayList<>();
            arrayList.addAll(chanelObject.listItems);
                arrayList.add(new ShowMoreClipObject(chanelObject));
            // The layout manager is set before the adapter is attached.
            listHomeChanel.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            RecyleViewAdapterLoadMoreReBuild adapter = new RecyleViewAdapterLoadMoreReBuild(getContext(), arrayList);
            // setCanLoadMore returns the adapter, which lets the calls chain. The margins are
            // zeroed, and then half-small padding, rounded to whole pixels, is set on the left and
            // right.
            adapter.setCanLoadMore(false).setMarginItemAll(0);
            adapter.setMarginItemRight(getContext().getResources().getDimensionPixelSize(R.dimen.padding_half_small)).setMarginItemLeft(getContext().getResources().getDimensionPixelSize(R.dimen.padding_half_small));
            // Film channels use height_type_film and all others home_channel_height; the category
            // branch below sets home_channel_height, the layout's own height.
            if (chanelObject.type.equals("film")) {
                // type must be non-null, because equals is called on it.
                listHomeChanel.getLayoutParams().height = (int) getContext().getResources().getDimension(R.dimen.height_type_film);
            } else {
                listHomeChanel.getLayoutParams().height = (int) getContext().getResources().getDimension(R.dimen.home_channel_height);
            }
            listHomeChanel.setAdapter(adapter);
            // toUpperCase uses the device's default locale.
            txtHomeChanel.setText(chanelObject.title.toUpperCase());

            txtHomeChanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FragmentChanel receives the channel under the key "chanel".
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("chanel", chanelObject);
                    ((MainActivity) getContext()).showDetailScreen(new FragmentChanel(), bundle);
                }
            });
        } else if (object.channelOrCategory instanceof CategoryObject) {
            final CategoryObject categoryObject = (CategoryObject) object.channelOrCategory;
            ArrayList arrayList = new ArrayList();
            // This branch mirrors the channel branch but reads the items field. It always uses the
            // standard row height.
            arrayList.addAll(categoryObject.items);
                arrayList.add(new ShowMoreClipObject(categoryObject));
            RecyleViewAdapterLoadMoreReBuild adapter = new RecyleViewAdapterLoadMoreReBuild(getContext(), arrayList);
            adapter.setCanLoadMore(false).setMarginItemAll(0);
            adapter.setMarginItemRight(getContext().getResources().getDimensionPixelSize(R.dimen.padding_half_small)).setMarginItemLeft(getContext().getResources().getDimensionPixelSize(R.dimen.padding_half_small));
            listHomeChanel.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            listHomeChanel.getLayoutParams().height = (int) getContext().getResources().getDimension(R.dimen.home_channel_height);
            listHomeChanel.setAdapter(adapter);
            txtHomeChanel.setText(categoryObject.title.toUpperCase());

            txtHomeChanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap routes a collection (channel == 2, whatever its type) to the
                    // collection screen, as CategoryObject.showDetail does; otherwise "clip" opens
                    // video categories and "film" film categories. All three use the key "catagori".
                    if (categoryObject.channel != Constant.COLLECTION && categoryObject.type.equals("clip")) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("catagori", categoryObject);
                        ((MainActivity) getContext()).showDetailScreen(new FragmentVideoCategory(), bundle);
                    } else if (categoryObject.channel != Constant.COLLECTION && categoryObject.type.equals("film")) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("catagori", categoryObject);
                        ((MainActivity) getContext()).showDetailScreen(new FragmentFilmCategory(), bundle);
                    } else {
                        // category collection
                        if (categoryObject.channel == Constant.COLLECTION) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("catagori", categoryObject);
                            ((MainActivity) getContext()).showDetailScreen(new FragmentCollectionCategory(), bundle);
                        }
                    }
                }
            });
        }
    }
}

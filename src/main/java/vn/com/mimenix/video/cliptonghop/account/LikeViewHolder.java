/*
 * Binds one row of the favourite settings list: a title and a checkbox whose state reflects
 * item.status. Clicking the box sends an updatestatusfavourite request to "media/" and shows a
 * cancellable progress dialog while it runs. item.status is the value that counts: it is flipped
 * only when the server reports success, and onFinish sets the box back when the server reports
 * failure.
 */
package vn.com.mimenix.video.cliptonghop.account;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.projectbase.network.api.XListener;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.model.SettingLikeObject;

public class LikeViewHolder extends BaseViewHolder<SettingLikeObject> {
    private CheckBox likeCheckBox;
    private TextView titleView;

    public LikeViewHolder(View itemView) {
        super(itemView);
        this.titleView = (TextView) itemView.findViewById(R.id.tv_like);
        this.likeCheckBox = (CheckBox) itemView.findViewById(R.id.cb_like);
    }

    public void bindView(final SettingLikeObject item) {
        this.titleView.setText(item.title);
        // Only status 1 shows as checked; 0 and any other value show unchecked.
        if (item.status == 1) {
            this.likeCheckBox.setChecked(true);
        } else {
            this.likeCheckBox.setChecked(false);
        }
        // The listener is set again on every bind, so it captures the item now shown in this
        // recycled holder.
        this.likeCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                LikeViewHolder.this.updateFavourite(item, checkBox);
            }
        });
    }

    /**
     * The request asks for the opposite of item.status, not of the checkbox state. Status 0 sends
     * "1", and any other status sends "0".
     */
    private void updateFavourite(final SettingLikeObject item, final CheckBox checkbox) {
        String favourite;
        if (item.status == 0) {
            favourite = "1"; //Đặt là yêu thích
        } else {
            favourite = "0";    //Bỏ yêu thích
        }
        final NewApiBase api = new NewApiBase("media/", Object.class, (MainActivity) getContext(), null);
        api.xListener = new XListener() {
            public void onStartRequest() {
                ((MainActivity) LikeViewHolder.this.getContext()).showProgressDialog(LikeViewHolder.this.getContext().getString(R.string.msg_favorite_status_udating), new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        RequestUtil.getInstant().cancelRequest(api.getRequestTag());
                    }
                });
            }

            public void onFinish(boolean isSuccess, String message, VegaJson json) {
                ((MainActivity) LikeViewHolder.this.getContext()).hideProgressDialog();
                // item.status changes only after the server confirms. The click has already toggled
                // the box by then, so on failure the box is set back to match the unchanged
                // status.
                if (isSuccess) {
                    if (item.status == 0) {
                        item.status = 1;
                    } else {
                        item.status = 0;
                    }
                    // Rebinding all rows makes this row's box read the new status. Example: status
                    // 0 sends "1", success sets status to 1, and the box shows checked.
                    LikeViewHolder.this.getAdapter().notifyDataSetChanged();
                } else if (item.status == 0) {
                    checkbox.setChecked(false);
                } else {
                    checkbox.setChecked(true);
                }
                ((MainActivity) LikeViewHolder.this.getContext()).showToast(message);
            }

            // Only hides the dialog; item.status and the box are left as they are.
            public void onRequestError(String errorMsg) {
                ((MainActivity) LikeViewHolder.this.getContext()).hideProgressDialog();
            }
        };
        // For an item with id 42 and status 0, this sends type=updatestatusfavourite, id=42,
        // favourite=1, with the id converted to text.
        api.paras = RequestUtil.buildPara(ParaItem.buildItem("type", "updatestatusfavourite"), ParaItem.buildItem("id", String.valueOf(item.id)), ParaItem.buildItem("favourite", favourite));
        api.needCache = false;
        api.xRequest();
    }
}

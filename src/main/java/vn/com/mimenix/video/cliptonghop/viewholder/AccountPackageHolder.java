/*
 * Binds an account package item to three text views: its name, description and expiry.
 */
package vn.com.mimenix.video.cliptonghop.viewholder;

import android.view.View;
import android.widget.TextView;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.model.AccountPackageObject;

public class AccountPackageHolder extends BaseViewHolder<AccountPackageObject> {

    private TextView packageNameView;
    private TextView packageInfoView;
    private TextView packageExpireView;

    public AccountPackageHolder(View itemView) {
        super(itemView);
        packageNameView = (TextView) itemView.findViewById(R.id.txtPackage);
        packageInfoView = (TextView) itemView.findViewById(R.id.txtPackageInfor);
        packageExpireView = (TextView) itemView.findViewById(R.id.txtPackageExpress);
    }

    @Override
    public void bindView(AccountPackageObject item) {
        // A null item leaves the views untouched, so a recycled row keeps whatever it showed
        // before.
        if (item != null) {
            // The name gets a "+ " prefix.
            packageNameView.setText("+ " + item.title);
            packageInfoView.setText(item.description);
            // The expiry follows a fixed text prefix and is shown as stored in packageExpire, with
            // no date parsing.
            packageExpireView.setText("Hạn sử dụng tới ngày " + item.packageExpire);
        }
    }
}

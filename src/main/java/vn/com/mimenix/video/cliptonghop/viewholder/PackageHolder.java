/*
 * Shows one account package with its price, description and registration state, and lets the user
 * register or cancel by SMS. bindView sets the status text, hint and button style from
 * isRegistered, where 0 means not registered and any other value means registered. The button
 * passes the item to sendSms, which opens the device's SMS composer. The composer is filled with
 * the register or cancel number and body from the item's message. showDialog offers to open the
 * login screen through MainActivity.
 */
package vn.com.mimenix.video.cliptonghop.viewholder;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.XListener;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.account.FragmentLogin;
import vn.com.mimenix.video.cliptonghop.model.AccountPackageObject;

public class PackageHolder extends BaseViewHolder<AccountPackageObject> {

    private TextView registerStatus, registerHint, price;
    private Button registerButton;

    public PackageHolder(View itemView) {
        super(itemView);
        // title, thumb and description are fields inherited from BaseViewHolder; the other views
        // are this class's own fields.
        title = (TextView) itemView.findViewById(R.id.txtPackage);
        price = (TextView) itemView.findViewById(R.id.txtPrice);
        thumb = (ImageView) itemView.findViewById(R.id.imgPackage);
        description = (TextView) itemView.findViewById(R.id.txtinforPackage);
        registerButton = (Button) itemView.findViewById(R.id.btnDK);
        registerHint = (TextView) itemView.findViewById(R.id.txtDK);
        registerStatus = (TextView) itemView.findViewById(R.id.txtRegister);

    }

    @Override
    public void bindView(final AccountPackageObject item) {
        title.setText(item.title);
        // Price is shown as plain text after a fixed label prefix, with no formatting of the
        // value.
        price.setText("Giá gói: " + item.price);
        description.setText(item.description);

        // On a successful finish the listener flips the bound item's registration state and
        // refreshes the list; the start and error callbacks do nothing.
        XListener listener = new XListener() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onRequestError(String error) {

            }

            @Override
            public void onFinish(boolean isSuccess, String message, VegaJson response) {
                if (isSuccess) {
                    // Any value other than 1 becomes 1. For example, 0 gives 1 and 1 gives 0.
                    item.isRegistered = item.isRegistered == 1 ? 0 : 1;
                    // Rebinds every row, so this row's texts and button follow the new state.
                    getAdapter().notifyDataSetChanged();
                }
            }
        };

        RecyleViewAdapterLoadMoreReBuild adapter = (RecyleViewAdapterLoadMoreReBuild) getAdapter();
        // Only 0 counts as unregistered; any other value shows the registered texts, the
        // unregister style and the cancel label.
        if (item.isRegistered == 0) {
            registerStatus.setText("Chưa đăng kí");
            // Html.fromHtml colours part of the hint text; the colour is given inline in the
            // markup.
            registerHint.setText(Html.fromHtml("<font color='#40b0e3'>Đăng kí </font>để trải nghiệm ngay"));
            registerButton.setBackgroundResource(R.drawable.button_style_register);
            registerButton.setText(R.string.register);
        } else {
            registerStatus.setText("Đã đăng kí");
            registerHint.setText(Html.fromHtml("<font color='#40b0e3'>Bạn hiện đã đăng kí gói dịch vụ này</font>"));
            registerButton.setBackgroundResource(R.drawable.button_style_unregister);
            registerButton.setText(R.string.cancel);
        }

        // Set on every bind, replacing the earlier listener, so a click always acts on the item
        // currently bound.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms(item);
            }
        });
    }

    /**
     * Uses the same test as bindView: 0 picks SMS_REGISTER and anything else picks SMS_CANCEL.
     * ACTION_SENDTO with an smsto: URI opens a messaging app with the recipient set and sms_body
     * as the text, so the user sends from there. object.message and the chosen entry must be
     * non-null.
     */
    public void sendSms(AccountPackageObject object) {
        Uri sendSMSTo;
        Intent intent;
        if (object.isRegistered == 0) {
            sendSMSTo = Uri.parse("smsto:" + object.message.SMS_REGISTER.send);
            intent = new Intent(Intent.ACTION_SENDTO, sendSMSTo);
            intent.putExtra("sms_body", object.message.SMS_REGISTER.body);
            // If no app can handle the intent, startActivity throws; this and any other exception
            // end in a toast and a stack trace instead of a crash.
            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getContext(), "Your sms has failed...",
                        Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } else {
            sendSMSTo = Uri.parse("smsto:" + object.message.SMS_CANCEL.send);
            intent = new Intent(Intent.ACTION_SENDTO, sendSMSTo);
            intent.putExtra("sms_body", object.message.SMS_CANCEL.body);
            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getContext(), "Your sms has failed...",
                        Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog can be cancelled. The positive button opens FragmentLogin with no arguments, and
     * the negative button only cancels the dialog.
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getContext().getString(R.string.login_to_register_package))
                .setCancelable(true)
                .setPositiveButton("Xác nhận", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((MainActivity) getContext()).showDetailScreen(new FragmentLogin(), null);
                    }
                })
                .setNegativeButton("Hủy bỏ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}

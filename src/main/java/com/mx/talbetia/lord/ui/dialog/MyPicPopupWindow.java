/*
 * Shows a small menu popup with two buttons: one opens ChangePassWordActivity, the other asks for
 * confirmation through CommonDialog.two and, on yes, clears Database.USER_MAP and sends message 0
 * to the handler passed in. The popup is its own click listener, so both buttons route into
 * onClick, which tells them apart by view id.
 */
package com.mx.talbetia.lord.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.DialoListener;
import com.mx.talbetia.lord.ui.activity.ChangePassWordActivity;
import com.mx.talbetia.lord.ui.dialog.common.dialog.CommonDialog;
import com.mx.store4247.R;

@SuppressLint("ViewConstructor")
public class MyPicPopupWindow extends PopupWindow implements View.OnClickListener {

    private LayoutInflater inflater;

    private Context context;

    /**
     * Receives the empty message 0 once the confirmation dialog is answered yes; what that message
     * triggers is decided by the code that owns this handler.
     */
    private Handler handler;

    private View mMenuView;

    private Button change_password, log_out;

    public MyPicPopupWindow(Context context, Handler handler) {
        super(context);

        this.context = context;
        this.handler = handler;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's layout params are ignored and the popup's own
        // width and height set below decide its size.
        mMenuView = inflater.inflate(R.layout.my_menu, null);

        change_password = (Button) mMenuView.findViewById(R.string.password_isnot_consistent);
        log_out = (Button) mMenuView.findViewById(R.string.in_registered);

        change_password.setOnClickListener(this);
        log_out.setOnClickListener(this);

        this.setContentView(mMenuView);
        // WRAP_CONTENT sizing makes the popup exactly as large as the inflated menu; the
        // background is translucent black with alpha 0xb0.
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimationPreview);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.string.password_isnot_consistent:
                // Launches from Database.currentActivity rather than the stored context, then
                // closes the popup.
                Intent intent = new Intent(Database.currentActivity, ChangePassWordActivity.class);
                Database.currentActivity.startActivity(intent);
                dismiss();
                break;
            case R.string.in_registered:
                // Closes the menu before the confirmation dialog opens, so only the dialog remains
                // on screen.
                dismiss();
                String title = context.getResources().getString(R.id.result_payment);
                String message = context.getResources().getString(R.id.gd_webView);
                String yesLabel = context.getResources().getString(R.id.tv_hint);
                String noLabel = context.getResources().getString(R.id.selected_view);
                CommonDialog.two(context, title, message, true, yesLabel, noLabel, new DialoListener() {

                    @Override
                    public void yes() {
                        // Clears the shared user map before notifying the handler, so whatever
                        // handles message 0 already sees it as null.
                        Database.USER_MAP = null;
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void no() {
                    }
                });
                break;
            default:
                break;
        }

    }

}

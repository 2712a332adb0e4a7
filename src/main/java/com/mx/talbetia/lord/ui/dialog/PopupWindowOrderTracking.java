/*
 * Builds a full-screen popup that fetches an order's logistics record and fills it in: the
 * constructor inflates the layout, sizes the window to the screen below the status bar, then sends
 * a LOGIS request for the order id through GetOrderMessageTask. When the task succeeds, its
 * ORDER_DETAIL_MAP supplies the courier name, the tracking number and a list of logistics entries,
 * each rendered as one inflated row in logistics_lay. The popup closes from the return button or
 * from a touch released to the left of a marker view.
 */
package com.mx.talbetia.lord.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.orderTask.GetOrderMessageTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store4247.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * PopupWindow showing the logistics tracking of an order
 */
@SuppressLint("ViewConstructor")
public class PopupWindowOrderTracking extends PopupWindow {
    private View mMenuView;
    /**
     * Result map taken from the task in onSucceed; the keys read from it are comname, typenu and
     * logistics.
     */
    private LinkedHashTreeMap<String, Object> Logistics_data = null;
    private TextView pay_way, wayto_express, order_num;
    private LinearLayout logistics_lay;
    /**
     * Entries under the logistics key, one map per row, each read for its context and time
     * strings.
     */
    private ArrayList<LinkedHashTreeMap<String, String>> list = null;
    private RelativeLayout return_btn;

    public PopupWindowOrderTracking(final Activity context, String type, String orderId) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.order_tracking_dialog, null);
        return_btn = (RelativeLayout) mMenuView.findViewById(cn.sharesdk.R.string.instapager_email_or_password_incorrect);
        pay_way = (TextView) mMenuView.findViewById(com.mx.store12182.R.id.pay_way);
        wayto_express = (TextView) mMenuView.findViewById(R.string.transaction_records);
        // ordernum
        order_num = (TextView) mMenuView.findViewById(R.string.after_sales_service);

        logistics_lay = (LinearLayout) mMenuView.findViewById(com.mx.store12182.R.id.logistics_lay);

        return_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Plays the zoom animation on the button and dismisses straight away.
                ServiceDialog.ButtonClickZoomInAnimation(return_btn, 0.75f);// 设置按钮点击动画
                dismiss();
            }
        });

        this.setContentView(mMenuView);
        // The window takes the full screen width and the height minus the top inset of the visible
        // frame; for example a 1920-pixel-high screen with outRect.top of 72 gives a
        // 1848-pixel-high popup.
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        Rect outRect = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        int statusBarHeight = outRect.top;

        this.setWidth(screenWidth);
        this.setHeight(screenHeight - statusBarHeight);
        this.setFocusable(true);

        this.setAnimationStyle(R.style.RighttoLeftAnimationWindow);
        this.setBackgroundDrawable(new ColorDrawable(0x30000000));
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                // A release to the left of this view's left edge closes the popup, which covers
                // the whole screen, so that strip acts as the outside area; with left 200,
                // releasing at x 150 dismisses and releasing at x 250 does not.
                View bt = mMenuView.findViewById(cn.sharesdk.R.string.vkontakte);
                Integer left = bt.getLeft();
                Integer x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (x < left) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, down and move included,
                // which is what lets this listener receive the matching up event.
                return true;
            }
        });

        // Only type 1 and 2 change the label; any other value leaves the text from the layout.
        if (type.equals("1")) {
            pay_way.setText(context.getResources().getString(R.id.kefu_phone));
        } else if (type.equals("2")) {
            pay_way.setText(context.getResources().getString(R.id.single_select_chk));
        }
        // Request body is {"request":"LOGIS","param":{"id":orderId}}, serialized by JsonHelper.
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("id", orderId);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("request", "LOGIS");
        map.put("param", param);
        String json = JsonHelper.toJson(map);
        // Final so the anonymous callback can read its ORDER_DETAIL_MAP once the task completes.
        final GetOrderMessageTask logisticsDataTask = new GetOrderMessageTask("", context, null,
                json, "2");
        logisticsDataTask.execute(new TaskCallback() {

            @Override
            public void onSucceed() {
                if (logisticsDataTask.ORDER_DETAIL_MAP != null
                        && logisticsDataTask.ORDER_DETAIL_MAP.size() != 0
                        && !logisticsDataTask.ORDER_DETAIL_MAP.equals("")) {
                    Logistics_data = logisticsDataTask.ORDER_DETAIL_MAP;

                    // Each field below is written only when its value is present and its string
                    // form is non-empty, so a missing key leaves the existing text in place.
                    if (Logistics_data != null && !Logistics_data.equals("")
                            && Logistics_data.get("comname") != null
                            && !Logistics_data.get("comname").equals("")
                            && Logistics_data.get("comname").toString().length() != 0) {
                        wayto_express.setText(Logistics_data.get("comname").toString());
                    }

                    if (Logistics_data != null && !Logistics_data.equals("")
                            && Logistics_data.get("typenu") != null
                            && !Logistics_data.get("typenu").equals("")
                            && Logistics_data.get("typenu").toString().length() != 0) {
                        order_num.setText(Logistics_data.get("typenu").toString());
                    }
                    if (Logistics_data != null && !Logistics_data.equals("")
                            && Logistics_data.get("logistics") != null
                            && !Logistics_data.get("logistics").equals("")
                            && Logistics_data.get("logistics").toString().length() != 0) {
                        // Unchecked cast: the logistics value must already be an ArrayList of
                        // string maps, otherwise a ClassCastException is thrown here.
                        list = (ArrayList<LinkedHashTreeMap<String, String>>) Logistics_data
                                .get("logistics");
                    }
                    if (list != null && !list.equals("") && list.size() != 0) {
                        LayoutInflater mInflater = context.getLayoutInflater();
                        // Clears any earlier rows so the list shows exactly the entries of this
                        // response.
                        logistics_lay.removeAllViews();
                        for (int i = 0; i < list.size(); i++) {
                            View child = mInflater.inflate(R.layout.logistics_listview_item_child,
                                    null);
                            ImageView img_logistics_failure = (ImageView) child
                                    .findViewById(R.string.how_can_missit);
                            TextView tv_logistics_first = (TextView) child
                                    .findViewById(cn.sharesdk.R.string.instapaper);
                            TextView tv_logistics_shipping = (TextView) child
                                    .findViewById(R.string.more_and_more);
                            TextView tv_logistics_context = (TextView) child
                                    .findViewById(R.string.not_enough_integral);
                            TextView tv_logistics_time = (TextView) child
                                    .findViewById(R.string.orders_submitted_fail);
                            // Row 0 gets the highlighted style: white background, hidden
                            // tv_logistics_first, the positioning_pic icon and dark 0xFF201F1F
                            // text.
                            if (i == 0) {
                                child.setBackgroundResource(R.color.white);
                                tv_logistics_first.setVisibility(View.INVISIBLE);
                                // 换图标
                                img_logistics_failure.setImageDrawable(context.getResources().getDrawable(R.drawable.positioning_pic));
                                tv_logistics_context.setTextColor(0xFF201F1F);
                                tv_logistics_time.setTextColor(0xFF201F1F);
                            }
                            // The last row hides tv_logistics_shipping; with a single entry both
                            // this and the row-0 styling apply, and with three entries only row 1
                            // keeps the default look.
                            if (i == list.size() - 1) {
                                tv_logistics_shipping.setVisibility(View.INVISIBLE);
                            }
                            // Missing or empty context and time fall back to an empty string,
                            // since each row is inflated fresh and would otherwise show the
                            // layout's default text.
                            if (list.get(i) != null && !list.get(i).equals("")
                                    && list.get(i).get("context") != null
                                    && !list.get(i).get("context").equals("")
                                    && list.get(i).get("context").length() != 0) {
                                tv_logistics_context.setText(list.get(i).get("context"));
                            } else {
                                tv_logistics_context.setText("");
                            }
                            if (list.get(i) != null && !list.get(i).equals("")
                                    && list.get(i).get("time") != null
                                    && !list.get(i).get("time").equals("")
                                    && list.get(i).get("time").length() != 0) {
                                tv_logistics_time.setText(list.get(i).get("time"));
                            } else {
                                tv_logistics_time.setText("");
                            }
                            logistics_lay.addView(child);
                        }
                    }

                }

            }

            // On failure nothing is updated: labels keep their layout or type-based text and
            // logistics_lay stays as inflated.
            @Override
            public void onFailed() {

            }
        });

    }

}

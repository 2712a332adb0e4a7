/*
 * Builds the home screen's bottom tab bar and the shopping-cart page, and keeps the cart totals in
 * step with the user's choices. Cart state lives in static Database fields: SHOPCAR_LIST holds one
 * string map per item. isCheckedMap and isCheckedMapID, both keyed by list position as a string,
 * record which items are selected. The edit button, the select-all box and the tab listeners
 * change that state and then send message 0 to shopCar_handler. The handler recomputes the price,
 * points and quantity totals, syncs the select-all box and redraws the footer. The totals shown
 * always come from the handler, never from the listeners.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.mx.talbetia.lord.adapter.ShopCarGoodsAdapter;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;
import com.mx.store4247.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeActivity extends BaseSlidingFragmentActivity implements View.OnClickListener {

    private TextView home_page;// 首页
    private TextView home_event;// 活动赛事
    private TextView home_vip_discount;// 会员折扣
    private TextView home_shopping_cart;// 购物车
    private TextView home_personal_center;// 个人中心

    private TextView the_title;
    private TextView title_name;

    private View view_shopping_cart = null; // 购物车界面
    private ShopCarGoodsAdapter carGoodsAdapter;// 购物车数据适配器
    private Handler shopCar_handler;// 购物车合计刷新
    private RelativeLayout left_return_btn_cart;
    private TextView the_title_cart;
    private TextView title_name_cart;
    private RelativeLayout editor_btn;// 编辑按钮
    private TextView editor_btn_text;

    private RelativeLayout shopcar_noshoping;// 无商品显示
    private TextView go_shopping;// 去逛逛
    private ListView shopcar_listview;// 商品列表
    private RelativeLayout shopcar_bottom_lay;// 全选条目
    private CheckBox shopcar_select_all;// 全选
    private RelativeLayout shopcar_buy;// 去结算
    private TextView shopcar_buy_num;// 去结算显示数量
    private RelativeLayout shopcar_price_title;// 金额条目显示
    private TextView shopcar_sum_price_title;// 金额
    private TextView shopcar_sum_price;// 实付金额

    private RelativeLayout shopcar_integral_title;// 合计积分条目
    private TextView shopcar_sum_price_title2;// 合计
    private TextView shopcar_sum_integral;// 实付积分

    /**
     * Holds marker strings used as a two-state flag for the edit button: holding "but_List" means
     * edit mode is on, and holding "no_but_List" means it is off.
     */
    private ArrayList<String> but_List = new ArrayList<String>();

    private TextView all_thegoods_num;// 移动收藏 删除
    /**
     * Recomputed from zero on every message 0; number is the quantity of selected items only,
     * while the stored cart total counts every item.
     */
    private int number;// 数量
    /**
     * Despite the field comments, sum_balance collects the points charged by points items
     * (sumintegral), and it is what the footer shows as points; sum_integral collects the points
     * earned by money items (sumbalance).
     */
    private int sum_balance;// 合计积分
    private int sum_integral;// 实付积分
    private float sum;// 合计

    /**
     * Always prints two decimal places, so a sum of 16 shows as "16.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");// 格式化小数

    /**
     * Empty keeps the default labels for the second and third tabs; a pair such as "1,3" picks
     * other icons and texts in InitTextView.
     */
    private String appModule = "";// 信息接收点击数据

    /**
     * 底部标签点击监听，切换到对应页面
     */
    private class MyOnClickListener implements View.OnClickListener {
        /**
         * Position of the tab in the bottom bar, 0 to 4, which is also the viewPager page it
         * opens.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View arg0) {
            // The page change comes first, then the same index goes to TextViewChanged, so the
            // pager and the tab look follow one index.
            viewPager.setCurrentItem(index);
            TextViewChanged(index);
        }
    }

    @SuppressLint("HandlerLeak")
    private void InitShoppingCartPager() {
        // 购物车数据重置
        Database.SHOPCAR_LIST = null;
        Database.isCheckedMap = null;
        Database.isCheckedMapID = null;
        Database.isCheckedMap = new HashMap<String, Boolean>();
        Database.isCheckedMapID = new HashMap<String, String>();
        view_shopping_cart = getLayoutInflater().inflate(R.layout.shopping_cart_layout, null);
        left_return_btn_cart = (RelativeLayout) view_shopping_cart
                .findViewById(cn.sharesdk.R.string.yixin_client_inavailable);// 返回
        left_return_btn_cart.setVisibility(View.GONE);

        the_title_cart = (TextView) view_shopping_cart.findViewById(com.mx.store12182.R.id.the_title);// 标题
        the_title_cart.setVisibility(View.GONE);

        title_name_cart = (TextView) view_shopping_cart.findViewById(com.mx.store12182.R.id.title_name);// 购物车名称
        title_name_cart.setVisibility(View.VISIBLE);
        title_name_cart.setText(getResources().getString(R.id.detail_saled));

        editor_btn = (RelativeLayout) view_shopping_cart.findViewById(com.mx.store12182.R.id.editor_btn);// 编辑按钮
        editor_btn.setVisibility(View.VISIBLE);

        editor_btn_text = (TextView) view_shopping_cart.findViewById(com.mx.store12182.R.id.editor_btn_text);// 编辑按钮的文字

        shopcar_noshoping = (RelativeLayout) view_shopping_cart.findViewById(com.mx.store12182.R.id.shopcar_noshoping);// 没商品显示
        go_shopping = (TextView) view_shopping_cart.findViewById(com.mx.store12182.R.id.go_shopping);// 去逛逛

        shopcar_listview = (ListView) view_shopping_cart.findViewById(com.mx.store12182.R.id.shop_car_listview);// 商品列表
        shopcar_bottom_lay = (RelativeLayout) view_shopping_cart.findViewById(com.mx.store12182.R.id.shopcar_bottom_lay);// 底部选择全部

        shopcar_select_all = (CheckBox) view_shopping_cart.findViewById(com.mx.store12182.R.id.shopcar_select_all);// 全选
        shopcar_buy = (RelativeLayout) view_shopping_cart.findViewById(com.mx.store12182.R.id.shopcar_buy);// 去结算
        shopcar_buy_num = (TextView) view_shopping_cart.findViewById(com.mx.store12182.R.id.shopcar_buy_num);// 显示数量

        shopcar_price_title = (RelativeLayout) view_shopping_cart.findViewById(com.mx.store12182.R.id.shopcar_price_title);// 显示合计
        shopcar_sum_price_title = (TextView) view_shopping_cart.findViewById(com.mx.store12182.R.id.shopcar_sum_price_title);// 合计
        shopcar_sum_price = (TextView) view_shopping_cart.findViewById(com.mx.store12182.R.id.shopcar_sum_price);// 实付金额

        shopcar_integral_title = (RelativeLayout) view_shopping_cart.findViewById(com.mx.store12182.R.id.shopcar_integral_title);// 显示合计
        shopcar_sum_price_title2 = (TextView) view_shopping_cart.findViewById(com.mx.store12182.R.id.shopcar_sum_price_title2);// 合计
        shopcar_sum_integral = (TextView) view_shopping_cart.findViewById(com.mx.store12182.R.id.shopcar_sum_integral);// 实付积分

        // Runs before the change listener is attached, so it sends no message to shopCar_handler,
        // which is still null at this point.
        shopcar_select_all.setChecked(true);// 设置购物车 全选按钮为 选中 状态

        // 去逛逛点击事件
        go_shopping.setOnClickListener(new TheEventOnClickListener(0));
        // 去结算的点击事件
        shopcar_buy.setOnClickListener(new TheEventOnClickListener(1));
        // 编辑按钮的点击事件
        editor_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 判断编辑状态
                if (!but_List.contains("but_List")) {
                    editor_btn_text.setText(getResources().getString(R.id.quick_lay));
                    shopcar_bottom_lay.setVisibility(View.GONE);
                    but_List.add("but_List");
                    but_List.remove("no_but_List");
                } else {
                    editor_btn_text.setText(getResources().getString(R.id.all_thegoods_num));
                    shopcar_bottom_lay.setVisibility(View.VISIBLE);
                    but_List.add("no_but_List");
                    but_List.remove("but_List");
                    // 点击编辑按钮 变成完成时 全部选中
                    for (int i = 0; i < Database.SHOPCAR_LIST.size(); i++) {
                        // Keys and values are list positions as strings, e.g. item 2 gives "2" →
                        // true and "2" → "2"; the handler matches selection by these values.
                        Database.isCheckedMap.put(String.valueOf(i), true);// 默认选中
                        Database.isCheckedMapID.put(String.valueOf(i), String.valueOf(i));// 默认获取id标识

                    }
                    shopcar_select_all.setChecked(true);
                    // Recomputes the totals for the full selection, because setChecked(true) fires
                    // no listener when the box is already checked.
                    shopCar_handler.sendEmptyMessage(0);
                }
                carGoodsAdapter.notifyDataSetChanged();
            }
        });

        // 全选点击的事件

        shopcar_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean check) {
                // Checking the box selects every position and records its id, overwriting any
                // earlier partial selection.
                if (check) {// 选中状态
                    for (int i = 0; i < Database.SHOPCAR_LIST.size(); i++) {
                        Database.isCheckedMap.put(String.valueOf(i), true);// 默认选中
                        Database.isCheckedMapID.put(String.valueOf(i), String.valueOf(i));// 默认获取id标识

                    }
                } else if (!Database.isCheckedMap.containsValue(false)) {// 没有false值，说明都为true
                    for (int i = 0; i < Database.SHOPCAR_LIST.size(); i++) {
                        Database.isCheckedMap.put(String.valueOf(i), false);// 取消选中
                    }
                    Database.isCheckedMapID.clear();// 清空map值的Map集合
                }
                // Even if nothing changed, the totals are recomputed and the list is redrawn so
                // the item checkboxes match the maps.
                shopCar_handler.sendEmptyMessage(0);
                carGoodsAdapter.notifyDataSetChanged();
            }
        });

        // Created after both listeners, which read the field only when clicked, so the handler
        // exists before any message is sent.
        shopCar_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:

                        // 判断全选按钮的状态,只要不是全部为true 都是 当前状态为 false,
                        if (!Database.isCheckedMap.containsValue(true)) {
                            shopcar_select_all.setChecked(false);
                            // 说明里面都为false,选中状态全部置为false
                        } else {
                            if (!Database.isCheckedMap.containsValue(false)) {
                                shopcar_select_all.setChecked(true);
                            }
                            if (Database.isCheckedMap.containsValue(false)) {
                                shopcar_select_all.setChecked(false);
                            }
                        }

                        // 合计
                        sum = 0;
                        // 数量
                        number = 0;
                        // 合计积分
                        sum_balance = 0;
                        // 实付积分
                        sum_integral = 0;
                        // Per-item results for the current loop pass, added into the fields below
                        // only for selected items.
                        float sumMoney = 0;
                        int sumCount = 0;
                        int sumbalance = 0;
                        int sumintegral = 0;
                        // Declared outside the loop so that an item with an empty count uses the
                        // count of the item before it.
                        int count = 0;
                        if (Database.SHOPCAR_LIST != null && Database.SHOPCAR_LIST.size() != 0) {
                            for (int i = 0; i < Database.SHOPCAR_LIST.size(); i++) {
                                // 数量为空时沿用上一件商品的数量
                                if (Database.SHOPCAR_LIST.get(i).get("count") != null
                                        && Database.SHOPCAR_LIST.get(i).get("count").length() != 0
                                        && !Database.SHOPCAR_LIST.get(i).get("count").equals("")) {
                                    count = Integer.valueOf(Database.SHOPCAR_LIST.get(i).get("count"));
                                }
                                // Every item's quantity goes into sumCount, selected or not; it
                                // becomes the cart total saved in preferences.
                                sumCount = sumCount + count;
                                // Only positions whose id is still in isCheckedMapID count toward
                                // the price, points and checkout quantity.
                                if (Database.isCheckedMapID.containsValue(String.valueOf(i))) {
                                	
                                	// 如果为0 不是积分商品
                                    if (Database.SHOPCAR_LIST.get(i).get("jifen") != null
                                    		
                                            && Float.parseFloat(Database.SHOPCAR_LIST.get(i).get("jifen")) == 0) {
                                        // 获取折扣价,判断折扣价是否为空,如果为空获取原价
                                        if (Database.SHOPCAR_LIST.get(i).get("dprice") != null
                                                && Float.valueOf(Database.SHOPCAR_LIST.get(i).get("dprice")) != 0) {
                                            sumMoney = Float.valueOf(Database.SHOPCAR_LIST.get(i).get("dprice")) * count;
                                        } else {
                                            sumMoney = Float.valueOf(Database.SHOPCAR_LIST.get(i).get("price")) * count;
                                        }
                                        // 获取比例,如果换算积分数量不为空，并且不为0 算比例
                                        if (Database.SHOPCAR_LIST.get(i).get("balance") != null
                                                && !Database.SHOPCAR_LIST.get(i).get("balance").equals("") 
                                                && !Database.SHOPCAR_LIST.get(i).get("balance").equals("0")) {
                                            sumbalance = (int) (Float.valueOf(Database.SHOPCAR_LIST.get(i).get("balance")) * count);
                                        } else {
                                            sumbalance = 0;// 为空 显示 0个积分
                                        }
                                        sumintegral = 0;
                                    }
                                    // 判断物品是积分商品
                                    // 如果为1 是积分商品
                                    if ( Database.SHOPCAR_LIST.get(i).get("jifen") != null &&
                                    		 Database.SHOPCAR_LIST.get(i).get("jifen").length() != 0
                                            && Float.parseFloat(Database.SHOPCAR_LIST.get(i).get("jifen")) == 1) {
                                        // 换算成积分数值
                                        sumintegral = (int) (Float.valueOf(Database.SHOPCAR_LIST.get(i).get("balance")) * count);

                                        if (Database.SHOPCAR_LIST.get(i).get("price") != null
                                                && Float.valueOf(Database.SHOPCAR_LIST.get(i).get("price")) != 0) {
                                            sumMoney = Float.valueOf(Database.SHOPCAR_LIST.get(i).get("price")) * count;
                                            // 用换算的价格做计算 原价 * 数量
                                        } else {
                                            sumMoney = 0;
                                        }
                                        sumbalance = 0;
                                    }
                                    // 合计
                                    sum = sum + sumMoney;
                                    // 实付积分
                                    sum_balance = sum_balance + sumintegral;
                                    // 数量
                                    number = number + count;
                                    // 合计积分
                                    sum_integral = sum_integral + sumbalance;
                                }
                            }
                        }
                        // The account string read from preferences is used as the key under which
                        // the cart's total quantity is saved.
                        String nummber = PreferenceHelper.getMyPreference().getSetting().getString("phone_account", "");
                        // 保存购物车商品总数
                        if (sumCount != 0) {
                            PreferenceHelper.getMyPreference().getEditor().putInt(nummber, sumCount).commit();
                        } else {
                            PreferenceHelper.getMyPreference().getEditor().putInt(nummber, 0).commit();
                        }

                        // 购买的数量
                        shopcar_buy_num.setText("(" + number + ")");
                        // 判断 合计 和 实付金额 都是0 显示为空
                        if (sum == 0 && sum_balance == 0) {

                            shopcar_price_title.setVisibility(View.GONE);// 隐藏合计
                            shopcar_integral_title.setVisibility(View.GONE);// 隐藏合计积分

                            shopcar_buy.setBackgroundColor(Color.LTGRAY);// 去结算
                        } else {// 不等于修改颜色
                            shopcar_buy.setBackgroundColor(getResources().getColor(R.color.little_red_color));// 去结算颜色

                            shopcar_sum_price_title.setTextColor(getResources().getColor(R.color.little_red_color));// 合计
                            shopcar_sum_price.setTextColor(getResources().getColor(R.color.little_red_color));// 实付金额

                            shopcar_sum_price_title2.setTextColor(getResources().getColor(R.color.little_red_color));// 合计
                            shopcar_sum_integral.setTextColor(getResources().getColor(R.color.little_red_color));// 实付积分
                            shopcar_price_title.setVisibility(View.VISIBLE);// 显示合计
                            shopcar_integral_title.setVisibility(View.VISIBLE);// 显示合计积分

                            // 只有合计金额时，隐藏合计积分
                            if (sum != 0 && sum_balance == 0) {
                                shopcar_integral_title.setVisibility(View.GONE);// 隐藏合计积分
                                shopcar_sum_price.setText(getResources().getString(R.id.child_lay3)
                                        + decimalFormat.format(sum));
                                // 只有合计积分时，显示合计积分和 合计积分数量
                            } else if (sum == 0 && sum_balance != 0) {
                                shopcar_price_title.setVisibility(View.GONE);// 隐藏合计
                                // Appending empty strings only turns the int into text.
                                shopcar_sum_integral.setText(sum_balance + "" + "");
                            } else {
                                shopcar_sum_price.setText(getResources().getString(R.id.child_lay3)
                                        + decimalFormat.format(sum));
                                shopcar_sum_integral.setText(sum_balance + "" + "");
                            }
                        }

                        // 购物车为空时显示无商品界面
                        if (Database.SHOPCAR_LIST.size() == 0) {
                            editor_btn.setVisibility(View.GONE);// 编辑按钮 隐藏
                            shopcar_listview.setVisibility(View.GONE);// 列表隐藏
                            shopcar_bottom_lay.setVisibility(View.GONE);// 底部全选界面隐藏

                            shopcar_noshoping.setVisibility(View.VISIBLE);// 无商品界面显示
                        }
                        break;
                }
            }
        };
    }

    /**
     * Binds the five bottom tabs, sets the icon and label of each, and gives every tab a listener
     * with its page index.
     */
    private void InitTextView() {
        home_page = (TextView) findViewById(R.string.goods_loading_in);// 首页
        home_event = (TextView) findViewById(R.string.nohave_goods);// 活动赛事
        home_vip_discount = (TextView) findViewById(R.string.toast_reminder_colourful);// 会员折扣
        home_shopping_cart = (TextView) findViewById(R.string.toast_reminder_colourful2);// 购物车
        home_personal_center = (TextView) findViewById(R.string.toast_reminder_colourful3);// 个人中心

        // The home tab gets its own icon and colour at start-up, while the others use font_color3.
        setDrawable(home_page, R.drawable.home_page_log2, 0xffec0f3e);// 首页

        // appModule is read as a pair of module numbers in either order; each pair sets the icons
        // and labels of the second and third tabs. For example "3,1" gives the second tab the
        // purchase icon and the third the VIP discount icon.
        if (appModule != null && appModule.length() != 0) {
            if (appModule.equals("1,2") || appModule.equals("2,1")) {
                setDrawableString(home_event, R.drawable.home_around_store_log, R.color.font_color3, getResources()
                        .getString(R.id.my_progress));
                setDrawableString(home_vip_discount, R.drawable.home_purchase_log, R.color.font_color3, getResources()
                        .getString(R.id.my_progress_text));
            } else if (appModule.equals("1,3") || appModule.equals("3,1")) {
                setDrawableString(home_event, R.drawable.home_purchase_log, R.color.font_color3, getResources()
                        .getString(R.id.my_progress_text));
                setDrawableString(home_vip_discount, R.drawable.home_vip_discount_log, R.color.font_color3,
                        getResources().getString(R.id.my_progress_lay));
            } else if (appModule.equals("1,4") || appModule.equals("4,1")) {
                setDrawableString(home_event, R.drawable.home_event_log, R.color.font_color3, getResources()
                        .getString(R.id.dialog_message));
                setDrawableString(home_vip_discount, R.drawable.home_purchase_log, R.color.font_color3, getResources()
                        .getString(R.id.my_progress_text));
            } else if (appModule.equals("2,4") || appModule.equals("4,2")) {
                setDrawableString(home_event, R.drawable.home_event_log, R.color.font_color3, getResources()
                        .getString(R.id.dialog_message));
                setDrawableString(home_vip_discount, R.drawable.home_around_store_log, R.color.font_color3, getResources()
                        .getString(R.id.my_progress));
            } else if (appModule.equals("2,3") || appModule.equals("3,2")) {
                setDrawableString(home_event, R.drawable.home_around_store_log, R.color.font_color3, getResources()
                        .getString(R.id.my_progress));
                setDrawableString(home_vip_discount, R.drawable.home_vip_discount_log, R.color.font_color3,
                        getResources().getString(R.id.my_progress_lay));
            } else if (appModule.equals("3,4") || appModule.equals("4,3")) {
                setDrawableString(home_event, R.drawable.home_event_log, R.color.font_color3, getResources()
                        .getString(R.id.dialog_message));
                setDrawableString(home_vip_discount, R.drawable.home_vip_discount_log, R.color.font_color3,
                        getResources().getString(R.id.my_progress_lay));
            } else {
                setDrawableString(home_event, R.drawable.home_event_log, R.color.font_color3, getResources()
                        .getString(R.id.dialog_message));
                setDrawableString(home_vip_discount, R.drawable.home_vip_discount_log, R.color.font_color3,
                        getResources().getString(R.id.my_progress_lay));
            }

        } else {// 一般点击

            setDrawableString(home_event, R.drawable.home_event_log, R.color.font_color3, getResources().getString(
                    R.id.dialog_message));// 活动赛事

            setDrawableString(home_vip_discount, R.drawable.home_vip_discount_log, R.color.font_color3,
                    getResources().getString(R.id.my_progress_lay));// 会员折扣
        }

        home_page.setFocusable(true);

        // Indices 0–4 match the tab order, so tab n opens viewPager page n whatever icon and label
        // appModule gave it.
        home_page.setOnClickListener(new MyOnClickListener(0));
        home_event.setOnClickListener(new MyOnClickListener(1));
        home_vip_discount.setOnClickListener(new MyOnClickListener(2));
        home_shopping_cart.setOnClickListener(new MyOnClickListener(3));
        home_personal_center.setOnClickListener(new MyOnClickListener(4));

    }

}

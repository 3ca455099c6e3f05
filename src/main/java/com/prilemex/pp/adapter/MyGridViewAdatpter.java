/*
 * Binds a mixed list of home-page entries to grid cells, choosing one of two layouts per entry
 * from its status value. Status 0 shows a product with a participation progress bar and an
 * add-to-cart button, and any other status shows a priced goods card that opens the coupon product
 * page. The add-to-cart click reads the local cart through DBHelper, then either raises the stored
 * quantity or inserts a new row. It also plays a parabolic animation toward the tab icon and bumps
 * the badge TextView passed in. Callers may supply the tab icon with setImgTab, or a target
 * position with setLoaction, before cells are clicked.
 */
package com.prilemex.pp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.CouponProductDetailsActivity;
import com.prilemex.pp.activity.ProductDetailsActivity;
import com.prilemex.pp.db.DBHelper;
import com.prilemex.pp.fragment.IndexFragment;
import com.prilemex.pp.util.NetworkTypeUtils;
import com.prilemex.pp.util.ParabolicAnimation;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.UMengDataStatistics;
import com.prilemex.pp.util.Utilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGridViewAdatpter extends BaseAdapter {

    private List<IndexFragment.IndexBaen> datas;
    private Activity activity;
    private DBHelper dbHelper;
    /**
     * Window coordinates of the tapped cart button, refilled on every add-to-cart click and used
     * as the animation start point.
     */
    private int[] loaction;
    /**
     * Cart badge supplied by the caller; it is stored only when activity is non-null, and its text
     * must parse as an integer because each new cart row increments it.
     */
    private TextView txt_show_num;
    /**
     * Copy of the "toggle" preference read once at construction; "true" suppresses thumbnails on
     * mobile data, and a later change to the preference only applies to a new adapter.
     */
    private String status = "false";
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);
    private static final int TYPE_CATEGORY_ITEM = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Only the exact value "coupon" makes TYPE_ITEM cells show the coupon amount; it must be
     * non-null once a TYPE_ITEM entry is bound, since getView calls equals on it.
     */
    private String isCoupon;
    private ImageView img_tab;
    /**
     * Animation end point: refilled from img_tab's window position on each click when img_tab is
     * set, otherwise whatever array setLoaction supplied is used as is.
     */
    private int[] location1;

    public MyGridViewAdatpter(Activity activity, List<IndexFragment.IndexBaen> datas, TextView txt_show_num, String isCoupon) {
        super();
        this.datas = datas;
        this.activity = activity;
        this.isCoupon = isCoupon;
        dbHelper = DBHelper.getInstance(activity);
        if (activity != null) {
            status = SharedPreferencesUtil.getIntanst().get(activity, "toggle", "false").toString();
            this.txt_show_num = txt_show_num;
        }
    }

    public void setImgTab(ImageView img_tab){
        this.img_tab=img_tab;
    }

    public void setLoaction(int[] location1){
        this.location1=location1;
    }

    /**
     * Returning false for every row means the grid ignores item clicks; each cell attaches its own
     * listeners in getView instead.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        return datas != null && datas.size() > 0 ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps the entry's status to a layout: 0 gives TYPE_CATEGORY_ITEM and anything else TYPE_ITEM,
     * which is also returned when datas is null or the position fails the range check.
     */
    @Override
    public int getItemViewType(int position) {
        if (datas != null && position >= 0 && position <= getCount()) {
            int tag = datas.get(position).getStatus();
            return tag == 0 ? TYPE_CATEGORY_ITEM : TYPE_ITEM;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        View view = convertView;
        switch (viewType) {
            case TYPE_CATEGORY_ITEM:
                final ViewHodler hodler;
                if (view == null) {
                    hodler = new ViewHodler();
                    view = LayoutInflater.from(activity).inflate(R.layout.index_gridview_item, null);
                    hodler.img_title = (ImageView) view.findViewById(R.id.img_title);
                    hodler.txt_describe = (TextView) view.findViewById(R.id.txt_describe);
                    hodler.txt_progress = (TextView) view.findViewById(R.id.txt_progress);
                    hodler.pro_bar = (ProgressBar) view.findViewById(R.id.pro_bar);
                    hodler.img_insert_cart = (ImageView) view.findViewById(R.id.img_insert_cart);
                    // Each layout keeps its holder under its own tag key, tag_01 here and tag_02
                    // for TYPE_ITEM, so a recycled view is read back with the matching key.
                    view.setTag(R.id.tag_01, hodler);
                } else {
                    hodler = (ViewHodler) view.getTag(R.id.tag_01);
                }
                //wifi网络情况（显示图片）
                String imgUrl = datas.get(position).getProductDetailsBaen().getThumb();
                // On Wi-Fi the thumbnail always loads; on mobile data it loads unless the toggle
                // is "true", in which case a null URL is passed; on any other network type no load
                // is started for this cell.
                if (NetworkTypeUtils.getInstance().getNetworkType(activity).equals(NetworkTypeUtils.WIFI)) {
                    ImageLoader.getInstance().displayImage(imgUrl, hodler.img_title, mDisplayImageOptions);
                    //手机网络情况
                } else if (NetworkTypeUtils.getInstance().getNetworkType(activity).equals(NetworkTypeUtils.MOBILE)) {
                    if (status.equals("true")) {
                        ImageLoader.getInstance().displayImage(null, hodler.img_title, mDisplayImageOptions);
                    } else {
                        ImageLoader.getInstance().displayImage(imgUrl, hodler.img_title, mDisplayImageOptions);
                    }
                }
                String str_describe = String.format(activity.getResources().getString(R.string.txt_qishu), datas.get(position).getProductDetailsBaen().getQishu());
                hodler.txt_describe.setText(str_describe + Html.fromHtml(datas.get(position).getProductDetailsBaen().getTitle()));
                // Participant and total counts arrive as strings and must parse as integers;
                // sumPro turns them into the percentage shared by the label and the bar.
                int pro = sumPro(Integer.parseInt(datas.get(position).getProductDetailsBaen().getCanyurenshu()),
                        Integer.parseInt(datas.get(position).getProductDetailsBaen().getZongrenshu()));// 进度
                hodler.txt_progress.setText(pro + "%");
                hodler.pro_bar.setProgress(pro);
                hodler.img_insert_cart.setBackgroundResource(R.mipmap.main_tab_buy_selected);//加入购物车
                // Listeners are reattached on every bind so they capture this cell's current
                // position rather than the one the recycled view last showed.
                hodler.txt_describe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ProductDetailsActivity.class);
                        intent.putExtra("id", (datas.get(position)).getProductDetailsBaen().getId());
                        intent.putExtra("type", "index");
                        activity.startActivity(intent);
                    }
                });
                hodler.img_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ProductDetailsActivity.class);
                        intent.putExtra("id", (datas.get(position)).getProductDetailsBaen().getId());
                        intent.putExtra("type", "index");
                        activity.startActivity(intent);
                    }
                });
                hodler.img_insert_cart.setOnClickListener(view1 -> {
                        loaction = new int[2];
                        hodler.img_insert_cart.getLocationInWindow(loaction);
                        if(img_tab!=null) {
                            location1 = new int[2];
                            img_tab.getLocationInWindow(location1);
                        }
                        // Cart rows are looked up by the product's sid; a non-empty cursor means
                        // the product is already in the cart.
                        Cursor cursor = dbHelper.selectById(datas.get(position).getProductDetailsBaen().getSid());
                        if (cursor.getCount() > 0) {//如果当前数据库已经存在产品，更新购物车数量
                            while (cursor.moveToNext()) {
                                int num = Integer.valueOf(cursor.getString(cursor.getColumnIndex("proNum")));
                                // The stored quantity may only rise while it is below the
                                // remaining count: with proNum 4 and shenyurenshu 5 it becomes 5,
                                // and a further tap shows the full-period toast.
                                int shenyuNum = Integer.parseInt(datas.get(position).getProductDetailsBaen().getShenyurenshu());
                                if(num<shenyuNum) {
                                    ParabolicAnimation.getIntanst().setAnim(activity, loaction, location1,500);
                                    num++;
                                    long str = dbHelper.update(datas.get(position).getProductDetailsBaen().getId(), num + "");
                                    // update returns a count; zero or less gives a failure toast,
                                    // otherwise the home-page add event is sent to analytics.
                                    if (str <= 0) {
                                        ToastManager.showShort(activity, "添加失败");
                                    } else {
                                        Map<String, String> map1 = new HashMap<>();
                                        map1.put("home", "首页添加到购物车");
                                        UMengDataStatistics.getIntanst().DataStatistics(activity, "WDAddToShoppingCartFromHomePage", map1);
                                    }
                                }else {
                                    ToastManager.showShort(activity, "期数已经满了,无法添加了");
                                }
                            }
                        } else {
                            // New product: the animation plays before the insert, and the row is
                            // stored with quantity "1".
                            ParabolicAnimation.getIntanst().setAnim(activity, loaction, location1,500);
                            long str = dbHelper.insert(datas.get(position).getProductDetailsBaen().getId(), datas.get(position).getProductDetailsBaen().getSid(),
                                    datas.get(position).getProductDetailsBaen().getCateid(), datas.get(position).getProductDetailsBaen().getBrandid(),
                                    datas.get(position).getProductDetailsBaen().getTitle(), datas.get(position).getProductDetailsBaen().getThumb(),
                                    datas.get(position).getProductDetailsBaen().getMoney(), datas.get(position).getProductDetailsBaen().getCanyurenshu(),
                                    datas.get(position).getProductDetailsBaen().getShenyurenshu(), datas.get(position).getProductDetailsBaen().getQishu(),
                                    datas.get(position).getProductDetailsBaen().getMaxqishu(), datas.get(position).getProductDetailsBaen().getZongrenshu(), "1",
                                    datas.get(position).getProductDetailsBaen().getYunjiage(),
                                    datas.get(position).getProductDetailsBaen().getYuanjia());
                            // The badge counts distinct cart products, so only a successful insert
                            // raises it and raising an existing row's quantity leaves it
                            // unchanged; it is made visible first in case it was hidden.
                            if (str > 0) {
                                if (txt_show_num.getVisibility() == View.GONE) {
                                    txt_show_num.setVisibility(View.VISIBLE);
                                }
                                int textnum = Integer.parseInt(txt_show_num.getText().toString());
                                textnum++;
                                txt_show_num.setText(textnum + "");
                                Map<String, String> map1 = new HashMap<>();
                                map1.put("home", "首页添加到购物车");
                                UMengDataStatistics.getIntanst().DataStatistics(activity, "WDAddToShoppingCartFromHomePage", map1);
                            } else {
                                ToastManager.showShort(activity, "添加失败");
                            }
                        }
                        cursor.close();
                });
                break;
            case TYPE_ITEM:
                ViewHodler01 hodler01;
                if (view == null) {
                    hodler01 = new ViewHodler01();
                    view = LayoutInflater.from(activity).inflate(R.layout.all_classify_default_fragment_item, null);
                    hodler01.img_top = (ImageView) view.findViewById(R.id.img_top);
                    hodler01.txt_discount = (TextView) view.findViewById(R.id.txt_discount);
                    // txt_discount shows the original price from getPrice struck through, beside
                    // txt_money's getC_price, with anti-aliasing on the struck text.
                    hodler01.txt_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    hodler01.txt_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    hodler01.txt_discount.getPaint().setAntiAlias(true);//抗锯齿
                    hodler01.txt_money = (TextView) view.findViewById(R.id.txt_money);
                    hodler01.txt_num = (TextView) view.findViewById(R.id.txt_num);
                    hodler01.txt_title = (TextView) view.findViewById(R.id.txt_title);
                    hodler01.re_item = (RelativeLayout) view.findViewById(R.id.re_item);
                    hodler01.lin_coupon = (LinearLayout) view.findViewById(R.id.lin_coupon);
                    hodler01.txt_coupon = (TextView) view.findViewById(R.id.txt_coupon);
                    view.setTag(R.id.tag_02, hodler01);
                } else {
                    hodler01 = (ViewHodler01) view.getTag(R.id.tag_02);
                }
                ImageLoader.getInstance().displayImage(datas.get(position).getNineBlockNineClassifyBaen().getPic(),
                        hodler01.img_top, mDisplayImageOptions);
                hodler01.txt_title.setText(datas.get(position).getNineBlockNineClassifyBaen().getTitle());
                hodler01.txt_num.setText(datas.get(position).getNineBlockNineClassifyBaen().getVolume());
                hodler01.txt_money.setText(isFormat(datas.get(position).getNineBlockNineClassifyBaen().getC_price()));
                hodler01.txt_discount.setText(isFormat(datas.get(position).getNineBlockNineClassifyBaen().getPrice()));
                // The coupon strip is only ever made visible here; quan_price is parsed as a float
                // and truncated, so "5.9" displays as 5.
                if (isCoupon.equals("coupon")) {
                    int num = (int) Float.parseFloat(datas.get(position).getNineBlockNineClassifyBaen().getQuan_price());
                    hodler01.txt_coupon.setText(String.format(activity.getString(R.string.txt_coupon_money), num + ""));
                    hodler01.lin_coupon.setVisibility(View.VISIBLE);
                }
                // Tapping anywhere on a goods card opens the coupon product page with the entry's
                // id; unlike the progress cells, no "type" extra is sent.
                hodler01.re_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, CouponProductDetailsActivity.class);
                        intent.putExtra("id", datas.get(position).getNineBlockNineClassifyBaen().getId());
                        activity.startActivity(intent);
                    }
                });
                break;

        }
        return view;
    }

    /**
     * Participants over total as a percentage truncated toward zero: 250 of 500 gives 50 and 499
     * of 500 gives 99. A nonzero count that truncates to 0, such as 3 of 500 (0.6), is raised to 1
     * so any participation shows on the bar.
     */
    private int sumPro(int canyurenshu, int zongrenshu) {
        int num = (int) (((float) canyurenshu / (float) zongrenshu) * 100);
        if (num == 0 && canyurenshu > 0) {
            return 1;
        } else {
            return num;
        }
    }

    /**
     * Fills the txt_money1 string resource with the price text; both the current and
     * struck-through prices go through it.
     */
    private String isFormat(String str) {
        return String.format(activity.getResources().getString(R.string.txt_money1), str);
    }

    private class ViewHodler {
        public ImageView img_title;
        public TextView txt_describe;
        public TextView txt_progress;
        public ImageView img_insert_cart;
        public ProgressBar pro_bar;
    }

    class ViewHodler01 {
        public RelativeLayout re_item;
        public ImageView img_top;
        public TextView txt_title;
        public TextView txt_money;
        public TextView txt_discount;
        public TextView txt_num;

        // 优惠券
        private LinearLayout lin_coupon;
        public TextView txt_coupon;
    }
}

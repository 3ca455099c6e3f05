/*
 * Binds search results to list rows, or to one placeholder row when there are no results. Each
 * result row shows a title with its issue number, a participation progress bar, the remaining and
 * joined counts, and a thumbnail. Tapping the thumbnail opens the product details screen. Tapping
 * the cart icon runs a parabolic animation toward the caller's end coordinates, then inserts or
 * increments the item in the local DBHelper cart and refreshes the caller's badge TextView.
 * Whether thumbnails load depends on the network type and on the "toggle" preference read once in
 * the constructor.
 */
package com.prilemex.pp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.BaseActivity;
import com.prilemex.pp.activity.ProductDetailsActivity;
import com.prilemex.pp.db.DBHelper;
import com.prilemex.pp.model.GoodsSearchBaen;
import com.prilemex.pp.util.NetworkTypeUtils;
import com.prilemex.pp.util.ParabolicAnimation;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.UMengDataStatistics;
import com.prilemex.pp.util.Utilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAdapter extends BaseAdapter {

    private Activity context;
    private List<GoodsSearchBaen> list;
    private LayoutInflater inflater;
    private DBHelper dbHelper;
    /**
     * Badge owned by the hosting screen; after a successful cart change it is made visible and set
     * to the DBHelper goods count.
     */
    private TextView txt_show;
    /**
     * Target window coordinates for the add-to-cart animation, passed straight to
     * ParabolicAnimation; the start point comes from the row's thumbnail.
     */
    private int[] endLoction;
    /**
     * Cached string value of the "toggle" preference; only "true" changes behaviour, by
     * suppressing thumbnails on mobile data.
     */
    private String status = "false";

    public SearchAdapter(Activity context, List<GoodsSearchBaen> list, TextView txt_show, int[] endLoction) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.txt_show = txt_show;
        this.endLoction = endLoction;
        dbHelper = DBHelper.getInstance(context);
        // Read once here, so flipping the preference while this adapter lives has no effect until
        // a new adapter is built.
        status = SharedPreferencesUtil.getIntanst().get(context, "toggle","false").toString();
    }

    @Override
    public int getCount() {
        // A null or empty list still reports one row so getView can show the no-record layout; 3
        // results give 3, 0 results give 1.
        return list != null && list.size() > 0 ? list.size() : 1;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (list != null && list.size() > 0) {
            final ViewHodler viewHodler;
            // A recycled view is reused only if its tag is a ViewHodler; the placeholder row
            // carries no such tag, so a result row is never bound onto it.
            if (convertView == null || !(convertView.getTag() instanceof ViewHodler)) {
                convertView = inflater.inflate(R.layout.ten_area_item, null);
                viewHodler = new ViewHodler();
                viewHodler.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
                viewHodler.txt_surplus = (TextView) convertView.findViewById(R.id.txt_surplus);
                viewHodler.txt_already_involved = (TextView) convertView.findViewById(R.id.txt_already_involved);
                viewHodler.pro_bar = (ProgressBar) convertView.findViewById(R.id.pro_bar);
                viewHodler.img_head = (ImageView) convertView.findViewById(R.id.img_head);
                viewHodler.img_add_cart = (ImageView) convertView.findViewById(R.id.img_add_cart);
                viewHodler.img_biaoji = (ImageView) convertView.findViewById(R.id.img_biaoji);
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ViewHodler) convertView.getTag();
            }
            if (!list.get(position).equals("十元专区")) {
                viewHodler.img_biaoji.setVisibility(View.GONE);
            } else {
                viewHodler.img_biaoji.setVisibility(View.VISIBLE);
            }
            // The R.string.txt_qishu format is filled with the issue number and the HTML-parsed
            // title is appended; concatenating the Spanned into a String keeps only its text, so
            // markup is stripped rather than styled.
            viewHodler.txt_title.setText(String.format(context.getResources().getString(R.string.txt_qishu), list.get(position).getQishu()) + Html
                    .fromHtml(list.get(position).getTitle()));
            // Both counts must be decimal integer strings, otherwise parseInt throws
            // NumberFormatException and the row fails to bind.
            int pro = sumPro(Integer.parseInt(list.get(position).getCanyurenshu()), Integer.parseInt(list.get(position).getZongrenshu()));
            viewHodler.pro_bar.setProgress(pro);
            viewHodler.txt_surplus.setText(list.get(position).getShenyurenshu());
            viewHodler.txt_already_involved.setText(list.get(position).getCanyurenshu());
            // Rebound on every bind so a recycled row opens the details of its current position,
            // passing the item id and "search" as the type.
            viewHodler.img_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    intent.putExtra("id", list.get(position).getId());
                    intent.putExtra("type", "search");
                    context.startActivity(intent);
                }
            });
            // With neither WIFI nor MOBILE, a null URI is passed, so a recycled row does not keep
            // its previous image.
            if (NetworkTypeUtils.getInstance().getNetworkType(context).equals(NetworkTypeUtils.WIFI)) {
                ImageLoader.getInstance().displayImage(list.get(position).getThumb(), viewHodler.img_head, mDisplayImageOptions);
            } else if (NetworkTypeUtils.getInstance().getNetworkType(context).equals(NetworkTypeUtils.MOBILE)) {
                if (status.equals("true")) {
                    ImageLoader.getInstance().displayImage(null, viewHodler.img_head, mDisplayImageOptions);
                } else {
                    ImageLoader.getInstance().displayImage(list.get(position).getThumb(), viewHodler.img_head, mDisplayImageOptions);
                }
            } else {
                ImageLoader.getInstance().displayImage(null, viewHodler.img_head, mDisplayImageOptions);
            }
            // Animates first, then looks up the cart row by sid: existing rows get proNum plus one
            // through update, otherwise a new row is inserted with count "1". Both success paths
            // refresh the badge and log the same analytics event; failures show a short toast.
            viewHodler.img_add_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                    // Fills start_location with the thumbnail's window X and Y, so the animation
                    // starts at the tapped row's image.
                    viewHodler.img_head.getLocationInWindow(start_location);
                    ParabolicAnimation.getIntanst().setAnim(context, start_location, endLoction, 500);// 开始执行动画
                    Cursor cursor;
                    cursor = dbHelper.selectById(list.get(position).getSid());
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            // proNum is stored as text and parsed back; a cart row at 2 becomes 3
                            // here and is written back as "3".
                            int num = Integer.valueOf(cursor.getString(cursor.getColumnIndex("proNum")));
                            num = num + 1;
                            // Counted as success only when update reports exactly one affected
                            // row.
                            if (dbHelper.update(list.get(position).getId(), num + "") == 1) {
                                // The badge is shown if hidden, and in both branches its text is
                                // the total from getGoodsCount after the change, so it mirrors the
                                // database rather than a local counter.
                                if(txt_show.getVisibility() == View.GONE) {
                                    txt_show.setVisibility(View.VISIBLE);
                                    txt_show.setText("" + DBHelper.getInstance(context).getGoodsCount());
                                }else{
                                    txt_show.setText("" + DBHelper.getInstance(context).getGoodsCount());
                                }
                                Map<String, String> map1 = new HashMap<String, String>();
                                map1.put("hotclassif", "从分类添加到购物车");
                                UMengDataStatistics.getIntanst().DataStatistics(context, "WDAddToShoppingCartFromCategoryPage", map1);
                            } else {
                                ToastManager.showShort(context, "添加失败");
                            }
                        }
                    } else {
                        // The item is stored with quantity "1"; any positive return from insert
                        // counts as success.
                        if (dbHelper.insert(list.get(position).getId(), list.get(position).getSid(), "", "", list.get(position).getTitle(), list.get(position).getThumb(), list.get(position).getMoney(), list.get(position).getCanyurenshu(), list.get(position).getShenyurenshu(), list.get(position).getQishu(), list.get(position).getMaxqishu(), list.get(position).getZongrenshu(), "1", list.get(position).getYunjiage(),list.get(position).getYuanjia()) > 0) {
                            if(txt_show.getVisibility() ==View.GONE){
                                txt_show.setVisibility(View.VISIBLE);
                                txt_show.setText(""+DBHelper.getInstance(context).getGoodsCount());
                            }else{
                                txt_show.setText(""+DBHelper.getInstance(context).getGoodsCount());

                            }
                            Map<String, String> map1 = new HashMap<String, String>();
                            map1.put("hotclassif", "从分类添加到购物车");
                            UMengDataStatistics.getIntanst().DataStatistics(context, "WDAddToShoppingCartFromCategoryPage", map1);
                        } else {
                            ToastManager.showShort(context, "添加失败");
                        }
                    }
                    // Closed after either branch, including when update or insert fails.
                    cursor.close();
                }
            });
        } else {
            // Inflated fresh each time and left untagged, so the check above never reuses it as a
            // result row.
            convertView = inflater.inflate(R.layout.no_record_item, null);
            TextView txt_ljdb = (TextView) convertView.findViewById(R.id.txt_ljdb);
            txt_ljdb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link finishes this activity and then each activity held in
                    // BaseActivity's stack, re-reading the stack size on every pass.
                    context.finish();
                    for (int i = 0; i < BaseActivity.getStack().size(); i++) {
                        BaseActivity.getStack().get(i).finish();
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 比例
     */
    private int sumPro(int c, int z) {
        // Truncating percentage: c=1, z=3 gives 0.33333334f * 100 = 33.33, and the cast yields 33.
        // With z of 0 the float division does not throw but gives Infinity or NaN, which cast to
        // Integer.MAX_VALUE or 0.
        return (int) (((float) c / (float) z) * 100);
    }

    class ViewHodler {

        //标题
        public TextView txt_title;

        //剩余
        public TextView txt_surplus;

        //已参与人次
        public TextView txt_already_involved;

        //进度条
        public ProgressBar pro_bar;

        //商品图片
        public ImageView img_head;

        //添加购物车
        public ImageView img_add_cart;

        //标记
        public ImageView img_biaoji;



    }

    /**
     * Field initializers run before the constructor body wherever they sit in the class, so these
     * options are ready for the first getView.
     */
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);

}

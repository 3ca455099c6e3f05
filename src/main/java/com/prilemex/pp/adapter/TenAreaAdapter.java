/*
 * Binds a list of ProductDetailsBaen items to rows of ten_area_item, each showing issue number and
 * title, a participation progress bar, remaining and joined counts, a thumbnail and a corner badge
 * chosen by the type string. Tapping the thumbnail opens ProductDetailsActivity for that item.
 * Tapping the cart icon plays ParabolicAnimation from the thumbnail toward endLoction, then adds
 * the item to the cart table through DBHelper and refreshes the badge txt_show with the cart's
 * goods count. The toggle preference and the DBHelper instance are read once in the constructor
 * and shared by every row.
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
import com.prilemex.pp.activity.ProductDetailsActivity;
import com.prilemex.pp.db.DBHelper;
import com.prilemex.pp.model.ProductDetailsBaen;
import com.prilemex.pp.util.NetworkTypeUtils;
import com.prilemex.pp.util.ParabolicAnimation;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.Utilities;

import java.util.List;

public class TenAreaAdapter extends BaseAdapter {
    private List<ProductDetailsBaen> list;
    private Activity context;
    private LayoutInflater inflater;
    /**
     * Window coordinates where the add-to-cart animation ends; the caller's array reference is
     * stored and handed to ParabolicAnimation at each tap rather than copied here.
     */
    private int[] endLoction;
    /**
     * Cart count badge belonging to the host screen; it is made visible on the first successful
     * add and then shows getGoodsCount().
     */
    private TextView txt_show;
    private DBHelper dbHelper;
    private String type;
    /**
     * Value of the "toggle" preference, read once in the constructor; "true" stops thumbnails
     * loading on mobile data, and later changes take effect only in a new adapter.
     */
    private String status = "false";
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);

    public TenAreaAdapter(Activity context, List<ProductDetailsBaen> list, int[] endLoction, TextView txt_show, String type) {
        this.list = list;
        this.context = context;
        this.endLoction = endLoction;
        this.txt_show = txt_show;
        this.type = type;
        inflater = LayoutInflater.from(context);
        status = SharedPreferencesUtil.getIntanst().get(context, "toggle", "false").toString();
        dbHelper = DBHelper.getInstance(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHodler viewHodler;
        // Child views are looked up and cached only for a freshly inflated row; a recycled
        // convertView already carries its ViewHodler as its tag.
        if (convertView == null) {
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
        // Any type other than "ten" gets the preferred badge; the badge is set on every bind so a
        // recycled row never keeps another row's badge.
        if (type.equals("ten")) {
            viewHodler.img_biaoji.setBackgroundResource(R.mipmap.ten_area_icon);
        } else {
            viewHodler.img_biaoji.setBackgroundResource(R.mipmap.preferred);
        }
        // The issue number is formatted into R.string.txt_qishu and the title's HTML is rendered,
        // but string concatenation turns the Spanned into plain text, so only the text survives,
        // not the styling.
        viewHodler.txt_title.setText(String.format(context.getResources().getString(R.string.txt_qishu), list.get(position).getQishu()) + Html.fromHtml(list.get(position).getTitle()));
        // Both counts arrive as strings and are parsed during binding; a non-numeric value throws
        // NumberFormatException here.
        int pro = sumPro(Integer.parseInt(list.get(position).getCanyurenshu()), Integer.parseInt(list.get(position).getZongrenshu()));
        viewHodler.pro_bar.setProgress(pro);
        viewHodler.txt_surplus.setText(list.get(position).getShenyurenshu());
        viewHodler.txt_already_involved.setText(list.get(position).getCanyurenshu());
        // The listener is replaced on every bind and captures this position, so a recycled view
        // opens the item it currently shows.
        viewHodler.img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailsActivity.class);
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("type", "tenarea");
                context.startActivity(intent);
            }
        });
        // Thumbnails load on Wi-Fi, and on mobile data unless the toggle is "true". In that case a
        // null URI is passed, so nothing is fetched. Under any other network type a null URI is
        // passed too, so a recycled view does not keep another row's image.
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
        viewHodler.img_add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation starts at the thumbnail's position in the window, so it visibly
                // flies from the tapped row.
                int[] start_location = new int[2];
                viewHodler.img_head.getLocationInWindow(start_location);
                ParabolicAnimation.getIntanst().setAnim(context, start_location, endLoction, 500);
                // Looks for an existing cart row by sid. If one is found, its proNum is increased
                // by one and written back, e.g. "2" becomes "3"; otherwise a new row is inserted
                // with quantity "1".
                Cursor cursor = dbHelper.selectById(list.get(position).getSid());
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int num = Integer.valueOf(cursor.getString(cursor.getColumnIndex("proNum")));
                        num++;
                        if (dbHelper.update(list.get(position).getId(), num + "") == 1) {
                            // Both branches set the badge to the total from getGoodsCount(); the
                            // GONE check only makes it visible the first time an item is added.
                            if (txt_show.getVisibility() == View.GONE) {
                                txt_show.setVisibility(View.VISIBLE);
                                txt_show.setText("" + DBHelper.getInstance(context).getGoodsCount());
                            } else {
                                txt_show.setText("" + DBHelper.getInstance(context).getGoodsCount());
                            }
                        } else {
                            // The update counts as a success only when exactly one row is reported
                            // changed; any other result shows a short toast.
                            ToastManager.showShort(context, "添加失败");
                        }
                    }
                } else {
                    // The insert counts as a success when it returns a positive value; the bean's
                    // fields go in the order DBHelper.insert takes them, with "1" as the starting
                    // quantity.
                    if (dbHelper.insert(list.get(position).getId(), list.get(position).getSid(), list.get(position).getCateid(), list.get(position).getBrandid(), list.get(position).getTitle(), list.get(position).getThumb(), list.get(position).getMoney(), list.get(position).getCanyurenshu(), list.get(position).getShenyurenshu(), list.get(position).getQishu(), list.get(position).getMaxqishu(), list.get(position).getZongrenshu(), "1", list.get(position).getYunjiage(), list.get(position).getYuanjia()) > 0) {
                        if (txt_show.getVisibility() == View.GONE) {
                            txt_show.setVisibility(View.VISIBLE);
                            txt_show.setText("" + DBHelper.getInstance(context).getGoodsCount());
                        } else {
                            txt_show.setText("" + DBHelper.getInstance(context).getGoodsCount());
                        }
                    } else {
                        ToastManager.showShort(context, "添加失败");
                    }
                }
                // Runs after both the update and the insert branch, so the cursor is released
                // either way.
                cursor.close();
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    class ViewHodler {
        public ImageView img_head;
        public ImageView img_add_cart;
        public TextView txt_title;
        public TextView txt_already_involved;
        public TextView txt_surplus;
        public ProgressBar pro_bar;
        public ImageView img_biaoji;
    }

    /**
     * Gives c as a whole percentage of z. The division is done in float and the cast truncates
     * toward zero, so 37 of 120 gives 30.83 and then 30.
     */
    private int sumPro(int c, int z) {
        int p;
        float pre = (float) c / z * 100;
        p = (int) pre;
        return p;
    }
}

/*
 * Binds product entries to rows showing an image, title, volume, current price, struck-through
 * original price, a source icon and a commission percentage. Two constructor values fix the mode
 * for the adapter's whole life. isNine picks the screen opened on tap. The isCoupon string
 * "coupon" shows the coupon amount, and "nine" hides the commission. A stationmaster flag read
 * from shared preferences decides whether the commission or the promote label shows, and which
 * detail screen opens. Commission and label visibility are set only when a row is inflated, so
 * recycled rows keep what was set then.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.CouponProductDetailsActivity;
import com.prilemex.pp.activity.IntentTaoBaoWebViewActivity;
import com.prilemex.pp.activity.StationCouponDetailsActivity;
import com.prilemex.pp.activity.TestZlActivity;
import com.prilemex.pp.model.NineBlockNineClassifyBaen;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.Utilities;

import java.text.DecimalFormat;
import java.util.List;

public class AllClassifyDefaultAdapter extends BaseAdapter {

    private List<NineBlockNineClassifyBaen> list;
    private boolean isNine;
    private String isCoupon;
    /**
     * Base item-page address; the promote click appends the entry's goods id to it.
     */
    private String tbUrl = "https://item.taobao.com/item.htm?id=";
    private Context context;
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(
            R.mipmap.ic_default, true, true);

    public AllClassifyDefaultAdapter(Context context, List<NineBlockNineClassifyBaen> list,
                                     boolean isNine, String isCoupon) {
        this.context = context;
        this.list = list;
        this.isNine = isNine;
        this.isCoupon = isCoupon;
    }

    /**
     * Reads the stored flag as a string and falls back to "false" when none is stored; callers
     * compare it with "true", so any other stored value counts as not a stationmaster.
     */
    public String getIs_stationmaster() {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getIntanst();
        String is_tg = sharedPreferencesUtil.get(context, "is_stationmaster", "false").toString();
        return is_tg;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getCount() {
        return list != null && list.size() > 0 ? list.size() : 0;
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

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.all_classify_default_fragment_item, null);

            viewHodler = new ViewHodler();

            viewHodler.img_top = (ImageView) convertView.findViewById(R.id.img_top);
            viewHodler.txt_discount = (TextView) convertView.findViewById(R.id.txt_discount);
            viewHodler.txt_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); /* 中间线 */
            // setFlags replaces every paint flag, so this call sets strike-through and
            // anti-aliasing together.
            viewHodler.txt_discount.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); /* 中间线 */
            viewHodler.txt_discount.getPaint().setAntiAlias(true);
            viewHodler.txt_money = (TextView) convertView.findViewById(R.id.txt_money);
            viewHodler.txt_num = (TextView) convertView.findViewById(R.id.txt_num);
            viewHodler.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            viewHodler.re_item = (RelativeLayout) convertView.findViewById(R.id.re_item);

            viewHodler.txt_coupon = (TextView) convertView.findViewById(R.id.txt_coupon);
            viewHodler.lin_coupon = (LinearLayout) convertView.findViewById(R.id.lin_coupon);

            viewHodler.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);

            viewHodler.txt_commission = (TextView) convertView.findViewById(R.id.txt_commission);
            viewHodler.lin_commission = (LinearLayout) convertView.findViewById(R.id.lin_commission);
            viewHodler.txt_tg = (TextView) convertView.findViewById(R.id.txt_tg); // 站长专享的推广,不显示佣金

            // Case by case: a stationmaster outside "nine" mode sees the commission. A
            // stationmaster in "nine" mode gets the promote label and no commission. Anyone else
            // sees neither. In the first case txt_tg keeps its layout visibility. isCoupon must be
            // non-null here.
            if (getIs_stationmaster().equals("true") && !isCoupon.equals("nine")) {
                viewHodler.lin_commission.setVisibility(View.VISIBLE);
            } else {
                viewHodler.lin_commission.setVisibility(View.GONE);

                if (getIs_stationmaster().equals("true")) {
                    viewHodler.txt_tg.setVisibility(View.VISIBLE);
                } else {
                    viewHodler.txt_tg.setVisibility(View.GONE);
                }
            }

            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(list.get(position).getPic(), viewHodler.img_top,
                mDisplayImageOptions);
        viewHodler.txt_title.setText(list.get(position).getTitle());
        viewHodler.txt_num.setText(list.get(position).getVolume());
        // Current price goes to txt_money and original price to the struck-through txt_discount,
        // both through the txt_money1 format.
        viewHodler.txt_money.setText(isFormat(list.get(position).getC_price()));
        viewHodler.txt_discount.setText(isFormat(list.get(position).getPrice()));

        // isCoupon is fixed per adapter, so every row takes the same branch; in other modes
        // lin_coupon keeps its layout visibility.
        if (isCoupon.equals("coupon")) {
            // The float is truncated toward zero, so "5.90" shows as 5. A value that is not a
            // number throws NumberFormatException.
            int money = (int) Float.parseFloat(list.get(position).getQuan_price());
            viewHodler.txt_coupon.setText(String.format(
                    context.getString(R.string.txt_coupon_money), money + ""));

            viewHodler.lin_coupon.setVisibility(View.VISIBLE);
        }

        viewHodler.txt_tg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TestZlActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Example: goods id "123" produces the base address followed by "123".
                intent.putExtra("details_url", tbUrl + list.get(position).getGoods_id());
                context.startActivity(intent);
            }
        });

        // A source of "1" selects the first icon; any other value, including an empty string,
        // selects the second.
        if (list.get(position).getSource().equals("1")) {
            viewHodler.img_icon.setBackgroundResource(R.mipmap.taobao_icon);
        } else {
            viewHodler.img_icon.setBackgroundResource(R.mipmap.tianmao_icon);
        }

        // The raw commission value gets a percent sign, so "20" shows as "20%".
        viewHodler.txt_commission.setText(list.get(position).getCommission() + "%");

        viewHodler.re_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isNine takes precedence, so in that mode the stationmaster flag is not checked
                // and the title and goods id go to the web view screen.
                if (isNine) {
                    Intent intent = new Intent(context, IntentTaoBaoWebViewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("itemId", list.get(position).getGoods_id());
                    intent.putExtra("title", list.get(position).getTitle());
                    intent.putExtra("type", IntentTaoBaoWebViewActivity.NINE_BACK_NINE);
                    context.startActivity(intent);
                } else {
                    // 判断是否是站长
                    boolean isZhanzhang = getIs_stationmaster().equals("true") ? true : false;
                    // Non-stationmasters get the id, image URL and token. Stationmasters get only
                    // the id, under the different key "goods_id".
                    if (!isZhanzhang) {
                        Intent intent = new Intent(context, CouponProductDetailsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("id", list.get(position).getId());
                        intent.putExtra("img_url", list.get(position).getPic());
                        intent.putExtra("token", list.get(position).getTaokouling());
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, StationCouponDetailsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("goods_id", list.get(position).getId());
                        context.startActivity(intent);
                    }
                }
            }
        });

        return convertView;
    }

    class ViewHodler {
        public ImageView img_top;
        public TextView txt_discount;
        public TextView txt_money;
        public TextView txt_num;
        public TextView txt_title;
        public RelativeLayout re_item;

        public TextView txt_coupon;
        public LinearLayout lin_coupon;

        public ImageView img_icon;

        public TextView txt_commission;
        private LinearLayout lin_commission;
        private TextView txt_tg;
    }

    /**
     * Inserts the value unchanged into the txt_money1 resource format; no numeric parsing happens
     * here.
     */
    private String isFormat(String money) {
        return String.format(context.getResources().getString(R.string.txt_money1), money);
    }

    /**
     * 计算佣金
     */
    private String sumCommission(String quan_price, String commission) {

        // The pattern always keeps two decimals and at least one integer digit. Example:
        // quan_price "20" and commission "15" give 20 × 0.15 = 3.0, returned as "3.00".
        // Non-numeric input throws NumberFormatException.
        DecimalFormat df = new DecimalFormat("######0.00");
        double price = Double.parseDouble(quan_price);
        double yj = Double.parseDouble(commission) / 100;
        return df.format(price * yj) + "";
    }
}

/*
 * Feeds a RecyclerView whose first row is a header view supplied by the caller and whose remaining
 * rows mirror the BrandGroupDetailsBean01 list, shifted by one. getItemViewType picks each row's
 * kind: position 0 is the header, a bean whose status is "0" becomes a section title, and any
 * other bean becomes a product card built from its getRmInfo() data. onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills it by reading bean position - 1. A
 * shared-preferences flag read through getIs_stationmaster decides whether cards show a commission
 * and which details screen a tap opens.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.BrandGroupDetailsActivity;
import com.prilemex.pp.activity.CouponProductDetailsActivity;
import com.prilemex.pp.activity.StationCouponDetailsActivity;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.Utilities;

import java.util.ArrayList;

public class BrandGroupDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<BrandGroupDetailsActivity.BrandGroupDetailsBean01> data;
    private View head_view;
    /**
     * These constants are the view-type codes passed between getItemViewType, onCreateViewHolder
     * and onBindViewHolder.
     */
    private final int HEAD_VIEW = 0, TITLE_VIEW = 1, CONTENT_VIEW = 2;
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);

    public BrandGroupDetailsAdapter(Context context, ArrayList<BrandGroupDetailsActivity.BrandGroupDetailsBean01> data, View head_view) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.head_view = head_view;
    }

    /**
     * Reads the "is_stationmaster" preference as a string, defaulting to "false" when it is unset.
     * Callers compare the result with "true", so any other stored value counts as off.
     */
    public String getIs_stationmaster() {
        return SharedPreferencesUtil.getIntanst().get(context, "is_stationmaster", "false").toString();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mViewHolder = null;
        switch (viewType) {
            case HEAD_VIEW:
                mViewHolder = new hViewHolder(head_view);
                break;
            case TITLE_VIEW:
                View view = inflater.inflate(R.layout.brand_group_details_head_item, null);
                mViewHolder = new tViewHolder(view);
                break;
            case CONTENT_VIEW:
                View view1 = inflater.inflate(R.layout.all_classify_default_fragment_item, null);
                mViewHolder = new gViewHolder(view1);
                break;
        }
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Title and card rows read bean position - 1 because position 0 is the header; with three
        // beans, position 2 shows data.get(1). There is no header case, so head_view is left
        // exactly as the caller built it.
        switch (getItemViewType(position)) {
            case TITLE_VIEW:
                tViewHolder tHolder = (tViewHolder) holder;
                tHolder.txt_type.setText(data.get(position - 1).getTitle());
                break;
            case CONTENT_VIEW:
                final gViewHolder gHolder = (gViewHolder) holder;
                ImageLoader.getInstance().displayImage(data.get(position - 1).getRmInfo().getPic(), gHolder.img_top, mDisplayImageOptions);
                gHolder.txt_title.setText(data.get(position - 1).getRmInfo().getTitle());
                gHolder.txt_num.setText(data.get(position - 1).getRmInfo().getVolume());
                gHolder.txt_money.setText(isFormat(data.get(position - 1).getRmInfo().getC_price()));
                gHolder.txt_discount.setText(isFormat(data.get(position - 1).getRmInfo().getPrice()));
                //加划线
                gHolder.txt_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                gHolder.txt_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                gHolder.txt_discount.getPaint().setAntiAlias(true);
                // A source of exactly "1" selects one marketplace icon and any other value selects
                // the other; a null source throws here.
                if (data.get(position - 1).getRmInfo().getSource().equals("1")) {
                    //淘宝
                    gHolder.img_icon.setBackgroundResource(R.mipmap.taobao_icon);
                } else {
                    //天猫
                    gHolder.img_icon.setBackgroundResource(R.mipmap.tianmao_icon);
                }
                // The coupon amount is parsed as a float and truncated toward zero. "5.8" shows 5,
                // while "0.5" becomes 0 and hides the coupon block; a non-numeric string throws
                // NumberFormatException.
                int money = (int) Float.parseFloat(data.get(position - 1).getRmInfo().getQuan_price());
                if (money > 0) {
                    gHolder.txt_coupon.setText(String.format(context.getString(R.string.txt_coupon_money), money + ""));
                    gHolder.lin_coupon.setVisibility(View.VISIBLE);
                } else {
                    gHolder.lin_coupon.setVisibility(View.GONE);
                }
                // The commission is shown with a percent sign appended. Its block is visible only
                // when the flag was on at the time the holder was built.
                gHolder.txt_commission.setText(data.get(position - 1).getRmInfo().getCommission()+"%");

                gHolder.re_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preference is read again at click time, so the screen that opens
                        // follows the current flag even if commission visibility was decided
                        // earlier. The two screens receive the product id under different keys,
                        // "id" and "goods_id".
                        if (!getIs_stationmaster().equals("true")) {
                            Intent intent = new Intent(context, CouponProductDetailsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("id", data.get(position - 1).getRmInfo().getId());
                            context.startActivity(intent);
                        } else {
                            //站长
                            Intent intent = new Intent(context, StationCouponDetailsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("goods_id", data.get(position - 1).getRmInfo().getId());
                            context.startActivity(intent);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count is one more than the number of beans, to leave room for the header. A null or
        // empty list still yields 1, so the header always shows.
        return data != null && data.size() > 0 ? data.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 never reads data, so the header works with an empty or null list; every other
        // row needs a non-null status.
        return position == 0 ? HEAD_VIEW : data.get(position - 1).getStatus().equals("0") ? TITLE_VIEW : CONTENT_VIEW;
    }

    /**
     * Wraps a price string in the txt_money1 format resource, inserting the value as-is without
     * parsing it as a number.
     */
    private String isFormat(String money) {
        return String.format(context.getResources().getString(R.string.txt_money1), money);
    }

    class hViewHolder extends RecyclerView.ViewHolder {
        public hViewHolder(View itemView) {
            super(itemView);
        }
    }

    class tViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_type;

        public tViewHolder(View itemView) {
            super(itemView);
            txt_type = (TextView) itemView.findViewById(R.id.txt_type);
        }
    }

    class gViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_top, img_icon;
        public TextView txt_title, txt_coupon, txt_money, txt_discount, txt_num;
        public RelativeLayout re_item;
        private LinearLayout lin_coupon,lin_commission;
        private TextView txt_commission;

        public gViewHolder(View itemView) {
            super(itemView);
            img_top = (ImageView) itemView.findViewById(R.id.img_top);
            txt_discount = (TextView) itemView.findViewById(R.id.txt_discount);
            // Strike-through is set once when the holder is created, and again on every bind.
            txt_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            txt_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            txt_discount.getPaint().setAntiAlias(true);
            txt_money = (TextView) itemView.findViewById(R.id.txt_money);
            txt_num = (TextView) itemView.findViewById(R.id.txt_num);
            txt_title = (TextView) itemView.findViewById(R.id.txt_title);
            re_item = (RelativeLayout) itemView.findViewById(R.id.re_item);
            txt_coupon = (TextView) itemView.findViewById(R.id.txt_coupon);
            lin_coupon = (LinearLayout) itemView.findViewById(R.id.lin_coupon);
            img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
            lin_commission = (LinearLayout) itemView.findViewById(R.id.lin_commission);
            txt_commission = (TextView) itemView.findViewById(R.id.txt_commission);
            // Commission visibility is fixed when the holder is created, from the preference at
            // that moment. A reused holder keeps that setting even if the flag changes later.
            if (getIs_stationmaster().equals("true")) {
                lin_commission.setVisibility(View.VISIBLE);
            } else {
                lin_commission.setVisibility(View.GONE);
            }
        }
    }

}

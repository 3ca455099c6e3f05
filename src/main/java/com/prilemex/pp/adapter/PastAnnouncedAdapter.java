/*
 * Shows a list of past draw results: each PastAnnouncedBaen row gets its end time, draw number,
 * winning code, winner, participant count and a thumbnail. The thumbnail is loaded only when the
 * network type is WIFI, or when it is MOBILE and the "toggle" preference is not "true"; every
 * other case passes a null image URI. The "toggle" value is read once, in the constructor, so a
 * change to the setting shows up only in an adapter built afterwards.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.model.PastAnnouncedBaen;
import com.prilemex.pp.util.NetworkTypeUtils;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 往期揭晓列表适配器
 */
public class PastAnnouncedAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<PastAnnouncedBaen> list;
    private Context context;
    private DisplayImageOptions mDisplayImageOptions;
    /**
     * Holds the "toggle" preference as a string ("false" when it is unset); getView compares it
     * with "true" for mobile networks.
     */
    private String status;

    /**
     * The image options, inflater and "toggle" status are all fixed here, so the setting cannot
     * change during this adapter's life.
     */
    public PastAnnouncedAdapter(Context context, List<PastAnnouncedBaen> list) {
        super();
        mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        status = SharedPreferencesUtil.getIntanst().get(context, "toggle", "false").toString();
    }

    /**
     * Every row reports itself as disabled, so the list fires no item clicks or selection for
     * these rows.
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

    /**
     * Caches the child views of an inflated row in its tag, so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHodler {
        private TextView txt_date, txt_qishu, txt_luck_num, txt_prize_winner, txt_bq, txt_from;
        private ImageView img_top;
    }

    /**
     * A recycled convertView keeps the holder made the first time it was inflated, and every text
     * and image is set again for the new position, so no value from an earlier row can remain.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.past_announced_item, null);
            viewHodler = new ViewHodler();
            viewHodler.txt_bq = (TextView) convertView.findViewById(R.id.txt_bq);
            viewHodler.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
            viewHodler.txt_from = (TextView) convertView.findViewById(R.id.txt_from);
            viewHodler.txt_luck_num = (TextView) convertView.findViewById(R.id.txt_luck_num);
            viewHodler.txt_prize_winner = (TextView) convertView.findViewById(R.id.txt_prize_winner);
            viewHodler.txt_qishu = (TextView) convertView.findViewById(R.id.txt_qishu);
            viewHodler.img_top = (ImageView) convertView.findViewById(R.id.img_top);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        // q_end_time must be a string of whole seconds; sFormat parses it and throws
        // NumberFormatException for null or non-numeric text.
        viewHodler.txt_date.setText(sFormat(list.get(position).getQ_end_time()));
        // The string resources act as format patterns, and the draw number and participant count
        // fill their placeholders.
        viewHodler.txt_qishu.setText(String.format(context.getResources().getString(R.string.txt_qishu), list.get(position).getQishu()));
        viewHodler.txt_luck_num.setText(list.get(position).getQ_user_code());
        viewHodler.txt_prize_winner.setText(list.get(position).getQ_user());
        viewHodler.txt_bq.setText(String.format(context.getResources().getString(R.string.txt_cishu),
                list.get(position).getCanyurenshu()));
        //WiFi状态直接加载，移动网络下按开关决定是否加载图片
        if (NetworkTypeUtils.getInstance().getNetworkType(context).equals(NetworkTypeUtils.WIFI)) {
            // The network type is queried up to twice per row, once for each branch test.
            ImageLoader.getInstance().displayImage(list.get(position).getThumb(), viewHodler.img_top, mDisplayImageOptions);
        } else if (NetworkTypeUtils.getInstance().getNetworkType(context).equals(NetworkTypeUtils.MOBILE)) {
            // On mobile data, "true" suppresses the thumbnail by passing a null URI; any other
            // value loads it as on WIFI.
            if (status.equals("true")) {
                ImageLoader.getInstance().displayImage(null, viewHodler.img_top, mDisplayImageOptions);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getThumb(), viewHodler.img_top, mDisplayImageOptions);
            }
        } else {
            // Any network type other than WIFI or MOBILE also gets a null URI, so no thumbnail is
            // fetched.
            ImageLoader.getInstance().displayImage(null, viewHodler.img_top, mDisplayImageOptions);
        }
        return convertView;
    }

    /**
     * Turns a seconds-since-epoch string into "yyyy-MM-dd HH:mm:ss" in the device's default time
     * zone. A new SimpleDateFormat is made on each call.
     */
    private String sFormat(String time) {
        long ntime = Long.parseLong(time);
        SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Date takes milliseconds, so the seconds are multiplied by 1000: an input of "60" becomes
        // 60000 ms.
        Date date = new Date(ntime * 1000);
        time = simpleDateFormat.format(date);
        return time;

    }
}

/*
 * Binds a user's announced-result records to list rows showing the period and title, lucky code,
 * participation count, and end time. The end time is formatted from epoch seconds by sFormat. When
 * the list is null or empty, getCount reports one row and getView inflates a placeholder layout
 * for it. Rows report themselves disabled, so only the lin_item listener reacts to taps, and it
 * opens ProductDetailsActivity01 with the product id and type "taPersonal". Thumbnails load on
 * WIFI, or on a mobile network unless the "toggle" preference read in the constructor is "true".
 * Other network types get the default image.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.ProductDetailsActivity01;
import com.prilemex.pp.model.TaCyRecordBaen;
import com.prilemex.pp.util.NetworkTypeUtils;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TaPersonalCenterCyspRecord extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<TaCyRecordBaen> list;
    /**
     * Holds the "toggle" preference as text. On a mobile network, the value "true" suppresses the
     * thumbnail. It is read only once, in the constructor.
     */
    private String status = "false";
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);

    public TaPersonalCenterCyspRecord(Context context, List<TaCyRecordBaen> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        status = SharedPreferencesUtil.getIntanst().get(context, "toggle", "false").toString();
    }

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
        // Returns 1 for a null or empty list so that a single placeholder row is shown. That row
        // has no backing element in list.
        return list != null && list.size() > 0 ? list.size() : 1;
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
        if (list != null && list.size() > 0) {
            ViewHodler viewHodler;
            if (convertView == null) {
                // The row views are looked up once and stored as the tag of the inflated view, so
                // recycled rows reuse them.
                convertView = inflater.inflate(R.layout.ta_cysp_item, null);
                viewHodler = new ViewHodler();
                viewHodler.img_top = (ImageView) convertView.findViewById(R.id.img_top);
                viewHodler.txt_announced_date = (TextView) convertView.findViewById(R.id.txt_announced_date);
                viewHodler.txt_cy_cs = (TextView) convertView.findViewById(R.id.txt_cy_cs);
                viewHodler.txt_luck_num = (TextView) convertView.findViewById(R.id.txt_luck_num);
                viewHodler.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
                viewHodler.lin_item = (RelativeLayout) convertView.findViewById(R.id.lin_item);
                viewHodler.txt_zxrc = (TextView) convertView.findViewById(R.id.txt_zxrc);
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ViewHodler) convertView.getTag();
            }
            // Joins the formatted txt_qishu period string with the raw title, and the title is not
            // parsed as HTML.
            viewHodler.txt_title.setText(String.format(context.getResources().getString(R.string.txt_qishu), list.get(position).getQishu()) + list.get(position).getTitle());
            viewHodler.txt_luck_num.setText(list.get(position).getQ_user_code());
            viewHodler.txt_cy_cs.setText(list.get(position).getGonumber());
            // The end time must be a numeric seconds string, otherwise sFormat throws
            // NumberFormatException.
            viewHodler.txt_announced_date.setText(sFormat(list.get(position).getQ_end_time()));
            viewHodler.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailsActivity01.class);
                    intent.putExtra("id", list.get(position).getSp_id());
                    intent.putExtra("type", "taPersonal");
                    context.startActivity(intent);
                }
            });
            // No image is requested before this point, so each branch decides the image. Wifi
            // loads the thumbnail, a mobile network loads it unless the toggle is "true", and
            // anything else passes a null URI so the default image is shown.
            if (NetworkTypeUtils.getInstance().getNetworkType(context).equals(NetworkTypeUtils.WIFI)) {
                //设置图片
                ImageLoader.getInstance().displayImage(list.get(position).getThumb(), viewHodler.img_top, mDisplayImageOptions);
            } else if (NetworkTypeUtils.getInstance().getNetworkType(context).equals(NetworkTypeUtils.MOBILE)) {
                if (status.equals("true")) {
                    ImageLoader.getInstance().displayImage(null, viewHodler.img_top, mDisplayImageOptions);
                } else {
                    //设置图片
                    ImageLoader.getInstance().displayImage(list.get(position).getThumb(), viewHodler.img_top, mDisplayImageOptions);
                }
            } else {
                ImageLoader.getInstance().displayImage(null, viewHodler.img_top, mDisplayImageOptions);
            }
        } else {
            // The placeholder is inflated without a holder, and the same layout is used whatever
            // the position.
            convertView = LayoutInflater.from(context).inflate(R.layout.no_record_item, null);
        }
        return convertView;
    }

    class ViewHodler {
        private ImageView img_top;
        private TextView txt_title;
        private TextView txt_luck_num;
        private TextView txt_cy_cs;
        private TextView txt_zxrc;
        private TextView txt_announced_date;
        private RelativeLayout lin_item;
    }

    private String sFormat(String time) {
        // Treats the value as seconds and multiplies by 1000 for the millisecond Date constructor.
        // It formats in the device's default time zone, creating a new SimpleDateFormat on each
        // call.
        long l = Long.parseLong(time);
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(l * 1000);
        return s.format(date);
    }
}

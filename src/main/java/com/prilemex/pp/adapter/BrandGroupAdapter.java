/*
 * Binds a list of BrandGroupBaen entries into list rows, each showing a rectangular thumbnail, a
 * circular logo, a bold title and a type name. getView inflates brand_group_item only when no
 * recycled row is passed in, and caches its views in a ViewHolder stored as the row's tag, so
 * later calls only rebind data. Tapping a row's re_item opens BrandGroupDetailsActivity, passing
 * the entry's title, image URLs, id and type name as extras.
 */
package com.prilemex.pp.adapter;

import android.app.Activity;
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
import com.prilemex.pp.activity.BrandGroupDetailsActivity;
import com.prilemex.pp.model.BrandGroupBaen;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.Utilities;

import java.util.ArrayList;

public class BrandGroupAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<BrandGroupBaen> data;
    /**
     * Thumbnails use unrounded options with ic_default as the placeholder, while the logo options
     * on the next line crop to a circle with person_head_default.
     */
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);
    private DisplayImageOptions mDisplayImageOptions01 = Utilities.createCircledDisplayImageOptions(R.mipmap.person_head_default, true, true);

    public BrandGroupAdapter(Context context, ArrayList<BrandGroupBaen> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Every row reports itself disabled, so the list's own item click and selection never fire,
     * and taps reach only the re_item listener set in getView.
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
        // A null or empty list yields zero rows, so getView is not called and data.get is never
        // reached in that case.
        return data != null && data.size() > 0 ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.brand_group_item, null);
            viewHolder.img_bg = (ImageView) convertView.findViewById(R.id.img_bg);
            viewHolder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            viewHolder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            //设置加粗
            StatusBar.getIntanst((Activity) context).setTxtPaint(viewHolder.txt_title);
            viewHolder.txt_type = (TextView) convertView.findViewById(R.id.txt_type);
            viewHolder.re_item = (RelativeLayout) convertView.findViewById(R.id.re_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(data.get(position).getThum(), viewHolder.img_bg, mDisplayImageOptions);
        ImageLoader.getInstance().displayImage(data.get(position).getLogo(), viewHolder.img_head, mDisplayImageOptions01);
        viewHolder.txt_type.setText(data.get(position).getType_name());
        viewHolder.txt_title.setText(data.get(position).getTitle());
        // A new listener replaces the old one on each bind, so a recycled row opens the entry at
        // its current position rather than the one it first showed.
        viewHolder.re_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BrandGroupDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The title is sent twice, under "title" and "txt_title", along with the same
                // thumbnail and logo URLs the row displays.
                intent.putExtra("title", data.get(position).getTitle());
                intent.putExtra("bg_path", data.get(position).getThum());
                intent.putExtra("head_path", data.get(position).getLogo());
                intent.putExtra("id", data.get(position).getId());
                intent.putExtra("txt_title", data.get(position).getTitle());
                intent.putExtra("txt_type", data.get(position).getType_name());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private ImageView img_head, img_bg;
        private TextView txt_title, txt_type;
        private RelativeLayout re_item;
    }
}

/*
 * Binds the users a station master brought in to rows of avatar, username and formatted joining
 * time, with the views cached in a holder stored in each row's tag. A null or empty list is shown
 * as one placeholder row, because getCount reports 1 and getView inflates no_record_item. Avatars
 * load through the shared ImageLoader with one set of options built once per adapter.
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
import com.prilemex.pp.model.MyExtensionBean;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.Utilities;

import java.util.List;

/**
 * 我的推广: the users this station master brought in, with avatar, name and joining time.
 */
public class MyExtensionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MyExtensionBean> list;
    /**
     * Created once by Utilities.createCircledDisplayImageOptions and shared by all avatar requests
     * of this adapter.
     */
    private DisplayImageOptions mDisplayImageOptions = Utilities.createCircledDisplayImageOptions(R.mipmap.head_default_img, true, true);

    public MyExtensionAdapter(Context context, List<MyExtensionBean> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, the "no record" placeholder.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (list == null || list.size() < 1) {
            // Inflated fresh for the single placeholder position, with no holder attached.
            return inflater.inflate(R.layout.no_record_item, null);
        }
        ViewHodler viewHodler;
        // A recycled view whose tag is not a holder, such as a former placeholder, is dropped and
        // a real row is inflated in its place.
        if (convertView == null || !(convertView.getTag() instanceof ViewHodler)) {
            convertView = inflater.inflate(R.layout.row_my_extension, null);
            viewHodler = new ViewHodler();
            viewHodler.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            viewHodler.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            viewHodler.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        MyExtensionBean bean = list.get(position);
        // Asynchronous; the loader ties the view to its latest request, so a recycled row ends up
        // with the avatar of its current bean.
        ImageLoader.getInstance().displayImage(bean.getImg(), viewHodler.img_head, mDisplayImageOptions);
        viewHodler.txt_name.setText(bean.getUsername());
        // The raw time is passed through DateUtils.isFormat, as in the other record lists.
        viewHodler.txt_date.setText(DateUtils.isFormat(bean.getTime()));
        return convertView;
    }

    class ViewHodler {
        private ImageView img_head;
        private TextView txt_name, txt_date;
    }
}

/*
 * Binds category beans to one-TextView rows, keeping the looked-up TextView in a holder stored in
 * each row's tag so recycled rows skip the lookup. Each bind colors the row from the bean's select
 * flag and attaches a listener that passes the position and the bean's id to the OnItemClick set
 * through setOnItemClick. The adapter only reads the list, so a row's colors change only when it
 * is bound again, for example after notifyDataSetChanged.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.model.CouponClassifiySearchListViewBaen;

import java.util.List;

/**
 * Left-hand category list of the coupon search screen. The selected category is drawn white with
 * red text; a tap reports the row's position and category id to the listener.
 */
public class CouponClassifiySearchListViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CouponClassifiySearchListViewBaen> list;
    /**
     * Optional; while it is null, taps on rows do nothing.
     */
    private OnItemClick onItemClick;

    public CouponClassifiySearchListViewAdapter(Context context, List<CouponClassifiySearchListViewBaen> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list instead of failing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it does not follow a bean when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        if (convertView == null) {
            // The holder is created only when a new row is inflated; a recycled row brings its
            // holder back through getTag.
            convertView = inflater.inflate(R.layout.row_coupon_classifiy_list, null);
            viewHodler = new ViewHodler();
            viewHodler.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        CouponClassifiySearchListViewBaen baen = list.get(position);
        viewHodler.txt_name.setText(baen.getName());
        // Both states are set on every bind, because a recycled row may come from the other one.
        if (baen.getIsSelect()) {
            viewHodler.txt_name.setBackgroundColor(Color.WHITE);
            viewHodler.txt_name.setTextColor(Color.parseColor("#e5382e"));
        } else {
            viewHodler.txt_name.setBackgroundColor(Color.parseColor("#f2f2f2"));
            viewHodler.txt_name.setTextColor(Color.parseColor("#333333"));
        }
        // The listener is replaced on every bind, so a recycled row reports the position it is
        // drawn for now, not the one it was first inflated for.
        viewHodler.txt_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    // The id is read from the list at tap time, so it belongs to whatever bean
                    // sits at that position when the row is tapped.
                    onItemClick.onClick(position, list.get(position).getId());
                }
            }
        });
        return convertView;
    }

    public interface OnItemClick {
        void onClick(int position, String id);
    }

    class ViewHodler {
        private TextView txt_name;
    }
}

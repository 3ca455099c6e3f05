/*
 * Shows each saved search key as a tappable label. A tap opens CouponSeacchResultH5Activity and
 * passes the key as the "title" extra. There is no holder, so the label is looked up again on
 * every bind.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.activity.CouponSeacchResultH5Activity;
import com.prilemex.pp.model.ClassifySearchBaen;

import java.util.List;

/**
 * Saved coupon searches. Tapping a label searches the coupon goods by it again.
 */
public class CouponHistoryRecordAdapter extends BaseAdapter {

    /**
     * Kept for starting the result activity from inside the click listener.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<ClassifySearchBaen> list;

    public CouponHistoryRecordAdapter(Context context, List<ClassifySearchBaen> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_record_item, null);
        }
        // Looked up on each bind because no holder is cached in the row's tag.
        TextView txt_biao_qian = (TextView) convertView.findViewById(R.id.txt_biao_qian);
        txt_biao_qian.setText(list.get(position).getKey());
        // A new listener is set on every bind, so a recycled label captures its current position.
        txt_biao_qian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CouponSeacchResultH5Activity.class);
                // The key is read again at tap time, from the bean at the captured position.
                intent.putExtra("title", list.get(position).getKey());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}

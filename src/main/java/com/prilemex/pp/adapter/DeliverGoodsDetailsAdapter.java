/*
 * Binds each string in the list to the single text view of one shipping-detail row, reusing
 * convertView when the list view supplies one.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilemex.pp.R;

import java.util.List;

/**
 * 发货详情: one line of text per row, for the shipping steps of a won product.
 */
public class DeliverGoodsDetailsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> list;

    public DeliverGoodsDetailsAdapter(Context context, List<String> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Without a holder, the text view is looked up again on every bind, whether the row is new
        // or recycled.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_deliver_goods, null);
        }
        ((TextView) convertView.findViewById(R.id.txt_content)).setText(list.get(position));
        return convertView;
    }
}

package com.prilemex.pp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prilemex.pp.R;
import com.prilemex.pp.model.EmoJiBaen;

import java.util.List;

/**
 * One page of the emoji panel: each cell shows the emoji image whose resource id the bean holds.
 * getItem returns the EmoJiBaen, whose name the screens insert into the text.
 */
public class ExpressionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<EmoJiBaen> list;

    public ExpressionAdapter(Context context, List<EmoJiBaen> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_expression, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.img_expression)).setImageResource(list.get(position).getId());
        return convertView;
    }
}

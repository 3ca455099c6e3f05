/*
 * Binds commission withdrawal records to rows showing a formatted date, the amount and a user
 * name. When the list is null or empty, the adapter reports one row and getView returns a
 * no_record_item view for it, so an empty-state message appears instead of a blank list.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.model.TxYongjinBaen;
import com.prilemex.pp.util.DateUtils;

import java.util.List;

/**
 * 提现佣金明细适配器
 */
public class TxYongJinAdapter extends BaseAdapter {
    private Context context;
    private List<TxYongjinBaen> list;
    private LayoutInflater inflater;

    public TxYongJinAdapter(Context context, List<TxYongjinBaen> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Reports 1 for a null or empty list so that the single placeholder row is drawn.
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
        // Repeats getCount's null/empty test to choose between a data row and the placeholder,
        // keeping the two methods in step.
        if (list != null && list.size() > 0) {
            ViewHodler viewHodler;
            if (convertView == null) {
                viewHodler = new ViewHodler();
                convertView = inflater.inflate(R.layout.tx_yongjin_item, null);
                viewHodler.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
                viewHodler.txt_friend = (TextView) convertView.findViewById(R.id.txt_friend);
                viewHodler.txt_yj = (TextView) convertView.findViewById(R.id.txt_yj);
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ViewHodler) convertView.getTag();
            }
            // getTime is passed through DateUtils.isFormat before display.
            viewHodler.txt_date.setText(DateUtils.isFormat(list.get(position).getTime()));
            viewHodler.txt_yj.setText(list.get(position).getMoney());
            viewHodler.txt_friend.setText(list.get(position).getUsername());
        } else {
            // The placeholder is inflated anew on each call and carries no ViewHodler tag.
            convertView = inflater.inflate(R.layout.no_record_item, null);
        }
        return convertView;
    }

    class ViewHodler {
        private TextView txt_date;
        private TextView txt_yj;
        private TextView txt_friend;
    }
}

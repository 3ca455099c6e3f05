/*
 * Binds points records to rows of content, formatted time and a signed amount, with the three
 * views cached in a holder stored in each row's tag. getCount and getView share one rule: a null
 * or empty list becomes a single placeholder row, so the list always shows at least one row.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.model.MyBlessingBaen;
import com.prilemex.pp.util.DateUtils;

import java.util.List;

/**
 * 福分明细: what each points record was for, when, and the signed amount.
 */
public class MyBlessingAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MyBlessingBaen> list;

    public MyBlessingAdapter(Context context, List<MyBlessingBaen> list) {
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
            // The placeholder is inflated fresh on every call and gets no holder tag.
            return inflater.inflate(R.layout.no_record_item, null);
        }
        ViewHodler viewHodler;
        // The instanceof test rejects a recycled placeholder view, whose tag is not a holder, so
        // the code does not cast it when data arrives after an empty list.
        if (convertView == null || !(convertView.getTag() instanceof ViewHodler)) {
            convertView = inflater.inflate(R.layout.row_record, null);
            viewHodler = new ViewHodler();
            viewHodler.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            viewHodler.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
            viewHodler.txt_money = (TextView) convertView.findViewById(R.id.txt_money);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        MyBlessingBaen bean = list.get(position);
        viewHodler.txt_content.setText(bean.getContent());
        viewHodler.txt_date.setText(DateUtils.isFormat(bean.getTime()));
        // As in the recharge records: pay "-1" is points going out, anything else coming in.
        viewHodler.txt_money.setText(("-1".equals(bean.getPay()) ? "-" : "+") + bean.getNum());
        return convertView;
    }

    class ViewHodler {
        private TextView txt_content, txt_date, txt_money;
    }
}

/*
 * Lists red packets at order submission and lets the user pick one whose spending threshold the
 * order total meets. Each row shows the title, start and end dates, amount and threshold text.
 * Rows that qualify get a click listener that reports the packet id and amount through OnCkRed,
 * and the rest are made unclickable. The order total is fixed at construction, so a changed total
 * needs a new adapter.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.model.SubmtiOrderBaen;
import com.prilemex.pp.util.DateUtils;

import java.util.List;

/**
 * 我的红包适配器
 */
public class MyRedPayAdapter extends BaseAdapter {

    private Context context;
    private List<SubmtiOrderBaen.PacketBaen> list;
    private LayoutInflater inflater;
    private OnCkRed onCkRed;
    private String toMoney;

    public MyRedPayAdapter(Context context, List<SubmtiOrderBaen.PacketBaen> list, String toMoney) {
        this.context = context;
        this.list = list;
        this.toMoney = toMoney;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Rows are not selectable through the list itself; selection goes through the per-row lin_item
     * listener instead.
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
        return list != null && list.size() > 0 ? list.size() : 0;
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

        ViewHodler hodler;
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = inflater.inflate(R.layout.ky_red_item, null);
            hodler.txt_gqsj = (TextView) convertView.findViewById(R.id.txt_gqsj);
            hodler.txt_sxsj = (TextView) convertView.findViewById(R.id.txt_sxsj);
            hodler.txt_money = (TextView) convertView.findViewById(R.id.txt_money);
            hodler.ck_select = (CheckBox) convertView.findViewById(R.id.ck_select);
            hodler.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            hodler.txt_sm = (TextView) convertView.findViewById(R.id.txt_sm);
            hodler.lin_item=(LinearLayout) convertView.findViewById(R.id.lin_item);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        hodler.txt_title.setText(list.get(position).getTitle());
        hodler.txt_sxsj.setText(DateUtils.isFormat01(list.get(position).getUse_stime()));
        hodler.txt_gqsj.setText(DateUtils.isFormat01(list.get(position).getUse_etime()));
        hodler.txt_money.setText(redMoney(list.get(position).getMoney()));
        hodler.txt_sm.setText(redLimit(list.get(position).getLimit_money()));
        // Recycled rows are reset either way: a qualifying row gets a fresh listener bound to this
        // position, and any other row has its listener removed and clickable cleared, since
        // setOnClickListener marks a view clickable.
        if(isKy(list.get(position).getLimit_money(),toMoney)) {
            hodler.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setOnCkRed must have been called before a qualifying row is tapped, because
                    // onCkRed is invoked without a check.
                    onCkRed.ckRed(list.get(position).getId(), list.get(position).getMoney());
                }
            });
        } else {
            hodler.lin_item.setOnClickListener(null);
            hodler.lin_item.setClickable(false);
        }
        return convertView;
    }

    private String redLimit(String str) {
        String values = context.getResources().getString(R.string.red_limit);
        return String.format(values, str);
    }

    private String redMoney(String str) {
        String values = context.getResources().getString(R.string.red_money);
        return String.format(values, str);
    }

    /**
     * 判断红包是否满足条件
     */
    private boolean isKy(String s1, String totalMoney) {
        // Both amounts are parsed as floats and truncated to int before comparing, so fractions
        // are ignored: a limit of "100.9" against a total of "100.1" compares 100 with 100 and
        // counts as usable; non-numeric text makes parseFloat throw.
        boolean flag = false;
        int a = (int) Float.parseFloat(s1);
        int b = (int) Float.parseFloat(totalMoney);
        if (a <= b) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    public void setOnCkRed(OnCkRed onCkRed) {
        this.onCkRed = onCkRed;
    }

    /**
     * Receives the chosen packet's id first and its money string second.
     */
    public interface OnCkRed {
        void ckRed(String s, String s01);
    }

    class ViewHodler {
        private TextView txt_title;
        private TextView txt_sxsj;
        private TextView txt_gqsj;
        private TextView txt_money;
        private TextView txt_sm;
        private CheckBox ck_select;
        private LinearLayout lin_item;
    }
}

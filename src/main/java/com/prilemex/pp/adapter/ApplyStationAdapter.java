/*
 * Shows a ranking list where each row has a rank marker, a name and a money amount formatted
 * through txt_money1. The first three positions show medal images with empty text. Every later
 * position shows its 1-based number with the background cleared. Rows cannot be clicked or
 * selected.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.model.ApplyStationBean;

import java.util.ArrayList;

public class ApplyStationAdapter extends BaseAdapter {

    /**
     * Created once from the constructor's context and reused for every inflation.
     */
    private LayoutInflater inflater;
    private ArrayList<ApplyStationBean> list;
    private Context context;

    public ApplyStationAdapter(Context context, ArrayList<ApplyStationBean> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Together with isEnabled returning false, this marks every row as non-clickable, so no
        // dividers or selectors treat rows as items.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, so getView's list.get calls are never reached.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.apply_staticon_item, null);
            viewHolder = new ViewHolder();

            viewHolder.txt_profit = (TextView) convertView.findViewById(R.id.txt_profit);
            viewHolder.txt_ranking = (TextView) convertView.findViewById(R.id.txt_ranking);
            viewHolder.txt_user_name = (TextView) convertView.findViewById(R.id.txt_user_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rows are recycled, so each branch sets both background and text. Example: a view first
        // used for position 0 and reused for position 5 has its medal removed by
        // setBackgroundResource(0).
        if (position == 0) {
            viewHolder.txt_ranking.setBackgroundResource(R.mipmap.champion_icon);
            viewHolder.txt_ranking.setText("");

            viewHolder.txt_user_name.setText(list.get(position).getName());
            viewHolder.txt_profit.setText(String.format(context.getResources().getString(
                    R.string.txt_money1), list.get(position).getMoney()));
        } else if (position == 1) {
            viewHolder.txt_ranking.setBackgroundResource(R.mipmap.runner_up_icon);
            viewHolder.txt_ranking.setText("");

            viewHolder.txt_user_name.setText(list.get(position).getName());
            viewHolder.txt_profit.setText(String.format(context.getResources().getString(
                    R.string.txt_money1), list.get(position).getMoney()));
        } else if (position == 2) {
            viewHolder.txt_ranking.setBackgroundResource(R.mipmap.third_icon);
            viewHolder.txt_ranking.setText("");

            viewHolder.txt_user_name.setText(list.get(position).getName());
            viewHolder.txt_profit.setText(String.format(context.getResources().getString(
                    R.string.txt_money1), list.get(position).getMoney()));
        } else {
            viewHolder.txt_user_name.setText(list.get(position).getName());
            viewHolder.txt_ranking.setBackgroundResource(0);
            // The number is position plus one, so position 3 shows "4", directly after the three
            // medal rows.
            viewHolder.txt_ranking.setText((position + 1) + "");
            viewHolder.txt_profit.setText(String.format(context.getResources().getString(
                    R.string.txt_money1), list.get(position).getMoney()));
        }

        return convertView;
    }

    /**
     * Caches the three child views of one row in its tag.
     */
    class ViewHolder {
        TextView txt_ranking;
        TextView txt_user_name;
        TextView txt_profit;
    }
}

/*
 * Binds ranking beans to rows of rank, username and commission, caching the three text views in a
 * holder stored in each row's tag. The commission text is built by formatting the txt_money1
 * string resource with the bean's money value.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.model.HeroListBean;

import java.util.List;

/**
 * 英雄榜: rank, station master and commission of each row. HeroListActivity calls getView itself
 * with no convertView and no parent, and adds every row to its own layout.
 */
public class HeroListAdapter extends BaseAdapter {

    /**
     * Needed only to read the txt_money1 format string from resources.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<HeroListBean> list;

    public HeroListAdapter(Context context, List<HeroListBean> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        // The holder is created only when no row view is passed in; otherwise it is taken from the
        // recycled row's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_hero_list, null);
            viewHodler = new ViewHodler();
            viewHodler.txt_ranking = (TextView) convertView.findViewById(R.id.txt_ranking);
            viewHodler.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            viewHodler.txt_money = (TextView) convertView.findViewById(R.id.txt_money);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        HeroListBean bean = list.get(position);
        viewHodler.txt_ranking.setText(bean.getRanking());
        viewHodler.txt_name.setText(bean.getUsername());
        // The format string is read from resources on every bind, and the bean's money fills its
        // placeholder.
        viewHodler.txt_money.setText(String.format(context.getResources().getString(R.string.txt_money1), bean.getMoney()));
        return convertView;
    }

    class ViewHodler {
        private TextView txt_ranking, txt_name, txt_money;
    }
}

/*
 * Shows saved search-history entries as tappable labels and starts a goods search for the tapped
 * one. Each getView call inflates a fresh search_record_item and ignores convertView, so there is
 * no holder. The tapped entry decides whether SearchActivity receives its id or its keyword,
 * always with type "goods".
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.activity.SearchActivity;
import com.prilemex.pp.model.ClassifySearchBaen;

import java.util.List;

public class HistoryRecordAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<ClassifySearchBaen> list;

    public HistoryRecordAdapter(Context context, List<ClassifySearchBaen> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero labels.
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
        convertView = inflater.inflate(R.layout.search_record_item, null);
        TextView txt_biao_qian = (TextView) convertView.findViewById(R.id.txt_biao_qian);
        txt_biao_qian.setText(list.get(position).getKey());
        // The entry id is stored on the label as its tag, but the click handler reads the id from
        // the list instead.
        txt_biao_qian.setTag(list.get(position).getId());

        txt_biao_qian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("type", "goods");

                // An id wins whenever it is present. Key "shoes" with id "12" sends id "12" and an
                // empty key. Key "shoes" with no id sends key "shoes" and an empty id. If both are
                // empty, no id or key extra is added and SearchActivity still starts with only the
                // type.
                if (!TextUtils.isEmpty(list.get(position).getKey()) && !TextUtils.isEmpty(list.get(position).getId())) {
                    intent.putExtra("id", list.get(position).getId());
                    intent.putExtra("key", "");
                } else if (!TextUtils.isEmpty(list.get(position).getKey()) && TextUtils.isEmpty(list.get(position).getId())) {//只有关键字
                    intent.putExtra("key", list.get(position).getKey());
                    intent.putExtra("id", "");
                } else if (TextUtils.isEmpty(list.get(position).getKey()) && !TextUtils.isEmpty(list.get(position).getId())) {//id不为空
                    intent.putExtra("id", list.get(position).getId());
                    intent.putExtra("key", "");
                }

                context.startActivity(intent);
            }
        });

        return convertView;
    }

}

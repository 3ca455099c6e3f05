/*
 * Shows hot words of the lottery search as labels. A tap opens SearchActivity with type "goods",
 * the word as "key" and an empty "id". It then saves the word in the DBHelper search history,
 * unless the word is empty or already stored. Here the activity is started before the history
 * write, and the history lives in DBHelper, not ShareDbHelper.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.activity.SearchActivity;
import com.prilemex.pp.db.DBHelper;
import com.prilemex.pp.model.ClassifySearchBaen;

import java.util.List;

/**
 * Hot search words of the lottery search. A tap runs a "goods" keyword search, and stores the word
 * in the history as the screen's own search buttons do.
 */
public class HotRecordAdapter extends BaseAdapter {

    /**
     * Used to start SearchActivity and to get the DBHelper instance.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<ClassifySearchBaen> list;

    public HotRecordAdapter(Context context, List<ClassifySearchBaen> list) {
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
        TextView txt_biao_qian = (TextView) convertView.findViewById(R.id.txt_biao_qian);
        txt_biao_qian.setText(list.get(position).getKey());
        txt_biao_qian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String key = list.get(position).getKey();
                Intent intent = new Intent(context, SearchActivity.class);
                // SearchActivity receives three extras: the fixed "goods" type, the tapped word,
                // and an empty category id.
                intent.putExtra("type", "goods");
                intent.putExtra("key", key);
                intent.putExtra("id", "");
                context.startActivity(intent);
                DBHelper dbHelper = DBHelper.getInstance(context);
                // Null or empty keys are never looked up or saved.
                if (!TextUtils.isEmpty(key)) {
                    Cursor cursor = dbHelper.selectSearchByName(key);
                    // Zero matching rows means the word is new; a repeated tap on the same word
                    // finds 1 row and skips the insert.
                    int count = cursor.getCount();
                    // The cursor is closed before the insert that may follow.
                    cursor.close();
                    if (count < 1) {
                        dbHelper.searchInsert("", key);
                    }
                }
            }
        });
        return convertView;
    }
}

/*
 * Shows hot coupon search words as tappable labels. A tap first checks the ShareDbHelper search
 * history with selectSearchByName and inserts the word only when no row matches. It then opens
 * CouponSeacchResultH5Activity with the word as "title". The lookup and the insert both run on the
 * click, before the activity is started.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.activity.CouponSeacchResultH5Activity;
import com.prilemex.pp.db.ShareDbHelper;
import com.prilemex.pp.model.ClassifySearchBaen;

import java.util.List;

/**
 * Hot coupon search words. A tap searches by the word and, like a typed search, stores it in the
 * history when no row with the same name exists.
 */
public class CouponHotRecordAdapter extends BaseAdapter {

    /**
     * Used both to reach the ShareDbHelper instance and to start the result activity.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<ClassifySearchBaen> list;

    public CouponHotRecordAdapter(Context context, List<ClassifySearchBaen> list) {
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
                // The number of rows in the lookup cursor tells whether the word is already saved;
                // for example, a second tap on the same word finds 1 row and skips the insert.
                Cursor cursor = ShareDbHelper.getInstance(context).selectSearchByName(key);
                int count = cursor.getCount();
                // The cursor is closed as soon as its count is read, before any insert runs.
                cursor.close();
                if (count < 1) {
                    // Runs only when the lookup returned no rows for this key.
                    ShareDbHelper.getInstance(context).searchInsert("", key);
                }
                Intent intent = new Intent(context, CouponSeacchResultH5Activity.class);
                // The result screen gets the same key that was just recorded.
                intent.putExtra("title", key);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}

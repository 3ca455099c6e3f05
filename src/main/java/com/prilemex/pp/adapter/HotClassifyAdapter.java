/*
 * Shows hot categories as icon-and-name items. Tapping one opens a category search and records
 * that category in the local search history. The click handler runs three steps in order. It first
 * starts SearchActivity with the category id and name. It then inserts the category into the
 * DBHelper search table unless a row with that id already exists. Finally it reports a tap event
 * to UMeng statistics.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.SearchActivity;
import com.prilemex.pp.db.DBHelper;
import com.prilemex.pp.model.HotClassifyBaen;
import com.prilemex.pp.util.UMengDataStatistics;
import com.prilemex.pp.util.Utilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotClassifyAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<HotClassifyBaen> list;
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);
    private Context context;
    /**
     * Obtained once in the constructor and used only by the click handler, for the history lookup
     * and insert.
     */
    private DBHelper dbHelper;

    public HotClassifyAdapter(Context context, List<HotClassifyBaen> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        dbHelper = DBHelper.getInstance(context);
    }

    // 屏蔽指定项
    public boolean areAllItemsEnabled() {
        // Rows are never selectable through the list, since isEnabled also returns false. Taps
        // reach lin_item's own listener instead.
        return false;
    }

    //  屏蔽一行
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero items.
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
        ViewHodler viewHodler = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.hot_classify_item, null);
            viewHodler = new ViewHodler();
            viewHodler.img_top = (ImageView) convertView.findViewById(R.id.img_top);
            viewHodler.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            viewHodler.lin_item = (LinearLayout) convertView.findViewById(R.id.lin_item);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        // Every item loads its icon with the same shared DisplayImageOptions.
        ImageLoader.getInstance().displayImage(list.get(position).getIcon(), viewHodler.img_top, mDisplayImageOptions);
        viewHodler.txt_content.setText(list.get(position).getName());

        // Rebuilt on every bind so the handler uses the position the recycled view currently
        // shows.
        viewHodler.lin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("type", "classify");
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("title", list.get(position).getName());
                // A category search sends type "classify", the id and the name, and leaves the key
                // empty.
                intent.putExtra("key", "");
                context.startActivity(intent);

                // The lookup keeps duplicates out of the history: a category tapped twice is
                // inserted only on the first tap. The cursor is closed before the insert, once its
                // count has been read.
                Cursor cursor = dbHelper.selectSearchById(list.get(position).getId());
                boolean notStored = cursor.getCount() < 1;
                cursor.close();
                if (notStored) {
                    dbHelper.searchInsert(list.get(position).getId(), list.get(position).getName());
                }
                // Every tap sends the WDHotCategoryAction event with the same single map entry, so
                // the event carries no detail about which category was chosen.
                Map<String, String> map = new HashMap<>();
                map.put("hotclassif", "热门分类");
                UMengDataStatistics.getIntanst().DataStatistics(context, "WDHotCategoryAction", map);
            }
        });

        return convertView;
    }


    class ViewHodler {
        private ImageView img_top;
        private TextView txt_content;
        private LinearLayout lin_item;
    }
}

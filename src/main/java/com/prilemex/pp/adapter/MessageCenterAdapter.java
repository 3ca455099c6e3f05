/*
 * Shows message-center entries as message_item rows, with the title colour marking read and unread
 * items, or a single no_record_item row with its txt_ljdb view hidden when the list is null or
 * empty. Tapping a row marks it read in the in-memory list, recolours the title at once and opens
 * TaskInfoActivity with the message id.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.activity.TaskInfoActivity;
import com.prilemex.pp.model.MessageCenterBaen;
import com.prilemex.pp.util.DateUtils;

import java.util.List;

/**
 * 消息中心
 */

public class MessageCenterAdapter extends BaseAdapter {

    private Context context;
    private List<MessageCenterBaen> list;
    private LayoutInflater inflater;

    public MessageCenterAdapter(Context context, List<MessageCenterBaen> list) {
        this.context = context;
        this.list = list;
        // Unlike the other adapter, the context is used here without a null check.
        inflater = LayoutInflater.from(context);
    }

    /**
     * Rows are not selectable as list items; taps are handled by the listener on lin_item instead.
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
        // One row is reported for a null or empty list so the placeholder can be shown; 0 messages
        // gives 1.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        View view = convertView;
        if (list != null && list.size() > 0) {
            // The holder is rebuilt only when there is no view to recycle; a recycled row reuses
            // the holder stored in its tag.
            if (convertView == null) {
                view = inflater.inflate(R.layout.message_item, null);
                hodler = new ViewHodler();
                hodler.txt_title = (TextView) view.findViewById(R.id.txt_title);
                hodler.txt_content = (TextView) view.findViewById(R.id.txt_content);
                hodler.txt_date = (TextView) view.findViewById(R.id.txt_date);
                hodler.lin_item = (LinearLayout) view.findViewById(R.id.lin_item);
                view.setTag(hodler);
            } else {
                hodler = (ViewHodler) view.getTag();
            }
            // An is_read value of "0" gives the unread colour; any other value gives the read
            // colour.
            if (list.get(position).getIs_read().equals("0")) {
                hodler.txt_title.setTextColor(context.getResources().getColor(R.color.txt_tab_default));
            } else {
                hodler.txt_title.setTextColor(context.getResources().getColor(R.color.txt_comm));
            }
            hodler.txt_title.setText(list.get(position).getName());
            hodler.txt_date.setText(DateUtils.isFormat(list.get(position).getTime()));
            hodler.txt_content.setText(list.get(position).getTitle());

            // Final copy of the holder so the anonymous listener can recolour this row's title.
            final ViewHodler hodler1 = hodler;
            hodler.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the entry read only in the in-memory list, so the colour stays correct
                    // when the row is bound again.
                    list.get(position).setIs_read("1");
                    hodler1.txt_title.setTextColor(context.getResources().getColor(R.color.txt_comm));
                    Intent intent1 = new Intent(context, TaskInfoActivity.class);
                    // SINGLE_TOP means a TaskInfoActivity already at the top of the stack receives
                    // this intent instead of a new instance starting.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent1.putExtra("id", list.get(position).getId());
                    context.startActivity(intent1);
                }
            });
        } else {
            view = inflater.inflate(R.layout.no_record_item, null);
            // The placeholder's txt_ljdb view is hidden for this list.
            TextView txt_ljdb = (TextView) view.findViewById(R.id.txt_ljdb);
            txt_ljdb.setVisibility(View.GONE);
        }

        return view;
    }

    class ViewHodler {

        private TextView txt_title;

        private TextView txt_content;

        private TextView txt_date;
        private LinearLayout lin_item;
    }
}

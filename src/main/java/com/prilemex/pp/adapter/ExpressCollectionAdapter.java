/*
 * Binds a list of ExpressCollectionBaen records into list rows, reusing each row's child views
 * through a ViewHolder kept in the row's tag. Each row shows the title, summary, formatted time,
 * click count, a thumbnail loaded by Universal Image Loader, and a category badge. A tap on the
 * whole row opens NoticeWebViewActivity with the record's title and ref id. A tap on the more icon
 * goes to the callback passed to setOnClickExpressItem, so that callback must be set before such a
 * tap can happen.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.NoticeWebViewActivity;
import com.prilemex.pp.model.ExpressCollectionBaen;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.Utilities;

import java.util.ArrayList;

public class ExpressCollectionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<ExpressCollectionBaen> list;
    /**
     * Callback for the more icon. It stays null until setOnClickExpressItem is called, and the
     * click handler calls it directly.
     */
    private OnClickExpressItem onClickExpressItem;
    private Context context;
    /**
     * Built once and shared by every row, so all thumbnails load with the same options created
     * from ic_default.
     */
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);

    /**
     * Only CATE_ZT is compared in getView. Any other cate value, not just "106", gets the second
     * badge colour and label.
     */
    public final String CATE_ZT = "107";
    public final String CATE_GL= "106";

    public ExpressCollectionAdapter(Context context, ArrayList<ExpressCollectionBaen> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    // 屏蔽指定项
    public boolean areAllItemsEnabled() {
        // With isEnabled also returning false, the list never treats rows as selectable. Taps
        // reach a row only through the listeners that getView sets on re_item and img_more.
        return false;
    }

    //  屏蔽一行
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows, so getItem and getView are never
        // asked for a position in a null list.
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
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered. Otherwise the holder saved in
        // the view's tag supplies the child views without another findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.express_collection_fragment_item, null);
            viewHolder = new ViewHolder();
            viewHolder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            viewHolder.img_more = (ImageView) convertView.findViewById(R.id.img_more);
            viewHolder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            viewHolder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
            viewHolder.txt_read_num = (TextView) convertView.findViewById(R.id.txt_read_num);
            viewHolder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            viewHolder.txt_type = (TextView) convertView.findViewById(R.id.txt_type);

            viewHolder.re_item = (RelativeLayout) convertView.findViewById(R.id.re_item);

            convertView.setTag(viewHolder); // 绑定ViewHolder对象
        } else {
            viewHolder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
        }

        viewHolder.txt_title.setText(list.get(position).getTitle());
        viewHolder.txt_content.setText(list.get(position).getSummary());
        viewHolder.txt_date.setText(DateUtils.isFormat(list.get(position).getTime()));
        viewHolder.txt_read_num.setText(list.get(position).getClick());

        ImageLoader.getInstance().displayImage(list.get(position).getThumb(), viewHolder.img_head, mDisplayImageOptions);

        if (list.get(position).getCate().equals(CATE_ZT)) {
            viewHolder.txt_type.setBackgroundResource(R.color.express_new_zt);
            viewHolder.txt_type.setText(context.getResources().getString(R.string.express_new_zt));
        } else {
            viewHolder.txt_type.setBackgroundResource(R.color.express_new_gl);
            viewHolder.txt_type.setText(context.getResources().getString(R.string.express_new_gl));
        }

        // Listeners are set again on every bind because a recycled row would otherwise keep a
        // closure over the position it was first bound to.
        viewHolder.img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickExpressItem.onClickExpressItem(list.get(position).getRef_id(), position);
            }
        });

        viewHolder.re_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SINGLE_TOP stops a second copy from being pushed when NoticeWebViewActivity is
                // already on top. The record's ref id travels under the extra key "re_id".
                Intent intent = new Intent(context, NoticeWebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("title", list.get(position).getTitle());
                intent.putExtra("re_id", list.get(position).getRef_id());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Replaces any earlier callback. The callback receives the tapped record's ref id and its list
     * position.
     */
    public void setOnClickExpressItem(OnClickExpressItem onClickExpressItem) {
        this.onClickExpressItem = onClickExpressItem;
    }

    public interface OnClickExpressItem {
        void onClickExpressItem(String content, int position);
    }

    class ViewHolder {
        ImageView img_head, img_more;
        TextView txt_title, txt_content, txt_date, txt_read_num, txt_type;
        RelativeLayout re_item;
    }
}

/*
 * Lists the brands for a coupon category in a grid, one cell per brand showing its icon and name.
 * Recycled cells are reused through a holder kept in the view's tag. A tap on a cell opens
 * CouponSeacchResultH5Activity with the brand's name as the "title" extra. A null list shows as an
 * empty grid.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.CouponSeacchResultH5Activity;
import com.prilemex.pp.model.CouponClassifiySearchListViewBaen;
import com.prilemex.pp.util.Utilities;

import java.util.List;

/**
 * Grid of the brands under the selected coupon category. A tap searches the coupon goods by the
 * brand's name, as the screen's search field does with typed text.
 */
public class CouponClassifiySearchGridViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CouponClassifiySearchListViewBaen> list;
    /**
     * The options are built once and shared by every cell's image load instead of being built per
     * call.
     */
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);

    public CouponClassifiySearchGridViewAdapter(Context context, List<CouponClassifiySearchListViewBaen> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing instead of failing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids hold only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        // A new cell inflates the layout and keeps its child views in a holder on the tag; a
        // recycled cell takes the holder back instead.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_coupon_classifiy_grid, null);
            viewHodler = new ViewHodler();
            viewHodler.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
            viewHodler.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        // Icon and name are set on every call because a recycled cell still shows the brand it was
        // last bound to.
        ImageLoader.getInstance().displayImage(list.get(position).getIcon(), viewHodler.img_icon, mDisplayImageOptions);
        viewHodler.txt_name.setText(list.get(position).getName());
        // The listener is replaced on each bind so it captures this call's position, not the
        // position the view was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CouponSeacchResultH5Activity.class);
                // Only the brand name is passed to the result screen.
                intent.putExtra("title", list.get(position).getName());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds a cell's child views so rebinding a recycled cell doesn't search its hierarchy again.
     */
    class ViewHodler {
        private ImageView img_icon;
        private TextView txt_name;
    }
}

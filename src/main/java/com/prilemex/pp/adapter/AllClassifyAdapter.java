/*
 * Binds a list of category entries to rows that show a name and an icon loaded by ImageLoader. The
 * name is colored by the entry's select flag. Tapping the name first calls the registered
 * OnClassifyItemClick with the row position, then marks that entry as the only selected one. This
 * adapter never calls notifyDataSetChanged, so the new colors appear only when rows are bound
 * again. setOnClassifyItemClick must be called before any name is tapped.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.model.NineBlockNineBaen;
import com.prilemex.pp.util.Utilities;

import java.util.List;

public class AllClassifyAdapter extends BaseAdapter {

    private List<NineBlockNineBaen> list;
    private OnClassifyItemClick onClassifyItemClick;
    /**
     * One options object is shared by every row, with the category placeholder image as the
     * default.
     */
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(
            R.mipmap.classifiy_all, true, true);
    private Context context;

    public AllClassifyAdapter(Context context, List<NineBlockNineBaen> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false disables list-level item clicks for every row, so the click listener on
        // txt_icon is the only tap path.
        return false;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so getView and its list.get calls are never
        // reached.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHodler viewHodler;

        // A recycled row reuses the holder stored in its tag, so findViewById runs once per
        // inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.all_classify_item, null);
            viewHodler = new ViewHodler();
            viewHodler.txt_icon = (TextView) convertView.findViewById(R.id.txt_icon);
            viewHodler.img_top = (ImageView) convertView.findViewById(R.id.img_top);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }

        viewHodler.txt_icon.setText(list.get(position).getName());

        ImageLoader.getInstance().displayImage(list.get(position).getIcon(), viewHodler.img_top,
                mDisplayImageOptions);

        // Both branches set a color, so a recycled row never keeps the previous entry's color.
        if (list.get(position).getIsSelect()) {
            viewHodler.txt_icon.setTextColor(context.getResources().getColor(
                    R.color.txt_indian_records));
        } else {
            viewHodler.txt_icon.setTextColor(context.getResources().getColor(
                    R.color.txt_consumption));
        }

        viewHodler.txt_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback runs before the flags below change, so the listener still sees the
                // old selection in the list.
                onClassifyItemClick.onItemClick(position);

                // Every entry is rewritten, so exactly one entry is selected afterwards, even when
                // the tapped entry was already selected.
                for (int i = 0; i < list.size(); i++) {
                    if (i == position) {
                        list.get(i).setIsSelect(true);
                    } else {
                        list.get(i).setIsSelect(false);
                    }
                }
            }
        });

        return convertView;
    }

    public void setOnClassifyItemClick(OnClassifyItemClick onClassifyItemClick) {
        this.onClassifyItemClick = onClassifyItemClick;
    }

    /**
     * Holds the two child views of one row, stored as the row's tag.
     */
    class ViewHodler {
        private ImageView img_top;
        private TextView txt_icon;
    }

    /**
     * Receives the position of the tapped name; no other data is passed.
     */
    public interface OnClassifyItemClick {
        void onItemClick(int position);
    }
}

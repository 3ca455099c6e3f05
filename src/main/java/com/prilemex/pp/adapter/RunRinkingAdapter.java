/*
 * Shows a ranking in a ListView: each row has a rank number, a user name, a step count and a
 * circular avatar. The constructor writes each entry's 1-based position into its mc field, so the
 * order of the list passed in is the ranking. This numbering runs only once, so entries added or
 * reordered later keep their old numbers unless the list is renumbered. Rows reuse their views
 * through a ViewHodler stored as the view's tag.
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
import com.prilemex.pp.activity.RunRankingActivity;
import com.prilemex.pp.util.Utilities;

import java.util.List;

public class RunRinkingAdapter extends BaseAdapter {
	private Context context;
	private List<RunRankingActivity.RunRankingBaen> list;
	private LayoutInflater inflater;
	/**
	 * Avatars are cropped to circles, with run_head as the placeholder.
	 */
	private DisplayImageOptions mDisplayImageOptions = Utilities.createCircledDisplayImageOptions(
			R.mipmap.run_head, true, true);

	public RunRinkingAdapter(Context context, List<RunRankingActivity.RunRankingBaen> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		// Ranks must be written before any row is drawn, because getView only reads mc.
		setPm();
	}

	private void setPm() {
		// A null or empty list gets no numbering.
		if (list == null || list.size() <= 0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			// Overwrites mc on the caller's own objects: index 0 becomes "1", index 1 becomes "2",
			// and so on.
			list.get(i).setMc(i + 1 + "");
		}

	}

	@Override
	public int getCount() {
		return list.size();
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
		// A new row is inflated and its views cached only when no recycled view is offered.
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = inflater.inflate(R.layout.run_rinking_item, null);
			viewHodler.txt_mc = (TextView) convertView.findViewById(R.id.txt_mc);
			viewHodler.txt_step = (TextView) convertView.findViewById(R.id.txt_step);
			viewHodler.txt_user_name = (TextView) convertView.findViewById(R.id.txt_user_name);
			viewHodler.img_top = (ImageView) convertView.findViewById(R.id.img_top);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		viewHodler.txt_mc.setText(list.get(position).getMc());
		viewHodler.txt_user_name.setText(list.get(position).getUsername());
		viewHodler.txt_step.setText(list.get(position).getStep());
		// Loading starts on every bind, so a recycled row's avatar is replaced by the current
		// entry's image.
		ImageLoader.getInstance().displayImage(list.get(position).getImg(), viewHodler.img_top,
				mDisplayImageOptions);
		return convertView;
	}

	class ViewHodler {
		private TextView txt_mc;
		private TextView txt_user_name;
		private TextView txt_step;
		private ImageView img_top;
	}
}

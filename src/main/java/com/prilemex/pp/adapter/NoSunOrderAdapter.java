/*
 * Shows orders waiting to be shared, one recycled row per NoSunOrderBaen, or one no_record_item
 * row when the list is null or empty. Data rows fill the title, lucky code and announced date,
 * load the thumbnail according to network type and the "toggle" setting read at construction, and
 * send the share button to SunOrderPoliteActivity. The placeholder's button closes the current
 * activity and every activity on the BaseActivity stack, then asks the main activity to show its
 * default page.
 */
package com.prilemex.pp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.BaseActivity;
import com.prilemex.pp.activity.SunOrderPoliteActivity;
import com.prilemex.pp.db.DBHelper;
import com.prilemex.pp.model.NoSunOrderBaen;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.NetworkTypeUtils;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.Utilities;

import java.util.List;

/**
 * 待晒单的ListView适配器
 */
public class NoSunOrderAdapter extends BaseAdapter {
	private List<NoSunOrderBaen> list;
	private Context context;
	private DBHelper dbHelper;
	/**
	 * Stored "toggle" preference as a string, read once; only "true" keeps thumbnails from loading
	 * on a mobile connection.
	 */
	private String status;
	private DisplayImageOptions mDisplayImageOptions = Utilities
			.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);


	public NoSunOrderAdapter(Context context, List<NoSunOrderBaen> list) {
		super();
		this.context = context;
		this.list = list;
		dbHelper = DBHelper.getInstance(context);
		status = SharedPreferencesUtil.getIntanst()
				.get(context, "toggle", "false").toString();
	}

	@Override
	public int getCount() {
		// A null or empty list reports one row so the placeholder can be shown; 0 items give 1, 4
		// items give 4.
		return list != null && list.size() > 0 ? list.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		// No item or id is handed out here: getItem is always null and getItemId always 0, and
		// getView reads the list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (list != null && list.size() > 0) {
			ViewHodler viewHodler;
			// a recycled "no record" view carries no holder and has to be replaced
			if (convertView == null || !(convertView.getTag() instanceof ViewHodler)) {
				convertView = LayoutInflater.from(context).inflate(R.layout.no_sun_order_item, null);
				viewHodler = new ViewHodler();
				viewHodler.img_top = (ImageView) convertView.findViewById(R.id.img_top);
				viewHodler.txt_announced_date = (TextView) convertView.findViewById(R.id.txt_announced_date);
				viewHodler.txt_luck_code = (TextView) convertView.findViewById(R.id.txt_luck_code);
				viewHodler.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
				viewHodler.txt_sun_order = (TextView) convertView.findViewById(R.id.txt_sun_order);
				viewHodler.lin_share = (LinearLayout) convertView.findViewById(R.id.lin_share);
				convertView.setTag(viewHodler);
			} else {
				viewHodler = (ViewHodler) convertView.getTag();
			}
			viewHodler.txt_title.setText(list.get(position).getTitle());
			viewHodler.txt_luck_code.setText(list.get(position).getQ_user_code());
			viewHodler.txt_announced_date.setText(DateUtils.isFormat(list.get(position).getQ_end_time()));

			// Set on every bind because a recycled row would otherwise keep the listener, and so
			// the position, of the item it showed before.
			viewHodler.txt_sun_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context, SunOrderPoliteActivity.class);
					intent.putExtra("ref_id", list.get(position).getId());
					intent.putExtra("title", list.get(position).getTitle());
					// "type" is fixed to "sun_order"; the item id goes as "ref_id" and its title
					// as "title".
					intent.putExtra("type", "sun_order");
					context.startActivity(intent);


				}
			});

			NetworkTypeUtils networkTypeUtils = NetworkTypeUtils.getInstance();
			// WIFI always loads the thumbnail, MOBILE loads it unless the toggle is "true", and
			// any other network type passes a null URI so no thumbnail address reaches the loader.
			if (networkTypeUtils.getNetworkType(context).equals(
					NetworkTypeUtils.WIFI)) {
				ImageLoader.getInstance().displayImage(list.get(position).getThumb(), viewHodler.img_top, mDisplayImageOptions);
			} else if (networkTypeUtils.getNetworkType(context).equals(
					NetworkTypeUtils.MOBILE)) {
				if (status.equals("true")) {
					ImageLoader.getInstance().displayImage(null, viewHodler.img_top, mDisplayImageOptions);
				} else {
					ImageLoader.getInstance().displayImage(list.get(position).getThumb(), viewHodler.img_top, mDisplayImageOptions);
				}
			} else {
				ImageLoader.getInstance().displayImage(null, viewHodler.img_top, mDisplayImageOptions);
			}


		} else {
			// The placeholder is inflated fresh and carries no ViewHodler tag, which is why data
			// rows check the tag type before reuse.
			convertView = LayoutInflater.from(context).inflate(R.layout.no_record_item, null);
			final TextView txt_ljdb = (TextView) convertView.findViewById(R.id.txt_ljdb);

			txt_ljdb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					((Activity) context).finish();
					// The host activity is finished first, which needs context to be an Activity;
					// then finish is called on each activity held by the BaseActivity stack.
					for (int i = 0; i < BaseActivity.getStack().size(); i++) {
						BaseActivity.getStack().get(i).finish();
					}

					// With those closed, the main activity from MyApplication switches to its
					// default page.
					MyApplication.getInstance().getMainActivity().setDefaultPage();
				}
			});
		}

		return convertView;
	}

	class ViewHodler {
		private TextView txt_title, txt_luck_code, txt_announced_date, txt_sun_order;
		private LinearLayout lin_share;
		private ImageView img_top;
	}

	

}

/*
 * Lists points-mall products, each row showing a picture, title, remaining quantity, points cost
 * and a struck-through price. Rows are disabled, so the only action is the exchange button. It
 * checks login through HttpRequest, then either opens the exchange details screen with the whole
 * product as a serializable extra or opens the login screen. A null or empty list yields no rows.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.IntegralDhDetailsActivity;
import com.prilemex.pp.activity.LoginActivit01;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.model.IntegralMallProductBaen;
import com.prilemex.pp.util.Utilities;

import java.io.Serializable;
import java.util.List;

public class IntegralMallAdaPter extends BaseAdapter{
	private Context context;
	private List<IntegralMallProductBaen> list;
	private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);
	private  LayoutInflater inflater;
	public IntegralMallAdaPter(Context context, List<IntegralMallProductBaen> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Disabling every row stops list selection and item clicks, so taps only reach the per-row
	 * exchange button.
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
		// A null or empty list counts as zero rows, so getView and getItem are never called with a
		// position into it.
		return (list!=null&&list.size()>0)?list.size():0;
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
		ViewHodler viewHodler;
		// Only one layout is inflated by this adapter, so any recycled view already carries a
		// ViewHodler tag and can be cast directly.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.integra_mall_item, null);
			viewHodler = new ViewHodler();
			viewHodler.img_title=(ImageView) convertView.findViewById(R.id.img_title);
			viewHodler.txt_describe=(TextView) convertView.findViewById(R.id.txt_describe);
			viewHodler.txt_dh=(TextView) convertView.findViewById(R.id.txt_dh);
			viewHodler.txt_integral_num=(TextView) convertView.findViewById(R.id.txt_integral_num);
			viewHodler.txt_zc=(TextView) convertView.findViewById(R.id.txt_zc);
			viewHodler.txt_zc.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// This second setFlags replaces the flags set one line earlier, leaving anti-aliasing
			// plus strike-through so the price renders crossed out.
			viewHodler.txt_zc.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHodler.txt_zc.getPaint().setAntiAlias(true);
			viewHodler.txt_sy_num=(TextView) convertView.findViewById(R.id.txt_sy_num);
			convertView.setTag(viewHodler);
		}else{
			viewHodler =(ViewHodler) convertView.getTag();
		}
		viewHodler.txt_describe.setText(list.get(position).getTitle());
		ImageLoader.getInstance().displayImage(list.get(position).getPic(), viewHodler.img_title,mDisplayImageOptions);
		viewHodler.txt_sy_num.setText("剩余："+list.get(position).getQuantity()+"件");
		viewHodler.txt_integral_num.setText(list.get(position).getScore());
		// The price is substituted into the txt_money1 string resource template.
		viewHodler.txt_zc.setText(String.format(context.getResources().getString(R.string.txt_money1), list.get(position).getPrice()));
		viewHodler.txt_dh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean login = HttpRequest.getInstance().isLogin(context);
				// Login is checked at tap time rather than bind time, so a login made after the
				// list was drawn is seen.
				if (login){
					Intent intent = new Intent(context,IntegralDhDetailsActivity.class);
					// The cast requires the product bean to implement Serializable; otherwise the
					// tap throws ClassCastException.
					intent.putExtra("data", (Serializable) list.get(position));
					context.startActivity(intent);
				}else {
					// FLAG_ACTIVITY_SINGLE_TOP stops a login activity already at the top of the
					// task from being stacked again on repeated taps.
					context.startActivity(new Intent(context,LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				}
			}
		});
		return convertView;
	}

	class ViewHodler {
		public TextView txt_describe;
		public TextView txt_sy_num;
		public ImageView img_title;
		public TextView  txt_zc;
		public TextView  txt_dh;
		public TextView  txt_integral_num;
	}
	
}

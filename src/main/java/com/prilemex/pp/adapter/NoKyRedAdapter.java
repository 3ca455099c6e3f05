/*
 * Lists red packets in a ListView whose rows cannot be clicked or selected, reusing rows through a
 * ViewHodler kept in the view tag. Each bind formats the start and end times with
 * DateUtils.isFormat01, formats the amount and the spending limit through string resources, and
 * picks a status image from is_use.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.model.KyRedBaen;
import com.prilemex.pp.util.DateUtils;

import java.util.List;

public class NoKyRedAdapter extends BaseAdapter{

	private Context context;
	private List<KyRedBaen> list;
	public NoKyRedAdapter(Context context, List<KyRedBaen> list) {
		super();
		this.context = context;
		this.list = list;
	}
	
	/**
	 * Together with areAllItemsEnabled, this makes every row ignore list clicks and selection.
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
		// A null or empty list yields 0 rows, so nothing is shown rather than a placeholder.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		// A row is inflated only when the ListView has none to recycle; otherwise the holder in
		// its tag is reused, so every field must be set again on each bind.
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.no_ky_red_item, null);
			viewHodler.txt_gqsj = (TextView) convertView.findViewById(R.id.txt_gqsj);
			viewHodler.txt_money = (TextView) convertView.findViewById(R.id.txt_money);
			viewHodler.txt_sm = (TextView) convertView.findViewById(R.id.txt_sm);
			viewHodler.txt_sxsj = (TextView) convertView.findViewById(R.id.txt_sxsj);
			viewHodler.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			viewHodler.img_status = (ImageView) convertView.findViewById(R.id.img_status);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		
		viewHodler.txt_sxsj.setText(DateUtils.isFormat01(list.get(position).getUse_stime()));
		viewHodler.txt_gqsj.setText(DateUtils.isFormat01(list.get(position).getUse_etime()));
		viewHodler.txt_title.setText(list.get(position).getTitle());
		viewHodler.txt_money.setText(redMoney(list.get(position).getMoney()));
		viewHodler.txt_sm.setText(redLimit(list.get(position).getLimit_money()));
		// "1" shows red_sy; any other value shows gq_red.
		if (list.get(position).getIs_use().equals("1")) {
			viewHodler.img_status.setBackgroundResource(R.mipmap.red_sy);
		} else {
			viewHodler.img_status.setBackgroundResource(R.mipmap.gq_red);
		}
		
		return convertView;
	}

	class ViewHodler {
		private TextView txt_title, txt_money, txt_sm, txt_sxsj, txt_gqsj;
		private ImageView img_status; 
	}
	
	/**
	 * 格式化红包金额
	 * @param money
	 * @return
	 */
	private String redMoney(String money) {
		// red_money is a format string whose placeholder takes the amount string unchanged.
		String red_money = context.getResources().getString(R.string.red_money);
		return String.format(red_money, money);
	}
	
	/**
	 * 格式化红包使用限额
	 * @param money
	 * @return
	 */
	private String redLimit(String money) {
		// Same formatting as redMoney, but with the red_limit resource.
		String red_money = context.getResources().getString(R.string.red_limit);
		return String.format(red_money, money);
	}
}

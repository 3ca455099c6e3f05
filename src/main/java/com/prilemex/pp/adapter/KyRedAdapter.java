/*
 * Lists entries from a KyRedBaen list, each showing a title, a start and an end date formatted by
 * DateUtils, an amount line and a limit line. The amount and limit lines come from string resource
 * templates. Rows are disabled, so nothing happens on tap. A null or empty list yields zero rows.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.model.KyRedBaen;
import com.prilemex.pp.util.DateUtils;

import java.util.List;

public class KyRedAdapter extends BaseAdapter{
	private Context context;
	private List<KyRedBaen> list;
	public KyRedAdapter(Context context, List<KyRedBaen> list) {
		this.context = context;
		this.list = list;
	}
	
	/**
	 * Disabling every row turns off list selection and item clicks for this list.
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
		ViewHodler viewHodler ;
		// Only one layout is inflated here, so a recycled view always carries a ViewHodler tag
		// that can be cast back.
		if(convertView==null){
			viewHodler = new ViewHodler();
			convertView=LayoutInflater.from(context).inflate(R.layout.ky_red_item, null);
			viewHodler.txt_gqsj=(TextView) convertView.findViewById(R.id.txt_gqsj);
			viewHodler.txt_sxsj=(TextView) convertView.findViewById(R.id.txt_sxsj);
			viewHodler.txt_money=(TextView) convertView.findViewById(R.id.txt_money);
			viewHodler.ck_select=(CheckBox) convertView.findViewById(R.id.ck_select);
			viewHodler.txt_title=(TextView) convertView.findViewById(R.id.txt_title);
			viewHodler.txt_sm=(TextView) convertView.findViewById(R.id.txt_sm);
			convertView.setTag(viewHodler);
		}else{
			viewHodler =(ViewHodler) convertView.getTag();
		}
		viewHodler.txt_title.setText(list.get(position).getTitle());
		// txt_sxsj receives the use start time and txt_gqsj the use end time, both through
		// DateUtils.isFormat01.
		viewHodler.txt_sxsj.setText(DateUtils.isFormat01(list.get(position).getUse_stime()));
		viewHodler.txt_gqsj.setText(DateUtils.isFormat01(list.get(position).getUse_etime()));
		viewHodler.txt_money.setText(redMoney(list.get(position).getMoney()));
		viewHodler.txt_sm.setText(redLimit(list.get(position).getLimit_money()));
		return convertView;
	}

	/**
	 * Loads the red_limit template and substitutes the limit amount string into it with
	 * String.format; redMoney below does the same with red_money.
	 */
	private String redLimit(String money) {
		String red_money = context.getResources().getString(R.string.red_limit);
		String format = String.format(red_money, money);
		return format;
	}

	private String redMoney(String money) {
		String red_money = context.getResources().getString(R.string.red_money);
		String format = String.format(red_money, money);
		return format;
	}

	class ViewHodler {
		private TextView   txt_title;
		private TextView   txt_gqsj;
		private TextView   txt_sxsj;
		private TextView   txt_money;
		private TextView   txt_sm;
		private CheckBox   ck_select;
	}
}

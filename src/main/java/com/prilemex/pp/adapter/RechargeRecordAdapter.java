/*
 * Shows a list of MyBlessingBaen records as disabled ListView rows, each with a payment-method
 * icon and label, a signed amount and a formatted time. When the list is null or empty, getCount
 * reports one row and getView inflates the no_record_item layout in place of a record. Real rows
 * reuse their inflated views through a ViewHodler stored as the view's tag.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.model.MyBlessingBaen;
import com.prilemex.pp.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 充值记录
 */
public class RechargeRecordAdapter extends BaseAdapter {
	/**
	 * May be null; getCount and getView treat a null list the same as an empty one.
	 */
	private List<MyBlessingBaen> list;
	private Context context;

	public RechargeRecordAdapter(Context context, List<MyBlessingBaen> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// On null or empty this returns 1 rather than 0, so the single placeholder row is still
		// drawn.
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
	public boolean isEnabled(int position) {
		// Every row reports disabled, so list taps are not delivered as item clicks.
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Kept consistent with isEnabled: no row in this list is enabled.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		if (list != null && list.size() > 0) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.recharge_record_item, null);
				viewHodler = new ViewHodler();
				viewHodler.img_way = (ImageView) convertView.findViewById(R.id.img_way);
				viewHodler.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
				viewHodler.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
				viewHodler.txt_way = (TextView) convertView.findViewById(R.id.txt_way);
				viewHodler.txt_money = (TextView) convertView.findViewById(R.id.txt_money);
				convertView.setTag(viewHodler);
			} else {
				viewHodler = (ViewHodler) convertView.getTag();
			}
			// The tag picks the icon and label: "weixin", "alipay" and "alipay_wap" get fixed
			// labels, and any other or empty tag falls back to the wabi_pay icon with the record's
			// content text as the label.
			if (!TextUtils.isEmpty(list.get(position).getTag())) {
				if (list.get(position).getTag().equals("weixin")) {
					viewHodler.img_way.setBackgroundResource(R.mipmap.wechat_recharge);
					viewHodler.txt_way.setText("微信");
				} else if (list.get(position).getTag().equals("alipay")) {
					viewHodler.img_way.setBackgroundResource(R.mipmap.alipay_recharg);
					viewHodler.txt_way.setText("支付宝");
				} else if (list.get(position).getTag().equals("alipay_wap")) {
					viewHodler.img_way.setBackgroundResource(R.mipmap.alipay_recharg);
					viewHodler.txt_way.setText("支付宝网页");
				} else {
					viewHodler.img_way.setBackgroundResource(R.mipmap.wabi_pay);
					viewHodler.txt_way.setText(list.get(position).getContent());
				}
			} else {
				viewHodler.img_way.setBackgroundResource(R.mipmap.wabi_pay);
				viewHodler.txt_way.setText(list.get(position).getContent());
			}
			// A pay value of "-1" gives a "-" prefix and any other value gives "+", but an amount
			// of exactly "0" is shown unsigned; for example pay "-1" with num "50" shows "-50",
			// and pay "1" with num "0" shows "0".
			if (list.get(position).getPay().equals("-1")) {
				if (list.get(position).getNum().equals("0")) {
					viewHodler.txt_money.setText(list.get(position).getNum());
				} else {
					viewHodler.txt_money.setText("-" + list.get(position).getNum());
				}
			} else {
				if (list.get(position).getNum().equals("0")) {
					viewHodler.txt_money.setText(list.get(position).getNum());
				} else {
					viewHodler.txt_money.setText("+" + list.get(position).getNum());
				}
			}
			// The raw time string is handed to DateUtils.isFormat for display.
			viewHodler.txt_date.setText(DateUtils.isFormat(list.get(position).getTime()));
		} else {
			// The placeholder view is inflated without a holder tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.no_record_item, null);
		}
		return convertView;
	}

	/**
	 * Holds the row's view lookups so findViewById runs only when a row is first inflated.
	 */
	class ViewHodler {
		private ImageView img_way;
		private TextView txt_date;
		private TextView txt_way;
		private TextView txt_money;
		private TextView txt_status;
	}

	/**
	 * Treats time as whole seconds since the epoch, multiplies by 1000 for milliseconds and
	 * formats it in the device's default time zone as "yyyy-MM-dd HH:mm:ss"; a non-numeric string
	 * makes Long.parseLong throw NumberFormatException.
	 */
	private String sFormat(String time) {
		long l = Long.parseLong(time);
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(l * 1000);
		String date_time = sFormat.format(date);

		return date_time;
	}

}

/*
 * Displays a user's exchange records, each row showing a picture, title, formatted date and a
 * status label. Tapping a row opens the record details screen with the record id. Tapping the
 * share icon passes the row position and picture to the listener set through setOnShareClick.
 * getCount and getView share one test, so a null or empty list gives exactly one placeholder row.
 * That row's button closes every stacked activity and switches the main activity to its default
 * page.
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
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.BaseActivity;
import com.prilemex.pp.activity.IntegralDhRecordDetailsActivity;
import com.prilemex.pp.model.IntegralDhRecordBaen;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.Utilities;

import java.util.List;

public class IntegralDhRecordAdapter extends BaseAdapter{
	
	private Context context;
	private List<IntegralDhRecordBaen> list;
	/**
	 * Assigned only by setOnShareClick, and the share click calls it directly, so it must be set
	 * before a share icon is tapped.
	 */
	private OnShareClick onShareClick;
	private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);
	private LayoutInflater inflater;  
	public IntegralDhRecordAdapter(Context context, List<IntegralDhRecordBaen> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);  
	}
	
	public interface OnShareClick{
		 void shareClick(int Postion, String pic);
	}
	
	
	@Override
	public int getCount() {
		// Reports one row for a null or empty list so getView has a slot in which to draw the
		// placeholder; otherwise one row per record.
		return (list!=null&&list.size()>0)?list.size():1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(list!=null&&list.size()>0){
			ViewHodler viewHodler;
			// The instanceof test rebuilds the holder when the recycled view is the untagged
			// placeholder layout, for example after the list goes from empty to filled.
			if(convertView==null||!(convertView.getTag() instanceof ViewHodler)){
				convertView=inflater.inflate(R.layout.integral_dh_record_item, null);
				viewHodler = new ViewHodler();
				viewHodler.img_top=(ImageView) convertView.findViewById(R.id.img_top);
				viewHodler.img_share=(ImageView) convertView.findViewById(R.id.img_share);
				viewHodler.txt_date=(TextView) convertView.findViewById(R.id.txt_date);
				viewHodler.txt_fh_status=(TextView) convertView.findViewById(R.id.txt_fh_status);
				viewHodler.txt_title=(TextView) convertView.findViewById(R.id.txt_title);
				viewHodler.re_item=(RelativeLayout) convertView.findViewById(R.id.re_item);
				convertView.setTag(viewHodler);
			}else{
				viewHodler =(ViewHodler) convertView.getTag();
			}
			viewHodler.txt_title.setText(list.get(position).getTitle());
			viewHodler.txt_date.setText(DateUtils.isFormat(list.get(position).getTime()));
			// Status must be a decimal integer string, since parseInt throws NumberFormatException
			// otherwise; isStatus then maps the number to a label.
			viewHodler.txt_fh_status.setText(isStatus(Integer.parseInt(list.get(position).getStatus())));
			ImageLoader.getInstance().displayImage(list.get(position).getPic(), viewHodler.img_top,mDisplayImageOptions);
			// Listeners are reattached on every bind, so a recycled row's clicks act on its
			// current position rather than the one it was first built for.
			viewHodler.re_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, IntegralDhRecordDetailsActivity.class);
					intent.putExtra("id",list.get(position).getId());
					context.startActivity(intent);
				}
			});
			viewHodler.img_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onShareClick.shareClick(position,list.get(position).getPic());
				}
			});
	    }else{
			convertView=inflater.inflate(R.layout.no_record_item, null);
			TextView txt_ljdb = (TextView) convertView.findViewById(R.id.txt_ljdb);
			txt_ljdb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finishes each activity held in BaseActivity's stack before the main activity
					// switches to its default page.
					for(int i=0; i<BaseActivity.getStack().size();i++){
						BaseActivity.getStack().get(i).finish();
					}
					MyApplication.getInstance().getMainActivity().setDefaultPage();
				}
			});
		}
		return convertView;
	}

	/**
	 * Tests bit flags in priority order 4, 2, 1 and labels the first set bit. Status 6 (4|2) gives
	 * the cancellation label, 3 (2|1) the shipped label, and 1 the awaiting-shipment label. Zero,
	 * or a value with none of these bits set, gives an empty string.
	 */
	private String isStatus(int status) {
		if((status&4)>0){
			return "兑换取消";
		}else if((status&2)>0 ){
			return "已发货";
		}else if((status&1)>0 ){
			return "待发货";
		}else{
			return "";
		}
	}

	class ViewHodler {
		public ImageView img_top;
		public ImageView img_share;
		public TextView  txt_date;
		public TextView  txt_fh_status;
		public TextView txt_title;
		public RelativeLayout re_item;
	}
	
	public void setOnShareClick(OnShareClick onShareClick) {
		this.onShareClick = onShareClick;
	}

}

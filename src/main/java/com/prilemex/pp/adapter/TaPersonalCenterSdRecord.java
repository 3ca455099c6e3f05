/*
 * List adapter that shows one user's shared-order records, each with its title, text, like and
 * comment counts, a day and month taken from a seconds timestamp, and up to three pictures.
 * getView builds each row and wires taps on the content, title and comment areas to open detail,
 * product or comment screens, while a like tap is handed to the ClickZanOComment listener set by
 * setClickZanOrComment. Whether pictures are fetched depends on the network type and on a "toggle"
 * preference read once in the constructor. An empty or null list shows a single placeholder row.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.CommentPageActivity;
import com.prilemex.pp.activity.ProductDetailsActivity;
import com.prilemex.pp.activity.SunOrderDetailsActivity;
import com.prilemex.pp.model.SunSharingBaen;
import com.prilemex.pp.util.NetworkTypeUtils;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TaPersonalCenterSdRecord extends BaseAdapter{
	private List<SunSharingBaen> list;
	private LayoutInflater inflater;
	private ClickZanOComment clickZanOrCommont;
	private Context context;
	//是否开启图片加载判断
	private String status;
	//设置图片属性
	private DisplayImageOptions mDisplayImageOptions = Utilities
				.createNoRoundedDisplayImageOptions(
						R.mipmap.ic_default, true, true);
	/**
	 * The "toggle" preference is read only here, so a later change to it takes effect only when a
	 * new adapter is built. It defaults to "false" when the key is missing.
	 */
	public TaPersonalCenterSdRecord(Context context,List<SunSharingBaen> list){
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.context = context;
		status = SharedPreferencesUtil.getIntanst().get(context, "toggle", "false").toString();
	}

	/**
	 * Rows are never selectable as list items, but the click listeners set on views inside each
	 * row still fire.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	/**
	 * Returns 1 rather than 0 for a null or empty list, so getView runs once and shows the no-data
	 * layout.
	 */
	@Override
	public int getCount() {
		return list != null && list.size()>0 ? list.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is inflated on every call and convertView is never reused, so each row gets fresh
	 * views and freshly bound listeners.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// This check matches getCount: with no records, position 0 is the placeholder row and the
		// list is not read.
		if(list!= null && list.size()>0){
			 view = inflater.inflate(R.layout.ta_sd_item, null);
			 LinearLayout lin_content = (LinearLayout) view.findViewById(R.id.lin_content);
			 final LinearLayout lin_zan = (LinearLayout) view.findViewById(R.id.lin_zan);
			 LinearLayout lin_comment = (LinearLayout) view.findViewById(R.id.lin_comment);
			 final ImageView img_zan = (ImageView) view.findViewById(R.id.img_zan);
			 ImageView img_01 = (ImageView) view.findViewById(R.id.img_01);
			 ImageView img_02 = (ImageView) view.findViewById(R.id.img_02);
			 ImageView img_03 = (ImageView) view.findViewById(R.id.img_03);
			 TextView txt_day = (TextView) view.findViewById(R.id.txt_day);
			 TextView txt_month = (TextView) view.findViewById(R.id.txt_month);
			 TextView txt_comment_num = (TextView) view.findViewById(R.id.txt_comment_num);
			 TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
			 final TextView txt_zan_num = (TextView) view.findViewById(R.id.txt_zan_num);
			 TextView txt_comment_content = (TextView) view.findViewById(R.id.txt_comment_content);
			 
			//点击跳转详情
			 lin_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SunOrderDetailsActivity.class);
					intent.putExtra("ref_id", list.get(position).getId());
					context.startActivity(intent);
				}
			});
			 // The title opens the product screen, not the record details, and passes "taPersonal"
			 // as the type extra.
			 txt_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ProductDetailsActivity.class);
						intent.putExtra("id", list.get(position).getSp_id());
						intent.putExtra("type", "taPersonal");
						context.startActivity(intent);
					}
				});
			//文字获取
			txt_title.setText(list.get(position).getSp_title());
			txt_comment_content.setText(list.get(position).getContent());
			// getZan and getPinglun are set as text, so they must be strings; an int would be
			// taken as a resource id by setText.
			txt_zan_num.setText(list.get(position).getZan());
			txt_comment_num.setText(list.get(position).getPinglun());
			 //点赞是否被点过
			if(list.get(position).getIs_zan().equals("true")){
				// getIs_zan must not be null, since equals is called on it; any value other than
				// "true" shows the unliked icon.
				img_zan.setBackgroundResource(R.mipmap.zan);
			}else{
				img_zan.setBackgroundResource(R.mipmap.like);
			}
			//点赞点击事件
			lin_zan.setOnClickListener(new View.OnClickListener() {
				// clickZanOrCommont must be set through setClickZanOrComment before the first like
				// tap. The handler passes the record id, its current like state, the position and
				// the row's views. It then turns off lin_zan's clicks, and this row does not turn
				// them back on.
				@Override
				public void onClick(View v) {
					//调用自定义接口
					clickZanOrCommont.clickZan(list.get(position).getId(),list.get(position).getIs_zan(),position,img_zan,txt_zan_num,lin_zan);
					//防止多次点击
					lin_zan.setClickable(false);
				}
			});
			//评论跳转
			lin_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CommentPageActivity.class);
					intent.putExtra("ref_id", list.get(position).getId());
					context.startActivity(intent);
				}
			});
			//时间赋值
			if(!TextUtils.isEmpty(list.get(position).getTime())){
				// The time must be a numeric string of seconds, or setDate throws
				// NumberFormatException.
				setDate(list.get(position).getTime(),txt_day,txt_month);
			}else{
				txt_day.setText("");
				txt_month.setText("");
			}
		
			// getPicarr must not be null. Only the first three URLs are ever shown, and unused
			// image views are hidden.
			int imgCount = list.get(position).getPicarr().size();
			//当前网络状态判断，采取不同的显示
			if(NetworkTypeUtils.getInstance().getNetworkType(context).equals(NetworkTypeUtils.WIFI)){
				// On Wi-Fi the picture URLs are always loaded. A network type that is neither WIFI
				// nor MOBILE matches neither branch, so the image views stay as inflated and
				// nothing is loaded.
				if(imgCount>0){
					if(imgCount==1){
						ImageLoader.getInstance().displayImage(list.get(position).getPicarr().get(0), img_01, mDisplayImageOptions);
						img_02.setVisibility(View.GONE);
						img_03.setVisibility(View.GONE);
					}else if(imgCount==2){
						ImageLoader.getInstance().displayImage(list.get(position).getPicarr().get(0), img_01, mDisplayImageOptions);
						ImageLoader.getInstance().displayImage(list.get(position).getPicarr().get(1), img_02, mDisplayImageOptions);
						img_03.setVisibility(View.GONE);
					}else{
						ImageLoader.getInstance().displayImage(list.get(position).getPicarr().get(0), img_01, mDisplayImageOptions);
						ImageLoader.getInstance().displayImage(list.get(position).getPicarr().get(1), img_02, mDisplayImageOptions);
						ImageLoader.getInstance().displayImage(list.get(position).getPicarr().get(2), img_03, mDisplayImageOptions);
					}
				}else{
					img_01.setVisibility(View.GONE);
					img_02.setVisibility(View.GONE);
					img_03.setVisibility(View.GONE);
				}
			}else if(NetworkTypeUtils.getInstance().getNetworkType(context).equals(NetworkTypeUtils.MOBILE)){
				// On mobile data, a "toggle" value of "true" passes a null URI in place of each
				// URL, so no remote picture is requested. The views keep their visible layout for
				// the picture count.
				if(status.equals("true")){
					if(imgCount>0){
						if(imgCount==1){
							ImageLoader.getInstance().displayImage(null, img_01, mDisplayImageOptions);
							img_02.setVisibility(View.GONE);
							img_03.setVisibility(View.GONE);
						}else if(imgCount==2){
							ImageLoader.getInstance().displayImage(null, img_01, mDisplayImageOptions);
							ImageLoader.getInstance().displayImage(null, img_02, mDisplayImageOptions);
							img_03.setVisibility(View.GONE);
						}else{
							ImageLoader.getInstance().displayImage(null, img_01, mDisplayImageOptions);
							ImageLoader.getInstance().displayImage(null, img_02, mDisplayImageOptions);
							ImageLoader.getInstance().displayImage(null, img_03, mDisplayImageOptions);
						}
					}else{
						img_01.setVisibility(View.GONE);
						img_02.setVisibility(View.GONE);
						img_03.setVisibility(View.GONE);
					}
				}else{
					// When the toggle is not "true", mobile data behaves the same as Wi-Fi.
					if(imgCount>0){
						if(imgCount==1){
							ImageLoader.getInstance().displayImage(list.get(position).getPicarr().get(0), img_01, mDisplayImageOptions);
							img_02.setVisibility(View.GONE);
							img_03.setVisibility(View.GONE);
						}else if(imgCount==2){
							ImageLoader.getInstance().displayImage(list.get(position).getPicarr().get(0), img_01, mDisplayImageOptions);
							ImageLoader.getInstance().displayImage(list.get(position).getPicarr().get(1), img_02, mDisplayImageOptions);
							img_03.setVisibility(View.GONE);
						}else{
							ImageLoader.getInstance().displayImage(list.get(position).getPicarr().get(0), img_01, mDisplayImageOptions);
							ImageLoader.getInstance().displayImage(list.get(position).getPicarr().get(1), img_02, mDisplayImageOptions);
							ImageLoader.getInstance().displayImage(list.get(position).getPicarr().get(2), img_03, mDisplayImageOptions);
						}
					}else{
						img_01.setVisibility(View.GONE);
						img_02.setVisibility(View.GONE);
						img_03.setVisibility(View.GONE);
					}
				}
			}
		}else{
			 // The placeholder row has no listeners and does not depend on position.
			 view = inflater.inflate(R.layout.ta_no_data_item, null);
		}
		return view;
	}
	
	//时间处理
	private void setDate(String tiem,TextView txt_day,TextView txt_month){
		// The value is in seconds and is multiplied by 1000 for Date's milliseconds. Formatting
		// uses the device's default time zone.
		long l = Long.parseLong(tiem);    //秒级时间戳
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(l*1000);
		String[]strings= sFormat.format(date).split("-");
		String month;
		// Only a month below 10 drops its leading zero. For "2017-03-08" the month shows "3月" and
		// the day shows "08", because the day keeps its zero.
		if(Integer.parseInt(strings[1])<10){
			month = strings[1].substring(1);
		}else{
			month = strings[1];
		}
		txt_day.setText(strings[2]);
		txt_month.setText(month + "月");
	}
	/**
	 * Holds fields for every view in a row.
	 */
	class ViewHodler{
		//内容
		private LinearLayout lin_content,lin_comment,lin_zan;
		//点赞图标及图片
		private ImageView img_zan,img_01,img_02,img_03;
		//日，月，评论数，标题，点赞数，评论内容
		private TextView txt_day,txt_month,txt_comment_num,txt_title,txt_zan_num,txt_comment_content;
	}
	/**
	 * Replaces any earlier listener; like taps go only to the most recent one.
	 */
	public void setClickZanOrComment(ClickZanOComment clickZanOrCommont){
		this.clickZanOrCommont = clickZanOrCommont;
	}
	/**
	 * The implementer gets the views it may update after a like request, and lin_zan, which the
	 * adapter has just made unclickable.
	 */
	public interface ClickZanOComment{
		public void clickZan(String ref_id,String status,int postion,ImageView img_zan,TextView tv_zan_num,LinearLayout lin_dianzann);
	}
}

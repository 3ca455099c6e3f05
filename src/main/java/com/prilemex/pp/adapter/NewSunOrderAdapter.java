/*
 * Binds the latest shared orders to rows built from sun_sharing_item, or to one no_record_item row
 * when the list is null or empty. Each getView call inflates a fresh row and fills the nickname,
 * date, title, text, counts and avatar from the SunSharingBaen at that position. It shows up to
 * three pictures, chosen by network type and by the "toggle" setting read once in the constructor.
 * Taps on the avatar, the row body and the pictures start activities directly. Zan, comment and
 * share taps go to the ClickZanOrShare callback, which must be set through setClickZanOrShare
 * before any of those taps.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.prilemex.pp.activity.DisplayImgActivity;
import com.prilemex.pp.activity.SunOrderDetailsActivity;
import com.prilemex.pp.activity.TaPersonalCenterActivity;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.model.SunSharingBaen;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.NetworkTypeUtils;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.Utilities;

import java.io.Serializable;
import java.util.List;

/**
 * 最新的晒单ListView适配器
 */
public class NewSunOrderAdapter extends BaseAdapter {
	/**
	 * Rows are read from it by position on every bind and again inside each click listener, so the
	 * item must still be at that position when a tap happens.
	 */
	private List<SunSharingBaen> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Value of the stored "toggle" preference as a string, read once when the adapter is built;
	 * only "true" stops real pictures from loading on a mobile connection, and later changes to
	 * the preference are not seen by this adapter.
	 */
	private String status;
	/**
	 * Square-cornered options with the ic_default placeholder, used for the up to three content
	 * pictures.
	 */
	private DisplayImageOptions mDisplayImageOptions = Utilities
			.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);
	/**
	 * Circled options with the default head image, used only for the avatar in img_top.
	 */
	private DisplayImageOptions mDisplayImageOptions1 = Utilities
			.createCircledDisplayImageOptions(R.mipmap.head_default_img, true,
					true);

	/**
	 * 点赞和分享接口
	 */
	public interface ClickZanOrShare {
		/**
		 * Receives a zan tap with the item id, its current is_zan string, the position and the
		 * views to update; lin_zan arrives already set unclickable.
		 */
		void clickZan(String ref_id, String is_zan, int position,
					  ImageView imgZan, TextView txtZanNum, LinearLayout linZan);

		/**
		 * Receives a comment tap with the item id and the comment count view.
		 */
		void clickComment(String ref_id, TextView txtCommentNum);

		/**
		 * Receives the first picture URL, or RequestUrl.SHARE_LOG when the item has no pictures,
		 * together with the item id.
		 */
		void clickShare(String img, String ref_id);
	}

	/**
	 * The caller's list is kept by reference, so changes made to it appear after
	 * notifyDataSetChanged.
	 */
	public NewSunOrderAdapter(Context context, List<SunSharingBaen> list) {
		super();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		status = SharedPreferencesUtil.getIntanst()
				.get(context, "toggle", "false").toString();
	}

	@Override
	public int getCount() {
		// Reports one row for a null or empty list so getView can show the no_record_item
		// placeholder; an empty list gives 1, three items give 3.
		return list != null && list.size() > 0 ? list.size() : 1;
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

		// Same test as getCount: a non-empty list binds a data row, otherwise the placeholder is
		// inflated.
		if (list != null && list.size() > 0) {
			// The convertView passed in is never reused; every row is inflated fresh, so each view
			// starts from its layout defaults and a GONE set for one item never carries into
			// another.
			convertView = inflater.inflate(R.layout.sun_sharing_item, null);
			final ImageView img_top, img_01, img_02, img_03, img_zan;
			final TextView txt_nick, txt_date, txt_title, txt_comment, txt_zan_num, txt_comment_num;
			final LinearLayout lin_zan, lin_comment, lin_share, lin_item;

			img_top = (ImageView) convertView.findViewById(R.id.img_top);
			img_01 = (ImageView) convertView.findViewById(R.id.img_01);
			img_02 = (ImageView) convertView.findViewById(R.id.img_02);
			img_03 = (ImageView) convertView.findViewById(R.id.img_03);
			img_zan = (ImageView) convertView.findViewById(R.id.img_zan);

			txt_nick = (TextView) convertView.findViewById(R.id.txt_nick);
			txt_date = (TextView) convertView.findViewById(R.id.txt_date);
			txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			txt_comment = (TextView) convertView.findViewById(R.id.txt_comment);
			txt_zan_num = (TextView) convertView.findViewById(R.id.txt_zan_num);
			txt_comment_num = (TextView) convertView.findViewById(R.id.txt_comment_num);

			lin_zan = (LinearLayout) convertView.findViewById(R.id.lin_zan);
			lin_comment = (LinearLayout) convertView.findViewById(R.id.lin_comment);
			lin_share = (LinearLayout) convertView.findViewById(R.id.lin_share);
			lin_item = (LinearLayout) convertView.findViewById(R.id.lin_item);

			// Opens the poster's personal centre, passing the item's uid as "uid".
			img_top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context, TaPersonalCenterActivity.class);
					intent.putExtra("uid", list.get(position).getUid());
					context.startActivity(intent);
				}
			});


			// More than three pictures are possible, but only the first three are shown; for
			// example five pictures fill img_01 to img_03 with indices 0, 1 and 2.
			int imgCount = list.get(position).getPicarr().size();
			// 有图片的数量
			NetworkTypeUtils networkTypeUtils = NetworkTypeUtils.getInstance();
			// On WIFI the real URLs load: a count of 1 hides img_02 and img_03, 2 hides img_03, 3
			// or more uses all three, and 0 hides all three. A network type that is neither WIFI
			// nor MOBILE leaves the three picture views as inflated, with nothing loaded.
			if (networkTypeUtils.getNetworkType(context).equals(
					NetworkTypeUtils.WIFI)) {
				if (imgCount > 0) {
					if (imgCount == 1) {
						ImageLoader
								.getInstance()
								.displayImage(
										list.get(position).getPicarr().get(0),
										img_01, mDisplayImageOptions);
						img_02.setVisibility(View.GONE);
						img_03.setVisibility(View.GONE);
					} else if (imgCount == 2) {
						ImageLoader
								.getInstance()
								.displayImage(
										list.get(position).getPicarr().get(0),
										img_01, mDisplayImageOptions);
						ImageLoader
								.getInstance()
								.displayImage(
										list.get(position).getPicarr().get(1),
										img_02, mDisplayImageOptions);
						img_03.setVisibility(View.GONE);
					} else {
						ImageLoader
								.getInstance()
								.displayImage(
										list.get(position).getPicarr().get(0),
										img_01, mDisplayImageOptions);
						ImageLoader
								.getInstance()
								.displayImage(
										list.get(position).getPicarr().get(1),
										img_02, mDisplayImageOptions);
						ImageLoader
								.getInstance()
								.displayImage(
										list.get(position).getPicarr().get(2),
										img_03, mDisplayImageOptions);
					}
				} else {
					img_01.setVisibility(View.GONE);
					img_02.setVisibility(View.GONE);
					img_03.setVisibility(View.GONE);
				}


			} else if (networkTypeUtils.getNetworkType(context).equals(
					NetworkTypeUtils.MOBILE)) {
				// Mobile with the toggle at "true" shows or hides the same views by count, but
				// hands the loader a null URI instead of any picture address.
				if (status.equals("true")) {
					if (imgCount > 0) {
						if (imgCount == 1) {
							ImageLoader.getInstance().displayImage(null, img_01,
									mDisplayImageOptions);
							img_02.setVisibility(View.GONE);
							img_03.setVisibility(View.GONE);
						} else if (imgCount == 2) {
							ImageLoader.getInstance().displayImage(null, img_01,
									mDisplayImageOptions);
							ImageLoader.getInstance().displayImage(null, img_02,
									mDisplayImageOptions);
							img_03.setVisibility(View.GONE);
						} else {
							ImageLoader.getInstance().displayImage(null, img_01,
									mDisplayImageOptions);
							ImageLoader.getInstance().displayImage(null, img_02,
									mDisplayImageOptions);
							ImageLoader.getInstance().displayImage(null, img_03,
									mDisplayImageOptions);
						}
					} else {
						img_01.setVisibility(View.GONE);
						img_02.setVisibility(View.GONE);
						img_03.setVisibility(View.GONE);
					}


				} else {

					// Toggle not "true": mobile behaves like WIFI and loads the real picture URLs.
					if (imgCount > 0) {
						if (imgCount == 1) {
							ImageLoader
									.getInstance()
									.displayImage(
											list.get(position).getPicarr()
													.get(0), img_01,
											mDisplayImageOptions);
							img_02.setVisibility(View.GONE);
							img_03.setVisibility(View.GONE);
						} else if (imgCount == 2) {
							ImageLoader
									.getInstance()
									.displayImage(
											list.get(position).getPicarr()
													.get(0), img_01,
											mDisplayImageOptions);
							ImageLoader
									.getInstance()
									.displayImage(
											list.get(position).getPicarr()
													.get(1), img_02,
											mDisplayImageOptions);
							img_03.setVisibility(View.GONE);
						} else {
							ImageLoader
									.getInstance()
									.displayImage(
											list.get(position).getPicarr()
													.get(0), img_01,
											mDisplayImageOptions);
							ImageLoader
									.getInstance()
									.displayImage(
											list.get(position).getPicarr()
													.get(1), img_02,
											mDisplayImageOptions);
							ImageLoader
									.getInstance()
									.displayImage(
											list.get(position).getPicarr()
													.get(2), img_03,
											mDisplayImageOptions);
						}
					} else {
						img_01.setVisibility(View.GONE);
						img_02.setVisibility(View.GONE);
						img_03.setVisibility(View.GONE);
					}

				}
			}

			// The zan and comment counts are set straight from the bean's zan and pinglun strings.
			txt_zan_num.setText(list.get(position).getZan());
			txt_comment_num.setText(list.get(position).getPinglun());
			// A null or empty time gives a blank date instead of being passed to
			// DateUtils.isFormat.
			if (!TextUtils.isEmpty(list.get(position).getTime())) {
				txt_date.setText(DateUtils.isFormat(list.get(position).getTime()));
			} else {
				txt_date.setText("");
			}
			txt_nick.setText(list.get(position).getUsername());
			// txt_qishu is a format string filled with sp_qishu; the product title is appended
			// after the formatted text, not substituted into it.
			txt_title.setText(String.format(context.getResources().getString(R.string.txt_qishu), list.get(position).getSp_qishu())+list.get(position).getSp_title());
			txt_comment.setText(list.get(position).getContent());

			ImageLoader.getInstance().displayImage(list.get(position).getImg(), img_top, mDisplayImageOptions1);

			// Only the exact string "true" shows the zan icon; any other value, including "false",
			// shows the like icon.
			if (list.get(position).getIs_zan().equals("true")) {
				img_zan.setBackgroundResource(R.mipmap.zan);
			} else {
				img_zan.setBackgroundResource(R.mipmap.like);
			}
			lin_zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabled before the callback runs and passed to it as lin_zan; nothing in
					// this adapter makes it clickable again.
					lin_zan.setClickable(false);
					// setClickZanOrShare must have been called first, since the field is used here
					// without a null test.
					clickZanOrShare.clickZan(list.get(position).getId(), list
							.get(position).getIs_zan(), position, img_zan,
							txt_zan_num, lin_zan);
				}
			});

			lin_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickZanOrShare.clickComment(list.get(position).getId(),
							txt_comment_num);
				}
			});

			lin_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Shares the first picture when there is one; a null or empty picture list
					// falls back to RequestUrl.SHARE_LOG.
					if (list.get(position).getPicarr() != null
							&& list.get(position).getPicarr().size() > 0) {
						clickZanOrShare
								.clickShare(
										list.get(position).getPicarr().get(0),
										list.get(position).getId());
					} else {
						clickZanOrShare.clickShare(
								RequestUrl.SHARE_LOG, list.get(position).getId());
					}


				}
			});


			/**
			 * 整个Item的点击事件
			 */
			lin_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the row body opens the order details, keyed by the item id as
					// "ref_id".
					Intent intent = new Intent(context, SunOrderDetailsActivity.class);
					intent.putExtra("ref_id", list.get(position).getId());
					context.startActivity(intent);
				}
			});

			/**
			 * 图片的点击事件
			 */
			img_01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DisplayImgActivity.class);
					Bundle bundle = new Bundle();
					// The whole picture list goes to DisplayImgActivity as "imgs"; the cast needs
					// the list object to be Serializable, or it throws ClassCastException.
					bundle.putSerializable("imgs", (Serializable) list.get(position).getPicarr());
					intent.putExtras(bundle);
					// The start index is passed as a String: "0" here, "1" for img_02 and "2" for
					// img_03.
					intent.putExtra("position", "0");
					context.startActivity(intent);
				}
			});


			/**
			 * 图片的点击事件
			 */
			img_02.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DisplayImgActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("imgs", (Serializable) list.get(position).getPicarr());
					intent.putExtras(bundle);
					intent.putExtra("position", "1");
					context.startActivity(intent);
				}
			});

			/**
			 * 图片的点击事件
			 */
			img_03.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DisplayImgActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("imgs", (Serializable) list.get(position).getPicarr());
					intent.putExtras(bundle);
					intent.putExtra("position", "2");
					context.startActivity(intent);
				}
			});


		} else {
			// Placeholder for a null or empty list; no listeners are attached to it here.
			convertView = inflater.inflate(R.layout.no_record_item, null);
		}

		return convertView;
	}

	class ViewHodler {
		private ImageView img_top, img_01, img_02, img_03, img_zan;
		private TextView txt_nick, txt_date, txt_title, txt_comment,
				txt_zan_num, txt_comment_num;
		private LinearLayout lin_zan, lin_comment, lin_share, lin_item;
	}

	/**
	 * The listeners read the field at tap time, so a callback set after rows are bound is still
	 * used.
	 */
	public void setClickZanOrShare(ClickZanOrShare clickZanOrShare) {
		this.clickZanOrShare = clickZanOrShare;
	}

	private ClickZanOrShare clickZanOrShare;
}

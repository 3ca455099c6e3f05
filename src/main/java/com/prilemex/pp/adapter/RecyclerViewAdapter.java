/*
 * Feeds a RecyclerView whose position 0 is a caller-supplied header view and whose later positions
 * each show data.get(position - 1). An item whose status is 0 is drawn as a product with a
 * thumbnail, a participation progress bar and a buy dialog; any other status is drawn as a coupon
 * product with prices, a source icon and an optional commission. Thumbnail loading for the first
 * kind depends on the current network type and on the "toggle" preference, which is read once in
 * the constructor. The "is_stationmaster" preference is read again on every bind and click, and it
 * decides whether the commission shows and which detail screen opens.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.CouponProductDetailsActivity;
import com.prilemex.pp.activity.ProductDetailsActivity;
import com.prilemex.pp.activity.StationCouponDetailsActivity;
import com.prilemex.pp.fragment.IndexFragment;
import com.prilemex.pp.model.ProductDetailsBaen;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.NetworkTypeUtils;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.Utilities;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * INDIANA_PRODUCT is also compared with each item's status, so status 0 selects that view type
	 * and any other status selects COUPON_PRODUCT.
	 */
	private final int INDIANA_PRODUCT = 0;
	private final int COUPON_PRODUCT = 1;
	private final int HEADER = 2;
	private Context context;
	private List<IndexFragment.IndexBaen> data;
	private LayoutInflater inflater;
	/**
	 * Replaced in the constructor by the stored "toggle" preference (default "false"), so a later
	 * change to that preference has no effect on this adapter.
	 */
	private String status = "first";
	private View view_top;
	/**
	 * One shared set of display options, with ic_default as the placeholder, used for every image
	 * this adapter loads.
	 */
	private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);
	private List<IndexFragment.IndexBaen> list = new ArrayList<>();

	public void setList(List<IndexFragment.IndexBaen> list) {
		this.list = list;
	}

	public List<IndexFragment.IndexBaen> getList() {
		return list;
	}

	/**
	 * view_top becomes the header's item view, so the same View instance is handed to the only
	 * header holder.
	 */
	public RecyclerViewAdapter(Context context, List<IndexFragment.IndexBaen> data, View view_top) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
		this.view_top = view_top;
		status = SharedPreferencesUtil.getIntanst().get(context, "toggle", "false").toString();
	}

	public boolean isHeader(int position) {
		// Only position 0 is the header; data item i therefore sits at adapter position i + 1.
		return position == 0;
	}

	@Override
	public int getItemViewType(int position) {
		// For example, position 3 reads data.get(2): a status of 0 gives INDIANA_PRODUCT, anything
		// else gives COUPON_PRODUCT.
		return isHeader(position) ? HEADER : (data.get(position - 1).getStatus() == INDIANA_PRODUCT ? INDIANA_PRODUCT : COUPON_PRODUCT);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		// The three cases cover every value getItemViewType can return.
		switch (viewType) {
		case INDIANA_PRODUCT:
			View view = inflater.inflate(R.layout.index_gridview_item, null);
			holder = new IndianaViewHolder(view);
			break;
		case COUPON_PRODUCT:
			View view_c = inflater.inflate(R.layout.all_classify_default_fragment_item, null);
			holder = new IndexViewHolder(view_c);
			break;
		case HEADER:
			holder = new HeaderViewHolder(view_top);
			break;
		}
		return holder;
	}

	@Override
	public int getItemCount() {
		// The extra 1 is the header, so an empty data list still yields one row.
		return data.size() + 1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		int type = holder.getItemViewType();
		// HEADER has no case here, because the header view arrives already built and needs no
		// binding.
		switch (type) {
		case INDIANA_PRODUCT:
			final IndianaViewHolder indianaViewHolder = (IndianaViewHolder) holder;
			final String imgUrl = data.get(position - 1).getProductDetailsBaen().getThumb();
			// On Wi-Fi the thumbnail always loads. On mobile data it loads only when the toggle is
			// not "true"; otherwise a null URI is passed. On any other network type a null URI is
			// passed too, so a recycled view does not keep an old image.
			if (NetworkTypeUtils.getInstance().getNetworkType(context).equals(NetworkTypeUtils.WIFI)) {
				ImageLoader.getInstance().displayImage(imgUrl, indianaViewHolder.img_title, mDisplayImageOptions);
			} else if (NetworkTypeUtils.getInstance().getNetworkType(context).equals(NetworkTypeUtils.MOBILE)) {
				if (status.equals("true")) {
					ImageLoader.getInstance().displayImage(null, indianaViewHolder.img_title, mDisplayImageOptions);
				} else {
					ImageLoader.getInstance().displayImage(imgUrl, indianaViewHolder.img_title, mDisplayImageOptions);
				}
			} else {
				ImageLoader.getInstance().displayImage(null, indianaViewHolder.img_title, mDisplayImageOptions);
			}
			// The issue number is put into the txt_qishu format string and the HTML-decoded title
			// is appended; joining a Spanned to a String with + keeps only its plain text.
			indianaViewHolder.txt_describe.setText(String.format(context.getResources().getString(R.string.txt_qishu), data.get(position - 1).getProductDetailsBaen().getQishu()) + Html
					.fromHtml(data.get(position - 1).getProductDetailsBaen().getTitle()));
			// Both participant counts arrive as strings and go through Integer.parseInt, so a
			// non-numeric value throws NumberFormatException.
			int pro = sumPro(Integer.parseInt(data.get(position - 1).getProductDetailsBaen().getCanyurenshu()), Integer.parseInt(data.get(position - 1).getProductDetailsBaen().getZongrenshu
					()));
			indianaViewHolder.txt_progress.setText(pro + "%");
			indianaViewHolder.pro_bar.setProgress(pro);
			// Tapping the text or the thumbnail opens the same details screen, with the product id
			// and type "index".
			indianaViewHolder.txt_describe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ProductDetailsActivity.class);
					intent.putExtra("id", data.get(position - 1).getProductDetailsBaen().getId());
					intent.putExtra("type", "index");
					context.startActivity(intent);
				}
			});
			indianaViewHolder.img_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ProductDetailsActivity.class);
					intent.putExtra("id", data.get(position - 1).getProductDetailsBaen().getId());
					intent.putExtra("type", "index");
					context.startActivity(intent);
				}
			});
			final String id = data.get(position - 1).getProductDetailsBaen().getId();
			final ProductDetailsBaen productDetailsBaen = data.get(position - 1).getProductDetailsBaen();
			// The buy button hands the thumbnail URL, product and remaining count to a shared
			// dialog built by DialogUtils.
			indianaViewHolder.txt_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					DialogUtils.getInstance().showIndianaDialog(context, imgUrl, mDisplayImageOptions, id, productDetailsBaen, DialogUtils.INDEX_INDIANA, productDetailsBaen.getShenyurenshu());
				}
			});
			break;
		case COUPON_PRODUCT:
			IndexViewHolder indexViewHolder = (IndexViewHolder) holder;
			ImageLoader.getInstance().displayImage(data.get(position - 1).getNineBlockNineClassifyBaen().getPic(), indexViewHolder.img_top, mDisplayImageOptions);
			indexViewHolder.txt_title.setText(data.get(position - 1).getNineBlockNineClassifyBaen().getTitle());
			indexViewHolder.txt_num.setText(data.get(position - 1).getNineBlockNineClassifyBaen().getVolume());
			// txt_money shows c_price and txt_discount shows price, which the holder draws with a
			// strike-through.
			indexViewHolder.txt_money.setText(isFormat(data.get(position - 1).getNineBlockNineClassifyBaen().getC_price()));
			indexViewHolder.txt_discount.setText(isFormat(data.get(position - 1).getNineBlockNineClassifyBaen().getPrice()));
			// A source of "1" selects one platform icon, and any other value selects the other.
			if (data.get(position - 1).getNineBlockNineClassifyBaen().getSource().equals("1")) {
				indexViewHolder.img_icon.setBackgroundResource(R.mipmap.taobao_icon);
			} else {
				indexViewHolder.img_icon.setBackgroundResource(R.mipmap.tianmao_icon);
			}
			// The coupon value is parsed as a float and cast to int, which truncates: "5.9" is
			// shown as 5.
			int money = (int) Float.parseFloat(data.get(position - 1).getNineBlockNineClassifyBaen().getQuan_price());
			indexViewHolder.txt_coupon.setText(String.format(context.getString(R.string.txt_coupon_money), money + ""));
			// Both branches set visibility explicitly, so a recycled row never keeps a commission
			// view left by an earlier item.
			if (!TextUtils.isEmpty(data.get(position - 1).getNineBlockNineClassifyBaen().getCommission()) && getIs_stationmaster().equals("true")) {  //站长拥有佣金比例
				indexViewHolder.lin_commission.setVisibility(View.VISIBLE);
				indexViewHolder.txt_commission.setText(data.get(position - 1).getNineBlockNineClassifyBaen().getCommission() + "%");
			} else {
				indexViewHolder.lin_commission.setVisibility(View.GONE);
			}
			indexViewHolder.re_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The preference is read at click time, so stationmasters open the station
					// detail screen with a "goods_id" extra and everyone else opens the coupon
					// detail screen with an "id" extra; FLAG_ACTIVITY_SINGLE_TOP reuses the
					// activity when it is already on top.
					if (getIs_stationmaster().equals("true")) {
						Intent intent = new Intent(context, StationCouponDetailsActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("goods_id", data.get(position - 1).getNineBlockNineClassifyBaen().getId());
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, CouponProductDetailsActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("id", data.get(position - 1).getNineBlockNineClassifyBaen().getId());
						context.startActivity(intent);
					}
				}
			});
			break;
		}

	}

	public String getIs_stationmaster() {
		// Read on each call with a default of "false", so only the exact string "true" counts as a
		// stationmaster.
		return SharedPreferencesUtil.getIntanst().get(context, "is_stationmaster", "false").toString();
	}

	private String isFormat(String money) {
		// Inserts the raw price string into the txt_money1 resource format.
		return String.format(context.getResources().getString(R.string.txt_money1), money);
	}

	class IndianaViewHolder extends RecyclerView.ViewHolder {
		public ImageView img_title;
		public TextView txt_describe, txt_progress;
		public ProgressBar pro_bar;
		public TextView txt_buy;

		public IndianaViewHolder(View itemView) {
			super(itemView);
			img_title = (ImageView) itemView.findViewById(R.id.img_title);
			txt_describe = (TextView) itemView.findViewById(R.id.txt_describe);
			txt_progress = (TextView) itemView.findViewById(R.id.txt_progress);
			pro_bar = (ProgressBar) itemView.findViewById(R.id.pro_bar);
			txt_buy = (TextView) itemView.findViewById(R.id.txt_buy);
		}
	}

	class IndexViewHolder extends RecyclerView.ViewHolder {
		public ImageView img_top;

		public TextView txt_title;
		public TextView txt_money;
		public TextView txt_discount;
		public TextView txt_num;//销量
		public TextView txt_coupon;//优惠券
		public RelativeLayout re_item;
		private LinearLayout lin_coupon;
		public ImageView img_icon;//平台
		private LinearLayout lin_commission;
		public TextView txt_commission;

		public IndexViewHolder(View itemView) {
			super(itemView);
			img_top = (ImageView) itemView.findViewById(R.id.img_top);
			txt_title = (TextView) itemView.findViewById(R.id.txt_title);
			txt_money = (TextView) itemView.findViewById(R.id.txt_money);
			txt_discount = (TextView) itemView.findViewById(R.id.txt_discount);
			// setFlags replaces the whole flag set, so the next line's combined flags are the ones
			// that remain: strike-through plus anti-aliasing.
			txt_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			txt_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			txt_discount.getPaint().setAntiAlias(true);
			txt_num = (TextView) itemView.findViewById(R.id.txt_num);
			txt_coupon = (TextView) itemView.findViewById(R.id.txt_coupon);
			re_item = (RelativeLayout) itemView.findViewById(R.id.re_item);
			lin_coupon = (LinearLayout) itemView.findViewById(R.id.lin_coupon);
			img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
			lin_commission = (LinearLayout) itemView.findViewById(R.id.lin_commission);       //佣金
			txt_commission = (TextView) itemView.findViewById(R.id.txt_commission);

			// The coupon block is made visible once, when the holder is created, and no bind step
			// hides it.
			lin_coupon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Wraps the caller's header view and carries no fields, since nothing is bound into it.
	 */
	class HeaderViewHolder extends RecyclerView.ViewHolder {
		public HeaderViewHolder(View itemView) {
			super(itemView);
		}
	}

	private String sumCommission(String quan_price, String commission) {
		// Multiplies the price by commission/100 and formats it to two decimals; for example "20"
		// and "15" give "3.00".
		DecimalFormat df = new DecimalFormat("######0.00");
		double price = Double.parseDouble(quan_price);
		double yj = Double.parseDouble(commission) / 100;
		return "" + df.format(price * yj);
	}

	private int sumPro(int c, int z) {
		// Percentage of c over z, truncated; for example c=250 and z=500 give 50.
		int pro = (int) ((float) c / (float) z * 100);
		// Shows at least 1% once anyone has joined: c=3 and z=500 give 0.6, which truncates to 0
		// and is then raised to 1.
		if (pro == 0 && c > 0) {
			pro = 1;
		}
		return pro;
	}
}

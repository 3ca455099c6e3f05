/*
 * Lists goods under three sort tabs (default, sales volume and price), showing each one by
 * replacing the fragment in lin_content, with a popup that narrows the list to one category. Tab
 * taps go through changeTab. It sets the highlight, flips the sort direction when the same sort
 * tab is tapped again, and builds a fresh fragment that carries the direction and the chosen
 * category id. getView starts one request for the category list, and its success builds the popup.
 * Taps on popup items arrive in onItemClick, which rebuilds the fragment for the active tab with
 * the new category id.
 */
package com.prilemex.pp.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.R;
import com.prilemex.pp.customview.AllClassfiyPopWindow;
import com.prilemex.pp.fragment.AllClassifyDefaultFragment;
import com.prilemex.pp.fragment.AllClassifyPriceFragment;
import com.prilemex.pp.fragment.AllClassifySalesVolumeFragment;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.NineBlockNineBaen;

import java.util.ArrayList;
import java.util.List;

public class NineBlockNineActivity extends BaseActivity implements
		View.OnClickListener, AllClassfiyPopWindow.OnItemClick {
	private TextView txt_all_classify;
	private ImageView img_all_classify;
	private TextView txt_default;
	private ImageView img_default;
	private TextView txt_sales_volume;
	private ImageView img_sales_volume;
	private LinearLayout lin_sales_volume;
	private TextView txt_price;
	private ImageView img_price;
	private LinearLayout lin_price;

	private View view;
	private LinearLayout lin_menu;
	private LinearLayout lin_indicator;
	private ImageView img_order_by_price;
	private ImageView img_order_by_volume;

	private AllClassfiyPopWindow allClassfiyPopWindow;
	/**
	 * Categories from the server with an added "all" entry at index 0; popup positions index
	 * straight into this list.
	 */
	private List<NineBlockNineBaen> list = new ArrayList<NineBlockNineBaen>();
	private Gson gson = new Gson();

	/**
	 * True after a sales-volume tap that chose descending, so the next tap on that tab picks
	 * ascending; tapping any other tab resets it.
	 */
	private boolean isVolume = false;
	/**
	 * True after a price tap that chose descending, so the next price tap picks ascending; tapping
	 * any other tab resets it.
	 */
	private boolean isPrice = false;

	/**
	 * Last direction sent for sales volume, "desc" or "asc"; null until that tab is first tapped.
	 */
	private String volume_order;
	private String price_order;
	
	/**
	 * Category id passed to every new fragment; it starts empty and keeps the last popup choice
	 * across tab changes.
	 */
	private String orderId = "";
	
	/**
	 * Exactly one of these three names the active tab, since each tab case in changeTab sets all
	 * three; onItemClick reads them to pick which fragment to rebuild.
	 */
	private boolean isMoRen = true;
	private boolean isXiaoLiang = false;
	private boolean isJiaGe = false;

	@Override
	public String initTitle() {
		return getResources().getString(R.string.nine_block_nine_title);
	}

	@Override
	public View getView() {
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_nine_block_nine, null);
		initView();
		initListener();
		setStack(this);
		// The category request starts before the default fragment is shown, and its result only
		// builds the popup, so the first list does not wait for it.
		getDo();
		// Shows the default tab on entry, using the category id that is still empty at this point.
		changeTab(R.id.txt_default);
		return view;
	}

	private void initListener() {
		txt_all_classify.setOnClickListener(this);
		txt_default.setOnClickListener(this);
		lin_sales_volume.setOnClickListener(this);
		lin_price.setOnClickListener(this);
	}

	private void initView() {
		txt_all_classify = (TextView) view.findViewById(R.id.txt_all_classify);
		txt_default = (TextView) view.findViewById(R.id.txt_default);
		txt_sales_volume = (TextView) view.findViewById(R.id.txt_sales_volume);
		txt_price = (TextView) view.findViewById(R.id.txt_price);

		lin_menu = (LinearLayout) view.findViewById(R.id.lin_menu);

		img_all_classify = (ImageView) view.findViewById(R.id.img_all_classify);
		img_sales_volume = (ImageView) view.findViewById(R.id.img_sales_volume);
		img_price = (ImageView) view.findViewById(R.id.img_price);
		img_default = (ImageView) view.findViewById(R.id.img_default);

		lin_indicator = (LinearLayout) view.findViewById(R.id.lin_indicator);
		lin_sales_volume = (LinearLayout) view
				.findViewById(R.id.lin_sales_volume);
		lin_price = (LinearLayout) view.findViewById(R.id.lin_price);

		img_order_by_price = (ImageView) view
				.findViewById(R.id.img_order_by_price);
		img_order_by_volume = (ImageView) view
				.findViewById(R.id.img_order_by_volume);

	}

	@Override
	public void onClick(View v) {

		// Runs first for every tap. The category button matches no case in changeTab, so tapping
		// it leaves the active tab and its fragment as they are.
		changeTab(v.getId());

		switch (v.getId()) {
		case R.id.txt_all_classify:
			// 分类数据未加载成功时弹窗尚未创建
			if (allClassfiyPopWindow != null) {
				allClassfiyPopWindow.showPopupWindow(lin_indicator);
			} else {
				getDo();
			}
			break;

		default:
			break;
		}
	}

	private void changeTab(int id) {
		switch (id) {
		// Default ordering resets both direction toggles and both order icons, so the next sort
		// tab tapped starts again at descending.
		case R.id.txt_default:
			isMoRen = true;
			isVolume = false;
			isPrice = false;
			isXiaoLiang = false;
			isJiaGe = false;
			
			img_default.setVisibility(View.VISIBLE);
			img_price.setVisibility(View.INVISIBLE);
			img_sales_volume.setVisibility(View.INVISIBLE);

			img_order_by_price.setBackgroundResource(R.mipmap.order_desc_default);
			img_order_by_volume.setBackgroundResource(R.mipmap.order_desc_default);

			txt_default.setTextColor(getResources().getColor(R.color.common_title));
			txt_price
					.setTextColor(getResources().getColor(R.color.txt_consumption));
			txt_sales_volume.setTextColor(getResources().getColor(
					R.color.txt_consumption));
			// commitAllowingStateLoss lets the replace go through even after the activity state is
			// saved, where commit would throw; the change may then be lost if the activity is
			// recreated.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.lin_content, new AllClassifyDefaultFragment(orderId))
					.commitAllowingStateLoss();

			break;

		case R.id.lin_sales_volume:
			isMoRen = false;
			isXiaoLiang = true;
			isJiaGe = false;
			
			img_default.setVisibility(View.INVISIBLE);
			img_price.setVisibility(View.INVISIBLE);
			img_sales_volume.setVisibility(View.VISIBLE);

			txt_default.setTextColor(getResources().getColor(R.color.txt_consumption));
			txt_price.setTextColor(getResources().getColor(
					R.color.txt_consumption));
			txt_sales_volume
					.setTextColor(getResources().getColor(R.color.common_title));

			img_order_by_price.setBackgroundResource(R.mipmap.order_desc_default);
			isPrice = false;
			// Example: the first sales-volume tap sends "desc" and sets isVolume; a second tap
			// sends "asc" and clears it; a third sends "desc" again. A price tap in between clears
			// isVolume, so the next sales-volume tap starts at "desc".
			if (!isVolume) {
				volume_order = "desc";
				isVolume = true;
				img_order_by_volume.setBackgroundResource(R.mipmap.order_desc_select);
				getSupportFragmentManager()
						.beginTransaction().replace(R.id.lin_content,
								new AllClassifySalesVolumeFragment(volume_order, orderId)).commitAllowingStateLoss();
			} else {
				volume_order = "asc";
				isVolume = false;
				img_order_by_volume.setBackgroundResource(R.mipmap.order_asc_select);
				getSupportFragmentManager()
						.beginTransaction().replace(R.id.lin_content,
								new AllClassifySalesVolumeFragment(volume_order, orderId)).commitAllowingStateLoss();
			}
			break;

		case R.id.lin_price:
			isMoRen = false;
			isXiaoLiang = false;
			isJiaGe = true;
			
			img_default.setVisibility(View.INVISIBLE);
			img_price.setVisibility(View.VISIBLE);
			img_sales_volume.setVisibility(View.INVISIBLE);

			txt_default.setTextColor(getResources().getColor(R.color.txt_consumption));
			txt_price.setTextColor(getResources().getColor(R.color.common_title));
			txt_sales_volume.setTextColor(getResources().getColor(
					R.color.txt_consumption));

			img_order_by_volume.setBackgroundResource(R.mipmap.order_desc_default);
			isVolume = false;
			// Same toggle as the sales-volume tab; isVolume was cleared above, so a later
			// sales-volume tap restarts at descending.
			if (!isPrice) {
				price_order = "desc";
				isPrice = true;
				img_order_by_price.setBackgroundResource(R.mipmap.order_desc_select);
				getSupportFragmentManager()
						.beginTransaction().replace(R.id.lin_content,
								new AllClassifyPriceFragment(price_order, orderId)).commitAllowingStateLoss();
			} else {
				price_order = "asc";
				isPrice = false;
				img_order_by_price.setBackgroundResource(R.mipmap.order_asc_select);
				getSupportFragmentManager()
						.beginTransaction().replace(R.id.lin_content,
								new AllClassifyPriceFragment(price_order, orderId)).commitAllowingStateLoss();
			}

			break;

		default:
			break;
		}
	}

	private void getDo() {
		// Passes no parameter map; the body is parsed directly as a JSON array of categories.
		HttpRequest.getInstance().getStringRequest(
				RequestUrl.NINE_BLOCK_NINE_CLASSIFY, null, "nine",
				new RequstStringListener() {

					@Override
					public void requestSuccess(String result) {
						// Each success replaces the list and, through setDatas, builds a new
						// popup, so a retry from the category button does not pile up old entries.
						list = gson.fromJson(result,
								new TypeToken<List<NineBlockNineBaen>>() {
								}.getType());
						
						NineBlockNineBaen nineBlockNineBaen = new NineBlockNineBaen();
						
						nineBlockNineBaen.setName("全部");
						nineBlockNineBaen.setId("all");
						nineBlockNineBaen.setIsSelect(true);
						
						// Inserted at index 0, so popup position 0 selects the id "all" and each
						// server category moves up by one position.
						list.add(0, nineBlockNineBaen);
						setDatas();
					}

					// Failures are ignored, so the popup stays null and the next tap on the
					// category button sends the request again.
					@Override
					public void requestError(String e) {

					}

					@Override
					public void error(String error, String code) {

					}
				});
	}

	private void setDatas() {
		// Replaces any earlier popup; item taps come back through onItemClick with positions into
		// list.
		allClassfiyPopWindow = new AllClassfiyPopWindow(this, list);
		allClassfiyPopWindow.setOnItemClick(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeStack(this);
	}

	@Override
	public void onItemClick(int position) {
		
		// The position indexes list including the added first entry, so choosing the first item
		// sets orderId to "all".
		orderId = list.get(position).getId();
		
		// Rebuilds only the active tab's fragment with the new category and keeps the last
		// direction sent. The toggle flags are read but not changed here, so the next tap on a
		// sort tab still flips its direction.
		if(isMoRen){
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.lin_content, new AllClassifyDefaultFragment(orderId)).commitAllowingStateLoss();
		}else if(isXiaoLiang){
			if (!isVolume) {
				getSupportFragmentManager()
						.beginTransaction().replace(R.id.lin_content,
								new AllClassifySalesVolumeFragment(volume_order, orderId)).commitAllowingStateLoss();
			} else {
				getSupportFragmentManager()
						.beginTransaction().replace(R.id.lin_content,
								new AllClassifySalesVolumeFragment(volume_order, orderId)).commitAllowingStateLoss();
			}
		}else if(isJiaGe){
			if (!isPrice) {
				getSupportFragmentManager()
						.beginTransaction().replace(R.id.lin_content,
								new AllClassifyPriceFragment(price_order, orderId)).commitAllowingStateLoss();
			} else {
				getSupportFragmentManager()
						.beginTransaction().replace(R.id.lin_content,
								new AllClassifyPriceFragment(price_order, orderId)).commitAllowingStateLoss();
			}
		}
	}

}

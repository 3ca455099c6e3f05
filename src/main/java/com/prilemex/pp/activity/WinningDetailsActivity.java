/*
 * Shows one prize order's details, taking the record id from the launching Intent's "id" extra.
 * getView requests the order details and the user's address list; their callbacks fill the product
 * header, a five-step status bar driven by bit flags, and the address and shipping panels. Buttons
 * confirm the delivery address, confirm receipt (then reload), open address screens for a result,
 * or open the product and share screens. receiptAddressBaen02 is the address that confirming sends
 * and editing opens, and winningDetailsBaen gates the actions that need loaded details. A
 * ListenerManager registration, removed in onDestroy, lets other screens trigger a reload.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.ReceiptAddressBaen;
import com.prilemex.pp.model.WinningDetailsBaen;
import com.prilemex.pp.notice.IListener;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WinningDetailsActivity extends BaseActivity implements View.OnClickListener, IListener {
	/**
	 * Prize record id read from the Intent in getView; getDo and getDo1 send it as "zj_id". getDo2
	 * takes its own id parameter and does not use this field.
	 */
	private String id;
	private TextView txt_status01, txt_status02, txt_status03, txt_status04,
			txt_status05;
	private ImageView img_status01, img_status02, img_status03, img_status04,
			img_status05;

	private TextView txt_luck_code, txt_order_code, txt_jxsj, txt_title, txt_name,
			txt_mob, txt_addr;
	private LinearLayout lin_addr, lin_add_addr, lin_no_addr, lin_success,
			lin_no_success, lin_fahuo, lin_no_fh, lin_yi_fh;
	private RelativeLayout lin_ok_sh, lin_fx;
	private ImageView img_top;
	private TextView txt_update, txt_ok, txt_name1, txt_phone1, txt_address1,
			txt_name_fh, txt_mob_fh, txt_addr_fh, txt_ok_sh, txt_laiyuan,
			txt_bianhao, txt_fx;

	private View view;
	private Dialog dialog;
	/**
	 * Parameters for the detail request; it only ever holds "zj_id", so each reload overwrites the
	 * same entry.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private Gson gson = new Gson();
	// 显示参数
	private DisplayImageOptions mDisplayImageOptions = Utilities
			.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);
	/**
	 * Stays null until the detail request succeeds; onClick checks it before any action that reads
	 * order or product fields.
	 */
	private WinningDetailsBaen winningDetailsBaen;
	/**
	 * Parsed address list from the address request; null or empty makes setDatas hide both address
	 * panels.
	 */
	private List<ReceiptAddressBaen> list;
	/**
	 * receiptAddressBaen is the address picked in setDatas; receiptAddressBaen01 holds the one a
	 * child screen returns in onActivityResult.
	 */
	private ReceiptAddressBaen receiptAddressBaen, receiptAddressBaen01;
	/**
	 * Address used by getDo1 and by the edit button; taken from setDatas or from a child screen,
	 * whichever set it last.
	 */
	private ReceiptAddressBaen receiptAddressBaen02;
	/**
	 * Number of non-default addresses; setDatas compares it with the list size to detect that none
	 * is marked default.
	 */
	private int count = 0;
	/**
	 * Shared by getDo1 and getDo2 and never cleared, so an "address_id" put by getDo1 is still
	 * present when getDo2 sends.
	 */
	private Map<String, String> okMap = new HashMap<String, String>();
	private boolean status = false;


	private LinearLayout lin_item;

	@Override
	public String initTitle() {
		return getResources().getString(R.string.win_details_title);
	}

	@Override
	public View getView() {
		// Inflated without a parent; initView must run after this because it searches this view.
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_winning_details, null);
		initView();
		// Created before getDo, which calls dialog.show() at once.
		dialog = DialogUtils.getInstance().showDialogLoad(this);
		initListener();
		// Read before getDo so "zj_id" is not null in the request map.
		id = getIntent().getStringExtra("id");
		setStack(this);
		getDo();
		getAddrList();
		// Lets notifyAllActivity receive notices; paired with unRegisterListener in onDestroy.
		ListenerManager.getInstance().registerListtener(this);
		return view;
	}

	/**
	 * 获取收货地址
	 */
	private void getAddrList() {
		HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this,
				RequestUrl.GET_ADDRESS_LIST, null, "addr",
				new RequstStringByLoginListener() {

					@Override
					public void requestSuccess(String result) {
						// Parses the response as a JSON array of addresses, then setDatas decides
						// which one to show.
						list = gson.fromJson(result,
								new TypeToken<List<ReceiptAddressBaen>>() {
								}.getType());
						setDatas();
					}

					@Override
					public void requestError(String e) {
						ToastManager.showShort(WinningDetailsActivity.this, e);
					}

					@Override
					public void error(String error, String code) {
						ToastManager.showShort(WinningDetailsActivity.this,
								error);
					}

					@Override
					public void expireRefreshToKen() {
					}
				});
	}

	/**
	 * 地址赋值
	 */
	private void setDatas() {
		// Picks the address to show: the last entry whose getDef() equals "1", or the last entry
		// if none does. Example: defs "0","1","0" give entry 1 with count 2 of 3; defs "0","0"
		// give count 2 of 2, so entry 1, the last, is used.
		if (list != null && list.size() >= 1) {
			// A non-empty list shows both the address block and lin_no_addr; an empty or null list
			// hides both.
			lin_no_addr.setVisibility(View.VISIBLE);
			lin_addr.setVisibility(View.VISIBLE);

			// Reset because setDatas runs again whenever onActivityResult reloads the list with
			// result code 3.
			count = 0;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getDef().equals("1")) {
					receiptAddressBaen = list.get(i);
				} else {
					count++;
				}

			}
			if (count == list.size()) {
				receiptAddressBaen = list.get(list.size() - 1);
			}
			// Makes the chosen address the one that confirming and editing use, until a child
			// screen returns another.
			receiptAddressBaen02 = receiptAddressBaen;
			txt_name.setText(receiptAddressBaen.getRe_name());
			txt_mob.setText(receiptAddressBaen.getMobile());
			// The shown address joins getSheng, getShi, getXian and getStreet with no separators.
			txt_addr.setText(receiptAddressBaen.getSheng()
					+ receiptAddressBaen.getShi() + receiptAddressBaen.getXian()
					+ receiptAddressBaen.getStreet());
		} else {
			lin_no_addr.setVisibility(View.GONE);
			lin_addr.setVisibility(View.GONE);
		}

	}

	/**
	 * 获取订单详情
	 */
	private void getDo() {
		// Every callback below dismisses this dialog, so it never stays open after a reply.
		dialog.show();
		map.put("zj_id", id);
		HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this,
				RequestUrl.DELIVER_DETAILS, map, "win_details",
				new RequstStringByLoginListener() {

					@Override
					public void requestSuccess(String result) {
						dialog.dismiss();
						winningDetailsBaen = gson.fromJson(result,
								WinningDetailsBaen.class);
						// Gson returns null for an empty body; setData runs only on a parsed
						// object.
						if (winningDetailsBaen != null) {
							setData();
						}

					}

					@Override
					public void requestError(String e) {
						dialog.dismiss();
						ToastManager.showShort(WinningDetailsActivity.this, e);
					}

					@Override
					public void error(String error, String code) {
						dialog.dismiss();
						ToastManager.showShort(WinningDetailsActivity.this,
								error);
					}

					@Override
					public void expireRefreshToKen() {
						dialog.dismiss();

					}
				});

	}

	/**
	 * 设置订单详情数据
	 */
	private void setData() {

		// Reads getSp_info and getOrder_details_info without null checks, so the response must
		// contain both.
		txt_title.setText(winningDetailsBaen.getSp_info().getTitle());
		txt_order_code.setText(winningDetailsBaen.getOrder_details_info()
				.getOrder_code());
		txt_luck_code.setText(winningDetailsBaen.getSp_info().getQ_user_code());
		// The draw time is optional; when absent the text view keeps its previous content.
		if (winningDetailsBaen.getSp_info().getTime() != null) {
			txt_jxsj.setText(DateUtils.isFormat(winningDetailsBaen.getSp_info()
					.getTime()));
		}

		ImageLoader.getInstance().displayImage(
				winningDetailsBaen.getSp_info().getThumb(), img_top,
				mDisplayImageOptions);

		// The numeric status string selects which step and which panels are visible; see
		// setStatus.
		setStatus(winningDetailsBaen.getOrder_details_info().getStatus());
	
		// The receiver panel is filled only when present and joins getSheng, getShi and getXian,
		// without getStreet.
		if (winningDetailsBaen.getSp_receiver_address() != null) {
			txt_name_fh.setText(winningDetailsBaen.getSp_receiver_address()
					.getRe_name());
			txt_mob_fh.setText(winningDetailsBaen.getSp_receiver_address()
					.getMobile());
			txt_addr_fh.setText(winningDetailsBaen.getSp_receiver_address()
					.getSheng()
					+ winningDetailsBaen.getSp_receiver_address().getShi()
					+ winningDetailsBaen.getSp_receiver_address().getXian());
		}

		// Freight company and code are filled only once the response contains send data.
		if (winningDetailsBaen.getSp_send() != null) {
			txt_laiyuan.setText(winningDetailsBaen.getSp_send()
					.getFreight_company());
			txt_bianhao.setText(winningDetailsBaen.getSp_send()
					.getFreight_code());
		}

	}

	/**
	 * Must run after initView, since every view here is looked up there.
	 */
	private void initListener() {
		lin_add_addr.setOnClickListener(this);
		txt_ok.setOnClickListener(this);
		txt_update.setOnClickListener(this);
		txt_ok_sh.setOnClickListener(this);
		txt_fx.setOnClickListener(this);
		lin_item.setOnClickListener(this);
	}

	/**
	 * Looks up views in the inflated layout, so view must already be set by getView.
	 */
	private void initView() {
		txt_status01 = (TextView) view.findViewById(R.id.txt_status01);
		txt_status02 = (TextView) view.findViewById(R.id.txt_status02);
		txt_status03 = (TextView) view.findViewById(R.id.txt_status03);
		txt_status04 = (TextView) view.findViewById(R.id.txt_status04);
		txt_status05 = (TextView) view.findViewById(R.id.txt_status05);
		img_status01 = (ImageView) view.findViewById(R.id.img_status01);
		img_status02 = (ImageView) view.findViewById(R.id.img_status02);
		img_status03 = (ImageView) view.findViewById(R.id.img_status03);
		img_status04 = (ImageView) view.findViewById(R.id.img_status04);
		img_status05 = (ImageView) view.findViewById(R.id.img_status05);
		txt_luck_code = (TextView) view.findViewById(R.id.txt_luck_code);
		txt_order_code = (TextView) view.findViewById(R.id.txt_order_code);
		txt_jxsj = (TextView) view.findViewById(R.id.txt_jxsj);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		img_top = (ImageView) view.findViewById(R.id.img_top);

		txt_name = (TextView) view.findViewById(R.id.txt_name);
		txt_mob = (TextView) view.findViewById(R.id.txt_mob);
		txt_addr = (TextView) view.findViewById(R.id.txt_addr);
		lin_addr = (LinearLayout) view.findViewById(R.id.lin_addr);
		lin_no_addr = (LinearLayout) view.findViewById(R.id.lin_no_addr);
		lin_add_addr = (LinearLayout) view.findViewById(R.id.lin_add_addr);
		txt_update = (TextView) view.findViewById(R.id.txt_update);
		txt_ok = (TextView) view.findViewById(R.id.txt_ok);

		txt_name1 = (TextView) view.findViewById(R.id.txt_name1);
		txt_phone1 = (TextView) view.findViewById(R.id.txt_phone1);
		txt_address1 = (TextView) view.findViewById(R.id.txt_address1);
		lin_success = (LinearLayout) view.findViewById(R.id.lin_success);
		lin_no_success = (LinearLayout) view.findViewById(R.id.lin_no_success);

		lin_fahuo = (LinearLayout) view.findViewById(R.id.lin_fahuo);
		txt_name_fh = (TextView) view.findViewById(R.id.txt_name_fh);
		txt_mob_fh = (TextView) view.findViewById(R.id.txt_mob_fh);
		txt_addr_fh = (TextView) view.findViewById(R.id.txt_addr_fh);

		txt_ok_sh = (TextView) view.findViewById(R.id.txt_ok_sh);
		lin_ok_sh = (RelativeLayout) view.findViewById(R.id.lin_ok_sh);
		lin_no_fh = (LinearLayout) view.findViewById(R.id.lin_no_fh);
		lin_yi_fh = (LinearLayout) view.findViewById(R.id.lin_yi_fh);

		txt_laiyuan = (TextView) view.findViewById(R.id.txt_laiyuan);
		txt_bianhao = (TextView) view.findViewById(R.id.txt_bianhao);

		lin_fx = (RelativeLayout) view.findViewById(R.id.lin_fx);
		txt_fx = (TextView) view.findViewById(R.id.txt_fx);

		lin_item = (LinearLayout) view.findViewById(R.id.lin_item);
	}

	/**
	 * 确认收货地址
	 */
	private void getDo1() {

		// Confirms the delivery address; without a chosen address it shows a toast and sends
		// nothing.
		okMap.put("zj_id", id);

		if (receiptAddressBaen02 != null) {
			okMap.put("address_id", receiptAddressBaen02.getId());

			HttpRequest.getInstance().requestByLogin(false, HttpRequest.POST,
					this, RequestUrl.OK_ADDRESS, okMap, "ok_addr",
					new RequstStringByLoginListener() {

						@Override
						public void requestSuccess(String result) {
							// On success swaps the unconfirmed panel for the confirmed one and
							// copies the chosen address into it, joining getSheng, getShi and
							// getStreet.
							lin_no_success.setVisibility(View.GONE);
							lin_success.setVisibility(View.VISIBLE);
							txt_name1
									.setText(receiptAddressBaen02.getRe_name());
							txt_phone1.setText(receiptAddressBaen02.getMobile());
							txt_address1.setText(receiptAddressBaen02
									.getSheng()
									+ receiptAddressBaen02.getShi()
									+ receiptAddressBaen02.getStreet());
							// Result code 1 tells the launching screen that the order changed.
							setResult(1);
						}

						@Override
						public void requestError(String e) {
							ToastManager.showShort(WinningDetailsActivity.this,
									e);
						}

						@Override
						public void error(String error, String code) {
							ToastManager.showShort(WinningDetailsActivity.this,
									error);

						}

						@Override
						public void expireRefreshToKen() {
						}
					});

		} else {

			ToastManager.showShort(this, "请选择收货地址");
		}
	}

	/**
	 * 收货
	 */
	private void getDo2(String id) {

		// The id here is the order-details id passed from onClick, not the prize record id field.
		okMap.put("zj_id", id);

		HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this,
				RequestUrl.OK_SHOUHUO, okMap, "shouhuo",
				new RequstStringByLoginListener() {

					@Override
					public void requestSuccess(String result) {
						// Reports the change and reloads the details so setStatus moves the screen
						// to the next step.
						setResult(1);
						getDo();
					}

					@Override
					public void requestError(String e) {
						ToastManager.showShort(WinningDetailsActivity.this, e);
					}

					@Override
					public void error(String error, String code) {
						ToastManager.showShort(WinningDetailsActivity.this,
								error);

					}

					@Override
					public void expireRefreshToKen() {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_ok:
			getDo1();
			break;
		case R.id.txt_update:
			// No chosen address yet, usually because the address request has not succeeded, so the
			// user is asked to check the network.
			if (receiptAddressBaen02 == null) {
				ToastManager.showShort(WinningDetailsActivity.this, "请检测网络");
			} else if (receiptAddressBaen02 != null) {
				Intent intent = new Intent(WinningDetailsActivity.this,
						AddReceiptAddressActivity.class);
				intent.putExtra("type", "win_details");
				intent.putExtra("data", receiptAddressBaen02);
				// Request code 1000 is the one onActivityResult handles, along with the address
				// picker below.
				startActivityForResult(intent, 1000);

			}
			break;
		case R.id.lin_item:
			if (winningDetailsBaen == null) {
				ToastManager.showShort(WinningDetailsActivity.this, "请检测网络");
			} else {

				Intent intent1 = new Intent(this, ProductDetailsActivity01.class);
				// Opens the product using the id from getSp_info.
				intent1.putExtra("id", winningDetailsBaen.getSp_info().getId());
				intent1.putExtra("type", "win_details");
				startActivity(intent1);
			}

			break;

		case R.id.lin_add_addr:
			// Same request code 1000 as editing; the result code decides how onActivityResult
			// reacts.
			Intent intent = new Intent(this, ReceiptAddressActivity.class);
			intent.putExtra("type", "win_details");
			startActivityForResult(intent, 1000);
			break;
		case R.id.txt_fx:
			if (winningDetailsBaen == null) {
				ToastManager.showShort(WinningDetailsActivity.this, "请检测网络");
			} else if (winningDetailsBaen != null) {
				Intent intent2 = new Intent(this,

				SunOrderPoliteActivity.class);
				// The share screen receives the order-details id as "ref_id" and the product
				// title.
				intent2.putExtra("ref_id", winningDetailsBaen
						.getOrder_details_info().getId());
				intent2.putExtra("title", winningDetailsBaen
						.getOrder_details_info().getSp_title());
				intent2.putExtra("type", "win_details");
				startActivity(intent2);
			}

			break;
		case R.id.txt_ok_sh:
			if (winningDetailsBaen == null) {
				ToastManager.showShort(WinningDetailsActivity.this, "请检测网络");
			} else {
				// Receipt confirmation sends the order-details id, not the prize record id.
				getDo2(winningDetailsBaen.getOrder_details_info().getId());
			}

			break;

		default:
			break;
		}

	}

	/**
	 * 设置状态
	 */
	private void setStatus(String status) {
		// A non-numeric status throws NumberFormatException. The checks run in order and the first
		// match wins. Example: 2 matches the first branch (step 2); 6 has bit 4, skips it and,
		// lacking bit 8, lands in the third (step 3); 12 has bit 8 without 16 and matches the
		// second (step 4); 16 matches the fourth (step 5); 0, 1 and 48 fall through to step 1.
		int i = Integer.parseInt(status);
		// Step 2: only the address-confirm panel of the lower sections is shown.
		if ((i & 4) == 0 && (i & 2) > 0) {

			img_status01.setVisibility(View.GONE);
			img_status02.setVisibility(View.VISIBLE);
			img_status03.setVisibility(View.GONE);
			img_status04.setVisibility(View.GONE);
			img_status05.setVisibility(View.GONE);

			txt_status01.setTextColor(getResources().getColor(
					R.color.txt_consumption));
			txt_status02.setTextColor(getResources().getColor(
					R.color.txt_indian_records));
			txt_status03.setTextColor(getResources().getColor(
					R.color.txt_consumption));
			txt_status04.setTextColor(getResources().getColor(
					R.color.txt_consumption));
			txt_status05.setTextColor(getResources().getColor(
					R.color.txt_consumption));

			lin_no_success.setVisibility(View.VISIBLE);
			lin_fahuo.setVisibility(View.GONE);

			lin_ok_sh.setVisibility(View.GONE);
			lin_no_fh.setVisibility(View.VISIBLE);
			lin_yi_fh.setVisibility(View.GONE);

			lin_fx.setVisibility(View.GONE);

		} else if ((i & 16) == 0 && (i & 8) > 0) {
			img_status01.setVisibility(View.GONE);
			img_status02.setVisibility(View.GONE);
			img_status03.setVisibility(View.GONE);
			img_status04.setVisibility(View.VISIBLE);
			img_status05.setVisibility(View.GONE);

			txt_status01.setTextColor(getResources().getColor(
					R.color.txt_consumption));
			txt_status02.setTextColor(getResources().getColor(
					R.color.txt_consumption));
			txt_status03.setTextColor(getResources().getColor(
					R.color.txt_consumption));
			txt_status04.setTextColor(getResources().getColor(
					R.color.txt_indian_records));
			txt_status05.setTextColor(getResources().getColor(
					R.color.txt_consumption));

			lin_success.setVisibility(View.GONE);
			lin_no_success.setVisibility(View.GONE);

			lin_ok_sh.setVisibility(View.VISIBLE);
			lin_no_fh.setVisibility(View.GONE);
			lin_yi_fh.setVisibility(View.VISIBLE);

			lin_fx.setVisibility(View.GONE);
			lin_fahuo.setVisibility(View.VISIBLE);
		} else if ((i & 8) == 0 && (i & 4) > 0) {

			// Step 3: shipping info is shown, with no receipt button.
			img_status01.setVisibility(View.GONE);
			img_status02.setVisibility(View.GONE);
			img_status03.setVisibility(View.VISIBLE);
			img_status04.setVisibility(View.GONE);
			img_status05.setVisibility(View.GONE);

			txt_status01.setTextColor(getResources().getColor(
					R.color.txt_consumption));
			txt_status02.setTextColor(getResources().getColor(
					R.color.txt_consumption));
			txt_status03.setTextColor(getResources().getColor(
					R.color.txt_indian_records));
			txt_status04.setTextColor(getResources().getColor(
					R.color.txt_consumption));
			txt_status05.setTextColor(getResources().getColor(
					R.color.txt_consumption));

			lin_success.setVisibility(View.GONE);
			lin_no_success.setVisibility(View.GONE);
			lin_fahuo.setVisibility(View.VISIBLE);

			lin_ok_sh.setVisibility(View.GONE);
			lin_no_fh.setVisibility(View.VISIBLE);
			lin_yi_fh.setVisibility(View.GONE);

			lin_fx.setVisibility(View.GONE);
		} else if ((i & 32) == 0 && (i & 16) > 0) {

			// Step 5: only the share row is shown beneath the status bar.
			img_status01.setVisibility(View.GONE);
			img_status02.setVisibility(View.GONE);
			img_status03.setVisibility(View.GONE);
			img_status04.setVisibility(View.GONE);
			img_status05.setVisibility(View.VISIBLE);

			txt_status01.setTextColor(getResources().getColor(
					R.color.txt_consumption));
			txt_status02.setTextColor(getResources().getColor(
					R.color.txt_consumption));
			txt_status03.setTextColor(getResources().getColor(
					R.color.txt_consumption));
			txt_status04.setTextColor(getResources().getColor(
					R.color.txt_consumption));
			txt_status05.setTextColor(getResources().getColor(
					R.color.txt_indian_records));

			lin_success.setVisibility(View.GONE);
			lin_no_success.setVisibility(View.GONE);
			lin_fahuo.setVisibility(View.GONE);

			lin_ok_sh.setVisibility(View.GONE);
			lin_no_fh.setVisibility(View.VISIBLE);
			lin_yi_fh.setVisibility(View.GONE);

			lin_fx.setVisibility(View.VISIBLE);
		} else {
			// Step 1, also reached by any value no branch above matches; it marks the share button
			// as done and unclickable.
			img_status01.setVisibility(View.VISIBLE);
			img_status02.setVisibility(View.GONE);
			img_status03.setVisibility(View.GONE);
			img_status04.setVisibility(View.GONE);
			img_status05.setVisibility(View.GONE);

			txt_status01.setTextColor(getResources().getColor(
					R.color.txt_indian_records));
			txt_status02.setTextColor(getResources().getColor(
					R.color.txt_consumption));
			txt_status03.setTextColor(getResources().getColor(
					R.color.txt_consumption));
			txt_status04.setTextColor(getResources().getColor(
					R.color.txt_consumption));
			txt_status05.setTextColor(getResources().getColor(
					R.color.txt_consumption));

			lin_success.setVisibility(View.GONE);
			lin_no_success.setVisibility(View.GONE);
			lin_fahuo.setVisibility(View.GONE);

			lin_ok_sh.setVisibility(View.GONE);
			lin_no_fh.setVisibility(View.VISIBLE);
			lin_yi_fh.setVisibility(View.GONE);

			lin_fx.setVisibility(View.GONE);
			txt_fx.setText("已晒单");
			txt_fx.setClickable(false);
		}

	}

	@Override
	protected void onDestroy() {
		// Unregistering keeps ListenerManager from calling back into a destroyed screen.
		super.onDestroy();

		ListenerManager.getInstance().unRegisterListener(this);
		removeStack(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 carries a Serializable address under "data"; result code 3 reloads the
		// whole list. Other codes and request codes are ignored.
		if (requestCode == 1000) {
			if (resultCode == 2) {

				receiptAddressBaen01 = (ReceiptAddressBaen) data
						.getSerializableExtra("data");

				if (receiptAddressBaen01 != null) {
					// The returned address becomes the one that confirming and editing use.
					receiptAddressBaen02 = receiptAddressBaen01;
					lin_no_addr.setVisibility(View.GONE);
					lin_addr.setVisibility(View.VISIBLE);
					txt_name.setText(receiptAddressBaen01.getRe_name());
					txt_mob.setText(receiptAddressBaen01.getMobile());
					txt_addr.setText(receiptAddressBaen01.getSheng()
							+ receiptAddressBaen01.getShi()
							+ receiptAddressBaen01.getStreet());
					// lin_no_addr was set GONE just above, so isShown() is false and it is made
					// visible again; both panels end up visible.
					if (!lin_no_addr.isShown()) {
						lin_no_addr.setVisibility(View.VISIBLE);
					}
				}

			} else if (resultCode == 3) {
				getAddrList();
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();

		// Page timing pairs onPageStart here with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("WinningDetailsActivity");
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("WinningDetailsActivity");
	}
	@Override
	public void notifyAllActivity(String notice) {
		// Only the winning-details notice triggers a reload; other notices are ignored.
		if (notice.equals(Collocation.NOTICE_WINNING_DETAILS)) {
			getDo();
		}
	}
}

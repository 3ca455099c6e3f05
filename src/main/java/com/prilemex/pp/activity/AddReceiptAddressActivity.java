package com.prilemex.pp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.customview.ChangeAddressDialog;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.ReceiptAddressBaen;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.VerificationCodeCreate;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加收货地址
 */
public class AddReceiptAddressActivity extends BaseActivity implements
		View.OnClickListener {
	private View view;
	private RelativeLayout re_address;
	private EditText et_name, et_detail_address, et_phone;
	private TextView txt_address;
	private Button btn_save;
	private LinearLayout lin_please;
	/**
	 * map holds the add request and editMap the edit request. Both are reused on each tap, so
	 * every put overwrites the same keys. editMap never gets a zcode entry.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private Map<String, String> editMap = new HashMap<String, String>();
	private Map<String, String> defaultMap = new HashMap<String, String>();
	/**
	 * sheng, shi and xian are the region values sent on save. The edit modes fill them from the
	 * passed address, and the region dialog replaces them whenever the user picks.
	 */
	private String sheng, shi, xian, street, name, phone;
	private String type;
	private ReceiptAddressBaen receiptAddressBaen;
	private String zcode;

	@Override
	public String initTitle() {
		return getResources().getString(R.string.add_addre_title);
	}

	@Override
	public View getView() {
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_add_receipt_address, null);
		initView();
		initListener();
		// The "type" extra sets the mode. "edit", "edit_addr" and "win_details" prefill the form
		// from the serialized "data" extra; other values start empty. The same value later picks
		// the request and the result code.
		type = getIntent().getStringExtra("type");
		if (type.equals("edit")) {
			receiptAddressBaen = (ReceiptAddressBaen) getIntent()
					.getSerializableExtra("data");
			// The prefilled region text already fills the region line, so the pick prompt is
			// hidden.
			lin_please.setVisibility(View.GONE);
			setDatas();
		} else if (type.equals("edit_addr")) {
			receiptAddressBaen = (ReceiptAddressBaen) getIntent()
					.getSerializableExtra("data");
			lin_please.setVisibility(View.GONE);
			setDatas();
		} else if (type.equals("win_details")) {
			receiptAddressBaen = (ReceiptAddressBaen) getIntent()
					.getSerializableExtra("data");
			lin_please.setVisibility(View.GONE);
			setDatas();
		}
		setStack(this);
		return view;
	}

	void initView() {
		re_address = (RelativeLayout) view.findViewById(R.id.re_address);
		txt_address = (TextView) view.findViewById(R.id.txt_address);
		lin_please = (LinearLayout) view.findViewById(R.id.lin_please);
		et_name = (EditText) view.findViewById(R.id.et_name);
		et_detail_address = (EditText) view
				.findViewById(R.id.et_detail_address);
		et_phone = (EditText) view.findViewById(R.id.et_phone);
		btn_save = (Button) view.findViewById(R.id.btn_save);
	}

	private void initListener() {
		re_address.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	private void setDatas() {
		et_name.setText(receiptAddressBaen.getRe_name());
		et_phone.setText(receiptAddressBaen.getMobile());
		// The region line is province|city|county joined with "|", the same format the dialog
		// callback writes. Validation only checks that it is non-empty.
		txt_address.setText(receiptAddressBaen.getSheng() + "|"
				+ receiptAddressBaen.getShi() + "|"
				+ receiptAddressBaen.getXian());
		et_detail_address.setText(receiptAddressBaen.getStreet());
		// Save reads the region from these fields, not from the text view. Without these copies,
		// an edit saved without reopening the dialog would send no region.
		sheng = receiptAddressBaen.getSheng();
		shi = receiptAddressBaen.getShi();
		xian = receiptAddressBaen.getXian();
		street = receiptAddressBaen.getStreet();
		name = receiptAddressBaen.getRe_name();
		phone = receiptAddressBaen.getMobile();
	}

	/**
	 * Validates the form and posts a new address only when every check passes. Checks run in order
	 * and only the first failure is toasted. Result codes on success: 0 for "confirm_addr", 2 for
	 * "win_details", 1 otherwise.
	 */
	private void isNull() {
		String name = et_name.getText().toString().trim();
		String detail_address = et_detail_address.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String address = txt_address.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastManager.showShort(this, "联系人姓名不能为空");
		} else if (TextUtils.isEmpty(phone)) {
			ToastManager.showShort(this, "手机号不能为空");
		} else if (!VerificationCodeCreate.getIntanst().checkMobli(phone)) {
			ToastManager.showShort(this, "手机号格式不对");
		} else if (TextUtils.isEmpty(address)) {
			ToastManager.showShort(this, "区域不能为空");
		} else if (TextUtils.isEmpty(detail_address)) {
			ToastManager.showShort(this, "详细地址不能为空");
		} else {
			map.put("sheng", sheng);
			map.put("shi", shi);
			map.put("xian", xian);
			// Street, name and phone come from the trimmed inputs, so what the user typed is sent,
			// not the prefilled values.
			map.put("street", detail_address);
			map.put("zcode", zcode);
			map.put("re_name", name);
			map.put("mobile", phone);
			HttpRequest
					.getInstance()
					.requestByLogin(false, HttpRequest.POST,
							AddReceiptAddressActivity.this,
							RequestUrl.ADD_ADDRESS, map, "add_address",
							new RequstStringByLoginListener() {

								@Override
								public void requestSuccess(String result) {
									if (type.equals("confirm_addr")) {
										AddReceiptAddressActivity.this
												.setResult(0);
										AddReceiptAddressActivity.this.finish();
									} else if (type.equals("win_details")) {
										AddReceiptAddressActivity.this
												.setResult(2);
										AddReceiptAddressActivity.this.finish();
									} else {
										AddReceiptAddressActivity.this
												.setResult(1);
										AddReceiptAddressActivity.this.finish();
									}
								}

								@Override
								public void requestError(String e) {
									ToastManager.showShort(
											AddReceiptAddressActivity.this, e);
								}

								@Override
								public void expireRefreshToKen() {

								}

								@Override
								public void error(String error, String code) {
									ToastManager.showShort(
											AddReceiptAddressActivity.this,
											error);
								}
							});
		}
	}

	/**
	 * Runs the same checks as isNull, then posts an update keyed by the passed address id. Result
	 * codes: 2 for "edit", 3 for "win_details" (which also sets the address as default), 4
	 * otherwise.
	 */
	private void editGetDo() {
		String name = et_name.getText().toString().trim();
		String detail_address = et_detail_address.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String address = txt_address.getText().toString().trim();

		if (TextUtils.isEmpty(name)) {
			ToastManager.showShort(this, "联系人姓名不能为空");
		} else if (TextUtils.isEmpty(phone)) {
			ToastManager.showShort(this, "手机号不能为空");
		} else if (!VerificationCodeCreate.getIntanst().checkMobli(phone)) {
			ToastManager.showShort(this, "手机号格式不对");
		} else if (TextUtils.isEmpty(address)) {
			ToastManager.showShort(this, "区域不能为空");
		} else if (TextUtils.isEmpty(detail_address)) {
			ToastManager.showShort(this, "详细地址不能为空");
		} else {
			editMap.put("id", receiptAddressBaen.getId());
			editMap.put("sheng", sheng);
			editMap.put("shi", shi);
			editMap.put("xian", xian);
			editMap.put("street", detail_address);
			editMap.put("re_name", name);
			editMap.put("mobile", phone);
			HttpRequest
					.getInstance()
					.requestByLogin(false, HttpRequest.POST,
							AddReceiptAddressActivity.this,
							RequestUrl.EDIT_ADDRESS, editMap, "edit_addr",
							new RequstStringByLoginListener() {

								@Override
								public void requestSuccess(String result) {
									if (type.equals("edit")) {
										AddReceiptAddressActivity.this
												.setResult(2);
										AddReceiptAddressActivity.this.finish();
									} else if (type.equals("win_details")) {
										// The activity returns result 3 and finishes once the
										// default request succeeds.
										setDefaultAddress(receiptAddressBaen
												.getId());
									} else {
										AddReceiptAddressActivity.this
												.setResult(4);
										AddReceiptAddressActivity.this.finish();
									}
								}

								@Override
								public void requestError(String e) {
									ToastManager.showShort(
											AddReceiptAddressActivity.this, e);
								}

								@Override
								public void error(String error, String code) {
									// Server code "005-2" is handled like a save: result 2, close,
									// and no toast.
									if (code.equals("005-2")) {
										AddReceiptAddressActivity.this
												.setResult(2);
										AddReceiptAddressActivity.this.finish();
									} else {
										ToastManager.showShort(
												AddReceiptAddressActivity.this,
												error);
									}
								}

								@Override
								public void expireRefreshToKen() {

								}
							});
		}
	}

	/**
	 * Marks the given address id as default via GET. On success returns result 3 and finishes;
	 * on failure shows the error and stays open.
	 */
	private void setDefaultAddress(String id) {
		defaultMap.put("id", id);
		HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET,
				AddReceiptAddressActivity.this,
				RequestUrl.SET_DEAULT_ADDRESS, defaultMap, "default_addr",
				new RequstStringByLoginListener() {

					@Override
					public void requestSuccess(String result) {
						AddReceiptAddressActivity.this.setResult(3);
						AddReceiptAddressActivity.this.finish();
					}

					@Override
					public void requestError(String e) {
						ToastManager.showShort(AddReceiptAddressActivity.this, e);
					}

					@Override
					public void expireRefreshToKen() {

					}

					@Override
					public void error(String error, String code) {
						ToastManager.showShort(AddReceiptAddressActivity.this,
								error);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_address:
			final ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(
					AddReceiptAddressActivity.this);
			mChangeAddressDialog.show();
			mChangeAddressDialog
					.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {

						@Override
						public void onClick(String province, String city,
								String area, String provinceid, String cityid,
								String areaid) {
							txt_address.setText(province + "|" + city + "|"
									+ area);
							lin_please.setVisibility(View.GONE);
							sheng = province;
							shi = city;
							xian = area;
							// The area id goes to zcode, which only the add request sends.
							zcode = areaid;
						}
					});
			break;
		case R.id.btn_save:
			// Save requires login; when logged out, the login screen opens and nothing is sent. A
			// type not listed here makes save do nothing.
			if (HttpRequest.getInstance().isLogin(
					AddReceiptAddressActivity.this)) {// 已登录
				if (type.equals("edit")) {
					editGetDo();
				} else if (type.equals("confirm_addr")) {
					isNull();
				} else if (type.equals("add")) {
					isNull();
				} else if (type.equals("edit_addr")) {
					editGetDo();
				} else if (type.equals("win_details")) {
					editGetDo();
				}
			} else {// 未登录
				startActivity(new Intent(AddReceiptAddressActivity.this,
						LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the "add_address" tag is cancelled here.
		MyApplication.getInstance().cancelRequest("add_address");
		removeStack(this);
	}

}

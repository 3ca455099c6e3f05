/*
 * Lets a logged-in user withdraw commission to a bank card. The activity is its own click
 * listener: a confirm tap goes to the login screen when the user is not logged in, and to getDo
 * otherwise. getDo requires all five fields, then applies the same amount rules as the Alipay
 * screen, reusing its isWholeNumber check. It then posts the amount, holder name, bank name,
 * branch and card number. The confirm button stays disabled for the whole attempt and is
 * re-enabled on every refusal and in every callback; only success finishes the activity.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class TxBankCardActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private EditText et_yj;
	private EditText et_bank_code;
	private EditText et_bank_name;
	private EditText et_bank_zh;
	private EditText et_user_name;
	private TextView txt_ok;
	private View view;
	private TextView txt_yongjin;
	private String money;
	/**
	 * Parameters reused across submits; the five keys are overwritten each time.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private Dialog dialog;

	@Override
	public String initTitle() {
		return getResources().getString(R.string.tx_bank_card);
	}

	@Override
	public View getView() {
		view = LayoutInflater.from(this).inflate(R.layout.activity_tx_bank_card,
				null);
		initView();
		initListener();
		// Balance text from the caller, parsed as a float in getDo.
		money = getIntent().getStringExtra("money");
		txt_yongjin.setText(money + "元");
		// Obtained once and reused: shown before the request and dismissed in each callback.
		dialog = DialogUtils.getInstance().showDialogLoad(this);
		setStack(this);
		return view;
	}

	private void initView() {
		et_yj = (EditText) view.findViewById(R.id.et_yj);
		et_bank_code = (EditText) view.findViewById(R.id.et_bank_code);
		et_bank_name = (EditText) view.findViewById(R.id.et_bank_name);
		et_bank_zh = (EditText) view.findViewById(R.id.et_bank_zh);
		et_user_name = (EditText) view.findViewById(R.id.et_user_name);
		txt_ok = (TextView) view.findViewById(R.id.txt_ok);
		txt_yongjin = (TextView) view.findViewById(R.id.txt_yongjin);
	}

	private void initListener() {
		txt_ok.setOnClickListener(this);
	}

	private void getDo() {
		// Blocks repeat taps until this attempt has ended.
		txt_ok.setClickable(false);
		String yj = et_yj.getText().toString();
		String bank_code = et_bank_code.getText().toString();
		String bank_name = et_bank_name.getText().toString();
		String bank_zh = et_bank_zh.getText().toString();
		String user_name = et_user_name.getText().toString();
		// The empty checks run in this order, so only the first missing field is reported: amount,
		// holder name, bank name, branch, card number.
		if (TextUtils.isEmpty(yj)) {
			ToastManager.showShort(this, "佣金不能为空");
			txt_ok.setClickable(true);
		} else if (TextUtils.isEmpty(user_name)) {
			ToastManager.showShort(this, "开户姓名不能为空");
			txt_ok.setClickable(true);
		} else if (TextUtils.isEmpty(bank_name)) {
			ToastManager.showShort(this, "银行名称不能为空");
			txt_ok.setClickable(true);
		} else if (TextUtils.isEmpty(bank_zh)) {
			ToastManager.showShort(this, "开户支行名称不能为空");
			txt_ok.setClickable(true);
		} else if (TextUtils.isEmpty(bank_code)) {
			ToastManager.showShort(this, "银行卡号不能为空");
			txt_ok.setClickable(true);
		} else {
			// The fraction is dropped, so "120.9" gives je = 120, which meets the minimum of 100.
			int je = (int) Float.parseFloat(money);
			if (je < 100) {
				ToastManager.showLong(this, "您的佣金不足100，您可以考虑充值到账户");
				txt_ok.setClickable(true);
			} else if (!TxAliPayActivity.isWholeNumber(yj) || Integer.parseInt(yj) % 100 > 0) {
				ToastManager.showLong(this, "输入的佣金必须是100的倍数");
				txt_ok.setClickable(true);
			} else {
				// Reads the field again; this is the same text as yj, already known to parse as an
				// int.
				int srje = Integer.parseInt(et_yj.getText().toString());
				if (srje > je) {
					ToastManager.showShort(this, "您的佣金不足");
					txt_ok.setClickable(true);
				} else {
					dialog.show();
					map.put("money", yj);
					map.put("really_name", user_name);
					map.put("bank_name", bank_name);
					map.put("open_bank", bank_zh);
					map.put("bank_account", bank_code);
					// Sent with the "bank" tag. Every failure callback keeps the activity open, so
					// the user can correct the form and send again.
					HttpRequest.getInstance().requestByLogin(false,
							HttpRequest.POST, this, RequestUrl.TX_BANK, map,
							"bank", new RequstStringByLoginListener() {

								@Override
								public void requestSuccess(String msg) {
									dialog.dismiss();
									txt_ok.setClickable(true);
									ToastManager.showShort(
											TxBankCardActivity.this, "申请提交成功");
									finish();
								}

								@Override
								public void requestError(String msg) {
									dialog.dismiss();
									txt_ok.setClickable(true);
									ToastManager.showShort(
											TxBankCardActivity.this, msg);
								}

								@Override
								public void error(String etroMsg,
										String errorCode) {
									dialog.dismiss();
									txt_ok.setClickable(true);
									ToastManager.showShort(
											TxBankCardActivity.this, etroMsg);
								}

								@Override
								public void expireRefreshToKen() {
									dialog.dismiss();
									txt_ok.setClickable(true);
								}
							});
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_ok:
			// Only a logged-in user reaches validation; otherwise the login screen opens, reused
			// if already on top.
			if (HttpRequest.getInstance().isLogin(this)) {
				getDo();
			} else {
				startActivity(new Intent(TxBankCardActivity.this,
						LoginActivit01.class)
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This page name must match the one passed to onPageEnd in onPause.
		MobclickAgent.onPageStart("TxBankCardActivity"); // 统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TxBankCardActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeStack(this);
	}
}

/*
 * Lets a logged-in user withdraw commission to an Alipay account. getView builds the form, shows
 * the balance passed in the "money" intent extra, and sends each confirm tap either to the login
 * screen or to getDo. getDo checks the three fields and then the amount rules in a fixed order
 * before posting them through HttpRequest. Every outcome, including each failed check, makes the
 * confirm button clickable again, and only a successful response closes the screen. The setStack
 * call in getView is paired with removeStack in onDestroy.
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

public class TxAliPayActivity extends BaseActivity {
	private TextView txt_yongjin;
	private TextView txt_ok;
	private String money;
	private EditText et_yj;
	private EditText et_alipay_code;
	private EditText et_user_name;
	private View view;
	/**
	 * Request parameters, reused across submits; each submit overwrites the same three keys.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private Dialog dialog;

	@Override
	public String initTitle() {
		return getResources().getString(R.string.tx_alipay);
	}

	@Override
	public View getView() {
		view = LayoutInflater.from(this).inflate(R.layout.activity_tx_ali_pay,
				null);
		intiView();
		// The loading dialog is obtained once here and reused: it is shown before a request and
		// dismissed in each of the four callbacks.
		dialog = DialogUtils.getInstance().showDialogLoad(this);
		// Balance as text, e.g. "350.00"; getDo later parses it with Float.parseFloat.
		money = getIntent().getStringExtra("money");
		txt_yongjin.setText(money + "元");
		txt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (HttpRequest.getInstance().isLogin(TxAliPayActivity.this)) {
					getDo();
				} else {
					// Not logged in: open the login screen instead, and let SINGLE_TOP reuse it if
					// it is already on top.
					startActivity(new Intent(TxAliPayActivity.this,
							LoginActivit01.class)
							.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				}
			}
		});
		setStack(this);
		return view;
	}

	private void intiView() {
		txt_yongjin = (TextView) view.findViewById(R.id.txt_yongjin);
		txt_ok = (TextView) view.findViewById(R.id.txt_ok);
		et_yj = (EditText) view.findViewById(R.id.et_yj);
		et_alipay_code = (EditText) view.findViewById(R.id.et_alipay_code);
		et_user_name = (EditText) view.findViewById(R.id.et_user_name);
	}

	private void getDo() {
		// Disabled first so repeated taps can't send a second request; every branch below turns it
		// back on, and the network branch does so only once a callback runs.
		txt_ok.setClickable(false);
		String yj = et_yj.getText().toString();
		String alipay_code = et_alipay_code.getText().toString();
		String user_name = et_user_name.getText().toString();
		if (TextUtils.isEmpty(yj)) {
			txt_ok.setClickable(true);
			ToastManager.showShort(this, "金额不能为空");
		} else if (TextUtils.isEmpty(alipay_code)) {
			txt_ok.setClickable(true);
			ToastManager.showShort(this, "支付宝账号不能为空");
		} else if (TextUtils.isEmpty(user_name)) {
			txt_ok.setClickable(true);
			ToastManager.showLong(this, "真实姓名不能为空");
		} else {
			// The cast drops the fraction, so a balance of "350.75" gives je = 350.
			int je = (int) Float.parseFloat(money);
			if (je < 100) {
				txt_ok.setClickable(true);
				ToastManager.showLong(this, "您的佣金不足100，您可以考虑充值到账户");
			} else if (!isWholeNumber(yj) || Integer.parseInt(yj) % 100 > 0) {
				txt_ok.setClickable(true);
				ToastManager.showLong(this, "输入的佣金必须是100的倍数");
			} else {
				int srje = Integer.parseInt(et_yj.getText().toString());
				// The amount may not exceed the truncated balance, so "400" against je = 350 is
				// refused.
				if (srje > je) {
					txt_ok.setClickable(true);
					ToastManager.showShort(this, "您的佣金不足");
				} else {
					dialog.show();
					map.put("money", yj);
					map.put("alipay_account", alipay_code);
					map.put("really_name", user_name);
					HttpRequest.getInstance().requestByLogin(false,
							HttpRequest.POST, this, RequestUrl.TX_ALIPAY, map,
							"alipay", new RequstStringByLoginListener() {

								@Override
								public void requestSuccess(String msg) {
									dialog.dismiss();
									ToastManager.showShort(
											TxAliPayActivity.this, "申请提交成功");
									txt_ok.setClickable(true);
									finish();
								}

								@Override
								public void requestError(String msg) {
									dialog.dismiss();
									txt_ok.setClickable(true);
									ToastManager.showLong(
											TxAliPayActivity.this, msg);
								}

								@Override
								public void error(String etroMsg,
										String errorCode) {
									dialog.dismiss();
									txt_ok.setClickable(true);
									ToastManager.showLong(
											TxAliPayActivity.this, etroMsg);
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

	/**
	 * True only when Integer.parseInt accepts the whole string; decimals, letters and values
	 * outside the int range return false. It is package-private and static so TxBankCardActivity
	 * can reuse it.
	 */
	static boolean isWholeNumber(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same page name must reach onPageEnd in onPause so the tracked visit is closed.
		MobclickAgent.onPageStart("TxAliPayActivity"); // 统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TxAliPayActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeStack(this);
	}
}

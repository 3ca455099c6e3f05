/*
 * Shows the recharge-success screen; its txt_jixu link sends the user back to the main activity's
 * default page and closes this screen and, when it is tracked, UserRechargeActivity.
 */
package com.prilemex.pp.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.umeng.analytics.MobclickAgent;

public class RechargeSuccessActivity extends BaseActivity {
	private View view;
	private TextView txt_jixu;

	@Override
	public String initTitle() {
		return getResources().getString(R.string.recharge_success_title);
	}

	@Override
	public View getView() {
		view = LayoutInflater.from(this).inflate(R.layout.activity_recharge_success, null);
		txt_jixu = (TextView) view.findViewById(R.id.txt_jixu);
		txt_jixu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null from getMapActivity means no UserRechargeActivity is tracked, and the
				// check keeps finish from being called on null.
				if (getMapActivity(UserRechargeActivity.class.getName()) != null) {
					getMapActivity(UserRechargeActivity.class.getName()).finish();
				}
				MyApplication.getInstance().getMainActivity().setDefaultPage();
				finish();
			}
		});
		// Registered with setStack here and removed with removeStack in onDestroy.
		setStack(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("RechargeSuccessActivity");

	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("RechargeSuccessActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeStack(this);
	}
}

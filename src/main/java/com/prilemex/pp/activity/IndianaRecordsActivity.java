/*
 * Shows two tabs whose labels swap colour and clickability, and puts JxzFragment or YjxFragment
 * into lin_content1 to match the chosen tab. getView inflates the layout, binds the labels, then
 * selects the first tab. Each click first restyles the labels through changeText and then replaces
 * the fragment. The activity registers itself with setStack when built; on destroy it removes
 * itself and cancels queued requests tagged "indiana".
 */
package com.prilemex.pp.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.fragment.JxzFragment;
import com.prilemex.pp.fragment.YjxFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 夺宝记录
 * 
 */
public class IndianaRecordsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Root of the inflated layout; it must be assigned before initView, which looks up both labels
	 * inside it.
	 */
	private View view;
	private TextView txt_jxz, txt_yjx;

	@Override
	public String initTitle() {
		return getResources().getString(R.string.txt_indiana_records);
	}

	@Override
	public View getView() {
		view = LayoutInflater.from(IndianaRecordsActivity.this).inflate(
				R.layout.activity_indiana_records, null);

		setStack(IndianaRecordsActivity.this);

		initView();

		// Runs after initView because changeText touches both labels, which are null until bound.
		setDefault();

		return view;
	}

	private void setDefault() {
		changeText(R.id.txt_jxz);
		// commitAllowingStateLoss does not throw if the state was already saved; the replace may
		// be lost on restore instead.
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.lin_content1, new JxzFragment())
				.commitAllowingStateLoss();
	}

	private void initView() {
		txt_jxz = (TextView) view.findViewById(R.id.txt_jxz);
		txt_yjx = (TextView) view.findViewById(R.id.txt_yjx);

		txt_jxz.setOnClickListener(this);
		txt_yjx.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		MyApplication.getInstance().getRequestQueue().cancelAll("indiana");
		
		removeStack(IndianaRecordsActivity.this);
	}

	@Override
	public void onClick(View v) {
		// Restyling first makes the tapped label unclickable, so later taps on the active tab fire
		// no further replace.
		changeText(v.getId());
		switch (v.getId()) {
		case R.id.txt_jxz:
			getFragmentManager()
			.beginTransaction()
			.replace(R.id.lin_content1, new JxzFragment())
			.commitAllowingStateLoss();
			break;

		case R.id.txt_yjx:
			getFragmentManager()
					.beginTransaction()
					.replace(R.id.lin_content1, new YjxFragment())
					.commitAllowingStateLoss();
			break;
		}

	}

	/**
	 * The tab for id gets the common_title colour and stops taking clicks; the other gets
	 * txt_consumption and becomes clickable again. An unknown id changes nothing.
	 */
	private void changeText(int id) {
		switch (id) {
		case R.id.txt_jxz:
			
			txt_jxz.setClickable(false);
			txt_yjx.setClickable(true);

			txt_jxz.setTextColor(getResources().getColor(R.color.common_title));
			txt_yjx.setTextColor(getResources().getColor(
					R.color.txt_consumption));

			break;

		case R.id.txt_yjx:
			
			txt_jxz.setClickable(true);
			txt_yjx.setClickable(false);

			txt_jxz.setTextColor(getResources().getColor(
					R.color.txt_consumption));
			txt_yjx.setTextColor(getResources().getColor(R.color.common_title));

			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics library times each visit to this page.
		MobclickAgent.onPageStart("IndianaRecordsActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("IndianaRecordsActivity");
	}
}

/*
 * Shows the station master's summary screen: getView inflates the layout, binds the views,
 * registers click handlers and then starts a logged-in GET tagged "stationmaster_details". On
 * success the JSON reply is parsed into wdStationBean and setData fills the profit, withdrawable
 * amount and promotion count texts. Clicks open sub-screens, and the extension and withdrawal
 * entries wait until the bean has loaded. onDestroy cancels the queued request by the same tag, so
 * the callback does not run after the screen is gone.
 */
package com.prilemex.pp.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.WdStationBean;
import com.prilemex.pp.util.ToastManager;

/**
 * 我的站长页面
 */
public class WdStationActivity extends BaseActivity implements View.OnClickListener{
	private Gson gson=new Gson();
	private View view;
	private RelativeLayout re_tx;
	private LinearLayout lin_extension;//推广列表
	private LinearLayout lin_hero_list;//英雄榜
	private LinearLayout lin_tx_record;//提现记录
	private LinearLayout lin_tx_yj;//提供业绩
	private TextView txt_profit;//营收收益
	private TextView txt_sure_tx;//可提现金额
	private TextView txt_tg_count;//推广人数
	private WdStationBean wdStationBean;
	private Intent intent;
	
	@Override
	public String initTitle() {
		return getResources().getString(R.string.wd_station_title);
	}

	@Override
	public View getView() {
		// view must be assigned first, because initView finds every child through it and
		// initListener needs those children to be non-null; the request is started last, once the
		// text views exist for setData.
		view=LayoutInflater.from(this).inflate(R.layout.activity_wd_station, null);
		setStack(this);
		initView();
		initListener();
		getDo();
		return view;
	}
	private void initView(){
		lin_extension=(LinearLayout) view.findViewById(R.id.lin_extension);
		lin_hero_list=(LinearLayout) view.findViewById(R.id.lin_hero_list);
		lin_tx_record=(LinearLayout) view.findViewById(R.id.lin_tx_record);
		lin_tx_yj=(LinearLayout) view.findViewById(R.id.lin_tx_yj);
		re_tx=(RelativeLayout) view.findViewById(R.id.re_tx);
		txt_profit=(TextView) view.findViewById(R.id.txt_profit);
		txt_sure_tx=(TextView) view.findViewById(R.id.txt_sure_tx);
		txt_tg_count=(TextView) view.findViewById(R.id.txt_tg_count);
	}
	private void initListener(){
		lin_extension.setOnClickListener(this);
		lin_tx_yj.setOnClickListener(this);
		lin_tx_record.setOnClickListener(this);
		lin_hero_list.setOnClickListener(this);
		re_tx.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeStack(this);
		// The tag must match the one passed in getDo, or the pending request is not cancelled.
		MyApplication.getInstance().getRequestQueue().cancelAll("stationmaster_details");
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.lin_extension:
			// Until the details request has succeeded the bean is null, so taps on this entry and
			// on the withdrawal entry do nothing.
			if(wdStationBean!=null){
				intent=new Intent(this, MyExtensionActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The extra is keyed "money" but carries the promotion count here.
				intent.putExtra("money", wdStationBean.getTg_count());
				startActivity(intent);
			}
			
			break;
		case R.id.lin_tx_yj:
			intent=new Intent(this, StationmasterYjActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.lin_tx_record:
			intent=new Intent(this, StationTxRecordActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.lin_hero_list:
			intent=new Intent(this, HeroListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			
			break;
		case R.id.re_tx:
			if(wdStationBean!=null){
				// This local variable shadows the intent field, which is left untouched by this
				// branch.
				Intent intent=new Intent(this, CommissionTxActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("money", wdStationBean.getLess_money());
				startActivity(intent);
			}
			
			break;
		}
	}
	
	/**
	 * 获取详情请求
	 */
	private void getDo(){
		// The reply is handled only through the listener below, and the tag lets onDestroy cancel
		// it.
		HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this, RequestUrl.STATIONMASTER_DETAILS, null,"stationmaster_details", new RequstStringByLoginListener() {
			
			@Override
			public void requestSuccess(String result) {
				// The whole response body is mapped onto the bean, and the texts are then filled
				// from it.
				wdStationBean=gson.fromJson(result, WdStationBean.class);
				setData();
			}
			
			@Override
			public void requestError(String e) {
				// Request failures and server-reported errors are only shown as a short toast, and
				// the texts keep their layout defaults.
				ToastManager.showShort(WdStationActivity.this, e);
			}

			@Override
			public void expireRefreshToKen() {
				
			}

			@Override
			public void error(String error,String code) {
				ToastManager.showShort(WdStationActivity.this, error);
			}
		});
	}
	/**
	 * 设置数据
	 */
	private void setData(){
		if(wdStationBean!=null){
			txt_profit.setText(wdStationBean.getMoney());
			// The withdrawable amount is inserted into the txt_money1 format string, while the
			// other two values are set as given.
			txt_sure_tx.setText(String.format(getResources().getString(R.string.txt_money1), wdStationBean.getLess_money()));
			txt_tg_count.setText(wdStationBean.getTg_count());
		}
	}
}

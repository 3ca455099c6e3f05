/*
 * Two-tab screen that switches lin_content between SheetSunFragment and NoSunOrderFragment and
 * moves an indicator image under the active tab. The "status" extra picks the starting tab. A
 * receiver for SunOrderPoliteActivity's broadcast, and onRestart when isLoading is set, both
 * switch back to the first tab, which recreates its fragment. The receiver is registered in
 * getView and unregistered in onDestroy.
 */
package com.prilemex.pp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.fragment.NoSunOrderFragment;
import com.prilemex.pp.fragment.SheetSunFragment;
import com.umeng.analytics.MobclickAgent;

public class TheSunActivity extends BaseActivity implements View.OnClickListener{
	private View view;
	private TextView txt_the_sun01,txt_the_sun02;
	private ImageView img_indicator,img_indicator01;
	private String status;
	private int width;
	/**
	 * Static, so the flag outlives this instance; it is set whenever the first tab is selected.
	 */
	public static boolean isLoading=false;
	private BroadcastReceiver broadcastReceiver;
	@Override
	public String initTitle() {
		return getResources().getString(R.string.the_sun_title);
	}

	@Override
	public View getView() {
		view = LayoutInflater.from(this).inflate(R.layout.activity_the_sun, null);
		initView();
		initListener();
		status=getIntent().getStringExtra("status");
		// status must be non-null: "person" and "details" both open the first tab, and any other
		// value opens the second.
		if(status.equals("person")){
			img_indicator.setVisibility(View.VISIBLE);
			img_indicator01.setVisibility(View.INVISIBLE);
			txtChangColor(R.id.txt_the_sun01);
		}else if(status.equals("details")){
			img_indicator.setVisibility(View.VISIBLE);
			img_indicator01.setVisibility(View.INVISIBLE);
			txtChangColor(R.id.txt_the_sun01);
		}else{
			img_indicator.setVisibility(View.INVISIBLE);
			img_indicator01.setVisibility(View.VISIBLE);
			txtChangColor(R.id.txt_the_sun02);
		}
		setBroadcastReceiver();
		setMapActivity(this, TheSunActivity.class.getName());
		setStack(TheSunActivity.this);
		return view;
	}
	/**
	 * Listens for an action named after SunOrderPoliteActivity's class; only a "success" extra
	 * equal to its KEY switches to the first tab.
	 */
	private void setBroadcastReceiver() {
		broadcastReceiver=new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String action=intent.getAction();
				if(action.equals(SunOrderPoliteActivity.class.getName())){
					String success=intent.getStringExtra("success");
					// A broadcast without the "success" extra would make this equals call throw.
					if(success.equals(SunOrderPoliteActivity.KEY)){
						status = "details";
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img_indicator
								.getLayoutParams();
						// Resets the indicator's left margin to 0 so it sits under the first tab.
						layoutParams.leftMargin = 0;
						img_indicator.setLayoutParams(layoutParams);
						txtChangColor(R.id.txt_the_sun01);
					}
					
				}
			}
		};
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(SunOrderPoliteActivity.class.getName());
		// On API 33 and above the receiver is registered as not exported, so broadcasts from other
		// apps are not delivered to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter);
		}
	}
	private void initView(){
		txt_the_sun01=(TextView) view.findViewById(R.id.txt_the_sun01);
		txt_the_sun02=(TextView) view.findViewById(R.id.txt_the_sun02);
		img_indicator=(ImageView) view.findViewById(R.id.img_indicator);
		img_indicator01=(ImageView) view.findViewById(R.id.img_indicator01);
	}
	private void initListener(){
		txt_the_sun01.setOnClickListener(this);
		txt_the_sun02.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The tab is switched first, then status records which tab is active.
		txtChangColor(v.getId());
		switch (v.getId()) {
		case R.id.txt_the_sun01:
			status="details";
			break;
		case R.id.txt_the_sun02:
			status="winning";
			break;
		default:
			break;
		}
	}
	/**
	 * Shows the matching indicator, recolours both labels, makes the active one unclickable and
	 * puts a new fragment into lin_content.
	 */
	private void txtChangColor(int id){
		switch (id) {
		case R.id.txt_the_sun01:
			img_indicator.setVisibility(View.VISIBLE);
			img_indicator01.setVisibility(View.INVISIBLE);
			// Set on every switch to the first tab, which makes onRestart reload that tab later.
			isLoading=true;
			txt_the_sun01.setClickable(false);
			txt_the_sun02.setClickable(true);
			txt_the_sun01.setTextColor(getResources().getColor(R.color.common_title));
			txt_the_sun02.setTextColor(getResources().getColor(R.color.txt_consumption));
			getFragmentManager().beginTransaction().replace(R.id.lin_content, new SheetSunFragment()).commitAllowingStateLoss();
			break;
		case R.id.txt_the_sun02:
			img_indicator.setVisibility(View.INVISIBLE);
			img_indicator01.setVisibility(View.VISIBLE);
			txt_the_sun01.setClickable(true);
			txt_the_sun02.setClickable(false);
			txt_the_sun01.setTextColor(getResources().getColor(R.color.txt_consumption));
			txt_the_sun02.setTextColor(getResources().getColor(R.color.common_title));
			getFragmentManager().beginTransaction().replace(R.id.lin_content, new NoSunOrderFragment()).commitAllowingStateLoss();
			break;

		default:
			break;
		}
		
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// When the first tab has been selected, returning to this activity rebuilds the first
		// tab's fragment.
		if(isLoading){
			status = "details";
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img_indicator
					.getLayoutParams();
			layoutParams.leftMargin = 0;
			img_indicator.setLayoutParams(layoutParams);
			txtChangColor(R.id.txt_the_sun01);
			txt_the_sun02.setClickable(true);
			txt_the_sun01.setClickable(false);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null-checked because the receiver exists only after getView has run.
		if(broadcastReceiver!=null){
			unregisterReceiver(broadcastReceiver);
		}
		removeStack(TheSunActivity.this);
	}
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart( "TheSunActivity" );
	} 
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd( "TheSunActivity" );
	} 
}

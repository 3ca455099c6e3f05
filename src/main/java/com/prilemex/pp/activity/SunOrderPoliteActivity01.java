/*
 * A screen with a single control: for a logged-in user it opens TheSunActivity with status
 * "person", otherwise it opens the login screen. Building the view also logs an analytics event.
 */
package com.prilemex.pp.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.util.UMengDataStatistics;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SunOrderPoliteActivity01 extends BaseActivity
{
	private View view;
	private TextView txt_sun_order;
	@Override
	public String initTitle()
	{
		return getResources().getString(R.string.sun_order_title);
	}

	@Override
	public View getView()
	{
		view = LayoutInflater.from(this).inflate(R.layout.activity_sun_order_polite01,null);
		txt_sun_order = (TextView) view.findViewById(R.id.txt_sun_order);
		txt_sun_order.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if(HttpRequest.getInstance().isLogin(SunOrderPoliteActivity01.this)){
					Intent intent = new Intent(SunOrderPoliteActivity01.this,TheSunActivity.class);
					intent.putExtra("status","person");
					startActivity(intent);
				}else{
					// FLAG_ACTIVITY_SINGLE_TOP reuses the login screen if it is already on top
					// instead of stacking a second one.
					startActivity(new Intent(SunOrderPoliteActivity01.this,LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				}
			}
		});

		// Event attributes sent with the "WDActivityAction" analytics event each time this view is
		// built.
		Map<String, String> map=new HashMap<>();
		map.put("shaidan","活动-晒单");
		UMengDataStatistics.getIntanst().DataStatistics(this,"WDActivityAction",map);
		// Pairs with removeStack in onDestroy.
		setStack(this);
		return view;
	}
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("SunOrderPoliteActivity01");
		// Session tracking runs alongside page tracking; onPause makes the matching end calls.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("SunOrderPoliteActivity01");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		removeStack(this);
	}
}

/*
 * Hosts NewSunOrderFragment in the re_tab container of its layout, gives the screen its title and
 * records page analytics.
 */
package com.prilemex.pp.activity;

import android.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

import com.prilemex.pp.R;
import com.prilemex.pp.fragment.NewSunOrderFragment;
import com.umeng.analytics.MobclickAgent;

public class SunSharingActivity extends BaseActivity{

	private View view;
	private FragmentManager fm;
	@Override
	public String initTitle()
	{
		return getResources().getString(R.string.sun_sharing_title);
	}

	@Override
	public View getView()
	{
		view= LayoutInflater.from(this).inflate(R.layout.activity_sun_sharing,null);

		fm = getFragmentManager();
		// replace swaps out any fragment already in re_tab; commit only schedules the transaction,
		// so the fragment attaches after getView returns.
		fm.beginTransaction().replace(R.id.re_tab,new NewSunOrderFragment()).commit();
		setMapActivity(this,SunSharingActivity.class.getName());
		setStack(this);
		return view;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the setStack call in getView.
		removeStack(this);
	}
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("SunSharingActivity");
	}
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("SunSharingActivity");
	}

}

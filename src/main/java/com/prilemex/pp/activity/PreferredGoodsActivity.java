/*
 * Shows the activity_preferred_goods layout as a plain Activity, with no title, stack or analytics
 * handling.
 */
package com.prilemex.pp.activity;

import android.app.Activity;
import android.os.Bundle;

import com.prilemex.pp.R;

public class PreferredGoodsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferred_goods);
	}

}

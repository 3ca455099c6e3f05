/*
 * Hosts a product list fragment under a title picked from the "type" extra, with a cart icon and a
 * badge showing the stored goods count. The fragment is added only once the cart icon has been
 * laid out, since it receives the icon's window position and the badge view. Tapping the cart asks
 * the main activity to switch to shopping and closes this screen.
 */
package com.prilemex.pp.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.db.DBHelper;
import com.prilemex.pp.fragment.TenAreaFragment;
import com.prilemex.pp.util.StatusBar;
import com.umeng.analytics.MobclickAgent;

public class TenAreaActivity extends FragmentActivity implements View.OnClickListener{
	private ImageView img_back,img_shopping;
	private TextView txt_title,txt_show;
	private int endLoction[];
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ten_area);
		StatusBar.getIntanst(this).init();
		initView();
		initListener();
		type=getIntent().getStringExtra("type");
		BaseActivity.setMapActivity(this, TenAreaActivity.class.getName());
		BaseActivity.setStack(this);
		// type must be present in the intent; "ten" selects the ten-yuan title and any other value
		// the featured goods title.
		if(type.equals("ten")){
			txt_title.setText("十元专区");
		}else{
			txt_title.setText("优选商品");
		}
		StatusBar.getIntanst(this).setTxtPaint(txt_title);
		// Posting defers this until after layout, so getLocationInWindow returns the icon's real
		// position instead of zeros.
		img_shopping.post(new Runnable() {
			
			@Override
			public void run() {
				endLoction = new int[2];//一个整型数组，用来存储按钮在窗口中的X、Y坐标
				img_shopping.getLocationInWindow(endLoction);//获取当前控件在窗口中的位置
				getSupportFragmentManager().beginTransaction().replace(R.id.lin_content, new TenAreaFragment(endLoction,txt_show,type)).commitAllowingStateLoss();
			} 
		});
		// The badge is hidden when the local goods count is below 1, otherwise it shows the count.
		if(DBHelper.getInstance(this).getGoodsCount()<1){
			txt_show.setVisibility(View.GONE);
		}else{
			txt_show.setVisibility(View.VISIBLE);
			txt_show.setText(DBHelper.getInstance(this).getGoodsCount()+"");
		}
	}
	private void initListener(){
		img_back.setOnClickListener(this);
		img_shopping.setOnClickListener(this);
	}
	private void initView(){
		img_back=(ImageView) findViewById(R.id.img_back);
		txt_title=(TextView) findViewById(R.id.txt_title);
		img_shopping=(ImageView) findViewById(R.id.img_shopping);
		txt_show=(TextView) findViewById(R.id.txt_show);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_shopping:
			// Switches the main activity to shopping before this screen finishes.
			MyApplication.getInstance().getMainActivity().setShopping();
			
			finish();
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseActivity.removeStack(TenAreaActivity.this);
	}
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart( "TenAreaActivity" );
	} 
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd( "TenAreaActivity" );
	} 
}

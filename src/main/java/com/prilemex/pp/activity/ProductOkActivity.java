/*
 * Shows a won item and lets the user redeem it. getView reads the "id" extra and calls getDo,
 * whose response is parsed into productOkBaen and shown by setData. Three flags mirror the
 * checkboxes. wbStatus and czStatus act as a two-way choice, and ydStatus tracks agreement to the
 * terms. The confirm button calls requestWb directly, or opens showCzDialog, whose validated phone
 * number feeds requestCz. Both requests share the loading dialog dialogDH. On success each shows
 * showDialog and sets result code 3.
 */
package com.prilemex.pp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.ProductOkBaen;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.Utilities;
import com.prilemex.pp.util.VerificationCodeCreate;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 *夺宝成功
 *
 */
public class ProductOkActivity extends BaseActivity implements View.OnClickListener {

	private View view;

	//确认按钮
	private TextView txt_ok;
	//标题
	private TextView txt_title;
	//参与人次
	private TextView txt_cyrc;
	//揭晓时间
	private TextView txt_date;
	//商品兑换
	private TextView txt_dh;
	//商品图片
	private ImageView img_top;
	//兑换窝币
	private CheckBox ck_dhwb;
	//话费充值
	private CheckBox ck_cz;
	//同意服务协议
	private CheckBox ck_xy;

	private LinearLayout lin_dhwb;
	private LinearLayout lin_cz;
	private LinearLayout lin_xy;

	//加载对话框
	private Dialog dialogDH;

	//继续参与
	private TextView txt_ljcy;

	//内部存放参数
	private Map<String, String> map = new HashMap<>();
	/**
	 * Each request keeps its own map, and every call puts the same keys again, so repeated taps
	 * overwrite the values rather than adding entries.
	 */
	private Map<String, String> map01 = new HashMap<>();
	private Map<String, String> map02 = new HashMap<>();

	//已揭晓中将信息
	private String id;

	//接受json数据对象
	private ProductOkBaen productOkBaen;
	private Gson gson = new Gson();

	//默认图片
	private DisplayImageOptions mDisplayImageOptions;

	{
		//创建默认矩形的加载图片
		mDisplayImageOptions = Utilities
				.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);
	}

	/**
	 * These defaults match the setChecked calls in getView: the ck_dhwb option is selected and the
	 * agreement is accepted.
	 */
	private boolean wbStatus = true;
	private boolean czStatus = false;
	private boolean ydStatus = true;
	private String phone;


	@Override
	public String initTitle() {
		return getResources().getString(R.string.product_ok_title);
	}

	@Override
	public View getView() {
		view = LayoutInflater.from(this).inflate(R.layout.activity_product_ok, null);
		initView();
		initListener();
		//加载对话框
		dialogDH=DialogUtils.getInstance().showDialogLoad(this);

		// id is sent as "zj_id" by all three requests, so it must be set before getDo runs just
		// below.
		id=getIntent().getStringExtra("id");

		//获取数据
		getDo();

		//默认状态
		ck_dhwb.setChecked(true);
		ck_xy.setChecked(true);

		setStack(this);
		return view;
	}

	private void initView() {

		txt_ok = (TextView) view.findViewById(R.id.txt_ok);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_cyrc = (TextView) view.findViewById(R.id.txt_cyrc);
		txt_date = (TextView) view.findViewById(R.id.txt_date);
		txt_dh = (TextView) view.findViewById(R.id.txt_dh);
		img_top = (ImageView) view.findViewById(R.id.img_top);
		ck_dhwb = (CheckBox) view.findViewById(R.id.ck_dhwb);
		ck_cz = (CheckBox) view.findViewById(R.id.ck_cz);
		ck_xy = (CheckBox) view.findViewById(R.id.ck_xy);
		lin_dhwb = (LinearLayout) view.findViewById(R.id.lin_dhwb);
		lin_cz = (LinearLayout) view.findViewById(R.id.lin_cz);
		lin_xy = (LinearLayout) view.findViewById(R.id.lin_xy);
		txt_ljcy = (TextView) view.findViewById(R.id.txt_ljcy);
	}

	private void initListener() {
		txt_ok.setOnClickListener(this);
		lin_dhwb.setOnClickListener(this);
		lin_xy.setOnClickListener(this);
		lin_cz.setOnClickListener(this);
		txt_ljcy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The row handlers only ever swap wbStatus and czStatus, so exactly one of them is
			// true. Once the agreement is accepted, confirm reaches either requestWb or the phone
			// dialog.
			case R.id.txt_ok:
				//确认按钮
				if (ydStatus) {
					//说明同意协议
					if (wbStatus) {
						//表示窝币兑换
						requestWb();
					}else{
						//表示话费充值
						if (czStatus) {
							//充值
							showCzDialog();
						}
					}
				}else{
					//不同意协议
					ToastManager.showShort(this,"请您仔细阅读泡优协议");
				}
				break;
			// Tapping the row that is already selected does nothing, so the rows behave like radio
			// buttons and one option always stays selected.
			case R.id.lin_dhwb:
				//兑换窝币
				if(!wbStatus){
					wbStatus =true;
					ck_dhwb.setChecked(true);
					czStatus=false;
					ck_cz.setChecked(false);
				}
				break;
			// This mirrors the lin_dhwb case: selecting phone recharge clears the other option.
			case R.id.lin_cz:
				//话费充值
				if(!czStatus){
					czStatus =true;
					ck_cz.setChecked(true);
					wbStatus=false;
					ck_dhwb.setChecked(false);
				}
				break;
			case R.id.lin_xy:
				//是否同意协议
				if(ydStatus){
					ydStatus =false;
					ck_xy.setChecked(false);
				}else{
					ydStatus =true;
					ck_xy.setChecked(true);
				}
				break;
			// Every page registered through setStack is finished, and the main activity is reset
			// before this page closes too. getStack() is read again on each pass of the loop.
			case R.id.txt_ljcy:
				//销毁所有页面继续参与
				for (int i=0;i<getStack().size();i++){
					getStack().get(i).finish();
				}
				//返回主页面
				MyApplication.getInstance().getMainActivity().setDefaultPage();
				finish();
				break;
		}
	}

	//显示兑换结果对话框
	private void showDialog(String to_money,String type) {

		// The dialog cannot be canceled, so re_ok is its only exit, and re_ok also finishes this
		// page. The result code set by the request therefore reaches the caller right after the
		// user acknowledges.
		View view = LayoutInflater.from(this).inflate(R.layout.product_ok_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.CustonmerService);
		dialog.setCancelable(false);
		dialog.setContentView(view);
		dialog.show();
		RelativeLayout re_ok = (RelativeLayout) view.findViewById(R.id.re_ok);
		TextView txt_sm = (TextView) view.findViewById(R.id.txt_sm);
		//判断当前属于何种操作
		if(type.equals("wb")){
			String money = getResources().getString(R.string.txt_wb_sm);
			txt_sm.setText(String.format(money,to_money));
		}else{
			txt_sm.setText("恭喜您，充值"+to_money+"话费成功");
		}

		re_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			dialog.dismiss();
			//结束当前页面
				finish();
			}
		});
		// The typeface is loaded from assets on every call; a missing font file would throw at
		// this point.
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/hkhb_w12p.TTF");
		txt_sm.setTypeface(typeface);
	}




	//获取数据
	private void getDo(){
		map.put("zj_id",id);
		// The response is parsed with Gson into ProductOkBaen. Errors are only shown as toasts,
		// which leaves productOkBaen null and the views empty.
		HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this, RequestUrl.OK_PRODUCT_DETAILS, map, "ok_pro", new RequstStringByLoginListener() {
			@Override
			public void requestSuccess(String result) {
				//解析数据
				productOkBaen=gson.fromJson(result,ProductOkBaen.class);
				//加载数据
				setData();
			}

			@Override
			public void requestError(String e) {
				ToastManager.showShort(ProductOkActivity.this, e);
			}

			@Override
			public void error(String error, String code) {
				ToastManager.showShort(ProductOkActivity.this, error);
			}

			@Override
			public void expireRefreshToKen() {

			}
		});
	}

	//加载数据
	private void setData(){

		// The null check lets setData be called safely even if parsing produced nothing.
		if(productOkBaen!=null){
			txt_title.setText(productOkBaen.getSp_info().getTitle());
			txt_cyrc.setText(productOkBaen.getSp_info().getCanyurenshu()+"人次");
			//显示的描述
			String dh = getResources().getString(R.string.txt_dh);
			txt_dh.setText(String.format(dh,productOkBaen.getSp_info().getTo_money()));
			//揭晓时间
			txt_date.setText(DateUtils.isFormat(productOkBaen.getSp_info().getQ_end_time()));
			ImageLoader.getInstance().displayImage(productOkBaen.getSp_info().getThumb(),
					img_top, mDisplayImageOptions);
		}
	}

	//兑换窝币
	private void requestWb(){
		map01.put("zj_id",id);
		dialogDH.show();
		HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this, RequestUrl.PRODUCT_DUIHUAN_WABI, map01, "product_dh", new RequstStringByLoginListener() {
			@Override
			public void requestSuccess(String result) {
				dialogDH.dismiss();
				//加载相应对话框
				showDialog(productOkBaen != null ? productOkBaen.getSp_info().getTo_money() : "","wb");
				//回传成功状态，更改前处页面
				setResult(3);
				//发送通知更改个人中心数据
				ListenerManager.getInstance().sendBroadCast(Collocation.PERSONAL_CENTER);
			}

			@Override
			public void requestError(String e) {
				dialogDH.dismiss();
				ToastManager.showShort(ProductOkActivity.this, e);
			}

			@Override
			public void error(String error, String code) {
				dialogDH.dismiss();
				ToastManager.showShort(ProductOkActivity.this, error);
			}

			@Override
			public void expireRefreshToKen() {
				// On token expiry the loading dialog is only dismissed; no toast is shown.
				dialogDH.dismiss();
			}
		});
	}

	//话费充值
	private void requestCz(){

		map02.put("zj_id",id);
		// phone is set by showCzDialog's confirm handler just before it calls requestCz, so this
		// value is the last validated input.
		map02.put("mobile",phone);
		dialogDH.show();
		HttpRequest.getInstance().requestByLogin(false, HttpRequest.POST, this, RequestUrl.PRODUCT_CZ_HUAFEI
				, map02, "product_cz", new RequstStringByLoginListener() {
			@Override
			public void requestSuccess(String result) {
				dialogDH.dismiss();
				// Unlike requestWb, this success path sends no PERSONAL_CENTER broadcast.
				showDialog(productOkBaen != null ? productOkBaen.getSp_info().getTo_money() : "","cz");
				//回传成功状态，更改前处页面
				setResult(3);
			}

			@Override
			public void requestError(String e) {
				dialogDH.dismiss();
				ToastManager.showShort(ProductOkActivity.this, e);
			}

			@Override
			public void error(String error, String code) {
				dialogDH.dismiss();
				ToastManager.showShort(ProductOkActivity.this, error);
			}

			@Override
			public void expireRefreshToKen() {
				dialogDH.dismiss();
			}
		});
	}

	//显示话费充值
	private void showCzDialog(){
		//自定一个对话框
		View view = LayoutInflater.from(this).inflate(R.layout.product_ok_cz_item, null);
		final Dialog dialog = new Dialog(this, R.style.CustonmerService);
		// This dialog can be canceled, unlike the result dialog, so backing out simply abandons
		// the recharge.
		dialog.setCancelable(true);
		dialog.setContentView(view);
		dialog.show();
		//控件初始化
		final EditText et_phone = (EditText) view.findViewById(R.id.et_phone);
		TextView txt_ok = (TextView) view.findViewById(R.id.txt_ok);
		//确认
		txt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取手机号码
				phone=et_phone.getText().toString();
				// An empty input and an input that fails checkMobli each show a toast and keep the
				// dialog open. Only a valid number triggers requestCz and closes the dialog.
				if(!TextUtils.isEmpty(phone)){
					//验证手机号码
					if(!VerificationCodeCreate.getIntanst().checkMobli(phone)){
						ToastManager.showShort(ProductOkActivity.this,"请输入正确的手机号格式");
					}else{
						//加载充值
						requestCz();
						//充值对话框销毁
						dialog.dismiss();
					}
				}else{
					ToastManager.showShort(ProductOkActivity.this,"请输入手机号");
				}
			}
		});
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ProductOkActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ProductOkActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with setStack in getView.
		removeStack(this);
	}
}

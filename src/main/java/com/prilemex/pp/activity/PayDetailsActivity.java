/*
 * Shows an order's products and lets the user split its total between the account balance
 * (wabi_pay), a red packet picked in another screen, and either WeChat or Alipay for whatever
 * remains. It then posts that split to the order-pay endpoint and follows the payment path that
 * the server names in its reply. getView must run first: it inflates the views, reads the order
 * from the intent, sets the first split and registers the receiver. After that, onClick and the
 * receiver both rewrite the shared status flags and *_pay amounts, and getDo reads them when
 * building the request. onDestroy cancels the pending request and unregisters the receiver.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.alipay.PayCommon;
import com.prilemex.pp.db.DBHelper;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.ProductDetailsBaen;
import com.prilemex.pp.model.SubmtiOrderBaen;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.UMengDataStatistics;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for every row, so onClick is where a user's tap changes the
 * split.
 */
public class PayDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Root layout inflated in getView; initView looks up every child in it, so it must be set
	 * before initView runs.
	 */
	private View view;
	private RelativeLayout re_fufen, re_balance, re_wechat, re_alipay,
			re_unionpay, re_other,re_red;
	private Button btn_ok;
	private CheckBox ck_wabi, ck_balance, ck_wechat_money, ck_alipay_money,
			ck_unionpay_money, ck_other_money;
	private TextView txt_wechat_money, txt_alipay_money, txt_unionpay_money,
			txt_other_money, txt_wadao_bi, txt_fufen, txt_balance,txt_red_count,txt_red_money;
	private LinearLayout lin_pro_content, lin_zankai, lin_pay;
	private List<ProductDetailsBaen> datas;
	/**
	 * Only the value "yes" makes getView read the datas and info extras; any other value leaves
	 * datas and submtiOrder null.
	 */
	private String type01;
	private SubmtiOrderBaen submtiOrder;
	private PayDetailsAdapter payDetailsAdapter;
	private ImageView img_zankai;
	private DBHelper dbHelper;
	/**
	 * Extra key of the broadcast the receiver handles; the value "pay" means a red packet was
	 * chosen.
	 */
	public static String TYPE="redPay";
	private final String WEIXIN_PAY = "weixin_pay";
	private final String ALI_PAY = "ali_pay";
	private final String WABI_PAY = "wabi_pay";
	private Dialog dialog;
	/**
	 * accountStatus means the balance is part of the split; wechatStatus and aliStatus mark which
	 * external method takes the remaining amount.
	 */
	private boolean accountStatus = false;
	private boolean wechatStatus = false;
	private boolean aliStatus = false;
	/**
	 * Products currently drawn: either the first three of datas (collapsed) or all of them
	 * (expanded), chosen by status.
	 */
	private List<ProductDetailsBaen> proLists = new ArrayList<ProductDetailsBaen>();
	/**
	 * True while the product list is expanded; lin_zankai clicks flip it.
	 */
	private boolean status = false;
	/**
	 * Reused for each order request; getDo clears it first so values from an earlier attempt are
	 * not sent again.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private Gson gson = new Gson();
	/**
	 * The amounts are whole units, made by casting parsed floats to int, so fractions are dropped.
	 */
	private int wabi_pay = 0;
	private int ali_pay = 0;
	private int wechat_pay = 0;
	/**微信支付相关**/
	private IWXAPI api;
	/**
	 * packetId, packetStatus and packet_pay are set only by the receiver once a red packet
	 * broadcast arrives.
	 */
	private String packetId;
	private boolean packetStatus = false;
	private int packet_pay=0;
	

	@Override
	public String initTitle() {
		return getResources().getString(R.string.txt_pay_title);
	}

	@Override
	public View getView() {
		// The layout is inflated with no parent, and initView must follow because it reads
		// children of this view.
		view = LayoutInflater.from(this).inflate(R.layout.activity_pay_details,
				null);
		initView();
		initListener();
		// api is used later in getDo to hand the prepay request to the WeChat client.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		setMapActivity(this,PayDetailsActivity.class.getName());
		setStack(this);
		dialog = DialogUtils.getInstance().showDialogLoad(this);
		ck_wabi.setChecked(false);
		ck_balance.setClickable(false);
		ck_wechat_money.setClickable(false);
		ck_alipay_money.setClickable(false);
		dbHelper = DBHelper.getInstance(this);
		type01 = getIntent().getStringExtra("type");
		// Only this branch fills datas and submtiOrder; without it the list stays empty and the
		// split setup below is skipped.
		if (type01.equals("yes")) {
			datas = (List<ProductDetailsBaen>) getIntent().getExtras()
					.getSerializable("datas");
			submtiOrder = (SubmtiOrderBaen) getIntent().getSerializableExtra(
					"info");
		}
		// status starts false, so a list of more than three products first appears collapsed.
		isZhanKai();
		if (submtiOrder != null) {
			txt_fufen.setText(String.format(getResources().getString(
					R.string.txt_f), submtiOrder.getScore()));
			txt_balance.setText(String.format(getResources().getString(
					R.string.txt_wabi), submtiOrder.getMoney()));
			String red_count=getResources().getString(R.string.txt_red_num);
			txt_red_count.setText(String.format(red_count, submtiOrder.getPacket_count()));
			//计算出份额
			computeMoney(txt_wadao_bi);
			// The int cast truncates, e.g. money "12.80" gives wabi 12, so the balance shown and
			// the amount used can differ.
			int wabi = (int) Float.parseFloat(submtiOrder.getMoney());
			int total = (int) Float.parseFloat(submtiOrder.getTotal_money());
				// A balance under one whole unit counts as none: money "0.5" with total "30" gives
				// wabi_pay 0 and wechat_pay 30, with WeChat preselected.
				if (wabi < 1){
					//余额不足
					re_balance.setClickable(false);
					ck_balance.setChecked(false);
					wabi_pay=0;
					accountStatus=false;
					wechat_pay=total;
					lin_pay.setVisibility(View.VISIBLE);
					ck_wechat_money.setChecked(true);
					txt_wechat_money.setText(String.format(getResources().getString(R.string.txt_goods_money), ""+wechat_pay));
					txt_wechat_money.setVisibility(View.VISIBLE);
					wechatStatus=true;
				}else{
					// Partial cover: money "10" and total "30" give wabi_pay 10 and wechat_pay 20,
					// so both the balance and WeChat start checked.
					if(wabi<total){
						re_balance.setClickable(true);
						ck_balance.setChecked(true);
						wabi_pay=wabi;
						accountStatus=true;
						wechat_pay=total-wabi;
						lin_pay.setVisibility(View.VISIBLE);
						ck_wechat_money.setChecked(true);
						txt_wechat_money.setText(String.format(getResources().getString(R.string.txt_goods_money), ""+wechat_pay));
						txt_wechat_money.setVisibility(View.VISIBLE);
						wechatStatus=true;
					}else{
						re_balance.setClickable(true);
						ck_balance.setChecked(true);
						wabi_pay=total;
						accountStatus=true;
						wechat_pay=0;
						lin_pay.setVisibility(View.GONE);
						ck_wechat_money.setChecked(false);
						txt_wechat_money.setText(String.format(getResources().getString(R.string.txt_goods_money), ""+wechat_pay));
						txt_wechat_money.setVisibility(View.GONE);
						wechatStatus=false;
					}
				}
		}
		// The action is this class's name, matching the check in onReceive; onDestroy unregisters
		// the receiver registered here.
		IntentFilter intentFilter=new IntentFilter(PayDetailsActivity.class.getName());
		// From API 33 the receiver is registered as not exported, so only broadcasts from this app
		// reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
		return view;
	}

	/**
	 * Applies a red packet chosen on the red packet screen: the broadcast carries its id and
	 * money, and the split is recomputed around it.
	 */
	BroadcastReceiver receiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(action.equals(PayDetailsActivity.class.getName())){
				String type=intent.getStringExtra(TYPE);
				if(type.equals("pay")){
					packetId=intent.getStringExtra("id");
					// Truncated like the other amounts: "5.9" becomes 5.
					packet_pay=(int)Float.parseFloat(intent.getStringExtra("money"));
					packetStatus=true;
					int total = (int) Float.parseFloat(submtiOrder.getTotal_money());
					String red_money=getResources().getString(R.string.txt_red_money);
				    txt_red_money.setText(String.format(red_money, ""+packet_pay));
				    txt_red_money.setVisibility(View.VISIBLE);
				    txt_red_count.setVisibility(View.GONE);
					// With the balance in use, the packet first reduces the balance share, and
					// only when the two together fall short is the remainder moved to the external
					// method.
					if(accountStatus){
						// The balance alone covered the order, so it shrinks by the packet: total
						// 30, packet 5 gives wabi_pay 25, with no external payment.
						if(wabi_pay==total){
							wabi_pay=total-packet_pay;
						}else if((wabi_pay+packet_pay)>total){
							wabi_pay=total-packet_pay;
							lin_pay.setVisibility(View.GONE);
							wechat_pay=0;
							wechatStatus=false;
							ck_wechat_money.setChecked(false);
							ali_pay=0;
							aliStatus=false;
							ck_alipay_money.setChecked(false);
						}else if((wabi_pay+packet_pay)==total){
							wabi_pay=total-packet_pay;
							lin_pay.setVisibility(View.GONE);
							lin_pay.setVisibility(View.GONE);
							wechat_pay=0;
							wechatStatus=false;
							ck_wechat_money.setChecked(false);
							ali_pay=0;
							aliStatus=false;
							ck_alipay_money.setChecked(false);
						}else if((wabi_pay+packet_pay)<total){
							if(wechatStatus){
								lin_pay.setVisibility(View.VISIBLE);
								wechat_pay=total-wabi_pay-packet_pay;
								wechatStatus=true;
								ck_wechat_money.setChecked(true);
								txt_wechat_money.setText(String.format(getResources().getString(R.string.txt_goods_money), ""+wechat_pay));
								txt_wechat_money.setVisibility(View.VISIBLE);
							}
							if(aliStatus){
								lin_pay.setVisibility(View.VISIBLE);
								ali_pay=total-wabi_pay-packet_pay;
								aliStatus=true;
								ck_alipay_money.setChecked(true);
								txt_alipay_money.setText(String.format(getResources().getString(R.string.txt_goods_money), ""+ali_pay));
								txt_alipay_money.setVisibility(View.VISIBLE);
							}
						}
					}else{
						if(wechatStatus){
							lin_pay.setVisibility(View.VISIBLE);
							wechat_pay=total-packet_pay;
							wechatStatus=true;
							ck_wechat_money.setChecked(true);
							txt_wechat_money.setText(String.format(getResources().getString(R.string.txt_goods_money), ""+wechat_pay));
							txt_wechat_money.setVisibility(View.VISIBLE);
						}
						if(aliStatus){
							lin_pay.setVisibility(View.VISIBLE);
							ali_pay=total-packet_pay;
							aliStatus=true;
							ck_alipay_money.setChecked(true);
							txt_alipay_money.setText(String.format(getResources().getString(R.string.txt_goods_money), ""+ali_pay));
							txt_alipay_money.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
		
	};
	/**
	 * 是否展开
	 */
	private void isZhanKai() {
		// Does nothing while datas is null; otherwise it rebuilds proLists from scratch, so
		// repeated toggles never append duplicates.
		if (datas != null) {
			// The expand control is shown only when there are more than three products; with three
			// or fewer, all are shown and the control is hidden.
			if (datas.size() > 3) {
				lin_zankai.setVisibility(View.VISIBLE);
				if (!status) {
					if (proLists != null && proLists.size() > 0) {
						proLists.clear();
					}
					for (int i = 0; i < 3; i++) {
						proLists.add(datas.get(i));
					}
					setLinPro();
				} else {
					if (proLists != null && proLists.size() > 0) {
						proLists.clear();
					}
					for (int i = 0; i < datas.size(); i++) {
						proLists.add(datas.get(i));
					}
					setLinPro();
				}

			} else {
				if (proLists != null && proLists.size() > 0) {
					proLists.clear();
				}
				lin_zankai.setVisibility(View.GONE);
				proLists.addAll(datas);
				setLinPro();
			}
		}
	}

	/**
	 * 添加定购产品布局
	 */
	private void setLinPro() {
		// Rows are placed directly into a LinearLayout, so old children must be removed first or
		// each toggle would stack another copy of the list.
		if (lin_pro_content.getChildCount() > 0) {
			lin_pro_content.removeAllViews();
		}
		// The adapter is used only as a row factory: each row is built with no convertView, so
		// nothing is recycled and every item of proLists gets its own view.
		payDetailsAdapter = new PayDetailsAdapter();
		int count = payDetailsAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View view = payDetailsAdapter.getView(i, null, null);
			lin_pro_content.addView(view);
		}
	}

	/**
	 * 初始化组件
	 */
	void initView() {
		re_fufen = (RelativeLayout) view.findViewById(R.id.re_fufen);
		re_balance = (RelativeLayout) view.findViewById(R.id.re_balance);
		re_wechat = (RelativeLayout) view.findViewById(R.id.re_wechat);
		re_alipay = (RelativeLayout) view.findViewById(R.id.re_alipay);
		re_unionpay = (RelativeLayout) view.findViewById(R.id.re_unionpay);
		re_other = (RelativeLayout) view.findViewById(R.id.re_other);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		ck_wabi = (CheckBox) view.findViewById(R.id.ck_wabi);
		// The checkboxes are made non-clickable so their checked state changes only through the
		// code that keeps it in step with the amounts.
		ck_wabi.setClickable(false);
		ck_balance = (CheckBox) view.findViewById(R.id.ck_balance);
		ck_balance.setClickable(false);
		ck_wechat_money = (CheckBox) view.findViewById(R.id.ck_wechat_money);
		ck_wechat_money.setClickable(false);
		ck_alipay_money = (CheckBox) view.findViewById(R.id.ck_alipay_money);
		ck_alipay_money.setClickable(false);
		ck_unionpay_money = (CheckBox) view
				.findViewById(R.id.ck_unionpay_money);
		ck_unionpay_money.setClickable(false);
		ck_other_money = (CheckBox) view.findViewById(R.id.ck_other_money);
		ck_other_money.setClickable(false);
		txt_wechat_money = (TextView) view.findViewById(R.id.txt_wechat_money);
		txt_alipay_money = (TextView) view.findViewById(R.id.txt_alipay_money);
		txt_unionpay_money = (TextView) view
				.findViewById(R.id.txt_unionpay_money);
		txt_other_money = (TextView) view.findViewById(R.id.txt_other_money);
		lin_pro_content = (LinearLayout) view.findViewById(R.id.lin_pro_content);
		txt_wadao_bi = (TextView) view.findViewById(R.id.txt_wadao_bi);
		// Starts at "0" and is replaced with the total string by computeMoney when an order is
		// present.
		txt_wadao_bi.setText(String.format(getResources().getString(
				R.string.txt_wd_bi), "0"));
		txt_fufen = (TextView) view.findViewById(R.id.txt_fufen);
		txt_balance = (TextView) view.findViewById(R.id.txt_balance);
		lin_zankai = (LinearLayout) view.findViewById(R.id.lin_zankai);
		img_zankai = (ImageView) view.findViewById(R.id.img_zankai);
		lin_pay = (LinearLayout) view.findViewById(R.id.lin_pay);
		re_red=(RelativeLayout)view.findViewById(R.id.re_red);
		txt_red_count=(TextView)view.findViewById(R.id.txt_red_count);
		txt_red_money=(TextView)view.findViewById(R.id.txt_red_money);
	}

	/**
	 * 添加监听
	 */
	private void initListener() {
		// re_fufen, re_unionpay and re_other are wired too, but they fall into the default case of
		// onClick and do nothing.
		re_fufen.setOnClickListener(this);
		re_balance.setOnClickListener(this);
		re_wechat.setOnClickListener(this);
		re_alipay.setOnClickListener(this);
		re_unionpay.setOnClickListener(this);
		re_other.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		lin_zankai.setOnClickListener(this);
		re_red.setOnClickListener(this);
	}

	/**
	 * 计算出份额
	 * 
	 * @param txt_money
	 */
	private void computeMoney(TextView txt_money) {
		// Shows the total exactly as the order string holds it, without the int truncation used
		// for payment amounts.
		txt_money.setText(submtiOrder.getTotal_money());
	}

	@Override
	public void onClick(View v) {
		// 计算出当前的份额是否和钱余额相符合
		int wabi = (int) Float.parseFloat(submtiOrder.getMoney());
		int total = (int) Float.parseFloat(submtiOrder.getTotal_money());
		switch (v.getId()) {
		// Flipping status and rebuilding the list switches between three rows and all rows; the
		// arrow image follows the state.
		case R.id.lin_zankai:
			if (!status) {
				status = true;
				isZhanKai();
				img_zankai.setBackgroundResource(R.mipmap.shouqi);
			} else {
				status = false;
				isZhanKai();
				img_zankai.setBackgroundResource(R.mipmap.zankai);
			}
			break;
		// Opens the red packet screen with the order's packet list and total; the chosen packet
		// comes back through the receiver's broadcast, not through an activity result.
		case R.id.re_red:
			Intent intent=new Intent(this,MyRedPayActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("data",(Serializable)submtiOrder.getPacket_list());
			intent.putExtras(bundle);
			intent.putExtra("money",submtiOrder.getTotal_money());
			startActivity(intent);
			break;
		case R.id.re_balance://余额的点击事件
				// Turning the balance off gives the whole remainder to the external method: total
				// 30 with packet 5 gives 25, or 30 with no packet.
				if (accountStatus){//已经使用了余额，再次点击时需要取消余额的使用方式
					accountStatus = false;
					ck_balance.setChecked(false);
					wabi_pay=0;//取消使用余额
					if(wechatStatus){
						lin_pay.setVisibility(View.VISIBLE);
					    if(packetStatus){
					    	wechat_pay=total-packet_pay;//使用了红包
					    }else{
					    	wechat_pay=total;
					    }
						wechatStatus = true;
						ck_wechat_money.setChecked(true);
						txt_wechat_money.setText(String.format(getResources().getString(R.string.txt_goods_money), ""+wechat_pay));
						txt_wechat_money.setVisibility(View.VISIBLE);
					}
					if(aliStatus){
						lin_pay.setVisibility(View.VISIBLE);
						if(packetStatus){
							ali_pay=total-packet_pay;
						}else{
							ali_pay=total;
						}
						aliStatus = true;
						ck_alipay_money.setChecked(true);
						txt_alipay_money.setText(String.format(getResources().getString(R.string.txt_goods_money), ""+ali_pay));
						txt_alipay_money.setVisibility(View.VISIBLE);
					}
					// If no external method was checked, WeChat becomes the default so the order
					// still has a payer.
					if(!wechatStatus&&!aliStatus){
						lin_pay.setVisibility(View.VISIBLE);
						if(packetStatus){
							wechat_pay=total-packet_pay;
						}else{
							wechat_pay=total;
						}
						wechatStatus = true;
						ck_wechat_money.setChecked(true);
						txt_wechat_money.setText(String.format(getResources().getString(R.string.txt_goods_money), ""+wechat_pay));
						txt_wechat_money.setVisibility(View.VISIBLE);
					}
				}else{//还未开始使用余额时
					accountStatus = true;
					ck_balance.setChecked(true);
						// Balance alone covers the order: money 40, total 30, packet 5 gives
						// wabi_pay 25, and the external payment is cleared.
						if (wabi >= total){//如果余额足够支付
							if (packetStatus){//同时使用了红包
								wabi_pay = (total - packet_pay);
							}else{//没有使用红包
								wabi_pay = total;
							}
							lin_pay.setVisibility(View.GONE);
							wechatStatus = false;
							ck_wechat_money.setChecked(false);
							wechat_pay = 0;
							txt_wechat_money.setText(String.format(getResources().getString(R.string.txt_goods_money), ""+wechat_pay));
							txt_wechat_money.setVisibility(View.GONE);
							aliStatus=false;
							ck_alipay_money.setChecked(false);
							ali_pay = 0;
							txt_alipay_money.setText(String.format(getResources().getString(R.string.txt_goods_money), ""+ali_pay));
							txt_alipay_money.setVisibility(View.GONE);
						}else if((wabi+packet_pay)>=total){
							wabi_pay=total-packet_pay;
							lin_pay.setVisibility(View.GONE);
							wechatStatus = false;
							ck_wechat_money.setChecked(false);
							wechat_pay = 0;
							txt_wechat_money.setText(String.format(getResources().getString(R.string.txt_goods_money), ""+wechat_pay));
							txt_wechat_money.setVisibility(View.GONE);
							aliStatus=false;
							ck_alipay_money.setChecked(false);
							ali_pay = 0;
							txt_alipay_money.setText(String.format(getResources().getString(R.string.txt_goods_money), ""+ali_pay));
							txt_alipay_money.setVisibility(View.GONE);
						}else if((wabi+packet_pay)<total){
							accountStatus = true;
							ck_balance.setChecked(true);
							wabi_pay = wabi;
							if(wechatStatus){
								lin_pay.setVisibility(View.VISIBLE);
								wechat_pay=total-wabi_pay-packet_pay;
								wechatStatus=true;
								ck_wechat_money.setChecked(true);
								txt_wechat_money.setText(String.format(getResources().getString(R.string.txt_goods_money), ""+wechat_pay));
								txt_wechat_money.setVisibility(View.VISIBLE);
							}
							if(aliStatus){
								lin_pay.setVisibility(View.VISIBLE);
								ali_pay=total-wabi_pay-packet_pay;
								aliStatus=true;
								ck_alipay_money.setChecked(true);
								txt_alipay_money.setText(String.format(getResources().getString(R.string.txt_goods_money), ""+ali_pay));
								txt_alipay_money.setVisibility(View.VISIBLE);
							}
						}
				}
			break;
		case R.id.re_wechat:
			// Tapping the method already in use changes nothing, so the user cannot deselect every
			// method this way.
			if(wechatStatus){
				
			}else{//还没有使用微信支付
			   // Switches the remainder to WeChat and clears Alipay: total 30, wabi_pay 10, packet
			   // 5 gives wechat_pay 15.
			   if(packetStatus){
				   ck_wechat_money.setChecked(true);
				   wechatStatus=true;
				   txt_wechat_money.setVisibility(View.VISIBLE);
				   wechat_pay=total-wabi_pay-packet_pay;
				   txt_wechat_money.setText(String.format(getResources().getString(R.string.txt_goods_money), ""+wechat_pay));
				   ck_alipay_money.setChecked(false);
				   aliStatus=false;
				   ali_pay=0;
				   txt_alipay_money.setVisibility(View.GONE);
			   }else{//没有使用红包
				   ck_wechat_money.setChecked(true);
				   wechatStatus=true;
				   txt_wechat_money.setVisibility(View.VISIBLE);
		           wechat_pay=total-wabi_pay;
           		   txt_wechat_money.setText(String.format(getResources().getString(R.string.txt_goods_money), ""+wechat_pay));
           		   ck_alipay_money.setChecked(false);
				   aliStatus=false;
				   ali_pay=0;
				   txt_alipay_money.setVisibility(View.GONE);
			   }
			}
			break;
		case R.id.re_alipay:
			// Mirrors the WeChat row: Alipay takes total minus balance share minus packet, and
			// WeChat is cleared.
			if(aliStatus){
				
			}else{//开始使用支付宝付款
				if(packetStatus){//使用了红包
					ck_alipay_money.setChecked(true);
					aliStatus=true;
					ali_pay=total-wabi_pay-packet_pay;
					txt_alipay_money.setVisibility(View.VISIBLE);
					txt_alipay_money.setText(String.format(getResources().getString(R.string.txt_goods_money), ""+ali_pay));
					ck_wechat_money.setChecked(false);
					wechatStatus=false;
					wechat_pay=0;
					txt_wechat_money.setVisibility(View.GONE);
				}else{
					ck_alipay_money.setChecked(true);
					aliStatus=true;
			   	    ali_pay=total-wabi_pay;
				    txt_alipay_money.setVisibility(View.VISIBLE);
				    txt_alipay_money.setText(String.format(getResources().getString(R.string.txt_goods_money), ""+ali_pay));
				    ck_wechat_money.setChecked(false);
					wechatStatus=false;
					wechat_pay=0;
					txt_wechat_money.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.btn_ok:
			// Disabled until a request callback runs, which stops a second tap from submitting the
			// order twice.
			btn_ok.setClickable(false);
			getDo();
			break;
		default:
			break;
		}
	}

	private void getDo() {
		// 拿到请求参数
		map.clear();
		// Only amounts that are non-zero and whose flag is set are sent, so a stale value from a
		// deselected method is left out.
		if(wabi_pay!=0&&accountStatus){
			map.put("use_money", "" + wabi_pay);
		}
		if(ali_pay!=0&&aliStatus){
			map.put("pay_type", "alipay");
			map.put("pay_money", ""+ali_pay);
		}
		// Written after the Alipay entries, so if both flags were set, the WeChat values would
		// replace pay_type and pay_money.
		if(wechat_pay!=0&&wechatStatus){
			map.put("pay_type", "weixin");
			map.put("pay_money", ""+wechat_pay);
		}
		if(packet_pay!=0&&packetStatus){
			map.put("use_packet_id", packetId);
			map.put("use_packet_money", ""+packet_pay);
		}
		// cart_list lists each ordered product id with its count; total_money is sent as the
		// original string.
		map.put("cart_list", getParam01());
		map.put("total_money", submtiOrder.getTotal_money());
		dialog.show();
		
		// The tag "order_pay" is what onDestroy cancels. The reply's pay_type picks the branch:
		// alipay, weixin, or default, where no external payment is needed.
		HttpRequest.getInstance().requestByLogin(false,
				HttpRequest.POST, this, RequestUrl.ORDER_PAY,
				map, "order_pay", new RequstStringByLoginListener() {

					@Override
					public void requestSuccess(String result) {
						dialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(result);
							String pay_type = jsonObject.getString("pay_type");
							// order_info is handed to PayCommon, and its listener reports the
							// result; the button is re-enabled on both outcomes.
							if (pay_type.equals("alipay")) {
								//支付宝支付
								String orderInfo = jsonObject.getString("order_info");
								PayCommon payCommon=new PayCommon(PayDetailsActivity.this, datas.size());
								payCommon.pay(orderInfo);
								payCommon.setOnAliPayStatus(new PayCommon.OnAliPayStatus() {
									
									@Override
									public void aliPaySuccess() {
										//支付成功
										btn_ok.setClickable(true);
										// On success it notifies the personal center, broadcasts
										// IndexBrocast, and opens the success screen with the
										// product count; unlike the default branch, this activity
										// is not finished.
										ListenerManager.getInstance().sendBroadCast(
												Collocation.PERSONAL_CENTER);
										Intent intent3 = new Intent();
										intent3.setAction("IndexBrocast");
										intent3.putExtra("index", "index");
										sendBroadcast(intent3);
										Intent intentSuccess = new Intent(
												PayDetailsActivity.this,
												PaySuccessActivity.class);
										intentSuccess.putExtra("proNum", ""
												+ datas.size());
										startActivity(intentSuccess);
										
										Map<String, String> map=new HashMap<String, String>();
										map.put("paydetails", "支付宝支付成功");
										UMengDataStatistics.getIntanst().DataStatistics(PayDetailsActivity.this, "WDConfirmPaymentAction", map);
									}
									
									@Override
									public void aliPayFiail(String error) {
										//支付宝支付失败
										btn_ok.setClickable(true);
										ToastManager.showShort(PayDetailsActivity.this, error);
									}
								});
							} else if(pay_type.equals("weixin")) {
								//微信支付
								deleteProduct();
								dialog.show();
								String orderInfo = jsonObject.getString("order_info");
								// order_info is itself a JSON string, whose fields are copied into
								// the PayReq the WeChat client expects.
								JSONObject jsonObject2 = new JSONObject(orderInfo);
								String appId = jsonObject2.getString("appid");
								String nonceStr = jsonObject2.getString("noncestr");
								String partnerId = jsonObject2.getString("partnerid");
								String prepayId = jsonObject2.getString("prepayid");
								String sign = jsonObject2.getString("sign");
								String timeStamp = jsonObject2.getString("timestamp");
								String packageValue=jsonObject2.getString("package");
								PayReq req = new PayReq();
								req.appId = appId;
								req.partnerId = partnerId;
								req.prepayId = prepayId;
								req.nonceStr = nonceStr;
								req.timeStamp = timeStamp;
								req.packageValue = packageValue;
								req.sign = sign;    
								// sendReq only hands the request over, so the dialog is dismissed
								// and the button re-enabled without waiting for the payment
								// result.
								api.sendReq(req);
								dialog.dismiss();
								btn_ok.setClickable(true);
							}else if(pay_type.equals("default")){
								//余额支付成功
								btn_ok.setClickable(true);
								ListenerManager.getInstance().sendBroadCast(
										Collocation.PERSONAL_CENTER);
								Intent intent3 = new Intent();
								intent3.setAction("IndexBrocast");
								intent3.putExtra("index", "index");
								sendBroadcast(intent3);
								Intent intentSuccess = new Intent(
										PayDetailsActivity.this,
										PaySuccessActivity.class);
								intentSuccess.putExtra("proNum", ""
										+ datas.size());
								startActivity(intentSuccess);
								
								Map<String, String> map=new HashMap<String, String>();
								map.put("paydetails", "普通支付成功");
								UMengDataStatistics.getIntanst().DataStatistics(PayDetailsActivity.this, "WDConfirmPaymentAction", map);
						        finish();
 							}
						} catch (JSONException e) {
							// A reply with a missing or malformed field lands here and only
							// re-enables the button.
							btn_ok.setClickable(true);
							e.printStackTrace();
						}
					}

					@Override
					public void expireRefreshToKen() {
						btn_ok.setClickable(true);
						dialog.dismiss();
					}

					@Override
					public void error(String error, String code) {
						dialog.dismiss();
						btn_ok.setClickable(true);
						ToastManager.showShort(PayDetailsActivity.this, error);
						// After a server error, a dialog offers to leave this screen.
						showDialog();
					}

					@Override
					public void requestError(String e) {
						dialog.dismiss();
						btn_ok.setClickable(true);
						ToastManager.showShort(PayDetailsActivity.this, e);
					}
					
				});
	}

	/**
	 * 删除全部的商品
	 */
	private void deleteProduct() {

		// Removes each ordered product from the local database by id.
		if (datas != null)
			for (int i = 0; i < datas.size(); i++) {
				dbHelper.delete(datas.get(i).getId());
			}
	}

	/**
	 * 拿到请求参数
	 */
	private String getParam01() {
		List<PayParam> params = new ArrayList<PayParam>();
		// Gson writes each PayParam with its field names, e.g. [{"id":"12","buy_num":"2"}], and
		// the JSON then goes through urlDecoder before it is sent.
		for (int i = 0; i < datas.size(); i++) {
			PayParam payParam = new PayParam();
			payParam.setId(datas.get(i).getId());
			payParam.setBuy_num(datas.get(i).getNum());
			params.add(payParam);
		}
		String str = HttpRequest.getInstance().urlDecoder(gson.toJson(params));
		return str;
	}

	/**
	 * Holds a row's text views, which are cached in the view tag.
	 */
	class ViewHodler {
		private TextView txt_qishu, txt_renci, txt_title;
	}

	class PayDetailsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 for an empty list, so setLinPro then adds no rows.
			return proLists != null && proLists.size() > 0 ? proLists.size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return proLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler viewHodler = null;
			// setLinPro always passes null, so this inflate branch runs for every row and the tag
			// branch is never reached from there.
			if (convertView == null) {
				convertView = LayoutInflater.from(PayDetailsActivity.this)
						.inflate(R.layout.pay_order_item, null);
				viewHodler = new ViewHodler();
				viewHodler.txt_qishu = (TextView) convertView
						.findViewById(R.id.txt_qishu);
				viewHodler.txt_renci = (TextView) convertView
						.findViewById(R.id.txt_renci);
				viewHodler.txt_title = (TextView) convertView
						.findViewById(R.id.txt_title);
				convertView.setTag(viewHodler);
			} else {
				viewHodler = (ViewHodler) convertView.getTag();
			}

			viewHodler.txt_qishu.setText(String.format(getResources()
					.getString(R.string.txt_qishu), proLists.get(position)
					.getQishu()));
			viewHodler.txt_title.setText(proLists.get(position).getTitle());
			viewHodler.txt_renci.setText(proLists.get(position).getNum());
			return convertView;
		}
	}

	/**
	 * 订单的参数类
	 */
	class PayParam {
		/**
		 * The field names become the JSON keys in cart_list, so renaming them changes what the
		 * server receives.
		 */
		private String id;
		private String buy_num;

		public void setBuy_num(String buy_num) {
			this.buy_num = buy_num;
		}

		public String getBuy_num() {
			return buy_num;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling "order_pay" keeps a late reply from calling back into this finished activity;
		// the unregister matches the registration in getView.
		MyApplication.getInstance().getRequestQueue().cancelAll("order_pay");
		removeStack(this);
		unregisterReceiver(receiver);
	}
	private void showDialog(){
		View view=LayoutInflater.from(this).inflate(R.layout.pay_status_dialog, null);
		// This local dialog is separate from the loading dialog field; it can be cancelled, and
		// its button closes the screen.
		final Dialog dialog=new Dialog(this, R.style.CustonmerService);
		dialog.setCancelable(true);
		dialog.setContentView(view);
		dialog.show();
		TextView txt_go=(TextView)view.findViewById(R.id.txt_go);
		txt_go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
	}
	@Override
	public void onResume () {
		super.onResume();
		// Page tracking starts here and ends in onPause, so each visit is timed.
		MobclickAgent.onPageStart("PayDetailsActivity");
	    MobclickAgent.onResume(this);          // 统计时长
	}
	@Override
    public void onPause () {
	     super.onPause();
	     MobclickAgent.onPageEnd("PayDetailsActivity");
	     MobclickAgent.onPause(this);
	}
    private void showDialogError() {
		View view=LayoutInflater.from(this).inflate(R.layout.pay_dialog_error, null);
		// Cannot be cancelled: the only way out is txt_ok, which switches the main activity to
		// shopping and closes this screen.
		final Dialog dialog=new Dialog(this, R.style.CustonmerService);
		dialog.setCancelable(false);
		dialog.setContentView(view);
		dialog.show();
		TextView txt_ok=(TextView)view.findViewById(R.id.txt_ok);
		txt_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MyApplication.getInstance().getMainActivity().setShopping();
				finish();
			}
		});
	}
}

/*
 * Shows the shopping cart kept in the local database, checks it against the server, and submits
 * the selected items as an order. On creation, on pull-to-refresh and on each "refreshShopping"
 * broadcast, getDo reads every cart row and sends their sids to a check endpoint. The answer goes
 * to handler, which uses isGoods to mark each row as live, changed or expired and then rebinds the
 * adapter. The field list is shared state: setDatas replaces it, the adapter displays it, and
 * computeMoney, ckAllStatus and getParam01 read its check flags and statuses. Checkout needs a
 * login, posts the selected rows, and opens the payment screen only when the server total equals
 * total_money.
 */
package com.prilemex.pp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.LoginActivit01;
import com.prilemex.pp.activity.MainActivity;
import com.prilemex.pp.activity.PayDetailsActivity;
import com.prilemex.pp.adapter.ShoppingCartAdapter;
import com.prilemex.pp.customview.PullToRefreshLayoutLazy;
import com.prilemex.pp.customview.ShoppingCarListView;
import com.prilemex.pp.db.DBHelper;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.PayParamBaen;
import com.prilemex.pp.model.ProductDetailsBaen;
import com.prilemex.pp.model.ShoppingCartBaen;
import com.prilemex.pp.model.SubmtiOrderBaen;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.UMengDataStatistics;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartFrament extends BaseFragment implements View.OnClickListener{
	
	private ShoppingCarListView list_view;
	
	private CheckBox ck_all;
	
	private RelativeLayout re_layout;
	
	private TextView txt_money ,txt_title;
	
	private Button btn_js ,btn_indiana;
	
	private View view;
	
	private LinearLayout lin_no_data;
	
	private MainActivity mainActivity;
	
	private DBHelper dbHelper;
	
	private Cursor cursor;
	
	private ShoppingCartAdapter shoppingCartAdapter;
	
	private ShoppingCartBaen shoppingCartBaen;
	
	/**
	 * Current cart rows; setDatas replaces this object, while the adapter, the click callbacks and
	 * the totals all index into it by position.
	 */
	private List<ShoppingCartBaen> list;
	
	private PullToRefreshLayoutLazy pullToRefreshLayoutLazy1;
	
	/**
	 * Last product list returned by the check request, used by handler as the server side of the
	 * merge.
	 */
	private List<ShoppingCartBaen> lists;
	
	private Map<String, String> map = new HashMap<String, String>();
	
	private Gson gson = new Gson();
	
	private List<ShoppingCartBaen> checkGoods;
	
	private Map<String, String> map01 = new HashMap<String, String>();
	
	private BroadcastReceiver broadcastReceiver;
	
	private SubmtiOrderBaen submtiOrder;
	
	/**
	 * Quantity last accepted from a typed entry, kept so the scroll listener installed in
	 * clickText can save it again.
	 */
	private String edit_num ;
	
	/**
	 * Sum of price times quantity over selected live rows, compared with the server's total at
	 * checkout.
	 */
	private int total_money;
	
	private Dialog dialog;
	
	/**
	 * "first" for loads started by creation or a broadcast, "down" for a pull-to-refresh; only
	 * "down" makes the request callbacks call refreshFinish on the pull layout.
	 */
	private String status = "first";
	
	/**
	 * Badge supplied by the host screen that shows how many rows are in the cart; the fragment
	 * hides it whenever the count reaches zero.
	 */
	private TextView txt_show_num;
	
	/**
	 * The badge is passed in rather than found in this fragment's layout, because it belongs to
	 * the host activity's view.
	 */
	public ShoppingCartFrament(TextView txt_show_num){
		this.txt_show_num = txt_show_num;
	}
	
	@Override
	public View addView(Activity activity, LayoutInflater inflater) {
		
		view = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_cart_fragment, null);
		initView(view);
		initListener();
		// The loading dialog is created once here and reused by each checkout request in getDo01.
		dialog = DialogUtils.getInstance().showDialogLoad(getActivity());
		txt_money.setText(String.format(getResources().getString(R.string.txt_goods_money), "0"));
		dbHelper = DBHelper.getInstance(getActivity());
		// The first read of the database only chooses between the empty view and the cart view;
		// statuses and totals come later, from handler.
		setDatas();
		
		if(list != null && list.size() > 0){
			lin_no_data.setVisibility(View.GONE);
			re_layout.setVisibility(View.VISIBLE);
		}else{
			lin_no_data.setVisibility(View.VISIBLE);
			re_layout.setVisibility(View.GONE);
		}
		
		mainActivity = (MainActivity) getActivity();
		
		PullToRefreshLayoutLazy pullToRefreshLayoutLazy = (PullToRefreshLayoutLazy)view.findViewById(R.id.refresh_view);
		pullToRefreshLayoutLazy.setOnRefreshListener(new PullToRefreshLayoutLazy.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayoutLazy pullToRefreshLayoutLazy) {
				// Waits 500 ms on a new handler before reloading, then keeps the pull layout so
				// the request callbacks can end its animation.
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						pullToRefreshLayoutLazy1 = pullToRefreshLayoutLazy;
						status = "down";
						getDo();
					}
				}.sendEmptyMessageDelayed(0, 500);
			}
		});
		
		// Starts the first server check; the adapter is built in handler once the answer arrives,
		// or right away in getDo when the cart is empty.
		getDo();
		
		getBroCast();
		
		return view;
	}
	
	/**
	 * 接收数据
	 */
	private void getBroCast(){
		
		// Each of the four recognised "key" values reloads the cart the same way, as a normal
		// rather than pull-down load; any other value is ignored.
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				if(intent.getAction().equals("refreshShopping")){
					String exit = intent.getStringExtra("key");
					if(exit.equals("shopping")){
						status = "first";
						getDo();
					}else if(exit.equals("weixin")){
						status = "first";
						getDo();
					}else if(exit.equals("default")){
						status = "first";
						getDo();
					}else if(exit.equals("alipay")){
						status = "first";
						getDo();
					}
				}
			}
		};
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refreshShopping");
		// From Android 13 a receiver must declare whether it is exported; RECEIVER_NOT_EXPORTED
		// keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(broadcastReceiver, intentFilter);
		}
	}
	
	private void getDo(){
		
		// getParme re-reads the database on each call, so the cart is read twice here; an empty
		// result means the cart holds no rows.
		if(!TextUtils.isEmpty(getParme())){
			map.put("sids", getParme());
			
			checkGoods = new ArrayList<ShoppingCartBaen>();
			
			// The request is tagged "checkgoods" so onDestroy can cancel it if the fragment goes
			// away first.
			HttpRequest.getInstance().getStringRequest(RequestUrl.CHECK_GOODS, map, "checkgoods", new RequstStringListener() {
				
				@Override
				public void requestSuccess(String result) {
					// The server replies with a JSON array of products; parsing happens on the
					// callback, and the merge with local rows is handed to handler by posting
					// message 1.
					checkGoods = gson.fromJson(result, new TypeToken<List<ShoppingCartBaen>>(){}.getType());
					Message msg = new Message();
					msg.what = 1;
					msg.obj = checkGoods;
					handler.sendMessage(msg);
					
					// refreshFinish(0) ends a pull-down as successful; the failure callbacks below
					// pass 1 instead.
					if(pullToRefreshLayoutLazy1 != null && status.equals("down")){
						pullToRefreshLayoutLazy1.refreshFinish(0);
					}
				}
				
				@Override
				public void requestError(String e) {
					ToastManager.showShort(getActivity(), e);
					if(pullToRefreshLayoutLazy1 != null && status.equals("down")){
						pullToRefreshLayoutLazy1.refreshFinish(1);
					}
					finishLoading(false);
				}
				
				@Override
				public void error(String error,String code) {
					if(pullToRefreshLayoutLazy1 != null && status.equals("down")){
						pullToRefreshLayoutLazy1.refreshFinish(1);
					}
					finishLoading(false);
					// The cart is checked again because rows may have been removed while the
					// request ran; if it is now empty, an empty adapter is shown in place of the
					// error toast.
					if(!TextUtils.isEmpty(getParme())){
						ToastManager.showShort(getActivity(), error);
					}else{
						shoppingCartAdapter = new ShoppingCartAdapter(getActivity(), null,list_view.getRightViewWidth(),dbHelper);
					    list_view.setAdapter(shoppingCartAdapter);
					    txt_show_num.setText("0");
					    txt_show_num.setVisibility(View.GONE);
					    clickListener();
					}
				}
			});
		}else{
			// An empty cart needs no server call; during a pull-down only the refresh animation is
			// ended, otherwise the list is cleared and an empty adapter with a hidden badge is
			// shown.
			finishLoading(true);
			if(pullToRefreshLayoutLazy1 != null && status.equals("down")){
				pullToRefreshLayoutLazy1.refreshFinish(0);
			}else{
				if(list != null && list.size() >0){
					list.clear();
				}
				shoppingCartAdapter = new ShoppingCartAdapter(getActivity(), null,list_view.getRightViewWidth(),dbHelper);
			    list_view.setAdapter(shoppingCartAdapter);
			    txt_show_num.setText("0");
			    txt_show_num.setVisibility(View.GONE);
			}
		}
		
	}
	
	@Override
	void refreshClick() {
		
	}
	
	/**
	 * Runs on the main thread and receives the product list posted by the check request as message
	 * 1.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				lists = (List<ShoppingCartBaen>) msg.obj;
				// setDatas reloads rows from the database, then isGoods sets each row's check flag
				// and status from the server list and may change its id, period and quantity in
				// place.
				list = isGoods(setDatas(), lists);
				// The badge shows the database row count, so it reflects every stored row,
				// including expired ones.
				if(DBHelper.getInstance(getActivity()).getGoodsCount() < 1){
				   txt_show_num.setVisibility(View.GONE);
				   txt_show_num.setText("0");
				}else{
				   txt_show_num.setVisibility(View.VISIBLE);
				   txt_show_num.setText(""+DBHelper.getInstance(getActivity()).getGoodsCount());
				}
				
				// The adapter is built once and afterwards only receives new data; the callbacks
				// are registered again in both cases.
				if(shoppingCartAdapter == null){
					shoppingCartAdapter = new ShoppingCartAdapter(getActivity(), list,list_view.getRightViewWidth(),dbHelper);
					list_view.setAdapter(shoppingCartAdapter);
					clickListener();
				}else{
					shoppingCartAdapter.setDatas(list);
					shoppingCartAdapter.notifyDataSetChanged();
					clickListener();
				}
				// Totals and the select-all box are recomputed only after the adapter holds the
				// new list, since both read the adapter's data.
				computeMoney();
				ckAllStatus();
				finishLoading(true);
			}
		}
	};
	
	private void initView(View view){
		list_view = (ShoppingCarListView) view.findViewById(R.id.list_view);
		ck_all = (CheckBox) view.findViewById(R.id.ck_all);
		re_layout = (RelativeLayout) view.findViewById(R.id.re_layout);
		txt_money = (TextView) view.findViewById(R.id.txt_money);
		btn_js = (Button) view.findViewById(R.id.btn_js);
		btn_indiana = (Button) view.findViewById(R.id.btn_indiana);
		lin_no_data = (LinearLayout) view.findViewById(R.id.lin_no_data);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setText("购物车");
		txt_title.setVisibility(View.VISIBLE);
		StatusBar.getIntanst(getActivity()).setTxtPaint(txt_title);
	}
	
	private void initListener(){
		btn_js.setOnClickListener(this);
		ck_all.setOnClickListener(this);
		btn_indiana.setOnClickListener(this);
	}
	
	private void addCart(int position){
		// Rewrites the stored id, period and remaining count for every row with this sid, so the
		// database keeps the values the server reported; a non-positive update result shows a
		// failure toast.
		Cursor cursor = dbHelper.selectBySid(list.get(position).getSid());
		
		if(cursor.getCount() > 0){
			while(cursor.moveToNext()){
				long ret = dbHelper.update(list.get(position).getId(), list.get(position).getQishu(), list.get(position).getShenyurenshu(),list.get(position).getSid());
				
				if(ret <= 0){
					ToastManager.showShort(getActivity(), "修改失败");
				}
			}
		}
		cursor.close();
	}
	
	/**
	 * Builds a fresh list with one entry per database row, in cursor order, and shows either the
	 * empty view or the cart view to match its size.
	 */
	private List<ShoppingCartBaen> setDatas(){
		cursor = dbHelper.selectAll();
		list = new ArrayList<ShoppingCartBaen>();
		while(cursor.moveToNext()){
			shoppingCartBaen = new ShoppingCartBaen();
			shoppingCartBaen.setId(cursor.getString(cursor.getColumnIndex("proId")));
			shoppingCartBaen.setSid(cursor.getString(cursor.getColumnIndex("proSid")));
			shoppingCartBaen.setCateid(cursor.getString(cursor.getColumnIndex("proBrandid")));
			shoppingCartBaen.setBrandid(cursor.getString(cursor.getColumnIndex("proBrandid")));
			shoppingCartBaen.setTitle(cursor.getString(cursor.getColumnIndex("proTitle")));
			shoppingCartBaen.setThumb(cursor.getString(cursor.getColumnIndex("imgUrl")));
			shoppingCartBaen.setMoney(cursor.getString(cursor.getColumnIndex("proPrice")));
			shoppingCartBaen.setCanyurenshu(cursor.getString(cursor.getColumnIndex("proCanyurenshu")));
			shoppingCartBaen.setShenyurenshu(cursor.getString(cursor.getColumnIndex("proShenyurenshu")));
			shoppingCartBaen.setQishu(cursor.getString(cursor.getColumnIndex("proQishu")));
			shoppingCartBaen.setMaxqishu(cursor.getString(cursor.getColumnIndex("proMaxqishu")));
			shoppingCartBaen.setZongrenshu(cursor.getString(cursor.getColumnIndex("proZongrenshu")));
			shoppingCartBaen.setNum(cursor.getString(cursor.getColumnIndex("proNum")));
			shoppingCartBaen.setYuanjia(cursor.getString(cursor.getColumnIndex("proYuanjia")));
			shoppingCartBaen.setYunjiage(cursor.getString(cursor.getColumnIndex("proYunjiage")));
			list.add(shoppingCartBaen);
		}
		cursor.close();
		gson.toJson(list);
		if(list != null && list.size() > 0){
			lin_no_data.setVisibility(View.GONE);
			re_layout.setVisibility(View.VISIBLE);
		}else{
			lin_no_data.setVisibility(View.VISIBLE);
			re_layout.setVisibility(View.GONE);
		}
		return list;
	}
	
	/**
	 * Connects the adapter's row events to database updates; each quantity change is saved first
	 * and copied into list only when the update reports one row changed.
	 */
	private void clickListener(){
		
		shoppingCartAdapter.setOnCheckBoxClick(new ShoppingCartAdapter.onCheckBoxClick() {
			
			@Override
			public void clickText(final int position, final String proId, final String num, final EditText et_num) {
				// The typed amount is capped at the row's allowed maximum passed in as num, and an
				// empty box counts as 1; for example num "5" with "8" typed saves "5" and shows a
				// limit toast.
				if(!TextUtils.isEmpty(et_num.getText().toString())){
					int num1 = Integer.parseInt(num);
					int num2 = Integer.parseInt(et_num.getText().toString());
					
					if(num2 > num1){
						edit_num = ""+num1;
						ToastManager.showShort(getActivity(), "数量以达到上限");
					}else{
						edit_num = et_num.getText().toString();
					}
				}else{
					edit_num = "1";
				}
				
				// The row is updated by proId; on success the new amount is written back into the
				// box so a capped value replaces what was typed.
				long ret = dbHelper.update(proId, edit_num);
				
				if(ret == 1){
					list.get(position).setNum(edit_num);
					computeMoney();
					et_num.setText(edit_num);
				}

			     // A view holds only one touch listener, so this replaces any earlier one; on the
			     // first scroll it hides the keyboard and saves edit_num again, and returning
			     // false lets the list still scroll.
			     list_view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if ((event.getAction() == MotionEvent.ACTION_MOVE)) {
							
							InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(et_num.getWindowToken(),0);
							
							long ret = dbHelper.update(proId, edit_num);
							
							if(ret == 1){
								list.get(position).setNum(edit_num);
								computeMoney();
								et_num.setText(edit_num);
							}
							computeMoney();
						}
						return false;
					}
				});
			}
			
			@Override
			public void reduce(String proId, String proNum , int position) {
				// Minus and plus buttons both store the new amount the adapter passes in and then
				// refresh the totals; a result other than one changed row only shows a toast.
				long ret = dbHelper.update(proId, proNum);
				
				if(ret == 1){
					list.get(position).setNum(proNum);
					computeMoney();
				}else{
					ToastManager.showShort(getActivity(), "修改数量失败");
				}
			}
			
			@Override
			public void insert(String proId, String proNum , int position) {
				long ret = dbHelper.update(proId, proNum);
				
				if(ret == 1){
					list.get(position).setNum(proNum);
					computeMoney();
				}else{
					ToastManager.showShort(getActivity(), "修改数量失败");
				}
			}
			
			@Override
			public void getFous(final EditText editText) {
				
				// While a quantity box has focus, scrolling the list hides the keyboard and puts
				// "1" into an empty box, so the row never shows a blank amount.
				list_view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if ((event.getAction() == MotionEvent.ACTION_MOVE)) {
							if(TextUtils.isEmpty(editText.getText().toString())){
								editText.setText("1");
							}
							InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(editText.getWindowToken(),0);//强制隐藏键盘
						}
						return false;
					}
				});
			}
			
			@Override
			public void delete(String proId, int position) {
				// A row is dropped from list and the adapter only when the database reports at
				// least one deleted row.
				long ret = dbHelper.delete(proId);
				
				if(ret > 0){
					list.remove(position);
					shoppingCartAdapter.setDatas(list);
					
					if(list.size() > 0){
						shoppingCartAdapter.notifyDataSetChanged();
					}
					// The badge is lowered by parsing its own text, so it must hold a number; at
					// zero it is set to "0" and hidden.
					int num = Integer.parseInt(txt_show_num.getText().toString());
					num--;
					
					if(num > 0){
						txt_show_num.setText(""+num);
					}else{
						txt_show_num.setText("0");
						txt_show_num.setVisibility(View.GONE);
					}
				}else{
					ToastManager.showShort(getActivity(), "删除失败");
				}
				
				// Closes any row left swiped open to show its delete button, so no open row
				// remains after the list changes.
				if(list_view.getView() != null){
					list_view.hiddenRight(list_view.getView());
				}
				
				if(list != null && list.size() > 0){
					lin_no_data.setVisibility(View.GONE);
					re_layout.setVisibility(View.VISIBLE);
				}else{
					lin_no_data.setVisibility(View.VISIBLE);
					re_layout.setVisibility(View.GONE);
				}
				
				computeMoney();
			}
			
			@Override
			public void checkBoxClick(boolean bool,int position,List<ShoppingCartBaen> datas) {
				ckAllStatus();
				computeMoney();
			}
		});
	}
	
	/**
	 * ListView中CheckBox的状态
	 */
	public void ckAllStatus(){
		
		// Reads list with the adapter's item count as the loop bound, so both must have the same
		// length.
		int count = shoppingCartAdapter.getDatas().size();
		
		if(count > 0 && list.size() > 0){
			int j=0,yxcs=0;
			
			// Counts rows that are not expired (status "2") as yxcs, and rows that are both
			// checked and not expired as j.
			for(int k=0;k<list.size();k++){
				if(!list.get(k).getStatus().equals("2")){
					yxcs++;
				}
			}
			
			for(int i=0;i<count;i++){
				if(list.get(i).getCkstatus() && !list.get(i).getStatus().equals("2")){
						j++;
				}
			}
			
			if(j > 0){
				btn_js.setBackgroundResource(R.drawable.btn_select_bg);
			    btn_js.setTextColor(Color.WHITE);
			}else{
				btn_js.setBackgroundResource(R.drawable.btn_bg);
			    btn_js.setTextColor(Color.BLACK);
			}
			
			// Select-all is ticked only when every non-expired row is checked and at least one
			// exists; with three rows, one expired and two checked, j and yxcs are both 2, so it
			// is ticked.
			if(j==yxcs && j != 0){
				ck_all.setChecked(true);
			}else{
				ck_all.setChecked(false);
			}
		}
	}
	
	/**
	 * 设置所有状态
	 * @param bool
	 */
	private void allStatus(boolean bool){
		
		// Expired rows are always left unchecked, so select-all never adds them to the total or
		// the order.
		if(list != null && list.size() > 0){
			for(int i=0;i<list.size();i++){
				if(!list.get(i).getStatus().equals("2")){
					list.get(i).setCkStatus(bool);
				}else{
					list.get(i).setCkStatus(false);
				}
			}
			shoppingCartAdapter.notifyDataSetChanged();
		}
	}
	
	
	private String getParme(){
		
		String str = "";
		
		// setDatas re-reads the database and resets the empty-state views. The list shared with
		// the adapter is kept while the cart still has rows, so its check state and status stay.
		List<ShoppingCartBaen> old = list;
		List<ShoppingCartBaen> datas = setDatas();
		if(old != null && datas.size() > 0){
			list = old;
		}
		if(datas != null && datas.size() > 0){
			// Joins all sids with commas and removes the last comma, so sids "a" and "b" give
			// "a,b"; an empty cart gives "".
			for(int i=0;i<datas.size();i++){
				String s = datas.get(i).getSid();
				str += s+",";
			}
			str = str.substring(0, str.length()-1);
		}
		return str;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_js:
			// Checkout needs a logged-in user; otherwise the login screen opens, reusing an
			// existing instance if it is already on top.
			if(HttpRequest.getInstance().isLogin(getActivity())){
				getDo01();
			}else{
				startActivity(new Intent(getActivity(), LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			}
			
			break;
		case R.id.ck_all:
			boolean isSelect = ((CheckBox)v).isChecked();
			
			if(isSelect){
				allStatus(true);
				computeMoney();
				btn_js.setBackgroundResource(R.drawable.btn_select_bg);
				btn_js.setTextColor(Color.WHITE);
			}else{
				allStatus(false);
				computeMoney();
				btn_js.setBackgroundResource(R.drawable.btn_bg);
				btn_js.setTextColor(Color.BLACK);
			}
			break;
		case R.id.btn_indiana:
			mainActivity.setDefaultPage();
			break;
		}
	}
	
	
	private void getDo01(){
		
		// The button stays disabled and the dialog shown until a callback answers, which blocks a
		// second submit meanwhile.
		btn_js.setClickable(false);
		dialog.show();
		map01.put("cart_list", getParam01());
		
		HttpRequest.getInstance().requestByLogin(false, HttpRequest.POST, getActivity(), RequestUrl.ORDER_SUBMIT, map01, "shopping01", new RequstStringByLoginListener() {
			
			@Override
			public void requestSuccess(String result) {
				dialog.dismiss();
				computeMoney();
				btn_js.setClickable(true);
				
				// computeMoney runs just before this, so total_money holds the current selection
				// when the two totals are compared.
				submtiOrder = gson.fromJson(result, SubmtiOrderBaen.class);
				
				if(submtiOrder != null){
					
					Map<String, String> map = new HashMap<String, String>();
					map.put("shoppingjs", "提交订单");
					UMengDataStatistics.getIntanst().DataStatistics(getActivity(), "WDSubmitOrderAction", map);
					
					// The payment screen opens only when the server's total equals the local
					// total; any difference shows a system error toast.
					if(Float.parseFloat(submtiOrder.getTotal_money()) == total_money){
						
						List<ProductDetailsBaen> goods = new ArrayList<ProductDetailsBaen>();
						for(int i=0;i<list.size();i++){
							if(list.get(i).getCkstatus() && !list.get(i).getStatus().equals("2")){
								goods.add(shoppingCartAdapter.getProductDetailsBaen(list.get(i)));
							}
						}
						
						Intent intent = new Intent(getActivity(), PayDetailsActivity.class);
						intent.putExtra("type", "yes");
						intent.putExtra("info", submtiOrder);
						Bundle bundle = new Bundle();
						bundle.putSerializable("datas", (Serializable)goods);
						intent.putExtras(bundle);
						startActivity(intent);
					}else{
						ToastManager.showShort(getActivity(), "系统错误");
					}
				}
			}
			
			@Override
			public void requestError(String e) {
				dialog.dismiss();
				btn_js.setClickable(true);
				ToastManager.showShort(getActivity(), e);
			}
			
			// This error callback, which carries a code, opens the payment screen with type "no"
			// and no order details.
			@Override
			public void error(String error , String code) {
				dialog.dismiss();
				btn_js.setClickable(true);
				Intent intent = new Intent(getActivity(), PayDetailsActivity.class);
				intent.putExtra("type", "no");
				startActivity(intent);
			}

			@Override
			public void expireRefreshToKen() {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Builds a JSON array with the id and buy_num of every checked, non-expired row, then passes
	 * it through urlDecoder.
	 */
	private String getParam01(){
		List<PayParamBaen> params = new ArrayList<PayParamBaen>();
		for(int i=0;i<list.size();i++){
			if(list.get(i).getCkstatus() && !list.get(i).getStatus().equals("2")){
				PayParamBaen payParam = new PayParamBaen();
				payParam.setId(list.get(i).getId());
				payParam.setBuy_num(list.get(i).getNum());
				params.add(payParam);
			}
		}
		String str = HttpRequest.getInstance().urlDecoder(gson.toJson(params));
		return str;
	}
	
	/**
	 * 判断商品的状态
	 * @param list
	 * @param check
	 * @return
	 */
	private List<ShoppingCartBaen> isGoods(List<ShoppingCartBaen> list , List<ShoppingCartBaen> check){
		
		// Collects the server's ids and sids so each local row can be matched by a contains check.
		List<String> ids = new ArrayList<String>();//存放ids
		List<String> sids = new ArrayList<String>();//存放sids
		List<String> money =  new ArrayList<String>();//存放商品单价
		List<String> nums = new ArrayList<String>();//存放商品数量
		
		for(int i=0;i<check.size();i++){
			ids.add(check.get(i).getId());
			sids.add(check.get(i).getSid());
			money.add(check.get(i).getMoney());
			nums.add(check.get(i).getShenyurenshu());
		}
		
		// A row still matched by id becomes status "0"; one matched only by sid becomes "1" and
		// takes the server's new id; an unmatched row becomes "2" and is unchecked.
		for(int i=0;i<list.size();i++){
			
			if(ids.contains(list.get(i).getId())){//首先判断id是否在服务器端还有数据，有就修改数据为有效
				list.get(i).setCkStatus(true);
				list.get(i).setStatus("0");//可购买商品
				
				updateIds(list, check, list.get(i).getId(), i);
				
			}else if(sids.contains(list.get(i).getSid())){//在判断sid是否还存在，存在就修改id
				list.get(i).setCkStatus(true);
				list.get(i).setStatus("1");//期数改变商品
				
				updateSids(list, check, list.get(i).getSid(), i);
				
			}else{
				list.get(i).setCkStatus(false);//都不存在就修改为无效
				list.get(i).setStatus("2");//已过期
			}
		}
		return list;
	}
	
	
	/**
	 * 当id相同时进行提示修改新的期数
	 * @param checks
	 */
	private void updateIds(List<ShoppingCartBaen> list , List<ShoppingCartBaen> checks , String id , int index){
		
		// Copies the period and id from the matching server entry; when the stored quantity is at
		// least the server's remaining count, the quantity drops to that count, so 10 stored with
		// 6 remaining becomes 6, while 3 stays 3.
		for(int i=0;i<checks.size();i++){
			
			if(id.equals(checks.get(i).getId())){
				
				list.get(index).setQishu(checks.get(i).getQishu());//修改期数
				list.get(index).setId(checks.get(i).getId());
				
				Cursor cursor = dbHelper.selectById(list.get(index).getSid());
				
				while (cursor.moveToNext()) {
					int getNum = Integer.parseInt(cursor.getString(cursor.getColumnIndex("proNum")));//数据库中的数量
					int newNum = Integer.parseInt(checks.get(i).getShenyurenshu());//服务器的剩余人数
					
					if(getNum >= newNum){
						list.get(index).setShenyurenshu(checks.get(i).getShenyurenshu());
						list.get(index).setNum(checks.get(i).getShenyurenshu());
					}else{
						list.get(index).setShenyurenshu(checks.get(i).getShenyurenshu());
					}
				}
				cursor.close();
			}
		}
		
	}
	
	/**
	 * 当Sid存在的时，修改剩余人数
	 * @param checks
	 * @param sid
	 */
	private void updateSids(List<ShoppingCartBaen> list , List<ShoppingCartBaen> checks , String sid , int index){
		
		// Uses the same rules as updateIds but matches on sid; after the loop addCart writes the
		// new id, period and remaining count back to the database.
		for(int i=0;i<checks.size();i++){
			
			if(sid.equals(checks.get(i).getSid())){
				list.get(index).setQishu(checks.get(i).getQishu());
				list.get(index).setId(checks.get(i).getId());
				
				Cursor cursor = dbHelper.selectById(list.get(index).getSid());
				
				while (cursor.moveToNext()) {
					int getNum = Integer.parseInt(cursor.getString(cursor.getColumnIndex("proNum")));//数据库中的数量
					int newNum = Integer.parseInt(checks.get(i).getShenyurenshu());//服务器的剩余人数
					
					if(getNum >= newNum){
						list.get(index).setShenyurenshu(checks.get(i).getShenyurenshu());
						list.get(index).setNum(checks.get(i).getShenyurenshu());
					}else{
						list.get(index).setShenyurenshu(checks.get(i).getShenyurenshu());
					}
				}
				cursor.close();
			}
		}
		//更新数据
		addCart(index);
	}
	
	/**
	 * 结算总金额
	 */
	private void computeMoney(){
		
		// money is an int, so each compound addition converts the float product back to int; a
		// price of 1 with 3 units adds 3.
		int money = 0;
		int num = 0;
		
		for(int i=0;i<list.size();i++){
			// Check flag and status are read from the adapter's copy while quantity is checked on
			// list, so both lists must line up by position.
			if(shoppingCartAdapter.getDatas().get(i).getCkstatus() && !shoppingCartAdapter.getDatas().get(i).getStatus().equals("2")){
				
				if(!TextUtils.isEmpty(list.get(i).getNum()) && !TextUtils.isEmpty(list.get(i).getYunjiage())){
					float yunMoney = Float.parseFloat(shoppingCartAdapter.getDatas().get(i).getYunjiage());
					int Num = Integer.parseInt(shoppingCartAdapter.getDatas().get(i).getNum());
					money += yunMoney*Num;
				}
				num++;
			}
		}
		// The label is filled with the number of selected rows, num, while the money sum is kept
		// only in total_money.
		txt_money.setText(String.format(getResources().getString(R.string.txt_total), ""+num));
		total_money = money;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a check request still pending, then unregisters the receiver once and clears it
		// so a second call skips it.
		MyApplication.getInstance().getRequestQueue().cancelAll("checkgoods");
		if(broadcastReceiver != null){
			getActivity().unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Marks the "shopping" page for analytics; onPause ends it, so the two calls must stay
		// paired.
		MobclickAgent.onPageStart("shopping");
		MobclickAgent.onResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("shopping");
		MobclickAgent.onPause(getActivity());
	}
}

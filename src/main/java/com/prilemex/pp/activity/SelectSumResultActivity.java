/*
 * Shows a result code and the timestamped user records fetched from the server for one item.
 * getView reads the intent extras, fills the header and sends one request. Its success callback
 * parses the records into recordsBaens, and addLayout inflates one row per record through the
 * inner adapter straight into a LinearLayout. Each row shows a record's time as a full date and as
 * an HHmmssSSS number, and isSum adds that number to a static running total. A text button shows
 * or hides a separate panel.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.ProductDetailsRecordsBaen;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectSumResultActivity extends BaseActivity implements View.OnClickListener {

	private View view;
	private LinearLayout lin_content;
	private Gson gson = new Gson();
	private Dialog dialog;
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * datas holds only the latest parsed response, while recordsBaens keeps every record appended
	 * so far and is the list the adapter reads.
	 */
	private List<ProductDetailsRecordsBaen> datas,recordsBaens = new ArrayList<ProductDetailsRecordsBaen>();
	private TextView txt_zhan_kai,txt_luck_code,txt_code;
	private String luck_code,sp_id,time;
	/**
	 * Static, so the running total from isSum is shared by every instance and persists after an
	 * activity is destroyed.
	 */
	private static long hh = 0L;
	private LinearLayout lin;
	private SelectSumResultAdapter selectSumResultAdapter;
	private boolean status = false;
	@Override
	public String initTitle() {
		return getResources().getString(R.string.sum_way_title);
	}

	@Override
	public View getView() {
		// The view must be inflated and initView run before the TextViews are set, and the dialog
		// must exist before getDo02 calls show on it.
		view = LayoutInflater.from(this).inflate(R.layout.activity_select_sum_result, null);
		initView();
		initListener();
		dialog = DialogUtils.getInstance().showDialogLoad(this);
		luck_code = getIntent().getStringExtra("result");
		sp_id = getIntent().getStringExtra("sp_id");
		time = getIntent().getStringExtra("time");
		txt_luck_code.setText(luck_code);
		txt_code.setText(time);
		getDo02();
		setStack(this);
		return view;
	}

	private void initView() {
		txt_zhan_kai = (TextView) view.findViewById(R.id.txt_zhan_kai);
		txt_luck_code = (TextView) view.findViewById(R.id.txt_luck_code);
		lin_content = (LinearLayout) view.findViewById(R.id.lin_content);
		lin = (LinearLayout) view.findViewById(R.id.lin);
		txt_code = (TextView) view.findViewById(R.id.txt_code);
	}

	private void initListener() {
		txt_zhan_kai.setOnClickListener(this);
	}

	 /**
	 * 获取开奖结果详情
	 */
	private void getDo02() {
		datas = new ArrayList<ProductDetailsRecordsBaen>();
		// sp_id is sent only when non-empty; the request always asks for page 1 with up to 100
		// records.
		if (!TextUtils.isEmpty(sp_id))
			map.put("sp_id", sp_id);
		map.put("current_page", "1");
		map.put("page_size", "100");
		dialog.show();
		HttpRequest.getInstance().getStringRequest(RequestUrl.SUM_TIME, map, "proinfo02", new RequstStringListener() {

			@Override
			public void requestSuccess(String result) {
				dialog.dismiss();
				try {
					JSONObject obj = new JSONObject(result);
					// The records are read as a JSON array under the "result" key; a missing key
					// or malformed body lands in the catch and shows a toast instead.
					String lists = obj.getString("result");
					datas = gson.fromJson(lists,new TypeToken<List<ProductDetailsRecordsBaen>>() {}.getType());
					recordsBaens.addAll(datas);
					addLayout();
				} catch (JSONException e) {
					e.printStackTrace();
					ToastManager.showShort(SelectSumResultActivity.this, "数据解析失败");
				}
			}

			@Override
			public void requestError(String errorInfo) {
				dialog.dismiss();
				ToastManager.showShort(SelectSumResultActivity.this, errorInfo);
			}

			@Override
			public void error(String error, String code) {
				dialog.dismiss();
			}

		});
	}
	
	/**
	 * The adapter is used only to build row views, which are added directly to lin_content rather
	 * than bound to a list view, so each call adds a row for every record in recordsBaens.
	 */
	private void addLayout() {
		selectSumResultAdapter = new SelectSumResultAdapter();
		int count = selectSumResultAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View view = selectSumResultAdapter.getView(i, null, null);
			lin_content.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_zhan_kai:
			// status tracks whether the panel is open; each click flips it and swaps the label
			// between expand and collapse along with its arrow icon.
			if(status){
				status = false;
				txt_zhan_kai.setText("展开");
				Drawable drawable = getResources().getDrawable(R.mipmap.zhan_kai);
				// setCompoundDrawables draws nothing unless the drawable has bounds, so they are
				// set from its intrinsic size first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), 
						drawable.getMinimumHeight());
				txt_zhan_kai.setCompoundDrawables(null, null, drawable,null);
				lin.setVisibility(View.GONE);
			}else{
				status = true;
				txt_zhan_kai.setText("收起");
				Drawable drawable = getResources().getDrawable(R.mipmap.shou_qi);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), 
						drawable.getMinimumHeight());
				txt_zhan_kai.setCompoundDrawables(null, null, drawable,null);
				lin.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
	class SelectSumResultAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return recordsBaens != null && recordsBaens.size() > 0 ? recordsBaens.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return recordsBaens.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// convertView is ignored and a fresh row is inflated on each call.
			view = LayoutInflater.from(SelectSumResultActivity.this).inflate(R.layout.kj_sesult_item, null);
			
			TextView txt_date = (TextView) view.findViewById(R.id.txt_date);
			TextView txt_account = (TextView) view.findViewById(R.id.txt_account);
			TextView txt_user = (TextView) view.findViewById(R.id.txt_user);
			
			txt_date.setText(isFormat(recordsBaens.get(position).getTime()));
			txt_account.setText(isSum(recordsBaens.get(position).getTime()));
			txt_user.setText(recordsBaens.get(position).getUsername());
			
			return view;
		}
		
	}
	
	/**
	 * 根据时间戳获取时间格式
	 * @param time　时间戳
	 * @return　具体时间(yyyy-MM-dd HH:mm:ss:SSS)
	 */
	public static String isFormat(String time) {
		// Dropping the dot turns a value like "1500000000.123" into 1500000000123, which is read
		// as milliseconds since the epoch and formatted in the default time zone; a null or
		// non-numeric string throws.
		String str = time.replace(".", "");
		long l = Long.parseLong(str);
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		Date date = new Date(l);
		return sFormat.format(date);
	}
	
	/**
	 * 根据时间戳获取时分秒毫秒的格式　并累加
	 * @param time　时间戳
	 * @return 时分秒毫秒(HHmmssSSS)
	 */
	public static String isSum(String time) {
		String str = time.replace(".", "");
		long l = Long.parseLong(str);
		// A time of day of 10:05:30.123 gives "100530123", which is parsed back to a long and
		// added to hh before the same string is returned.
		SimpleDateFormat sFormat = new SimpleDateFormat("HHmmssSSS");
		Date date = new Date(l);
		long haha = Long.parseLong(sFormat.format(date));
		hh = hh + haha;
		return sFormat.format(date);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported in onResume and onPause so each visit is recorded as one
		// page view.
		MobclickAgent.onPageStart("SelectSumResultActivity");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SelectSumResultActivity");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the setStack call in getView.
		removeStack(this);
	}
}

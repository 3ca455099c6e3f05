/*
 * Shows the user's balance, taken from the launching intent, in a list header, and pages through
 * the user's records from the server, twenty per request. getView builds the views and starts the
 * first request. Later pages arrive through the list's load-more callback, which switches the
 * shared status field from "first" to "up" and calls the same getDo. The status field decides
 * which page is requested, whether the blocking loading dialog or the list's loading state is
 * closed, and whether the server total is read. Each page is appended to one list that backs a
 * single adapter.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.RechargeRecordAdapter;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.MyBlessingBaen;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWaBiActivity extends BaseActivity implements PullableLazyListView.OnLoadListener {
	private View view;
	private PullableLazyListView list_view;

	private View headView;
	private TextView txt_wabi;

	/**
	 * Request parameters reused across requests; each call overwrites both keys.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Either "first" for the initial load or "up" once load-more has fired; nothing sets it back
	 * to "first".
	 */
	private String status = "first";
	/**
	 * Every record received so far, in arrival order; it backs the adapter, so it is only appended
	 * to and never cleared.
	 */
	private List<MyBlessingBaen> list = new ArrayList<MyBlessingBaen>();
	private Gson gson = new Gson();
	private List<MyBlessingBaen> datas;
	private Dialog dialog;
	/**
	 * Holds the next page number to request in load-more mode: 2 after the first page succeeds,
	 * then one more after each later success.
	 */
	private int pageSize;
	/**
	 * The list view handed to onLoad, kept so the request callbacks can end its loading state; it
	 * is only set in load-more mode.
	 */
	private PullableLazyListView pullableLazyListView1;
	private String money;
	private RechargeRecordAdapter rechargeRecordAdapter;

	@Override
	public String initTitle() {
		return getResources().getString(R.string.my_wa_bi_title);
	}

	@Override
	public View getView() {
		view = LayoutInflater.from(this).inflate(R.layout.activity_my_wa_bi,
				null);

		initView();

		money = getIntent().getStringExtra("money");
		txt_wabi.setText(money);
		
		// The dialog has to exist before getDo runs, because the first-load branch shows it.
		dialog = DialogUtils.getInstance().showDialogLoad(this);
		list_view.setScrDown(false);
		list_view.setOnLoadListener(this);
		getDo();
		setStack(this);
		return view;
	}

	private void initView() {
		list_view = (PullableLazyListView) view.findViewById(R.id.list_view);
		headView = LayoutInflater.from(this).inflate(R.layout.my_wabi_head_item,
				null);
		txt_wabi = (TextView) headView.findViewById(R.id.txt_wabi);
		// Added as a non-selectable header so the balance scrolls together with the records.
		list_view.addHeaderView(headView, null, false);

	}

	private void getDo() {
		datas = new ArrayList<MyBlessingBaen>();

		map.put("page_size", "20");

		// Example: the first load asks for page 1 and on success sets pageSize to 2; the next
		// load-more asks for page 2 and moves pageSize to 3. A failed load-more leaves pageSize
		// unchanged, so the retry asks for the same page.
		if (status.equals("up")) {
			map.put("current_page", pageSize + "");
		} else {
			map.put("current_page", "1");
			dialog.show();
		}
		HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this,
				RequestUrl.USER_RECORDS, map, "fufen",
				new RequstStringByLoginListener() {

					@Override
					public void requestSuccess(String result) {
						if (status.equals("up")) {
							pullableLazyListView1.finishLoading();
							pageSize++;
						} else {
							pageSize = 2;
							dialog.dismiss();
						}

						try {
							JSONObject jsonObject = new JSONObject(result);
							String lists = jsonObject.getString("result");
							datas = gson.fromJson(lists,
									new TypeToken<List<MyBlessingBaen>>() {
									}.getType());

							list.addAll(datas);
							list_view.setNum(list.size());

							// The total is read only on the first load; later pages leave the
							// value the list view was given then.
							if (status.equals("first")) {
								int total = Integer.parseInt(jsonObject
										.getString("total"));
								list_view.setTotal(total);
							}

							setDatas();
						} catch (JSONException e) {
							if (status.equals("first")) {
								dialog.dismiss();
							}
							e.printStackTrace();
						}
					}

					@Override
					public void requestError(String e) {
						if (status.equals("first")) {
							dialog.dismiss();
						} else if (status.equals("up")) {
							pullableLazyListView1.finishLoading();
						}
						ToastManager.showShort(MyWaBiActivity.this, e);
					}

					@Override
					public void error(String error, String code) {
						if (status.equals("first")) {
							dialog.dismiss();
						} else if (status.equals("up")) {
							pullableLazyListView1.finishLoading();
						}
						ToastManager.showShort(MyWaBiActivity.this, error
								+ code);
					}

					@Override
					public void expireRefreshToKen() {
						dialog.dismiss();
					}
				});
	}

	private void setDatas() {
		if (rechargeRecordAdapter == null) {
			rechargeRecordAdapter = new RechargeRecordAdapter(this, list);
			list_view.setAdapter(rechargeRecordAdapter);
		} else {
			rechargeRecordAdapter.notifyDataSetChanged();
		}
	}

	// 加载更多
	@Override
	public void onLoad(final PullableLazyListView pullableLazyListView) {
		// Defers the request by 500 ms through a Handler bound to the calling thread's looper, so
		// the status change and getDo both run on that thread.
		new Handler() {
			public void handleMessage(Message msg) {
				pullableLazyListView1 = pullableLazyListView;

				status = "up";
				getDo();
			};
		}.sendEmptyMessageDelayed(0, 500);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyWaBiActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyWaBiActivity");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeStack(this);
	}
}

/*
 * Shows the user's records from USER_RECORDS in a pull-to-load list, twenty per page. getDo builds
 * its query from the shared status and pageSize fields: the first load shows a dialog and asks for
 * page 1, and each pull-up asks for page pageSize. Every page is appended to list, which the
 * single adapter holds, so after the first page setDatas only has to notify it.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.RechargeRecordAdapter;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.customview.PullableLazyListView.OnLoadListener;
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

/**
 * 充值记录
 */
public class RechargeRecordActivity extends BaseActivity implements OnLoadListener {
	private View view;
	public PullableLazyListView list_view;
	private RechargeRecordAdapter rechargeRecordAdapter;
	private Dialog dialog;
	private Map<String, String> map = new HashMap<String, String>();
	private Gson gson = new Gson();
	/**
	 * list gathers every page and is never cleared; datas holds only the page just loaded.
	 */
	private List<MyBlessingBaen> list, datas;
	private String status = "first";// first 第一次，up上拉
	/**
	 * The next page to request on pull-up: the first success sets it to 2 and each later success
	 * adds one, so the pages run 1, 2, 3 and so on.
	 */
	private int pageSize;
	private String type;
	private PullableLazyListView pullableLazyListView1;

	@Override
	public String initTitle() {
		return getResources().getString(R.string.txt_czjl);
	}

	@Override
	public View getView() {
		view = LayoutInflater.from(this).inflate(R.layout.activity_recharge_record, null);
		intiView();
		dialog = DialogUtils.getInstance().showDialogLoad(this);
		list_view.setScrDown(false);
		list_view.setOnLoadListener(this);
		list = new ArrayList<MyBlessingBaen>();
		type = getIntent().getStringExtra("type");
		getDo();
		setStack(this);
		return view;
	}

	private void getDo() {
		datas = new ArrayList<MyBlessingBaen>();
		// These filters are sent with every page; only current_page changes between calls.
		map.put("type", "2");
		map.put("pay", "1");
		map.put("page_size", "20");
		if (status.equals("up")) {
			map.put("current_page", pageSize + "");
		} else {
			map.put("current_page", 1 + "");
			dialog.show();
		}
		HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, RechargeRecordActivity.this, RequestUrl.USER_RECORDS, map, "wabi",
				new RequstStringByLoginListener() {

					@Override
					public void requestSuccess(String result) {
						if (status.equals("up")) {
							// onLoad stores this view before it switches status to "up", so it is
							// set whenever this branch runs.
							pullableLazyListView1.finishLoading();
							pageSize++;
						} else {
							pageSize = 2;
							dialog.dismiss();
						}
						JSONObject jsonObjec;
						try {
							jsonObjec = new JSONObject(result);

							String lists = jsonObjec.getString("result");
							datas = gson.fromJson(lists, new TypeToken<List<MyBlessingBaen>>() {

							}.getType());

							// Tells the list view how many items this page returned.
							list_view.setNum(datas.size());
							list.addAll(datas);
							setDatas();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void requestError(String e) {
						if (status.equals("first")) {
							dialog.dismiss();
						} else {
							pullableLazyListView1.finishLoading();
						}
						ToastManager.showShort(RechargeRecordActivity.this, e);
					}

					@Override
					public void error(String error, String code) {
						if (status.equals("first")) {
							dialog.dismiss();
						} else {
							pullableLazyListView1.finishLoading();
						}
						ToastManager.showShort(RechargeRecordActivity.this, error);
					}

					@Override
					public void expireRefreshToKen() {
						// On an expired token, only the first load's dialog is closed here.
						if (status.equals("first")) {
							dialog.dismiss();
						}
					}
				});
	}

	private void intiView() {
		list_view = (PullableLazyListView) view.findViewById(R.id.list_view);

	}

	private void setDatas() {
		if (rechargeRecordAdapter == null) {
			rechargeRecordAdapter = new RechargeRecordAdapter(RechargeRecordActivity.this, list);
			list_view.setAdapter(rechargeRecordAdapter);
		} else {
			rechargeRecordAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoad(final PullableLazyListView pullableLazyListView) {
		// Loading starts 500 ms after the pull; once status becomes "up" it stays so, and every
		// later getDo pages forward.
		new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				status = "up";
				pullableLazyListView1 = pullableLazyListView;
				getDo();
			};
		}.sendEmptyMessageDelayed(0, 500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests tagged "wabi", the tag every page request uses.
		MyApplication.getInstance().getRequestQueue().cancelAll("wabi");
		removeStack(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("RechargeRecordActivity");

	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("RechargeRecordActivity");
	}
}

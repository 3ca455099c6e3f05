/*
 * Shows the user's withdrawal records as a list loaded 20 at a time. getView builds the list,
 * registers this activity for load-more events and fetches the first page; onLoad fetches each
 * following page after a short delay. status and pageSize are shared between getDo and its
 * callbacks. status decides whether the loading dialog or the list's own loading state is closed,
 * and pageSize holds the next page number. Rows from every page are appended to one list that
 * backs the adapter.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.TxRecordAdapter;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.TxRecordBaen;
import com.prilemex.pp.util.DialogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TxRecordActivity extends BaseActivity implements PullableLazyListView.OnLoadListener {
	private PullableLazyListView list_view;
	private TxRecordAdapter txRecordAdapter;
	private View view;
	/**
	 * All rows loaded so far. This list is only appended to and never replaced, since later pages
	 * just notify the adapter.
	 */
	private List<TxRecordBaen> list = new ArrayList<TxRecordBaen>();
	private List<TxRecordBaen> datas;
	private Gson gson = new Gson();
	private Dialog dialog;
	/**
	 * "first" until the first pull to load more, then "up" for the rest of the screen's life.
	 */
	private String status = "first";
	// next page to request when loading more
	private int pageSize = 1;
	private Map<String, String> map = new HashMap<String, String>();
	private PullableLazyListView loadingListView;

	@Override
	public String initTitle() {
		return getResources().getString(R.string.tx_record_title);

	}

	@Override
	public View getView() {
		view = LayoutInflater.from(this).inflate(R.layout.activity_tx_record,
				null);
		list_view = (PullableLazyListView) view.findViewById(R.id.list_view);
		list_view.setScrDown(false);
		list_view.setOnLoadListener(this);
		dialog = DialogUtils.getInstance().showDialogLoad(this);
		getDo();
		setStack(this);
		return view;
	}

	private void getDo() {
		// The first load always asks for page 1 and shows the dialog; later loads ask for
		// pageSize.
		if (status.equals("first")) {
			dialog.show();
			map.put("current_page", "1");
			map.put("page_size", "20");
		} else {
			map.put("current_page", pageSize + "");
			map.put("page_size", "20");
		}
		HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this,
				RequestUrl.TX_RECORD, map, "tx_record",
				new RequstStringByLoginListener() {

					@Override
					public void requestSuccess(String msg) {
						// The page counter moves on any successful response, before parsing: page
						// 1 sets it to 2, page 2 sets it to 3. Failure callbacks leave it
						// unchanged, so the next pull asks for the same page.
						if (status.equals("first")) {
							dialog.dismiss();
							pageSize = 2;
						} else {
							pageSize++;
							loadingListView.finishLoading();
						}
						try {
							// The body must be an object whose "result" field holds the row array;
							// a missing field throws JSONException, which is caught below.
							JSONObject json = new JSONObject(msg);
							String result = json.getString("result");
							datas = gson.fromJson(result,
									new TypeToken<List<TxRecordBaen>>() {
									}.getType());
							// Tells the list view how many rows this page returned.
							list_view.setNum(datas.size());
							list.addAll(datas);
							setData();
						} catch (JSONException e) {
							if (status.equals("first")) {
								dialog.dismiss();
							} else {
								loadingListView.finishLoading();
							}
							e.printStackTrace();
						}
					}

					@Override
					public void requestError(String msg) {
						if (status.equals("first")) {
							dialog.dismiss();
						} else {
							loadingListView.finishLoading();
						}
					}

					@Override
					public void error(String etroMsg, String errorCode) {
						if (status.equals("first")) {
							dialog.dismiss();
						} else {
							loadingListView.finishLoading();
						}
					}

					@Override
					public void expireRefreshToKen() {
						if (status.equals("first")) {
							dialog.dismiss();
						} else {
							loadingListView.finishLoading();
						}
					}
				});
	}

	private void setData() {
		// The adapter is built on the first page only; later pages notify it of the appended rows.
		if (txRecordAdapter == null) {
			txRecordAdapter = new TxRecordAdapter(this, list);
			list_view.setAdapter(txRecordAdapter);
		} else {
			txRecordAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoad(final PullableLazyListView pullableLazyListView) {
		// Waits 500 ms on the main thread, then marks loads as "up" and records the view whose
		// loading state each callback must finish. It is set before getDo, so the callbacks always
		// find it.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				status = "up";
				loadingListView = pullableLazyListView;
				getDo();
			}
		}.sendEmptyMessageDelayed(0, 500);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TxRecordActivity"); // 统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TxRecordActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeStack(this);
	}
}

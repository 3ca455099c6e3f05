/*
 * Lists the user's commission withdrawal records, 20 per page, with the same paging flow as
 * TxRecordActivity but its own URL, tag, row type and adapter. getView fetches page 1 behind the
 * loading dialog, and each load-more event from the list fetches the next page after a 500 ms
 * delay. The status and pageSize fields are read and updated by both getDo and its callbacks, so
 * they must change only on the main thread as they do here. Each page's rows are appended to one
 * growing list shown by a single adapter.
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
import com.prilemex.pp.adapter.TxYongJinAdapter;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.TxYongjinBaen;
import com.prilemex.pp.util.DialogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TxYongRecordJinActivity extends BaseActivity implements
		PullableLazyListView.OnLoadListener {
	private View view;
	private PullableLazyListView list_view;
	/**
	 * Switches from "first" to "up" on the first load-more and never switches back, so the dialog
	 * appears only once.
	 */
	private String status = "first";
	// next page to request when loading more
	private int pageSize = 1;
	private Dialog dialog;
	private Map<String, String> map = new HashMap<String, String>();
	private List<TxYongjinBaen> datas;
	/**
	 * Accumulates every page; only appended to, so the adapter built on it stays current.
	 */
	private List<TxYongjinBaen> list = new ArrayList<TxYongjinBaen>();
	private Gson gson = new Gson();
	private TxYongJinAdapter txYongJinAdapter;
	private PullableLazyListView loadingListView;

	@Override
	public String initTitle() {
		return getResources().getString(R.string.txt_yongjin_txt_record_title);
	}

	@Override
	public View getView() {
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_tx_yong_record_jin, null);
		list_view = (PullableLazyListView) view.findViewById(R.id.list_view);
		list_view.setScrDown(false);
		list_view.setOnLoadListener(this);
		dialog = DialogUtils.getInstance().showDialogLoad(this);
		getDo();
		setStack(this);
		return view;
	}

	private void getDo() {
		// Page 1 is always used for the first load, whatever pageSize holds.
		if (status.equals("first")) {
			dialog.show();
			map.put("current_page", "1");
			map.put("page_size", "20");
		} else {
			map.put("current_page", pageSize + "");
			map.put("page_size", "20");
		}
		HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this,
				RequestUrl.TX_YONGJIN_RECORD, map, "tx_yongjin",
				new RequstStringByLoginListener() {

					@Override
					public void requestSuccess(String msg) {
						// Each path closes whichever indicator this load opened: the dialog on the
						// first load, the list's loading state afterwards.
						if (status.equals("first")) {
							dialog.dismiss();
							pageSize = 2;
						} else {
							loadingListView.finishLoading();
							// Advanced before parsing: after pages 1 and 2 it holds 3, the next
							// page to ask for.
							pageSize++;
						}
						try {
							// Expects a JSON object with a "result" array of rows; without that
							// field JSONException is thrown and only the indicator is closed.
							JSONObject json = new JSONObject(msg);
							String result = json.getString("result");
							datas = gson.fromJson(result,
									new TypeToken<List<TxYongjinBaen>>() {
									}.getType());
							// Passes the row count of this page to the list view.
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
						// On failure the counter is not advanced, so the next pull retries the
						// same page.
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
		// First page: create the adapter over the shared list; later pages only refresh it.
		if (txYongJinAdapter == null) {
			txYongJinAdapter = new TxYongJinAdapter(TxYongRecordJinActivity.this, list);
			list_view.setAdapter(txYongJinAdapter);
		} else {
			txYongJinAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoad(final PullableLazyListView pullableLazyListView) {
		// Delays the fetch by 500 ms and stores the pulling view first, so the callbacks can
		// finish its loading state.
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
		// Must stay paired with the onPageEnd call in onPause under the same name.
		MobclickAgent.onPageStart("TxYongRecordJinActivity"); // 统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TxYongRecordJinActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeStack(this);
	}
}

/*
 * Shows a paged list of records fetched from the server with type "end", 20 per page, and counts
 * each record down second by second. getDo sends the request, and the mode in status decides three
 * things: which page is asked for, whether the list is cleared, and which progress indicator is
 * closed. The modes are "first", "down" for pull-to-refresh and "up" for load-more. Parsed items
 * are added to the shared list, then adddatas binds the adapter and starts showThread. That thread
 * ticks the remaining times under a lock on the list and asks the main-thread handlers to redraw
 * or reload.
 */
package com.prilemex.pp.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.IndeanaRecordsAllAdapter;
import com.prilemex.pp.customview.PullToRefreshLayoutLazy;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.YjxBaen;
import com.prilemex.pp.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YjxFragment extends Fragment implements PullableLazyListView.OnLoadListener {

	private PullToRefreshLayoutLazy refresh_view;
	private PullableLazyListView list_view;
	private View view;
	/**
	 * Query parameters reused across requests; each getDo call overwrites all three keys before
	 * sending.
	 */
	private Map<String, String> map = new HashMap<>();
	private List<YjxBaen> datas;
	private IndeanaRecordsAllAdapter indeanaRecordsAllAdapter;
	/**
	 * Backing list shared by the adapter and the ticker thread; it is changed only while holding
	 * its own lock.
	 */
	private List<YjxBaen> list = new ArrayList<>();
	private Gson gson = new Gson();
	/**
	 * Next page for load-more: reset to 2 after a page-1 load and raised by one after each
	 * load-more success, so after page 1 the following requests ask for page 2, then 3.
	 */
	private int paggSize;
	private PullToRefreshLayoutLazy pullToRefreshLayoutLazy1;
	private String status = "first";
	/**
	 * Loop flag for showThread; clearing it ends the ticker after its current pass.
	 */
	private boolean bool = true;
	private Dialog dialog;
	private PullableLazyListView pullableLazyListView1;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.yjx_fragment, null);
		initView();
		// The dialog must exist before getDo runs, since the "first" mode shows it.
		dialog = DialogUtils.getInstance().showDialogLoad(getActivity());
		getDo();
		refresh_view.setOnRefreshListener(new PullToRefreshLayoutLazy.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayoutLazy pullToRefreshLayout) {
				// Kept so the response callbacks can close this refresh indicator.
				pullToRefreshLayoutLazy1 = pullToRefreshLayout;
				status = "down";
				getDo();
			}
		});
		return view;
	}

	private void initView() {
		refresh_view = (PullToRefreshLayoutLazy) view.findViewById(R.id.refresh_view);
		list_view = (PullableLazyListView) view.findViewById(R.id.list_view);
		list_view.setOnLoadListener(this);
	}

	private void getDo() {
		// Local copy so the callbacks act on the mode this request was sent with, even if a later
		// refresh, load-more or resume changes the field before the reply arrives.
		final String status = this.status;
		datas = new ArrayList<>();
		map.put("type", "end");
		map.put("page_size", "20");
		// First load and pull refresh both fetch page 1; load-more fetches page paggSize.
		if (status.equals("first")) {
			dialog.show();
			map.put("current_page", "1");
		} else if (status.equals("down")) {
			map.put("current_page", "1");
		} else {
			map.put("current_page", "" + paggSize);
		}

		HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, getActivity(), RequestUrl.INDEANA_RECORDS_105,
				map, "yjx", new RequstStringByLoginListener() {

			@Override
			public void requestSuccess(String result) {
				if (status.equals("first")) {
					// Old rows are dropped only when a reply arrives, and the lock keeps
					// showThread from walking the list while it is cleared.
					if (list.size() > 0) {
						synchronized (list) {
							list.clear();
						}
					}
					dialog.dismiss();
					paggSize = 2;
				} else if (status.equals("down")) {
					if (list.size() > 0) {
						synchronized (list) {
							list.clear();
						}
					}
					pullToRefreshLayoutLazy1.refreshFinish(0);
					paggSize = 2;
				} else {
					pullableLazyListView1.finishLoading();
					paggSize++;
				}
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);
					String lists = jsonObject.getString("result");
					datas = gson.fromJson(lists, new TypeToken<List<YjxBaen>>() {
					}.getType());
					// The server time is copied onto every item; the countdown compares it with
					// q_end_time, and FormatMiss treats their difference as seconds.
					String s_time = jsonObject.getString("s_time");
					for (int i = 0; i < datas.size(); i++) {
						long sTime = Long.parseLong(s_time);
						long eTime = Long.parseLong(datas.get(i).getQ_end_time());
						datas.get(i).setS_time("" + sTime);
						// Items already past their end get an empty time text instead of a
						// countdown.
						if ((eTime - sTime) > 0) {
							datas.get(i).setTime(FormatMiss(sTime, eTime));
						} else {
							datas.get(i).setTime("");
						}
					}
					if (status.equals("first")) {
						// Total is read only on the first load; refresh and load-more keep the
						// value set then.
						int total = Integer.parseInt(jsonObject.getString("total"));
						list_view.setTotal(total);
					}
					synchronized (list) {
						list.addAll(datas);
					}
					list_view.setNum(list.size());
					adddatas();
				} catch (JSONException e) {
					if (status.equals("first")) {
						dialog.dismiss();
					} else if (status.equals("down")) {
						pullToRefreshLayoutLazy1.refreshFinish(1);
					} else {
						pullableLazyListView1.finishLoading();
					}
					e.printStackTrace();
				}

			}

			@Override
			public void requestError(String message) {
				if (status.equals("first")) {
					dialog.dismiss();
				} else if (status.equals("down")) {
					pullToRefreshLayoutLazy1.refreshFinish(1);
				} else {
					pullableLazyListView1.finishLoading();
				}
			}

			@Override
			public void error(String error, String code) {
				if (status.equals("first")) {
					dialog.dismiss();
				} else if (status.equals("down")) {
					pullToRefreshLayoutLazy1.refreshFinish(1);
				} else {
					pullableLazyListView1.finishLoading();
				}
			}

			@Override
			public void expireRefreshToKen() {
				if (status.equals("first")) {
					dialog.dismiss();
				} else if (status.equals("down")) {
					pullToRefreshLayoutLazy1.refreshFinish(1);
				} else {
					pullableLazyListView1.finishLoading();
				}
			}
		});
	}

	/**
	 * Binds the adapter on the first call and only notifies it later. A new showThread starts only
	 * if none exists or the last one has ended, and bool is set true first so its loop runs.
	 */
	private void adddatas() {
		if (indeanaRecordsAllAdapter == null) {
			indeanaRecordsAllAdapter = new IndeanaRecordsAllAdapter(getActivity(), list);
			list_view.setAdapter(indeanaRecordsAllAdapter);
		} else {
			indeanaRecordsAllAdapter.notifyDataSetChanged();
		}
		if (thread != null) {
			if (!thread.isAlive()) {
				bool = true;
				thread = new showThread();
				thread.start();
			}
		} else {
			thread = new showThread();
			thread.start();
		}
	}

	@Override
	public void onLoad(PullableLazyListView pullableLazyListView) {
		status = "up";
		pullableLazyListView1 = pullableLazyListView;
		getDo();

	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the ticker loop while hidden; onResume sets the flag back and reloads page 1, and
		// that success restarts the ticker through adddatas once the old one has ended.
		bool = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		bool = true;
		status = "first";
		getDo();
	}

	private showThread thread;

	@Override
	public void onDestroy() {
		super.onDestroy();
		bool = false;
		// Drops queued redraw and reload messages so none reach the fragment after destruction,
		// and cancels requests sent with the "yjx" tag.
		handler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
		MyApplication.getInstance().cancelRequest("yjx");
	}

	/**
	 * Runs on the main thread when the ticker sees an item with k_status "2" run out; it reloads
	 * page 1 whatever the message code.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			status = "first";
			getDo();
		}
	};

	/**
	 * Redraws the adapter for each tick with what == 1; other codes are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				indeanaRecordsAllAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Each pass of this once-a-second countdown posts a redraw, then under the list lock lowers
	 * every item's q_end_time by one while s_time stays fixed, so the gap shrinks one second per
	 * pass. An item whose gap reaches zero is set to k_status "3", and if it was "2" a reload is
	 * posted. When every item has ended the loop stops; an empty list stops it on the first pass,
	 * since 0 equals the size.
	 */
	class showThread extends Thread {
		@Override
		public void run() {
			while (bool) {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				synchronized (list) {
					int shopEndCount = 0;
					for (int i = 0; i < list.size(); i++) {
						long sTime = Long.parseLong(list.get(i).getS_time());
						long eTime = Long.parseLong(list.get(i).getQ_end_time());
						int tiem = (int) (eTime - sTime);
						if (tiem <= 0) {
							if (list.get(i).getK_status().equals("2")) {
								Message msg1 = new Message();
								msg1.what = 2;
								mHandler.sendMessage(msg1);
							}
							shopEndCount++;
							list.get(i).setK_status("3");
						} else {
							list.get(i).setTime(FormatMiss(sTime, eTime));
							list.get(i).setQ_end_time("" + (eTime - 1));
						}

					}
					if (shopEndCount == list.size()) {
						bool = false;
					}
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Formats endTime minus startTime seconds as mm:ss within the hour, padding each part to two
	 * digits; whole hours are not shown. Example: 3725 gives 3725 % 3600 = 125, 125 / 60 = 2 and
	 * 125 % 60 = 5, so "02:05".
	 */
	public static String FormatMiss(long startTime, long endTime) {
		String mm;
		int miss = (int) (endTime - startTime);
		if (((miss % 3600) / 60) > 9) {
			mm = "" + ((miss % 3600) / 60);
		} else {
			mm = "0" + ((miss % 3600) / 60);
		}
		mm += ":";
		if ((((miss % 3600) % 60)) > 9) {
			mm += ((miss % 3600) % 60);
		} else {
			mm += "0" + ((miss % 3600) % 60);
		}
		return mm;
	}
}

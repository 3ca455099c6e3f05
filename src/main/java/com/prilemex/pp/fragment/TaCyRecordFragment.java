/*
 * Shows a paged list of records for the user id held in the fragment arguments, fetched 40 items
 * per page from a remote endpoint. onCreateView starts the first load behind a loading dialog. A
 * pull on the list calls onLoad, which after a short delay runs the same getDo with status "up"
 * and the next page number. Each successful reply is appended to one shared list that backs a
 * single adapter. A countdown thread and two handlers can redraw rows every second and reload from
 * page one when an item's time runs out.
 */
package com.prilemex.pp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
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
import com.prilemex.pp.adapter.TaPersonalCenterCyRecord;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.YjxBaen;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaCyRecordFragment extends Fragment implements PullableLazyListView.OnLoadListener{
	private Context context;
	private View view;
	private PullableLazyListView list_view;
	private TaPersonalCenterCyRecord taPersonalCenterCyRecord;
	/**
	 * Handed to the adapter once; later pages are appended to this same instance, so
	 * notifyDataSetChanged is enough to show them.
	 */
	private List<YjxBaen> list = new ArrayList<YjxBaen>();
	private List<YjxBaen> datas;
	private Dialog dialog;
	private String uid;
	private Map<String, String> map;
	/**
	 * Either "first" or "up"; the callbacks read it again to pick the page reset, which progress
	 * UI to close and whether to read the total.
	 */
	private String status = "first";
	/**
	 * Page number to request next: set to 2 after page one, then raised by one after each further
	 * page.
	 */
	private int pageSize;
	/**
	 * Recorded by onLoad so the callbacks can call finishLoading on the list that asked; used only
	 * when status is not "first".
	 */
	private PullableLazyListView pullableLazyListView1;
	private Gson gson = new Gson();
	/**
	 * Loop flag for the countdown thread, cleared once every item has ended.
	 */
	private boolean bool = true;
	// For the system, which makes the fragment again from its arguments.
	public TaCyRecordFragment()
	{
	}
	/**
	 * Keeps uid in the arguments bundle so onCreateView reads it the same way after the system
	 * rebuilds the fragment.
	 */
	public TaCyRecordFragment(String uid)
	{
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		setArguments(bundle);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		context = null;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		uid = getArguments().getString("uid");
		view = inflater.inflate(R.layout.ta_cy_record_fragment, null);
		list_view = (PullableLazyListView) view.findViewById(R.id.list_view);
		list_view.setScrDown(false);
		list_view.setOnLoadListener(this);
		// The dialog must exist before getDo runs, because a first load shows it.
		dialog = DialogUtils.getInstance().showDialogLoad(getActivity());
		getDo();
		return view;
	}	
	
	/**
	 * Builds the request for one page and handles its reply; the map is rebuilt on every call so
	 * no old page number remains.
	 */
	private void getDo() {
		datas = new ArrayList<YjxBaen>();
		map = new HashMap<String, String>();
		map.put("uid", uid);
		if (status.equals("first")) {
			map.put("current_page", "1");
			dialog.show();
		} else {
			map.put("current_page", "" + pageSize);
		}
		map.put("page_size", "40");
		HttpRequest.getInstance().getStringRequest(
				RequestUrl.TA_CY_RECORD_105,map, "cyjl",
				new RequstStringListener() {
					@Override
					public void requestSuccess(String result) {
						if (status.equals("first")) {
							// A first load replaces the existing rows, as when mHandler reloads
							// from page one.
							if (list != null && list.size() > 0) {
								list.clear();
							}
							dialog.dismiss();

							// Page 1 has just arrived, so the next pull asks for page 2.
							pageSize = 2;
						} else {
							pullableLazyListView1.finishLoading();
							pageSize++;
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							String lists = jsonObject.getString("result");
							datas = gson.fromJson(lists,new TypeToken<List<YjxBaen>>() {
									}.getType());
							list.addAll(datas);
							// Gives the list view the loaded count and, on first load only, the
							// server total, e.g. 40 loaded of 95.
							list_view.setNum(list.size());
							if (status.equals("first")) {
								int total = Integer.parseInt(jsonObject
										.getString("total"));
								list_view.setTotal(total);
							}
							setDefaultAdapter();
						} catch (JSONException e) {
							// Closes whichever progress UI was opened so it does not keep
							// spinning; the rows stay as they were.
							if (status.equals("first")) {
								dialog.dismiss();
							} else {
								pullableLazyListView1.finishLoading();
							}
							e.printStackTrace();
						}
					}

					@Override
					public void requestError(String e) {
						// Closes the same progress UI as the success path, then shows the message.
						if (status.equals("first")) {
							dialog.dismiss();
						} else {
							pullableLazyListView1.finishLoading();
						}
						ToastManager.showShort(getActivity(), e.toString());
					}

					@Override
					public void error(String error, String code) {
						if (status.equals("first")) {
							dialog.dismiss();
						} else {
							pullableLazyListView1.finishLoading();
						}
						ToastManager.showShort(getActivity(), error);
					}

				});
	}

	/**
	 * Creates the adapter once over the shared list and uid; later calls only notify it, because
	 * list stays the same instance.
	 */
	private void setDefaultAdapter() {
		if (taPersonalCenterCyRecord == null) {
			taPersonalCenterCyRecord = new TaPersonalCenterCyRecord(context, list,uid);
			list_view.setAdapter(taPersonalCenterCyRecord);
		} else {
			taPersonalCenterCyRecord.notifyDataSetChanged();
		}

	}
	/**
	 * Handles the what=1 tick from the countdown thread and redraws the rows with the new times.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				taPersonalCenterCyRecord.notifyDataSetChanged();
			}
		}		
	};
	/**
	 * Any message restarts loading from page one and shows the dialog again.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			status = "first";
			getDo();
		}
	};
	// Counts down the remaining time of each item once per second and reloads when one ends
	class showThread extends Thread {
		public void run() {
			while (bool) {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				int shopEndCount = 0;
				for (int i = 0; i < list.size(); i++) {
					// Both times are parsed from strings on every tick; a non-numeric value throws
					// NumberFormatException and ends the thread.
					long sTime = Long.parseLong(list.get(i).getS_time());
					long eTime = Long.parseLong(list.get(i).getQ_end_time());
					int tiem = (int) (eTime - sTime);
					if (tiem <= 0) {
						// Only an item still in status "2" asks for a reload, and it is set to "3"
						// straight away so that item reloads just once.
						if(list.get(i).getK_status().equals("2"))
						{
							Message msg1 = new Message();
							msg1.what = 2;
							mHandler.sendMessage(msg1);
							list.get(i).setK_status("3");
						}						
						shopEndCount++;
					} else {
						list.get(i).setTime(FormatMiss(sTime,eTime));
						// Moves the end time one second toward the start; e.g. start 100 and end
						// 225 show 02:05, and 224 is stored.
						list.get(i).setQ_end_time(""+(eTime-1));
					}
				}
				// When all items have ended, including an empty list where both counts are 0, the
				// loop stops after this sleep.
				if (shopEndCount == list.size()) {
					bool = false;
				}

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onLoad(final PullableLazyListView pullableLazyListView) {

		// A new Handler for each pull delays the load by 500 ms, then runs getDo as "up" and
		// records which view to finish.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				status = "up";
				pullableLazyListView1 = pullableLazyListView;
				getDo();
			}
		};
		handler.sendEmptyMessageDelayed(0, 500);
	}
	// Formats the difference in seconds as mm:ss
	public static String FormatMiss(long startTime,long endTime){
		String mm = "";
		String ss = "";
		// Difference in seconds; % 3600 drops whole hours, so 3725 seconds gives 02:05.
		int miss = (int)(endTime-startTime);

		// Values under 10 get a leading zero, e.g. 5 becomes "05".
		mm = miss % 3600 / 60 > 9?(miss % 3600 / 60+""):("0" + miss % 3600 / 60);

		ss = (miss % 3600 % 60 > 9 ? miss % 3600 % 60+"":"0" + miss % 3600 % 60);

		return mm+":"+ss;
	}
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking starts here and ends in onPause.
		MobclickAgent.onPageStart("register");  
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("register");
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels requests made with the "cyjl" tag that getDo passes.
		MyApplication.getInstance().cancelRequest("cyjl");
		view = null;
	}


}

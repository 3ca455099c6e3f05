/*
 * Shows a paged list of KyRedBaen records fetched from RED_RECORD with type "end", 20 per page.
 * onCreateView starts the first load behind a loading dialog. Pulling down reloads page 1, and
 * pulling up (onLoad) requests the page held in pageSize. Every request goes through getDo, whose
 * success path clears the list on a first or down load, appends the parsed "result" array, updates
 * list_view's counters and calls setData. setData switches the empty-state view and either creates
 * the adapter or notifies it of the change.
 */
package com.prilemex.pp.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.NoKyRedAdapter;
import com.prilemex.pp.customview.PullToRefreshLayoutLazy;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.KyRedBaen;
import com.prilemex.pp.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoKyRedFragment  extends Fragment implements PullableLazyListView.OnLoadListener {
	
	private View view;
	private PullableLazyListView list_view;
	private List<KyRedBaen> list = new ArrayList<>();
	/**
	 * Holds the most recently parsed page before it is appended to list.
	 */
	private List<KyRedBaen> data;
	private NoKyRedAdapter noKyRedAdapter;
	/**
	 * Request parameters, reused across requests; getDo overwrites all three keys on each call, so
	 * no value is left over from an earlier request.
	 */
	private Map<String,String> map = new HashMap<>();
	private Gson gson = new Gson();
	/**
	 * These two views are saved by their gesture callbacks before getDo runs, because the "up" and
	 * "down" response paths finish the gesture through them.
	 */
	private PullableLazyListView pullableLazyListView1;
	private PullToRefreshLayoutLazy pullToRefreshLayoutLazy1;
	/**
	 * Takes the values "first", "down" and "up". getDo keeps the value its request was sent with,
	 * so a newer request does not change how an older response is handled.
	 */
	private String status = "first";
	private LinearLayout lin_no_data;
	/**
	 * Holds the next page number to request. It is set to 2 after any page-1 load and goes up by
	 * one after each "up" load. For example, after the first load it is 2; a pull-up requests page
	 * 2, and when that succeeds it becomes 3.
	 */
	private int pageSize;
	private Dialog dialog;
	private PullToRefreshLayoutLazy refresh_view;
	private TextView txt_ljdb;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.no_ky_red_fragment,null);
		initView();
		// The dialog is created before the first getDo call, because getDo shows it when status is
		// "first".
		dialog = DialogUtils.getInstance().showDialogLoad(getActivity());
		refresh_view.setOnRefreshListener(new PullToRefreshLayoutLazy.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayoutLazy pullToRefreshLayoutLazy) {
				pullToRefreshLayoutLazy1 = pullToRefreshLayoutLazy;
				status = "down";
				getDo();
			}
		});
		getDo();
		return view;
	}

	private void initView() {

		refresh_view = (PullToRefreshLayoutLazy)view.findViewById(R.id.refresh_view);
	    list_view = (PullableLazyListView) view.findViewById(R.id.list_view);
		lin_no_data = (LinearLayout)view.findViewById(R.id.lin_no_data);
		txt_ljdb = (TextView) view.findViewById(R.id.txt_ljdb);

		list_view.setOnLoadListener(this);
		txt_ljdb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the host activity, then switches the app's main activity to its default
				// page.
				getActivity().finish();
				MyApplication.getInstance().getMainActivity().setDefaultPage();
			}
		});
	}



	/**
	 * Loads the next page when the list is pulled up.
	 */
	@Override
	public void onLoad(PullableLazyListView pullableLazyListView) {
		pullableLazyListView1 = pullableLazyListView;
		status = "up";
		getDo();
	}

	private void getDo() {
		final String status = this.status;
		data = new ArrayList<>();
		map.put("type","end");
		map.put("page_size","20");
		if (status.equals("first")) {
			map.put("current_page", "1");
			dialog.show();
		}else if(status.equals("down")){
			map.put("current_page", "1");
		}else{
			map.put("current_page",""+pageSize);
		}
		// Each callback branches on the status captured above. Every failure path ends only the
		// indicator for that status and leaves list and pageSize unchanged.
		HttpRequest.getInstance().requestByLogin(false,HttpRequest.GET,getActivity(),RequestUrl.RED_RECORD,map,"no_red_record",new RequstStringByLoginListener() {
			@Override
			public void requestSuccess(String result) {

				// The old rows are cleared only when the response arrives, so they stay visible
				// while a reload is in flight.
				if (status.equals("first")) {
					if (list != null && list.size() > 0) {
						list.clear();
					}
					dialog.dismiss();
					pageSize = 2;
				} else if (status.equals("down")) {
					if (list != null && list.size() > 0) {
						list.clear();
					}
					pageSize = 2;
					pullToRefreshLayoutLazy1.refreshFinish(0);
				} else {
					pullableLazyListView1.finishLoading();
					pageSize ++;
				}

				try {
					JSONObject jsonObject = new JSONObject(result);
					String lists = jsonObject.getString("result");
					data = gson.fromJson(lists,new TypeToken<List<KyRedBaen>>(){}.getType());
					list.addAll(data);
					// list_view is told how many rows are loaded. The total is read only on the
					// first load, so a pull-down refresh keeps the earlier total.
					list_view.setNum(list.size());
					if (status.equals("first")) {
						int total = Integer.parseInt(jsonObject.getString("total"));
						list_view.setTotal(total);
					}
					setData();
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
			public void requestError(String e) {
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

	private void setData() {
		if (list == null || list.size() < 1) {
			lin_no_data.setVisibility(View.VISIBLE);
		} else {
			lin_no_data.setVisibility(View.GONE);
		}
		// The adapter is built once around this same list object; later loads change that list in
		// place and then call notifyDataSetChanged.
		if (noKyRedAdapter == null) {
			noKyRedAdapter = new NoKyRedAdapter(getActivity(), list);
			list_view.setAdapter(noKyRedAdapter);
		}else{
			noKyRedAdapter.notifyDataSetChanged();
		}
	}

}

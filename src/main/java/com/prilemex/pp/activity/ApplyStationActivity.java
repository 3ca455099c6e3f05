package com.prilemex.pp.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.ApplyStationAdapter;
import com.prilemex.pp.customview.ApplyStationPopWindow;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.ApplyStationBean;
import com.prilemex.pp.util.CheckAPPIsInstall;
import com.prilemex.pp.util.ToastManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请站长
 */
public class ApplyStationActivity extends BaseActivity implements
		View.OnClickListener {
	private View view;
	private TextView txt_apply_lc, txt_become_station;
	private ListView listView;
	private ArrayList<ApplyStationBean> list = new ArrayList<ApplyStationBean>();
	private ApplyStationAdapter applyStationAdapter;
	private Gson gson = new Gson();
	private ApplyStationPopWindow applyStationPopWindow;
    /**
     * Page shown in the web view for the "申请流程" link.
     */
    private String URL = "http://www.app-host.example/introduce/xz_apply";
	@Override
	public String initTitle() {
		return getResources().getString(R.string.apply_station_title);
	}

	@Override
	public View getView() {
		view = LayoutInflater.from(this)
				.inflate(R.layout.activity_apply_station, null);
		// Pairs with removeStack in onDestroy.
		setStack(this);
		initView();
		initListener();
		getDo();
		return view;
	}

	private void initView() {
		listView = (ListView) view.findViewById(R.id.list_view);
		txt_apply_lc = (TextView) view.findViewById(R.id.txt_apply_lc);
		txt_become_station = (TextView) view
				.findViewById(R.id.txt_become_station);
		// img_help and header belong to the base screen. The help popup is built on the first tap
		// and reused after that.
		img_help.setVisibility(View.VISIBLE);
		img_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (applyStationPopWindow == null) {
					applyStationPopWindow = new ApplyStationPopWindow(ApplyStationActivity.this);
					applyStationPopWindow.showPopupWindow(header);
				} else {
					applyStationPopWindow.showPopupWindow(header);
				}
			}
		});
	}

	private void initListener() {
		txt_become_station.setOnClickListener(this);
		txt_apply_lc.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_apply_lc:
			Intent intent = new Intent(this, TitleWebViewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("title", "申请流程");
			intent.putExtra("url", URL);
			startActivity(intent);
			break;
		case R.id.txt_become_station:
			// WeChat is launched by package name, and only after the install check succeeds, so
			// startActivity gets a launch intent only when the app is present.
			if (CheckAPPIsInstall.isWechat_Available(this)) {
				Intent openQQ = this.getPackageManager()
						.getLaunchIntentForPackage("com.tencent.mm");
				startActivity(openQQ);
			} else {
				ToastManager.showShort(this, "还没有安装微信客户端");
			}
			break;
		}
	}

	private void getDo() {
		// Loads the ranking list without login. The "result" field holds a JSON array parsed into
		// ApplyStationBean items. A JSON error only prints a trace, and no adapter is set.
		HttpRequest.getInstance().getStringRequest(
				RequestUrl.STATION_YJ_RANKING_LIST, null,
				"station_ranking_list", new RequstStringListener() {

					@Override
					public void requestSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String lists = jsonObject.getString("result");
							list = gson
									.fromJson(
											lists,
											new TypeToken<ArrayList<ApplyStationBean>>() {
											}.getType());
							applyStationAdapter = new ApplyStationAdapter(
									ApplyStationActivity.this, list);
							listView.setAdapter(applyStationAdapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void requestError(String e) {
						ToastManager.showShort(ApplyStationActivity.this, e);
					}

					@Override
					public void error(String error, String code) {
						ToastManager.showShort(ApplyStationActivity.this, error);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeStack(this);
	}
}

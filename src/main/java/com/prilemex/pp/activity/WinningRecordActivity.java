/*
 * Loads a paged list of records from the winning-record endpoint, 20 rows per page, and lets each
 * row start follow-up steps: opening a detail or address screen, confirming receipt, opening
 * SunOrderPoliteActivity, or sharing. Every load goes through getDo. It picks the page number and
 * the loading indicator from the shared status field, which is set by the first load, a pull-down
 * refresh, a load-more or a reload trigger. On reply it clears or appends to the single list the
 * adapter displays. Reloads come from activity results, two in-app broadcast receivers and a
 * successful receipt confirmation, while sharing reads cached share text from ShareDbHelper and
 * fetches fresh text when the cache is incomplete or its stored time value no longer matches.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.WinningRecordAdapter;
import com.prilemex.pp.customview.PullToRefreshLayoutLazy;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.db.ShareDbHelper;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.ShareBaen;
import com.prilemex.pp.model.WinningRecordBaen;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.Share;
import com.prilemex.pp.util.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's load-more listener and as the adapter's row-button callback, so both paging
 * and row actions land in this instance.
 */
public class WinningRecordActivity extends BaseActivity implements View.OnClickListener, PullableLazyListView.OnLoadListener, WinningRecordAdapter.OnClickStatus {

	private View view;
	private PullableLazyListView list_view;


	private Dialog dialog;
	private PullToRefreshLayoutLazy pullToRefreshLayoutLazy1;

	private WinningRecordAdapter wrAdapter;
	/**
	 * Backing list handed to the adapter once; it is only cleared and appended to, never replaced,
	 * so notifyDataSetChanged sees each reply's rows.
	 */
	private List<WinningRecordBaen> list = new ArrayList<WinningRecordBaen>();
	/**
	 * Rows parsed from the latest reply before they are appended to list.
	 */
	private List<WinningRecordBaen> datas;
	private PullableLazyListView pullableLazyListView1;
	/**
	 * Query parameters reused across loads; getDo overwrites page_size and current_page on each
	 * call.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private Gson gson = new Gson();

	/**
	 * Load mode read by getDo: "first" fetches page 1 behind the loading dialog, "dwon" fetches
	 * page 1 for a pull-down refresh, and "up" fetches the page held in pageSize for load-more.
	 */
	private String status = "first";
	/**
	 * Query for receipt confirmation; only zj_id is ever put in it, so each call replaces the
	 * previous id.
	 */
	private Map<String, String> okMap = new HashMap<String, String>();

	private Map<String, String> shareMap = new HashMap<String, String>();
	private Share share;

	private ShareDbHelper shareDbHelper;

	/**
	 * Cached share fields; the literal "default" marks a value never filled from the database,
	 * which makes the share handlers fetch fresh share data.
	 */
	private String goods_id = "default", goods_title = "default", goods_content = "default", goods_img = "default", goods_key = "default", goods_type = "default", goods_time = "default", goods_redirect_url = "default";
	private ShareBaen shareBaen;
	private BroadcastReceiver broadcastReceiver, broadcastReceiver1;
	/**
	 * Next page number to request on load-more, not a row count: a page-1 reply sets it to 2 and
	 * each load-more reply adds 1, so a first load followed by two scrolls requests pages 1, 2 and
	 * 3.
	 */
	private int pageSize;


	@Override
	public String initTitle() {
		return getResources().getString(R.string.txt_win_record);
	}


	@Override
	public View getView() {

		// Views are wired and the dialog created before the first getDo, because getDo shows the
		// dialog in "first" mode and the reply writes to list_view.
		view = LayoutInflater.from(this).inflate(R.layout.activity_winning_record, null);
		initView();
		initListener();
		dialog = DialogUtils.getInstance().showDialogLoad(this);
		share = new Share();
		shareDbHelper = ShareDbHelper.getInstance(this);
		PullToRefreshLayoutLazy pullView = (PullToRefreshLayoutLazy) view.findViewById(R.id.refresh_view);
		pullView.setOnRefreshListener(new PullToRefreshLayoutLazy.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayoutLazy pullToRefreshLayout) {
				// Waits 500 ms, then switches to refresh mode and reloads page 1; the layout is
				// kept so the reply can stop its spinner.
				new Handler() {

					public void handleMessage(android.os.Message msg) {

						status = "dwon";
						pullToRefreshLayoutLazy1 = pullToRefreshLayout;
						getDo();

					}

				}.sendEmptyMessageDelayed(0, 500);
			}
		});
		list_view.setOnLoadListener(this);
		// Initial load; status is still "first" here, so page 1 is fetched behind the loading
		// dialog.
		getDo();
		getBroCast();
		setBroadcastReceiver();
		setMapActivity(WinningRecordActivity.this, WinningRecordActivity.class.getName());
		setStack(WinningRecordActivity.this);
		return view;
	}

	/**
	 * 从数据库取分享的值
	 */
	private void getShareData() {
		// Reads every cached share row of type "1"; the fields end with the last row's values, and
		// if no row exists they keep what they held before, starting with "default".
		Cursor cursor = shareDbHelper.selectByType("1");
		while (cursor.moveToNext()) {

			goods_id = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_ID));
			goods_key = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_KEY));
			goods_content = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_CONTENT));
			goods_redirect_url = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_REDIRECT_URL));
			goods_img = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_IMG));
			goods_time = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TIME));
			goods_title = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TITLE));
			goods_type = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TYPE));
		}
		cursor.close();
	}

	/**
	 * 接收广播
	 */
	private void getBroCast() {
		// Reloads the list when an in-app broadcast carrying this class's name as its action
		// arrives with the matching extra.
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// A "win" extra (receipt confirmed on the delivery screen) reloads from page 1.
				if (action.equals(WinningRecordActivity.class.getName())) {
					String str = intent.getStringExtra("win");
					if (str.equals("win")) {
						status = "first";
						getDo();
					}
				} else if (action.equals(SunOrderPoliteActivity.class.getName())) {
					String str = intent.getStringExtra("success");
					if (str.equals("win_record")) {
						getDo();
					}
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WinningRecordActivity.class.getName());
		// On API 33 and later the receiver is registered as not exported, so other apps'
		// broadcasts cannot reach it; older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	private void setBroadcastReceiver() {
		// Reloads from page 1 when a broadcast named after SunOrderPoliteActivity carries
		// "order_success"; the case-3 row action starts that screen without a result code, so
		// onActivityResult never covers it.
		broadcastReceiver1 = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(SunOrderPoliteActivity.class.getName())) {
					String str = intent.getStringExtra("success");
					if (str.equals("order_success")) {
						status = "first";
						getDo();
					}
				}

			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SunOrderPoliteActivity.class.getName());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver1, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver1, intentFilter);
		}
	}

	/**
	 * 请求收货接口
	 *
	 * @param id
	 */
	private void getDo1(String id) {
		// Sends the row id as zj_id to the receipt endpoint under the tag "shouhuo"; failures only
		// show a toast and leave the list as it is.
		okMap.put("zj_id", id);
		HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, WinningRecordActivity.this, RequestUrl.OK_SHOUHUO, okMap, "shouhuo", new RequstStringByLoginListener() {
			@Override
			public void requestSuccess(String result) {
				ToastManager.showShort(WinningRecordActivity.this, "收货成功");
				// Reloads from page 1 with the loading dialog, so the confirmed row shows its new
				// status.
				status = "first";
				getDo();
			}

			@Override
			public void requestError(String e) {
				ToastManager.showShort(WinningRecordActivity.this, e);
			}

			@Override
			public void error(String error, String code) {

				ToastManager.showShort(WinningRecordActivity.this, error);
			}

			@Override
			public void expireRefreshToKen() {

			}
		});
	}

	/**
	 * 请求接口
	 */
	private void getDo() {
		final String status = this.status;
		datas = new ArrayList<WinningRecordBaen>();
		// Every page is 20 rows; both page-1 modes set current_page to 1, while "up" asks for
		// pageSize, for example 3 after a first load and one load-more.
		map.put("page_size", "20");
		if (status.equals("first")) {
			map.put("current_page", "1");
			// Only the first-load mode shows the blocking dialog; refresh and load-more rely on
			// the list's own indicators.
			dialog.show();
		} else if (status.equals("dwon")) {
			map.put("current_page", "1");
		} else if (status.equals("up")) {
			map.put("current_page", pageSize + "");
		}
		// Tagged "winning" so onDestroy can cancel a list request still in flight.
		HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, WinningRecordActivity.this, RequestUrl.WINNING_RECORD, map, "winning", new RequstStringByLoginListener() {
			@Override
			public void requestSuccess(String result) {
				// The callback reads status as it was when the request was sent, so a gesture in
				// between does not change which branch handles this reply.
				if (status.equals("first")) {
					// Page-1 replies replace the rows instead of appending to them, and set the
					// next page to 2.
					if (list != null && list.size() > 0) {
						list.clear();
					}
					pageSize=2;
					dialog.dismiss();
				} else if (status.equals("dwon")) {
					if (list != null && list.size() > 0) {
						list.clear();
					}

					// The refresh gesture always records its layout before setting "dwon", so this
					// branch resets pageSize on each refresh reply.
					if (pullToRefreshLayoutLazy1 != null) {
						pageSize=2;
						pullToRefreshLayoutLazy1.refreshFinish(0);
					}
				} else {
					// The page counter advances only when a reply reaches requestSuccess; the
					// error callbacks leave it unchanged, so a failed scroll asks for the same
					// page again.
					if (pullableLazyListView1 != null) {
						pullableLazyListView1.finishLoading();
						pageSize++;
					}
				}

				try {
					// The reply is a JSON object whose "result" member holds the row array; Gson
					// parses it, the rows are appended, and setNum receives the running row count.
					JSONObject jsonObject = new JSONObject(result);
					String lists = jsonObject.getString("result");
					datas = gson.fromJson(lists, new TypeToken<List<WinningRecordBaen>>() {
					}.getType());
					list.addAll(datas);
					list_view.setNum(list.size());
					if (status.equals("first")) {
						// Only first-load replies pass the server's total to the list view;
						// refresh and load-more replies update only the count.
						int total = Integer.parseInt(jsonObject.getString("total"));
						list_view.setTotal(total);
					}

					setDatas();

				} catch (JSONException e) {

					// A malformed reply still stops whichever indicator this request started, so
					// the dialog or spinner is not left running.
					if (status.equals("first")) {
						dialog.dismiss();
					} else if (status.equals("dwon")) {
						if (pullToRefreshLayoutLazy1 != null) {
							pullToRefreshLayoutLazy1.refreshFinish(0);
						}

					} else {
						if (pullableLazyListView1 != null) {
							pullableLazyListView1.finishLoading();
						}
					}
					e.printStackTrace();
				}
			}

			@Override
			public void requestError(String e) {
				// On a network failure, stop this mode's indicator and then show the message.
				if (status.equals("first")) {
					dialog.dismiss();
				} else if (status.equals("dwon")) {
					if (pullToRefreshLayoutLazy1 != null) {
						pullToRefreshLayoutLazy1.refreshFinish(0);
					}

				} else {
					if (pullableLazyListView1 != null) {
						pullableLazyListView1.finishLoading();
					}
				}
				ToastManager.showShort(WinningRecordActivity.this, e);
			}

			@Override
			public void error(String error, String code) {
				// A server-reported error is handled the same way as a network failure.
				if (status.equals("first")) {
					dialog.dismiss();
				} else if (status.equals("dwon")) {
					if (pullToRefreshLayoutLazy1 != null) {
						pullToRefreshLayoutLazy1.refreshFinish(0);
					}

				} else {
					if (pullableLazyListView1 != null) {
						pullableLazyListView1.finishLoading();
					}
				}
				ToastManager.showShort(WinningRecordActivity.this, error);
			}

			@Override
			public void expireRefreshToKen() {
				// An expired login only stops the indicator; no message is shown here.
				if (status.equals("first")) {
					dialog.dismiss();
				} else if (status.equals("dwon")) {
					if (pullToRefreshLayoutLazy1 != null) {
						pullToRefreshLayoutLazy1.refreshFinish(0);
					}

				} else {
					if (pullableLazyListView1 != null) {
						pullableLazyListView1.finishLoading();
					}
				}
			}
		});
	}

	/**
	 * Creates the adapter on the first successful reply and registers this activity for row
	 * clicks; later replies only notify it, because list is the same object the adapter holds.
	 */
	private void setDatas() {
		if (wrAdapter == null) {
			wrAdapter = new WinningRecordAdapter(this, list);
			list_view.setAdapter(wrAdapter);
			wrAdapter.setOnClickStatus(this);
		} else {
			wrAdapter.notifyDataSetChanged();
		}
	}

	private void initListener() {

	}

	void initView() {
		list_view = (PullableLazyListView) view.findViewById(R.id.list_view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}


	@Override
	public void onLoad(final PullableLazyListView pullableLazyListView) {
		// Like pull-down refresh, waits 500 ms, then records the list view so the reply can end
		// its loading state, and fetches the page in pageSize.
		new Handler() {

			public void handleMessage(android.os.Message msg) {
				status = "up";
				pullableLazyListView1 = pullableLazyListView;
				getDo();
			}

		}.sendEmptyMessageDelayed(0, 500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending list request tagged "winning" before the receivers registered in
		// getView are removed.
		MyApplication.getInstance().cancelRequest("winning");
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		if (broadcastReceiver1 != null) {
			unregisterReceiver(broadcastReceiver1);
		}

		removeStack(WinningRecordActivity.this);
	}


	@Override
	public void clickStatus(String id, WinningRecordBaen winningRecordBaen, int ok_status, String type) {
		// Routes a row button by ok_status: 0 opens a follow-up screen chosen by type, 1 confirms
		// receipt, 3 opens SunOrderPoliteActivity, and any other value does nothing.
		switch (ok_status) {
			case 0:
				// Type "1" rows pass only their id, while others pass the whole record; both use
				// request code 1001, which onActivityResult answers with a reload.
				if (type.equals("1")) {
					Intent intent = new Intent(WinningRecordActivity.this, ProductOkActivity.class);
					intent.putExtra("id", id);
					startActivityForResult(intent, 1001);
				} else {
					Intent intent = new Intent(WinningRecordActivity.this, ConfirmAddressActivity.class);
					intent.putExtra("winn_info", winningRecordBaen);
					startActivityForResult(intent, 1001);
				}

				break;
			case 1:
				getDo1(id);
				break;
			case 3:
				// Started without a result, so this list reloads only through the broadcast
				// handled by broadcastReceiver1.
				Intent intent = new Intent(WinningRecordActivity.this, SunOrderPoliteActivity.class);
				intent.putExtra("ref_id", winningRecordBaen.getId());
				intent.putExtra("title", winningRecordBaen.getTitle());
				intent.putExtra("type", "win_record");
				startActivity(intent);
				break;
		}
	}

	@Override
	public void clickShare(final String id) {
		// Opens the share dialog and installs one callback per platform; each callback shares from
		// the cache when it is usable and otherwise calls shareDo with a platform key that
		// shareDo's dispatch matches.
		DialogUtils.getInstance().showDialogShare(WinningRecordActivity.this, "");
		DialogUtils.getInstance().setShareZhuanQian(new DialogUtils.ShareZhuanQian() {
			@Override
			public void clickQQ(String imgUrl) {
				getShareData();
				//与本地对比时间
				if (goods_time.equals("default") || goods_title.equals("default") || goods_type.equals("default") || goods_redirect_url.equals("default") || goods_content.equals("default") || goods_img.equals("default")) {
					shareDo("QQ", id);
				} else if (goods_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis()))) {
					shareBaen = new ShareBaen();
					shareBaen.setTitle(goods_title);
					shareBaen.setType(goods_type);
					shareBaen.setRedirect_url(goods_redirect_url);
					shareBaen.setContent(goods_content);
					shareBaen.setImg(goods_img);
					// RequestUrl.getShareUrl builds the link from the cached record and this row's
					// id.
					share.ShareFriendsQQ(shareBaen.getTitle(), RequestUrl.getShareUrl(shareBaen, id), shareBaen.getContent(), shareBaen.getImg());
				} else {
					shareDo("QQ", id);
				}
			}

			@Override
			public void clickZone(String imgUrl) {
				// Same cache check as the QQ handler, using the key "QQ_Zone".
				getShareData();
				//与本地对比时间
				if (goods_time.equals("default") || goods_title.equals("default") || goods_type.equals("default") || goods_redirect_url.equals("default") || goods_content.equals("default") || goods_img.equals("default")) {
					shareDo("QQ_Zone", id);
				} else if (goods_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis()))) {
					shareBaen = new ShareBaen();
					shareBaen.setTitle(goods_title);
					shareBaen.setType(goods_type);
					shareBaen.setRedirect_url(goods_redirect_url);
					shareBaen.setContent(goods_content);
					shareBaen.setImg(goods_img);
					// ShareQQZone takes the content before the link, unlike ShareFriendsQQ.
					share.ShareQQZone(shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id), shareBaen.getImg());
				} else {
					shareDo("QQ_Zone", id);
				}
			}

			@Override
			public void clickWeChat(String imgUrl) {
				// Same cache check as the QQ handler, using the key "Wechat".
				getShareData();
				//与本地对比时间
				if (goods_time.equals("default") || goods_title.equals("default") || goods_type.equals("default") || goods_redirect_url.equals("default") || goods_content.equals("default") || goods_img.equals("default")) {
					shareDo("Wechat", id);
				} else if (goods_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis()))) {
					shareBaen = new ShareBaen();
					shareBaen.setTitle(goods_title);
					shareBaen.setType(goods_type);
					shareBaen.setRedirect_url(goods_redirect_url);
					shareBaen.setContent(goods_content);
					shareBaen.setImg(goods_img);
					share.ShareWX(WinningRecordActivity.this, shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id), shareBaen.getImg());
				} else {
					shareDo("Wechat", id);
				}
			}

			@Override
			public void clickWeChatFrinds(String imgUrl) {
				// Same cache check as the QQ handler, using the key "Wechat_Firends".
				getShareData();
				//与本地对比时间
				if (goods_time.equals("default") || goods_title.equals("default") || goods_type.equals("default") || goods_redirect_url.equals("default") || goods_content.equals("default") || goods_img.equals("default")) {
					shareDo("Wechat_Firends", id);
				} else if (goods_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis()))) {
					shareBaen = new ShareBaen();
					shareBaen.setTitle(goods_title);
					shareBaen.setType(goods_type);
					shareBaen.setRedirect_url(goods_redirect_url);
					shareBaen.setContent(goods_content);
					shareBaen.setImg(goods_img);
					share.ShareFriendsWX(WinningRecordActivity.this, shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id), shareBaen.getImg());
				} else {
					shareDo("Wechat_Firends", id);
				}
			}

			@Override
			public void clickWbo(String imgUrl) {
				// Same cache check as the QQ handler, using the key "sign_wbo".
				getShareData();
				//与本地对比时间
				if (goods_time.equals("default") || goods_title.equals("default") || goods_type.equals("default") || goods_redirect_url.equals("default") || goods_content.equals("default") || goods_img.equals("default")) {
					shareDo("sign_wbo", id);
				} else if (goods_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis()))) {
					shareBaen = new ShareBaen();
					shareBaen.setTitle(goods_title);
					shareBaen.setType(goods_type);
					shareBaen.setRedirect_url(goods_redirect_url);
					shareBaen.setContent(goods_content);
					shareBaen.setImg(goods_img);
					// ShareSign takes only content, image and link; the cached title is not
					// passed.
					share.ShareSign(shareBaen.getContent(), shareBaen.getImg(), RequestUrl.getShareUrl(shareBaen, id));
				} else {
					shareDo("sign_wbo", id);
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 1, 2 and 3 from a 1001 screen all reload page 1 behind the dialog; any
		// other code, including RESULT_CANCELED (0), leaves the list unchanged.
		switch (requestCode) {
			case 1001:
				if (resultCode == 1) {
					status = "first";
					getDo();
				} else if (resultCode == 2) {
					status = "first";
					getDo();
				} else if (resultCode == 3) {
					status = "first";
					getDo();
				}
				break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start and end calls are paired in onResume and onPause, so the tracked page
		// time covers only when this screen is in the foreground.
		MobclickAgent.onPageStart("WinningRecordActivity"); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WinningRecordActivity");
	}

	/**
	 * 请求分享
	 */
	private void shareDo(final String type, final String id) {
		// Fetches share text for the key "fx_shangpin" behind the loading dialog, using the plain
		// string request rather than the login request used for the list.
		shareMap.put("key", "fx_shangpin");
		dialog.show();
		HttpRequest.getInstance().getStringRequest(RequestUrl.SHARE_INFO, shareMap, "share_do", new RequstStringListener() {
			@Override
			public void requestSuccess(String result) {
				//设置数据库的值
				dialog.dismiss();
				// A null parse result skips both caching and sharing.
				ShareBaen shareBaen = gson.fromJson(result, ShareBaen.class);
				if (shareBaen != null) {
					// Keeps a single type "1" row: it inserts when none exists and otherwise
					// updates, stamping the row with DateUtils.isFormat01 of now so the share
					// handlers can reuse it while that value matches.
					Cursor cursor = shareDbHelper.selectByType("1");
					if (cursor.getCount() < 1) {
						//插入
						shareDbHelper.shareInsert(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url(), DateUtils.isFormat01("" + System.currentTimeMillis()), shareBaen.getTitle(), shareBaen.getType());
					} else {
						//更新
						shareDbHelper.shareUpdate(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url(), DateUtils.isFormat01("" + System.currentTimeMillis()), shareBaen.getTitle(), shareBaen.getType());
					}
					cursor.close();

					//分享
					if (type.equals("QQ")) {
						share.ShareFriendsQQ(shareBaen.getTitle(), RequestUrl.getShareUrl(shareBaen, id), shareBaen.getContent(), shareBaen.getImg());
					} else if (type.equals("QQ_Zone")) {
						share.ShareQQZone(shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id), shareBaen.getImg());
					} else if (type.equals("Wechat")) {
						share.ShareWX(WinningRecordActivity.this, shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id), shareBaen.getImg());
					} else if (type.equals("Wechat_Firends")) {
						share.ShareFriendsWX(WinningRecordActivity.this, shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id), shareBaen.getImg());
					} else if (type.equals("sign_wbo")) {
						share.ShareSign(shareBaen.getContent(), shareBaen.getImg(), RequestUrl.getShareUrl(shareBaen, id));
					}
				}
			}

			@Override
			public void requestError(String e) {
				dialog.dismiss();
				ToastManager.showShort(WinningRecordActivity.this, e);

			}

			@Override
			public void error(String error, String code) {
				dialog.dismiss();
				ToastManager.showShort(WinningRecordActivity.this, error);
			}
		});
	}
}

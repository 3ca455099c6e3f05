/*
 * Shows a grid of task cards fetched from the server, each flipping with a 3D rotation to reveal
 * its rules and offering a button that starts the task. getView builds the screen, registers this
 * activity for broadcast notices and as the share dialog's callback, then calls getDo, whose
 * result feeds getData and the grid adapter. Share callbacks reuse share details cached in a local
 * table when they carry the same formatted timestamp as now. Otherwise shareDo fetches fresh
 * details, saves them and shares. The loading dialog is shared by both network requests and is
 * dismissed in every callback.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.R;
import com.prilemex.pp.customview.MyGridView;
import com.prilemex.pp.customview.Rotate3dAnimation;
import com.prilemex.pp.db.ShareDbHelper;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.FanPaiBaen;
import com.prilemex.pp.model.ShareBaen;
import com.prilemex.pp.notice.IListener;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.CheckAPPIsInstall;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.Share;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.UMengDataStatistics;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FanPaiActivity extends BaseActivity implements DialogUtils.ShareZhuanQian, IListener {
	private View view;
	private MyGridView grid_view;
	/**
	 * Replaced wholesale by each successful task request; the adapter reads it on every call, so
	 * it is never left null by a failed parse of the JSON wrapper.
	 */
	private List<FanPaiBaen> list = new ArrayList<>();
	private Gson gson = new Gson();
	/**
	 * One loading dialog, created in getView, shown by getDo and shareDo and dismissed in each of
	 * their callbacks.
	 */
	private Dialog dialog;
	private LinearLayout lin_hd01;
	private LinearLayout lin_hd02;
	private LinearLayout lin_hd03;
	private TextView txt_fufen;
	/**
	 * Filled from the "userinfo" object of the task response; null until the first successful
	 * load, in which case the score shows "0".
	 */
	private UserInfoBaen userInfoBaen;
	private ShareBaen shareBaen;// 分享保存为Bean
	private Share share;// 分享实体类
	/**
	 * The url_* fields hold the cached share row; "default" marks a field that no row has filled
	 * yet.
	 */
	private String url_id = "default";// 邀请地址返回Id
	private String url_title = "default";
	private String url_content = "default";
	private String url_img = "default";
	private String url_key = "default";
	private String url_type = "default";
	private String url_time = "default";
	private String url_redirect_url = "default";
	/**
	 * Reused across shareDo calls; it only ever carries the single "key" parameter.
	 */
	private Map<String, String> shareMap = new HashMap<>();

	private ShareDbHelper shareDbHelper;

	@Override
	public String initTitle() {
		return getResources().getString(R.string.fan_pai_title);
	}

	@Override
	public View getView() {
		view = LayoutInflater.from(this).inflate(R.layout.activity_fan_pai,
				null);
		initView();
		share = new Share();
		// The helper must exist before any share callback, since each one reads the cache through
		// getShareData.
		shareDbHelper = ShareDbHelper.getInstance(this);
		dialog = DialogUtils.getInstance().showDialogLoad(this);// 添加loading动画dialog
		// The dialog utility is a shared instance, so this registration routes its share clicks to
		// the click* methods below.
		DialogUtils.getInstance().setShareZhuanQian(this); // 分享接口
		getDo();// 请求数据
		// Paired with unRegisterListener in onDestroy so notices stop reaching a destroyed
		// activity.
		ListenerManager.getInstance().registerListtener(this);// 消息传播
		setStack(this);
		return view;
	}

	private void initView() {
		grid_view = (MyGridView) view.findViewById(R.id.grid_view);
		lin_hd01 = (LinearLayout) view.findViewById(R.id.lin_hd01);
		lin_hd02 = (LinearLayout) view.findViewById(R.id.lin_hd02);
		lin_hd03 = (LinearLayout) view.findViewById(R.id.lin_hd03);
		txt_fufen = (TextView) view.findViewById(R.id.txt_fufen);
	}

	// 获取本地分享数据
	private void getShareData() {
		// Every type "0" row is walked and each overwrites the fields, so with several rows the
		// last one wins; with none the fields keep their earlier values.
		Cursor cursor = shareDbHelper.selectByType("0");
		while (cursor.moveToNext()) {
			url_id = cursor.getString(cursor
					.getColumnIndex(ShareDbHelper.SHARE_ID));
			url_key = cursor.getString(cursor
					.getColumnIndex(ShareDbHelper.SHARE_KEY));
			url_content = cursor.getString(cursor
					.getColumnIndex(ShareDbHelper.SHARE_CONTENT));
			url_redirect_url = cursor.getString(cursor
					.getColumnIndex(ShareDbHelper.SHARE_REDIRECT_URL));
			url_img = cursor.getString(cursor
					.getColumnIndex(ShareDbHelper.SHARE_IMG));
			url_time = cursor.getString(cursor
					.getColumnIndex(ShareDbHelper.SHARE_TIME));
			url_title = cursor.getString(cursor
					.getColumnIndex(ShareDbHelper.SHARE_TITLE));
			url_type = cursor.getString(cursor
					.getColumnIndex(ShareDbHelper.SHARE_TYPE));
		}
		cursor.close();
	}

	// 请求数据
	public void getDo() {
		// The login-aware request may end in expireRefreshToKen instead of success or error, so
		// that branch also dismisses the dialog.
		this.dialog.show();
		HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this,
				RequestUrl.NEW_HAND_TASK, null, "new_hand",
				new RequstStringByLoginListener() {

					@Override
					public void requestSuccess(String result) {
						dialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(result);
							// Both keys are required; a missing one throws JSONException, and the
							// grid and score are then left as they were.
							String lists = jsonObject.getString("result");
							String data = jsonObject.getString("userinfo");
							userInfoBaen = gson
									.fromJson(data, UserInfoBaen.class);
							// Gson's TypeToken keeps the generic element type so each entry
							// becomes a FanPaiBaen rather than a map.
							list = gson.fromJson(lists,
									new TypeToken<List<FanPaiBaen>>() {
									}.getType());
							getData();
						} catch (JSONException e) {
							// The dialog was already dismissed on entry; a second dismiss here has
							// no further effect.
							dialog.dismiss();
							e.printStackTrace();
						}
					}

					@Override
					public void requestError(String e) {
						dialog.dismiss();
						ToastManager.showShort(FanPaiActivity.this, e);
					}

					@Override
					public void error(String error, String code) {
						dialog.dismiss();
						ToastManager.showShort(FanPaiActivity.this, error);
					}

					@Override
					public void expireRefreshToKen() {
						// Only the dialog is closed here; no message is shown and no reload is
						// started.
						dialog.dismiss();
					}
				});
	}

	/**
	 * Builds a new adapter each time data arrives, so a reload after a notice redraws every card
	 * from the fresh list.
	 */
	private void getData() {
		FanPaiAdapter fanpai = new FanPaiAdapter();
		grid_view.setAdapter(fanpai);
		if (userInfoBaen != null) {
			txt_fufen.setText(userInfoBaen.getScore());
		} else {
			txt_fufen.setText("0");
		}
	}

	// 添加动画
	private void applyRotation(float start, float end, LinearLayout lin_01,
			LinearLayout lin_yi_01, LinearLayout lin_ywc_01) {
		// The pivot is the card's centre, e.g. a 200 by 120 pixel card rotates about (100, 60);
		// the width and height are zero if the card has not yet been laid out.
		float centerX = lin_01.getWidth() / 2.0f;
		float centerY = lin_01.getHeight() / 2.0f;
		//创建一个3D旋转的Animation
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX,
				centerY, 310.0f, true);
		// The card turns from 0 to 180 degrees over 300 ms with an accelerating speed.
		rotation.setDuration(300);// 设置动画时长 300毫秒
		// Keeping the final frame stops the card from snapping back to its start angle before
		// onAnimationEnd swaps the views.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(lin_01, lin_yi_01,
				lin_ywc_01));
		lin_01.startAnimation(rotation);
	}

	// 做任务成功后
	public class DisplayNextView implements Animation.AnimationListener {
		LinearLayout lin_01;
		LinearLayout lin_yi_01;
		LinearLayout lin_ywc_01;

		/**
		 * Holds the three views of one card so the listener can swap them once its own rotation
		 * ends.
		 */
		public DisplayNextView(LinearLayout lin_01, LinearLayout lin_yi_01,
				LinearLayout lin_ywc_01) {
			this.lin_01 = lin_01;
			this.lin_yi_01 = lin_yi_01;
			this.lin_ywc_01 = lin_ywc_01;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The front is hidden and the rules side shown only after the turn, so the swap is not
			// visible mid-rotation.
			lin_01.setVisibility(View.GONE);
			lin_yi_01.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	@Override
	public void clickQQ(String imgUrl) {
		// "default" is returned when no login id is stored, which sends the share through shareDo
		// and from there to the login screen.
		final String user_id = SharedPreferencesUtil.getIntanst().get(this,
				"id", "default").toString();// 需要根据Id区分

		// Must run before the checks below, as they read the url_* fields this call fills.
		getShareData();// 先取出本地分享保存的数据
		// A cached share is used only when a login id is stored and all six fields differ from
		// the "default" sentinel.
		// url_id and url_key are read but not checked. If the table has no type "0" row, the
		// fields keep whatever an earlier read left in them.
		if (!user_id.equals("default") && !url_time.equals("default") && !url_title.equals("default")
				&& !url_type.equals("default")
				&& !url_redirect_url.equals("default")
				&& !url_content.equals("default")
				&& !url_img.equals("default")) {
			// The cached row is used only if its stored time equals the same formatting of the
			// current time; how coarse that match is depends on DateUtils.isFormat01.
			if (url_time.equals(DateUtils.isFormat01(""
					+ System.currentTimeMillis()))) {// 判断当前时间是否与存储时间相同
				shareBaen = new ShareBaen();// 初始化ShareBaen实体类
				shareBaen.setTitle(url_title);
				shareBaen.setType(url_type);
				shareBaen.setRedirect_url(url_redirect_url);
				shareBaen.setContent(url_content);
				shareBaen.setImg(url_img);
				// The shared link appends type and user id, e.g. redirect "r", type "2", id "15"
				// gives "r?t=2&pid=15".
				share.ShareFriendsQQ(shareBaen.getTitle(),
						shareBaen.getRedirect_url() + "?t="
								+ shareBaen.getType() + "&pid=" + user_id,
						shareBaen.getContent(), shareBaen.getImg());
			} else {
				// A cache with a different time triggers a fresh fetch, which also rewrites the
				// stored row and its time.
				shareDo("QQ", user_id);// 当前时间与存储时间不相同时在获取服务器数据进行分享
			}
		} else {
			shareDo("QQ", user_id);// 没有获取到配置文件时进行获取服务器数据进行分享
		}
	}

	@Override
	public void clickZone(String imgUrl) {
		// Same flow as clickQQ; only the share target and the type string given to shareDo differ.
		final String user_id = SharedPreferencesUtil.getIntanst().get(this,
				"id", "default").toString();// 需要根据Id区分
		getShareData();// 先取出本地分享保存的数据
		// The same six-field sentinel check as in clickQQ decides between the cache and a server
		// fetch.
		if (!user_id.equals("default") && !url_time.equals("default") && !url_title.equals("default")
				&& !url_type.equals("default")
				&& !url_redirect_url.equals("default")
				&& !url_content.equals("default")
				&& !url_img.equals("default")) {
			if (url_time.equals(DateUtils.isFormat01(""
					+ System.currentTimeMillis()))) {
				shareBaen = new ShareBaen();
				shareBaen.setTitle(url_title);
				shareBaen.setType(url_type);
				shareBaen.setRedirect_url(url_redirect_url);
				shareBaen.setContent(url_content);
				shareBaen.setImg(url_img);
				share.ShareQQZone(shareBaen.getTitle(), shareBaen.getContent(),
						shareBaen.getRedirect_url() + "?t="
								+ shareBaen.getType() + "&pid=" + user_id,
						shareBaen.getImg());
			} else {
				shareDo("QQ_Zone", user_id);// 当前时间与存储时间不相同时在获取服务器数据进行分享
			}
		} else {
			shareDo("QQ_Zone", user_id);// 没有获取到配置文件时进行获取服务器数据进行分享
		}
	}

	@Override
	public void clickWeChat(String imgUrl) {
		final String user_id = SharedPreferencesUtil.getIntanst().get(this,
				"id", "default").toString();// 需要根据Id区分
		getShareData();// 先取出本地分享保存的数据
		// WeChat sharing takes the activity as context and gets content before the link, unlike
		// the QQ friend share.
		if (!user_id.equals("default") && !url_time.equals("default") && !url_title.equals("default")
				&& !url_type.equals("default")
				&& !url_redirect_url.equals("default")
				&& !url_content.equals("default")
				&& !url_img.equals("default")) {
			if (url_time.equals(DateUtils.isFormat01(""
					+ System.currentTimeMillis()))) {
				shareBaen = new ShareBaen();
				shareBaen.setTitle(url_title);
				shareBaen.setType(url_type);
				shareBaen.setRedirect_url(url_redirect_url);
				shareBaen.setContent(url_content);
				shareBaen.setImg(url_img);
				share.ShareWX(FanPaiActivity.this, shareBaen.getTitle(),
						shareBaen.getContent(),
						shareBaen.getRedirect_url() + "?t="
								+ shareBaen.getType() + "&pid=" + user_id,
						shareBaen.getImg());
			} else {
				shareDo("Wechat", user_id);// 当前时间与存储时间不相同时在获取服务器数据进行分享
			}
		} else {
			shareDo("Wechat", user_id);// 没有获取到配置文件时进行获取服务器数据进行分享
		}
	}

	@Override
	public void clickWeChatFrinds(String imgUrl) {
		final String user_id = SharedPreferencesUtil.getIntanst().get(this,
				"id", "default").toString();// 需要根据Id区分
		getShareData();// 先取出本地分享保存的数据
		// Same flow as clickWeChat but shares to WeChat moments; "Wechat_Firends" must match the
		// spelling shareDo tests for.
		if (!user_id.equals("default") && !url_time.equals("default") && !url_title.equals("default")
				&& !url_type.equals("default")
				&& !url_redirect_url.equals("default")
				&& !url_content.equals("default")
				&& !url_img.equals("default")) {
			if (url_time.equals(DateUtils.isFormat01(""
					+ System.currentTimeMillis()))) {
				shareBaen = new ShareBaen();
				shareBaen.setTitle(url_title);
				shareBaen.setType(url_type);
				shareBaen.setRedirect_url(url_redirect_url);
				shareBaen.setContent(url_content);
				shareBaen.setImg(url_img);
				share.ShareFriendsWX(FanPaiActivity.this, shareBaen.getTitle(),
						shareBaen.getContent(),
						shareBaen.getRedirect_url() + "?t="
								+ shareBaen.getType() + "&pid=" + user_id,
						shareBaen.getImg());
			} else {
				shareDo("Wechat_Firends", user_id);// 当前时间与存储时间不相同时在获取服务器数据进行分享
			}
		} else {
			shareDo("Wechat_Firends", user_id);// 没有获取到配置文件时进行获取服务器数据进行分享
		}
	}

	@Override
	public void clickWbo(String imgUrl) {
		final String user_id = SharedPreferencesUtil.getIntanst().get(this,
				"id", "default").toString();// 需要根据Id区分
		getShareData();// 先取出本地分享保存的数据
		if (!user_id.equals("default") && !url_time.equals("default") && !url_title.equals("default")
				&& !url_type.equals("default")
				&& !url_redirect_url.equals("default")
				&& !url_content.equals("default")
				&& !url_img.equals("default")) {
			if (url_time.equals(DateUtils.isFormat01(""
					+ System.currentTimeMillis()))) {
				shareBaen = new ShareBaen();
				shareBaen.setTitle(url_title);
				shareBaen.setType(url_type);
				shareBaen.setRedirect_url(url_redirect_url);
				shareBaen.setContent(url_content);
				shareBaen.setImg(url_img);
				// The sign share takes no title: content, image, then the built link.
				share.ShareSign(shareBaen.getContent(), shareBaen.getImg(),
						shareBaen.getRedirect_url() + "?t="
								+ shareBaen.getType() + "&pid=" + user_id);
			} else {
				shareDo("sign_wbo", user_id);// 当前时间与存储时间不相同时在获取服务器数据进行分享
			}
		} else {
			shareDo("sign_wbo", user_id);// 没有获取到配置文件时进行获取服务器数据进行分享
		}
	}

	@Override
	public void notifyAllActivity(String str) {
		// Any other notice string is ignored; a matching one repeats the whole task request,
		// including the loading dialog.
		if (str.equals(Collocation.NOTICE_FAN_PAI)) {
			getDo();
		}
	}

	class FanPaiAdapter extends BaseAdapter {
		/**
		 * Grid items are not selectable as rows; taps are taken by the card views and the button
		 * inside each item.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getCount() {
			// Returns 0 when the list is null or empty, so an empty response shows no cards.
			return list != null && list.size() > 0 ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh view is inflated on every call, so a card rebuilt by the grid starts from
			// layout defaults and an earlier flip is not kept.
			View view = LayoutInflater.from(FanPaiActivity.this).inflate(
					R.layout.fan_pai_item, null);
			final LinearLayout lin_01 = (LinearLayout) view
					.findViewById(R.id.lin_01);
			final LinearLayout lin_yi_01 = (LinearLayout) view
					.findViewById(R.id.lin_yi_01);
			final LinearLayout lin_ywc_01 = (LinearLayout) view
					.findViewById(R.id.lin_ywc_01);
			TextView txt_title_01 = (TextView) view
					.findViewById(R.id.txt_title_01);
			TextView txt_fufen_01 = (TextView) view
					.findViewById(R.id.txt_fufen_01);
			Button btn_01 = (Button) view.findViewById(R.id.btn_01);
			txt_title_01.setText(list.get(position).getName());
			txt_fufen_01.setText(list.get(position).getScore());
			// A non-empty time marks a finished task: its front is hidden and the done side shown
			// without any animation.
			if (!TextUtils.isEmpty(list.get(position).getTime())) {
				lin_01.setVisibility(View.GONE);
				lin_01.setClickable(false);
				lin_ywc_01.setVisibility(View.VISIBLE);
			}
			// A tap starts the flip and shows the rules panel for this task at the same time.
			lin_01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					applyRotation(0, 180, lin_01, lin_yi_01, lin_ywc_01);
					// Disabling the front right away keeps a second tap from starting another
					// rotation on the same card.
					lin_01.setClickable(false);
					isAcisActivitRule(list.get(position).getKey());
				}
			});
			// The finished side only shows the rules panel again; it does not flip.
			lin_ywc_01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isAcisActivitRule(list.get(position).getKey());
				}
			});
			// The button starts the task itself, chosen by the task key in isIntent.
			btn_01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isIntent(list.get(position).getKey());
				}
			});
			// An analytics event is sent each time a card view is built, not each time a card is
			// tapped.
			Map<String, String> map=new HashMap<String, String>();
			map.put("fanpai", "活动-翻牌");
			UMengDataStatistics.getIntanst().DataStatistics(FanPaiActivity.this, "WDActivityAction", map);

			return view;
		}
	}

	private void isAcisActivitRule(String type) {
		// Exactly one of the three rule panels is left visible; an unknown key leaves all panels
		// as they were.
		switch (type) {
		case "task_edit_info":
			// 完善个人信息
			lin_hd01.setVisibility(View.VISIBLE);
			lin_hd02.setVisibility(View.GONE);
			lin_hd03.setVisibility(View.GONE);
			break;
		case "task_add_qun":
			// 加入QQ交流群
			lin_hd01.setVisibility(View.GONE);
			lin_hd02.setVisibility(View.VISIBLE);
			lin_hd03.setVisibility(View.GONE);
			break;
		case "task_day_share":
			// 每日分享
			lin_hd01.setVisibility(View.GONE);
			lin_hd02.setVisibility(View.GONE);
			lin_hd03.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	private void isIntent(String type) {
		// Keys match those in isAcisActivitRule; an unknown key does nothing.
		switch (type) {
		case "task_edit_info":
			// 完善个人信息
			Intent intent = new Intent(FanPaiActivity.this,
					EditDataActivity.class);
			// The "fanpai" extra is passed to the profile screen as its type.
			intent.putExtra("type", "fanpai");
			startActivity(intent);
			break;
		case "task_add_qun":
			// Joining the group needs the QQ client; without it only a toast is shown.
			if (CheckAPPIsInstall.isQQClientAvailable(FanPaiActivity.this)) {
				CheckAPPIsInstall
						.joinQQGroup(
								"YOUR_QQ_GROUP_KEY",
								FanPaiActivity.this);
			} else {
				// 没有安装手机QQ；
				ToastManager.showShort(FanPaiActivity.this, "您还未安装QQ");
			}
			break;
		// Opens the share dialog; its platform clicks return to the click* methods above through
		// the callback registered in getView.
		case "task_day_share":
			// 每日分享
			DialogUtils.getInstance().showDialogShare(FanPaiActivity.this,
					RequestUrl.SHARE_LOG);
			break;

		default:
			break;
		}
	}

	/**
	 * Gson fills these fields by name from the "userinfo" JSON; only the score is read on this
	 * screen.
	 */
	class UserInfoBaen implements Serializable {
		private String id;
		private String username;
		private String money;
		private String score;

		public void setId(String id) {
			this.id = id;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public String getId() {
			return id;
		}

		public String getUsername() {
			return username;
		}

		public String getMoney() {
			return money;
		}

		public String getScore() {
			return score;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeStack(this);
		// Undoes the registration made in getView.
		ListenerManager.getInstance().unRegisterListener(this);// 销毁广播接口
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, so each visit is counted as one page
		// view.
		MobclickAgent.onPageStart("FanPaiActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FanPaiActivity");
		MobclickAgent.onPause(this);
	}
	//分享
		private void shareDo(final String type, final String user_id) {
			// The share-info request always asks for the "fx_url" key.
			shareMap.put("key", "fx_url");
			dialog.show();
			HttpRequest.getInstance().getStringRequest(RequestUrl.SHARE_INFO,
					shareMap, "share_do", new RequstStringListener() {

						@Override
						public void requestSuccess(String result) {
							dialog.dismiss();
							ShareBaen shareBaen = gson.fromJson(result,
									ShareBaen.class);
							// The local variable hides the shareBaen field, so a fetched result is
							// stored in the table but never in the field.
							if (shareBaen != null) {
								// 有内存本地
								Cursor cursor = shareDbHelper.selectByType("0");
								// The row of type "0" is inserted on first use and updated
								// afterwards, both stamped with the current formatted time that
								// the click* methods later compare against.
								if (cursor.getCount() < 1) {
									shareDbHelper.shareInsert(shareBaen.getId(),
											shareBaen.getKey(), shareBaen
													.getContent(), shareBaen
													.getImg(), shareBaen
													.getRedirect_url(), DateUtils
													.isFormat01(""
															+ System
																	.currentTimeMillis()),
											shareBaen.getTitle(), shareBaen
													.getType());
								} else {
									shareDbHelper.shareUpdate(shareBaen.getId(),
											shareBaen.getKey(), shareBaen
													.getContent(), shareBaen
													.getImg(), shareBaen
													.getRedirect_url(), DateUtils
													.isFormat01(""
															+ System
																	.currentTimeMillis()),
											shareBaen.getTitle(), shareBaen
													.getType());
								}
								cursor.close();
								// The row is saved even without a login id, but sharing then gives
								// way to the login screen.
								if (!user_id.equals("default")) {
									//分享不同平台
									if (type.equals("QQ")) {
										share.ShareFriendsQQ(shareBaen.getTitle(),
												shareBaen.getRedirect_url()
														+ "?t="
														+ shareBaen.getType() + "&pid="
														+ user_id, shareBaen
														.getContent(), shareBaen
														.getImg());
									} else if (type.equals("QQ_Zone")) {
										share.ShareQQZone(shareBaen.getTitle(),
												shareBaen.getContent(), shareBaen
														.getRedirect_url()
														+ "?t="
														+ shareBaen.getType() + "&pid="
														+ user_id, shareBaen
														.getImg());
									} else if (type.equals("Wechat")) {
										share.ShareWX(FanPaiActivity.this, shareBaen
												.getTitle(), shareBaen.getContent(),
												shareBaen.getRedirect_url()
														+ "?t="
														+ shareBaen.getType() + "&pid="
														+ user_id, shareBaen.getImg());
									} else if (type.equals("Wechat_Firends")) {
										share.ShareFriendsWX(FanPaiActivity.this,
												shareBaen.getTitle(), shareBaen
														.getContent(), shareBaen
														.getRedirect_url()
														+ "?t="
														+ shareBaen.getType() + "&pid="
														+ user_id, shareBaen.getImg());
									} else if (type.equals("sign_wbo")) {
										share.ShareSign(shareBaen.getContent(),
												shareBaen.getImg(), shareBaen
														.getRedirect_url()
														+ "?t="
														+ shareBaen.getType() + "&pid="
														+ user_id);
									}
								} else {
									// 无用户Id
									Intent intent = new Intent(FanPaiActivity.this,
											LoginActivit01.class);
									// SINGLE_TOP reuses the login screen if it is already on top
									// instead of stacking another copy.
									startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
								}
							}
						}

						@Override
						public void requestError(String e) {
							dialog.dismiss();
							ToastManager.showShort(FanPaiActivity.this, e);
						}

						@Override
						public void error(String error, String code) {
							dialog.dismiss();
							ToastManager.showShort(FanPaiActivity.this, error);
						}
					});
		}
}

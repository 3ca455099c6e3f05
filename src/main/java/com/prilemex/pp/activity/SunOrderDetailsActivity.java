/*
 * Shows the details of one posted entry, picked by the "ref_id" intent extra: publisher, issue
 * number, participant count, lucky number, end time, title, text, pictures and its comments.
 * getView builds the layout and starts two independent requests, one for the entry and one for the
 * first page of comments. Comments build up in the shared list, and setDatas re-inflates every row
 * into a plain LinearLayout each time that list changes. Pulling up loads further pages of 12.
 * Sending a comment needs a login; the server's reply is put at the top of the list and the total
 * goes up by one. A two-page emoji panel in a ViewPager inserts emoji names at the cursor, and dot
 * indicators follow the selected page.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.ExpressionAdapter;
import com.prilemex.pp.adapter.ViewPagerAdapter;
import com.prilemex.pp.customview.MyListView;
import com.prilemex.pp.customview.PullToRefreshLayout;
import com.prilemex.pp.customview.PullableScrollView;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.CommentBaen;
import com.prilemex.pp.model.CommentListBaen;
import com.prilemex.pp.model.EmoJiBaen;
import com.prilemex.pp.model.SunOrderDetailsBaen;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.EmotionKeyboard;
import com.prilemex.pp.util.ExpressionUtil;
import com.prilemex.pp.util.Share;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.UMengDataStatistics;
import com.prilemex.pp.util.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晒单详情页面
 */
public class SunOrderDetailsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * Root of the inflated layout; initView looks up every widget inside it, so it must be
	 * assigned before initView runs.
	 */
	private View view;
	//头像
	private ImageView img_head;
	//昵称
	private TextView txt_nick;
	//期数
	private TextView txt_qishu;
	//参与人数
	private TextView txt_cy_num;
	//幸运号码
	private TextView txt_luck_num;
	//中奖时间
	private TextView txt_date;
	//标题
	private TextView txt_title;
	//晒单描述
	private TextView txt_content;
	//晒单图片
	private MyListView list_view;
	//评论多少条
	private TextView txt_comment;
	//评论内容
	private LinearLayout lin_comment_content;
	//评论内容
	private EditText et_content;
	//发送评论
	private TextView txt_send;

	/**
	 * Query parameters for the comment list, reused across pages, so each call overwrites
	 * current_page, page_size and ref_id.
	 */
	private Map<String,String> map = new HashMap<String, String>();
	/**
	 * Query parameters for the entry details request.
	 */
	private Map<String,String> map1 = new HashMap<>();
	private PullToRefreshLayout refresh_view,pullToRefreshLayout1;
	private PullableScrollView scroll_view;
	private DisplayImageOptions mDisplayImageOptions1 = Utilities.createCircledDisplayImageOptions(R.mipmap.head_default_img,true,true);
	private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default,true,true);
	private Gson gson = new Gson();
	/**
	 * datas holds only the latest page from the server, while list holds every loaded comment plus
	 * locally posted ones, and is what SunOrderDetailsAdapter reads.
	 */
	private List<CommentListBaen> datas,list = new ArrayList<>();
	private String ref_id;
	/**
	 * Page number to request on the next pull-up: set to 2 after the first page succeeds and
	 * incremented only after a later page succeeds.
	 */
	private int pageSize;
	/**
	 * Parameters for posting a comment.
	 */
	private Map<String,String> map01 = new HashMap<>();
	private Dialog dialog;
	private SunOrderDetailsAdapter sunOrderDetailsAdapter;
	/**
	 * Is "first" until the first pull-up sets it to "up", and nothing in this class sets it back.
	 */
	private String status = "first";
	private String content;
	//评论总数
	private String commentTotal;
	//分享
	private Share share;

	private boolean isPoint = false;
	//删除
	private ImageView img_delete;

	private LinearLayout lin;

	private ExpressionUtil expressionUtil;
	private ScrollView scr_view;

	//---------------表情-------------------------------------
	//表情
	private ImageView img_expression;
	// 表情面板
	private List<List<EmoJiBaen>> emojiList = new ArrayList<List<EmoJiBaen>>();
	/**
	 * One ExpressionAdapter per emoji page, kept at the same index as its GridView in pages.
	 */
	private List<ExpressionAdapter> exps = new ArrayList<ExpressionAdapter>();
	private ViewPager view_pager;
	// 底部小圆点
	private LinearLayout lin_point;
	/**
	 * GridViews used as ViewPager pages; pointViews gets one dot per page, with matching indexes.
	 */
	private List<View> pages = new ArrayList<View>();
	private ViewPagerAdapter viewPagerAdapter;
	private EmotionKeyboard mEmotionKeyboard;
	private List<ImageView> pointViews = new ArrayList<ImageView>();
	private TextView txt_ff;
	/**
	 * Created on the first details response that carries a picture list.
	 */
	private ImageViewAdapter imageViewAdapter;

	@Override
	public String initTitle() {
		return getResources().getString(R.string.sun_order_details_title);
	}

	/**
	 * Order matters: widgets are found before listeners and requests use them, the dialog exists
	 * before getDo shows it, and ref_id is read before both requests put it into their maps.
	 */
	@Override
	public View getView() {
		view = LayoutInflater.from(this).inflate(R.layout.activity_sun_order_details,null);
		initView();
		initListener();
		expressionUtil = new ExpressionUtil();
		dialog = DialogUtils.getInstance().showDialogLoad(this);
		ref_id = getIntent().getStringExtra("ref_id");
		// Both requests run at once and may finish in either order; setDatas copes with
		// commentTotal still being null.
		getDo();
		getDo1();
		share = new Share();
		setMapActivity(this,SunOrderDetailsActivity.class.getName());
		setStack(this);
		scroll_view.setDownStatus(false);
		// onRefresh is empty, so only pull-up loading has an effect.
		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Kept so the response callback can call loadmoreFinish on this layout; from now
				// on getDo1 sends pageSize as current_page.
				pullToRefreshLayout1 = pullToRefreshLayout;
				status = "up";
				getDo1();
			}
		});

		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Send is clickable only when the trimmed text is non-empty, so text of spaces
				// alone keeps it disabled and greyed.
				if(s.toString().trim().length()>0)
				{
					txt_send.setTextColor(getResources().getColor(R.color.txt_send));
					txt_send.setClickable(true);
				}else {
					txt_send.setTextColor(getResources().getColor(R.color.txt_consumption));
					txt_send.setClickable(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// setData must come before Init_viewPager, which builds one page per emojiList entry.
		setData();
		bindExpression();
		Init_viewPager();
		return view;
	}

	/**
	 * 点击监听
	 */
	private void initListener() {
		txt_send.setOnClickListener(this);
		img_delete.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		img_head = (ImageView) view.findViewById(R.id.img_head);
		txt_nick = (TextView) view.findViewById(R.id.txt_nick);
		txt_qishu = (TextView) view.findViewById(R.id.txt_qishu);
		txt_cy_num = (TextView) view.findViewById(R.id.txt_cy_num);
		txt_luck_num = (TextView) view.findViewById(R.id.txt_luck_num);
		txt_date = (TextView) view.findViewById(R.id.txt_date);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_content = (TextView) view.findViewById(R.id.txt_content);
		list_view = (MyListView) view.findViewById(R.id.list_view);
		txt_comment = (TextView) view.findViewById(R.id.txt_comment);
		lin_comment_content = (LinearLayout) view.findViewById(R.id.lin_comment_content);
		et_content = (EditText) view.findViewById(R.id.et_content);
		txt_send = (TextView) view.findViewById(R.id.txt_send);
		img_expression = (ImageView) view.findViewById(R.id.img_expression);
		lin = (LinearLayout) view.findViewById(R.id.lin);
		view_pager = (ViewPager) view.findViewById(R.id.view_pager);
		lin_point = (LinearLayout) view.findViewById(R.id.lin_point);
		refresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		scroll_view = (PullableScrollView) view.findViewById(R.id.scroll_view);
		txt_ff = (TextView) view.findViewById(R.id.txt_ff);
		StatusBar.getIntanst(this).setTxtPaint(txt_ff);
		img_delete = (ImageView) view.findViewById(R.id.img_delete);
	}

	/**
	 * 获取晒单详情
	 */
	private void getDo() {
		// The loading dialog is dismissed in each of the three callbacks.
		map1.put("ref_id",ref_id);
		dialog.show();
		HttpRequest.getInstance().getStringRequest(RequestUrl.INDEX_SUN_DETAILS, map1, "details", new RequstStringListener() {
			@Override
			public void requestSuccess(String result) {
				dialog.dismiss();
				// Fields below are read from sd_info and user_info directly, so the response must
				// contain both objects.
				SunOrderDetailsBaen sunOrderDetailsBaen = gson.fromJson(result,SunOrderDetailsBaen.class);
				txt_qishu.setText(String.format(getResources().getString(R.string.txt_qishu),sunOrderDetailsBaen.getSd_info().getSp_qishu()));
				//标题
				txt_title.setText(sunOrderDetailsBaen.getSd_info().getSp_title());
				//描述
				txt_content.setText(sunOrderDetailsBaen.getSd_info().getContent());
				//评论次数
				commentTotal = sunOrderDetailsBaen.getSd_info().getPinglun();
				// The total is also kept as a string so getDo2 can increment it and setDatas can
				// show it after rows change.
				txt_comment.setText(String.format(getResources().getString(R.string.txt_comment),sunOrderDetailsBaen.getSd_info().getPinglun()));
				//参与次数
				txt_cy_num.setText(sunOrderDetailsBaen.getSd_info().getGonumber());
				// The score is shown only when it is non-empty and not the literal text "null";
				// otherwise the view is hidden and holds "0".
				if (!TextUtils.isEmpty(sunOrderDetailsBaen.getGet_score())&&!sunOrderDetailsBaen.getGet_score().equals("null")) {
					txt_ff.setText(sunOrderDetailsBaen.getGet_score());
					txt_ff.setVisibility(View.VISIBLE);
				}else {
					txt_ff.setText("0");
					txt_ff.setVisibility(View.GONE);
				}
				//头像
				ImageLoader.getInstance().displayImage(sunOrderDetailsBaen.getUser_info().getImg(),img_head,mDisplayImageOptions1);
				//昵称
				txt_nick.setText(sunOrderDetailsBaen.getUser_info().getUsername());
				//中出时间
				if (!TextUtils.isEmpty(sunOrderDetailsBaen.getSd_info().getQ_end_time())) {
					txt_date.setText(DateUtils.isFormat(sunOrderDetailsBaen.getSd_info().getQ_end_time()));
				}else {
					txt_date.setText("");
				}
				//幸运号码
				txt_luck_num.setText(sunOrderDetailsBaen.getSd_info().getQ_user_code());
				//晒单图片
				if (sunOrderDetailsBaen.getSd_info().getPicarr() != null) {
					int height = sunOrderDetailsBaen.getSd_info().getPicarr().size();
					if (imageViewAdapter == null) {
						imageViewAdapter = new ImageViewAdapter(sunOrderDetailsBaen.getSd_info().getPicarr());
						list_view.setAdapter(imageViewAdapter);
					}else {
						imageViewAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void requestError(String e) {
				dialog.dismiss();
				ToastManager.showShort(SunOrderDetailsActivity.this,e);
			}

			@Override
			public void error(String error,String code) {
				dialog.dismiss();
				ToastManager.showShort(SunOrderDetailsActivity.this,error);
			}
		});
	}
	/**
	 * 设置数据
	 */
	private void setDatas() {
		// Rebuilds all comment rows from scratch: the container is cleared, then the adapter's
		// getView is called with a null convertView for every item, so each row is freshly
		// inflated. For example, 12 loaded comments plus 1 posted one gives 13 rows re-inflated on
		// each call.
		if(lin_comment_content.getChildCount()>0)
		{
			lin_comment_content.removeAllViews();
		}
		// The adapter is never attached to an AdapterView; only its getCount and getView are used
		// here.
		if(sunOrderDetailsAdapter == null)
		{
			sunOrderDetailsAdapter = new SunOrderDetailsAdapter();
		}else {
			sunOrderDetailsAdapter.notifyDataSetChanged();
		}

			for (int i = 0; i < sunOrderDetailsAdapter.getCount(); i++) {
				View view = sunOrderDetailsAdapter.getView(i,null,null);
				lin_comment_content.addView(view);
			}

		// After this runs, the count shows the pinglun total from getDo, or the number of rows on
		// screen while that total is not known yet.
		txt_comment.setText(String.format(getResources().getString(R.string.txt_comment),commentTotal != null ? commentTotal : ""+lin_comment_content.getChildCount()));
	}

	/**
	 * Renders comment rows straight from the activity's list field, so whatever list holds at call
	 * time is what is drawn.
	 */
	class SunOrderDetailsAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list.
			return list!=null&&list.size()>0?list.size():0;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// When called from setDatas, convertView is null, so the inflate branch runs each
			// time.
			ViewHodler viewHodler = null;
			if(convertView == null)
			{
				convertView = LayoutInflater.from(SunOrderDetailsActivity.this).inflate(R.layout.comment_page_item,null);
				viewHodler = new ViewHodler();
				viewHodler.img_head = (ImageView) convertView.findViewById(R.id.img_head);
				viewHodler.txt_nick = (TextView) convertView.findViewById(R.id.txt_nick);
				viewHodler.txt_comment = (TextView) convertView.findViewById(R.id.txt_comment);
				viewHodler.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
				convertView.setTag(viewHodler);
			}else {
				viewHodler = (ViewHodler) convertView.getTag();
			}
			// Comment text goes through ExpressionUtil.getEmotionContent with the target TextView
			// before it is shown.
			viewHodler.txt_comment.setText(expressionUtil.getEmotionContent(SunOrderDetailsActivity.this,viewHodler.txt_comment,list.get(position).getContent()));
			viewHodler.txt_nick.setText(list.get(position).getUsername());
			viewHodler.txt_date.setText(DateUtils.isFormat(list.get(position).getTime()));
			ImageLoader.getInstance().displayImage(list.get(position).getImg(),viewHodler.img_head,mDisplayImageOptions1);
			// position is final so each avatar opens the personal center of its own commenter, by
			// uid.
			viewHodler.img_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SunOrderDetailsActivity.this,TaPersonalCenterActivity.class);
					intent.putExtra("uid",list.get(position).getUid());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	class ViewHodler{
		//头像
		private ImageView img_head;
		//昵称
		private TextView txt_nick;
		//评论
		private TextView txt_comment;
		//时间
		private TextView txt_date;
	}

	/**
	 * 获取评论列表
	 */
	private void getDo1() {
		// current_page is 1 for the first load, otherwise pageSize. Example: the first page
		// succeeds and sets pageSize to 2, a pull-up asks for page 2 and on success moves it to 3,
		// while a failed pull-up leaves it at 2 so the next try asks for the same page.
		datas = new ArrayList<>();
		if (status.equals("first")) {
			map.put("current_page","1");
		}else {
			map.put("current_page",""+pageSize);
		}
		// The size of 12 must match the check against 12 in the response handler.
		map.put("page_size","12");
		map.put("ref_id",ref_id);
		HttpRequest.getInstance().getStringRequest(RequestUrl.INDEX_SUN_COMMENT_LIST, map, "comment", new RequstStringListener() {
			@Override
			public void requestSuccess(String result) {
				if (status.equals("first")) {
					pageSize=2;
				}else {
					// loadmoreFinish gets 0 on success and 1 on every failure path;
					// pullToRefreshLayout1 is set only in onLoadMore, which is why it is touched
					// only when status is not "first".
					pullToRefreshLayout1.loadmoreFinish(0);
					pageSize++;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String lists = jsonObject.getString("result");
					datas = gson.fromJson(lists,new TypeToken<List<CommentListBaen>>(){}.getType());
					// A full page means more may follow, so pull-up stays on; a short page such as
					// 7 items turns it off. With exactly 24 comments, pages 1 and 2 keep it on and
					// the empty page 3 turns it off.
					if(datas.size()>=12)
					{
						scroll_view.setUpStatus(true);
					}else {
						scroll_view.setUpStatus(false);
					}
					// New pages are appended after comments already shown, including any posted
					// locally.
					list.addAll(datas);
					setDatas();
				} catch (JSONException e) {
					// A malformed body leaves list and rows unchanged.
					if (!status.equals("first")) {
						pullToRefreshLayout1.loadmoreFinish(1);
					}
					e.printStackTrace();
				}
			}

			@Override
			public void requestError(String e) {
				if (!status.equals("first")) {
					pullToRefreshLayout1.loadmoreFinish(1);
				}
				ToastManager.showShort(SunOrderDetailsActivity.this,e);
			}

			@Override
			public void error(String error,String code) {
				// This path ends the load-more spinner but shows no toast, unlike requestError.
				if (!status.equals("first")) {
					pullToRefreshLayout1.loadmoreFinish(1);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_send: {
				//发送评论
				content = et_content.getText().toString();
				if (TextUtils.isEmpty(content)) {
					ToastManager.showShort(this, "请输入评论内容");
				} else {
					if (HttpRequest.getInstance().isLogin(SunOrderDetailsActivity.this)) {
						getDo2();
					} else {
						// Without a login the comment is not sent; the login screen opens and the
						// text stays in the box.
						startActivity(new Intent(SunOrderDetailsActivity.this,LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
					}
				}
			} break;
			case R.id.img_delete://删除
			{
				// Sends a single key-down of the delete key, so the EditText handles it as a
				// backspace at the cursor.
				et_content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			}break;

		}
	}

	/**
	 * 发布评论
	 */
	private void getDo2() {
		// Posts ref_id and content through requestByLogin with the POST method.
		map01.put("ref_id",ref_id);
		map01.put("content",content);
		dialog.show();
		HttpRequest.getInstance().requestByLogin(false,HttpRequest.POST,SunOrderDetailsActivity.this, RequestUrl.INDEX_SUN_COMMENT, map01, "comment", new RequstStringByLoginListener() {
			@Override
			public void requestSuccess(String result) {
				// This local map hides the comment-list field map, so the analytics event leaves
				// the paging parameters untouched.
				Map<String,String> map = new HashMap<String,String>();
				map.put("commentpage","评论成功");
				UMengDataStatistics.getIntanst().DataStatistics(SunOrderDetailsActivity.this, "WDCommentAction", map);
				//隐藏软件盘
				InputMethodManager imm = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
				et_content.setText("");
				// The server's reply is turned into a list entry and put at index 0, so the new
				// comment shows first without reloading the list.
				CommentBaen commentBaen = gson.fromJson(result,CommentBaen.class);
				CommentListBaen commentListBaen = new CommentListBaen();
				commentListBaen.setImg(commentBaen.getUser_info().getImg());
				commentListBaen.setUsername(commentBaen.getUser_info().getUsername());
				commentListBaen.setTime(commentBaen.getPl_info().getTime());
				commentListBaen.setContent(commentBaen.getPl_info().getContent());
				commentListBaen.setUid(commentBaen.getPl_info().getUid());
				commentListBaen.setId(commentBaen.getPl_info().getId());
				commentListBaen.setRef_id(commentBaen.getPl_info().getRef_id());
				list.add(0,commentListBaen);
				// Incremented only if the details response has already arrived, so "5" becomes
				// "6"; a total that is not a number would throw NumberFormatException here.
				if (commentTotal != null) {
					commentTotal = "" + (Integer.parseInt(commentTotal) + 1);
				}
				setDatas();
				if(dialog!= null && dialog.isShowing())
				{
					dialog.dismiss();
				}
				// Notifies any listeners registered with ListenerManager for these two notices.
				ListenerManager.getInstance().sendBroadCast(Collocation.NOTICE_NEW_SUN_ORDER);
				ListenerManager.getInstance().sendBroadCast(Collocation.NOTICE_TA_SUN_ORDER);
				//隐藏表情面板
				if(lin.isShown())
				{
					mEmotionKeyboard.hideEmotionLayout(true);
				}
			}

			@Override
			public void requestError(String e) {
				dialog.dismiss();
				ToastManager.showShort(SunOrderDetailsActivity.this,e);
			}

			@Override
			public void error(String error,String code) {
				dialog.dismiss();
				ToastManager.showShort(SunOrderDetailsActivity.this,error);
			}

			@Override
			public void expireRefreshToKen() {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the emoji GridViews register this listener, and the instanceof check limits it to
		// ExpressionAdapter sources.
		Adapter itemAdapter = parent.getAdapter();
		if (itemAdapter instanceof ExpressionAdapter) {
			// 点击的是表情
			ExpressionAdapter emotionGvAdapter = (ExpressionAdapter) itemAdapter;
			// Inserts the emoji name at the selection start. Example: in "hello" with the cursor
			// at 2, a 3-character name goes in at index 2 and the cursor moves to 5; setText
			// replaces the whole text, so the cursor has to be set again.
			String emotionName = ((EmoJiBaen) emotionGvAdapter.getItem(position)).getName();
			// 获取当前光标位置,在指定位置插入表情
			int curPosition = et_content.getSelectionStart();
			StringBuilder sb = new StringBuilder(et_content.getText().toString());
			sb.insert(curPosition, emotionName);
			et_content.setText(sb.toString());
			// 将光标设置到新增完表情的右侧
			et_content.setSelection(curPosition + emotionName.length());
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeStack(this);
	}

	/**
	 * Splits ExpressionUtil's arrays into two pages: indexes 0 to 23 on the first page, 24 to the
	 * end on the second. With 6 columns the first page is 4 rows. expressionName is read at the
	 * same indexes as expressionId, and the first page needs at least 24 entries.
	 */
	private void setData() {
		for (int i =0; i< 2; i++){
			List<EmoJiBaen> ems = new ArrayList<EmoJiBaen>();
			if (i == 0) {
				for (int j =0; j<24;j++){
					EmoJiBaen emoJiBaen = new EmoJiBaen();
					emoJiBaen.setId(ExpressionUtil.expressionId[j]);
					emoJiBaen.setName(ExpressionUtil.expressionName[j]);
					ems.add(emoJiBaen);
				}
			}else {
				for (int k =24 ; k<ExpressionUtil.expressionId.length;k++){
					EmoJiBaen emoJiBaen = new EmoJiBaen();
					emoJiBaen.setId(ExpressionUtil.expressionId[k]);
					emoJiBaen.setName(ExpressionUtil.expressionName[k]);
					ems.add(emoJiBaen);
				}
			}
			emojiList.add(ems);
		}
	}

	/**
	 * 初始化表情数据
	 */
	private void Init_viewPager() {
		// Builds one 6-column GridView per emojiList page, each with its own adapter and this
		// activity as item-click listener.
		for (int i = 0; i < emojiList.size(); i++) {
			GridView gridView = new GridView(this);

			ExpressionAdapter expressionAdapter = new ExpressionAdapter(this,emojiList.get(i));
			exps.add(expressionAdapter);
			gridView.setOnItemClickListener(this);
			gridView.setNumColumns(6);
			gridView.setBackgroundColor(0);
			gridView.setHorizontalSpacing(1);
			gridView.setVerticalSpacing(20);
			gridView.setGravity(Gravity.CENTER);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(0);
			gridView.setPadding(5, 0, 5, 0);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			gridView.setGravity(Gravity.CENTER);
			gridView.setAdapter(exps.get(i));
			pages.add(gridView);
		}
		// Dots must exist before AddData, since pointChange there marks the first one.
		initPoint();
		AddData();
	}

	/**
	 * 初始化小圆点
	 */
	private void initPoint() {
		// Adds one dot per page; the margins are in pixels.
		for (int i=0; i<pages.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(R.mipmap.generic_advs_nav_point);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			imageView.setLayoutParams(layoutParams);
			lin_point.addView(imageView);
			pointViews.add(imageView);
		}

	}

	/**
	 * 添加ADapter
	 */
	private void AddData() {
		// Runs after pages and pointViews are filled; it shows page 0 and marks dot 0.
		viewPagerAdapter = new ViewPagerAdapter(pages);
		view_pager.setAdapter(viewPagerAdapter);
		view_pager.setCurrentItem(0);
		pointChange(0);

		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				pointChange(position);
				view_pager.setCurrentItem(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 刷新点
	 * @param index
	 */
	private void pointChange(int index) {
		// Gives the selected image to the dot at index and the normal image to all others.
		for (int i = 0; i < pointViews.size(); i++) {
			if(index == i)
			{
				pointViews.get(i).setBackgroundResource(R.mipmap.generic_advs_nav_point_selected);
			}else {
				pointViews.get(i).setBackgroundResource(R.mipmap.generic_advs_nav_point);
			}
		}

	}



	/**
	 * 绑定表情
	 */
	private void bindExpression() {
		// Ties the emoji panel lin, the content view refresh_view, the text box and the emoji
		// toggle button together in one EmotionKeyboard.
		mEmotionKeyboard = EmotionKeyboard.with(this)
				.setEmotionView(lin)
				.bindToContent(refresh_view)
				.bindToEditText(et_content)
				.bindToEmotionButton(img_expression)
				.build();
	}

	@Override
	public void onBackPressed() {
		// The emotion keyboard handles back first; the activity closes only when
		// interceptBackPress returns false.
		if (!mEmotionKeyboard.interceptBackPress()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause with the same page name.
		MobclickAgent.onPageStart("SunOrderDetailsActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SunOrderDetailsActivity");
		MobclickAgent.onPause(this);
	}


	/**
	 * Lists the entry's picture URLs, inflating a new row on every getView call instead of reusing
	 * convertView.
	 */
	class ImageViewAdapter extends BaseAdapter
	{
		private List<String> imgs;
		public ImageViewAdapter(List<String> imgs)
		{
			this.imgs = imgs;
		}

		@Override
		public int getCount() {
			// Returns 0 for a null or empty picture list.
			return imgs!=null&&imgs.size()>0?imgs.size():0;
		}

		@Override
		public Object getItem(int position) {
			return imgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(SunOrderDetailsActivity.this).inflate(R.layout.img,null);
			ImageView img_item = (ImageView) view.findViewById(R.id.img_item);
			ImageLoader.getInstance().displayImage(imgs.get(position),img_item,mDisplayImageOptions);
			return view;
		}
	}
}

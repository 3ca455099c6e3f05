/*
 * Shows the comments attached to the ref_id from the launching intent and lets the user post a new
 * one. getDo loads page 1 from INDEX_SUN_COMMENT_LIST, replaces the list and pads it to seven
 * rows. The send button posts the text through the login-aware request, and on success clears the
 * input and calls getDo again to reload. A two-page emoji picker is built as a ViewPager of
 * GridViews with one indicator dot per page, and a tapped emoji's name is inserted at the cursor,
 * while EmotionKeyboard ties the panel, list, input field and emoji button together.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.CommentPageAdapter;
import com.prilemex.pp.adapter.ExpressionAdapter;
import com.prilemex.pp.adapter.ViewPagerAdapter;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.CommentBaen;
import com.prilemex.pp.model.CommentListBaen;
import com.prilemex.pp.model.EmoJiBaen;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.EmotionKeyboard;
import com.prilemex.pp.util.ExpressionUtil;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.UMengDataStatistics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentPageActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private View view;
	private String ref_id;
	private TextView txt_send;
	private ListView list_view;
	/**
	 * Replaced wholesale by each successful load in getDo, then padded with placeholder rows by
	 * setDatas.
	 */
	private List<CommentListBaen> list=new ArrayList<CommentListBaen>();
	private CommentPageAdapter commentPageAdapter;
	private Map<String, String> map=new HashMap<String,String>();
	private Gson gson=new Gson();
	private EditText et_content;
	private Dialog dialog;
	private String content;
	private Map<String, String> map01=new HashMap<String, String>();
	private ImageView img_expression;
	private EmotionKeyboard mEmotionKeyboard;
	private ViewPager view_pager;
	private LinearLayout lin;
	private LinearLayout lin_point;
	private boolean isPoint=false;
	/**
	 * One inner list per emoji page, filled by setData and read by Init_viewPager; index i here
	 * lines up with index i in exps, pages and pointViews.
	 */
	private List<List<EmoJiBaen>> emojiList = new ArrayList<List<EmoJiBaen>>();
	private List<ExpressionAdapter> exps=new ArrayList<ExpressionAdapter>();
	private List<View> pages=new ArrayList<View>();
	private List<ImageView> pointViews=new ArrayList<ImageView>();
	private ViewPagerAdapter viewPagerAdapter;
	private LinearLayout lin_content;
	private ImageView img_delete;
	@Override
	public String initTitle() {
		return getResources().getString(R.string.comment_page_title);
	}

	@Override
	public View getView() {
		view=LayoutInflater.from(this).inflate(R.layout.activity_comment_page, null);
		Intent intent=getIntent();
		// Placed unchanged into both request maps, for the list query and for the new comment.
		ref_id=intent.getStringExtra("ref_id");
		txt_send=(TextView) view.findViewById(R.id.txt_send);
		list_view=(ListView) view.findViewById(R.id.list_view);
		et_content=(EditText) view.findViewById(R.id.et_content);
		img_expression=(ImageView) view.findViewById(R.id.img_expression);
		view_pager=(ViewPager) view.findViewById(R.id.view_pager);
		lin=(LinearLayout) view.findViewById(R.id.lin);
		lin_point=(LinearLayout) view.findViewById(R.id.lin_point);
		lin_content=(LinearLayout) view.findViewById(R.id.lin_content);
		img_delete=(ImageView) view.findViewById(R.id.img_delete);
		img_expression.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		img_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // 发送一个delete事件
				et_content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			}
		});
		dialog=DialogUtils.getInstance().showDialogLoad(this);
		et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the colour changes here; the button stays clickable, and whitespace-only
				// text is treated as empty for the colour.
				if (s.toString().trim().length()>0) {
					txt_send.setTextColor(getResources().getColor(R.color.txt_send));
				}else{
					txt_send.setTextColor(getResources().getColor(R.color.txt_consumption));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		//发送评论
		txt_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				content=et_content.getText().toString();
				// TextUtils.isEmpty rejects only zero-length text, so a string of spaces passes
				// this check and, for a logged-in user, is posted.
				if (TextUtils.isEmpty(content)) {
					ToastManager.showShort(CommentPageActivity.this, "请输入评论内容");
				}else{
					if (HttpRequest.getInstance().isLogin(CommentPageActivity.this)) {
						getDo1();
					} else {
						// When not logged in, the login screen opens; the typed text stays in the
						// field and nothing is posted.
						startActivity(new Intent(CommentPageActivity.this,LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
					}
				}
			}
		});
		// setData must run before Init_viewPager, because the pages are built from emojiList;
		// bindExpression sets mEmotionKeyboard, which getDo1 and onBackPressed use later.
		getDo();
		setData();
		bindExpression();
		Init_viewPager();
		setStack(this);
		return view;
	}
	private void getDo1() {
		// Checks the content field captured by the send button's click handler, so that field must
		// be set before this is called.
		if (TextUtils.isEmpty(content)) {
			ToastManager.showShort(this, "输入内容不能为空");
		}else{
			map01.put("ref_id", ref_id);
			map01.put("content", content);
			dialog.show();
			HttpRequest.getInstance().requestByLogin(false,HttpRequest.POST, this, RequestUrl.INDEX_SUN_COMMENT, map01, "comment", new RequstStringByLoginListener() {
				
				@Override
				public void requestSuccess(String result) {
					//友盟公共统计
					Map<String, String> map=new HashMap<String, String>();
					map.put("commentpage","评论成功");
					UMengDataStatistics.getIntanst().DataStatistics(CommentPageActivity.this, "WDCommentAction", map);
					// Hides the soft keyboard and clears the field so the next comment starts
					// empty.
					InputMethodManager imm = (InputMethodManager)   getSystemService(CommentPageActivity.this.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(et_content.getWindowToken(),0);
			        et_content.setText("");
					CommentBaen commentBaen=gson.fromJson(result, CommentBaen.class);
					CommentListBaen oCommentListBaen=new CommentListBaen();
					oCommentListBaen.setImg(commentBaen.getUser_info().getImg());
					oCommentListBaen.setUsername(commentBaen.getUser_info().getUsername());
					oCommentListBaen.setTime(commentBaen.getPl_info().getTime());
					oCommentListBaen.setContent(commentBaen.getPl_info().getContent());
					oCommentListBaen.setUid(commentBaen.getPl_info().getUid());
					oCommentListBaen.setId(commentBaen.getPl_info().getId());
					oCommentListBaen.setRef_id(commentBaen.getPl_info().getRef_id());
					// Closes the emoji panel only when it is on screen.
					if (lin.isShown()) {
						mEmotionKeyboard.hideEmotionLayout(true);
					}
					// Reloads the whole list from the server so the new comment appears with the
					// others, then broadcasts NOTICE_TA_SUN_ORDER through ListenerManager.
					getDo();
					ListenerManager.getInstance().sendBroadCast(Collocation.NOTICE_TA_SUN_ORDER);
					dialog.dismiss();
				}
				
				@Override
				public void requestError(String e) {
					dialog.dismiss();
					ToastManager.showShort(CommentPageActivity.this, e);
				}

				@Override
				public void error(String error, String code) {
					dialog.dismiss();
					ToastManager.showShort(CommentPageActivity.this, error);
				}

				@Override
				public void expireRefreshToKen() {
					dialog.dismiss();
				}
			});
		}
	}
	private void setDatas() {
		// Pads short lists with placeholder rows whose type is "type" until there are seven; for
		// example 3 loaded comments get 4 placeholders, while 10 get none.
		if (list.size()<7) {
			int  count=7-list.size();
			for (int i = 0; i < count; i++) {
				CommentListBaen oCommentListBaen1=new CommentListBaen();
				oCommentListBaen1.setType("type");
				list.add(oCommentListBaen1);
			}
		}
		// A new adapter is created on every load instead of refreshing the old one, and the list
		// scrolls back to the top.
		commentPageAdapter=new CommentPageAdapter(this, list);
		list_view.setAdapter(commentPageAdapter);
		list_view.setSelection(0);
	}
	private void getDo() {
		map.put("ref_id", ref_id);
		// Always asks for page 1 with page_size 100, so at most the first 100 comments are shown
		// and no further page is requested.
		map.put("current_page", "1");
		map.put("page_size", "100");
		dialog.show();
		HttpRequest.getInstance().getStringRequest(RequestUrl.INDEX_SUN_COMMENT_LIST, map, "comment", new RequstStringListener() {
			
			@Override
			public void requestSuccess(String result) {
				dialog.dismiss();
				try {
					JSONObject obj=new JSONObject(result);
					String lists=obj.getString("result");
					// Reads the JSON string under "result" and parses it as an array of
					// CommentListBaen; a missing "result" key throws JSONException, which is
					// caught and leaves the previous list in place.
					list=gson.fromJson(lists, new TypeToken<List<CommentListBaen>>(){}.getType());
					setDatas();
					// Sent after every successful load, including the reload that follows a new
					// post.
					ListenerManager.getInstance().sendBroadCast(Collocation.NOTICE_NEW_SUN_ORDER);
				} catch (JSONException e) {
					dialog.dismiss();
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void requestError(String e) {
				dialog.dismiss();
				ToastManager.showShort(CommentPageActivity.this, e);
			}

			@Override
			public void error(String error, String code) {
				// Unlike requestError, this path shows no toast.
				dialog.dismiss();
			}
		});
	}
	private void setData() {
		for (int i = 0; i < 2; i++) {
			List<EmoJiBaen> ems = new ArrayList<EmoJiBaen>();
			// Page 0 takes indices 0 to 23 and page 1 takes 24 to the end of expressionId, so with
			// 40 ids the pages hold 24 and 16; expressionId needs at least 24 entries and
			// expressionName at least as many as expressionId, since both are read by the same
			// index.
			if (i == 0) {
				for (int j = 0; j < 24; j++) {
					EmoJiBaen emoJiBaen = new EmoJiBaen();
					emoJiBaen.setId(ExpressionUtil.expressionId[j]);
					emoJiBaen.setName(ExpressionUtil.expressionName[j]);
					ems.add(emoJiBaen);
				}
			} else {
				for (int k = 24; k < ExpressionUtil.expressionId.length; k++) {
					EmoJiBaen emoJiBaen = new EmoJiBaen();
					emoJiBaen.setId(ExpressionUtil.expressionId[k]);
					emoJiBaen.setName(ExpressionUtil.expressionName[k]);
					ems.add(emoJiBaen);
				}
			}
			emojiList.add(ems);
		}
	}
	private void Init_viewPager() {

		for (int i = 0; i < emojiList.size(); i++) {
			GridView gridView = new GridView(this);
			
			ExpressionAdapter expressionAdapter = new ExpressionAdapter(this,emojiList.get(i));
			exps.add(expressionAdapter);
			// Every grid reports taps to this activity's onItemClick, which finds the tapped emoji
			// through that grid's own adapter.
			gridView.setOnItemClickListener(this);
			// Six columns turn the 24 emojis of the first page into four rows.
			gridView.setNumColumns(6);
			gridView.setBackgroundColor(Color.TRANSPARENT);
			gridView.setHorizontalSpacing(1);
			gridView.setVerticalSpacing(20);
			gridView.setGravity(Gravity.CENTER);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(0);
			gridView.setPadding(5, 0, 5, 0);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			gridView.setGravity(Gravity.CENTER);
			gridView.setAdapter(exps.get(i));
			pages.add(gridView);
		}

		// The dots are created from pages, so this has to run after the loop has added every grid.
		initPoint();
		AddData();

	}

	private void initPoint() {
		for (int i = 0; i < pages.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(R.mipmap.generic_advs_nav_point);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;

			imageView.setLayoutParams(layoutParams);

			lin_point.addView(imageView);
			pointViews.add(imageView);
		}

	}

	private void AddData() {

		viewPagerAdapter = new ViewPagerAdapter(pages);
		view_pager.setAdapter(viewPagerAdapter);
		view_pager.setCurrentItem(0);
		// Highlights the first dot up front, since the page listener is attached only afterwards
		// and so is not fired for the initial page.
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
	 * 点选改变
	 */
	private void pointChange(int pos) {
		// Exactly one dot gets the selected image, the one at pos; a pos outside 0 to size-1
		// leaves all dots unselected.
		for (int i = 0; i < pointViews.size(); i++) {
			if (pos == i) {
				pointViews.get(i).setBackgroundResource(
						R.mipmap.generic_advs_nav_point_selected);
			} else {
				pointViews.get(i)
						.setBackgroundResource(R.mipmap.generic_advs_nav_point);
			}
		}
	}
	
	   private void bindExpression() {
	        // lin is the emoji panel, list_view the content area, et_content the target field,
	        // img_expression the emoji button and lin_content a further bound layout; the built
	        // instance is kept for hiding the panel and handling back.
	        mEmotionKeyboard = EmotionKeyboard.with(this)
	                .setEmotionView(lin)
	                .bindToContent(list_view)
	                .bindToEditText(et_content)
	                .bindToEmotionButton(img_expression)
	                .bindLinLayout(lin_content)
	                .build();
		}
//		点击表情
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Adapter itemAdapter = parent.getAdapter();
			// Guards the cast, since only grids backed by ExpressionAdapter carry emoji items.
			if (itemAdapter instanceof ExpressionAdapter) {
				ExpressionAdapter emotionGvAdapter = (ExpressionAdapter) itemAdapter;
				String emotionName = ((EmoJiBaen) emotionGvAdapter.getItem(position)).getName();
				//获取光标位置
				int curPosition= et_content.getSelectionStart();
                StringBuilder sb = new StringBuilder(et_content.getText().toString());
		         //根据光标位置插入表情
		        sb.insert(curPosition, emotionName);
		        // Example: text "ab" with the cursor at 1 and an emoji name "xyz" becomes "axyzb";
		        // setText resets the cursor, so it is moved to 1 + 3 = 4, right after the inserted
		        // name.
		        et_content.setText(sb.toString());
				 et_content.setSelection(curPosition+emotionName.length());
			}
		}
		
		@Override
		public void onBackPressed() {
		    // When the emotion keyboard handles the back press, the activity stays open; otherwise
		    // the default back handling runs.
		    if (!mEmotionKeyboard.interceptBackPress()) {
		        super.onBackPressed();
		    }
		}
		@Override
		public void onResume() {
		   super.onResume();
		   MobclickAgent.onPageStart("CommentPageActivity");
		   // Reports both the page and the session to the analytics agent; onPause ends them in
		   // the same pairs.
		   MobclickAgent.onResume(this);		
		}
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("CommentPageActivity"); 		
			MobclickAgent.onPause(this);
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			removeStack(this);
		}
}

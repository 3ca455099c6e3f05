/*
 * Shows one task message's title, HTML body and date. BaseActivity calls initTitle and getView.
 * getView reads the "id" extra, binds the views and requests the details. A successful, non-null
 * parse fills the text views and then tells the server the message was read.
 */
package com.prilemex.pp.activity;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.TaskInfoBaen;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class TaskInfoActivity extends BaseActivity{
	private View view;
	private TextView txt_content,txt_title,txt_date;
	private String id;
	private Map<String,String> map=new HashMap<String,String>();
	private Gson gson=new Gson();
	private TaskInfoBaen taskInfoBaen;
	private Map<String,String> readMap=new HashMap<String,String>();
	@Override
	public String initTitle() {
		return getResources().getString(R.string.task_info_title);
	}

	@Override
	public View getView() {
		view=LayoutInflater.from(this).inflate(R.layout.activity_task_info, null);
		// id is read before getDo, because both the detail and read requests put it into their
		// parameter maps.
		id=getIntent().getStringExtra("id");
		initView();
		getDo();
		setStack(TaskInfoActivity.this);
		return view;
	}
	private void initView(){
		txt_content=(TextView) view.findViewById(R.id.txt_content);
		txt_title=(TextView) view.findViewById(R.id.txt_title);
		txt_date=(TextView) view.findViewById(R.id.txt_date);
	}
	/**
	 * Marks the message as read; every callback is empty, so its result and any failure are
	 * ignored.
	 */
	private void readDo(){
		readMap.put("id", id);
		HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, TaskInfoActivity.this, RequestUrl.READ_MSG, readMap, "read", new RequstStringByLoginListener() {
			
			@Override
			public void requestSuccess(String result) {
				
			}
			
			@Override
			public void requestError(String e) {
				
			}
			
			@Override
			public void expireRefreshToKen() {
				
			}
			
			@Override
			public void error(String error, String code) {
				
			}
		});
	}
	public void getDo(){
		map.put("id", id);
		// Tagged "task_info", the tag onDestroy cancels; the read request uses the separate tag
		// "read".
		HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, TaskInfoActivity.this, RequestUrl.WINNING_DETAILS, map, "task_info", new RequstStringByLoginListener() {
			
			@Override
			public void requestSuccess(String result) {
				taskInfoBaen=gson.fromJson(result, TaskInfoBaen.class);
				// The read mark is sent only after details have been parsed and displayed.
				if(taskInfoBaen!=null){
					setData();
					readDo();
				}
			}
			
			@Override
			public void requestError(String e) {
				ToastManager.showShort(TaskInfoActivity.this, e);
			}
			
			@Override
			public void expireRefreshToKen() {
				
			}
			
			@Override
			public void error(String error, String code) {
				ToastManager.showShort(TaskInfoActivity.this, error);
			}
		});
	}
	private void setData(){
		txt_title.setText(taskInfoBaen.getTitle());
		// Html.fromHtml turns the markup in the content into styled text rather than showing the
		// tags.
		txt_content.setText(Html.fromHtml(taskInfoBaen.getContent()));
		txt_date.setText(DateUtils.isFormat(taskInfoBaen.getTime()));
	}

	   @Override
		public void onResume()
		{
			super.onResume();
			MobclickAgent.onPageStart( "TaskInfoActivity" );
		} 
		@Override
		public void onPause()
		{
			super.onPause();
			MobclickAgent.onPageEnd( "TaskInfoActivity" );
		} 
		@Override
		protected void onDestroy() {
			super.onDestroy();
			removeStack(TaskInfoActivity.this);
			// Only requests tagged "task_info" are cancelled here.
			MyApplication.getInstance().getRequestQueue().cancelAll("task_info");
		}
}

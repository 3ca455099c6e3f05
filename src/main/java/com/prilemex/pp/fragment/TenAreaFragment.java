/*
 * Shows a paged product list fetched from RequestUrl.INDEX_GRIDVIEW, filtered by the "type" passed
 * in, with a first load, pull-down refresh and pull-up load more. The shared `status` field
 * records which of the three started a request. doGet copies it into `requestStatus` so the
 * callbacks finish the right widget. Each parsed page is appended to `datas`, and the field
 * `handler` hands that list to newData, which creates or refreshes the adapter. `bool` blocks
 * further pull-downs until a page is delivered or a request fails. Requests carry the tag
 * "tenarea" and are cancelled in onDestroy.
 */
package com.prilemex.pp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.TenAreaAdapter;
import com.prilemex.pp.customview.PullToRefreshLayoutLazy;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.ProductDetailsBaen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TenAreaFragment extends BaseFragment implements PullableLazyListView.OnLoadListener, View.OnClickListener {
	private View view;
	private TextView txt_show;
	/**
	 * 接收上核心整体布局上层得，十元零点五元
	 */
    private String type;
    /**
     * Not read here; passed unchanged, with txt_show and type, to TenAreaAdapter when it is first
     * created.
     */
    private  int[] endLoction;
    private PullableLazyListView pullableLazyListView1;
    public TenAreaFragment(int[] endLoction, TextView txt_show, String type) {
    	this.endLoction=endLoction;
    	this.txt_show= txt_show;
    	this.type=type;
    }
    @Override
    void refreshClick() {
    	
    }
     

    private PullableLazyListView list_view;

    private TenAreaAdapter tenAreaAdapter;
    /**
     * Reused by every request; doGet overwrites the same keys each time, so values from the
     * previous call are replaced, not accumulated.
     */
    private Map<String, String> map = new HashMap<>();
    
    /**
     * All pages shown so far; the adapter is built on this same list, so later additions and the
     * clear on refresh reach it through notifyDataSetChanged.
     */
    private  List<ProductDetailsBaen> datas=new ArrayList<>();
    @SuppressLint("InflateParams")
    @Override
    public View addView(Activity activity, LayoutInflater inflater) {
    	
        view = LayoutInflater.from(getActivity()).inflate(R.layout.ten_area_fragment, null);

        initView();
        initListener();
        //下拉刷新
        final PullToRefreshLayoutLazy pullToRefreshLayoutLazy=(PullToRefreshLayoutLazy) view.findViewById(R.id.refresh_view);
        pullToRefreshLayoutLazy.setOnRefreshListener(new PullToRefreshLayoutLazy.OnRefreshListener() {
			
			@Override
			/**
			 * 进行下拉刷新
			 */
			public void onRefresh(final PullToRefreshLayoutLazy pullToRefreshLayoutLazy2) {
				// While a refresh is in flight, further pulls are ignored; `bool` becomes true
				// again in the field handler or in the "down" error callbacks.
				if (bool) {
				bool=false;
					Handler handler=new Handler(){
						public void handleMessage(Message msg) {
							// The layout is kept so requestSuccess can call refreshFinish on it
							// once the response arrives, 500 ms after the pull.
							pullToRefreshLayoutLazy1=pullToRefreshLayoutLazy2;
		                       status="down";			                        
		                       doGet();			                     		
						};
					};
					handler.sendEmptyMessageDelayed(0, 500);
				}
			}
		});
        list_view.setOnLoadListener(this);
        // `status` is still "first" here, so this requests page 1.
        doGet();
        return view;
    }

    @SuppressLint("HandlerLeak")
    
	private void initListener() {
		
	}
	
	private void initView() {
		list_view = (PullableLazyListView) view.findViewById(R.id.list_view);
		
	}
	private List<ProductDetailsBaen> list;
	private PullToRefreshLayoutLazy pullToRefreshLayoutLazy1;
	/**
	 * Next page to request on pull-up: set to 2 after page 1 loads (first or refresh), then
	 * incremented per successful pull-up, e.g. 2 is requested and it becomes 3.
	 */
	private int pageSize=1;
	private Gson gson=new Gson();
	private String status="first";
	private boolean bool=true;
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				newData((List<ProductDetailsBaen>) msg.obj);
				bool=true;
			}
		};
	}; 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}
	 @Override
	public void onLoad(final PullableLazyListView pullableLazyListView) {
		// After 500 ms, switches `status` to "up" and remembers the list view so the callback can
		// call its finishLoading.
		Handler handler=new Handler(){
			public void handleMessage(Message msg) {		                        
		       status="up";
		       pullableLazyListView1=pullableLazyListView;
		       doGet();
			
			};
		};
		handler.sendEmptyMessageDelayed(0, 500);
	}

	private void doGet(){
		//查询类型
		if (type.equals("ten")) {
			map.put("type", "ten");	
		}else {
			//零点五
			map.put("type", "youxuan");				
		}
		// First load and pull-down both ask for page 1; only "up" uses pageSize.
		if (status.equals("first")) {
        	map.put("current_page", "1");
			map.put("page_size", "20");
		}else if(status.equals("up")){
		  map.put("current_page",pageSize+"");
		  map.put("page_size", "20");  
		}else if (status.equals("down")) {
        	map.put("current_page", "1");
			map.put("page_size", "20");
		}
		list =new ArrayList<>();
		// `status` can change, e.g. to "up" by a pull-up, before this response arrives, so the
		// callbacks branch on this captured value.
		final String requestStatus = status;
		HttpRequest.getInstance().getStringRequest(RequestUrl.INDEX_GRIDVIEW, map,"tenarea",new RequstStringListener() {
			public void requestSuccess(String result) {				
				// The widget is finished before parsing, so its spinner stops even if the JSON is
				// bad.
				if (requestStatus.equals("first")) {
					finishLoading(true);
				}else if (requestStatus.equals("down")) {
					pullToRefreshLayoutLazy1.refreshFinish(0);
				}else if (requestStatus.equals("up")) {
					pullableLazyListView1.finishLoading();
				}else {
					finishLoading(true);
				}
				try {
					JSONObject jsonObject=new JSONObject(result);
					/**
					 * 这里是需要处理得数据
					 */
					String lists=jsonObject.getString("result");
					list=gson.fromJson(lists, new TypeToken<List<ProductDetailsBaen>>(){}.getType());
					if (requestStatus.equals("first")) {
						pageSize=2;
					}else if (requestStatus.equals("down")) {
						pageSize=2;
						if (datas!=null&&datas.size()>0) {
							datas.clear();
						}
					}else if (requestStatus.equals("up")) {
						pageSize++;
					}
					/**
					 * 更新数据源
					 */
					list_view.setNum(list.size());
					datas.addAll(list);
					Message msg=new Message();
					msg.what=1;
					// The whole accumulated list is sent, not just this page.
					msg.obj=datas;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					if (!requestStatus.equals("first")) {
						if (requestStatus.equals("down")) {
							pullToRefreshLayoutLazy1.refreshFinish(1);							
						} else if (requestStatus.equals("up")) {
							pullableLazyListView1.finishLoading();
						}				
					}
					e.printStackTrace();
				}
			}
			
			
			public void requestError(String e) {				
				// On a failed first load, finishLoading(false) is called instead of
				// finishLoading(true).
				if (requestStatus.equals("first")) {
					finishLoading(false);
				}else if (requestStatus.equals("down")) {
					// A failed refresh re-enables pulling and redraws the items already held.
					bool=true;
					pullToRefreshLayoutLazy1.refreshFinish(1);
					newData(datas);
				}else if (requestStatus.equals("up")) {
					pullableLazyListView1.finishLoading();
				}
			}

			@Override
			public void error(String error, String code) {				
				if (requestStatus.equals("first")) {
					finishLoading(false);
				}else if (requestStatus.equals("down")) {
					bool=true;
					pullToRefreshLayoutLazy1.refreshFinish(1);
					newData(datas);
				}else if (requestStatus.equals("up")) {
					pullableLazyListView1.finishLoading();
				}
				
			}
		});
	}

	/**
	 * The parameter is used only when the adapter is first built; later calls just notify, relying
	 * on the adapter holding `datas`.
	 */
	private void newData(List<ProductDetailsBaen> datas1){
        if (tenAreaAdapter
                != null) {
            //不为空 ----> 刷新数据
        	tenAreaAdapter.notifyDataSetChanged();
        } else {
            tenAreaAdapter = new TenAreaAdapter(getActivity(), datas1, endLoction, txt_show, type);
            list_view.setAdapter(tenAreaAdapter);
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the tag given in doGet, so in-flight list requests are dropped with the
		// fragment.
		MyApplication.getInstance().getRequestQueue().cancelAll("tenarea");
	}
	
}

/*
 * Shows the user's records from RequestUrl.USER_RECORDS as a paged list with pull-up load more,
 * requested through the login-aware HttpRequest.requestByLogin. `status` chooses between the first
 * load and a pull-up load. The first load shows a loading dialog and requests page 1; a pull-up
 * load requests page `pageSize`. The callbacks then dismiss the dialog or finish the list's
 * loading to match. Each parsed page is appended to `list`, which backs the RechargeRecordAdapter.
 * Requests carry the tag "xf_jl" and are cancelled in onDestroy.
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
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.RechargeRecordAdapter;
import com.prilemex.pp.customview.PullToRefreshLayoutLazy;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.MyBlessingBaen;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消费记录
 */
public class XiaoFeiRecordsFragment extends Fragment implements PullableLazyListView.OnLoadListener {
    private View view;
    private Dialog dialog;
    private RelativeLayout re_no;
    /**
     * "first" until the first pull-up sets it to "up"; nothing sets it back.
     */
    private String status="first";
    private  PullToRefreshLayoutLazy refresh_view;
    
    private PullableLazyListView list_view;

    private PullableLazyListView pullableLazyListView1;
    
    private RechargeRecordAdapter rechargeRecordAdapter;
    /**
     * "pay" is sent as -1 on every request, with the page keys overwritten each call.
     */
    private  Map<String, String> map = new HashMap<>();
    /**
     * Every page loaded so far; the adapter is built on this same list, so appends show after
     * notifyDataSetChanged.
     */
    private List<MyBlessingBaen> list=new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =  inflater.inflate(R.layout.xiao_fei_fragment,null);
        initView();
        // The dialog must exist before getDo, which shows it on the first load.
        dialog = DialogUtils.getInstance().showDialogLoad(getActivity());
        getDo();
        return view;
    }

    private void initView() {    	
        re_no = (RelativeLayout) view.findViewById(R.id.re_no);
        refresh_view=(PullToRefreshLayoutLazy) view.findViewById(R.id.refresh_view);
        list_view = (PullableLazyListView) view.findViewById(R.id.list_view);
        list_view.setScrDown(false);
        list_view.setOnLoadListener(this);
    }
    /**
     * Next page for pull-up: set to 2 after the first page succeeds and incremented after each
     * successful pull-up, e.g. pages 2 and 3 loaded leaves 4.
     */
    private int  pageSize;
    private Gson gson=new Gson();
    private List<MyBlessingBaen> datas;
    
    private void getDo() {
        // Replaced by the parsed page on success; only `list` keeps the rows.
        datas=new ArrayList<>();
        map.put("pay", -1+"");
        if (status.equals("first")) {
        	map.put("current_page", "1");
        	dialog.show();
		}else {
			map.put("current_page", pageSize+"");
		}
        map.put("page_size", "20");
        HttpRequest.getInstance().requestByLogin(false,HttpRequest.GET,getActivity(), RequestUrl.USER_RECORDS, map, "xf_jl", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
            	if (status.equals("up")) {
            		pullableLazyListView1.finishLoading();
            		// Incremented as soon as the response arrives, before the body is parsed.
            		pageSize++;
				}else {
					dialog.dismiss();
					pageSize=2;
				}
                 try {
					JSONObject jsonObject=new JSONObject(result);
					String lists=jsonObject.getString("result");
					datas=gson.fromJson(lists, new TypeToken<List<MyBlessingBaen>>(){}.getType());
					// New rows are appended, so the list grows page by page.
					list.addAll(datas);
					list_view.setNum(list.size());
					if (status.equals("first")) {
						// The server's total is read from the string field "total" and passed to
						// the list only on the first load.
						int total=Integer.parseInt(jsonObject.getString("total"));
						list_view.setTotal(total);
					}
					setDatas();
				}  catch (JSONException e) {
					if (status.equals("up")) {
	            		pullableLazyListView1.finishLoading();
	            	}
					e.printStackTrace();
				}
            }

            @Override
            public void requestError(String e) {
            	if (status.equals("up")) {
            		pullableLazyListView1.finishLoading();
            	}else {
					dialog.dismiss();
				}
            	// Failures show the received message as a short toast.
            	ToastManager.showShort(getActivity(), e);
            }

            @Override
            public void error(String error, String code) {
            	if (status.equals("up")) {
            		pullableLazyListView1.finishLoading();
            	}else {
					dialog.dismiss();
				}
                ToastManager.showShort(getActivity(), error);
            }

            @Override
            public void expireRefreshToKen() {
            	if (status.equals("up")) {
            		pullableLazyListView1.finishLoading();
            	}else {
					dialog.dismiss();
				}
            }
        });
    }
    /**
     * 改变数据源
     */
    private void setDatas(){
    	// The adapter is created once; after that, refreshing it is enough because it shares
    	// `list`.
    	if (rechargeRecordAdapter!=null) {
			rechargeRecordAdapter.notifyDataSetChanged();
		}else {
			rechargeRecordAdapter=new RechargeRecordAdapter(getActivity(), list);
			list_view.setAdapter(rechargeRecordAdapter);
		}
    }

    @Override
	public void onLoad(final PullableLazyListView pullableLazyListView) {
    	Handler handler =new Handler(){
    		public void handleMessage(Message msg) {
    			// The 500 ms delay may outlast the fragment's attachment, and getDo needs the
    			// activity for the request and toasts.
    			if (getActivity() == null) {
    				return;
    			}
    			status="up";
    			pullableLazyListView1=pullableLazyListView;
    			getDo();
    		};
    	};
    	handler.sendEmptyMessageDelayed(0, 500);
        
	}
    /**
     * 结束
     */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Same tag as in getDo, so pending record requests stop with the fragment.
		MyApplication.getInstance().cancelRequest("xf_jl");
	}
}

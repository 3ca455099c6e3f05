/*
 * Shows a station master's withdrawal records as a list that grows by one page each time the list
 * view calls onLoad. getDo sends a logged-in GET with page_size 40 and a current_page, appends the
 * parsed records to list, and setData either creates the adapter or refreshes it. The status field
 * separates the first load from later loads, which decides the page number and whether
 * finishLoading is called. Requests carry the tag "station_record", which onDestroy uses to cancel
 * any still pending.
 */
package com.prilemex.pp.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.StationTxRecordAdapter;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.StationTxRecordBean;
import com.prilemex.pp.util.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站长提现记录,列表展示
 */
public class StationTxRecordActivity extends BaseActivity implements PullableLazyListView.OnLoadListener {
    private View view;
    private PullableLazyListView list_view;
    /**
     * All rows loaded so far; the adapter keeps this same list, so addAll followed by
     * notifyDataSetChanged is enough to refresh it.
     */
    private ArrayList<StationTxRecordBean> list=new ArrayList<>();
    private StationTxRecordAdapter stationTxRecordAdapter;
    /**
     * Only the latest page, replaced on every request.
     */
    private ArrayList<StationTxRecordBean> data;
    private Gson gson=new Gson();
    /**
     * Next page to ask for: set to 2 after the first page and raised by one after each later page.
     * For example, the first load fetches 1 and sets 2, and the first onLoad fetches 2 and sets 3.
     */
    private int currentPage;
    /**
     * "first" until onLoad sets "up"; it is never set back.
     */
    private String status="first";
    /**
     * Shared across requests; both keys are overwritten on every call.
     */
    private Map<String,String> map=new HashMap<>();


    @Override
    public String initTitle() {
        return getResources().getString(R.string.tx_record);
    }

    @Override
    public View getView() {
        view= LayoutInflater.from(this).inflate(R.layout.activity_station_tx_record,null);
        initView();
        getDo();
        return view;
    }

    private void initView(){
        list_view= (PullableLazyListView) view.findViewById(R.id.list_view);
        list_view.setScrDown(false);
        list_view.setOnLoadListener(this);
    }

    private void getDo(){
        data=new ArrayList<>();
        map.put("page_size","40");
        if (status.equals("first")){
            map.put("current_page","1");
        }else{
            map.put("current_page",""+currentPage);
        }
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this, RequestUrl.TX_STATION_RECORD, map, "station_record", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    if (status.equals("first")){
                        currentPage=2;
                    }else{
                        // Only load-more requests are started by the list view, so only they need
                        // finishLoading.
                        list_view.finishLoading();
                        currentPage++;
                    }
                    JSONObject jsonObject=new JSONObject(result);
                    String lists=jsonObject.getString("result");
                    // Further loads stop once the row count reaches total. With total 85, pages of
                    // 40 give 40, 80 and then 85 rows, so paging stops after the third page.
                    int total=Integer.parseInt(jsonObject.getString("total"));
                    data=gson.fromJson(lists, new TypeToken<ArrayList<StationTxRecordBean>>(){}.getType());
                    list.addAll(data);
                    if (list.size()>=total){
                        list_view.setScrUp(false);
                    }
                    setData();
                }catch (JSONException e1){
                    e1.printStackTrace();
                    // The page was not read, so the counter goes back to ask for it again.
                    currentPage--;
                    ToastManager.showShort(StationTxRecordActivity.this,"数据解析失败");
                }
            }

            @Override
            public void requestError(String e) {
                if (!status.equals("first")){
                    list_view.finishLoading();
                }
                ToastManager.showShort(StationTxRecordActivity.this,e);
            }

            @Override
            public void error(String error, String code) {
                if (!status.equals("first")){
                    list_view.finishLoading();
                }
                ToastManager.showShort(StationTxRecordActivity.this,error);
            }

            // An expired token here does nothing: no message is shown and the list stays as it is.
            @Override
            public void expireRefreshToKen() {

            }
        });
    }

    private void setData(){
        // The adapter is created once with the shared list; later pages only notify it of changes.
        if (stationTxRecordAdapter==null){
            stationTxRecordAdapter=new StationTxRecordAdapter(this,list);
            list_view.setAdapter(stationTxRecordAdapter);
        }else{
            stationTxRecordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoad(PullableLazyListView pullableLazyListView) {
        status="up";
        getDo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().getRequestQueue().cancelAll("station_record");
    }
}

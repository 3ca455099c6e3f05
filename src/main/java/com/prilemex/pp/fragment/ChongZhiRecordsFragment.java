/*
 * Shows paged recharge records from USER_RECORDS through a login-aware request, with paging driven
 * by PullableLazyListView's load callback. The first request shows a modal loading dialog and
 * passes the server total to the list view. Each later onLoad waits 500 ms, switches status to
 * "up" and requests the page held in pageSize. Responses are parsed as MyBlessingBaen rows,
 * appended to list (which the adapter shares), and the loaded count is reported back to the list
 * view. The request tag "jl" is cancelled in onDestroy.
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

public class ChongZhiRecordsFragment extends Fragment implements PullableLazyListView.OnLoadListener {
    private View view;
    private PullableLazyListView list_view;
    /**
     * The list view passed to onLoad, stored before the "up" request so the callbacks can call
     * finishLoading on it.
     */
    private PullableLazyListView pullableLazyListView1;
    private PullToRefreshLayoutLazy refresh_view;
    /**
     * Starts as "first"; onLoad sets it to "up", and nothing shown here sets it back.
     */
    private String status = "first";
    private Map<String, String> map = new HashMap<>();
    private List<MyBlessingBaen> datas;
    private List<MyBlessingBaen> list = new ArrayList<>();
    private RechargeRecordAdapter rechargeRecordAdapter;
    /**
     * Next page number to request: 2 after the first response, then increased by one after each
     * "up" response.
     */
    private int pageSize;
    private Gson gson = new Gson();
    private RelativeLayout re_no;
    private Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.chong_zhi_fragment, null);
        initView();
        // The dialog must exist before getDo, because the "first" branch shows it.
        dialog = DialogUtils.getInstance().showDialogLoad(getActivity());
        getDo();
        return view;
    }

    private void initView() {
        re_no = (RelativeLayout) view.findViewById(R.id.re_no);
        refresh_view = (PullToRefreshLayoutLazy) view.findViewById(R.id.refresh_view);
        list_view = (PullableLazyListView) view.findViewById(R.id.list_view);
        list_view.setScrDown(false);
        list_view.setOnLoadListener(this);
    }

    private void getDo() {
        datas = new ArrayList<>();
        // Fixed filter values sent with every page request; only current_page changes between
        // calls.
        map.put("type", "2");
        map.put("pay", "1");
        if (status.equals("first")) {
            map.put("current_page", "1");
            dialog.show();
        } else {
            // For example, after the first response pageSize is 2, so the first load-more requests
            // current_page 2.
            map.put("current_page", "" + pageSize);
        }
        map.put("page_size", "20");
        // Responses are matched to this request by the tag "jl", which onDestroy cancels.
        HttpRequest.getInstance().requestByLogin(false,HttpRequest.GET, getActivity(), RequestUrl.USER_RECORDS, map, "jl", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                // Anything other than "up" is the initial load, so it closes the dialog instead of
                // the list's loading footer.
                if (status.equals("up")) {
                    pullableLazyListView1.finishLoading();
                    pageSize++;
                } else {
                    dialog.dismiss();
                    pageSize = 2;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String lists = jsonObject.getString("result");
                    datas = gson.fromJson(lists, new TypeToken<List<MyBlessingBaen>>() {
                    }.getType());
                    list.addAll(datas);
                    // The list view gets the loaded row count each time and the total only from
                    // the first response. With a total of 30, the first page gives 20 of 30 and
                    // the second page brings the count to 30.
                    list_view.setNum(list.size());
                    if (status.equals("first")) {
                        int total  = Integer.parseInt(jsonObject.getString("total"));
                        list_view.setTotal(total);
                    }
                    setDatas();
                } catch (JSONException e) {
                    // On a malformed body the footer is still closed for "up"; pageSize has
                    // already been advanced above.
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
    private void setDatas() {
        // The first successful response creates and attaches the adapter; later ones only notify
        // it of the appended rows.
        if (rechargeRecordAdapter == null) {
            rechargeRecordAdapter = new RechargeRecordAdapter(getActivity(), list);
            list_view.setAdapter(rechargeRecordAdapter);
        } else {
            rechargeRecordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoad(final PullableLazyListView pullableLazyListView) {
        // The request is delayed by 500 ms and skipped if the fragment has lost its activity in
        // the meantime.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (getActivity() == null) {
                    return;
                }
                status = "up";
                ChongZhiRecordsFragment.this.pullableLazyListView1 = pullableLazyListView;
                getDo();
            }
        }.sendEmptyMessageDelayed(0, 500);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still pending under the tag "jl" so its callbacks do not reach the
        // destroyed fragment.
        MyApplication.getInstance().cancelRequest("jl");
    }
}

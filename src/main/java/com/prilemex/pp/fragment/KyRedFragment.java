/*
 * Shows a paged list of records fetched from a login-required endpoint with the "type" parameter
 * "on", with pull-down refresh, pull-up loading and an empty-state panel. Every load goes through
 * getDo, which reads the shared status field ("first", "down" or "up") to choose the page and the
 * progress indicator to stop, and the listener keeps its own copy of that status. Parsed items are
 * appended to one list that the adapter shares, so setData only has to show or hide the
 * placeholder and notify. A first load shows the loading dialog, so onCreateView must create the
 * dialog before it calls getDo.
 */
package com.prilemex.pp.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.KyRedAdapter;
import com.prilemex.pp.customview.PullToRefreshLayoutLazy;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.KyRedBaen;
import com.prilemex.pp.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的可用红包
 */
public class KyRedFragment extends Fragment implements PullableLazyListView.OnLoadListener {

    private View view;
    private PullToRefreshLayoutLazy pullToRefreshLayoutLazy1;
    private PullableLazyListView pullableLazyListView1;
    private LinearLayout lin_no_data;
    private PullableLazyListView list_view;
    private TextView txt_ljdb;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place and never replaced,
     * so the adapter always reads the same instance.
     */
    private List<KyRedBaen> list = new ArrayList<>();
    private KyRedAdapter kyRedAdapter;
    /**
     * Query parameters reused by every request; each call overwrites the same keys before sending.
     */
    private Map<String, String> map = new HashMap<>();
    private Gson gson = new Gson();
    private List<KyRedBaen> data;
    private String status = "first";
    /**
     * Page number for the next pull-up load; set to 2 after a first or refresh load and
     * incremented after each load-more success.
     */
    private int pageSize;
    private Dialog dialog;
    private PullToRefreshLayoutLazy refresh_view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ky_red_fragment, null);
        initView();
        dialog = DialogUtils.getInstance().showDialogLoad(getActivity());
        refresh_view.setOnRefreshListener(new PullToRefreshLayoutLazy.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayoutLazy pullToRefreshLayoutLazy) {
                // Kept so the success and failure callbacks can stop this layout's refresh
                // animation.
                pullToRefreshLayoutLazy1 = pullToRefreshLayoutLazy;
                status = "down";
                getDo();
            }
        });
        getDo();
        return view;
    }

    private void initView() {
        refresh_view = (PullToRefreshLayoutLazy) view.findViewById(R.id.refresh_view);
        list_view = (PullableLazyListView) view.findViewById(R.id.list_view);
        lin_no_data = (LinearLayout) view.findViewById(R.id.lin_no_data);
        txt_ljdb = (TextView) view.findViewById(R.id.txt_ljdb);
        list_view.setOnLoadListener(this);
        txt_ljdb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the host activity and then asks the main activity to switch to its
                // default page.
                getActivity().finish();
                MyApplication.getInstance().getMainActivity().setDefaultPage();
            }
        });
    }

    @Override
    public void onLoad(PullableLazyListView pullableLazyListView) {
        pullableLazyListView1 = pullableLazyListView;
        status = "up";
        getDo();
    }

    /**
     * Builds the request for the current status: "first" and "down" ask for page 1, anything else
     * asks for the page held in pageSize, with 20 items per page in every case.
     */
    private void getDo() {
        data = new ArrayList<>();
        map.put("type", "on");
        map.put("page_size", "20");
        if (status.equals("first")) {
            map.put("current_page", "1");
            dialog.show();
        } else if (status.equals("down")) {
            map.put("current_page", "1");
        } else {
            // For example, after a first load (pageSize 2) the first pull-up asks for page 2, and
            // once that succeeds the next pull-up asks for page 3.
            map.put("current_page", "" + pageSize);
        }
        HttpRequest.getInstance().requestByLogin(false,
                HttpRequest.GET, getActivity(), RequestUrl.RED_RECORD,
                map, "red_record", new RequstStringByLoginListener() {
                    private final String status = KyRedFragment.this.status;

                    @Override
                    public void requestSuccess(String result) {
                        // The branches below read the status captured when the request was sent.
                        if (status.equals("first")) {
                            // A page-1 result replaces the whole list, so earlier items are
                            // dropped before the new page is appended.
                            if (list != null && list.size() > 0) {
                                list.clear();
                            }
                            dialog.dismiss();
                            pageSize = 2;
                        } else if (status.equals("down")) {
                            if (list != null && list.size() > 0) {
                                list.clear();
                            }
                            pageSize = 2;
                            pullToRefreshLayoutLazy1.refreshFinish(0);
                        } else {
                            // A load-more keeps the existing items and only advances the page
                            // counter.
                            pullableLazyListView1.finishLoading();
                            pageSize++;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String lists = jsonObject.getString("result");
                            data = gson.fromJson(lists,
                                    new TypeToken<List<KyRedBaen>>() {
                                    }.getType());
                            list.addAll(data);
                            // The list view gets the loaded count on every success but the server
                            // total only on a first load, so a pull-down refresh keeps the total
                            // read earlier.
                            list_view.setNum(list.size());
                            if (status.equals("first")) {
                                int total = Integer.parseInt(jsonObject.getString("total"));
                                list_view.setTotal(total);
                            }
                            setData();
                        } catch (JSONException e) {
                            if (status.equals("first")) {
                                dialog.dismiss();
                            } else if (status.equals("down")) {
                                pullToRefreshLayoutLazy1.refreshFinish(1);
                            } else {
                                pullableLazyListView1.finishLoading();
                            }
                            e.printStackTrace();
                        }
                    }

                    // Transport failure, business failure and token expiry all just stop the
                    // indicator that belongs to the captured status.
                    @Override
                    public void requestError(String e) {
                        if (status.equals("first")) {
                            dialog.dismiss();
                        } else if (status.equals("down")) {
                            pullToRefreshLayoutLazy1.refreshFinish(1);
                        } else {
                            pullableLazyListView1.finishLoading();
                        }
                    }

                    //业务失败
                    @Override
                    public void error(String error, String code) {
                        if (status.equals("first")) {
                            dialog.dismiss();
                        } else if (status.equals("down")) {
                            pullToRefreshLayoutLazy1.refreshFinish(1);
                        } else {
                            pullableLazyListView1.finishLoading();
                        }
                    }

                    @Override
                    public void expireRefreshToKen() {
                        if (status.equals("first")) {
                            dialog.dismiss();
                        } else if (status.equals("down")) {
                            pullToRefreshLayoutLazy1.refreshFinish(1);
                        } else {
                            pullableLazyListView1.finishLoading();
                        }
                    }
                });
    }

    /**
     * Shows the placeholder when the list is empty; the adapter is created once and afterwards
     * only notified, because it reads the same list object.
     */
    private void setData() {
        if (list != null && list.size() >= 1) {
            lin_no_data.setVisibility(View.GONE);
        } else {
            lin_no_data.setVisibility(View.VISIBLE);
        }
        if (kyRedAdapter == null) {
            kyRedAdapter = new KyRedAdapter(getActivity(), list);
            list_view.setAdapter(kyRedAdapter);
        } else {
            kyRedAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Shows a paged list loaded through a login-aware request. getDo sends type "on" and page_size 20,
 * with a page chosen by status. On success it appends the parsed page to list and refreshes the
 * adapter in setData. The first load shows a loading dialog, pull-down reloads page 1, and
 * reaching the end of list_view calls onLoad for the next page. Page views are reported under
 * "jxz" while the fragment is resumed, and the pending request is cancelled on destroy.
 */
package com.prilemex.pp.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.JxzAdapter;
import com.prilemex.pp.customview.PullToRefreshLayoutLazy;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.JxzBaen;
import com.prilemex.pp.util.DialogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JxzFragment extends Fragment implements PullableLazyListView.OnLoadListener {
    private View view;
    private List<JxzBaen> datas;
    /**
     * Views handed in by the load and refresh callbacks, kept so the response can end their
     * indicators.
     */
    private PullableLazyListView pullableLazyListView1;
    private PullToRefreshLayoutLazy pullToRefreshLayoutLazy1;
    private PullableLazyListView list_view;
    private PullToRefreshLayoutLazy refresh_view;
    private JxzAdapter jxzAdapter;
    private Dialog dialog;
    private Map<String, String> map = new HashMap<>();
    private List<JxzBaen> list = new ArrayList<>();
    private Gson gson = new Gson();
    private String status = "first";
    /**
     * Next page for load-more: 2 after a first or refreshed load, then one more per successful
     * load-more.
     */
    private int paggSize;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.jxz_fragment, null);
        initView();
        // The dialog must exist before getDo, because a "first" load calls dialog.show.
        dialog = DialogUtils.getInstance().showDialogLoad(getActivity());
        getDo();
        refresh_view.setOnRefreshListener(new PullToRefreshLayoutLazy.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayoutLazy pullToRefreshLayoutLazy) {
                status = "down";
                pullToRefreshLayoutLazy1 = pullToRefreshLayoutLazy;
                getDo();
            }
        });
        return view;
    }

    private void initView() {
        list_view = (PullableLazyListView) view.findViewById(R.id.list_view);
        refresh_view = (PullToRefreshLayoutLazy) view.findViewById(R.id.refresh_view);
        // Reaching the list's end calls onLoad on this fragment.
        list_view.setOnLoadListener(this);
    }

    private void getDo() {
        map.put("type", "on");
        map.put("page_size", 20 + "");
        if (status.equals("first")) {
            dialog.show();
            map.put("current_page", 1 + "");
        } else if (status.equals("down")) {
            map.put("current_page", 1 + "");
        } else {
            map.put("current_page", paggSize + "");
        }
        datas = new ArrayList<>();
        final String requestStatus = status;
        // The "jxz" tag lets onDestroy cancel this request.
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, getActivity(), RequestUrl.INDEANA_RECORDS_105, map, "jxz", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                if (requestStatus.equals("first")) {
                    // A first or refreshed load clears the old rows, so the list then holds page 1
                    // only.
                    if (list.size() > 0) {
                        list.clear();
                    }
                    dialog.dismiss();
                    paggSize = 2;
                } else if (requestStatus.equals("down")) {
                    if (list.size() > 0) {
                        list.clear();
                    }
                    // refreshFinish gets 0 here on success and 1 in the failure paths.
                    pullToRefreshLayoutLazy1.refreshFinish(0);
                    paggSize = 2;
                } else {
                    pullableLazyListView1.finishLoading();
                    if (!status.equals("up")) {
                        return;
                    }
                    // For example, pages 1 and 2 loaded gives paggSize 3.
                    paggSize += 1;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String lists = jsonObject.getString("result");
                    datas = gson.fromJson(lists, new TypeToken<List<JxzBaen>>() {
                    }.getType());
                    list.addAll(datas);
                    // The list view is told how many rows it holds after each append; the total is
                    // passed only from the first response.
                    list_view.setNum(list.size());
                    if (requestStatus.equals("first")) {
                        int total = Integer.parseInt(jsonObject.getString("total"));
                        list_view.setTotal(total);
                    }
                    setData();
                } catch (JSONException e) {
                    // Parsing failed: ends whichever indicator this request started.
                    if (requestStatus.equals("first")) {
                        dialog.dismiss();
                    } else if (requestStatus.equals("down")) {
                        pullToRefreshLayoutLazy1.refreshFinish(1);
                    } else {
                        pullableLazyListView1.finishLoading();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                if (requestStatus.equals("first")) {
                    dialog.dismiss();
                } else if (requestStatus.equals("down")) {
                    pullToRefreshLayoutLazy1.refreshFinish(1);
                } else {
                    pullableLazyListView1.finishLoading();
                }
            }

            @Override
            public void error(String error, String code) {
                if (requestStatus.equals("first")) {
                    dialog.dismiss();
                } else if (requestStatus.equals("down")) {
                    pullToRefreshLayoutLazy1.refreshFinish(1);
                } else {
                    pullableLazyListView1.finishLoading();
                }
            }

            @Override
            public void expireRefreshToKen() {
                if (requestStatus.equals("first")) {
                    dialog.dismiss();
                } else if (requestStatus.equals("down")) {
                    pullToRefreshLayoutLazy1.refreshFinish(1);
                } else {
                    pullableLazyListView1.finishLoading();
                }
            }
        });
    }

    /**
     * First call binds a JxzAdapter over the shared list; later calls only notify it of the
     * appended rows.
     */
    private void setData() {
        if (jxzAdapter == null) {
            jxzAdapter = new JxzAdapter(getActivity(), list);
            list_view.setAdapter(jxzAdapter);
        } else {
            jxzAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoad(PullableLazyListView pullableLazyListView) {
        // Remembers the list view so the response can call finishLoading on it.
        status = "up";
        pullableLazyListView1 = pullableLazyListView;
        getDo();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired with onResume and onPause so the "jxz" page time covers
        // only the resumed period.
        MobclickAgent.onPageStart("jxz");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("jxz");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().cancelRequest("jxz");
    }
}

/*
 * Shows a paged list of orders fetched from the server, with a loading dialog on first open,
 * pull-down refresh and scroll-to-bottom loading of more pages. Each entry path sets the shared
 * noStatus mode and then calls getDo, which fills noMap with page parameters and sends one GET
 * request. The request callbacks read the same noStatus to decide which progress indicator to stop
 * and whether to clear the accumulated rows. Parsed rows are appended to list, which the adapter
 * holds by reference, so setNoSunOrder either creates the adapter once or only notifies it.
 */
package com.prilemex.pp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.NoSunOrderAdapter;
import com.prilemex.pp.customview.PullToRefreshLayoutLazy;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.NoSunOrderBaen;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoSunOrderFragment extends Fragment implements PullableLazyListView.OnLoadListener {

    private PullableLazyListView list_view;
    private PullableLazyListView pullableLazyListView1;
    private View view;
    /**
     * Next page to request in "up" mode; it is set to 2 after any first-load or refresh success
     * and raised by one after each load-more success, so after page 1 and two more loads it is 4.
     */
    private int noPageSize;
    private List<NoSunOrderBaen> datas;
    /**
     * Rows shown by the adapter; the adapter receives this same instance, so it is cleared and
     * appended in place and never replaced.
     */
    private List<NoSunOrderBaen> list = new ArrayList<>();
    /**
     * Request mode read by getDo and all its callbacks: "first" uses the blocking dialog, "down"
     * is pull-to-refresh, "up" loads the next page; it starts as "first" and no code here sets it
     * back.
     */
    private String noStatus = "first";
    private Dialog dialog;
    /**
     * Query parameters reused across requests; every getDo overwrites both keys before sending.
     */
    private Map<String, String> noMap = new HashMap<>();
    private Gson gson = new Gson();
    private NoSunOrderAdapter noSunOrderAdapter;
    private Context context;
    private PullToRefreshLayoutLazy pullToRefreshLayoutLazy1;

    /**
     * Keeps the activity as the context later handed to the adapter.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.no_sunorder_fragment, null);
        initView();
        list_view.setOnLoadListener(this);
        // The dialog must exist before the first getDo, because "first" mode calls show on it.
        dialog = DialogUtils.getInstance().showDialogLoad(getActivity());
        ((PullToRefreshLayoutLazy) view.findViewById(R.id.refresh_view)).setOnRefreshListener(new PullToRefreshLayoutLazy.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayoutLazy pullToRefreshLayoutLazy) {
                // The refresh runs 500 ms later on the main thread; the layout reference and mode
                // are set inside the delayed message, just before getDo, so callbacks can finish
                // that layout.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        pullToRefreshLayoutLazy1 = pullToRefreshLayoutLazy;
                        noStatus = "down";
                        getDo();
                    }
                }.sendEmptyMessageDelayed(0, 500);
            }
        });
        // Initial load, still in "first" mode.
        getDo();

        return view;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        list_view = (PullableLazyListView) view.findViewById(R.id.list_view);
    }

    /**
     * 数据请求
     */

    private void getDo() {
        datas = new ArrayList<NoSunOrderBaen>();
        // Every mode asks for 40 rows; only "up" asks for page noPageSize, the others for page 1.
        if (noStatus.equals("up")) {
            noMap.put("current_page", noPageSize + "");
            noMap.put("page_size", "40");
        } else if (noStatus.equals("down")) {
            noMap.put("current_page", "1");
            noMap.put("page_size", "40");
        } else {
            dialog.show();
            noMap.put("current_page", "1");
            noMap.put("page_size", "40");
        }

        HttpRequest.getInstance().requestByLogin(true, HttpRequest.GET, getActivity(), RequestUrl.CENTER_NO_SUN_ORDER, noMap, "noSun", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                if (noStatus.equals("up")) {
                    if (pullableLazyListView1 != null) {
                        pullableLazyListView1.finishLoading();
                    }
                    // The counter moves only on success, so a failed load-more asks for the same
                    // page again.
                    noPageSize = noPageSize + 1;
                } else if (noStatus.equals("down")) {
                    // Refresh and first load replace the contents, so old rows are dropped before
                    // the fresh page 1 is appended.
                    if (list != null && list.size() > 0) {
                        list.clear();
                    }
                    if (pullToRefreshLayoutLazy1 != null) {
                        pullToRefreshLayoutLazy1.refreshFinish(0);
                    }
                    // Page 1 was just loaded, so the next load-more asks for page 2.
                    noPageSize = 2;
                } else {
                    dialog.dismiss();
                    if (list != null && list.size() > 0) {
                        list.clear();
                    }
                    noPageSize = 2;
                }
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    String lists = jsonObject.getString("result");
                    datas = gson.fromJson(lists, new TypeToken<List<NoSunOrderBaen>>() {
                    }.getType());
                    list.addAll(datas);
                    // The list view is told the loaded row count after every success, but the
                    // server total only on the first load, so refreshes keep the earlier total.
                    list_view.setNum(list.size());
                    if (noStatus.equals("first")) {

                        int total = Integer.parseInt(jsonObject.getString("total"));
                        list_view.setTotal(total);
                    }
                    setNoSunOrder();
                } catch (JSONException e) {
                    if (noStatus.equals("up")) {
                        if (pullableLazyListView1 != null) {
                            pullableLazyListView1.finishLoading();
                        }
                    } else if (noStatus.equals("down")) {
                        if (pullToRefreshLayoutLazy1 != null) {
                            pullToRefreshLayoutLazy1.refreshFinish(1);
                        }
                    } else {
                        dialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                if (noStatus.equals("up")) {
                    if (pullableLazyListView1 != null) {
                        pullableLazyListView1.finishLoading();
                    }
                } else if (noStatus.equals("down")) {
                    if (pullToRefreshLayoutLazy1 != null) {
                        pullToRefreshLayoutLazy1.refreshFinish(1);
                    }
                } else {
                    dialog.dismiss();
                }
                ToastManager.showShort(getActivity(), e);
            }

            @Override
            public void error(String error, String code) {
                if (noStatus.equals("up")) {
                    if (pullableLazyListView1 != null) {
                        pullableLazyListView1.finishLoading();
                    }
                } else if (noStatus.equals("down")) {
                    if (pullToRefreshLayoutLazy1 != null) {
                        pullToRefreshLayoutLazy1.refreshFinish(1);
                    }
                } else {
                    dialog.dismiss();
                }
                ToastManager.showShort(getActivity(), error);
            }

            @Override
            public void expireRefreshToKen() {
                if (noStatus.equals("up")) {
                    if (pullableLazyListView1 != null) {
                        pullableLazyListView1.finishLoading();
                    }
                } else if (noStatus.equals("down")) {
                    if (pullToRefreshLayoutLazy1 != null) {
                        pullToRefreshLayoutLazy1.refreshFinish(1);
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Creates and binds the adapter when the first data arrives; later calls only notify it, which
     * is enough because it reads list directly.
     */
    private void setNoSunOrder() {
        if (noSunOrderAdapter == null) {
            noSunOrderAdapter = new NoSunOrderAdapter(context, list);
            list_view.setAdapter(noSunOrderAdapter);
        } else {
            noSunOrderAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onLoad(final PullableLazyListView pullableLazyListView) {
        // Load-more is deferred 500 ms like refresh; the passed view is stored so the callbacks
        // can call finishLoading on it.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                NoSunOrderFragment.this.pullableLazyListView1 = pullableLazyListView;
                noStatus = "up";
                pullableLazyListView1 = pullableLazyListView;
                getDo();
            }
        }.sendEmptyMessageDelayed(0, 500);
    }
}

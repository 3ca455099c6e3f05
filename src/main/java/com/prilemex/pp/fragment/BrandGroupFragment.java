/*
 * Shows a paged list of brand groups fetched from BRAND_GROUP_LIST, with pull-down refresh and
 * automatic load-more. status selects the mode ("first", "down", "up"), and getDo builds the page
 * parameters from it and sends the request. Each callback keeps its own copy of status, ends the
 * matching pull indicator, and on success appends the parsed rows to list, which the adapter
 * shares. Load-more is switched on or off by comparing the rows held with the server's total.
 * Network errors swap the list for a failure view whose retry text re-creates the fragment. The
 * request tag "brand_group_list" is cancelled in onDestroy.
 */
package com.prilemex.pp.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.CommonPullToRefresh.OnLoadMoreListener;
import com.prilemex.pp.CommonPullToRefresh.PtrClassicFrameLayout;
import com.prilemex.pp.CommonPullToRefresh.PtrDefaultHandler;
import com.prilemex.pp.CommonPullToRefresh.PtrFrameLayout;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.BrandGroupAdapter;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.BrandGroupBaen;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandGroupFragment extends Fragment {
    private Context context;
    private View view;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private ListView listView;
    private TextView txt_title;
    private BrandGroupAdapter brandGroupAdapter;
    /**
     * Owned by this fragment and shared with brandGroupAdapter; only a "down" response clears it,
     * and every success appends to it.
     */
    private ArrayList<BrandGroupBaen> list = new ArrayList<>();
    /**
     * Reused for each request; page_size and current_page are overwritten on every call.
     */
    private Map<String, String> map = new HashMap<>();
    private List<BrandGroupBaen> datas;
    private String status = "first";// up上拉加载    down下拉刷新
    /**
     * Holds the next page number to request, not a size: the first or refresh load sets it to 2,
     * so the first load-more asks for page 2 and then sets it to 3.
     */
    private int pageSize;
    private Gson gson = new Gson();
    private View load_fail_view;
    private TextView txt_load;

    public BrandGroupFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.brand_group_fragment, null);
        initView();
        initListener();
        brandGroupAdapter = new BrandGroupAdapter(context, list);
        listView.setAdapter(brandGroupAdapter);
        // The first request runs with status still "first", which asks for page 1.
        getDo();
        return view;
    }

    private void initView() {
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.test_list_view_frame);
        listView = (ListView) view.findViewById(R.id.list_view);
        load_fail_view = view.findViewById(R.id.load_fail_view);
        txt_load = (TextView) view.findViewById(R.id.txt_load);
    }

    private void initListener() {
        txt_title.setText(context.getResources().getString(R.string.brand_group_title));
        txt_title.setVisibility(View.VISIBLE);
        StatusBar.getIntanst((Activity) context).setTxtPaint(txt_title);
        ptrClassicFrameLayout.setAutoLoadMoreEnable(true);
        // Load-more stays off until the first successful response shows that the server holds more
        // rows than are loaded.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        txt_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshFragment();
            }
        });
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down reloads from page 1, and its response clears list before appending.
                status = "down";
                getDo();
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                status = "up";
                getDo();
            }
        });
    }

    private void getDo() {
        // datas is replaced by the parsed result on success; this empty list is only what it holds
        // while the request is in flight.
        datas = new ArrayList<>();
        map.put("page_size", "20");
        // "first" and "down" both request page 1; only "up" uses pageSize.
        if (status.equals("up")) {
            map.put("current_page", "" + pageSize);
        } else if (status.equals("down")) {
            map.put("current_page", "1");
        } else {
            map.put("current_page", "1");
        }
        HttpRequest.getInstance().getStringRequest(RequestUrl.BRAND_GROUP_LIST, map, "brand_group_list", new RequstStringListener() {
            // The callback keeps the mode this request was sent with, so a later change of the
            // field does not change how this response is handled.
            private final String status = BrandGroupFragment.this.status;

            @Override
            public void requestSuccess(String result) {
                try {
                    if (status.equals("up")) {
                        ptrClassicFrameLayout.loadMoreComplete(true);
                        // pageSize is advanced before the body is parsed, so it also moves on if
                        // parsing then fails.
                        pageSize++;
                    } else if (status.equals("down")) {
                        ptrClassicFrameLayout.refreshComplete();
                        pageSize=2;
                        list.clear();
                    } else {
                        pageSize =2;
                    }
                    // A success after an earlier requestError brings the list back and hides the
                    // failure view.
                    if (ptrClassicFrameLayout.getVisibility()==View.GONE) {
                        load_fail_view.setVisibility(View.GONE);
                        ptrClassicFrameLayout.setVisibility(View.VISIBLE);
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    // The running total is compared with the accumulated list size. For example,
                    // with total 45 and pages of 20: after two pages there are 40 rows, so
                    // load-more stays on, and the third page brings 45, which ends load-more.
                    int total = Integer.parseInt(jsonObject.getString("total"));
                    String lists = jsonObject.getString("result");
                    datas = gson.fromJson(lists, new TypeToken<List<BrandGroupBaen>>() {
                    }.getType());
                    // Rows are appended; only the "down" branch above clears list first.
                    list.addAll(datas);
                    if (list.size()>=total){
                        ptrClassicFrameLayout.loadMoreComplete(false);
                    }else {
                        ptrClassicFrameLayout.setAutoLoadMoreEnable(true);
                        ptrClassicFrameLayout.setLoadMoreEnable(true);
                    }
                    setDatas();
                } catch (JSONException e) {
                    if (status.equals("up")) {
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    } else if (status.equals("down")) {
                        ptrClassicFrameLayout.refreshComplete();
                    }
                }
            }

            @Override
            public void requestError(String e) {
                if (status.equals("up")) {
                    ptrClassicFrameLayout.loadMoreComplete(true);
                } else if (status.equals("down")) {
                    ptrClassicFrameLayout.refreshComplete();
                }
                if (load_fail_view.getVisibility()==View.GONE){
                    load_fail_view.setVisibility(View.VISIBLE);
                    ptrClassicFrameLayout.setVisibility(View.GONE);
                }
                ToastManager.showShort(context, e);
            }

            @Override
            public void error(String error, String code) {
                if (status.equals("up")) {
                    ptrClassicFrameLayout.loadMoreComplete(true);
                } else if (status.equals("down")) {
                    ptrClassicFrameLayout.refreshComplete();
                }
                ToastManager.showShort(context, error);
            }
        });
    }

    private void setDatas() {
        // The adapter is already created in onCreateView, so in normal flow only the notify branch
        // runs.
        if (brandGroupAdapter == null) {
            brandGroupAdapter = new BrandGroupAdapter(context, list);
            listView.setAdapter(brandGroupAdapter);
        } else {
            brandGroupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending list request by its tag so no callback fires after the fragment is
        // destroyed.
        MyApplication.getInstance().cancelRequest("brand_group_list");
    }

    /**
     * Removes this same instance and adds it back on its container id. The add is posted so the
     * removal commits first, and onCreateView then runs again and starts a new request.
     */
    private void refreshFragment() {
        final int id = getId();
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ft.add(id, BrandGroupFragment.this).commitAllowingStateLoss();
            }
        });
    }
}

/*
 * Shows a paged list of items, each with an end time, and runs a once-a-second countdown over
 * them. setListViewDatas loads a page of 40 for the shared status, stamps each item with the
 * server time and its remaining time, and appends it to a list that the loader, the adapter and
 * the countdown thread share, with edits guarded by a lock on that list. showThread ticks on a
 * background thread, updates remaining times, and reaches the UI only through two Handlers: one
 * redraws, the other reloads page 1 when a waiting item's time runs out. The bool flag keeps the
 * loop running and is passed to the adapter in onStop, onResume and onDestroy.
 */
package com.prilemex.pp.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.LatestListViewAdapter;
import com.prilemex.pp.customview.PullToRefreshLayoutLazy;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.LatestAnnouncementBaen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LatestAnnouncementFragment extends Fragment implements PullableLazyListView.OnLoadListener {
    private View view;
    private PullToRefreshLayoutLazy refresh_view;
    private PullableLazyListView list_view;
    private List<LatestAnnouncementBaen> datas;
    private Map<String, String> map = new HashMap<>();
    private List<LatestAnnouncementBaen> list = new ArrayList<>();
    private Gson gson = new Gson();
    private LatestListViewAdapter latestListViewAdapter;
    private String status = "first";
    /**
     * Page for the next pull-up load; reset to 2 after any page-1 load and incremented after each
     * load-more.
     */
    private int pageSize = 1;
    private String s_time;
    /**
     * Loop condition for showThread; cleared in onStop and onDestroy, and by the thread itself
     * once every item has ended.
     */
    private boolean bool = true;
    private showThread thread;//抢定时显示
    /**
     * Rebuilt on each successful load with the countdown TextViews of items whose k_status is "2",
     * each tagged with its position.
     */
    private List<TextView> textList = new ArrayList<>();
    private View load_fail_view;
    private TextView txt_load;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.latest_announcement_fragment, null);
        initView(view);
        initListener();
        setListViewDatas();
        return view;
    }

    private void initListener() {
        list_view.setOnLoadListener(this);
    }

    private void initView(View view) {
        refresh_view = (PullToRefreshLayoutLazy) view.findViewById(R.id.refresh_view);
        list_view = (PullableLazyListView) view.findViewById(R.id.list_view);
        // 这里需要把上拉加载还原成下拉加载
        list_view.setScrDown(true);
        // Shown in place of refresh_view after a transport failure; tapping txt_load rebuilds the
        // whole fragment.
        load_fail_view = view.findViewById(R.id.load_fail_view);
        txt_load = (TextView) view.findViewById(R.id.txt_load);
        txt_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshFragment();
            }
        });
        refresh_view.setOnRefreshListener(new PullToRefreshLayoutLazy.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayoutLazy pullToRefreshLayoutLazy) {
                status = "down";
                setListViewDatas();
            }
        });
    }

    /**
     * "up" asks for the page in pageSize, while "down", "first" or any other value asks for page
     * 1.
     */
    private void setListViewDatas() {
        datas = new ArrayList<>();
        if (status.equals("up")) {
            map.put("current_page", "" + pageSize);
        } else if (status.equals("down")) {
            map.put("current_page", "1");
        } else {
            map.put("current_page", "1");
        }
        map.put("page_size", "40");
        HttpRequest.getInstance().getStringRequest(RequestUrl.LATEST_ANNOUNCEENT,
                map, "latest", new RequstStringListener() {
                    // Captured when the request is sent so the callbacks handle the load that was
                    // actually requested, even if status changes before the response arrives.
                    private final String status = LatestAnnouncementFragment.this.status;

                    @Override
                    public void requestSuccess(String result) {
                        // Only a non-empty body is processed; a successful load also swaps the
                        // failure view back out for the list.
                        if (!TextUtils.isEmpty(result)) {
                            if (refresh_view.getVisibility() == View.GONE) {
                                refresh_view.setVisibility(View.VISIBLE);
                                load_fail_view.setVisibility(View.GONE);
                            }
                            if (status.equals("down")) {
                                refresh_view.refreshFinish(0);
                                pageSize = 2;
                                // Clearing happens under the list lock because showThread iterates
                                // over and edits the same list.
                                synchronized (list) {
                                    list.clear();
                                }
                            } else if (status.equals("up")) {
                                list_view.finishLoading();
                                pageSize++;
                            } else {
                                synchronized (list) {
                                    list.clear();
                                }
                                pageSize = 2;
                            }
                            try {
                                JSONObject js = new JSONObject(result);
                                String lists = js.getString("result");
                                s_time = js.getString("s_time");
                                datas = gson.fromJson(lists, new TypeToken<List<LatestAnnouncementBaen>>() {
                                }.getType());
                                // Each item gets the server time s_time and keeps a copy of its
                                // original end time; with s_time 1000 and an end of 1125 it gets
                                // "02:05" and sumTime "99", while an end at or before 1000 gets an
                                // empty time and sumTime "0".
                                for (int i = 0; i < datas.size(); i++) {
                                    long sTime = Long.parseLong(s_time);
                                    long eTime = Long.parseLong(datas.get(i).getQ_end_time());
                                    datas.get(i).setS_time(sTime + "");
                                    datas.get(i).setQ_end_time1(eTime + "");
                                    if ((eTime - sTime) > 0) {
                                        datas.get(i).setTime(FormatMiss(sTime, eTime));
                                        datas.get(i).setSumTime("99");
                                    } else {
                                        datas.get(i).setTime("");
                                        datas.get(i).setSumTime("0");
                                    }

                                }
                                synchronized (list) {
                                    list.addAll(datas);
                                }
                                // The total is read only on a first load, and a reload triggered
                                // through mHandler counts as one.
                                if (status.equals("first")) {
                                    int total = Integer.parseInt(js.getString("total"));
                                    list_view.setTotal(total);
                                }
                                list_view.setNum(list.size());
                                // The response can arrive after the fragment is detached, so
                                // nothing that needs the activity runs without one.
                                if (getActivity() == null) {
                                    return;
                                }
                                if (latestListViewAdapter == null) {
                                    latestListViewAdapter = new LatestListViewAdapter(getActivity(), list);
                                    list_view.setAdapter(latestListViewAdapter);
                                } else {
                                    latestListViewAdapter.notifyDataSetChanged();
                                }
                                if (textList != null && textList.size() > 0) {
                                    textList.clear();
                                }
                                if (list != null && list.size() > 0) {
                                    // Walks positions up to the adapter count, reads list at the
                                    // same index, and builds a fresh item view for each waiting
                                    // item to reach its txt_hm view.
                                    for (int i = 0; i < latestListViewAdapter.getCount(); i++) {
                                        if (list.get(i).getK_status().equals("2")) {
                                            TextView txt = (TextView) latestListViewAdapter.getView(i, null, null).findViewById(R.id.txt_hm);
                                            txt.setTag(i);
                                            textList.add(txt);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse error only stops the refresh or load-more indicator; a
                                // first load has no indicator to stop.
                                if (status.equals("down")) {
                                    refresh_view.refreshFinish(1);
                                } else if (status.equals("up")) {
                                    list_view.finishLoading();
                                }
                            }
                            // Only one countdown thread runs. A new one starts only after the
                            // previous loop has exited; bool is set back to true first so a running
                            // loop keeps going and a new loop does not exit at once.
                            bool = true;
                            if (thread != null) {
                                if (!thread.isAlive()) {
                                    thread = new showThread();
                                    thread.start();
                                }
                            } else {
                                thread = new showThread();
                                thread.start();
                            }

                        }
                    }

                    @Override
                    public void requestError(String e) {
                        if (status.equals("down")) {
                            refresh_view.refreshFinish(1);
                        } else if (status.equals("up")) {
                            list_view.finishLoading();
                        }
                        // A transport failure still attaches or refreshes the adapter over the
                        // current list, then swaps the list for the failure view if that view is
                        // not already showing.
                        if (latestListViewAdapter == null) {
                            latestListViewAdapter = new LatestListViewAdapter(getActivity(), list);
                            list_view.setAdapter(latestListViewAdapter);
                        } else {
                            latestListViewAdapter.notifyDataSetChanged();
                        }
                        if (load_fail_view.getVisibility() == View.GONE) {
                            load_fail_view.setVisibility(View.VISIBLE);
                            refresh_view.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void error(String error, String code) {
                        // A business failure keeps the list visible, refreshes it and stops the
                        // matching indicator.
                        if (latestListViewAdapter == null) {
                            latestListViewAdapter = new LatestListViewAdapter(getActivity(), list);
                            list_view.setAdapter(latestListViewAdapter);
                        } else {
                            latestListViewAdapter.notifyDataSetChanged();
                        }
                        if (status.equals("down")) {
                            refresh_view.refreshFinish(1);
                        } else if (status.equals("up")) {
                            list_view.finishLoading();
                        }
                    }
                });
    }

    @Override
    public void onLoad(PullableLazyListView pullableLazyListView) {
        status = "up";
        setListViewDatas();
    }

    @Override
    public void onStop() {
        super.onStop();
        bool = false;
        if (latestListViewAdapter != null) {
            latestListViewAdapter.setBool(bool);
        }
    }

    @Override
    public void onResume() {
        // Re-enables the flag and reloads with the current status, so the success callback can
        // start the countdown thread again.
        super.onResume();
        bool = true;
        if (latestListViewAdapter != null) {
            latestListViewAdapter.setBool(bool);
        }
        setListViewDatas();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bool = false;
        if (latestListViewAdapter != null) {
            latestListViewAdapter.setBool(bool);
        }
    }

    /**
     * Formats endTime minus startTime as minutes and seconds within the hour, dropping whole
     * hours: 3725 leaves 125, which is 2 minutes and 5 seconds, giving "02:05". Values under 10
     * get a leading zero, and the difference is cast to int first.
     */
    public static String FormatMiss(long startTime, long endTime) {
        String mute, sec;
        int miss = (int) (endTime - startTime);

        // 格式化为 MM:SS
        if (miss % 3600 / 60 > 9) {
            mute = miss % 3600 / 60 + "";
        } else {
            mute = "0" + miss % 3600 / 60;
        }
        if ((miss % 3600) % 60 > 9) {
            sec = (miss % 3600) % 60 + "";
        } else {
            sec = "0" + (miss % 3600) % 60;
        }
        return mute + ":" + sec;
    }

    class showThread extends Thread {

        @Override
        public void run() {
            // Each pass first asks the UI thread to redraw, then updates every item under the list
            // lock, then sleeps one second.
            while (bool) {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
                synchronized (list) {
                    int shopEndCount = 0;
                    for (int i = 0; i < list.size(); i++) {
                        long sTime = Long.parseLong(list.get(i).getS_time());
                        long eTime = Long.parseLong(list.get(i).getQ_end_time());
                        // Remaining time is the item's current end value minus the fixed server
                        // time; the end value is lowered by one on each pass, so it counts down
                        // one unit per second.
                        int tiem = (int) (eTime - sTime);
                        if (tiem <= 0) {
                            // An item that runs out while its k_status is "2" triggers a page-1
                            // reload through mHandler; each ended item is then marked "1" so it
                            // triggers only once.
                            if (list.get(i).getK_status().equals("2")) {
                                Message msg1 = new Message();
                                msg1.what = 2;
                                mHandler.sendMessage(msg1);
                            }
                            shopEndCount++;
                            list.get(i).setK_status("1");
                        } else {
                            list.get(i).setTime(FormatMiss(sTime, eTime));
                            list.get(i).setQ_end_time(eTime - 1 + "");
                        }
                    }
                    // When every item has ended the loop stops; an empty list also matches here
                    // and stops after one pass.
                    if (shopEndCount == list.size()) {
                        bool = false;
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Created on the thread that builds the fragment, so notifyDataSetChanged runs there and not
     * on showThread.
     */
    Handler handler = new Handler() {//每秒刷新倒计时
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && latestListViewAdapter != null) {
                latestListViewAdapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Resets status to "first" and reloads page 1 so the server supplies the items' new state.
     */
    Handler mHandler = new Handler() {//等待区变抢购区 itemView刷新
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                status = "first";
                setListViewDatas();
            }
        }

    };

    private void refreshFragment() {
        // The container id is read before removal so the same fragment can be added back into the
        // same container.
        int id = getId();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        getFragmentManager().beginTransaction().remove(LatestAnnouncementFragment.this).
                commitAllowingStateLoss();
        // Re-adding is posted so it runs after the removal has been handled; the view is then
        // inflated again and loaded from scratch.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ft.add(id, LatestAnnouncementFragment.this).commitAllowingStateLoss();
            }
        });
        // Dropping the adapter makes the next successful load create a new one and attach it to
        // the rebuilt list view.
        if (latestListViewAdapter != null) {
            latestListViewAdapter = null;
        }
        // The rebuilt view starts with a first load.
        status = "first";
    }
}

/*
 * Shows a paged list of records for the user id held in the fragment arguments, fetched 40 per
 * page from a remote endpoint. onCreateView runs the first load behind a loading dialog. A pull on
 * the list calls onLoad, which after 500 ms runs the same getDo with status "up" and the stored
 * page number. Each reply's "result" array is parsed and appended to one shared list that backs a
 * single adapter. onDestroy cancels requests tagged "zjjl".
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
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.TaPersonalCenterCyspRecord;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.TaCyRecordBaen;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaHdRecordFragment extends Fragment implements PullableLazyListView.OnLoadListener {
    private Context context;
    private View view;
    private PullableLazyListView list_view;
    private TaPersonalCenterCyspRecord taPersonalCenterCyspRecord;
    /**
     * Passed to the adapter once through setAdapter; later pages extend this same list.
     */
    private List<TaCyRecordBaen> list = new ArrayList<TaCyRecordBaen>();
    private List<TaCyRecordBaen> datas;
    private Dialog dialog;
    private String uid;
    private Map<String, String> map;
    /**
     * "first" or "up", read again inside the callbacks to choose the page reset, the progress UI
     * to close and whether to read the total.
     */
    private String status = "first";
    /**
     * Next page to ask for: 2 after page one, then 3, 4 and so on.
     */
    private int pageSize;
    /**
     * Pull view recorded by onLoad; callbacks for "up" loads call finishLoading on it.
     */
    private PullableLazyListView pullableLazyListView1;
    private Gson gson = new Gson();

    // For the system, which makes the fragment again from its arguments.
    public TaHdRecordFragment() {
    }

    /**
     * Puts uid in the arguments bundle so it survives the system rebuilding the fragment through
     * the empty constructor.
     */
    public TaHdRecordFragment(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        setArguments(bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        uid = getArguments().getString("uid");
        view = inflater.inflate(R.layout.ta_hd_record_fragment, null);
        list_view = (PullableLazyListView) view.findViewById(R.id.list_view);
        list_view.setScrDown(false);
        list_view.setOnLoadListener(this);
        // Created before getDo, which shows it on the first load.
        dialog = DialogUtils.getInstance().showDialogLoad(getActivity());
        getDo();
        return view;
    }

    /**
     * Sends one page request built from uid, status and pageSize, and routes every outcome to the
     * right progress UI.
     */
    private void getDo() {
        map = new HashMap<String, String>();
        datas = new ArrayList<TaCyRecordBaen>();
        map.put("uid", uid);
        if (status.equals("first")) {
            map.put("current_page", "1");
            dialog.show();
        } else {
            // The stored counter is sent unchanged, because the previous reply already advanced
            // it.
            map.put("current_page", "" + pageSize);
        }
        map.put("page_size", "40");
        HttpRequest.getInstance().getStringRequest(
                RequestUrl.TA_ZJ_RECORD, map, "zjjl",
                new RequstStringListener() {
                    @Override
                    public void requestSuccess(String result) {
                        if (status.equals("first")) {
                            // Page 1 has arrived, so the next pull requests page 2.
                            pageSize = 2;
                            dialog.dismiss();
                        } else {
                            pullableLazyListView1.finishLoading();
                            pageSize++;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String lists = jsonObject.getString("result");
                            // Gson maps the "result" array to beans; a missing "result" key throws
                            // JSONException, which the catch below handles.
                            datas = gson.fromJson(lists,new TypeToken<List<TaCyRecordBaen>>() {
                                    }.getType());
                            list.addAll(datas);
                            // The list view gets the loaded count and, on the first load only, the
                            // server total to compare against.
                            list_view.setNum(list.size());
                            if (status.equals("first")) {
                                int total = Integer.parseInt(jsonObject
                                        .getString("total"));
                                list_view.setTotal(total);
                            }
                            setAdapter(list);
                        } catch (JSONException e) {
                            // Closes the progress UI that getDo opened so it does not stay
                            // visible; no rows are added.
                            if (status.equals("first")) {
                                dialog.dismiss();
                            } else {
                                pullableLazyListView1.finishLoading();
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void requestError(String e) {
                        // Closes the same progress UI as the success path, then shows the error
                        // text.
                        if (status.equals("first")) {
                            dialog.dismiss();
                        } else {
                            pullableLazyListView1.finishLoading();
                        }
                        ToastManager.showShort(getActivity(), e);
                    }

                    @Override
                    public void error(String error, String code) {
                        if (status.equals("first")) {
                            dialog.dismiss();
                        } else {
                            pullableLazyListView1.finishLoading();
                        }
                        ToastManager.showShort(getActivity(), error);
                    }

                });

    }

    /**
     * Builds the adapter on the first reply only; list2 is the shared list, so later replies need
     * only notifyDataSetChanged.
     */
    private void setAdapter(List<TaCyRecordBaen> list2) {
        if (taPersonalCenterCyspRecord == null) {
            taPersonalCenterCyspRecord = new TaPersonalCenterCyspRecord(context, list2);
            list_view.setAdapter(taPersonalCenterCyspRecord);
        } else {
            taPersonalCenterCyspRecord.notifyDataSetChanged();
        }

    }

    @Override
    public void onLoad(final PullableLazyListView pullableLazyListView) {

        // Delays the next-page load by 500 ms, then switches to "up" mode and records the view to
        // finish.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                status = "up";
                pullableLazyListView1 = pullableLazyListView;
                getDo();
            }
        };
        handler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests made with the "zjjl" tag that getDo passes.
        MyApplication.getInstance().cancelRequest("zjjl");
        view = null;
    }


}

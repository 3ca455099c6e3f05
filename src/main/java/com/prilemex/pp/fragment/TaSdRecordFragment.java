/*
 * Loads one user's sharing records, picked by the uid in the fragment arguments, page by page into
 * a PullableLazyListView. A logged-in viewer goes through getDo3ByLogin, an authenticated request
 * of 20 per page, and a guest goes through getDo, a plain request of 40. Both share the request
 * map, the status flag, the page counter and the record list that the adapter reads. status is
 * "first" for page one and "up" after onLoad, and every successful load appends to the list and
 * calls setAdapter. A registered notice reloads from page one, and likes update both the row views
 * and the stored record.
 */
package com.prilemex.pp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.LoginActivit01;
import com.prilemex.pp.adapter.TaPersonalCenterSdRecord;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.SunSharingBaen;
import com.prilemex.pp.notice.IListener;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他的随单记录
 */
public class TaSdRecordFragment extends Fragment implements PullableLazyListView.OnLoadListener, IListener {

    /**
     * The attaching Activity, set in onAttach and cleared in onDetach; requests, toasts and the
     * login intent all use it.
     */
    private Context context;
    // 数据适配器
    private TaPersonalCenterSdRecord taPersonalCenterSdRecord;

    // 请求参数以及随单集合
    private Map<String, String> map = new HashMap<>();
    /**
     * The adapter holds this same list object, so later pages are appended here and announced with
     * notifyDataSetChanged rather than handed over as a new list.
     */
    private List<SunSharingBaen> list = new ArrayList<>();

    /**
     * Only assigned in onLoad; the callbacks call finishLoading on it whenever status is not
     * "first".
     */
    private PullableLazyListView pullableLazyListView1;
    private PullableLazyListView list_view;
    /**
     * "first" marks a page-one request and controls the loading dialog; onLoad switches it to
     * "up", and notifyAllActivity switches it back.
     */
    private String status = "first";
    private Gson gson = new Gson();
    /**
     * Despite the name, this is the next page number to request: set to 2 once page one arrives
     * and raised by one after each later page, so page 1 leads to 2 and page 2 leads to 3.
     */
    private int pageSize;
    private View view;
    private String uid;
    private Dialog dialog;
    private IntentFilter intentFilter;
    private IntentFilter intentFilter1;


    /**
     * For the system, which makes the fragment again from its arguments.
     */
    public TaSdRecordFragment() {
    }

    /**
     * Keeps uid in the arguments rather than in a field, so the value is still there when the
     * system rebuilds the fragment with the no-argument constructor; onCreateView reads it back.
     */
    public TaSdRecordFragment(String uid) {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments from the uid constructor or restored by the system; getArguments()
        // has nothing to read if only the empty constructor ran.
        uid = getArguments().getString("uid");
        view = inflater.inflate(R.layout.ta_sd_record_fragment, null);
        list_view = (PullableLazyListView) view.findViewById(R.id.list_view);
        list_view.setScrDown(false);
        list_view.setOnLoadListener(this);
        // The dialog is built once here, before either request method runs, and is shown only for
        // page-one loads.
        dialog = DialogUtils.getInstance().showDialogLoad(context);
        // Lets notifyAllActivity receive app notices; onDestroy removes the registration.
        ListenerManager.getInstance().registerListtener(this);
        // Login state picks the request path: authenticated with 20 records per page, or plain
        // with 40.
        if (HttpRequest.getInstance().isLogin(context)) {
            getDo3ByLogin();
        } else {
            getDo();
        }
        return view;
    }

    private void getDo3ByLogin() {
        // map is a field reused by every request, so each call rewrites uid, current_page and
        // page_size before sending.
        map.put("uid", uid);
        if (status.equals("first")) {
            map.put("current_page", "1");
            // Emptying the list before page one makes a reload after a notice start over instead
            // of appending the same records again.
            if (list != null) {
                list.clear();
            }
            dialog.show();
        } else {
            map.put("current_page", "" + pageSize);
        }
        map.put("page_size", "20");
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, context, RequestUrl.TA_SD_RECORD, map, "sd", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                // Dismissed on any success, whether or not the dialog was actually showing.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                // After page one, page 2 is next. After a later page, the loading state of the
                // list stored by onLoad is ended and the counter advances.
                if (status.equals("first")) {
                    pageSize = 2;
                } else {
                    pullableLazyListView1.finishLoading();
                    pageSize++;
                }
                List<SunSharingBaen> lists1 = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String lists = jsonObject.getString("result");
                    // The "result" array is parsed and appended. setNum then gets the running
                    // count, and only on page one setTotal gets the server's "total".
                    lists1 = gson.fromJson(lists, new TypeToken<List<SunSharingBaen>>() {
                    }.getType());
                    list.addAll(lists1);
                    list_view.setNum(list.size());
                    if (status.equals("first")) {
                        int total = Integer.parseInt(jsonObject.getString("total"));
                        list_view.setTotal(total);
                    }
                    setAdapter();
                } catch (JSONException e) {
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
                if (status.equals("first")) {
                    dialog.dismiss();
                } else {
                    pullableLazyListView1.finishLoading();
                }
                ToastManager.showShort(context, e);
            }

            @Override
            public void error(String error, String code) {
                if (status.equals("first")) {
                    dialog.dismiss();
                } else {
                    pullableLazyListView1.finishLoading();
                }
                ToastManager.showShort(context, error);
            }

            @Override
            public void expireRefreshToKen() {
                getDo();
            }
        });
    }

    private void getDo() {
        map.put("uid", uid);
        if (status.equals("first")) {
            map.put("current_page", "1");
            dialog.show();
        } else {
            map.put("current_page", "" + pageSize);
        }
        // Guest pages hold 40 records, twice the login path's 20, while pageSize counts pages the
        // same way.
        map.put("page_size", "40");
        HttpRequest.getInstance().getStringRequest(RequestUrl.TA_SD_RECORD, map, "sdjl", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                // The same bookkeeping as the login path: page one sets the next page to 2 and
                // closes the dialog, and later pages end loading and advance the counter.
                if (status.equals("first")) {
                    pageSize = 2;
                    dialog.dismiss();
                } else {
                    pullableLazyListView1.finishLoading();
                    pageSize++;
                }
                List<SunSharingBaen> lists1 = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String lists = jsonObject.getString("result");
                    lists1 = gson.fromJson(lists, new TypeToken<List<SunSharingBaen>>() {
                    }.getType());
                    list.addAll(lists1);
                    list_view.setNum(list.size());
                    if (status.equals("first")) {
                        int total = Integer.parseInt(jsonObject.getString("total"));
                        list_view.setTotal(total);
                    }
                    setAdapter();
                } catch (JSONException e) {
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
                if (status.equals("first")) {
                    dialog.dismiss();
                } else {
                    pullableLazyListView1.finishLoading();
                }
                ToastManager.showShort(context, e);
            }

            @Override
            public void error(String error, String code) {
                if (status.equals("first")) {
                    dialog.dismiss();
                } else {
                    pullableLazyListView1.finishLoading();
                }
                ToastManager.showShort(context, error);
            }
        });
    }

    // 设置数据适配器
    private void setAdapter() {
        // Created once over the shared list and set on the view; later pages need only a notify,
        // because the list object itself grew.
        if (taPersonalCenterSdRecord == null) {
            taPersonalCenterSdRecord = new TaPersonalCenterSdRecord(context, list);
            list_view.setAdapter(taPersonalCenterSdRecord);
        } else {
            taPersonalCenterSdRecord.notifyDataSetChanged();
        }
        // Set again after every page, replacing the previous handler with an identical one.
        taPersonalCenterSdRecord.setClickZanOrComment(new TaPersonalCenterSdRecord.ClickZanOComment() {
            @Override
            public void clickZan(String ref_id, String isStatus, int position, ImageView img_zan, TextView txt_zan_num, LinearLayout lin_zan) {
                // A logged-in tap sends a like only when the record is not already "true". A guest
                // is sent to login instead, with SINGLE_TOP so that a login screen already on top
                // is reused, and the like area is made clickable again.
                if (HttpRequest.getInstance().isLogin(context)) {
                    if (!isStatus.equals("true")) {
                        getZan(ref_id, "ok", position, img_zan, txt_zan_num, lin_zan);
                    }
                } else {
                    startActivity(new Intent(context, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    lin_zan.setClickable(true);
                }
            }
        });
    }

    // 点赞
    private void getZan(String ref_id, final String type, final int position, final ImageView img_zan, final TextView txt_zan_num, final LinearLayout lin_zan) {
        // A fresh map for each like keeps these parameters out of the shared list-request map.
        Map<String, String> zanMap = new HashMap<>();
        zanMap.put("type", type);
        zanMap.put("ref_id", ref_id);
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, context, RequestUrl.INDEX_SUN_ZAN, zanMap, "sd_zan", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                // Every outcome, including failure and an expired login, makes the like area
                // clickable again.
                lin_zan.setClickable(true);
                if (type.equals("ok")) {
                    list.get(position).setIs_zan("true");
                    img_zan.setBackgroundResource(R.mipmap.zan);
                    // The count is read from the displayed text and written to both the view and
                    // the record, so "12" becomes "13" and the row shows the new value when it is
                    // redrawn from the record.
                    int num = Integer.parseInt(txt_zan_num.getText().toString()) + 1;
                    txt_zan_num.setText("" + num);
                    list.get(position).setZan("" + num);
                }
            }

            @Override
            public void requestError(String e) {
                lin_zan.setClickable(true);
                ToastManager.showShort(context, e);
            }

            @Override
            public void error(String error, String code) {
                lin_zan.setClickable(true);
                ToastManager.showShort(context, error);
            }

            @Override
            public void expireRefreshToKen() {
                // An expired token here opens the login screen rather than retrying the like.
                startActivity(new Intent(context, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                lin_zan.setClickable(true);
            }
        });
    }

    // 上拉加载
    @Override
    public void onLoad(final PullableLazyListView pullableLazyListView) {

        // The page request runs after a 500 ms delay through a Handler on the calling thread's
        // looper. status and the list view are set inside it, just before the request they govern.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                status = "up";
                pullableLazyListView1 = pullableLazyListView;
                if (HttpRequest.getInstance().isLogin(context)) {
                    getDo3ByLogin();
                } else {
                    getDo();
                }
            }
        }.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the guest list ("sdjl"), the login list ("sd") and the likes ("sd_zan"), whose
        // answers would need the context that onDetach drops.
        MyApplication.getInstance().cancelRequest("sdjl");
        MyApplication.getInstance().cancelRequest("sd");
        MyApplication.getInstance().cancelRequest("sd_zan");
        // Balances the registration made in onCreateView.
        ListenerManager.getInstance().unRegisterListener(this);
    }

    @Override
    public void notifyAllActivity(String notice) {
        // Only this notice triggers a reload: it restarts from page one through the login path,
        // which also clears the current list.
        if (notice.equals(Collocation.NOTICE_TA_SUN_ORDER)) {
            status = "first";
            getDo3ByLogin();
        }
    }

}

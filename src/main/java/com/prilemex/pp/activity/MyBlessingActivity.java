/*
 * Shows the user's blessing points and a paged list of point records, with a header that holds the
 * current balance, its coin equivalent, a rules button and an exchange button. getView builds the
 * list and header, reads the balance from the launch intent, then calls getDo for page 1. Later
 * pages load when the list's load listener fires: onLoad switches status to "up" and calls getDo
 * again. Each response is appended to one shared list, and a single adapter renders it. The
 * loading dialog is used only for the first page. The points-record requests carry the tag "fufen"
 * so that onDestroy can cancel them.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.MyBlessingAdapter;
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
 * 我的福分
 *
 */
public class MyBlessingActivity extends BaseActivity implements PullableLazyListView.OnLoadListener, View.OnClickListener {

    /**
     * One map serves every request: each getDo call overwrites the same three keys instead of
     * building new ones.
     */
    private Map<String,String> map = new HashMap<>();
    private Gson gson = new Gson();
    /**
     * Holds only the page parsed from the latest response, while list accumulates every page
     * received so far.
     */
    private List<MyBlessingBaen> datas;
    private List<MyBlessingBaen> list;
    private PullableLazyListView list_view;
    private View view;
    /**
     * Either "first" or "up". It picks the page number, the dialog and the way loading is
     * finished, and it stays "up" once the first scroll load begins.
     */
    private String status = "first";
    /**
     * Despite its name this is the next page number to request, not a size; the page size sent is
     * always 20.
     */
    private int pageSize;
    private MyBlessingAdapter myBlessingAdapter;
    private Dialog dialog;
    private PullableLazyListView pullableLazyListView1;
    private View headView;
    private TextView txt_money;
    private TextView txt_blessing;
    /**
     * Static handle to the live instance; onDestroy clears it only when it still points at this
     * one.
     */
    public static MyBlessingActivity myBlessingActivity;
    private String type;
    private String fufen;
    private ImageView img_gz;
    private TextView txt_dh;

    @Override
    public String initTitle() {
        return getResources().getString(R.string.my_bless_title);
    }

    @Override
    public View getView() {

        view = LayoutInflater.from(this).inflate(R.layout.activity_my_blessing, null);

        initView();
        initListener();

        myBlessingActivity = this;
        list = new ArrayList<>();

        // Only created here; getDo shows it for the first page and the callbacks dismiss it.
        dialog = DialogUtils.getInstance().showDialogLoad(this);

        // The "source" extra must be a decimal integer. It is parsed and divided by 100 with
        // integer division, so "250" shows 2 and "99" shows 0; a missing or non-numeric value
        // makes parseInt throw.
        fufen = getIntent().getStringExtra("source");

        //设置福分
        txt_blessing.setText(fufen);

        //设置可以换成的瓦币
        int wabi = Integer.parseInt(fufen) / 100;
        txt_money.setText(""+wabi);

        // Pull-down refresh is turned off, so only the scroll load listener adds data.
        list_view.setScrDown(false);
        getDo();
        setStack(this);

        return view;
    }

    private void initView() {
        list_view = (PullableLazyListView) view.findViewById(R.id.list_view);

        headView = LayoutInflater.from(this).inflate(R.layout.my_blessing_head_item,null);
        txt_money = (TextView) headView.findViewById(R.id.txt_money);
        txt_blessing = (TextView) headView.findViewById(R.id.txt_blessing);

        // The header is added before any adapter is set, and the false flag makes it not
        // selectable.
        list_view.addHeaderView(headView,null,false);
        img_gz = (ImageView) headView.findViewById(R.id.img_gz);
        txt_dh = (TextView) headView.findViewById(R.id.txt_dh);
    }

    private void initListener() {
        list_view.setOnLoadListener(this);
        img_gz.setOnClickListener(this);
        txt_dh.setOnClickListener(this);
    }

    private void getDo() {
        datas = new ArrayList<>();

        // Each request asks for 20 records of type "1"; only current_page changes between calls.
        map.put("page_size", "20");
        map.put("type","1");
        // Scroll loads send the stored next page, while a first load always asks for page 1 and
        // shows the loading dialog.
        if (status.equals("up")){
            map.put("current_page", "" + pageSize);
        }else {
            map.put("current_page", "1");
            dialog.show();
        }

        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this, RequestUrl.FUFEN_RECORDS, map, "fufen", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {

                // Page bookkeeping: the first success sets the next page to 2, and each scroll
                // success then requests that page and increments it, for example page 2 then 3.
                if (status.equals("up")) {
                    // pullableLazyListView1 is assigned in onLoad before status becomes "up", so
                    // it is set whenever this branch runs.
                    pullableLazyListView1.finishLoading();
                    pageSize++;
                }else {
                    pageSize=2;
                    dialog.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String lists = jsonObject.getString("result");
                    datas = gson.fromJson(lists, new TypeToken<List<MyBlessingBaen>>(){}.getType());

                    // The adapter holds this same list object, so appending here and calling
                    // notifyDataSetChanged in setDatas is enough to show the new rows.
                    list.addAll(datas);
                    list_view.setNum(list.size());
                    // The total comes only from the first response; later pages report only their
                    // running count through setNum.
                    if (status.equals("first")){
                        int total = Integer.parseInt(jsonObject.getString("total"));
                        list_view.setTotal(total);
                    }

                    setDatas();
                } catch (JSONException e) {

                    if (status.equals("first")){
                        dialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                if (status.equals("first")){
                    dialog.dismiss();
                }else {
                    pullableLazyListView1.finishLoading();
                }
                ToastManager.showShort(MyBlessingActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                if (status.equals("first")){
                    dialog.dismiss();
                }else {
                    pullableLazyListView1.finishLoading();
                }
                ToastManager.showShort(MyBlessingActivity.this, error+code);
            }

            // On token expiry only the dialog is dismissed; any scroll loading state is left as
            // is.
            @Override
            public void expireRefreshToKen() {
                dialog.dismiss();
            }
        });
    }

    private void setDatas(){
        // The adapter is built on the first success and later successes only refresh it, so the
        // list view keeps its scroll position.
        if (myBlessingAdapter == null){
            myBlessingAdapter = new MyBlessingAdapter(MyBlessingActivity.this, list);
            list_view.setAdapter(myBlessingAdapter);
        }else {
            myBlessingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoad(final PullableLazyListView pullableLazyListView) {
        // The load is posted through a Handler on the current thread's looper with a 500 ms delay
        // before the page request starts.
        new Handler() {
            public void handleMessage(Message msg) {
                pullableLazyListView1 = pullableLazyListView;
                status = "up";
                getDo();
            }
        }.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every queued request tagged "fufen", so no callback touches this activity's
        // views after it is gone.
        MyApplication.getInstance().getRequestQueue().cancelAll("fufen");
        removeStack(this);
        // The check keeps a newer instance's static reference intact if that instance replaced
        // this one first.
        if (myBlessingActivity == this) {
            myBlessingActivity = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_gz:
                showDialog();
                break;
            case R.id.txt_dh:

                // The balance string from the launch intent is passed on under the key "fufen".
                Intent intent = new Intent(this, BlessingExchangeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("fufen",fufen);
                startActivity(intent);

                break;

        }
    }

    private void showDialog() {
        View ff = LayoutInflater.from(this).inflate(R.layout.ff_gz_dialog, null);
        // This local dialog shadows the loading-dialog field, so dismissing the rules dialog
        // leaves the loading dialog alone.
        final Dialog dialog = new Dialog(this, R.style.CustonmerService);
        dialog.setCancelable(true);
        dialog.setContentView(ff);
        dialog.show();

        TextView txt_ok = (TextView) ff.findViewById(R.id.txt_ok);
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

}

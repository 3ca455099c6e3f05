/*
 * Lets the user search products, showing locally stored past queries and server-provided hot
 * queries as two grids. Past queries live in ShareDbHelper: getSearchRecord reads them all into a
 * fresh adapter and hides the history section when there are none, and the clean action wipes them
 * and reloads. getDo fetches the hot list once from the server. Submitting a query through the
 * keyboard stores it if not already present and opens CouponSeacchResultH5Activity with it.
 */
package com.prilemex.pp.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.CouponHistoryRecordAdapter;
import com.prilemex.pp.adapter.CouponHotRecordAdapter;
import com.prilemex.pp.customview.MyGridView;
import com.prilemex.pp.db.ShareDbHelper;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.ClassifySearchBaen;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品搜索
 */
public class CouponProductSearchActivity extends Activity implements View.OnClickListener{

    private Gson gson=new Gson();
    private TextView txt_cancel;
    private EditText et_search;
    private MyGridView hot_grid_view,history_grid_view;
    private TextView txt_hot_record,txt_clean;
    private List<ClassifySearchBaen> hotList=new ArrayList<>();
    private CouponHotRecordAdapter couponHotRecordAdapter;
    private CouponHistoryRecordAdapter couponHistoryRecordAdapter;
    /**
     * Rebuilt as a new list on every getSearchRecord call; null only before the first call in
     * onCreate.
     */
    private List<ClassifySearchBaen> historyList;
    private RelativeLayout re_history_record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_product_search);
        StatusBar.getIntanst(this).init();
        BaseActivity.setStack(this);
        initView();
        initListener();
        getSearchRecord();
        getDo();
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag=false;
                // Only the search action is handled; the query is stored only when the name lookup
                // returns no row, so repeating a query does not duplicate it. Empty text is not
                // filtered and is stored and searched like any other.
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    String title=et_search.getText().toString();
                    Cursor cursor=ShareDbHelper.getInstance(CouponProductSearchActivity.this).selectSearchByName(title);
                    if(cursor.getCount()<1){
                        // Stored with an empty id; the history shown here is not reloaded after
                        // this insert, only in onCreate and after clean.
                        ShareDbHelper.getInstance(CouponProductSearchActivity.this).searchInsert("",title);
                    }
                    // Closed right after the count check, since only its row count is needed.
                    cursor.close();
                    Intent intent=new Intent(CouponProductSearchActivity.this,CouponSeacchResultH5Activity.class);
                    intent.putExtra("title",title);
                    startActivity(intent);
                    flag=true;
                }
                return flag;
            }
        });
    }

    private void initView() {
        txt_cancel= (TextView) findViewById(R.id.txt_cancel);
        et_search= (EditText) findViewById(R.id.et_search);
        hot_grid_view= (MyGridView) findViewById(R.id.hot_grid_view);
        history_grid_view= (MyGridView) findViewById(R.id.history_grid_view);
        txt_hot_record= (TextView) findViewById(R.id.txt_hot_record);
        re_history_record= (RelativeLayout) findViewById(R.id.re_history_record);
        txt_clean= (TextView) findViewById(R.id.txt_clean);
    }

    private void initListener() {
        txt_cancel.setOnClickListener(this);
        txt_clean.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.txt_clean:
                ShareDbHelper.getInstance(this).searchClean();
                // Reloading after the wipe empties the history grid and hides its section.
                getSearchRecord();
                break;
            case R.id.txt_cancel:
                finish();
                break;
        }
    }

    private void getSearchRecord() {
        Cursor cursor=ShareDbHelper.getInstance(this).selectAllSearch();
        historyList=new ArrayList<>();
        // Each row becomes one bean carrying its id and name columns; columns are looked up by
        // name, so their order in the query does not matter.
        while (cursor.moveToNext()){
            ClassifySearchBaen bean=new ClassifySearchBaen();
            bean.setId(cursor.getString(cursor.getColumnIndex(ShareDbHelper.SEARCH_ID)));
            bean.setKey(cursor.getString(cursor.getColumnIndex(ShareDbHelper.SEARCH_NAME)));
            historyList.add(bean);
        }
        cursor.close();
        couponHistoryRecordAdapter=new CouponHistoryRecordAdapter(this,historyList);
        history_grid_view.setAdapter(couponHistoryRecordAdapter);
        // The section is shown for one or more records and set GONE otherwise, so an empty history
        // takes no space.
        if(historyList!=null&&historyList.size()>=1){
            re_history_record.setVisibility(View.VISIBLE);
        }else {
            re_history_record.setVisibility(View.GONE);
        }
    }

    private void getDo() {
        // Requested without parameters and without a loading dialog; failures only show a toast
        // and leave the hot label as laid out.
        HttpRequest.getInstance().getStringRequest(RequestUrl.COUPON_HOT_GOODS_SEARCH, null, "hot_serach", new RequstStringListener() {
            @Override
            public void requestSuccess(String str) {
                hotList=gson.fromJson(str,new TypeToken<List<ClassifySearchBaen>>(){}.getType());
                couponHotRecordAdapter=new CouponHotRecordAdapter(CouponProductSearchActivity.this,hotList);
                hot_grid_view.setAdapter(couponHotRecordAdapter);
                // The label above the hot grid is shown only when the server returned at least one
                // entry.
                if(hotList!=null&&hotList.size()>=1){
                    txt_hot_record.setVisibility(View.VISIBLE);
                }else {
                    txt_hot_record.setVisibility(View.GONE);
                }
            }

            @Override
            public void requestError(String str) {
                ToastManager.showShort(CouponProductSearchActivity.this,str);
            }

            @Override
            public void error(String error, String tag) {
                ToastManager.showShort(CouponProductSearchActivity.this,error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the BaseActivity stack that onCreate joined via setStack.
        BaseActivity.removeStack(this);
    }
}

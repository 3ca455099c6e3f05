/*
 * Lets the user search goods by keyword, showing past searches from the local database and hot
 * keywords from the server in two grids. onCreate reads the history before building its adapter,
 * then requests the hot list, whose adapter is made when the response arrives. Both search
 * controls open SearchActivity with type goods and the typed key. They then store the keyword in
 * history when it is non-empty and not already stored. The text search also logs an analytics
 * event. Clearing deletes all stored history and re-reads it, which hides the history section.
 */
package com.prilemex.pp.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.HistoryRecordAdapter;
import com.prilemex.pp.adapter.HotRecordAdapter;
import com.prilemex.pp.customview.MyGridView;
import com.prilemex.pp.db.DBHelper;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.ClassifySearchBaen;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.UMengDataStatistics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类搜索
 */
public class ClassifySearchActivity extends Activity implements View.OnClickListener{
    private MyGridView grid_view,grid_view1;
    /** 返回、搜索 */
    private ImageView img_back,img_search;
    private LinearLayout lin_history_record;
    private TextView txt_clean,txt_search;
    private List<ClassifySearchBaen> list = new ArrayList<>();
    private Gson gson = new Gson();
    private HistoryRecordAdapter historyRecordAdapter;
    private HotRecordAdapter hotRecordAdapter;
    private DBHelper dbHelper;
    private List<ClassifySearchBaen> historyList;
    private EditText et_search;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_search);
        StatusBar.getIntanst(this).runInit();
        initView();
        initListener();
        // Must be set before getSearchRecord, which queries through it.
        dbHelper = DBHelper.getInstance(this);

        BaseActivity.setMapActivity(this,ClassifySearchActivity.class.getName());
        BaseActivity.setStack(this);

        // Runs before the history adapter is created because it assigns historyList.
        getSearchRecord();

        historyRecordAdapter = new HistoryRecordAdapter(this,historyList);
        grid_view.setAdapter(historyRecordAdapter);

        getDo();
    }

    /** 初始化view */
    private void initView() {
        grid_view = (MyGridView) findViewById(R.id.grid_view);
        grid_view1 = (MyGridView) findViewById(R.id.grid_view1);
        img_back = (ImageView) findViewById(R.id.img_back);
        lin_history_record = (LinearLayout) findViewById(R.id.lin_history_record);
        txt_clean = (TextView) findViewById(R.id.txt_clean);
        img_search = (ImageView) findViewById(R.id.img_search);
        et_search = (EditText) findViewById(R.id.et_search);
        txt_search = (TextView) findViewById(R.id.txt_search);

    }

    /** 初始化listener */
    private void initListener() {
        img_back.setOnClickListener(this);
        txt_clean.setOnClickListener(this);
        img_search.setOnClickListener(this);
        txt_search.setOnClickListener(this);
    }

    /** 获取网络请求 */
    private void getDo() {
        // Hot keywords are requested with no parameters; the whole body is parsed as a JSON array
        // of ClassifySearchBaen.
        HttpRequest.getInstance().getStringRequest(RequestUrl.HOT_GUNJIANZI,null,"hot_gjz", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                    // The adapter is created only here, once the response arrives, so the hot grid
                    // stays empty until then.
                    list = gson.fromJson(result,new TypeToken<List<ClassifySearchBaen>>(){}.getType());
                    hotRecordAdapter = new HotRecordAdapter(ClassifySearchActivity.this,list);
                    grid_view1.setAdapter(hotRecordAdapter);
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(ClassifySearchActivity.this,e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(ClassifySearchActivity.this,error);
            }
        });
    }

    /** 查询搜索记录 */
    private void getSearchRecord() {
        // Builds a new list from every stored row, reading classifyId into id and classifyTitle
        // into key.
        Cursor cursor = dbHelper.selectSearchAll();
        historyList = new ArrayList<>();
        while (cursor.moveToNext()){
            ClassifySearchBaen classifyBaen = new ClassifySearchBaen();
            classifyBaen.setId(cursor.getString(cursor.getColumnIndex("classifyId")));
            classifyBaen.setKey(cursor.getString(cursor.getColumnIndex("classifyTitle")));
            historyList.add(classifyBaen);
        }
        cursor.close();
        // The history block is hidden when nothing is stored, for example right after clearing.
        if(historyList.size() < 1){
            lin_history_record.setVisibility(View.GONE);
        }else {
            lin_history_record.setVisibility(View.VISIBLE);
        }
    }

    /** 按名称查询搜索记录条数 */
    private int countSearchByName(String name) {
        // Returns how many stored records match name; the search handlers use it to keep
        // duplicates out of history.
        Cursor cursor = dbHelper.selectSearchByName(name);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                // SearchActivity is started first, even for an empty key; the keyword is then
                // saved with an empty id only if it has text and no matching record yet.
                Intent searchIntent = new Intent(this,SearchActivity.class);
                searchIntent.putExtra("type","goods");//type = classify 分类搜索 shop 店铺搜索
                searchIntent.putExtra("key",et_search.getText().toString());
                searchIntent.putExtra("id","");
                startActivity(searchIntent);

                if(countSearchByName(et_search.getText().toString()) < 1 && !TextUtils.isEmpty(et_search.getText().toString())){
                    dbHelper.searchInsert("",et_search.getText().toString());
                }
                break;
            case R.id.txt_search:
                // Same as the icon search, plus an analytics event tagged as a goods search.
                Intent intentSearch = new Intent(this, SearchActivity.class);
                intentSearch.putExtra("type", "goods");//type = classify 分类搜索 shop 店铺搜索
                intentSearch.putExtra("key", et_search.getText().toString());
                intentSearch.putExtra("id", "");
                startActivity(intentSearch);

                if(countSearchByName(et_search.getText().toString()) < 1 && !TextUtils.isEmpty(et_search.getText().toString())){
                    dbHelper.searchInsert("",et_search.getText().toString());
                }
                Map<String,String> sMap = new HashMap<>();
                sMap.put("search", "商品搜索");
                UMengDataStatistics.getIntanst().DataStatistics(ClassifySearchActivity.this, "WDSearchAction", sMap);
                break;
            case R.id.txt_clean:
                // Deletes all stored history and re-reads it, so getSearchRecord hides the
                // now-empty section.
                dbHelper.searchClean();
                getSearchRecord();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the stack it joined in onCreate.
        BaseActivity.removeStack(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page and session statistics under the name classify, ended in onPause.
        MobclickAgent.onPageStart("classify");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("classify");
        MobclickAgent.onPause(this);
    }
}

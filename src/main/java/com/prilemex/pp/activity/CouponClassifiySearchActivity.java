/*
 * Shows a two-level coupon category browser: a list of categories from the server and, for the
 * selected one, a grid of its entries, plus a search box. onCreate wires the views, then
 * getClassifiy loads the categories, marks the first one selected and calls getGridView with its
 * id. Tapping a list row comes back through onClick(int, String), which moves the selection and
 * reloads the grid. Pressing the keyboard's search action hands the typed text to
 * CouponSeacchResultH5Activity. The activity joins the BaseActivity stack on create and leaves it
 * on destroy.
 */
package com.prilemex.pp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.CouponClassifiySearchGridViewAdapter;
import com.prilemex.pp.adapter.CouponClassifiySearchListViewAdapter;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.CouponClassifiySearchListViewBaen;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the list adapter's OnItemClick so row taps arrive as onClick(position, id); the View
 * onClick overload handles only the back button.
 */
public class CouponClassifiySearchActivity extends Activity implements View.OnClickListener,CouponClassifiySearchListViewAdapter.OnItemClick{

    private List<CouponClassifiySearchListViewBaen> classifiyList=new ArrayList<>();
    private Gson gson=new Gson();
    private CouponClassifiySearchListViewAdapter couponClassifiySearchListViewAdapter;
    /**
     * Query parameters for the grid request; only the c_id key is written, and each getGridView
     * call overwrites it with the latest category id.
     */
    private Map<String,String> map=new HashMap<>();
    private CouponClassifiySearchGridViewAdapter couponClassifiySearchGridViewAdapter;
    /**
     * Entries of the grid currently shown; replaced wholesale by each successful grid response.
     */
    private List<CouponClassifiySearchListViewBaen> contentList=new ArrayList<>();
    private Dialog dialog;
    private ImageView img_back;
    private EditText et_search;
    private ListView list_view;
    private GridView grid_view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_classifiy_search);
        StatusBar.getIntanst(this).init();
        BaseActivity.setStack(this);
        // Created here, before getClassifiy, because getGridView calls dialog.show() without a
        // null check and runs as soon as the category response arrives.
        dialog= DialogUtils.getInstance().showDialogLoad(this);
        initList();
        initListener();
        getClassifiy();
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag=false;
                // Only the keyboard's search action is consumed (returns true); other actions
                // return false so default handling still runs. The text is passed as-is, so an
                // empty query also opens the result page.
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    String key=et_search.getText().toString();
                    Intent intent=new Intent(CouponClassifiySearchActivity.this,CouponSeacchResultH5Activity.class);
                    intent.putExtra("title",key);
                    startActivity(intent);
                    flag=true;
                }
                return flag;
            }
        });
    }

    private void initList() {
        img_back= (ImageView) findViewById(R.id.img_back);
        et_search= (EditText) findViewById(R.id.et_search);
        list_view= (ListView) findViewById(R.id.list_view);
        grid_view= (GridView) findViewById(R.id.grid_view);
    }

    private void initListener() {
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * Fetches the category list without parameters and without the loading dialog; failures only
     * show a toast, leaving list and grid empty.
     */
    private void getClassifiy() {
        HttpRequest.getInstance().getStringRequest(RequestUrl.COUPON_CLASSIFIY_SEARCH, null, "classifiy_search_01", new RequstStringListener() {
            @Override
            public void requestSuccess(String str) {
                classifiyList=gson.fromJson(str,new TypeToken<List<CouponClassifiySearchListViewBaen>>(){}.getType());
                // Exactly one category starts selected: for three categories the flags become
                // true, false, false.
                for(int i=0;i<classifiyList.size();i++){
                    if(i==0){
                        classifiyList.get(i).setIsSelect(true);
                    }else{
                        classifiyList.get(i).setIsSelect(false);
                    }
                }
                setClassifiyData();
                // An empty response still installs the empty list adapter but skips the grid
                // request.
                if(classifiyList.size()>0){
                    getGridView(classifiyList.get(0).getId());
                }
            }

            @Override
            public void requestError(String str) {
                ToastManager.showShort(CouponClassifiySearchActivity.this,str);
            }

            @Override
            public void error(String error, String tag) {
                ToastManager.showShort(CouponClassifiySearchActivity.this,error);
            }
        });
    }

    private void setClassifiyData() {
        // The adapter is created on the first call; later calls only notify it of changes.
        if(couponClassifiySearchListViewAdapter==null){
            couponClassifiySearchListViewAdapter=new CouponClassifiySearchListViewAdapter(this,classifiyList);
            list_view.setAdapter(couponClassifiySearchListViewAdapter);
            couponClassifiySearchListViewAdapter.setOnItemClick(this);
        }else{
            couponClassifiySearchListViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(int position,String id) {
        // Sets the tapped row selected and clears any other selected row; tapping position 2 of
        // three rows gives false, false, true. Rows already unselected are left untouched.
        for(int i=0;i<classifiyList.size();i++){
            if(i==position){
                classifiyList.get(i).setIsSelect(true);
            }else{
                if(classifiyList.get(i).getIsSelect()){
                    classifiyList.get(i).setIsSelect(false);
                }
            }
        }
        if(couponClassifiySearchListViewAdapter!=null){
            couponClassifiySearchListViewAdapter.notifyDataSetChanged();
        }
        getGridView(id);
    }

    private void getGridView(String id) {
        // The loading dialog is shown for every grid request and dismissed in each of the three
        // callbacks.
        map.put("c_id",id);
        dialog.show();
        HttpRequest.getInstance().getStringRequest(RequestUrl.COUPON_CLASSIFIY_SEARCH_DATA, map, "classifiy_data", new RequstStringListener() {
            @Override
            public void requestSuccess(String str) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                // The previous list object is emptied before the parsed response replaces the
                // field.
                if(contentList.size()>0){
                    contentList.clear();
                }
                contentList=gson.fromJson(str,new TypeToken<List<CouponClassifiySearchListViewBaen>>(){}.getType());
                setGridViewData();
            }

            @Override
            public void requestError(String str) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                ToastManager.showShort(CouponClassifiySearchActivity.this,str);
            }

            @Override
            public void error(String error, String tag) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                ToastManager.showShort(CouponClassifiySearchActivity.this,error);
            }
        });
    }

    private void setGridViewData() {
        // A new adapter is built for every response rather than notifying the old one, since
        // contentList now points at a different list object.
        couponClassifiySearchGridViewAdapter=new CouponClassifiySearchGridViewAdapter(this,contentList);
        grid_view.setAdapter(couponClassifiySearchGridViewAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseActivity.getStack().remove(this);
    }
}

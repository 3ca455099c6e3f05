/*
 * Shows coupon products in a swipeable tab bar, one tab per server category plus a leading "all"
 * tab. getClassifyDo fetches the categories; on success the list gets its extra first entry,
 * initData builds one TabFragment per entry and the pager adapter, and setView attaches that
 * adapter to the ViewPager and the same category list to the HorScrollViewIndicator, so tabs and
 * pages share positions. The search label opens CouponClassifiySearchActivity.
 */
package com.prilemex.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.R;
import com.prilemex.pp.customview.HorScrollViewIndicator;
import com.prilemex.pp.fragment.TabFragment;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.NineBlockNineBaen;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class CouponProductActivity extends FragmentActivity implements View.OnClickListener{

    /**
     * Category list backing both the tabs and the pages; replaced by the parsed response, so its
     * index i matches fragment i.
     */
    private List<NineBlockNineBaen> mDatas=new ArrayList<>();
    private List<Fragment> mFragments=new ArrayList<>();
    private FragmentStatePagerAdapter mAdapter;
    private HorScrollViewIndicator indicator;
    private Gson gson=new Gson();
    private ViewPager view_pager;
    private ImageView img_back;
    private TextView txt_search;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_product);
        StatusBar.getIntanst(this).init();
        initView();
        initListener();
        getClassifyDo();
    }

    private void initListener() {
        img_back.setOnClickListener(this);
        txt_search.setOnClickListener(this);
    }

    private void initView() {
        indicator= (HorScrollViewIndicator) findViewById(R.id.viewPagerLineIndicator);
        view_pager= (ViewPager) findViewById(R.id.view_pager);
        img_back= (ImageView) findViewById(R.id.img_back);
        txt_search= (TextView) findViewById(R.id.txt_search);
    }

    private void initData() {
        // Only the first fragment is created with "yes"; every fragment gets the whole category
        // list and its own index.
        for(int i=0;i<mDatas.size();i++){
            if(i==0){
                Fragment fragment=TabFragment.newInstance("yes",i,mDatas,"first");
                // Inserting at index i appends here because mFragments starts empty and grows by
                // one per loop step.
                mFragments.add(i,fragment);
            }else{
                Fragment fragment=TabFragment.newInstance("no",i,mDatas,"first");
                mFragments.add(i,fragment);
            }
        }
        mAdapter=new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the ViewPager treat every page as changed on
                // notifyDataSetChanged, so pages are recreated instead of reused.
                return PagerAdapter.POSITION_NONE;
            }
        };
    }

    private void setView() {
        // The adapter must exist before this runs, which is why setView is called only after
        // initData in the success callback.
        view_pager.setAdapter(mAdapter);
        indicator.initTab(mDatas,view_pager);
    }

    private void getClassifyDo() {
        HttpRequest.getInstance().getStringRequest(RequestUrl.COUPON_CLASSIFY, null, "coupon", new RequstStringListener() {
            @Override
            public void requestSuccess(String str) {
                // An "all" entry is inserted at index 0. Tab position n therefore maps to server
                // category n-1. The error callbacks show a message; the pager stays empty when the
                // request fails.
                mDatas=gson.fromJson(str,new TypeToken<List<NineBlockNineBaen>>(){}.getType());
                NineBlockNineBaen bean=new NineBlockNineBaen();
                bean.setId("all");
                bean.setName("全部");
                mDatas.add(0,bean);
                initData();
                setView();
            }

            @Override
            public void requestError(String str) {
                ToastManager.showShort(CouponProductActivity.this, str);
            }

            @Override
            public void error(String error, String tag) {
                ToastManager.showShort(CouponProductActivity.this, error);
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_search:
                // FLAG_ACTIVITY_SINGLE_TOP reuses the search activity instead of stacking a second
                // copy when it is already on top.
                intent=new Intent(this,CouponClassifiySearchActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The content view is swapped for an empty layout before super.onDestroy, removing the
        // pager and indicator views from the window.
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}

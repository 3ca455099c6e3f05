/*
 * Red packet screen with two tabs, usable and unusable, each backed by its own fragment placed in
 * lin_content, plus a link to the passphrase red packet screen. textChange does the tab switch: it
 * recolors both tabs, makes only the inactive one clickable and replaces the fragment. onCreate
 * opens the usable tab by default. Page visits are reported to the Umeng analytics agent in
 * onResume and onPause.
 */
package com.prilemex.pp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.fragment.KyRedFragment;
import com.prilemex.pp.fragment.NoKyRedFragment;
import com.prilemex.pp.util.StatusBar;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的红包页面
 */
public class MyRedActivity extends Activity implements View.OnClickListener{

    private ImageView img_back;
    private TextView txt_title;
    /**
     * Static handle to the running instance, set in onCreate and cleared in onDestroy only if it
     * still refers to this object.
     */
    public static MyRedActivity myRedActivity;

    private TextView txt_klhb;//口令红包
    private TextView txt_ky;//可用红包
    private TextView txt_no_ky;//不可用红包

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_red);

        StatusBar.getIntanst(this).init();
        initView();
        initListener();

        StatusBar.getIntanst(this).setTxtPaint(txt_title);

        // Published only after the views and listeners are ready.
        myRedActivity = this;

        BaseActivity.setStack(this);

        // Shows the usable tab first through the same path a tab click takes.
        setDefalut();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        txt_title = (TextView) findViewById(R.id.txt_title);

        txt_klhb = (TextView) findViewById(R.id.txt_klhb);
        txt_ky = (TextView) findViewById(R.id.txt_ky);
        txt_no_ky = (TextView) findViewById(R.id.txt_no_ky);
    }

    private void initListener() {

        img_back.setOnClickListener(this);
        txt_klhb.setOnClickListener(this);
        txt_ky.setOnClickListener(this);
        txt_no_ky.setOnClickListener(this);
    }
    
    public void setDefalut(){
        textChange(R.id.txt_ky);
    }

    @Override
    public void onClick(View v) {

        // Every click goes through textChange first; the back and passphrase ids match no tab
        // case, so they leave the tabs unchanged.
        textChange(v.getId());

        switch (v.getId()){
            case R.id.img_back:
                finish();//返回键
                break;
            case R.id.txt_klhb:
                startActivity(new Intent(MyRedActivity.this,CommandRedActivity.class));//口令红包
                break;
        }
    }


    private void textChange(int id){

        switch (id){
            case R.id.txt_ky:

                txt_ky.setTextColor(getResources().getColor(R.color.common_title));
                txt_no_ky.setTextColor(getResources().getColor(R.color.txt_consumption));

                // The active tab stops being clickable, so clicking it again cannot reload its
                // fragment; the other tab is enabled again.
                txt_ky.setClickable(false);
                txt_no_ky.setClickable(true);

                getFragmentManager().beginTransaction().replace(R.id.lin_content,new KyRedFragment()).commitAllowingStateLoss();
                break;
            case R.id.txt_no_ky:

                txt_ky.setTextColor(getResources().getColor(R.color.txt_consumption));
                txt_no_ky.setTextColor(getResources().getColor(R.color.common_title));

                txt_ky.setClickable(true);
                txt_no_ky.setClickable(false);

                getFragmentManager().beginTransaction().replace(R.id.lin_content,new NoKyRedFragment()).commitAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name given to MobclickAgent must match the one in onPause for the start and end
        // of the visit to pair up.
        MobclickAgent.onPageStart("MyRedPayActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyRedPayActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseActivity.removeStack(this);
        // Stops an older instance from clearing a newer instance's reference if their destroy and
        // create calls overlap.
        if (myRedActivity == this) {
            myRedActivity = null;
        }
    }
}

/*
 * Shows one brand group: a header with background image, avatar, type, title and description,
 * followed by a two-column grid of products fetched in two chained requests. onCreate reads the
 * brand's extras and starts the first request. When that request succeeds, it fills the
 * description and the new-arrival rows, then sends the second request. When the second request
 * succeeds, it appends the hot-sale rows and builds the adapter. Rows for both sections collect in
 * one flat list, where status "0" marks a full-width section title and "1" a single product cell.
 * The parsed first response is kept so the share callbacks and the next-brand button can reuse its
 * info and next_one data.
 */
package com.prilemex.pp.activity;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.BrandGroupDetailsAdapter;
import com.prilemex.pp.customview.SpaceItemDecoration;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.BrandGroupDetailsBaen;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.Share;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.Utilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌团详情界面
 */
public class BrandGroupDetailsActivity extends Activity implements View.OnClickListener,DialogUtils.ShareZhuanQian {

    /**
     * Header inflated without a parent in initView; its child views are looked up in it rather
     * than in the activity layout, and it is handed to the adapter in setDatas.
     */
    private View head_view;
    private RecyclerView test_recycler_view;
    /**
     * Two-span grid created in initListener but attached to the RecyclerView only in setDatas,
     * after both requests succeed; its span lookup decides which rows fill a whole line.
     */
    private GridLayoutManager gridLayoutManager;
    private ImageView img_bg,img_head,img_back,img_band_share;
    private TextView txt_title,txt_type,txt_des,txt_next_one,txt_top_title;
    /**
     * Intent extras read in onCreate; id is the brand group id that both requests send.
     */
    private String bg_path,head_path,id,title,textType,textTitle;
    private BrandGroupDetailsAdapter brandGroupDetailsAdapter;
    /** 分享 */
    private Share share;
    /**
     * Query parameters for the first request; newMap below holds those for the second.
     */
    private Map<String, String> map = new HashMap<>();
    private Map<String, String> newMap = new HashMap<>();
    /**
     * Parsed first response; stays null until that request succeeds, so the click and share
     * handlers test it before reading info or next_one.
     */
    private BrandGroupDetailsBaen brandGroupDetailsBaen;
    private Gson gson = new Gson();
    /**
     * Hot-sale products parsed from the result array of the second response.
     */
    private List<BrandGroupDetailsBaen.RmInfo> newList = new ArrayList<>();
    /**
     * Flat row list shared with the adapter and the span lookup, in display order: new-arrival
     * title and items first, then hot-sale title and items.
     */
    private ArrayList<BrandGroupDetailsBean01> allList = new ArrayList<>();
    /**
     * Background options; the circled options below are for the avatar, each with its own
     * placeholder image.
     */
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default,true,true);
    private DisplayImageOptions mDisplayImageOptions01 = Utilities.createCircledDisplayImageOptions(R.mipmap.person_head_default,true,true);
    private ArrayList<BrandGroupDetailsBaen> list = new ArrayList<>();

    @Override
    public void onPrepareNavigateUpTaskStack(TaskStackBuilder builder) {
        super.onPrepareNavigateUpTaskStack(builder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBar.getIntanst(this).init();
        setContentView(R.layout.activity_brand_group_details);
        // initView must run first, because initListener and the lines below use the views it looks
        // up.
        initView();
        initListener();
        share = new Share();

        title = getIntent().getStringExtra("title");
        txt_top_title.setText(title);

        StatusBar.getIntanst(this).setTxtPaint(txt_top_title);

        //背景图
        bg_path = getIntent().getStringExtra("bg_path");
        //头像
        head_path =  getIntent().getStringExtra("head_path");
        //商品id
        id = getIntent().getStringExtra("id");

        // Header type and title come from their own extras; the next-brand button fills both
        // txt_title and title from the same next_one title.
        textType = getIntent().getStringExtra("txt_type");
        textTitle = getIntent().getStringExtra("txt_title");

        //将此页面添加到bace的栈中
        BaseActivity.setStack(this);

        ImageLoader.getInstance().displayImage(bg_path,img_bg,mDisplayImageOptions);
        ImageLoader.getInstance().displayImage(head_path,img_head,mDisplayImageOptions01);

        txt_type.setText(textType);
        txt_title.setText(textTitle);

        // Started last because it sends the id read from the intent above.
        getDo();
    }

    /** 初始化view */
    private void initView() {
        head_view = LayoutInflater.from(this).inflate(R.layout.brand_group_details_head,null);
        test_recycler_view = (RecyclerView) findViewById(R.id.test_recycler_view);
        test_recycler_view.addItemDecoration(new SpaceItemDecoration());
        img_bg = (ImageView) head_view.findViewById(R.id.img_bg);
        img_head = (ImageView) head_view.findViewById(R.id.img_head);
        txt_title = (TextView) head_view.findViewById(R.id.txt_title);
        txt_type = (TextView) head_view.findViewById(R.id.txt_type);
        txt_des = (TextView) head_view.findViewById(R.id.txt_des);
        txt_next_one = (TextView) findViewById(R.id.txt_next_one);
        txt_top_title = (TextView) findViewById(R.id.txt_top_title);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_band_share = (ImageView) findViewById(R.id.img_band_share);
    }

    /** 初始化listener */
    private void initListener() {
        gridLayoutManager = new GridLayoutManager(this, 2);
        img_band_share.setOnClickListener(this);
        img_back.setOnClickListener(this);
        txt_next_one.setOnClickListener(this);
    }

    /** 获取网络请求 */
    private void getDo() {
        // Only the id is sent; the response body is parsed directly into BrandGroupDetailsBaen.
        map.put("id",id);
        HttpRequest.getInstance().getStringRequest(RequestUrl.BRAND_GROUP_DETAILS, map, "brand_group_details", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                brandGroupDetailsBaen = gson.fromJson(result,BrandGroupDetailsBaen.class);
                // With no parsed object or no sx_list, nothing is shown and the second request is
                // never sent, so the grid stays without an adapter.
                if(brandGroupDetailsBaen != null && brandGroupDetailsBaen.getSx_list() != null){


                    txt_des.setText(brandGroupDetailsBaen.getInfo().getDes());

                    // The new-arrival title row is added only when there is at least one item, but
                    // the second request still runs when the list is empty.
                    if(brandGroupDetailsBaen.getSx_list().size() > 0){
                        BrandGroupDetailsBean01 brandGroupDetailsBean01 = new BrandGroupDetailsBean01();
                        brandGroupDetailsBean01.setStatus("0");
                        brandGroupDetailsBean01.setTitle("上新促销");
                        brandGroupDetailsBean01.setRmInfo(null);
                        allList.add(brandGroupDetailsBean01);
                    }

                    // Each new-arrival product becomes a status "1" row with an empty title.
                    for(BrandGroupDetailsBaen.RmInfo rmInfo : brandGroupDetailsBaen.getSx_list()){
                        BrandGroupDetailsBean01 brandGroupDetailsBean01 = new BrandGroupDetailsBean01();
                        brandGroupDetailsBean01.setStatus("1");
                        brandGroupDetailsBean01.setTitle("");
                        brandGroupDetailsBean01.setRmInfo(rmInfo);
                        allList.add(brandGroupDetailsBean01);
                    }

                    // Chained here so hot-sale rows are appended after the new-arrival rows; this
                    // is the only place the second request is started.
                    getNewDo();

                }
            }

            // Both failure paths only show the message; the grid is not built.
            @Override
            public void requestError(String e) {
                ToastManager.showShort(BrandGroupDetailsActivity.this,e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(BrandGroupDetailsActivity.this,error);
            }
        });
    }

    /**
     * Fetches the brand's hot-sale products (first page, at most 100), appends them to allList and
     * then builds the grid.
     */
    private void getNewDo(){
        newMap.put("id",id);
        newMap.put("page_size","100");
        newMap.put("current_page", "1");
        HttpRequest.getInstance().getStringRequest(RequestUrl.BRAND_GROUP_DETAILS_NEW, newMap, "brand_group_new", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                String lists;
                try {
                    JSONObject object = new JSONObject(result);
                    // The product array sits under the result key; if the key is missing or the
                    // body is not JSON, the JSONException is only logged and setDatas is not
                    // called.
                    lists = object.getString("result");
                    newList = gson.fromJson(lists,new TypeToken<ArrayList<BrandGroupDetailsBaen.RmInfo>>(){}.getType());
                    // The hot-sale title row is added only when at least one product was parsed.
                    if(newList != null && newList.size() > 0){
                        BrandGroupDetailsBean01 brandGroupDetailsBean = new BrandGroupDetailsBean01();
                        brandGroupDetailsBean.setStatus("0");
                        brandGroupDetailsBean.setTitle("热卖商品");
                        brandGroupDetailsBean.setRmInfo(null);
                        allList.add(brandGroupDetailsBean);
                    }
                    for(BrandGroupDetailsBaen.RmInfo rmInfo : newList){
                        BrandGroupDetailsBean01 brandGroupDetailsBean01 = new BrandGroupDetailsBean01();
                        brandGroupDetailsBean01.setRmInfo(rmInfo);
                        brandGroupDetailsBean01.setTitle("");
                        brandGroupDetailsBean01.setStatus("1");
                        allList.add(brandGroupDetailsBean01);
                    }
                    // Reached only after both responses are in, so the adapter sees the full row
                    // list.
                    setDatas();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(BrandGroupDetailsActivity.this,e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(BrandGroupDetailsActivity.this,error);
            }
        });
    }

    /**
     * Builds the adapter over allList plus the header view, and installs the span rules on the
     * grid before attaching it.
     */
    private void setDatas(){
        brandGroupDetailsAdapter = new BrandGroupDetailsAdapter(BrandGroupDetailsActivity.this,allList,head_view);
        test_recycler_view.setAdapter(brandGroupDetailsAdapter);

        // 头部和分组标题占满一行，商品占一格
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the header, so adapter position p maps to allList[p - 1]. Example:
                // 2 new arrivals and 3 hot items give allList [title, item, item, title, item,
                // item, item]; positions 0, 1 and 4 span both columns, and positions 2, 3, 5, 6
                // and 7 take one column each.
                return position == 0 || allList.get(position - 1).getStatus().equals("0") ? gridLayoutManager.getSpanCount() : 1;
            }
        });

        test_recycler_view.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /** 将此页面在栈中删除 */
        BaseActivity.removeStack(this);
        head_view = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.img_band_share:

                // Makes this activity the receiver of the dialog's share callbacks; the dialog
                // opens only once brand info has loaded, showing its logo.
                DialogUtils.getInstance().setShareZhuanQian(this);

                if(brandGroupDetailsBaen != null && brandGroupDetailsBaen.getInfo() != null) {
                    DialogUtils.getInstance().showDialogShare(this,brandGroupDetailsBaen.getInfo().getLogo());
                }

                break;
            case R.id.txt_next_one:
                // Opens the next brand in a new instance of this screen, using the same extra keys
                // onCreate reads, then finishes this one so each step replaces the current screen.
                if(brandGroupDetailsBaen != null && brandGroupDetailsBaen.getNext_one() != null ) {
                    Intent intent = new Intent(this,BrandGroupDetailsActivity.class);
                    intent.putExtra("title",brandGroupDetailsBaen.getNext_one().getTitle());
                    intent.putExtra("bg_path",brandGroupDetailsBaen.getNext_one().getThum());
                    intent.putExtra("head_path",brandGroupDetailsBaen.getNext_one().getLogo());
                    intent.putExtra("id",brandGroupDetailsBaen.getNext_one().getId());
                    intent.putExtra("txt_title",brandGroupDetailsBaen.getNext_one().getTitle());
                    intent.putExtra("txt_type",brandGroupDetailsBaen.getNext_one().getType_name());
                    startActivity(intent);
                    finish();
                }else {
                    // Shown when the first response had no next_one or has not arrived yet.
                    ToastManager.showShort(this,"没有下一个商品了");
                }
                break;
        }
    }

    /** 赚钱点击分享回调 start*/
    @Override
    public void clickQQ(String imgUrl) {
        // Each share callback builds the link from NOTICE_SHARE_URL plus "/dj/" plus the brand id,
        // and sends it with the brand's title, description and logo.
        if (brandGroupDetailsBaen != null && brandGroupDetailsBaen.getInfo() != null) {
            share.ShareFriendsQQ(brandGroupDetailsBaen.getInfo().getTitle(),RequestUrl.NOTICE_SHARE_URL + "/dj/" + brandGroupDetailsBaen.getInfo().getId(),
                    brandGroupDetailsBaen.getInfo().getDes(),brandGroupDetailsBaen.getInfo().getLogo());
        }
    }

    @Override
    public void clickZone(String imgUrl) {
        String title = brandGroupDetailsBaen.getInfo().getTitle();
        String des = brandGroupDetailsBaen.getInfo().getDes();

        if (brandGroupDetailsBaen != null && brandGroupDetailsBaen.getInfo() != null) {
            share.ShareQQZone(brandGroupDetailsBaen.getInfo().getTitle(), brandGroupDetailsBaen.getInfo().getDes(),
                    RequestUrl.NOTICE_SHARE_URL + "/dj/" + brandGroupDetailsBaen.getInfo().getId(),
                    brandGroupDetailsBaen.getInfo().getLogo());
        }
    }

    @Override
    public void clickWeChat(String imgUrl) {
        if (brandGroupDetailsBaen != null && brandGroupDetailsBaen.getInfo() != null) {
            share.ShareWX(this,brandGroupDetailsBaen.getInfo().getTitle(), brandGroupDetailsBaen.getInfo().getDes(),
                    RequestUrl.NOTICE_SHARE_URL + "/dj/" + brandGroupDetailsBaen.getInfo().getId(),
                    brandGroupDetailsBaen.getInfo().getLogo());
        }
    }

    @Override
    public void clickWeChatFrinds(String imgUrl) {
        if (brandGroupDetailsBaen != null && brandGroupDetailsBaen.getInfo() != null) {
            share.ShareFriendsWX(this,brandGroupDetailsBaen.getInfo().getTitle(), brandGroupDetailsBaen.getInfo().getDes(),
                    RequestUrl.NOTICE_SHARE_URL + "/dj/" + brandGroupDetailsBaen.getInfo().getId(),
                    brandGroupDetailsBaen.getInfo().getLogo());
        }
    }

    @Override
    public void clickWbo(String imgUrl) {
        if (brandGroupDetailsBaen != null && brandGroupDetailsBaen.getInfo() != null) {
            // This variant sends description, logo and link, without the title.
            share.ShareSign(brandGroupDetailsBaen.getInfo().getDes(),brandGroupDetailsBaen.getInfo().getLogo(),
                    RequestUrl.NOTICE_SHARE_URL + "/dj/" + brandGroupDetailsBaen.getInfo().getId());
        }
    }
    /** 赚钱点击分享回调 end*/

    public class BrandGroupDetailsBean01 implements Serializable{
        /**
         * One grid row: status "0" is a section title with text in title and no rmInfo; status "1"
         * is a product with rmInfo set and an empty title.
         */
        private BrandGroupDetailsBaen.RmInfo rmInfo;
        private String status;
        private String title;

        public void setRmInfo(BrandGroupDetailsBaen.RmInfo rmInfo) {
            this.rmInfo = rmInfo;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public BrandGroupDetailsBaen.RmInfo getRmInfo() {
            return rmInfo;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }
    }
}

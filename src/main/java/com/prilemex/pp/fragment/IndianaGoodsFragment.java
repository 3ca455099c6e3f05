/*
 * Shows a four-tab grid of products loaded page by page from one list endpoint, where the selected
 * tab sets the server's sort type. onCreateView wires the views and the pull frame, then changeTab
 * selects tab 0, which sets index and calls setGridViewDatas. That method builds the query map and
 * sends the request; its listener parses each page into proDatas, which a single adapter displays.
 * index, pageSize, map and proDatas are shared by all tabs: pageSize holds the next page number
 * for load-more, and isStaleReply drops successful replies for a tab that is no longer shown. A
 * network failure swaps the grid for a retry view, whose click calls refreshFragment to remove and
 * re-add this fragment so onCreateView runs again.
 */
package com.prilemex.pp.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.CommonPullToRefresh.GridViewWithHeaderAndFooter;
import com.prilemex.pp.CommonPullToRefresh.OnLoadMoreListener;
import com.prilemex.pp.CommonPullToRefresh.PtrClassicFrameLayout;
import com.prilemex.pp.CommonPullToRefresh.PtrDefaultHandler;
import com.prilemex.pp.CommonPullToRefresh.PtrFrameLayout;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.IndianaGoodsAdapter;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.ProductDetailsBaen;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ScreenUtil;
import com.prilemex.pp.util.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 夺宝列表fragment
 */

public class IndianaGoodsFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; initView finds every child view through it.
     */
    private View view;
    /**
     * Tab labels; changeTab sets their clickability and color together, so exactly one of them is
     * highlighted and unclickable after each switch.
     */
    private TextView txt_zuikuai, txt_zuixin, txt_dijia, txt_gaojia;

    /**
     * Pull frame around the grid: its refresh callback asks for page 1 with tag "down", and its
     * load-more callback asks for page pageSize with tag "up".
     */
    private PtrClassicFrameLayout test_grid_view_frame;
    private GridViewWithHeaderAndFooter grid_view;

    /**
     * Indicator under the tabs: its width is one quarter of scrollX, and its left margin moves by
     * one quarter per tab position.
     */
    private ImageView img_index;
    /**
     * Screen width in pixels, read once in onCreateView; every indicator size is an integer
     * quarter of it, e.g. 1080 gives 270.
     */
    private int scrollX;
    /**
     * Loading dialog shared by all tabs; it is created in onCreateView, shown by the first-page
     * request of tabs 1 to 3, and dismissed by their replies.
     */
    private Dialog dialog;
    /**
     * Retry view shown in place of the grid after requestError; each place that shows one of the
     * two hides the other.
     */
    private View load_fail_view;
    /**
     * Retry text inside load_fail_view; its click rebuilds the whole fragment through
     * refreshFragment.
     */
    private TextView txt_load;

    private int index = 0;//显示数据类型：0：最快；1：最新；2：高价；3；低价

    /**
     * Next page number for load-more. A first page sets it to 2 and each appended page increments
     * it, so successive loads request pages 1, 2, 3 and so on.
     */
    private int pageSize;

    /**
     * Query parameters for the current request: page_size, type and current_page. Tab 0 replaces
     * the map; tabs 1 to 3 overwrite the same three keys in whichever map is already there.
     */
    private Map<String ,String> map = new HashMap<>();

    /**
     * Turns the JSON array under "result" into a list of product beans.
     */
    private Gson gson = new Gson();
    /**
     * Holds only the page from the latest reply; each request and each parse reassigns it.
     */
    private List<ProductDetailsBaen> datas;

    /**
     * Accumulated list that the adapter holds by reference, so it is cleared and filled in place
     * rather than reassigned while the adapter exists.
     */
    private List<ProductDetailsBaen> proDatas;

    /**
     * Built on the first successful reply while the fragment is attached; later replies only
     * notify it. refreshFragment sets it to null so the re-created grid gets a new one.
     */
    private IndianaGoodsAdapter indianaGoodsAdapter;
    /**
     * Builds the view in a fixed order: the dialog comes first because request callbacks dismiss
     * it, views come before the listeners attached to them, proDatas comes before the first
     * request whose reply fills it, and scrollX comes before any tab move reads it. Inflating with
     * a null parent means the layout root's own layout attributes are not applied.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.indiana_goods_fragment, null);
        dialog = DialogUtils.getInstance().showDialogLoad(getActivity());
        initView();
        initListener();
        proDatas = new ArrayList<>();
        scrollX = ScreenUtil.getInstance(getActivity()).getScreenWidth();
        // Selects tab 0 and starts its first-page request; tab 0's branch does not call
        // dialog.show() itself.
        changeTab(R.id.txt_zuikuai);
        // Runs after changeTab, and its posted resize takes effect once the indicator has been
        // laid out.
        setPointCountWidth();
        return view;
    }

    /**
     * Posting delays the resize until img_index is attached and has LinearLayout params; the width
     * is scrollX / 4, e.g. 270 for a 1080 px screen.
     */
    private void setPointCountWidth() {
        img_index.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams lin_params = (LinearLayout.LayoutParams) img_index.getLayoutParams();
                lin_params.width = scrollX / 4;
                img_index.setLayoutParams(lin_params);
            }
        });
    }

    /**
     * Sets click handling on the four tabs and the retry text, then configures the pull frame.
     * Every paging request it triggers goes through setGridViewDatas with the current index.
     */
    private void initListener() {
        txt_gaojia.setOnClickListener(this);
        txt_dijia.setOnClickListener(this);
        txt_zuikuai.setOnClickListener(this);
        txt_zuixin.setOnClickListener(this);
        txt_load.setOnClickListener(this);


        test_grid_view_frame.autoRefresh(false);
        //设置是否允许刷新
        test_grid_view_frame.setPullToRefresh(false);
        test_grid_view_frame.setLoadMoreEnable(true);
        test_grid_view_frame.setAutoLoadMoreEnable(true);
        test_grid_view_frame.setRatioOfHeaderHeightToRefresh(0.6f);
        // A refresh reloads page 1 of the current tab with tag "down". On success this resets
        // pageSize to 2 and replaces proDatas.
        test_grid_view_frame.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each branch makes the same call, so the request depends only on index;
                // setGridViewDatas sends something only for 0 to 3.
                if (index == 0){
                    setGridViewDatas(index, "down");
                }else if (index == 1){
                    setGridViewDatas(index, "down");
                }else if (index == 2){
                    setGridViewDatas(index, "down");
                }else if (index == 3){
                    setGridViewDatas(index, "down");
                }else if (index == 4){
                    setGridViewDatas(index, "down");
                }
            }
        });
        // Load-more asks for page pageSize of the current tab with tag "up". On success it appends
        // to proDatas and increments pageSize.
        test_grid_view_frame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (index == 0){
                    setGridViewDatas(index, "up");
                }else if (index == 1){
                    setGridViewDatas(index, "up");
                }else if (index == 2){
                    setGridViewDatas(index, "up");
                }else if (index == 3){
                    setGridViewDatas(index, "up");
                }else if (index == 4){
                    setGridViewDatas(index, "up");
                }
            }
        });
    }

    /**
     * Finds every view from the inflated root; it must run before initListener and changeTab,
     * which use these fields.
     */
    private void initView() {
        txt_zuikuai = (TextView) view.findViewById(R.id.txt_zuikuai);
        txt_zuixin = (TextView) view.findViewById(R.id.txt_zuixin);
        txt_dijia = (TextView) view.findViewById(R.id.txt_dijia);
        txt_gaojia = (TextView) view.findViewById(R.id.txt_gaojia);

        grid_view = (GridViewWithHeaderAndFooter) view.findViewById(R.id.grid_view) ;
        test_grid_view_frame = (PtrClassicFrameLayout) view.findViewById(R.id.test_grid_view_frame);

        img_index = (ImageView) view.findViewById(R.id.img_index);

        load_fail_view = view.findViewById(R.id.load_fail_view);
        txt_load = (TextView) view.findViewById(R.id.txt_load);
    }

    /**
     * Every click first goes through changeTab. The retry text's id matches no case there, so only
     * refreshFragment acts on it. The tab already selected is unclickable and does not reach here.
     */
    @Override
    public void onClick(View v) {
        changeTab(v.getId());
        switch (v.getId()){
            case R.id.txt_load:
                refreshFragment();
                break;
        }
    }

    /**
     * Each case puts the indicator at leftMargin = tab position × (scrollX/4) and makes only the
     * chosen tab unclickable, so a repeat tap cannot send the request again. It then colors that
     * tab as selected and sets index before requesting with tag "tag", so a pending reply for the
     * previous tab is dropped by isStaleReply. Ids other than the four tabs change nothing.
     */
    private void changeTab(int id) {
        switch (id){
            case R.id.txt_zuikuai:
                LinearLayout.LayoutParams lin_params = (LinearLayout.LayoutParams) img_index.getLayoutParams();
                lin_params.leftMargin = 0;
                img_index.setLayoutParams(lin_params);
                txt_zuikuai.setClickable(false);
                txt_zuixin.setClickable(true);
                txt_gaojia.setClickable(true);
                txt_dijia.setClickable(true);
                txt_zuikuai.setTextColor(getResources().getColor(R.color.common_title));
                txt_zuixin.setTextColor(getResources().getColor(R.color.txt_tab_default));
                txt_dijia.setTextColor(getResources().getColor(R.color.txt_tab_default));
                txt_gaojia.setTextColor(getResources().getColor(R.color.txt_tab_default));
                index = 0;
                // The tag is neither "up" nor "down", so page 1 is requested and the list is
                // replaced; tabs 1 to 3 also show the dialog on this path.
                setGridViewDatas(index, "tag");
                break;
            case R.id.txt_zuixin:
                LinearLayout.LayoutParams lin_params1 = (LinearLayout.LayoutParams) img_index.getLayoutParams();
                // The integer division happens first, e.g. 1080/4 = 270.
                lin_params1.leftMargin = scrollX/4;
                img_index.setLayoutParams(lin_params1);
                txt_zuikuai.setClickable(true);
                txt_zuixin.setClickable(false);
                txt_gaojia.setClickable(true);
                txt_dijia.setClickable(true);
                txt_zuikuai.setTextColor(getResources().getColor(R.color.txt_tab_default));
                txt_zuixin.setTextColor(getResources().getColor(R.color.common_title));
                txt_dijia.setTextColor(getResources().getColor(R.color.txt_tab_default));
                txt_gaojia.setTextColor(getResources().getColor(R.color.txt_tab_default));
                index = 1;
                setGridViewDatas(index, "tag");
                break;
            case R.id.txt_gaojia:
                LinearLayout.LayoutParams lin_params2 = (LinearLayout.LayoutParams) img_index.getLayoutParams();
                // Two quarters in, e.g. 1080/4×2 = 540. Dividing first keeps the margin a whole
                // multiple of the indicator width.
                lin_params2.leftMargin = scrollX/4*2;
                img_index.setLayoutParams(lin_params2);
                txt_zuikuai.setClickable(true);
                txt_zuixin.setClickable(true);
                txt_gaojia.setClickable(false);
                txt_dijia.setClickable(true);
                txt_zuikuai.setTextColor(getResources().getColor(R.color.txt_tab_default));
                txt_zuixin.setTextColor(getResources().getColor(R.color.txt_tab_default));
                txt_dijia.setTextColor(getResources().getColor(R.color.txt_tab_default));
                txt_gaojia.setTextColor(getResources().getColor(R.color.common_title));
                index = 2;
                setGridViewDatas(index, "tag");
                break;
            case R.id.txt_dijia:
                LinearLayout.LayoutParams lin_params3 = (LinearLayout.LayoutParams) img_index.getLayoutParams();
                // Three quarters in, e.g. 1080/4×3 = 810, which leaves the last 270 px for the
                // indicator.
                lin_params3.leftMargin = scrollX/4*3;
                img_index.setLayoutParams(lin_params3);
                txt_zuikuai.setClickable(true);
                txt_zuixin.setClickable(true);
                txt_gaojia.setClickable(true);
                txt_dijia.setClickable(false);
                txt_zuikuai.setTextColor(getResources().getColor(R.color.txt_tab_default));
                txt_zuixin.setTextColor(getResources().getColor(R.color.txt_tab_default));
                txt_dijia.setTextColor(getResources().getColor(R.color.common_title));
                txt_gaojia.setTextColor(getResources().getColor(R.color.txt_tab_default));
                index = 3;
                setGridViewDatas(index, "tag");
                break;
        }
    }

    /**
     * A reply for tab i is dropped once another tab is shown. Tab 0 never dismisses the dialog on
     * success, so a dropped reply closes it while tab 0 is shown.
     */
    private boolean isStaleReply(int i) {
        if (i == index){
            return false;
        }
        if (index == 0 && dialog.isShowing()){
            dialog.dismiss();
        }
        return true;
    }

    /**
     * 根据参数获取后台数据
     * @param i
     */
    private void setGridViewDatas(final int i, final String tag) {
        // Tab 0 (type "hot") builds a fresh map, while tabs 1 to 3 below write into the existing
        // one. For every tab, tag "up" requests page pageSize, and "down" or "tag" requests page
        // 1.
        if (i == 0){
            map = new HashMap<String, String>();
            map.put("page_size", "40");
            map.put("type" ,"hot");
            if (tag.equals("up")){
                map.put("current_page", pageSize+"");
            }else if (tag.equals("down")){
                map.put("current_page", 1 + "");
            }else {
                map.put("current_page", 1 + "");
            }

            // Reset before sending; the success callback reassigns it with the parsed page.
            datas = new ArrayList<>();
            // The callbacks run when the reply arrives, which may be after the user has switched
            // tabs; i and tag are the values captured for this request.
            HttpRequest.getInstance().getStringRequest(RequestUrl.INDEX_GRIDVIEW, map, "index_grid", new RequstStringListener() {
                @Override
                public void requestSuccess(String result) {
                    // Only success checks whether the reply is stale; the failure callbacks below
                    // act whichever tab is shown.
                    if (isStaleReply(i)){
                        return;
                    }
                    // Page bookkeeping happens before parsing. A first page ("down" or "tag") sets
                    // pageSize to 2, and an appended page increments it: for example, the reply to
                    // a page-3 request leaves pageSize at 4.
                    if (test_grid_view_frame!=null&&tag.equals("down")){
                        pageSize = 2;
                        test_grid_view_frame.refreshComplete();
                    }else if (test_grid_view_frame!=null&&tag.equals("up")){
                        test_grid_view_frame.loadMoreComplete(true);
                        pageSize++;
                    }else {
                        pageSize = 2;
                    }
                    // A success after an earlier failure brings the grid back and hides the retry
                    // view.
                    if (test_grid_view_frame.getVisibility() == View.GONE){
                        test_grid_view_frame.setVisibility(View.VISIBLE);
                        load_fail_view.setVisibility(View.GONE);
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String lists = jsonObject.getString("result");
                        // The "result" field is read as a string holding a JSON array, and Gson
                        // maps each element to a ProductDetailsBaen.
                        datas = gson.fromJson(lists, new TypeToken<List<ProductDetailsBaen>>() {
                        }.getType());
                        // Only "up" appends; a refresh or a tab change replaces the whole list.
                        if (!tag.equals("up")){
                            proDatas.clear();
                        }
                        proDatas.addAll(datas);

                        // The more-data flag is recomputed from the server total. With total 85
                        // and 40 items per page, sizes 40 and 80 keep load-more on, and 85 turns
                        // it off.
                        int total = Integer.parseInt(jsonObject.getString("total"));
                        if (proDatas.size()>=total){
                            test_grid_view_frame.loadMoreComplete(false);
                        }else {
                            test_grid_view_frame.loadMoreComplete(true);
                        }

                        // While detached there is no context, so the adapter is neither built nor
                        // notified, but proDatas already holds the new items.
                        if (getActivity()!=null){
                            // The adapter keeps the proDatas reference, so notifying it is enough
                            // after clear and addAll.
                            if (indianaGoodsAdapter == null){
                                indianaGoodsAdapter = new IndianaGoodsAdapter(getActivity(), proDatas);
                                grid_view.setAdapter(indianaGoodsAdapter);
                            }else {
                                indianaGoodsAdapter.notifyDataSetChanged();
                            }
                        }
                    }catch (JSONException e){
                        // Parsing failed, so pull progress is ended again, the stack trace is
                        // logged, and the dialog is closed.
                        if (test_grid_view_frame!=null&&tag.equals("down")){
                            test_grid_view_frame.refreshComplete();
                        }else if (test_grid_view_frame!=null&&tag.equals("up")){
                            test_grid_view_frame.loadMoreComplete(true);
                        }
                        e.printStackTrace();
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                }

                @Override
                public void requestError(String e) {
                    if (test_grid_view_frame!=null&&tag.equals("down")){
                        test_grid_view_frame.refreshComplete();
                    }else if (test_grid_view_frame!=null&&tag.equals("up")){
                        test_grid_view_frame.loadMoreComplete(true);
                    }
                    Intent intent = new Intent("indiana_load");
                    intent.putExtra("key", "indiana");
                    intent.putExtra("type", "fail");
                    if (getActivity() != null){
                        getActivity().sendBroadcast(intent);
                    }
                    if (load_fail_view.getVisibility() == View.GONE){
                        load_fail_view.setVisibility(View.VISIBLE);
                        test_grid_view_frame.setVisibility(View.GONE);
                    }
                }

                @Override
                public void error(String error, String code) {
                    if (test_grid_view_frame!=null&&tag.equals("down")){
                        test_grid_view_frame.refreshComplete();
                    }else if (test_grid_view_frame!=null&&tag.equals("up")){
                        test_grid_view_frame.loadMoreComplete(true);
                    }
                    Intent intent = new Intent("indiana_load");
                    intent.putExtra("key", "indiana");
                    intent.putExtra("type", "fail");
                    if (getActivity() != null){
                        getActivity().sendBroadcast(intent);
                    }
                    if (dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            });
        }else if (i == 1){
            // Tab 1 (type "new") reuses the map; all three keys are overwritten, so no value from
            // another tab carries over.
            map.put("type", "new");

            map.put("page_size", "40");
            if (tag.equals("up")){
                map.put("current_page", pageSize+"");
            }else if (tag.equals("down")){
                map.put("current_page", 1 + "");
            }else {
                map.put("current_page", 1 + "");
                // Only a tab switch shows the dialog; refresh and load-more requests do not.
                dialog.show();
            }

            datas = new ArrayList<>();
            HttpRequest.getInstance().getStringRequest(RequestUrl.INDEX_GRIDVIEW, map, "index_grid", new RequstStringListener() {
                @Override
                public void requestSuccess(String result) {
                    if (isStaleReply(i)){
                        return;
                    }
                    if (test_grid_view_frame!=null&&tag.equals("down")){
                        pageSize = 2;
                        test_grid_view_frame.refreshComplete();
                    }else if (test_grid_view_frame!=null&&tag.equals("up")){
                        test_grid_view_frame.loadMoreComplete(true);
                        pageSize++;
                    }else {
                        pageSize = 2;
                    }
                    if (test_grid_view_frame.getVisibility() == View.GONE){
                        test_grid_view_frame.setVisibility(View.VISIBLE);
                        load_fail_view.setVisibility(View.GONE);
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String lists = jsonObject.getString("result");
                        datas = gson.fromJson(lists, new TypeToken<List<ProductDetailsBaen>>() {
                        }.getType());
                        if (!tag.equals("up")){
                            proDatas.clear();
                        }
                        proDatas.addAll(datas);
                        int total = Integer.parseInt(jsonObject.getString("total"));
                        if (proDatas.size()>=total){
                            test_grid_view_frame.loadMoreComplete(false);
                        }else {
                            test_grid_view_frame.loadMoreComplete(true);
                        }

                        if (getActivity()!=null){
                            if (indianaGoodsAdapter == null){
                                indianaGoodsAdapter = new IndianaGoodsAdapter(getActivity(), proDatas);
                                grid_view.setAdapter(indianaGoodsAdapter);
                            }else {
                                indianaGoodsAdapter.notifyDataSetChanged();
                            }

                            // Closed inside the attached check, after the grid has the new data.
                            if (dialog.isShowing()){
                                dialog.dismiss();
                            }
                        }
                    }catch (JSONException e){
                        if (test_grid_view_frame!=null&&tag.equals("down")){
                            test_grid_view_frame.refreshComplete();
                        }else if (test_grid_view_frame!=null&&tag.equals("up")){
                            test_grid_view_frame.loadMoreComplete(true);
                        }
                        e.printStackTrace();
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                }

                @Override
                public void requestError(String e) {
                    if (test_grid_view_frame!=null&&tag.equals("down")){
                        test_grid_view_frame.refreshComplete();
                    }else if (test_grid_view_frame!=null&&tag.equals("up")){
                        test_grid_view_frame.loadMoreComplete(true);
                    }
                    if (getActivity() != null){
                        ToastManager.showShort(getActivity(), e.toString());
                    }
                    if (dialog.isShowing()){
                        dialog.dismiss();
                    }
                    if (load_fail_view.getVisibility() == View.GONE){
                        load_fail_view.setVisibility(View.VISIBLE);
                        test_grid_view_frame.setVisibility(View.GONE);
                    }
                }

                @Override
                public void error(String error, String code) {
                    if (test_grid_view_frame!=null&&tag.equals("down")){
                        test_grid_view_frame.refreshComplete();
                    }else if (test_grid_view_frame!=null&&tag.equals("up")){
                        test_grid_view_frame.loadMoreComplete(true);
                    }
                    if (getActivity() != null){
                        ToastManager.showShort(getActivity(), error);
                    }
                    if (dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            });
        }else if (i == 2){
            // Tab 2 requests type "price_high" with the same paging rules as tab 1.
            map.put("type", "price_high");

            map.put("page_size", "40");
            if (tag.equals("up")){
                map.put("current_page", pageSize+"");
            }else if (tag.equals("down")){
                map.put("current_page", 1 + "");
            }else {
                map.put("current_page", 1 + "");
                dialog.show();
            }
            // Tabs 2 and 3 restore the grid before sending, whereas tabs 0 and 1 do it on success.
            if (test_grid_view_frame.getVisibility() == View.GONE){
                test_grid_view_frame.setVisibility(View.VISIBLE);
                load_fail_view.setVisibility(View.GONE);
            }
            datas = new ArrayList<>();
            HttpRequest.getInstance().getStringRequest(RequestUrl.INDEX_GRIDVIEW, map, "index_grid", new RequstStringListener() {
                @Override
                public void requestSuccess(String result) {
                    if (isStaleReply(i)){
                        return;
                    }
                    if (test_grid_view_frame!=null&&tag.equals("down")){
                        pageSize = 2;
                        test_grid_view_frame.refreshComplete();
                    }else if (test_grid_view_frame!=null&&tag.equals("up")){
                        test_grid_view_frame.loadMoreComplete(true);
                        pageSize++;
                    }else {
                        pageSize = 2;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String lists = jsonObject.getString("result");
                        datas = gson.fromJson(lists, new TypeToken<List<ProductDetailsBaen>>() {
                        }.getType());
                        if (!tag.equals("up")){
                            proDatas.clear();
                        }
                        proDatas.addAll(datas);

                        int total = Integer.parseInt(jsonObject.getString("total"));
                        if (proDatas.size()>=total){
                            test_grid_view_frame.loadMoreComplete(false);
                        }else {
                            test_grid_view_frame.loadMoreComplete(true);
                        }

                        if (getActivity()!=null){
                            if (indianaGoodsAdapter == null){
                                indianaGoodsAdapter = new IndianaGoodsAdapter(getActivity(), proDatas);
                                grid_view.setAdapter(indianaGoodsAdapter);
                            }else {
                                indianaGoodsAdapter.notifyDataSetChanged();
                            }

                            if (dialog.isShowing()){
                                dialog.dismiss();
                            }
                        }
                    }catch (JSONException e){
                        // Pull progress was already ended before parsing, so this path only logs
                        // and closes the dialog.
                        e.printStackTrace();
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                }

                @Override
                public void requestError(String e) {
                    if (test_grid_view_frame!=null&&tag.equals("down")){
                        test_grid_view_frame.refreshComplete();
                    }else if (test_grid_view_frame!=null&&tag.equals("up")){
                        test_grid_view_frame.loadMoreComplete(true);
                    }
                    if (getActivity() != null){
                        ToastManager.showShort(getActivity(), e.toString());
                    }
                    if (dialog.isShowing()){
                        dialog.dismiss();
                    }
                    if (load_fail_view.getVisibility() == View.GONE){
                        load_fail_view.setVisibility(View.VISIBLE);
                        test_grid_view_frame.setVisibility(View.GONE);
                    }
                }

                @Override
                public void error(String error, String code) {
                    if (test_grid_view_frame!=null&&tag.equals("down")){
                        test_grid_view_frame.refreshComplete();
                    }else if (test_grid_view_frame!=null&&tag.equals("up")){
                        test_grid_view_frame.loadMoreComplete(true);
                    }
                    if (getActivity() != null){
                        ToastManager.showShort(getActivity(), error);
                    }
                    if (dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            });
        }else if (i == 3){
            // Tab 3 requests type "price_low" and otherwise follows tab 2 step for step.
            map.put("type", "price_low");

            map.put("page_size", "40");
            if (tag.equals("up")){
                map.put("current_page", pageSize+"");
            }else if (tag.equals("down")){
                map.put("current_page", 1 + "");
            }else {
                map.put("current_page", 1 + "");
                dialog.show();
            }
            if (test_grid_view_frame.getVisibility() == View.GONE){
                test_grid_view_frame.setVisibility(View.VISIBLE);
                load_fail_view.setVisibility(View.GONE);
            }
            datas = new ArrayList<>();
            HttpRequest.getInstance().getStringRequest(RequestUrl.INDEX_GRIDVIEW, map, "index_grid", new RequstStringListener() {
                @Override
                public void requestSuccess(String result) {
                    if (isStaleReply(i)){
                        return;
                    }
                    if (test_grid_view_frame!=null&&tag.equals("down")){
                        pageSize = 2;
                        test_grid_view_frame.refreshComplete();
                    }else if (test_grid_view_frame!=null&&tag.equals("up")){
                        test_grid_view_frame.loadMoreComplete(true);
                        pageSize++;
                    }else {
                        pageSize = 2;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String lists = jsonObject.getString("result");
                        datas = gson.fromJson(lists, new TypeToken<List<ProductDetailsBaen>>() {
                        }.getType());
                        if (!tag.equals("up")){
                            proDatas.clear();
                        }
                        proDatas.addAll(datas);

                        int total = Integer.parseInt(jsonObject.getString("total"));
                        if (proDatas.size()>=total){
                            test_grid_view_frame.loadMoreComplete(false);
                        }else {
                            test_grid_view_frame.loadMoreComplete(true);
                        }

                        if (getActivity()!=null){
                            if (indianaGoodsAdapter == null){
                                indianaGoodsAdapter = new IndianaGoodsAdapter(getActivity(), proDatas);
                                grid_view.setAdapter(indianaGoodsAdapter);
                            }else {
                                indianaGoodsAdapter.notifyDataSetChanged();
                            }

                            if (dialog.isShowing()){
                                dialog.dismiss();
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                }

                @Override
                public void requestError(String e) {
                    if (test_grid_view_frame!=null&&tag.equals("down")){
                        test_grid_view_frame.refreshComplete();
                    }else if (test_grid_view_frame!=null&&tag.equals("up")){
                        test_grid_view_frame.loadMoreComplete(true);
                    }
                    if (getActivity() != null){
                        ToastManager.showShort(getActivity(), e.toString());
                    }
                    if (dialog.isShowing()){
                        dialog.dismiss();
                    }
                    if (load_fail_view.getVisibility() == View.GONE){
                        load_fail_view.setVisibility(View.VISIBLE);
                        test_grid_view_frame.setVisibility(View.GONE);
                    }
                }

                @Override
                public void error(String error, String code) {
                    if (test_grid_view_frame!=null&&tag.equals("down")){
                        test_grid_view_frame.refreshComplete();
                    }else if (test_grid_view_frame!=null&&tag.equals("up")){
                        test_grid_view_frame.loadMoreComplete(true);
                    }
                    if (getActivity() != null){
                        ToastManager.showShort(getActivity(), error);
                    }
                    if (dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Rebuilds this fragment in the same container. The removal commits at once, while the re-add
     * uses a transaction begun earlier and is posted to this thread's looper, so it runs after the
     * removal. Re-adding runs onCreateView again, which re-inflates the views and starts tab 0's
     * first-page request.
     */
    private void refreshFragment(){
        // The container id is read first, while the fragment is still attached, so the posted add
        // targets the same container.
        final int id = getId();
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the commit go through even after the activity's state has
        // been saved; in that case the change is not restored with that state.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ft.add(id, IndianaGoodsFragment.this).commitAllowingStateLoss();
            }
        });
        // Clearing the adapter makes the next successful reply build a new one for the new grid
        // view. Otherwise the reply would only notify the old adapter, and the new grid would
        // never get one.
        if (indianaGoodsAdapter != null){
            indianaGoodsAdapter = null;
        }
    }
}

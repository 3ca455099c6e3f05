/*
 * Shows the comments for one item, whose id comes from the "re_id" intent extra, as a paged list
 * that reloads on pull-down and appends on load-more, and lets the user post a new comment. Every
 * load goes through getCommentList, which puts the page into the shared map, sends the request
 * and, in its callback, either replaces or extends list according to status. setData then attaches
 * or refreshes the adapter. A successful post sets status to "first", reloads, hides the keyboard,
 * clears the input and broadcasts NOTICE_EXPRESS_DETAILS so the details screen can refresh.
 */
package com.prilemex.pp.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.CommonPullToRefresh.OnLoadMoreListener;
import com.prilemex.pp.CommonPullToRefresh.PtrClassicFrameLayout;
import com.prilemex.pp.CommonPullToRefresh.PtrDefaultHandler;
import com.prilemex.pp.CommonPullToRefresh.PtrFrameLayout;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.ExpressCommentAdapter;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.ExpressCommentbean;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressCommentActivity extends BaseActivity {

    private View view;
    private EditText et_content;
    private TextView txt_comment;
    private ListView list_view;
    /**
     * Backing list for the adapter; the list callback appends each page to it in place, so the
     * adapter only needs notifyDataSetChanged.
     */
    private ArrayList<ExpressCommentbean> list = new ArrayList<>();
    /**
     * Request parameters shared by the list and post requests, so keys put by one request, such as
     * "content", remain in the map for the next.
     */
    private Map<String, String> map = new HashMap<>();
    private Map<String, String> commentMap = new HashMap<>();
    private Gson gson = new Gson();
    private String re_id;
    /**
     * Holds the page parsed from the latest list response before it is added to list.
     */
    private ArrayList<ExpressCommentbean> data;
    private ExpressCommentAdapter expressCommentAdapter;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Next page to ask for on load-more; it starts at 0 and is set to 2 after any page-1 load.
     */
    private int currentPage;
    /**
     * One of "first", "down" or "up"; the list callbacks read it when the response arrives to
     * decide how to merge the page and which indicator to stop.
     */
    private String status = "first";

    @Override
    public String initTitle() {
        return getResources().getString(R.string.express_comment_title);
    }

    @Override
    public View getView() {
        // The item id is read before getCommentList runs, because the first request sends it as
        // ref_id.
        view = LayoutInflater.from(this).inflate(R.layout.activity_express_comment, null);
        re_id = getIntent().getStringExtra("re_id");
        initView();
        initListener();
        getCommentList();
        // This adapter is not stored in expressCommentAdapter, so the first successful load goes
        // through setData, which builds another adapter over the same list and sets it in place of
        // this one.
        list_view.setAdapter(new ExpressCommentAdapter(this, list));
        return view;
    }

    private void initView() {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.test_recycler_view_frame);
        list_view = (ListView) view.findViewById(R.id.list_view);
        txt_comment = (TextView) view.findViewById(R.id.txt_comment);
        et_content = (EditText) view.findViewById(R.id.et_content);
        txt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-empty text is posted; an empty field shows a toast and sends nothing.
                if (!TextUtils.isEmpty(et_content.getText().toString())) {
                    getComment(et_content.getText().toString());
                } else {
                    ToastManager.showShort(ExpressCommentActivity.this, "评论内容不能为空");
                }

            }
        });
    }

    private void initListener() {
        ptrClassicFrameLayout.setAutoLoadMoreEnable(true);
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setPullToRefresh(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                status = "down";
                getCommentList();

            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                status = "up";
                getCommentList();
            }
        });
        // Any touch-down on the list hides the soft keyboard opened for the comment field.
        list_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                }
                // Returning false leaves the touch unconsumed, so list scrolling and clicks still
                // work.
                return false;
            }
        });

    }

    /**
     * Creates the adapter on the first successful load and refreshes it on later loads.
     */
    private void setData() {
        if (expressCommentAdapter == null) {
            expressCommentAdapter = new ExpressCommentAdapter(ExpressCommentActivity.this, list);
            list_view.setAdapter(expressCommentAdapter);
        } else {
            expressCommentAdapter.notifyDataSetChanged();
        }
    }

    //获取评论列表
    private void getCommentList() {
        data = new ArrayList<>();
        map.put("ref_id", re_id);
        map.put("page_size", "40");
        // Pull-down and first loads both ask for page 1; only load-more uses currentPage.
        if (status.equals("down")) {   //下拉刷新
            map.put("current_page", "1");
        } else if (status.equals("up")) { //上拉加载
            map.put("current_page", currentPage + "");
        } else {
            map.put("current_page", "1");
        }
        // The "express_comment_list" tag labels this request inside HttpRequest.
        HttpRequest.getInstance().getStringRequest(RequestUrl.EXPRESS_COMMENTS_LIST, map, "express_comment_list", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String lists = jsonObject.getString("result");
                    // Count of all comments on the server, compared with list.size() below to
                    // decide whether load-more stays on.
                    int total = Integer.parseInt(jsonObject.getString("total"));
                    data = gson.fromJson(lists, new TypeToken<ArrayList<ExpressCommentbean>>() {
                    }.getType());

                    // A refresh clears list before the page is added and sets currentPage to 2, so
                    // the next load-more asks for page 2. Each load-more then adds one, so after
                    // pages 2 and 3 it holds 4.
                    if (status.equals("down") && ptrClassicFrameLayout != null) {
                        ptrClassicFrameLayout.refreshComplete();
                        currentPage = 2;
                        list.clear();
                    } else if (status.equals("up") && ptrClassicFrameLayout != null) {
                        ptrClassicFrameLayout.loadMoreComplete(true);
                        currentPage++;
                    } else {
                        // The "first" branch clears nothing and stops no indicator; it only resets
                        // the page counter.
                        currentPage = 2;
                    }
                    list.addAll(data);

                    // Stops load-more once everything is loaded. With total 85, pages of 40, 40
                    // and 5 give 85, and load-more turns off. It turns back on when the total
                    // grows past what is loaded.
                    if (list.size() >= total) { // 判断加载数量给出最后一页提示
                        ptrClassicFrameLayout.setLoadMoreEnable(false);
                    } else {
                        ptrClassicFrameLayout.setLoadMoreEnable(true);
                    }

                    setData();
                } catch (JSONException e) {
                    // A malformed response leaves list and currentPage as they were; only the
                    // indicator is stopped and the parser message is shown.
                    if (status.equals("down") && ptrClassicFrameLayout != null) {
                        ptrClassicFrameLayout.refreshComplete();
                    } else if (status.equals("up") && ptrClassicFrameLayout != null) {
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                    ToastManager.showShort(ExpressCommentActivity.this, e.getMessage());
                }
            }

            @Override
            public void requestError(String e) {
                if (status.equals("down") && ptrClassicFrameLayout != null) {
                    ptrClassicFrameLayout.refreshComplete();
                } else if (status.equals("up") && ptrClassicFrameLayout != null) {
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
                ToastManager.showShort(ExpressCommentActivity.this, e);

            }

            @Override
            public void error(String error, String code) {
                if (status.equals("down") && ptrClassicFrameLayout != null) {
                    ptrClassicFrameLayout.refreshComplete();
                } else if (status.equals("up") && ptrClassicFrameLayout != null) {
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
                ToastManager.showShort(ExpressCommentActivity.this, error);

            }
        });
    }

    //提交评论
    private void getComment(String content) {
        // Adds the item id and text to the shared map, which still holds the paging keys of the
        // last list request.
        map.put("ref_id", re_id);
        map.put("content", content);
        // Goes through the login-aware request; an expired session arrives in expireRefreshToKen
        // instead of the error callbacks.
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.POST, this, RequestUrl.EXPRESS_SEND_COMMENTS, map, "express_send", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                ToastManager.showShort(ExpressCommentActivity.this, "评论成功");
                // Reloads from page 1 as a first load.
                status = "first";
                // Since status is "first", the reload asks for page 1 and resets currentPage to 2
                // without clearing list.
                getCommentList();
                //收起键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                et_content.setText("");

                //刷新点评详情页面
                ListenerManager.getInstance().sendBroadCast(Collocation.NOTICE_EXPRESS_DETAILS);

                // List is emptied here, after the reload request has been sent, because the
                // "first" branch of the list callback never clears it.
                if (list.size() > 0) {
                    list.clear();
                }
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(ExpressCommentActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(ExpressCommentActivity.this, error);
            }

            @Override
            public void expireRefreshToKen() {
                // FLAG_ACTIVITY_SINGLE_TOP reuses a login screen already on top of the stack
                // instead of adding another.
                startActivity(new Intent(ExpressCommentActivity.this, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
    }

}

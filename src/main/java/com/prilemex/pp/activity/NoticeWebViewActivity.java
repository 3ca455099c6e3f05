/*
 * Shows one express notice article in a WebView and lets the reader like, comment on, bookmark and
 * share it. onCreate builds the article URL from the intent's id, wires the views, asks the server
 * for the like and comment counts and flags, then loads the page. When the page finishes, injected
 * JavaScript hands the page summary, picture and title back through the java_obj bridge into
 * fields that the share callbacks read. The server reply is kept in expressNewBaen, and each
 * successful like, comment or bookmark request updates that model and its labels locally instead
 * of fetching again.
 */
package com.prilemex.pp.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilemex.pp.R;
import com.prilemex.pp.customview.CouponDetailsPopWindow;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.ExpressNewBaen;
import com.prilemex.pp.notice.IListener;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.Share;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 快递公告  详情
 */

public class NoticeWebViewActivity extends Activity implements DialogUtils.ShareZhuanQian, View.OnClickListener , View.OnLayoutChangeListener,IListener{
    private WebView web_view;
    private ProgressBar pro_bar;
    private ImageView img_back,img_share;
    private TextView txt_title,txt_write_comments,txt_comments,txt_zan,txt_sc,txt_share,txt_cancel,txt_clean,txt_send;
    private LinearLayout lin_content,lin_menu,lin_comment;
    private EditText et_comments;
    private InputMethodManager imm;
    /**
     * Path between the share host and the article id, so re_id "42" gives NOTICE_SHARE_URL +
     * "/app/article/42"; subIdByUrl later relies on the id being the last segment.
     */
    private final static String PATH="/app/article/";
    /**
     * Body of the send-comment request; the same map is reused on each send, so its two keys are
     * overwritten rather than added to.
     */
    private Map<String,String>map=new HashMap<>();
    /**
     * Query parameters for the like request, rewritten on every call with the same two keys.
     */
    private Map<String,String>zanMap=new HashMap<>();
    /**
     * Query parameters for the count request; both the logged-in and the anonymous variant write
     * the same "id" key here.
     */
    private Map<String,String>countMap=new HashMap<>();
    /**
     * Shared by bookmark and un-bookmark, which both overwrite "ref_id" and "type" before sending.
     */
    private Map<String,String>scMap=new HashMap<>();
    private Gson gson=new Gson();
    private boolean status=false;
    /**
     * Last count and flag reply from the server; null until the first count request succeeds, and
     * the like, comment and bookmark handlers check it before touching counts.
     */
    private ExpressNewBaen expressNewBaen;
    /**
     * title comes from the intent and is shown in the header, while title01, content and pic are
     * filled by the JavaScript bridge after page load; url is the page loaded here and the base
     * for share links.
     */
    private String title,re_id,title01,content,pic,url;
    private Share share;
    /**
     * Created on the first successful bookmark and reused afterwards; onDestroy dismisses it if it
     * is still showing.
     */
    private CouponDetailsPopWindow couponDetailsPopWindow;
    /**
     * Holds the last thread started after a bookmark, so onDestroy can interrupt it if it is still
     * running.
     */
    private Thread thread;
    private boolean isFirst=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_web_view);
        // The status bar is set up before the views are read, because setTxtPaint below needs
        // txt_title from initView.
        StatusBar.getIntanst(this).init();
        title=getIntent().getStringExtra("title");
        re_id=getIntent().getStringExtra("re_id");
        // If the "re_id" extra is missing, string concatenation turns it into the literal text
        // "null" at the end of the URL.
        url= RequestUrl.NOTICE_SHARE_URL+PATH+re_id;
        share=new Share();
        // initView must run before initListener and isLogin, because both use the view fields it
        // assigns.
        initView();
        initListener();
        // Starts the count request now; its reply arrives asynchronously and fills the labels,
        // which is why the views must already exist.
        isLogin();
        // Registered so notifyAllActivity can refresh the counts when another screen posts a
        // notice; onDestroy unregisters it.
        ListenerManager.getInstance().registerListtener(this);
        StatusBar.getIntanst(this).setTxtPaint(txt_title);
        // Adds this activity to the shared stack kept by BaseActivity, and onDestroy removes it
        // again.
        BaseActivity.setStack(NoticeWebViewActivity.this);
        WebSettings webSettings = web_view.getSettings();
        webSettings.setBuiltInZoomControls(false);
        // JavaScript must be on for the javascript: URLs injected in onPageFinished and for the
        // java_obj bridge to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar tracks load progress from 0 to 100 and is hidden once the page is fully
                // loaded.
                pro_bar.setProgress(newProgress);

                if(newProgress==100){
                    pro_bar.setVisibility(View.GONE);
                }else{
                    // A new navigation inside the WebView starts below 100 again, so the bar is
                    // shown again if an earlier load had hidden it.
                    if(pro_bar.getVisibility()== View.GONE){
                        pro_bar.setVisibility(View.VISIBLE);
                    }
                    pro_bar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // The bridge is added before loadUrl, so the first page can already call window.java_obj.
        web_view.addJavascriptInterface(new InJavaScriptLocalObj(),"java_obj");
        web_view.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true tells the WebView
                // the app handled the navigation itself.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Each injected call reads a page element and passes it to the bridge: the value
                // of element 'summary' goes to content, 'picture' to pic, and the document title
                // to title01. Until this has run, those three fields are still null when the share
                // callbacks use them.
                view.loadUrl("javascript:window.java_obj.getSource(document.getElementById('summary').value);");
                view.loadUrl("javascript:window.java_obj.getPic(document.getElementById('picture').value);");
                view.loadUrl("javascript:window.java_obj.getTitle(document.title);");
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        // Loads the article; the count request started earlier runs in parallel with this load.
        web_view.loadUrl(url);

    }

    /**
     * 初始化控件
     */
    private void initView() {
        web_view=findViewById(R.id.web_view);
        pro_bar=findViewById(R.id.pro_bar);
        img_back=findViewById(R.id.img_back);
        img_share=findViewById(R.id.img_share);
        txt_title=findViewById(R.id.txt_title);
        txt_write_comments=findViewById(R.id.txt_write_comments);
        txt_comments=findViewById(R.id.txt_comments);
        txt_zan=findViewById(R.id.txt_zan);
        txt_share=findViewById(R.id.txt_share);
        txt_cancel=findViewById(R.id.txt_cancel);
        txt_send=findViewById(R.id.txt_send);
        txt_clean=findViewById(R.id.txt_clean);
        lin_content=findViewById(R.id.lin_content);
        lin_menu=findViewById(R.id.lin_menu);
        lin_comment=findViewById(R.id.lin_comment);
        et_comments=findViewById(R.id.et_comments);
        txt_sc=findViewById(R.id.txt_sc);
        // Registers this activity as the receiver of the share dialog's buttons, so the clickQQ to
        // clickWbo methods below are called from that dialog.
        DialogUtils.getInstance().setShareZhuanQian(this);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        img_back.setOnClickListener(this);
        img_share.setOnClickListener(this);
        txt_write_comments.setOnClickListener(this);
        txt_comments.setOnClickListener(this);
        txt_share.setOnClickListener(this);
        txt_zan.setOnClickListener(this);
        txt_clean.setOnClickListener(this);
        txt_send.setOnClickListener(this);
        txt_cancel.setOnClickListener(this);
        txt_sc.setOnClickListener(this);
        web_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first finger-down counts, so scrolling does not repeat the work.
                // Touching the page closes the keyboard and swaps the comment bar back for the
                // menu bar, undoing showKeyboard.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard();
                    if(lin_comment.getVisibility()==View.VISIBLE&&lin_menu.getVisibility()==View.GONE){
                        lin_comment.setVisibility(View.GONE);
                        lin_menu.setVisibility(View.VISIBLE);
                    }
                }
                // Returning false leaves the touch to the WebView, so scrolling and link taps
                // still work.
                return false;
            }
        });
    }
    @Override
    public void clickQQ(String imgUrl) {
       // Every share target builds the same link: subIdByUrl keeps "/" plus the id, so url
       // ".../app/article/42" becomes NOTICE_SHARE_URL + "/article/detail/42". Title, summary and
       // picture come from the bridge fields, not from the imgUrl argument.
       share.ShareFriendsQQ(title01,RequestUrl.NOTICE_SHARE_URL+"/article/detail"+subIdByUrl(url),content,pic);
    }

    @Override
    public void clickZone(String imgUrl) {
        // Same link, title, summary and picture as the QQ share; only the argument order of this
        // Share method differs.
        share.ShareQQZone(title01,content,RequestUrl.NOTICE_SHARE_URL+"/article/detail"+subIdByUrl(url),pic);
    }

    @Override
    public void clickWeChat(String imgUrl) {
        // Passes the activity as context, as does the WeChat moments share below.
        share.ShareWX(this,title01,content,RequestUrl.NOTICE_SHARE_URL+"/article/detail"+subIdByUrl(url),pic);
    }

    @Override
    public void clickWeChatFrinds(String imgUrl) {
        share.ShareFriendsWX(this,title01,content,RequestUrl.NOTICE_SHARE_URL+"/article/detail"+subIdByUrl(url),pic);
    }

    @Override
    public void clickWbo(String imgUrl) {
        // Takes no title; it gets only the summary, picture and link.
        share.ShareSign(content,pic,RequestUrl.NOTICE_SHARE_URL+"/article/detail"+subIdByUrl(url));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseActivity.removeStack(NoticeWebViewActivity.this);
        ListenerManager.getInstance().unRegisterListener(this);
        // Stops the bookmark thread if it is still running when the activity goes away.
        if(thread!=null&&thread.isAlive()){
            thread.interrupt();
        }
        // Drops any pending message 1 posted after a bookmark, so the popup is not touched after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        // A popup still on screen when its activity ends leaks its window, so it is dismissed
        // here.
        if(couponDetailsPopWindow!=null&&couponDetailsPopWindow.isShowing()){
            couponDetailsPopWindow.dismiss();
        }
        if(web_view!=null){
            // Destroying the WebView frees its page and the java_obj bridge along with the
            // activity.
            web_view.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back://返回
                finish();
                // hideKeyboard only acts once showKeyboard has fetched imm; otherwise it does
                // nothing.
                hideKeyboard();
                break;
            case R.id.txt_clean://清空输入框内容
                et_comments.setText("");
                break;
            case R.id.txt_send://发送评论内容
                // TextUtils.isEmpty checks only the length, so a comment made only of spaces is
                // still sent.
                if(!TextUtils.isEmpty(et_comments.getText().toString())){
                    getComment(et_comments.getText().toString());
                }else{
                    ToastManager.showShort(NoticeWebViewActivity.this,"评论内容不能为空");
                }
                break;
            case R.id.txt_cancel://取消评论
                // Only the keyboard is closed here; the comment bar stays visible until the page
                // is touched or a send succeeds.
                hideKeyboard();
                break;
            case R.id.img_share:
            case R.id.txt_share://分享
               // Opens the share dialog; the target the user picks comes back through the click
               // methods registered in initView.
               DialogUtils.getInstance().showDialogShare(NoticeWebViewActivity.this,url);
                break;
            case R.id.txt_write_comments://写评论
                // Writing a comment needs a login; without one the login screen opens, with
                // SINGLE_TOP so an instance already on top is reused.
                if(HttpRequest.getInstance().isLogin(NoticeWebViewActivity.this)){
                    showKeyboard();
                }else{
                    startActivity(new Intent(NoticeWebViewActivity.this,LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                break;
            case R.id.txt_comments://查看评论
                Intent intent=new Intent(this,ExpressCommentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The comment list is opened for the same article id that this page loaded.
                intent.putExtra("re_id",re_id);
                startActivity(intent);
                break;
            case R.id.txt_zan://点赞
                if(HttpRequest.getInstance().isLogin(NoticeWebViewActivity.this)){
                    // The type sent is always "ok"; the server decides what a repeat like does.
                    getZan("ok");
                }else{
                    startActivity(new Intent(NoticeWebViewActivity.this,LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                break;
            case R.id.txt_sc://收藏
            if(HttpRequest.getInstance().isLogin(NoticeWebViewActivity.this)){
                // Nothing happens until the count reply has filled expressNewBaen, because the
                // bookmark state and the id sent with it both come from that reply.
                if(expressNewBaen!=null){
                    // "1" means already bookmarked, so this tap removes the bookmark; any other
                    // value, null included, adds it.
                    if("1".equals(expressNewBaen.getIs_collection())){
                        expressCancel();
                    }else{
                        expressSc();
                    }
                }
            }else{
                startActivity(new Intent(NoticeWebViewActivity.this,LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }

            break;
            default:break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Adds this activity as a layout listener on lin_content every time the activity resumes.
        lin_content.addOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    @Override
    public void notifyAllActivity(String str) {
        // Only this notice key triggers a refresh; it re-runs isLogin so the counts and flags are
        // fetched again with the current login state.
        if(str.equals(Collocation.NOTICE_EXPRESS_DETAILS)){
            isLogin();
        }
    }

    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void getSource(String html) {
            // Receives the 'summary' element value, used as the share text.
            content=html;
        }
        @JavascriptInterface
        public void getPic (String html) {
            // Receives the 'picture' element value, used as the share image.
            pic=html;
        }
        @JavascriptInterface
        public void getTitle (String html) {
            // Receives document.title, used as the share title; the header keeps the intent title
            // instead.
            title01=html;
        }
    }

    /**
     * 截取链接最后一段（含 "/"）
     * @param url
     */
    private String subIdByUrl(String url) {
        return url.substring(url.lastIndexOf("/"),url.length());
    }

    /**
     * 显示键盘
     */
    private void showKeyboard(){
        // The comment bar replaces the menu bar; the touch listener and a successful send swap
        // them back.
        lin_comment.setVisibility(View.VISIBLE);
        lin_menu.setVisibility(View.GONE);
        // The field needs to be focusable, including in touch mode, before requestFocus can give
        // it focus and the soft keyboard can attach to it.
        et_comments.setFocusable(true);//设置输入框可聚集
        et_comments.setFocusableInTouchMode(true);//设置触摸聚焦
        et_comments.requestFocus();//请求焦点
        imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // imm is first fetched here, which is what enables hideKeyboard later. SHOW_FORCED keeps
        // the keyboard up until it is hidden explicitly.
        imm.showSoftInput(et_comments, InputMethodManager.SHOW_FORCED);
        status=true;
    }
    /**
     * 关闭键盘  事件
     */
    private void hideKeyboard(){
        if(imm!=null){
            // The window token of the comment field names the window whose keyboard should close;
            // flag 0 means no special hide mode.
            imm.hideSoftInputFromWindow(et_comments.getWindowToken(), 0); //隐藏键盘
        }
    }

    /**
     * 获取软件盘的高度
     *
     * @return
     */
    private int getSupportSoftInputHeight() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = getWindow().getDecorView().getRootView().getHeight();
        int softInputHeight = screenHeight - r.bottom;
        if (Build.VERSION.SDK_INT >= 20) {
            // When SDK Level >= 20, the softInputHeight will contain the height of softButtonsBar (if has)
            softInputHeight = softInputHeight - getSoftButtonsBarHeight();
        }
        return softInputHeight;
    }

    /**
     * 底部虚拟按键栏的高度
     *
     * @return
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    /**
     * 发送评论
     * @param content
     */
    private void getComment(String content){
        // The comment is tied to the article id from the intent.
        map.put("ref_id",re_id);
        map.put("content",content);
        // requestByLogin with the login-aware listener: expireRefreshToKen below handles an
        // expired session by opening the login screen.
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.POST, this, RequestUrl.EXPRESS_SEND_COMMENTS, map, "express_send", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                ToastManager.showShort(NoticeWebViewActivity.this,"评论成功");
                hideKeyboard();
                // Puts the menu bar back only if the comment bar is still the one showing, the
                // same check the touch listener makes.
                if(lin_comment.getVisibility()==View.VISIBLE&&lin_menu.getVisibility()==View.GONE){
                    lin_comment.setVisibility(View.GONE);
                    lin_menu.setVisibility(View.VISIBLE);
                }
                et_comments.setText("");
                if(expressNewBaen!=null){
                    // The count is raised locally instead of fetched again, for example "12"
                    // becomes "13"; an empty count becomes "1". Integer.parseInt throws
                    // NumberFormatException on a non-numeric count, and if expressNewBaen is still
                    // null the label is left as it is.
                    if(!TextUtils.isEmpty(expressNewBaen.getPinglun())){
                        String pl_count=""+(Integer.parseInt(expressNewBaen.getPinglun())+1);
                        expressNewBaen.setPinglun(pl_count);
                        txt_comments.setText(String.format(getResources().getString(R.string.txt_comments),pl_count));
                    }else{
                        txt_comments.setText(String.format(getResources().getString(R.string.txt_comments),"1"));
                        expressNewBaen.setPinglun("1");
                    }
                }

            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(NoticeWebViewActivity.this,e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(NoticeWebViewActivity.this,error);
            }

            @Override
            public void expireRefreshToKen() {
                startActivity(new Intent(NoticeWebViewActivity.this,LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
    }

    /**
     * 点赞
     */
    private void getZan(String type){
        zanMap.put("type",type);
        zanMap.put("ref_id",re_id);
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this, RequestUrl.EXPRESS_ZAN, zanMap, "express_zan", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                ToastManager.showShort(NoticeWebViewActivity.this,"点赞成功");
                // After a like the filled icon is shown without checking the earlier is_zan state.
                Drawable drawable = getResources().getDrawable(R.mipmap.express_zan_yes);
                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to its own size first; zero bounds would draw nothing.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                txt_zan.setCompoundDrawables(drawable, null, null, null);
                if(expressNewBaen!=null){
                    if(!TextUtils.isEmpty(expressNewBaen.getZan())){
                        // Raised by one locally in the same way as the comment count: "7" becomes
                        // "8", and an empty count becomes "1".
                        String zan=""+(Integer.parseInt(expressNewBaen.getZan())+1);
                        expressNewBaen.setZan(zan);
                        txt_zan.setText(String.format(getResources().getString(R.string.txt_zan),zan));
                    }else{
                        txt_zan.setText(String.format(getResources().getString(R.string.txt_zan),"1"));
                        expressNewBaen.setZan("1");
                    }
                }

            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(NoticeWebViewActivity.this,e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(NoticeWebViewActivity.this,error);
            }

            @Override
            public void expireRefreshToKen() {
                startActivity(new Intent(NoticeWebViewActivity.this,LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
    }
    /**
     * 获取 点赞、评论 总数
     */
    private void getCommentAndZanCount(){
        // Used when a login exists, so the reply can also carry this user's like and bookmark
        // flags.
        countMap.put("id",re_id);
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this, RequestUrl.EXPRESS_COUNT, countMap, "express_count", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                // The whole model is replaced by the parsed reply; setDatas fills the labels and
                // the like icon, and isSc sets the bookmark icon from the same reply.
                expressNewBaen=gson.fromJson(result,ExpressNewBaen.class);
                setDatas();
                isSc(expressNewBaen.getIs_collection());
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(NoticeWebViewActivity.this,e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(NoticeWebViewActivity.this,error);
            }

            @Override
            public void expireRefreshToKen() {
                startActivity(new Intent(NoticeWebViewActivity.this,LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
    }
    /**
     * 获取 点赞、评论 总数/未登录请求
     */
    private void getCommentAndZanCount01(){
        // Same endpoint and parameters as above, sent without login handling, so no session-expiry
        // callback applies here.
        countMap.put("id",re_id);
        HttpRequest.getInstance().getStringRequest(RequestUrl.EXPRESS_COUNT, countMap, "express_count", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                expressNewBaen=gson.fromJson(result,ExpressNewBaen.class);
                setDatas();
                isSc(expressNewBaen.getIs_collection());
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(NoticeWebViewActivity.this,e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(NoticeWebViewActivity.this,error);
            }
        });
    }
    /**
     * 判断是否登陆
     */
    private void isLogin(){
        // Picks the count request by current login state; onCreate calls this, and
        // notifyAllActivity calls it again after the notice.
        if(HttpRequest.getInstance().isLogin(NoticeWebViewActivity.this)){
            getCommentAndZanCount();
        }else{
            getCommentAndZanCount01();
        }
    }
    /**
     * 设置每个文本
     */
    private void setDatas(){
        if (expressNewBaen!=null){
            // A missing count is shown as "0", for example an empty zan string gives the txt_zan
            // format filled with "0".
            if(!TextUtils.isEmpty(expressNewBaen.getZan())){
                txt_zan.setText(String.format(getResources().getString(R.string.txt_zan),expressNewBaen.getZan()));
            }else{
                txt_zan.setText(String.format(getResources().getString(R.string.txt_zan),"0"));
            }
            if(!TextUtils.isEmpty(expressNewBaen.getPinglun())){
                txt_comments.setText(String.format(getResources().getString(R.string.txt_comments),expressNewBaen.getPinglun()));
            }else{
                txt_comments.setText(String.format(getResources().getString(R.string.txt_comments),"0"));
            }
            // The header shows the title passed in the intent, not the page title read by the
            // bridge.
            txt_title.setText(title);
            // is_zan counts as set only when it is the string "true", while the bookmark flag is
            // compared with "1".
            if(!TextUtils.isEmpty(expressNewBaen.getIs_zan())&&expressNewBaen.getIs_zan().equals("true")){
                Drawable drawable = getResources().getDrawable(R.mipmap.express_zan_yes);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());

                txt_zan.setCompoundDrawables(drawable,null, null, null);
            }else{
                Drawable drawable = getResources().getDrawable(R.mipmap.express_zan_no);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
                txt_zan.setCompoundDrawables(drawable,null, null, null);
            }
        }
    }
    /**
     * 收藏
     */
    private void expressSc(){
        // The id sent is the one from the server reply, not re_id from the intent; onClick only
        // calls this once expressNewBaen is set.
        scMap.put("ref_id",expressNewBaen.getId());
        scMap.put("type","1");
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.POST, this, RequestUrl.SC, scMap, "express_sc", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                Drawable drawable = getResources().getDrawable(R.mipmap.yes_sc);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
                txt_sc.setCompoundDrawables(drawable, null, null, null);
                if(expressNewBaen!=null){
                    // Marks the model as bookmarked so the next tap on txt_sc removes the bookmark
                    // instead.
                    expressNewBaen.setIs_collection("1");
                }
                // The popup is built once with the article thumbnail and reused afterwards,
                // anchored to the menu bar.
                if(couponDetailsPopWindow==null){
                    couponDetailsPopWindow=new CouponDetailsPopWindow(NoticeWebViewActivity.this,expressNewBaen.getThumb(),"express");
                    couponDetailsPopWindow.showPopupWindow(lin_menu);
                }else{
                    couponDetailsPopWindow.showPopupWindow(lin_menu);
                }
                // The thread only posts message 1 to the handler with a delay of 3000 ms;
                // handleMessage then runs on the thread that created the handler.
                thread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessageDelayed(1,3000);
                    }
                });
                thread.start();
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(NoticeWebViewActivity.this,e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(NoticeWebViewActivity.this,error);
            }

            @Override
            public void expireRefreshToKen() {
            }
        });
    }
    /**
     * 取消收藏
     */
    private void expressCancel(){
        // Sends the same id and type as the bookmark request, to the cancel endpoint instead.
        scMap.put("ref_id",expressNewBaen.getId());
        scMap.put("type","1");
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.POST, this, RequestUrl.CANCEL_SC, scMap, "express_cancel", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                Drawable drawable = getResources().getDrawable(R.mipmap.no_sc);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
                txt_sc.setCompoundDrawables(drawable, null, null, null);
                if(expressNewBaen!=null){
                    // Resets the flag so the next tap on txt_sc bookmarks again.
                    expressNewBaen.setIs_collection("0");
                }
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(NoticeWebViewActivity.this,e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(NoticeWebViewActivity.this,error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }
    /**
     * Created while the activity is being built, so it is bound to the main looper, and its
     * messages run on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 comes 3000 ms after a bookmark: if the popup is still showing,
                    // showPopupWindow is called on it again with the same anchor.
                    if(null!=couponDetailsPopWindow){
                        if(couponDetailsPopWindow.isShowing()){
                            couponDetailsPopWindow.showPopupWindow(lin_menu);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private void isSc(String type){
        // Only "1" shows the bookmarked icon; null, empty or any other value shows the plain one.
        if(!TextUtils.isEmpty(type)&&type.equals("1")){
            Drawable drawable = getResources().getDrawable(R.mipmap.yes_sc);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
            txt_sc.setCompoundDrawables(drawable, null, null, null);
        }else{
            Drawable drawable = getResources().getDrawable(R.mipmap.no_sc);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
            txt_sc.setCompoundDrawables(drawable, null, null, null);
        }
    }
}

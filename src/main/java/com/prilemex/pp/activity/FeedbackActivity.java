/*
 * Screen where a signed-in user picks a feedback category, enters a mobile number and a message,
 * and posts them to the feedback endpoint. getView inflates the layout, binds the views and
 * listeners, and builds the loading dialog; every click then arrives at onClick. onClick either
 * toggles the category drop-down or, once login is confirmed, runs postDo. The chosen category
 * travels from the drop-down to postDo as the tag on txt_title. The submit button stays
 * unclickable while a request is pending, and onDestroy cancels requests tagged "feek".
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.VerificationCodeCreate;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Root of the inflated layout; initView looks up every child inside it, so it must be set
     * first.
     */
    private View view;
    /**
     * True while the category drop-down counts as open. onClick uses it to choose between
     * dismissing the popup and building a new one, and each option click sets it back to false.
     */
    private boolean isShow = false;
    // 筛选
    private LinearLayout lin_selected;

    /**
     * A new PopupWindow is created on each opening, so this holds only the latest one, which
     * onClick dismisses.
     */
    private PopupWindow popupWindow;
    private RelativeLayout re_title;
    // title
    private TextView txt_title;
    private EditText et_contact_way, et_opinion;
    private Button btn_commit;
    private String type, contact, content;
    /**
     * Reused for every submission: the same three keys are overwritten on each tap rather than the
     * map being rebuilt.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Loading dialog built once in getView, shown before the POST and dismissed in each callback.
     */
    private Dialog dialog;

    @Override
    public String initTitle() {
        return getResources().getString(R.string.feed_back_title);
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_feedback, null);
        initView();
        initListener();
        dialog = DialogUtils.getInstance().showDialogLoad(this);
        setStack(this);
        return view;
    }

    private void initListener() {
        lin_selected.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    private void initView() {
        re_title = (RelativeLayout) view.findViewById(R.id.re_title);
        lin_selected = (LinearLayout) view.findViewById(R.id.lin_selected);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        et_contact_way = (EditText) view.findViewById(R.id.et_contact_way);
        et_opinion = (EditText) view.findViewById(R.id.et_opinion);
        btn_commit = (Button) view.findViewById(R.id.btn_commit);
    }

    /**
     * 筛选
     */
    private void showPopupWindow() {
        // Builds a drop-down with three options anchored under re_title. Each option copies its
        // text into txt_title, stores its index ("0", "1" or "2") as the tag that postDo sends as
        // the type, then closes the popup.
        popupWindow = new PopupWindow();
        View view = LayoutInflater.from(FeedbackActivity.this).inflate(R.layout.feed_back_pop, null);

        TextView txt_pop1 = (TextView) view.findViewById(R.id.txt_pop1);
        TextView txt_pop2 = (TextView) view.findViewById(R.id.txt_pop2);
        TextView txt_pop3 = (TextView) view.findViewById(R.id.txt_pop3);
        txt_pop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_title.setText(((TextView) v).getText().toString());
                txt_title.setTag("0");
                popupWindow.dismiss();
                isShow = false;
            }
        });
        txt_pop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_title.setText(((TextView) v).getText().toString());
                txt_title.setTag("1");
                popupWindow.dismiss();
                isShow = false;
            }
        });
        txt_pop3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_title.setText(((TextView) v).getText().toString());
                txt_title.setTag("2");
                popupWindow.dismiss();
                isShow = false;
            }
        });
        // An alpha of zero makes the popup's own background invisible, so only the inflated layout
        // shows.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        // Width matches the title bar, and height is three title-bar heights, one per option; a 48
        // px bar gives a 144 px popup.
        popupWindow.setWidth(re_title.getMeasuredWidth());
        popupWindow.setHeight(re_title.getMeasuredHeight() * 3);
        popupWindow.setContentView(view);
        popupWindow.showAsDropDown(re_title);
        popupWindow.setClippingEnabled(true);
    }

    /**
     * 提交反馈
     */
    private void postDo() {
        // Checks run in a fixed order: type, contact present, contact as a mobile number, content
        // present, content length. The first failure shows one toast and nothing is sent.
        type = txt_title.getTag().toString();
        contact = et_contact_way.getText().toString().trim();
        content = et_opinion.getText().toString().trim();
        if (TextUtils.isEmpty(type)) {
            ToastManager.showShort(FeedbackActivity.this, "建议类型不能为空");
            return;
        } else if (TextUtils.isEmpty(contact)) {
            ToastManager.showShort(FeedbackActivity.this, "联系方式不能为空");
            return;
        } else if (!VerificationCodeCreate.getIntanst().checkMobli(contact)) {
            ToastManager.showShort(FeedbackActivity.this, "手机号格式不正确");
            return;
        } else if (TextUtils.isEmpty(content)) {
            ToastManager.showShort(FeedbackActivity.this, "内容不能为空");
            return;
        } else if (content.length() > 300) {
            ToastManager.showShort(FeedbackActivity.this, "字数不能超过300");
            return;
        }
        // Making the button unclickable stops a second tap from posting the same feedback while
        // this request runs; each callback below makes it clickable again.
        btn_commit.setClickable(false);
        dialog.show();
        map.put("type", type);
        map.put("contact", contact);
        map.put("content", content);
        // The "feek" tag is what onDestroy uses to cancel this request through the application's
        // request queue.
        HttpRequest.getInstance().requestByLogin(
                false, HttpRequest.POST, this, RequestUrl.FEEDBACK, map, "feek",
                new RequstStringByLoginListener() {
                    @Override
                    public void requestSuccess(String result) {
                        btn_commit.setClickable(true);
                        dialog.dismiss();
                        ToastManager.showShort(FeedbackActivity.this, "提交成功");
                        // A successful submission closes the screen.
                        finish();
                    }

                    @Override
                    public void requestError(String e) {
                        btn_commit.setClickable(true);
                        dialog.dismiss();
                        ToastManager.showShort(FeedbackActivity.this, e);
                    }

                    @Override
                    public void error(String error, String code) {
                        btn_commit.setClickable(true);
                        dialog.dismiss();
                        ToastManager.showShort(FeedbackActivity.this, error);
                    }

                    @Override
                    public void expireRefreshToKen() {
                        btn_commit.setClickable(true);
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_selected:// 筛选
                // A tap while the drop-down is open closes it; otherwise a fresh popup is built
                // and shown.
                if (isShow) {
                    isShow = false;
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                } else {
                    isShow = true;
                    showPopupWindow();
                }
                break;
            case R.id.btn_commit:// 提交
                // Users who are not logged in are sent to the login screen instead;
                // FLAG_ACTIVITY_SINGLE_TOP reuses that screen if it is already on top.
                if (HttpRequest.getInstance().isLogin(this)) {
                    postDo();
                } else {
                    startActivity(new Intent(FeedbackActivity.this, LoginActivit01.class)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued requests tagged "feek" so their callbacks do not act on this destroyed
        // screen.
        MyApplication.getInstance().getRequestQueue().cancelAll("feek");
        removeStack(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same name, so the Umeng analytics agent can
        // time this page.
        MobclickAgent.onPageStart("FeedbackActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FeedbackActivity");
    }

}

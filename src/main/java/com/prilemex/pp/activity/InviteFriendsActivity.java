/*
 * Screen with one invite button that opens the share sheet. The sheet's channel clicks go to the
 * callback built by inviteShare. That callback shares fixed string-resource texts with the link
 * from RequestUrl.getUrl and the image URL handed in by the sheet, or opens login when no user id
 * is saved. getView registers the callback on the DialogUtils singleton, and onDestroy sets it
 * back to null. inviteShare is static and takes its Activity and Share as parameters, so it holds
 * no reference to this screen's fields.
 */
package com.prilemex.pp.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.prilemex.pp.R;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.Share;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

public class InviteFriendsActivity extends BaseActivity {
    private View view;
    private Share share;
    private Button btn_invite;
    @Override
    public String initTitle() {
        return getResources().getString(R.string.invite_friends_title);
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_invite_friends,null);
        // initView must run first, because initListener sets a listener on the btn_invite it looks
        // up.
        initView();
        initListener();
        // share must exist before inviteShare captures it; every channel of the callback uses this
        // one instance.
        share = new Share();
        // This replaces any share callback another screen registered on the DialogUtils instance.
        DialogUtils.getInstance().setShareZhuanQian(inviteShare(this, share));
        setStack(this);
        return view;
    }

    /**
     * The invite share for the share sheet: the packaged share texts and the user's invite link on
     * each channel. The lucky wheel's share for draws uses it too.
     */
    public static DialogUtils.ShareZhuanQian inviteShare(final Activity activity, final Share share) {
        // Every channel first checks that the user is logged in.
        return new DialogUtils.ShareZhuanQian() {
            @Override
            public void clickQQ(String imgUrl) {
                // Logged in means the saved "id" is anything other than "default". The imgUrl from
                // the sheet is passed through unchanged as the share image.
                if (!SharedPreferencesUtil.getIntanst().get(activity, "id", "default").toString().equals("default")) {
                    String shareTitle = activity.getResources().getString(R.string.share_title);
                    String shareContent = activity.getResources().getString(R.string.share_friend_content);
                    share.ShareFriendsQQ(shareTitle, RequestUrl.getUrl(activity), shareContent, imgUrl);
                } else
                    activity.startActivity(new Intent(activity, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }

            @Override
            public void clickZone(String imgUrl) {
                if (!SharedPreferencesUtil.getIntanst().get(activity, "id", "default").toString().equals("default")) {
                    String shareZone = activity.getResources().getString(R.string.share_content);
                    // This channel passes an empty title and uses share_content, rather than
                    // share_title with share_friend_content.
                    share.ShareQQZone("", shareZone, RequestUrl.getUrl(activity), imgUrl);
                } else
                    activity.startActivity(new Intent(activity, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }

            @Override
            public void clickWeChat(String imgUrl) {
                if (!SharedPreferencesUtil.getIntanst().get(activity, "id", "default").toString().equals("default")) {
                    String shareTitle = activity.getResources().getString(R.string.share_title);
                    String shareWeChat = activity.getResources().getString(R.string.share_friend_content);
                    share.ShareWX(activity, shareTitle, shareWeChat, RequestUrl.getUrl(activity), imgUrl);
                } else
                    activity.startActivity(new Intent(activity, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }

            @Override
            public void clickWeChatFrinds(String imgUrl) {
                if (!SharedPreferencesUtil.getIntanst().get(activity, "id", "default").toString().equals("default")) {
                    String shareWeChatFriends = activity.getResources().getString(R.string.share_content);
                    // The same share_content string serves as both title and body.
                    share.ShareFriendsWX(activity, shareWeChatFriends, shareWeChatFriends, RequestUrl.getUrl(activity), imgUrl);
                } else
                    activity.startActivity(new Intent(activity, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));

            }

            @Override
            public void clickWbo(String imgUrl) {
                if (!SharedPreferencesUtil.getIntanst().get(activity, "id", "default").toString().equals("default")) {
                    String shareSign = activity.getResources().getString(R.string.share_content);
                    // ShareSign has no title parameter; the order is body, image, link.
                    share.ShareSign(shareSign, imgUrl, RequestUrl.getUrl(activity));
                } else
                    activity.startActivity(new Intent(activity, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        };
    }

    /**
     * 初始化所有的监听事件
     */
    private void initListener() {
        // The button only opens the sheet with RequestUrl.SHARE_LOG; the sharing itself happens in
        // the callback registered in getView.
        btn_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.getInstance().showDialogShare(InviteFriendsActivity.this, RequestUrl.SHARE_LOG);
            }
        });

    }

    /**
     * 初始化界面
     */
    private void initView() {
        btn_invite = (Button) view.findViewById(R.id.btn_invite);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("InviteFriendsActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InviteFriendsActivity");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the callback registered in getView, so the singleton no longer holds the callback
        // that refers to this Activity.
        DialogUtils.getInstance().setShareZhuanQian(null);
        removeStack(this);
    }
}

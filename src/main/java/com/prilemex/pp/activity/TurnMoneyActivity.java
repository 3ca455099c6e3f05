/*
 * Lets a user share an invite link to QQ, QQ Zone, WeChat, WeChat friends or a sign target. The
 * share content is either rebuilt from the row cached in ShareDbHelper or fetched from
 * RequestUrl.SHARE_INFO. The share buttons are shown by a DialogUtils dialog, and each handler
 * registered in getView reloads the cached row into the url_* fields through getShareData before
 * deciding. When the cached row cannot be used, shareDo fetches the content, stores or updates the
 * row, then shares or opens login. Every path builds the shared link the same way, from
 * redirect_url, type and the stored user id.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.prilemex.pp.R;
import com.prilemex.pp.db.ShareDbHelper;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.ShareBaen;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.Share;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/*
 * 分享赚钱
 * */
public class TurnMoneyActivity extends BaseActivity {
    private View view;
    private Button btn_invite;
    private Dialog dialog;
    private Share share;
    private ShareDbHelper shareDbHelper;
    /**
     * Each field starts as the sentinel "default", which the share handlers read as "not loaded".
     * As instance fields they keep whatever getShareData last read, because a read that finds no
     * row leaves them untouched.
     */
    private String url_id = "default", url_title = "default", url_content = "default", url_img = "default",
            url_key = "default", url_type = "default", url_time = "default", url_redirect_url = "default";
    /**
     * Reused by every shareDo call. The only entry is "key", and it is overwritten each time, so
     * the map never grows.
     */
    private Map<String, String> shareMap = new HashMap<String, String>();
    private Gson gson = new Gson();
    /**
     * Rebuilt from the cached fields on each cache hit. shareDo works with its own local parsed
     * object instead.
     */
    private ShareBaen shareBaen;

    @Override
    public String initTitle() {
        return getResources().getString(R.string.trun_money_title);
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_turn_money, null);
        shareDbHelper = ShareDbHelper.getInstance(this);
        // Created once here and shown and dismissed by shareDo, so shareDo relies on getView
        // having run first.
        dialog = DialogUtils.getInstance().showDialogLoad(this);
        btn_invite = (Button) view.findViewById(R.id.btn_invite);

        share = new Share();
        btn_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the share dialog with RequestUrl.SHARE_LOG. The platform choice comes back
                // through the handlers registered on the DialogUtils instance just below.
                DialogUtils.getInstance().showDialogShare(TurnMoneyActivity.this, RequestUrl.SHARE_LOG);
            }
        });
        // The five handlers follow the same logic. They differ only in the Share method they call,
        // its argument order, and the type string they pass to shareDo, which must match a branch
        // there.
        DialogUtils.getInstance().setShareZhuanQian(new DialogUtils.ShareZhuanQian() {
            @Override
            public void clickQQ(String imgUrl) {
                // A user with no stored id gets the string "default", the same sentinel that
                // shareDo checks before sharing.
                String user_id = SharedPreferencesUtil.getIntanst().get(TurnMoneyActivity.this, "id", "default").toString();
                // Reloaded on every click because shareDo may have stored a newer row since the
                // last one.
                getShareData();
                // The cached share is used only for a user with a stored id, when all six fields
                // were loaded and the stored time equals DateUtils.isFormat01 for now. That is the
                // same call shareDo uses when it stores a row. Otherwise the share data is fetched
                // fresh (and shareDo sends a user with no id to log in), so each cached row is
                // reused only while that formatted value stays the same. url_id and url_key are
                // not checked.
                if (!url_time.equals("default") && !url_title.equals("default") && !url_type.equals("default") && !url_redirect_url.equals("default") && !url_content.equals("default") && !url_img.equals("default")) {
                    if (url_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis())) && !user_id.equals("default")) {
                        shareBaen = new ShareBaen();
                        shareBaen.setTitle(url_title);
                        shareBaen.setType(url_type);
                        shareBaen.setRedirect_url(url_redirect_url);
                        shareBaen.setContent(url_content);
                        shareBaen.setImg(url_img);
                        // Link example: redirect_url "R", type "2" and user id "15" give
                        // "R?t=2&pid=15". ShareFriendsQQ takes title, link, content, image in that
                        // order.
                        share.ShareFriendsQQ(shareBaen.getTitle(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getContent(), shareBaen.getImg());
                    } else {
                        shareDo("QQ", user_id);
                    }
                } else {
                    shareDo("QQ", user_id);
                }
            }

            @Override
            public void clickZone(String imgUrl) {
                String user_id = SharedPreferencesUtil.getIntanst().get(TurnMoneyActivity.this, "id", "default").toString();
                getShareData();
                if (!url_time.equals("default") && !url_title.equals("default") && !url_type.equals("default") && !url_redirect_url.equals("default") && !url_content.equals("default") && !url_img.equals("default")) {
                    if (url_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis())) && !user_id.equals("default")) {
                        shareBaen = new ShareBaen();
                        shareBaen.setTitle(url_title);
                        shareBaen.setType(url_type);
                        shareBaen.setRedirect_url(url_redirect_url);
                        shareBaen.setContent(url_content);
                        shareBaen.setImg(url_img);
                        // ShareQQZone takes the content before the link, unlike ShareFriendsQQ.
                        share.ShareQQZone(shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
                    } else {
                        shareDo("QQ_Zone", user_id);
                    }
                } else {
                    shareDo("QQ_Zone", user_id);
                }
            }

            @Override
            public void clickWeChat(String imgUrl) {
                String user_id = SharedPreferencesUtil.getIntanst().get(TurnMoneyActivity.this, "id", "default").toString();
                getShareData();
                if (!url_time.equals("default") && !url_title.equals("default") && !url_type.equals("default") && !url_redirect_url.equals("default") && !url_content.equals("default") && !url_img.equals("default")) {
                    if (url_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis())) && !user_id.equals("default")) {
                        shareBaen = new ShareBaen();
                        shareBaen.setTitle(url_title);
                        shareBaen.setType(url_type);
                        shareBaen.setRedirect_url(url_redirect_url);
                        shareBaen.setContent(url_content);
                        shareBaen.setImg(url_img);
                        // ShareWX also needs the activity as its first argument. After that it
                        // takes title, content, link, image.
                        share.ShareWX(TurnMoneyActivity.this, shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
                    } else {
                        shareDo("Wechat", user_id);
                    }
                } else {
                    shareDo("Wechat", user_id);
                }
            }

            @Override
            public void clickWeChatFrinds(String imgUrl) {
                String user_id = SharedPreferencesUtil.getIntanst().get(TurnMoneyActivity.this, "id", "default").toString();
                getShareData();
                if (!url_time.equals("default") && !url_title.equals("default") && !url_type.equals("default") && !url_redirect_url.equals("default") && !url_content.equals("default") && !url_img.equals("default")) {
                    if (url_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis())) && !user_id.equals("default")) {
                        shareBaen = new ShareBaen();
                        shareBaen.setTitle(url_title);
                        shareBaen.setType(url_type);
                        shareBaen.setRedirect_url(url_redirect_url);
                        shareBaen.setContent(url_content);
                        shareBaen.setImg(url_img);
                        share.ShareFriendsWX(TurnMoneyActivity.this, shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
                    } else {
                        shareDo("Wechat_Firends", user_id);
                    }
                } else {
                    shareDo("Wechat_Firends", user_id);
                }
            }

            @Override
            public void clickWbo(String imgUrl) {
                String user_id = SharedPreferencesUtil.getIntanst().get(TurnMoneyActivity.this, "id", "default").toString();
                getShareData();
                if (!url_time.equals("default") && !url_title.equals("default") && !url_type.equals("default") && !url_redirect_url.equals("default") && !url_content.equals("default") && !url_img.equals("default")) {
                    if (url_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis())) && !user_id.equals("default")) {
                        shareBaen = new ShareBaen();
                        shareBaen.setTitle(url_title);
                        shareBaen.setType(url_type);
                        shareBaen.setRedirect_url(url_redirect_url);
                        shareBaen.setContent(url_content);
                        shareBaen.setImg(url_img);
                        // ShareSign takes no title. It receives content, image and link in that
                        // order.
                        share.ShareSign(shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id);
                    } else {
                        shareDo("sign", user_id);
                    }
                } else {
                    shareDo("sign", user_id);
                }
            }
        });
        // Paired with removeStack in onDestroy.
        setStack(this);
        return view;
    }

    /**
     * Reads every row of type "0" into the url_* fields. Each row overwrites the previous one, so
     * with several rows the last one wins, and with none the fields keep their earlier values. The
     * cursor is closed only after the loop.
     */
    private void getShareData() {
        Cursor cursor = shareDbHelper.selectByType("0");
        while (cursor.moveToNext()) {
            url_id = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_ID));
            url_key = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_KEY));
            url_content = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_CONTENT));
            url_redirect_url = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_REDIRECT_URL));
            url_img = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_IMG));
            url_time = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TIME));
            url_title = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TITLE));
            url_type = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TYPE));
        }
        cursor.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Matches onPageEnd in onPause, which uses the same page name.
        MobclickAgent.onPageStart("TurnMoneyActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TurnMoneyActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeStack(this);
    }
    /**
     * Fetches fresh share content, caches it with the current formatted time, then shares to the
     * platform named by type. A type outside the five handled strings still stores the row but
     * shares nothing.
     */
    private void shareDo(final String type, final String user_id) {
        shareMap.put("key", "fx_url");
        dialog.show();
        HttpRequest.getInstance().getStringRequest(RequestUrl.SHARE_INFO, shareMap, "share_do", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                dialog.dismiss();
                // When Gson yields null, for example on an empty body, nothing is stored or
                // shared. The dialog has already been dismissed.
                ShareBaen shareBaen = gson.fromJson(result, ShareBaen.class);
                if (shareBaen != null) {
                    Cursor cursor = shareDbHelper.selectByType("0");
                    // With no row of type "0" a new row is inserted; otherwise the existing row is
                    // updated, so repeated fetches do not add rows.
                    if (cursor.getCount() < 1) {
                        // The stored time comes from the same DateUtils.isFormat01 call the
                        // handlers compare against, so the next click on the same formatted value
                        // is a cache hit.
                        shareDbHelper.shareInsert(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url(), DateUtils.isFormat01("" + System.currentTimeMillis()), shareBaen.getTitle(), shareBaen.getType());
                    } else {
                        shareDbHelper.shareUpdate(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url(), DateUtils.isFormat01("" + System.currentTimeMillis()), shareBaen.getTitle(), shareBaen.getType());
                    }
                    cursor.close();
                    // The row is cached even when no user id is stored. Only the share itself
                    // waits for login.
                    if (!user_id.equals("default")) {
                        if (type.equals("QQ")) {
                            share.ShareFriendsQQ(shareBaen.getTitle(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getContent(), shareBaen.getImg());
                        } else if (type.equals("QQ_Zone")) {
                            share.ShareQQZone(shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
                        } else if (type.equals("Wechat")) {
                            share.ShareWX(TurnMoneyActivity.this, shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
                        } else if (type.equals("Wechat_Firends")) {
                            share.ShareFriendsWX(TurnMoneyActivity.this, shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
                        } else if (type.equals("sign")) {
                            share.ShareSign(shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id);
                        }
                    } else {
                        // FLAG_ACTIVITY_SINGLE_TOP avoids stacking a second login screen when one
                        // is already on top.
                        startActivity(new Intent(TurnMoneyActivity.this,LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                }
            }

            @Override
            public void requestError(String e) {
                // Both failure callbacks dismiss the dialog and show the message. They store
                // nothing and leave the cached row as it was.
                dialog.dismiss();
                ToastManager.showShort(TurnMoneyActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                dialog.dismiss();
                ToastManager.showShort(TurnMoneyActivity.this, error);
            }
        });
    }

}

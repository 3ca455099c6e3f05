/*
 * Robolectric tests of account settings: profile editing, password change, authorization code and
 * feedback. A Before step logs in as user 1 and keeps that user's store row. Each test drives a
 * screen until it finishes, then checks the row or other store tables for what was saved.
 * Rejections are detected by polling for the expected toast text with ShopServerRule.await.
 */
package com.prilemex.pp.activity;

import static com.prilemex.pp.test.Steps.text;
import static com.prilemex.pp.test.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.prilemex.pp.R;
import com.prilemex.pp.test.ShopServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopapi.AccountApi;
import shopapi.Store;

/** Editing the profile (nickname, region), the password change, the authorization code, feedback. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Public for JUnit; gives the login and the store.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * User 1's row, looked up once; assertions read it after the app's saves without a new lookup,
     * so they rely on find returning the stored object itself.
     */
    private JsonObject user;

    @Before
    public void logIn() throws Exception {
        shop.login(context, "13800000001", "123456");
        user = shop.store().find("users", "id", "1");
    }

    @Test
    public void theNicknameAndARegionPickedInTheDialogAreSaved() throws Exception {
        // The type extra is setting; the wait ends once the saved nickname has loaded.
        Activity edit = Robolectric.buildActivity(EditDataActivity.class,
                new Intent(context, EditDataActivity.class).putExtra("type", "setting")).setup().get();
        ShopServerRule.await(() -> text(edit, R.id.et_nick).equals("小明"));
        assertEquals("广东省|深圳市|南山区", text(edit, R.id.et_home_address));

        edit.findViewById(R.id.lin_nick).performClick();
        // The nickname screen is started for a result, so its result is handed back by hand with
        // receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        Activity nick = Robolectric.buildActivity(EditNick.class, request.intent).setup().get();
        assertEquals("小明", text(nick, R.id.et_nick));
        // Spaces around the new nickname are dropped: the edit screen shows 阿明哥.
        type(nick, R.id.et_nick, " 阿明哥 ");
        nick.findViewById(R.id.txt_save).performClick();
        shadowOf(edit).receiveResult(request.intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("阿明哥", text(edit, R.id.et_nick));

        edit.findViewById(R.id.lin_home_address).performClick();
        // The region dialog is confirmed as it first appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_views_address_sure).performClick();
        edit.findViewById(R.id.btn_save).performClick();
        // Saving finishes the screen once the server has answered; the stored username,
        // now_address and home_address are read after that.
        ShopServerRule.await(edit::isFinishing);
        assertEquals("阿明哥", Store.text(user, "username"));
        assertEquals("北京市|北京市|东城区", Store.text(user, "now_address"));
        assertEquals("湖南省|长沙市|岳麓区", Store.text(user, "home_address"));
    }

    @Test
    public void thePasswordChangesOnlyWithTheRightOldPassword() throws Exception {
        Activity security = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        type(security, R.id.et_old_pwd, "654321");
        type(security, R.id.et_new_pwd, "abc789");
        type(security, R.id.et_confirm_pwd, "abc789");
        security.findViewById(R.id.btn_save).performClick();
        // A wrong old password is refused with a toast, and the stored password stays 123456.
        ShopServerRule.await(() -> "原始密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("123456", Store.text(user, "password"));

        // Only the old password is retyped; the new and confirm fields still hold abc789.
        type(security, R.id.et_old_pwd, "123456");
        security.findViewById(R.id.btn_save).performClick();
        ShopServerRule.await(security::isFinishing);
        // Logging in with the new password through the account API shows the change was stored.
        assertNotNull(AccountApi.login(shop.store(), "13800000001", "abc789"));
    }

    @Test
    public void anAuthorizationCodeCountsOnceAndFeedbackIsKept() throws Exception {
        Activity author = Robolectric.buildActivity(AuthorizationCodeActivity.class).setup().get();
        type(author, R.id.et_author, "ZZ2017B3");
        author.findViewById(R.id.txt_commit).performClick();
        // ZZ2017B3 is already used, so the screen stays open.
        ShopServerRule.await(() -> "授权码已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(author.isFinishing());
        type(author, R.id.et_author, "ZZ2017A8");
        author.findViewById(R.id.txt_commit).performClick();
        ShopServerRule.await(author::isFinishing);
        // The accepted code sets user_state to 1 and records user 1 in the code's used_by.
        assertEquals("1", Store.text(user, "user_state"));
        assertEquals("1", Store.text(shop.store().find("auth_codes", "code", "ZZ2017A8"), "used_by"));

        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.lin_selected).performClick();
        // The second popup entry picks feedback type 1, as the stored row shows.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_pop2).performClick();
        type(feedback, R.id.et_contact_way, "13800000001");
        type(feedback, R.id.et_opinion, "优惠券过期太快");
        feedback.findViewById(R.id.btn_commit).performClick();
        ShopServerRule.await(feedback::isFinishing);
        JsonObject row = shop.store().table("feedback").get(0);
        assertEquals("1", Store.text(row, "uid"));
        assertEquals("1", Store.text(row, "type"));
        assertEquals("优惠券过期太快", Store.text(row, "content"));
    }
}

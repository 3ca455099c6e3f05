/*
 * Drives the account screens under Robolectric against the store held by ShopServerRule, and
 * checks both what the screens show and what the store holds afterwards. Each test builds its
 * activities directly, clicks their views and passes results between them by hand. startedFor
 * reads the intent the previous screen started for a result and builds that screen from it.
 * sendCode types a mobile, taps the code button and reads back the code the store recorded for
 * that mobile. The tests rely on accounts already in the store, such as 13800000001 with password
 * 123456 and 13800000002, so a mobile counts as new only if no account has it.
 */
package com.prilemex.pp.activity;

import static com.prilemex.pp.test.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.test.ShopServerRule;
import com.prilemex.pp.util.SharedPreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shopapi.AccountApi;
import shopapi.ApiError;
import shopapi.Store;

/** Register, log in, forgotten password, binding a QQ/WeChat login to a mobile, log out, the login gate. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    /**
     * The Robolectric application context is shared with SharedPreferencesUtil and HttpRequest, so
     * the login state the screens write can be read back here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Taps the code button and gives the code the stand-in kept for the mobile. */
    private String sendCode(Activity activity, String mobile) throws InterruptedException {
        type(activity, R.id.et_phone, mobile);
        // The toast count is taken before the click, so the wait below matches only a toast shown
        // after this click and not an older one with the same text.
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(R.id.btn_code).performClick();
        ShopServerRule.await(() -> ShadowToast.shownToastCount() > shown && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read from the sms_codes row kept for the mobile, because no screen shows it.
        return Store.text(shop.store().find("sms_codes", "mobile", mobile), "code");
    }

    private Activity startedFor(Activity from, Class<? extends Activity> screen) {
        // Only screens started for a result appear here; a plain start leaves this null, and the
        // next line then fails with a NullPointerException.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        // setup runs create, start and resume, so the returned screen is live with the exact
        // intent its caller built.
        return Robolectric.buildActivity(screen, next.intent).setup().get();
    }

    @Test
    public void aNewUserRegistersFromTheLoginScreenAndLogsIn() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivit01.class).setup().get();
        login.findViewById(R.id.txt_register).performClick();
        Activity register = startedFor(login, RegisterActivity.class);
        String code = sendCode(register, "13900000009");
        type(register, R.id.et_code, code);
        type(register, R.id.et_set_pwd, "abc123");
        type(register, R.id.et_confirm_password, "abc123");
        register.findViewById(R.id.btn_register).performClick();
        ShopServerRule.await(register::isFinishing);
        // Robolectric does not hand a finishing activity's result to its caller, so the result
        // code and intent are passed to the login screen by hand; that is what fills the phone
        // field checked next.
        shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class), shadowOf(register).getResultCode(),
                shadowOf(register).getResultIntent());
        assertEquals("13900000009", ((TextView) login.findViewById(R.id.et_phone)).getText().toString());

        type(login, R.id.et_pwd, "abc123");
        login.findViewById(R.id.txt_ok).performClick();
        ShopServerRule.await(login::isFinishing);
        // 11 is the result code the login screen finishes with after this login, pinned as it
        // stands.
        assertEquals(11, shadowOf(login).getResultCode());
        String id = SharedPreferencesUtil.getIntanst().get(context, "id", "").toString();
        assertEquals(id, Store.text(shop.store().find("users", "mobile", "13900000009"), "id"));
        assertTrue(HttpRequest.getInstance().isLogin(context));
        // The default "none" comes back, which shows the login stored nothing under PWD_KEY.
        assertEquals("none", SharedPreferencesUtil.getIntanst().get(context, SharedPreferencesUtil.PWD_KEY, "none"));
    }

    @Test
    public void theSmsCodeRulesOfRegisterAndForgottenPassword() throws Exception {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phone, "13800000002");
        register.findViewById(R.id.btn_code).performClick();
        // 13800000002 already has an account, so no code is sent and the button stays clickable
        // instead of starting its countdown.
        ShopServerRule.await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(register.findViewById(R.id.btn_code).isClickable());

        Activity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        String code = sendCode(forget, "13800000001");
        // The wrong code is chosen so it can never equal the real one: if the sent code is 000000
        // then 000001 is typed, otherwise 000000.
        type(forget, R.id.et_code, code.equals("000000") ? "000001" : "000000");
        type(forget, R.id.et_new_pwd, "newpw1");
        forget.findViewById(R.id.btn_register).performClick();
        ShopServerRule.await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.et_code, code);
        // Typing the right code after the refused try shows that the failed attempt neither used
        // up nor replaced the code.
        forget.findViewById(R.id.btn_register).performClick();
        ShopServerRule.await(forget::isFinishing);
        assertEquals("13800000001", shadowOf(forget).getResultIntent().getStringExtra("mob"));
        // After the reset the old password 123456 must be refused and the new one accepted.
        assertLoginRefused("13800000001", "123456");
        assertNotNull(AccountApi.login(shop.store(), "13800000001", "newpw1"));
        // the code is used up with the reset
        assertTrue(shop.store().where("sms_codes", "mobile", "13800000001").isEmpty());
    }

    /**
     * Calls the login API directly and skips the UI. It passes only when the call throws ApiError
     * with code 002-1, and fails on a successful login or on any other error code.
     */
    private void assertLoginRefused(String mobile, String password) {
        try {
            AccountApi.login(shop.store(), mobile, password);
            throw new AssertionError("logged in with " + password);
        } catch (ApiError e) {
            assertEquals("002-1", e.code);
        }
    }

    @Test
    public void aQqLoginBoundToANewMobileMakesTheAccountAndLogsIn() throws Exception {
        // The extras carry the third-party id, nickname, type and avatar link that the bind screen
        // reads from a QQ login.
        Intent intent = new Intent(context, BindPhoneNumberActivity.class).putExtra("bind_id", "qq-77")
                .putExtra("nick", "小企鹅").putExtra("type", "qq").putExtra("imgUrl", "http://q.example/77.png");
        Activity bind = Robolectric.buildActivity(BindPhoneNumberActivity.class, intent).setup().get();
        type(bind, R.id.et_code, sendCode(bind, "13700000007"));
        // The bind button is clicked only after the screen has loaded the avatar into its private
        // bitmap field, so the new user gets a stored img file.
        ShopServerRule.await(() -> ReflectionHelpers.getField(bind, "bitmap") != null); // the QQ avatar
        bind.findViewById(R.id.btn_bind).performClick();
        ShopServerRule.await(bind::isFinishing);
        JsonObject user = shop.store().find("users", "mobile", "13700000007");
        assertEquals("小企鹅", Store.text(user, "username"));
        assertNotNull(shop.store().file(Store.text(user, "img")));
        assertEquals(Store.text(user, "id"), SharedPreferencesUtil.getIntanst().get(context, "id", "").toString());

        // the same QQ login is bound to that mobile only
        Activity again = Robolectric.buildActivity(BindPhoneNumberActivity.class, intent).setup().get();
        // This is the same QQ id with a different mobile that already has an account, so the bind
        // is refused and the screen stays open.
        type(again, R.id.et_code, sendCode(again, "13800000001"));
        again.findViewById(R.id.btn_bind).performClick();
        ShopServerRule.await(() -> "该账号已绑定其他手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void logOutFromSettingsEndsTheSessionAndTheLoginGateSendsToLogin() throws Exception {
        // Logs in as an existing user first, so there is a token for the logout to end.
        shop.login(context, "13800000002", "654321");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_exit_login).performClick();
        // The exit button only opens a confirm dialog; the logout itself happens on that dialog's
        // ok button.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        ShopServerRule.await(settings::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        // Logout empties the tokens table on the server side, not only the session stored on the
        // device.
        assertTrue(shop.store().table("tokens").isEmpty());
        assertFalse(HttpRequest.getInstance().isLogin(context));

        Activity security = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        // With no session, the save button sends the user to the login screen instead of saving.
        security.findViewById(R.id.btn_save).performClick();
        Intent next = shadowOf(security).getNextStartedActivity();
        assertEquals(LoginActivit01.class.getName(), next.getComponent().getClassName());
    }
}

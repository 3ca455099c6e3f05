/*
 * Exercises HttpRequest's entry points against the shop server that ShopServerRule runs. Every
 * call gets a Recorder that appends one string per callback to answers. waitFor pumps the main
 * looper until that many answers arrived. Each test waits for one answer before sending the next
 * request, so answers are checked by index in the order they were sent.
 */
package com.prilemex.pp.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.prilemex.pp.test.ShopServerRule;
import com.prilemex.pp.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** HttpRequest's rules against the shop API stand-in: payloads, server errors, token refresh, network failure. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One entry per callback; tests index into it, which holds only because each request is
     * awaited before the next is sent.
     */
    private final List<String> answers = new ArrayList<>();

    /** Writes each outcome into answers. */
    private class Recorder implements RequstStringListener, RequstStringByLoginListener, RequestListener {
        public void requestSuccess(String data) { answers.add(data); }
        public void requestSuccess(JSONObject data, String message) { answers.add("object " + message); }
        public void successNullData(String message) { answers.add("no data " + message); }
        public void error(String message, String code) { answers.add("error " + message + " " + code); }
        public void requestError(String message) { answers.add("network " + message); }
        public void expireRefreshToKen() { answers.add("expired"); }
    }

    /**
     * Returns as soon as at least count answers are in; otherwise await fails after its 10 s
     * limit.
     */
    private void waitFor(int count) throws InterruptedException {
        ShopServerRule.await(() -> answers.size() >= count);
    }

    @Test
    public void successHandsThePayloadOnAndAServerErrorItsMessageAndCode() throws Exception {
        shop.login(context, "13800000001", "123456");
        // With the stored access token the personal-info request succeeds, and its payload arrives
        // as a JSON string holding the account's mobile.
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.POST, context, RequestUrl.PERSONAL_INFO, null, "t", new Recorder());
        waitFor(1);
        assertEquals("13800000001", new JSONObject(answers.get(0)).getString("mobile"));

        Map<String, String> map = new HashMap<>();
        map.put("account", "13800000001");
        map.put("password", "wrong1");
        HttpRequest.getInstance().postStringRequest(context, RequestUrl.LOGIN_URL, map, "t", new Recorder());
        waitFor(2);
        // A wrong password reaches error with the server's message and code.
        assertEquals("error 账号或密码错误 002-1", answers.get(1));

        Map<String, String> code = new HashMap<>();
        code.put("mobile", "13900000009");
        code.put("type", "register");
        // Two code requests for the same mobile: the first is expected to succeed with no data,
        // the second to end with code 10000 instead.
        HttpRequest.getInstance().getJsonObject(RequestUrl.GET_CODE_URL, code, "t", new Recorder());
        waitFor(3);
        HttpRequest.getInstance().getJsonObject(RequestUrl.GET_CODE_URL, code, "t", new Recorder());
        waitFor(4);
        assertEquals("no data 验证码已发送", answers.get(2));
        assertTrue(answers.get(3), answers.get(3).endsWith(" 10000"));
    }

    @Test
    public void anExpiredAccessTokenIsRefreshedOnceAndTheRequestSentAgain() throws Exception {
        JsonObject login = shop.login(context, "13800000002", "654321");
        // The first tokens row is this login's session; with access_expires at 0 the server should
        // treat the access token as expired.
        JsonObject session = shop.store().table("tokens").get(0);
        session.addProperty("access_expires", 0);
        // requestByLogin_Py is expected to refresh, store the new token and resend, so its single
        // answer is the payload of user 2 rather than an expiry.
        HttpRequest.getInstance().requestByLogin_Py(false, HttpRequest.POST, context, RequestUrl.PERSONAL_INFO, null, "t", new Recorder());
        waitFor(1);
        assertEquals("2", new JSONObject(answers.get(0)).getString("uid"));
        String stored = SharedPreferencesUtil.getIntanst().get(context, "access_token", "").toString();
        assertNotEquals(login.get("access_token").getAsString(), stored);
        // The stored token differs from the login's and equals what the session row now holds, so
        // the refreshed token was saved.
        assertEquals(session.get("access_token").getAsString(), stored);

        // the same refresh for a screen that checks the stored expiry first
        SharedPreferencesUtil.getIntanst().set(context, "time_stamp", "0");
        // With time_stamp at 0 the stored expiry looks long past, so isAccessKen is expected to
        // refresh and report isexpired(true).
        HttpRequest.getInstance().isAccessKen(context, new ILoginListener() {
            public void isexpired(boolean refreshed) { answers.add("refreshed " + refreshed); }
            public void notexpired() { answers.add("not expired"); }
        });
        waitFor(2);
        assertEquals("refreshed true", answers.get(1));
    }

    @Test
    public void aRefusedRefreshEndsTheLogin() throws Exception {
        shop.login(context, "13800000001", "123456");
        JsonObject session = shop.store().table("tokens").get(0);
        session.addProperty("access_expires", 0);
        // With both tokens expired the refresh fails; the only answer must be expireRefreshToKen,
        // with no error or success beside it.
        session.addProperty("refresh_expires", 0);
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, context, RequestUrl.PERSONAL_INFO, null, "t", new Recorder());
        waitFor(1);
        assertEquals(List.of("expired"), answers);
    }

    @Test
    public void aFailedConnectionReachesRequestError() throws Exception {
        // The proxy now points at a closed port, so the connection fails and requestError gets a
        // message.
        shop.offline();
        HttpRequest.getInstance().getStringRequest(RequestUrl.INDEX_BANNER, null, "t", new Recorder());
        waitFor(1);
        assertTrue(answers.get(0), answers.get(0).startsWith("network "));
    }
}

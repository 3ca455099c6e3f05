package com.prilemex.pp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.test.Screens;
import com.prilemex.pp.test.ShopServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shopapi.Store;

/** J10, the lucky wheel: draws left, a spin whose prize is the one the store credited, rules, recharge for draws. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LuckTurntableActivityTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<>();

    @Test
    public void aFreeSpinShowsThePrizeTheStoreCreditedAndRechargeLeadsToTheRechargeScreen() throws Exception {
        shop.login(context, "13800000001", "123456");
        LuckTurntableActivity activity = Robolectric.buildActivity(LuckTurntableActivity.class).setup().get();
        TextView left = activity.findViewById(R.id.txt_cs);
        ShopServerRule.await(() -> left.getText().length() > 0);
        assertEquals("剩余抽奖次数：1次", left.getText().toString());
        Screens.shot(activity, "luck_turntable");

        activity.findViewById(R.id.img_rule).performClick();
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
        // The wheel looks for the store's prize when its first turn ends: frames (and the clock) move only once it is answered.
        ShadowChoreographer.setPaused(true);
        activity.findViewById(R.id.img_start).performClick();
        ShopServerRule.await(() -> left.getText().toString().equals("剩余抽奖次数：0次"));
        ShopServerRule.awaitFrames(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_sm) != null);
        JsonObject record = shop.store().table("lottery_records").get(0);
        TextView won = ShadowDialog.getLatestDialog().findViewById(R.id.txt_sm);
        assertEquals("恭喜您获得：" + Store.text(record, "title"), won.getText().toString());
        assertEquals("num", Store.text(record, "type"));
        JsonObject prize = shop.store().find("lottery_prizes", "id", Store.text(record, "prize_id"));
        JsonObject user = shop.store().find("users", "id", "1");
        String kind = Store.text(prize, "kind");
        int points = kind.equals("score") ? Integer.parseInt(Store.text(prize, "amount")) : 0;
        assertEquals(String.valueOf(350 + points), Store.text(user, "score"));
        assertEquals(kind.equals("money") ? 120 + Double.parseDouble(Store.text(prize, "amount")) : 120,
                Double.parseDouble(Store.text(user, "money")), 0.001);
        assertEquals("0", Store.text(user, "lottery_num"));

        activity.findViewById(R.id.lin_prepaid_lottery).performClick();
        Intent recharge = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("luck", recharge.getStringExtra("type"));
    }

    @Test
    public void drawsAreRefusedWhenShortAndAPointsDrawCostsAHundredAndIsWeightedAndCredited() throws Exception {
        shop.login(context, "13800000002", "654321");
        assertEquals("error 004-1", draw("num"));
        assertEquals("error 004-2", draw("score"));
        assertEquals("20", Store.text(shop.store().find("users", "id", "2"), "score"));

        for (JsonObject prize : shop.store().table("lottery_prizes")) {
            prize.addProperty("odds", prize.get("id").getAsString().equals("8") ? "3" : "0");
        }
        shop.login(context, "13800000001", "123456");
        assertEquals("500福分", new JSONObject(draw("score")).getJSONObject("prize").getString("title"));
        JSONObject info = new JSONObject(call(RequestUrl.LUCK_GET_USER, "key", "lottery"));
        assertEquals("750", info.getJSONObject("user").getString("score"));
        assertEquals(1, info.getJSONObject("user").getInt("lottery_num"));
        assertEquals(8, info.getJSONArray("lottery_prize_list").length());
    }

    private String draw(String type) throws InterruptedException {
        return call(RequestUrl.LUCK_START, "type", type, "lottery_id", "1");
    }

    private String call(String url, String... params) throws InterruptedException {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        int count = answers.size();
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, context, url, map, "t", new RequstStringByLoginListener() {
            public void requestSuccess(String data) { answers.add(data); }
            public void error(String message, String code) { answers.add("error " + code); }
            public void requestError(String data) { answers.add("network " + data); }
            public void expireRefreshToKen() { answers.add("expired"); }
        });
        ShopServerRule.await(() -> answers.size() > count);
        return answers.get(count);
    }
}

package com.prilemex.pp.activity;

import static com.prilemex.pp.activity.UserRechargeActivityTest.call;
import static com.prilemex.pp.test.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.model.TxRecordBaen;
import com.prilemex.pp.test.ShopServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/** J25: share to earn, its summary, ranking and records, and taking the commission out; the rules beneath. */
@RunWith(RobolectricTestRunner.class)
public class MakeMoneyShareActivityTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    private String field(String uid, String name) {
        return shop.store().find("users", "id", uid).get(name).getAsString();
    }

    @Test
    public void summaryRankingAndRecordsShowAndCommissionMovesToTheBalance() throws Exception {
        shop.login(context, "13800000001", "123456");
        MakeMoneyShareActivity make = Robolectric.buildActivity(MakeMoneyShareActivity.class).setup().get();
        ShopServerRule.await(() -> text(make, R.id.txt_yqrs).equals("3"));
        assertEquals("￥260 300", text(make, R.id.txt_ktx) + " " + text(make, R.id.txt_ljje));
        make.findViewById(R.id.txt_tab2).performClick();
        LinearLayout ranking = make.findViewById(R.id.lin_ranke);
        ShopServerRule.await(() -> ranking.getChildCount() == 2);
        assertEquals("小明", ((TextView) ranking.getChildAt(0).findViewById(R.id.txt_nick)).getText().toString());
        make.findViewById(R.id.txt_tab3).performClick();
        ListView commissions = make.findViewById(R.id.yj_list);
        ShopServerRule.await(() -> commissions.getAdapter() != null);
        assertEquals(3, commissions.getAdapter().getCount());

        make.findViewById(R.id.txt_tx).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_account).performClick();
        TxAccountActivity account = Robolectric.buildActivity(TxAccountActivity.class,
                shadowOf(make).getNextStartedActivity()).setup().get();
        ((EditText) account.findViewById(R.id.et_money)).setText("60");
        account.findViewById(R.id.txt_ok).performClick();
        ShopServerRule.await(account::isFinishing);
        assertEquals("200.50 180.00", field("1", "commission") + " " + field("1", "money"));
        ShopServerRule.await(() -> text(make, R.id.txt_ktx).equals("￥200"));
        make.findViewById(R.id.txt_tab4).performClick();
        ListView payouts = make.findViewById(R.id.tx_list);
        ShopServerRule.await(() -> payouts.getAdapter() != null);
        assertEquals("60.00", ((TxRecordBaen) payouts.getAdapter().getItem(0)).getMoney());
    }

    @Test
    public void payoutsAreWholeHundredsWithinTheCommissionAndWaitInTheRecords() throws Exception {
        String token = shop.login(context, "13800000001", "123456").get("access_token").getAsString();
        TxAliPayActivity alipay = Robolectric.buildActivity(TxAliPayActivity.class,
                new Intent().putExtra("money", "260.50")).setup().get();
        ((EditText) alipay.findViewById(R.id.et_yj)).setText("200");
        ((EditText) alipay.findViewById(R.id.et_alipay_code)).setText("pay@example.com");
        ((EditText) alipay.findViewById(R.id.et_user_name)).setText("张明");
        alipay.findViewById(R.id.txt_ok).performClick();
        ShopServerRule.await(alipay::isFinishing);
        assertEquals("60.50", field("1", "commission"));

        String[] bank = {"access_token", token, "money", "150", "really_name", "张明", "bank_name", "工商银行",
                "open_bank", "城东支行", "bank_account", "6222000011112222"};
        assertEquals("005-2", call(RequestUrl.TX_BANK, bank)[0]);
        bank[3] = "100";
        assertEquals("005-3", call(RequestUrl.TX_BANK, bank)[0]);
        assertEquals("005-1", call(RequestUrl.RECHARGE_WADAO, "access_token", token, "money", "1.5")[0]);
        assertEquals("005-3", call(RequestUrl.RECHARGE_WADAO, "access_token", token, "money", "61")[0]);
        JSONObject records = new JSONObject(call(RequestUrl.TX_RECORD, "access_token", token)[1]);
        JSONObject waiting = records.getJSONArray("result").getJSONObject(0);
        assertEquals("2 pay@example.com 200.00 0", records.getInt("total") + " " + waiting.getString("alipay_account")
                + " " + waiting.getString("money") + " " + waiting.getString("status"));
        assertEquals("60.50 120.00", field("1", "commission") + " " + field("1", "money"));
    }

    @Test
    public void rankingGoesByCommissionThenByFriendsInvited() throws Exception {
        JSONArray rows = new JSONObject(call(RequestUrl.RANKING)[1]).getJSONArray("result");
        assertEquals("1 2", rows.getJSONObject(0).getString("id") + " " + rows.getJSONObject(1).getString("id"));
        shop.store().find("commissions", "id", "4").addProperty("money", "300.50");
        shop.store().find("users", "id", "4").addProperty("pid", "2");
        shop.store().find("users", "id", "6").addProperty("pid", "2");
        JSONObject first = new JSONObject(call(RequestUrl.RANKING)[1]).getJSONArray("result").getJSONObject(0);
        assertEquals("2 3 300.50", first.getString("id") + " " + first.getString("invite_num") + " "
                + first.getString("invite_money"));
    }

    @Test
    public void aSecondShareToWeChatGoesToWeChatFromTheCachedTemplate() throws Exception {
        shop.login(context, "13800000001", "123456");
        MakeMoneyShareActivity make = Robolectric.buildActivity(MakeMoneyShareActivity.class).setup().get();
        make.findViewById(R.id.btn_invitation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_qq).performClick();
        ShopServerRule.await(() -> ShareSDK.getPlatform(QQ.NAME).getShareParams() != null);
        make.findViewById(R.id.btn_invitation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_wechat).performClick();
        assertEquals("http://m.shop.example/share/invite?t=0&pid=1",
                ShareSDK.getPlatform(Wechat.NAME).getShareParams().getUrl());
    }
}

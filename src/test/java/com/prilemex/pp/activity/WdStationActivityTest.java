/*
 * Takes a station-master user from the personal-centre tab into their station figures, then
 * withdraws commission through the withdrawal screen. It also checks the records and the figures
 * that follow. One SMS code is sent, read back from the store and entered; an amount one cent over
 * the withdrawable sum is refused and a smaller one is accepted. The second test shows that an
 * amount of only "." is rejected before anything else.
 */
package com.prilemex.pp.activity;

import static com.prilemex.pp.test.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prilemex.pp.R;
import com.prilemex.pp.fragment.PersonalCenterFragment;
import com.prilemex.pp.model.StationTxRecordBean;
import com.prilemex.pp.test.Screens;
import com.prilemex.pp.test.ShopServerRule;
import com.prilemex.pp.test.Steps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A station master's figures and the withdrawal of the commission, refused above the withdrawable amount. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WdStationActivityTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the station screen and returns it once the promotion count is filled in, which is
     * taken as the sign that its figures have loaded.
     */
    private WdStationActivity station(Intent intent) throws InterruptedException {
        WdStationActivity station = Robolectric.buildActivity(WdStationActivity.class, intent).setup().get();
        ShopServerRule.await(() -> text(station, R.id.txt_tg_count).length() > 0);
        return station;
    }

    @Test
    public void withdrawsTheCommissionUpToTheWithdrawableAmount() throws Exception {
        shop.login(context, "13800000002", "654321");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = Steps.tab(main, R.id.tab4, PersonalCenterFragment.class).getView();
        // The station entry is only shown once the user's data marks them as a station master, so
        // the click waits for it to become visible.
        ShopServerRule.await(() -> mine.findViewById(R.id.txt_wd_station).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.txt_wd_station).performClick();
        WdStationActivity station = station(Steps.started(main, WdStationActivity.class));
        // Profit 368.50, withdrawable ¥268.50 and a promotion count of 1 for this user.
        assertEquals("368.50 ￥268.50 1", text(station, R.id.txt_profit) + " " + text(station, R.id.txt_sure_tx) + " " + text(station, R.id.txt_tg_count));
        Screens.shot(station, "wd_station");

        station.findViewById(R.id.re_tx).performClick();
        ActivityController<CommissionTxActivity> controller = Robolectric.buildActivity(CommissionTxActivity.class,
                shadowOf(station).getNextStartedActivity()).setup();
        CommissionTxActivity cash = controller.get();
        ((EditText) cash.findViewById(R.id.et_commission_account_number)).setText("ahua_wx");
        ((EditText) cash.findViewById(R.id.et_account_number_nick)).setText("王华");
        ((EditText) cash.findViewById(R.id.et_phone_number)).setText("13800000002");
        // Captured before the click so the wait needs a new toast, not an earlier one with the
        // same text.
        int shown = ShadowToast.shownToastCount();
        cash.findViewById(R.id.txt_send_verification_code).performClick();
        ShopServerRule.await(() -> ShadowToast.shownToastCount() > shown && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code the screen just requested is read from the store, so it always matches.
        String code = shop.store().find("sms_codes", "mobile", "13800000002").get("code").getAsString();
        ((EditText) cash.findViewById(R.id.et_verification_code)).setText(code);
        ((EditText) cash.findViewById(R.id.et_tx_je)).setText("268.51");
        cash.findViewById(R.id.txt_ok).performClick();
        ShopServerRule.await(() -> "提现金额超过可提现金额".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) cash.findViewById(R.id.et_tx_je)).setText("68.50");
        cash.findViewById(R.id.txt_ok).performClick();
        // Two rows: one already in the store and this 68.50 withdrawal.
        ShopServerRule.await(() -> shop.store().table("station_cash").size() == 2);
        // Destroys the withdrawal screen before the records screen is opened.
        controller.destroy();

        StationTxRecordActivity records = Robolectric.buildActivity(StationTxRecordActivity.class).setup().get();
        ListView list = records.findViewById(R.id.list_view);
        ShopServerRule.await(() -> list.getAdapter() != null);
        StationTxRecordBean latest = (StationTxRecordBean) list.getAdapter().getItem(0);
        StationTxRecordBean earlier = (StationTxRecordBean) list.getAdapter().getItem(1);
        // Newest first: the new 68.50 with status 0, then an earlier 100.00.
        assertEquals("68.50 0 100.00", latest.getMoney() + " " + latest.getStatus() + " " + earlier.getMoney());
        Screens.shot(records, "station_tx_record");
        // A freshly built station screen shows 268.50 − 68.50 = ¥200.00 left to withdraw.
        assertEquals("￥200.00", text(station(new Intent(context, WdStationActivity.class)), R.id.txt_sure_tx));
    }

    @Test
    public void aLonePointIsAskedForAnAmount() {
        // No login is done, and every other field is filled, so the only failing check is the
        // amount.
        CommissionTxActivity cash = Robolectric.buildActivity(CommissionTxActivity.class).setup().get();
        Steps.type(cash, R.id.et_tx_je, ".");
        Steps.type(cash, R.id.et_commission_account_number, "ahua_wx");
        Steps.type(cash, R.id.et_account_number_nick, "王华");
        Steps.type(cash, R.id.et_phone_number, "13800000002");
        Steps.type(cash, R.id.et_verification_code, "123456");
        cash.findViewById(R.id.txt_ok).performClick();
        // Read without waiting, so the "." amount is turned down with this toast during the click
        // itself.
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
    }
}

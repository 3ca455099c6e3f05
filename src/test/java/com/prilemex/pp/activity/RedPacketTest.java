/*
 * Checks the red-packet screens: the packet list by tab, claiming a packet with a password, and
 * choosing a packet on the payment screen. `titles` reads the list adapter's items into one
 * comma-separated string, and the tests poll until it matches. The first test goes from the
 * personal centre to the packet list and then to the claim screen, and the list updates after a
 * claim without being reopened. The second test creates an order directly through the API and
 * passes the answer, turned into model objects, to the payment screen.
 */
package com.prilemex.pp.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prilemex.pp.R;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.model.KyRedBaen;
import com.prilemex.pp.model.ProductDetailsBaen;
import com.prilemex.pp.model.SubmtiOrderBaen;
import com.prilemex.pp.test.ShopCalls;
import com.prilemex.pp.test.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** My red packets by tab, a packet claimed by password, and the choice of a packet at payment. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Turns API JSON into the model objects that are put into intents as extras.
     */
    private final Gson gson = new Gson();

    /** The titles the packet list shows, or "" before it has arrived. */
    private static String titles(Activity activity) {
        ListView list = activity.findViewById(R.id.list_view);
        StringBuilder titles = new StringBuilder();
        // Subtracting the footer count keeps footer rows out of the loop, so they are never cast
        // to a packet. A missing list or adapter gives "", which matches no expected value and
        // keeps a wait going.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // The separator is added only after the first title.
            titles.append(titles.length() > 0 ? ", " : "").append(((KyRedBaen) list.getAdapter().getItem(i)).getTitle());
        }
        return titles.toString();
    }

    @Test
    public void aPasswordAddsItsPacketOnceToTheUsableTab() throws Exception {
        shop.login(context, "13800000001", "123456");
        MainActivity main = PointsMallTest.personalCentre();
        main.findViewById(R.id.lin_red).performClick();
        MyRedActivity red = Robolectric.buildActivity(MyRedActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The usable tab shows two packets, in this order, before any claim.
        ShopServerRule.await(() -> titles(red).equals("新春红包, 夺宝红包"));

        red.findViewById(R.id.txt_klhb).performClick();
        CommandRedActivity command = Robolectric.buildActivity(CommandRedActivity.class,
                shadowOf(red).getNextStartedActivity()).setup().get();
        ((EditText) command.findViewById(R.id.et_srkl)).setText("PAOYOU2027");
        command.findViewById(R.id.txt_lq).performClick();
        ShopServerRule.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        // Confirming the success dialog closes the claim screen.
        assertTrue(command.isFinishing());
        // The packet list, still open, reloads and shows the claimed packet first.
        ShopServerRule.await(() -> titles(red).equals("口令红包, 新春红包, 夺宝红包"));

        // A second claim screen is built without any intent.
        command = Robolectric.buildActivity(CommandRedActivity.class).setup().get();
        ((EditText) command.findViewById(R.id.et_srkl)).setText("PAOYOU2027");
        command.findViewById(R.id.txt_lq).performClick();
        // Claiming the same password again is refused with this toast, so the packet appears only
        // once.
        ShopServerRule.await(() -> "您已领取过该红包".equals(ShadowToast.getTextOfLatestToast()));

        // The other tab lists the packets that cannot be used.
        red.findViewById(R.id.txt_no_ky).performClick();
        ShopServerRule.await(() -> titles(red).equals("新注册用户奖励, 国庆夺宝红包"));
    }

    @Test
    public void atPaymentOnlyAPacketWhoseMinimumTheTotalReachesCanBeChosen() throws Exception {
        // The token from the login answer is used for the direct API calls below.
        String token = shop.login(context, "13800000002", "654321").get("access_token").getAsString();
        // `cart_list` is a JSON string: 20 of product 10. The order's `data` becomes the `info`
        // extra.
        JsonObject order = ShopCalls.api(RequestUrl.ORDER_SUBMIT, "access_token", token,
                "cart_list", "[{\"id\":\"10\",\"buy_num\":\"20\"}]").getAsJsonObject("data");
        List<ProductDetailsBaen> goods = new ArrayList<>();
        // The product's details go in as the `datas` list that the payment screen expects.
        goods.add(gson.fromJson(ShopCalls.api(RequestUrl.PRODUCT_DETAIL_01, "sp_id", "10").get("data"), ProductDetailsBaen.class));
        PayDetailsActivity pay = Robolectric.buildActivity(PayDetailsActivity.class, new Intent()
                .putExtra("type", "yes").putExtra("info", gson.fromJson(order, SubmtiOrderBaen.class))
                .putExtra("datas", new ArrayList<>(goods))).setup().get();
        pay.findViewById(R.id.re_red).performClick();
        MyRedPayActivity choose = Robolectric.buildActivity(MyRedPayActivity.class,
                shadowOf(pay).getNextStartedActivity()).setup().get();
        ListView list = choose.findViewById(R.id.list_view);
        // Two packets are offered; the one at index 1 requires a minimum of 50.
        assertEquals(2, list.getAdapter().getCount());
        View tooBig = list.getAdapter().getView(1, null, list);
        assertEquals("满50减10红包", ((TextView) tooBig.findViewById(R.id.txt_title)).getText().toString());
        // `performClick` returns false when a view has no click listener, so the packet whose
        // minimum the total does not reach cannot be tapped, and the chooser stays open.
        assertFalse(tooBig.findViewById(R.id.lin_item).performClick());
        assertFalse(choose.isFinishing());
        // The first packet has a listener, and tapping it closes the chooser.
        assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.lin_item).performClick());
        assertTrue(choose.isFinishing());
        // Runs pending main-thread work so the payment screen has applied the choice before it is
        // read.
        shadowOf(getMainLooper()).idle();
        TextView chosen = pay.findViewById(R.id.txt_red_money);
        // Visibility and text are compared as one string so that a failure shows both at once.
        assertEquals(View.VISIBLE + " 红包抵扣2元", chosen.getVisibility() + " " + chosen.getText());
    }
}

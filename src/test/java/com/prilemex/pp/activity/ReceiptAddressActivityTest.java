/*
 * Drives the delivery-address list screen and its add/edit form with Robolectric against the shop
 * server that the rule provides. Every test first logs in through the rule. The helpers find rows
 * by their position in the list's row container, and `list` waits until the expected number of
 * rows has arrived. `form` builds the form from the intent the list started for a result, and
 * `save` types into it, clicks save and waits. Results are handed back to the list by hand, and
 * the outcome is checked both on screen and in the server's store.
 */
package com.prilemex.pp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.model.ReceiptAddressBaen;
import com.prilemex.pp.test.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The delivery addresses (list, default, delete, pick modes) and their form (add, edit, region, phone). */
@RunWith(RobolectricTestRunner.class)
public class ReceiptAddressActivityTest {
    /**
     * The rule supplies the server, its store and the login used at the start of every test.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * After setup (create, start, resume), the rows fill in only once the server answers, so this
     * polls until the container holds exactly `rows` children rather than at least that many.
     */
    private static ReceiptAddressActivity list(Intent intent, int rows) throws InterruptedException {
        ReceiptAddressActivity list = Robolectric.buildActivity(ReceiptAddressActivity.class, intent).setup().get();
        ShopServerRule.await(() -> rows(list).getChildCount() == rows);
        return list;
    }

    private static ViewGroup rows(Activity list) {
        return list.findViewById(R.id.lin_address);
    }

    /**
     * The id is looked up inside the child at `index`, so the same id in different rows names
     * different views.
     */
    private static View row(Activity list, int index, int id) {
        return rows(list).getChildAt(index).findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * A row counts as the default exactly when its check box is ticked.
     */
    private static boolean isDefault(Activity list, int index) {
        return ((CheckBox) row(list, index, R.id.ck_button)).isChecked();
    }

    /** Opens the form the list asked for. */
    private static AddReceiptAddressActivity form(Activity list) {
        // Taking the recorded start also consumes it, so each call returns the next form asked
        // for; that is why the edit test clicks edit again before its second call.
        Intent asked = shadowOf(list).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AddReceiptAddressActivity.class, asked).setup().get();
    }

    /** Types into the form (null keeps what it shows) and saves; waits for an answer or a refusal. */
    private static void save(AddReceiptAddressActivity form, String name, String phone, String street)
            throws InterruptedException {
        // A null name skips all three fields, so phone and street are ignored as well, and the
        // form is saved with what it already shows.
        if (name != null) {
            ((TextView) form.findViewById(R.id.et_name)).setText(name);
            ((TextView) form.findViewById(R.id.et_phone)).setText(phone);
            ((TextView) form.findViewById(R.id.et_detail_address)).setText(street);
        }
        form.findViewById(R.id.btn_save).performClick();
        // Either outcome ends the wait: a finishing form means accepted, and any toast means
        // refused. A toast left from an earlier step would end the wait at once, which is why a
        // refused save is followed by a reset before the next one.
        ShopServerRule.await(() -> form.isFinishing() || ShadowToast.getLatestToast() != null);
    }

    private static void turnUp(Dialog picker, int wheel) {
        // Inside the wheel this finds the platform's own "increment" id and clicks that button,
        // moving the wheel up one step.
        picker.findViewById(wheel).findViewById(Resources.getSystem().getIdentifier("increment", "id", "android")).performClick();
    }

    @Test
    public void settingsLeadToTheAddressesWhereOneIsAddedMadeDefaultAndAnotherDeleted() throws Exception {
        shop.login(app, "13800000001", "123456");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.txt_address).performClick();
        // Settings started the list without asking for a result; this user has two addresses, and
        // the first one is the default.
        ReceiptAddressActivity list = list(shadowOf(settings).getNextStartedActivity(), 2);
        assertEquals("小明", text(row(list, 0, R.id.txt_name)));
        assertTrue(isDefault(list, 0));

        list.findViewById(R.id.btn_ok).performClick();
        AddReceiptAddressActivity form = form(list);
        form.findViewById(R.id.re_address).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // One step up on the province wheel and one on the area wheel, with the city left alone,
        // gives the region asserted below.
        turnUp(picker, R.id.np_views_province);
        turnUp(picker, R.id.np_views_area);
        picker.findViewById(R.id.btn_views_address_sure).performClick();
        assertEquals("天津市|天津市|河东区", text(form.findViewById(R.id.txt_address)));
        save(form, "李雷", "13700001111", "解放南路8号");
        // A new address answers with code 1; an edit answers with code 2.
        assertEquals(1, shadowOf(form).getResultCode());
        // Robolectric does not deliver results between screens, so the form's code is handed to
        // the list, which then reloads and shows three rows.
        shadowOf(list).receiveResult(form.getIntent(), 1, null);
        ShopServerRule.await(() -> rows(list).getChildCount() == 3);
        assertEquals("李雷", text(row(list, 1, R.id.txt_name)));
        // The row's area line joins the three region parts without their separators and appends
        // the street.
        assertEquals("天津市天津市河东区解放南路8号", text(row(list, 1, R.id.txt_area)));
        assertFalse(isDefault(list, 1));

        // Tapping the body of a row makes it the default, and the previous default at row 0 loses
        // its tick.
        row(list, 1, R.id.lin_address).performClick();
        ShopServerRule.await(() -> isDefault(list, 1));
        assertFalse(isDefault(list, 0));
        // This deletes the third row, which is the other user-1 address, leaving 小明 and 李雷.
        row(list, 2, R.id.lin_delete).performClick();
        ShopServerRule.await(() -> rows(list).getChildCount() == 2);

        // A fresh list opened as "person" shows the default address first, which puts 李雷 ahead of
        // 小明.
        ReceiptAddressActivity again = list(new Intent().putExtra("type", "person"), 2);
        assertEquals("李雷", text(row(again, 0, R.id.txt_name)));
        assertTrue(isDefault(again, 0));
        assertEquals("小明", text(row(again, 1, R.id.txt_name)));
        assertFalse(isDefault(again, 1));
        // The stored row keeps the chosen region as a code in zcode, not as its text.
        assertEquals("120102", shop.store().find("addresses", "re_name", "李雷").get("zcode").getAsString());
    }

    @Test
    public void theFormChecksThePhoneAndTheRegionBeforeSending() throws Exception {
        shop.login(app, "13800000001", "123456");
        AddReceiptAddressActivity form = Robolectric.buildActivity(AddReceiptAddressActivity.class,
                new Intent().putExtra("type", "add")).setup().get();
        // A ten-digit phone is refused before anything is sent.
        save(form, "李雷", "1370000111", "解放南路8号");
        assertEquals("手机号格式不对", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // The phone is now valid, but no region was ever picked on this form.
        save(form, "李雷", "13700001111", "解放南路8号");
        assertEquals("区域不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // Neither attempt reached the store, which still holds only the three seeded addresses.
        assertEquals(3, shop.store().table("addresses").size());
    }

    @Test
    public void anEditSavesTheChangeAndAnUnchangedEditCountsAsSaved() throws Exception {
        shop.login(app, "13800000001", "123456");
        ReceiptAddressActivity list = list(new Intent().putExtra("type", "person"), 2);
        row(list, 1, R.id.lin_edit).performClick();
        AddReceiptAddressActivity form = form(list);
        // The edit form opens already showing the stored region of the tapped row.
        assertEquals("上海市|上海市|浦东新区", text(form.findViewById(R.id.txt_address)));
        // Saving without typing anything still counts as a save: there is no toast and the result
        // code is 2.
        save(form, null, null, null);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(2, shadowOf(form).getResultCode());

        row(list, 1, R.id.lin_edit).performClick();
        form = form(list);
        save(form, "王丽", "13912345678", "世纪大道200号");
        // The code the form actually set is handed back, so the list reloads as it would after a
        // real edit.
        shadowOf(list).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
        // The row count stays the same after an edit, so the wait is on the street text instead.
        ShopServerRule.await(() -> text(row(list, 1, R.id.txt_area)).endsWith("世纪大道200号"));
        assertEquals("上海市上海市浦东新区世纪大道200号", text(row(list, 1, R.id.txt_area)));
    }

    @Test
    public void thePickModesHandTheTappedAddressOfThisUserBack() throws Exception {
        shop.login(app, "13800000002", "654321");
        // User 2 has a single address; "win_details" makes a tap pick that address instead of
        // editing it.
        ReceiptAddressActivity prize = list(new Intent().putExtra("type", "win_details"), 1);
        row(prize, 0, R.id.lin_item).performClick();
        assertTrue(prize.isFinishing());
        // The picked address returns under "data" with result code 2.
        assertEquals(2, shadowOf(prize).getResultCode());
        ReceiptAddressBaen picked = (ReceiptAddressBaen) shadowOf(prize).getResultIntent().getSerializableExtra("data");
        assertEquals("阿华", picked.getRe_name());

        // In the "coupon_product" mode the choice is broadcast instead of returned, with the
        // exchange screen's class name as the action.
        ReceiptAddressActivity mall = list(new Intent().putExtra("type", "coupon_product"), 1);
        row(mall, 0, R.id.lin_item).performClick();
        assertTrue(mall.isFinishing());
        // Only the most recent broadcast is examined.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(IntegraDhAddressActivity.class.getName(), last.getAction());
        assertEquals("update", last.getStringExtra("key"));
        assertEquals("体育西路12号", ((ReceiptAddressBaen) last.getSerializableExtra("data")).getStreet());
    }

    @Test
    public void twoAddressesDeletedOneRightAfterTheOtherAreBothGone() throws Exception {
        shop.login(app, "13800000001", "123456");
        ReceiptAddressActivity list = list(new Intent().putExtra("type", "person"), 2);
        // The count covers the whole table, all users included.
        int stored = shop.store().table("addresses").size();
        row(list, 0, R.id.lin_delete).performClick();
        // The second tap comes once the server has deleted the first address, before the screen has its answer.
        for (int i = 0; i < 1000 && shop.store().table("addresses").size() == stored; i++) {
            // Polls every 10 ms for at most 1000 rounds, about ten seconds, and carries on even if
            // the count never drops.
            Thread.sleep(10);
        }
        Thread.sleep(100);
        // The list still shows both rows, so index 1 is the second address.
        row(list, 1, R.id.lin_delete).performClick();
        ShopServerRule.await(() -> rows(list).getChildCount() == 0);
        // Both addresses are gone from the store, not just from the screen.
        assertEquals(stored - 2, shop.store().table("addresses").size());
        // The empty-state view shows once no rows remain.
        assertEquals(View.VISIBLE, list.findViewById(R.id.lin).getVisibility());
    }
}

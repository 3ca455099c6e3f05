/*
 * Tests the personal centre tab of MainActivity against ShopServerRule for two logged-in users.
 * open builds the activity, waits for tab4, selects it and keeps the activity in host, which
 * answer and the checks use. The first test reads the profile, balances and station badges, then
 * picks an avatar from the album, answers the pick and crop requests with a red bitmap, and checks
 * that the drawn avatar and the stored file exist. The second test checks the absent badges and
 * the coin entry's extra, then logs out through SettingActivity and checks the guest state.
 */
package com.prilemex.pp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.activity.LoginActivit01;
import com.prilemex.pp.activity.MainActivity;
import com.prilemex.pp.activity.MyWaBiActivity;
import com.prilemex.pp.activity.SettingActivity;
import com.prilemex.pp.test.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import shopapi.Store;

/** The personal centre tab (MainActivity's last): profile, balances, station badge, avatar upload, entries. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalCenterTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();
    private Activity host;

    /** The app's main screen on its last tab. */
    private View open() throws InterruptedException {
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShopServerRule.await(() -> host.findViewById(R.id.tab4).getVisibility() == View.VISIBLE);
        host.findViewById(R.id.tab4).performClick();
        // Returns the window's root view so ids anywhere in the tab can be found.
        return host.findViewById(R.id.re_login_content).getRootView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Answers the screen's last request for a result. */
    private ShadowActivity.IntentForResult answer(int result, Intent data) {
        // Takes the oldest pending request for a result off host's queue and delivers result and
        // data to host for it. The request is returned so callers can check the action that was
        // asked for.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(request.intent, result, data);
        return request;
    }

    private static int centre(View view) {
        // Draws the view into a bitmap of its own size and reads the middle pixel. The view must
        // already be laid out with nonzero width and height, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void aStationMasterSeesProfileAndBalancesAndChangesTheAvatar() throws Exception {
        shop.login(context, "13800000002", "654321");
        View tab = open();
        ShopServerRule.await(() -> text(tab, R.id.txt_login_status).equals("站长阿华"));
        assertEquals("8", text(tab, R.id.txt_my_wadao_bi));
        assertEquals("20", text(tab, R.id.txt_integral));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.img_vip_logo).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.txt_wd_station).getVisibility());

        // The storage permission is granted first, so the album choice starts the pick rather than
        // asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tab.findViewById(R.id.img_head1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pick_album).performClick();
        // The pick request may appear only after the dialog tap has been handled, so the test
        // waits for it.
        ShopServerRule.await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        assertEquals(Intent.ACTION_PICK, answer(Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/7"))).intent.getAction());
        Bitmap red = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The second request is the crop; its answer carries a 200x200 red bitmap as "data".
        assertEquals("com.android.camera.action.CROP", answer(Activity.RESULT_OK, new Intent().putExtra("data", red)).intent.getAction());
        View head = tab.findViewById(R.id.img_head1);
        // Waits until the avatar's centre pixel is red, which means the cropped picture is shown.
        ShopServerRule.await(() -> centre(head) == Color.RED);
        // User 2's img field names the uploaded file, and the store must hold it; the assertion
        // message shows the name if it does not.
        String img = Store.text(shop.store().find("users", "id", "2"), "img");
        assertTrue(img, shop.store().file(img) != null);
    }

    @Test
    public void aPlainUserHasNoBadgeAndTheEntriesCarryTheBalance() throws Exception {
        shop.login(context, "13800000001", "123456");
        View tab = open();
        ShopServerRule.await(() -> text(tab, R.id.txt_login_status).equals("小明"));
        assertEquals(View.GONE, tab.findViewById(R.id.img_vip_logo).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.txt_wd_station).getVisibility());
        tab.findViewById(R.id.lin_wadao_bi).performClick();
        Intent coins = shadowOf(host).getNextStartedActivity();
        assertEquals(MyWaBiActivity.class.getName(), coins.getComponent().getClassName());
        // The coin entry passes the balance as a string with two decimals.
        assertEquals("120.00", coins.getStringExtra("money"));

        // Settings logs out and comes back with result 0: the tab shows the login entry and zeros
        tab.findViewById(R.id.txt_setting).performClick();
        // The settings tap only records a request for a result, so SettingActivity is built by
        // hand and its result is later handed back through answer.
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_exit_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        ShopServerRule.await(settings::isFinishing);
        // Hands the settings screen's result code back for the pending request, after which the
        // tab shows the login entry and a zero balance.
        answer(shadowOf(settings).getResultCode(), null);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.lin_login_register).getVisibility());
        assertEquals("0", text(tab, R.id.txt_my_wadao_bi));
        // As a guest, the red entry starts LoginActivit01.
        tab.findViewById(R.id.lin_red).performClick();
        assertEquals(LoginActivit01.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Seeds two past sign-ins for user 1, opens the sign-in screen, signs today, and checks the
 * streak, the offered and credited points, the success dialog and the QQ share that follows.
 * ShopServerRule supplies the logged-in session and the server's rows. Every screen read waits
 * through await because the activity fills its views only after the server answers.
 */
package com.prilemex.pp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilemex.pp.R;
import com.prilemex.pp.db.ShareDbHelper;
import com.prilemex.pp.test.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/** The sign-in calendar, signing today for the streak's points, and sharing the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignTodayTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    /** A sign-in of user uid the given days ago. */
    static void signed(ShopServerRule shop, String uid, int daysAgo) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        // LocalDate.toString gives the ISO yyyy-MM-dd form, so daysAgo 1 and 2 make yesterday and
        // the day before: a two-day streak ending yesterday.
        row.addProperty("sign_in_date", LocalDate.now().minusDays(daysAgo).toString());
        shop.store().insert("sign_ins", row);
    }

    @Test
    public void signingOnTheThirdDayCreditsFivePointsAndTheShareUsesTheSignTemplate() throws Exception {
        shop.login(context, "13800000001", "123456");
        signed(shop, "1", 1);
        signed(shop, "1", 2);
        SignTodayActivity sign = Robolectric.buildActivity(SignTodayActivity.class).setup().get();
        TextView streak = sign.findViewById(R.id.txt_num);
        TextView offer = sign.findViewById(R.id.txt_integral_num);
        // Until today is signed the streak counts only past days, so the two seeded rows show 2
        // and signing raises it to 3.
        ShopServerRule.await(() -> streak.getText().toString().equals("2"));
        assertEquals("+5积分", offer.getText().toString());

        // Tapping sign sends today's sign-in; the offered 5 points are then checked both on the
        // success dialog and in the user's stored score.
        sign.findViewById(R.id.lin_sign_ok).performClick();
        ShopServerRule.await(() -> streak.getText().toString().equals("3"));
        assertEquals("今日已签到", offer.getText().toString());
        assertEquals("355", shop.store().find("users", "id", "1").get("score").getAsString());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("已连续签到3天", ((TextView) done.findViewById(R.id.txt_sign_num)).getText().toString());
        assertEquals("+5积分", ((TextView) done.findViewById(R.id.txt_success)).getText().toString());

        // Confirming the success dialog opens the share dialog, so getLatestDialog now returns
        // that second dialog, whose QQ entry is tapped.
        done.findViewById(R.id.btn_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_qq).performClick();
        // Share params stay null until the share starts, so the null check comes before the title
        // link, whose t parameter matches the share type 5.
        ShopServerRule.await(() -> ShareSDK.getPlatform(QQ.NAME).getShareParams() != null
                && "http://m.shop.example/share/sign?t=5&pid=1".equals(ShareSDK.getPlatform(QQ.NAME).getShareParams().getTitleUrl()));
        // The share's template is cached locally under type "5"; try-with-resources closes the
        // cursor even when the assertion fails.
        try (Cursor cached = ShareDbHelper.getInstance(context).selectByType("5")) {
            assertTrue(cached.moveToFirst());
        }
    }
}

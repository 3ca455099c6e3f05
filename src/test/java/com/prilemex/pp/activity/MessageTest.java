/*
 * Checks the message centre against the server's unread counter. The seeded user has 2 unread
 * messages out of 4 listed. Opening the first row starts the detail screen, and once the store
 * marks message 1 read, the server's count drops to 1.
 */
package com.prilemex.pp.activity;

import static com.prilemex.pp.test.ShopCalls.api;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.test.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message centre lists the user's messages; opening one shows it and marks it read. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Asks the API directly rather than the UI, so the count reflects the stored read flags.
     */
    private static String unread(String token) throws Exception {
        return api("msg/a_get_noread_count", "access_token", token).getAsJsonObject("data").get("count").getAsString();
    }

    @Test
    public void openingAnUnreadMessageShowsItAndTheUnreadCountFalls() throws Exception {
        String token = shop.login(context, "13800000001", "123456").get("access_token").getAsString();
        assertEquals("2", unread(token));
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        ListView list = centre.findViewById(R.id.list_view);
        ShopServerRule.await(() -> list.getAdapter().getCount() == 4);
        // Builds the first row from the adapter, whose click handler is what starts the detail
        // activity, instead of relying on laid-out children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("恭喜您获得第1024期蓝牙耳机", ((TextView) row.findViewById(R.id.txt_content)).getText().toString());
        row.findViewById(R.id.lin_item).performClick();
        Intent open = shadowOf(centre).getNextStartedActivity();

        TaskInfoActivity message = Robolectric.buildActivity(TaskInfoActivity.class, open).setup().get();
        TextView content = message.findViewById(R.id.txt_content);
        // Waits on the store flag because marking the message read happens asynchronously after
        // the detail screen opens.
        ShopServerRule.await(() -> "1".equals(shop.store().find("messages", "id", "1").get("is_read").getAsString()));
        // The title is looked up through the content view's parent, the layout both share.
        TextView title = ((ViewGroup) content.getParent()).findViewById(R.id.txt_title);
        assertEquals("恭喜您获得第1024期蓝牙耳机", title.getText().toString());
        // The body is trimmed before comparing, so surrounding whitespace in the shown text does
        // not matter.
        assertEquals("恭喜您在第1024期夺宝中获奖，请尽快确认收货地址。", content.getText().toString().trim());
        assertEquals("1", unread(token));
    }
}

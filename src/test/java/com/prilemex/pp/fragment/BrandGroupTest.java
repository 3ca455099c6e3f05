/*
 * Drives the brand group screens against the ShopServerRule backend. BrandGroupFragment, hosted in
 * a bare Activity, lists three groups, and tapping the first starts BrandGroupDetailsActivity,
 * whose grid the rows helper reads position by position. The detail screen's share dialog fills
 * the QQ share parameters. Its next button finishes the screen and starts the following group, or
 * shows a toast on the last group.
 */
package com.prilemex.pp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.activity.BrandGroupDetailsActivity;
import com.prilemex.pp.model.BrandGroupBaen;
import com.prilemex.pp.test.Screens;
import com.prilemex.pp.test.ShopServerRule;
import com.prilemex.pp.test.Steps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/** The brand groups (no screen of the app hosts the list), a group's goods, the next group and sharing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrandGroupTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /**
     * Builds and sets up the detail screen from the given intent, then waits because the grid has
     * no adapter yet when setup returns, and rows would fail on a null adapter.
     */
    private static BrandGroupDetailsActivity details(Intent intent) throws InterruptedException {
        BrandGroupDetailsActivity details = Robolectric.buildActivity(BrandGroupDetailsActivity.class, intent).setup().get();
        RecyclerView grid = details.findViewById(R.id.test_recycler_view);
        ShopServerRule.await(() -> grid.getAdapter() != null);
        return details;
    }

    /** The section titles and the first word of each goods' title, below the header, as the adapter binds them. */
    private static String rows(RecyclerView grid) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        List<String> rows = new ArrayList<>();
        // Starting at 1 skips the header at position 0; each later position gets a fresh holder of
        // its own view type and is bound as the grid would bind it.
        for (int i = 1; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            TextView title = row.itemView.findViewById(R.id.txt_title);
            // A goods row has txt_title and adds the text before its first space; a section row
            // lacks it and adds its whole txt_type text.
            rows.add(title != null ? title.getText().toString().split(" ")[0]
                    : ((TextView) row.itemView.findViewById(R.id.txt_type)).getText().toString());
        }
        // Example: a section "A" followed by goods titled "B C" and "D" gives "A,B,D".
        return String.join(",", rows);
    }

    @Test
    public void aGroupShowsItsNewAndBestSellingGoodsSharesAndGoesOn() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow attaches the fragment at once, so list_view can be looked up on the next line.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new BrandGroupFragment()).commitNow();
        ListView list = host.findViewById(R.id.list_view);
        // Waits for all three groups; position 1 holds the second group.
        ShopServerRule.await(() -> list.getAdapter().getCount() == 3);
        assertEquals("轻语美妆", ((BrandGroupBaen) list.getAdapter().getItem(1)).getTitle());
        Screens.shot(host, "brand_group");

        // The click goes to re_item inside the first row's view, not to the list row, and
        // Steps.started returns the intent that was launched.
        list.getAdapter().getView(0, null, list).findViewById(R.id.re_item).performClick();
        BrandGroupDetailsActivity group = details(Steps.started(host, BrandGroupDetailsActivity.class));
        assertEquals("暖绒家纺旗舰店", ((TextView) group.findViewById(R.id.txt_top_title)).getText().toString());
        assertEquals("上新促销,收纳箱,香薰蜡烛,电热毯,全棉毛巾,热卖商品,记忆棉枕头,加厚珊瑚绒四件套",
                rows(group.findViewById(R.id.test_recycler_view)));
        Screens.shot(group, "brand_group_details");

        // The share icon opens a dialog; its QQ entry fills ShareSDK's QQ share params, whose
        // title URL ends with the group id.
        group.findViewById(R.id.img_band_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_qq).performClick();
        assertEquals("http://m.shop.example/dj/1", ShareSDK.getPlatform(QQ.NAME).getShareParams().getTitleUrl());

        // The current screen is finishing before the next one is built from the started intent.
        group.findViewById(R.id.txt_next_one).performClick();
        assertTrue(group.isFinishing());
        BrandGroupDetailsActivity next = details(Steps.started(group, BrandGroupDetailsActivity.class));
        assertEquals("轻语美妆", ((TextView) next.findViewById(R.id.txt_top_title)).getText().toString());
        assertEquals("上新促销,防晒霜,口红套装,补水面膜", rows(next.findViewById(R.id.test_recycler_view)));
    }

    @Test
    public void theLastGroupHasNoNext() throws Exception {
        // Opens the group with id "3", the last one, directly, so no next group exists and only a
        // toast appears.
        BrandGroupDetailsActivity last = details(new Intent(RuntimeEnvironment.getApplication(), BrandGroupDetailsActivity.class).putExtra("id", "3").putExtra("title", "极客数码馆"));
        last.findViewById(R.id.txt_next_one).performClick();
        assertEquals("没有下一个商品了", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Exercises station-master features against ShopServerRule. These are the high-commission plan and
 * its token on the goods details page, collecting, multi-picture sharing, the promoted-users list
 * with paging, the two rankings, and setting up the PID on a first goods tap. details opens the
 * details page for a goods id and waits for it to load. AffiliateLogin supplies the affiliate
 * session, while withoutPid and tapSearchResult prepare and drive the PID cases. Server rows are
 * seeded and read straight through shop.store(), so each result is checked both on screen and in
 * stored data.
 */
package com.prilemex.pp.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.IndexRecyclerViewAdapter;
import com.prilemex.pp.adapter.TabFragmentAdapter;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.model.ApplyStationBean;
import com.prilemex.pp.model.MyExtensionBean;
import com.prilemex.pp.model.NineBlockNineClassifyBaen;
import com.prilemex.pp.test.AffiliateLogin;
import com.prilemex.pp.test.Screens;
import com.prilemex.pp.test.ShopServerRule;
import com.prilemex.pp.test.Steps;
import com.prilemex.pp.util.SharedPreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopapi.Store;

/** The station master's rules: the high-commission plan, collect and share of a station's goods; lists and rankings; the PID set-up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StationTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    private StationCouponDetailsActivity details(String goods) throws InterruptedException {
        Intent intent = new Intent(context, StationCouponDetailsActivity.class).putExtra("goods_id", goods);
        StationCouponDetailsActivity details = Robolectric.buildActivity(StationCouponDetailsActivity.class, intent).setup().get();
        // The title fills only after the server answers, so a non-empty title marks the page as
        // loaded.
        ShopServerRule.await(() -> ((TextView) details.findViewById(R.id.txt_title)).getText().length() > 0);
        return details;
    }

    /** A plan applied for before counts; without the affiliate cookie the login page opens. */
    @Test
    public void joinsTheHighCommissionPlanThenCollectsAndSharesChosenPictures() throws Exception {
        shop.login(context, "13800000002", "654321");
        // Writing the chosen pictures to storage needs this permission before sharing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StationCouponDetailsActivity details = details("1");
        TextView token = details.findViewById(R.id.txt_token_content);
        // Before the plan is joined, the token block is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.lin_token_content).getVisibility());
        details.findViewById(R.id.txt_high).performClick();
        ShopServerRule.await(() -> shadowOf(details).peekNextStartedActivity() != null);
        // Steps.started checks that the tap started the affiliate login page, and AffiliateLogin
        // logs in through it, so the next tap finds a session.
        AffiliateLogin.login(Steps.started(details, AlimmLoginWebViewActivity.class), "ahua_tb", "tb123456");
        // This application row, for member 3001 and campaign 7001, is what makes the plan count as
        // applied for.
        JsonObject applied = new JsonObject();
        applied.addProperty("member_id", "3001");
        applied.addProperty("campaignId", "7001");
        shop.store().insert("alimama_applications", applied);
        // With session and application in place, the second tap fetches the token. The ad zone's
        // code row supplies both the token and the short link that the shown text must contain.
        details.findViewById(R.id.txt_high).performClick();
        ShopServerRule.await(() -> token.getText().length() > 0);
        JsonObject code = shop.store().find("alimama_codes", "pid", "mm_3001_501_601");
        String kouling = "领券并下单淘口令" + code.get("couponLinkTaoToken").getAsString() + "\n电脑下单" + code.get("couponShortLinkUrl").getAsString();
        assertTrue(token.getText().toString().contains(kouling));
        // The joined campaign's id is recorded on the user's station plan.
        assertEquals("7001", shop.store().find("station_plans", "uid", "2").get("jihua_link_id").getAsString());

        details.findViewById(R.id.img_store_up).performClick();
        ShopServerRule.await(() -> shop.store().find("favourites", "uid", "2") != null);
        assertEquals("1", shop.store().find("favourites", "uid", "2").get("ref_id").getAsString());

        // Installing the target package lets the share reach that app instead of stopping at a
        // missing target.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(details.getPackageManager()).installPackage(wechat);
        details.findViewById(R.id.txt_zf_friend).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog starts with the first picture chosen, and tapping img_03 adds the third, so
        // the shared files are indexes 0 and 2.
        dialog.findViewById(R.id.img_03).performClick();
        // Saving the pictures runs in the background, so the share button is tapped repeatedly
        // until the dialog closes, for at most 1000 rounds of about 10 ms each.
        for (int i = 0; i < 1000 && dialog.isShowing(); i++) {
            shadowOf(getMainLooper()).idle();
            dialog.findViewById(R.id.txt_we_chat).performClick(); // shares once the pictures are saved
            Thread.sleep(10);
        }
        // The share intent carries the saved files in EXTRA_STREAM, each named by its picture
        // index.
        List<Uri> pictures = shadowOf(details).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("prilemex0.png prilemex2.png", pictures.get(0).getLastPathSegment() + " " + pictures.get(1).getLastPathSegment());

        SharedPreferencesUtil.getIntanst().set(context, "station_newbie_guide", "false"); // the guide was seen
        StationCouponDetailsActivity again = details("1");
        Screens.shot(again, "station_coupon_details");
        // Once joined, a later visit hides the high-commission entry and shows the token straight
        // away.
        assertEquals(View.GONE, again.findViewById(R.id.lin_high_yj).getVisibility());
        assertTrue(((TextView) again.findViewById(R.id.txt_token_content)).getText().toString().contains(kouling));
    }

    /** A product with fewer than five pictures shares its first picture, which the dialog has chosen. */
    @Test
    public void sharesAProductWithOnePicture() throws Exception {
        shop.login(context, "13800000002", "654321");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StationCouponDetailsActivity details = details("2");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(details.getPackageManager()).installPackage(wechat);
        details.findViewById(R.id.txt_zf_friend).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 1000 && dialog.isShowing(); i++) {
            shadowOf(getMainLooper()).idle();
            dialog.findViewById(R.id.txt_we_chat).performClick(); // shares once the picture is saved
            Thread.sleep(10);
        }
        // The dialog closing shows the share went out; its only file is picture index 0.
        assertFalse(dialog.isShowing());
        List<Uri> pictures = shadowOf(details).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("prilemex0.png", pictures.get(0).getLastPathSegment());
    }

    private static int rows(ListView list) {
        // Lists with headers or footers wrap their adapter, so those views are subtracted from the
        // count; a list with no adapter yet counts as 0 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Promoted users come 40 a page, newest first, up to the total; the rankings go by commission earned. */
    @Test
    public void listsPageAndRankByCommission() throws Exception {
        shop.login(context, "13800000002", "654321");
        List<String> friends = new ArrayList<>();
        // The 44 fans get times 1734000000 + i, so fan 43 is the newest and must head the list.
        for (int i = 0; i < 44; i++) {
            JsonObject user = new JsonObject();
            user.addProperty("username", "好友" + i);
            JsonObject fan = new JsonObject();
            fan.addProperty("station_uid", "2");
            friends.add(shop.store().insert("users", user).get("id").getAsString());
            fan.addProperty("uid", friends.get(i));
            fan.addProperty("time", String.valueOf(1734000000 + i));
            shop.store().insert("station_fans", fan);
        }
        MyExtensionActivity fans = Robolectric.buildActivity(MyExtensionActivity.class,
                new Intent(context, MyExtensionActivity.class).putExtra("money", "45")).setup().get();
        PullableLazyListView list = fans.findViewById(R.id.list_view);
        // The first page stops at 40 of the station's fans.
        ShopServerRule.await(() -> rows(list) == 40);
        assertEquals("好友43", ((MyExtensionBean) list.getAdapter().getItem(0)).getUsername());
        // onLoad is the list's load-more callback, called directly instead of by a pull. The
        // second page brings the other 4 fans plus one row not added here, 45 in all, and that
        // oldest row comes last.
        fans.onLoad(list);
        ShopServerRule.await(() -> rows(list) == 45);
        assertEquals("小明", ((MyExtensionBean) list.getAdapter().getItem(44)).getUsername());
        Screens.shot(fans, "my_extension");

        // Two fans become stations earning 500.00 and 20.00. Ranked by commission, fan 0 leads the
        // three heroes and the logged-in user comes second, as txt_mc shows.
        for (String[] station : new String[][]{{friends.get(0), "500.00"}, {friends.get(1), "20.00"}}) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", station[0]);
            row.addProperty("money", station[1]);
            shop.store().insert("stations", row);
        }
        HeroListActivity heroes = Robolectric.buildActivity(HeroListActivity.class).setup().get();
        LinearLayout hero = ((ViewGroup) heroes.findViewById(R.id.lin_content)).getChildAt(0).findViewById(R.id.lin_content); // the page's own, inside the base screen's
        ShopServerRule.await(() -> hero.getChildCount() == 3);
        assertEquals("我的排名：第2名", ((TextView) heroes.findViewById(R.id.txt_mc)).getText().toString());
        assertEquals("好友0", ((TextView) hero.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        Screens.shot(heroes, "hero_list");

        ApplyStationActivity apply = Robolectric.buildActivity(ApplyStationActivity.class).setup().get();
        ListView ranking = apply.findViewById(R.id.list_view);
        // The apply screen ranks the same three stations: item 1 is the logged-in station master
        // and fan 1, at 20.00, comes last.
        ShopServerRule.await(() -> rows(ranking) == 3);
        assertEquals("站长阿华 20.00", ((ApplyStationBean) ranking.getAdapter().getItem(1)).getName() + " "
                + ((ApplyStationBean) ranking.getAdapter().getItem(2)).getMoney());
        Screens.shot(apply, "apply_station");
        // The apply-process link opens a titled web page, built from the started intent so the
        // address it loads can be read.
        apply.findViewById(R.id.txt_apply_lc).performClick();
        TitleWebViewActivity how = Robolectric.buildActivity(TitleWebViewActivity.class, shadowOf(apply).getNextStartedActivity()).setup().get();
        assertEquals("http://www.app-host.example/introduce/xz_apply", shadowOf((WebView) how.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** Makes user 2 a station master whose PID is still to come, as the personal centre stores it. */
    private void withoutPid() {
        shop.store().find("users", "id", "2").addProperty("user_state", "1");
        shop.store().find("stations", "uid", "2").remove("pid");
        SharedPreferencesUtil.getIntanst().set(context, "user_status", "1");
    }

    /** Taps goods 2 among a search's results; gives the goods id that the station's details page opens with. */
    private String tapSearchResult() throws InterruptedException {
        CouponSeacchResultH5Activity search = Robolectric.buildActivity(CouponSeacchResultH5Activity.class,
                new Intent(context, CouponSeacchResultH5Activity.class).putExtra("title", "保温杯")).setup().get();
        WebView web = search.findViewById(R.id.web_view);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "toyun://zz_coupon_detail?2");
        ShopServerRule.await(() -> shadowOf(search).peekNextStartedActivity() != null);
        return Steps.started(search, StationCouponDetailsActivity.class).getStringExtra("goods_id");
    }

    /** The goods row's tap makes the media and ad zone a new member lacks; a search result's uses the ones there. */
    @Test
    public void aStationMastersFirstTapSetsUpAndCommitsThePid() throws Exception {
        shop.login(context, "13800000002", "654321");
        withoutPid();
        AffiliateLogin.login(new Intent(context, AlimmLoginWebViewActivity.class), "xiaoming_tb", "tb888888");
        // deepCopy keeps the stored goods row intact when picarr is removed from the copy passed
        // to the adapter.
        JsonObject row = shop.store().find("coupon_goods", "id", "1").deepCopy();
        row.remove("picarr");
        // A bare Activity hosts the adapter, so the intent its row starts can be read from the
        // host.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IndexRecyclerViewAdapter adapter = new IndexRecyclerViewAdapter(host,
                new ArrayList<>(Arrays.asList(new Gson().fromJson(row, NineBlockNineClassifyBaen.class))));
        // The holder is created and bound by hand, as the RecyclerView would do, to reach the
        // row's tap target.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.lin_item).performClick();
        ShopServerRule.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals("1", Steps.started(host, StationCouponDetailsActivity.class).getStringExtra("goods_id"));
        // The ad zone made for member 3002 holds the new PID. The station must carry it, and
        // user_state must read "2" both in the store and in the saved preference.
        String pid = shop.store().find("alimama_adzones", "member_id", "3002").get("pid").getAsString();
        assertEquals(pid + " 2 2", Store.text(shop.store().find("stations", "uid", "2"), "pid") + " " + Store.text(shop.store().find("users", "id", "2"), "user_state")
                + " " + SharedPreferencesUtil.getIntanst().get(context, "user_status", ""));

        // Resetting to no PID and logging in as member 3001, whose ad zone already exists, tests
        // the search-result path.
        withoutPid();
        AffiliateLogin.login(new Intent(context, AlimmLoginWebViewActivity.class), "ahua_tb", "tb123456");
        assertEquals("2", tapSearchResult());
        // The search path commits 3001's existing PID, and a zone count still at 1 shows that no
        // new zone was made.
        assertEquals("mm_3001_501_601", Store.text(shop.store().find("stations", "uid", "2"), "pid"));
        assertEquals(1, shop.store().where("alimama_adzones", "member_id", "3001").size());
    }

    /** A member whose only media lacks the app's name gets the app's media and ad zone from a search result's tap. */
    @Test
    public void aSearchResultsTapMakesTheMediaAMemberWithOtherMediaLacks() throws Exception {
        shop.login(context, "13800000002", "654321");
        withoutPid();
        // Member 3002's only site carries a name other than the app's.
        JsonObject blog = new JsonObject();
        blog.addProperty("member_id", "3002");
        blog.addProperty("name", "我的博客");
        shop.store().insert("alimama_sites", blog);
        AffiliateLogin.login(new Intent(context, AlimmLoginWebViewActivity.class), "xiaoming_tb", "tb888888");
        // The tap must still reach the details page for goods 2 after making the missing media and
        // zone.
        assertEquals("2", tapSearchResult());
    }

    /** A member whose only media bears another name gets the app's media and ad zone made on the first tap. */
    @Test
    public void aTapWithOnlyAnotherMediaMakesTheAppsOwn() throws Exception {
        shop.login(context, "13800000002", "654321");
        withoutPid();
        // Member 3002's only site again bears another name, here with a category set.
        JsonObject own = new JsonObject();
        own.addProperty("member_id", "3002");
        own.addProperty("name", "我的小站");
        own.addProperty("category_id", "13");
        shop.store().insert("alimama_sites", own);
        AffiliateLogin.login(new Intent(context, AlimmLoginWebViewActivity.class), "xiaoming_tb", "tb888888");
        JsonObject row = shop.store().find("coupon_goods", "id", "1").deepCopy();
        row.remove("picarr");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TabFragmentAdapter adapter = new TabFragmentAdapter(host,
                new ArrayList<>(Arrays.asList(new Gson().fromJson(row, NineBlockNineClassifyBaen.class))));
        // A TabFragmentAdapter row is built with no parent view to recycle and tapped the same way
        // as the index row.
        adapter.getView(0, null, new FrameLayout(host)).findViewById(R.id.lin_item).performClick();
        ShopServerRule.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals("1", Steps.started(host, StationCouponDetailsActivity.class).getStringExtra("goods_id"));
        // A second site for member 3002 shows the app's own media was made beside the existing
        // one.
        assertEquals(2, shop.store().where("alimama_sites", "member_id", "3002").size());
    }
}

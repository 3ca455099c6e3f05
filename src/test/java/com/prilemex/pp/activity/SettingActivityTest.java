/*
 * Checks the settings screen and the screens it leads to: the info pages, the version check with
 * its download, the image cache and image toggle, About with sharing, customer service, the
 * beginner's guide and the online update page. `start` builds a screen through setup. `opens`
 * clicks a view and returns the class of the screen that started. `awaitDialog` waits for a dialog
 * that is showing and holds a given view. Some tests change rows in the server's store, such as
 * the versions or whether the site is open, before acting, and the app reacts to those rows both
 * in settings and when MainActivity starts.
 */
package com.prilemex.pp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.test.ShopServerRule;
import com.prilemex.pp.util.SharedPreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/** Settings (cache, image toggle, version check and download) and the info pages it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Several tests pass a null intent.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Clicks a view and gives the screen it started, as its class name. */
    private static String opens(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Getting the started intent also consumes it, so each call reads only what this click
        // started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static Dialog awaitDialog(int withView) throws InterruptedException {
        // The dialog must be showing and contain the view, so an earlier dialog of another kind
        // does not end the wait.
        ShopServerRule.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(withView) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsOpenTheInfoPagesAndDownloadTheNewerVersion() throws Exception {
        // Granted so that the download can be written to storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingActivity settings = start(SettingActivity.class, null);
        assertEquals(HelpCenterActivity.class.getName(), opens(settings, R.id.re_help_center));
        assertEquals(CustomerServiceActivity.class.getName(), opens(settings, R.id.re_customer_service));
        assertEquals(AboutActivity.class.getName(), opens(settings, R.id.re_about_us));
        assertEquals(WaDaoAgreement.class.getName(), opens(settings, R.id.re_service_agreement));

        // Because the store holds a 1.1 release, the check offers an update dialog.
        settings.findViewById(R.id.re_version_check).performClick();
        awaitDialog(R.id.txt_update).findViewById(R.id.txt_update).performClick();
        // Peeking leaves the intent in place for the next line to take.
        ShopServerRule.await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent install = shadowOf(settings).getNextStartedActivity();
        // The installer is reached through the APK MIME type, and the intent's data is the
        // downloaded file.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file holds exactly the body the server served for 1.1.
        assertEquals("pp 1.1\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theVersionCheckSaysLatestWithoutANewerReleaseAndKeepsQuietWhileTheSiteIsClosed() throws Exception {
        // With the 1.1 release removed there is nothing newer to offer.
        shop.store().delete("versions", "version", "1.1");
        SettingActivity settings = start(SettingActivity.class, null);
        settings.findViewById(R.id.re_version_check).performClick();
        ShopServerRule.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // After answering, the check button can be tapped again.
        assertTrue(settings.findViewById(R.id.re_version_check).isClickable());

        ShadowToast.reset();
        // Marks the site as closed in its row.
        shop.store().find("site", "id", "1").addProperty("open", "0");
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // With the app set older than every release, it still shows neither a toast nor a dialog
        // while the site is closed.
        info.versionName = "0.9";
        settings.findViewById(R.id.re_version_check).performClick();
        ShopServerRule.await(() -> settings.findViewById(R.id.re_version_check).isClickable());
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void atTheStartAMustReleaseForcesTheNewestAndAClosedSiteShutsTheApp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // 1.1 is now a must-have release, and 1.10 is a newer optional one.
        shop.store().find("versions", "version", "1.1").addProperty("is_must", "true");
        JsonObject newest = new JsonObject();
        newest.addProperty("type", "0");
        newest.addProperty("version", "1.10");
        newest.addProperty("is_must", "false");
        newest.addProperty("down_url", "http://download.shop.example/android/pp-1.10.apk");
        shop.store().insert("versions", newest);
        MainActivity main = start(MainActivity.class, null);
        Dialog forced = awaitDialog(R.id.txt_update);
        forced.findViewById(R.id.txt_update).performClick();
        ShopServerRule.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The forced dialog stays up after the update is tapped.
        assertTrue(forced.isShowing());
        File apk = new File(shadowOf(main).getNextStartedActivity().getData().getPath());
        // The start downloads 1.10, the newest release, not the must-have 1.1.
        assertEquals("pp 1.10\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));

        shop.store().find("site", "id", "1").addProperty("open", "0");
        MainActivity closed = start(MainActivity.class, null);
        // A closed site shows a notice at start, and confirming it finishes the main screen.
        awaitDialog(R.id.txt_ok).findViewById(R.id.txt_ok).performClick();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void settingsSizeAndClearTheImageCacheAndKeepTheImageToggle() throws Exception {
        // the loader is set up once a process: take it up again for this test's folders
        ImageLoader.getInstance().destroy();
        app.onCreate();
        String picture = "http://static.shop.example/goods/1.png";
        // Puts 3 KiB into the disk cache under a picture URL, so settings show a size starting
        // with "3.".
        ImageLoader.getInstance().getDiskCache().save(picture, new ByteArrayInputStream(new byte[3 * 1024]), null);
        SettingActivity settings = start(SettingActivity.class, null);
        TextView size = settings.findViewById(R.id.txt_cache);
        // The first argument shows the actual text if the check fails.
        assertTrue(size.getText().toString(), size.getText().toString().startsWith("3."));
        settings.findViewById(R.id.re_clear_cache).performClick();
        // Clearing happens at once; no wait is needed.
        assertEquals("0KB", size.getText().toString());

        ((ToggleButton) settings.findViewById(R.id.tb_toggle)).setChecked(true);
        // A new settings screen reads the state again: the cache is still empty and the toggle is
        // still on.
        SettingActivity again = start(SettingActivity.class, null);
        assertEquals("0KB", ((TextView) again.findViewById(R.id.txt_cache)).getText().toString());
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_toggle)).isChecked());
        // the goods lists read it as text to skip pictures on mobile data
        assertEquals("true", SharedPreferencesUtil.getIntanst().get(app, "toggle", "false"));
    }

    @Test
    public void aboutSharesTheInviteLinkOnceFetchedThatDayAndOpensItsPages() throws Exception {
        shop.login(app, "13800000001", "123456");
        AboutActivity about = start(AboutActivity.class, null);
        assertEquals(WaDaoPresentActivity.class.getName(), opens(about, R.id.re_jieshao));
        assertEquals(ImportantClauseActivity.class.getName(), opens(about, R.id.re_tb_shengming));

        about.findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_qq).performClick();
        // The first share waits because the invite template is fetched from the server.
        ShopServerRule.await(() -> ShareSDK.getPlatform(QQ.NAME).getShareParams() != null);
        Platform.ShareParams shared = ShareSDK.getPlatform(QQ.NAME).getShareParams();
        assertEquals("http://m.shop.example/share/invite?t=0&pid=1", shared.getTitleUrl());
        assertEquals("领券购物更省钱", shared.getTitle());

        // a second share the same day takes the template kept on the phone, at once
        about.findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_qq).performClick();
        // Each share builds a new params object, so a different object shows the second share
        // actually happened.
        assertNotSame(shared, ShareSDK.getPlatform(QQ.NAME).getShareParams());
        assertEquals(shared.getTitleUrl(), ShareSDK.getPlatform(QQ.NAME).getShareParams().getTitleUrl());
    }

    @Test
    public void customerServiceOpensOneAnswerAtATimeChatsInQqAndCalls() {
        CustomerServiceActivity service = start(CustomerServiceActivity.class, null);
        // The answers open one at a time: opening the third closes the first, and tapping the
        // third again closes it.
        service.findViewById(R.id.txt_sm_title).performClick();
        assertEquals(View.VISIBLE, service.findViewById(R.id.lin_sm).getVisibility());
        service.findViewById(R.id.txt_sm3_title).performClick();
        assertEquals(View.GONE, service.findViewById(R.id.lin_sm).getVisibility());
        assertEquals(View.VISIBLE, service.findViewById(R.id.lin_sm3).getVisibility());
        service.findViewById(R.id.txt_sm3_title).performClick();
        assertEquals(View.GONE, service.findViewById(R.id.lin_sm3).getVisibility());

        service.findViewById(R.id.re_online_service).performClick();
        // No QQ package is installed yet.
        assertEquals("您还未安装QQ", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Once the package is known, the online service opens a chat link with the mqqwpa scheme.
        shadowOf(app.getPackageManager()).installPackage(qq);
        service.findViewById(R.id.re_online_service).performClick();
        assertEquals("mqqwpa", shadowOf(service).getNextStartedActivity().getData().getScheme());

        // With the call permission granted, confirming the dialog places the call directly.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        service.findViewById(R.id.re_tel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        Intent call = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:0000-0000000"), call.getData());
    }

    @Test
    public void theGuideLeadsToTheCalculationAndBackToTheHomeTab() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        awaitDialog(R.id.txt_update).dismiss(); // the start's offer of version 1.1
        // Waits until the main screen's fourth tab is shown.
        ShopServerRule.await(() -> main.findViewById(R.id.tab4).getVisibility() == View.VISIBLE);
        SettingActivity settings = start(SettingActivity.class, null);
        NewHandGuideActivity guide = start(NewHandGuideActivity.class, null);
        assertEquals(HowCalculateActivity.class.getName(), opens(guide, R.id.btn_js));
        // This button closes settings and the guide but leaves the main screen running.
        guide.findViewById(R.id.btn_ljdb).performClick();
        assertTrue(settings.isFinishing());
        assertTrue(guide.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void theOnlineUpdatePageLoadsItsAddress() {
        CheckVersionActivity page = start(CheckVersionActivity.class,
                new Intent().putExtra("url", "http://m.shop.example/app/version"));
        // Runs pending main-thread work so that the web view's load is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://m.shop.example/app/version",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}

package com.prilemex.pp.test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.prilemex.pp.R;
import com.prilemex.pp.activity.AlimmLoginWebViewActivity;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plays the browser of AlimmLoginWebViewActivity, which Robolectric's WebView lacks: posts a member's name and
 * password to the login page it loads (on the stand-in, over http), keeps the cookies the page sets and finishes
 * the page on the address it redirects to, where the activity captures the cookie.
 */
public final class AffiliateLogin {

    private AffiliateLogin() {
    }

    public static AlimmLoginWebViewActivity login(Intent intent, String nick, String password) throws IOException {
        AlimmLoginWebViewActivity activity = Robolectric.buildActivity(AlimmLoginWebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        HttpURLConnection post = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl().replace("https:", "http:")).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.getOutputStream().write(("TPL_username=" + nick + "&TPL_password=" + password).getBytes(StandardCharsets.UTF_8));
        String next = post.getHeaderField("Location");
        for (int i = 1; post.getHeaderFieldKey(i) != null; i++) {
            if (post.getHeaderFieldKey(i).equalsIgnoreCase("Set-Cookie")) {
                CookieManager.getInstance().setCookie(next, post.getHeaderField(i));
            }
        }
        assertTrue("the login page refused " + nick, next != null);
        shadowOf(web).getWebViewClient().onPageFinished(web, next);
        return activity;
    }
}

package com.prilemex.pp.test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.SharedPreferencesUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopapi.AccountApi;
import shopapi.ApiError;
import shopapi.ShopServer;
import shopapi.Store;

/**
 * For tests that talk to the shop's server: starts the stand-in (stubs/server) once, points the app's HTTP proxy at
 * it and resets its store to the seed before each test. Use as {@code @Rule public ShopServerRule shop = ...}.
 */
public class ShopServerRule extends ExternalResource {
    private static ShopServer server;

    @Override
    protected void before() throws IOException {
        if (server == null) {
            server = new ShopServer(0);
        }
        proxy(server.port());
        server.store.reset();
        // The device is on Wi-Fi, named as a phone names it (the screens read the type name, which the host leaves null).
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
    }

    /** A test's answers still on their way, and its screens' notice listeners, are dropped, so that none reaches a later test. */
    @Override
    protected void after() {
        MyApplication.getInstance().getRequestQueue().cancelAll(request -> true);
        ImageLoader.getInstance().stop();
        ReflectionHelpers.setStaticField(ListenerManager.class, "listenerManager", null);
    }

    public Store store() {
        return server.store;
    }

    /** Points the app's HTTP at a port on this machine. */
    private static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Points the app's HTTP at a closed port, as when the network is gone. */
    public void offline() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            proxy(socket.getLocalPort());
        }
    }

    /** Points the app's HTTP back at the stand-in. */
    public void online() {
        proxy(server.port());
    }

    /** Logs a seeded user in and stores the login as the login screen does; gives the login payload. */
    public JsonObject login(Context context, String mobile, String password) throws ApiError {
        JsonObject login = AccountApi.login(server.store, mobile, password);
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getIntanst();
        for (String key : new String[]{"id", "access_token", "refresh_token", "expires_in"}) {
            prefs.set(context, key, login.get(key).getAsString());
        }
        prefs.set(context, SharedPreferencesUtil.ACCOUNT_KEY, mobile);
        prefs.set(context, "time_stamp", System.currentTimeMillis() + "");
        return login;
    }

    /**
     * Runs the paused main looper, where Volley delivers answers, until done holds (10 s at most). Until then a
     * condition that throws (a view not filled yet) counts as not done; at the end it is asked once more as it is.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !holds(done); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer from the shop's server", done.getAsBoolean());
    }

    /**
     * await for paused frames (ShadowChoreographer.setPaused): the clock moves a frame at a time, so that frames are
     * drawn and the answers they hold back (a window's layout holds the queue) are delivered (20 s at most).
     */
    public static void awaitFrames(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
        assertTrue("no answer from the shop's server", done.getAsBoolean());
    }

    private static boolean holds(BooleanSupplier done) {
        try {
            return done.getAsBoolean();
        } catch (RuntimeException notYet) {
            return false;
        }
    }
}

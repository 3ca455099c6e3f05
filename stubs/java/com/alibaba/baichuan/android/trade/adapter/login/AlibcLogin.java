// Stand-in for the Alibaba Baichuan login (Taobao sign-in, not served here): showLogin signs in at
// once as a stand-in buyer, logout signs out; the session lives as long as the process.
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;

import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;

public class AlibcLogin {
    private static AlibcLogin instance;
    private Session session;

    public static synchronized AlibcLogin getInstance() {
        if (instance == null) {
            instance = new AlibcLogin();
        }
        return instance;
    }

    /**
     * The signed-in session, or null when nobody is signed in.
     */
    public Session getSession() {
        return session;
    }

    public void showLogin(Activity activity, AlibcLoginCallback callback) {
        session = new Session();
        session.nick = "buyer";
        callback.onSuccess();
    }

    public void logout(Activity activity, LogoutCallback callback) {
        session = null;
        callback.onSuccess();
    }

    public static class Session {
        public String nick;
    }
}

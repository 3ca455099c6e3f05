/*
 * Wraps the app's default SharedPreferences behind a lazily created shared instance and stores
 * every value as a String. set writes value.toString() and commits synchronously, and get reads
 * the value back as a String object. cleanSP chains removePwdAndAccount calls to drop the login
 * and token keys.
 */
package com.prilemex.pp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesUtil {

    private static SharedPreferencesUtil sharedPreferencesUtil;

    private final String defaultValue = "key";
    public static String PWD_KEY = "pwd_key";
    public static String ACCOUNT_KEY = "account_key";
    public static String NICK_KEY = "nick_key";//昵称
    public static final String IMG_HEAD = "img_head";//头像
    public static final String USER_STATUS = "user_status";//用户当前状态
    public static final String INTEGRAL_SCORE = "integral_score";//用户的积分
    public static String CID = "cid";
    public static final String IS_OPEN = "is_open";//是否开启
    public static final String IS_STATIONMASTER = "is_stationmaster";//是否是站长
    private SharedPreferences sharedPreferences;

    public final static String ACCESS_TOKEN = "access_token";
    public final static String REFRESH_TOKEN = "refresh_token";
    public final static String EXPIRES_IN = "expires_in";
    /**
     * The constant is named LONG_TIME, but the stored key is "time_stamp".
     */
    public final static String LONG_TIME = "time_stamp";
    public final static String ID = "id";

    public static final String ALIMM_TOKEN = "alimm_token";
    public static final String ALIMM_COOKIE = "alimm_cookie";



    private String access_token;
    private String refresh_token;
    private String id;
    private String account;
    private String pwd;
    private String expires_in;
    private String long_time;



    public static SharedPreferencesUtil getIntanst() {
        if (sharedPreferencesUtil == null) {
            sharedPreferencesUtil = new SharedPreferencesUtil();
        }
        return sharedPreferencesUtil;
    }


    /**
     * 存入key-value
     *
     * @param context
     * @param key
     * @param value
     */
    public void set(Context context, String key, Object value) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // value must be non-null. A number such as 120 is stored as "120", and get later returns
        // that String, so callers parse it themselves.
        editor.putString(key, value.toString());
        editor.commit();
    }


    public Object get(Context context, String key, Object defaultValue) {


        if (context != null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // set stores only strings, so getString works for keys written through set;
            // defaultValue is converted with toString and so must be non-null.
            Object data = sharedPreferences.getString(key, defaultValue.toString());
            return data;
        }

        // A null context returns "" rather than defaultValue.
        return "";
    }

    /**
     * 根据key  清除对应的value
     *
     * @param context
     * @param key
     * @return
     */
    public SharedPreferencesUtil removePwdAndAccount(Context context, String key) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().remove(key).commit();
        // Returns the shared instance so removals can be chained, as cleanSP does.
        return getIntanst();
    }

    public void cleanSP(Context context) {
        // Removes seven keys: password, account, refresh token, access token, id, expiry and
        // timestamp. The nickname, avatar, status, score, cid, is_* flags and alimm keys stay in
        // place.
        getIntanst().removePwdAndAccount(context, PWD_KEY).removePwdAndAccount(context, ACCOUNT_KEY)
                .removePwdAndAccount(context, REFRESH_TOKEN).removePwdAndAccount(context, ACCESS_TOKEN)
                .removePwdAndAccount(context, ID).removePwdAndAccount(context, EXPIRES_IN)
                .removePwdAndAccount(context, LONG_TIME);
    }
}

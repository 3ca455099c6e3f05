/*
 * Reports the current connection as the string WIFI, MOBILE or NO through a lazily created shared
 * instance, reading the active network from ConnectivityManager.
 */
package com.prilemex.pp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 获取网络类型
 */
public class NetworkTypeUtils {

    private static NetworkTypeUtils networkTypeUtils;
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;
    /**
     * Keeps the last reported value across calls; it starts as "".
     */
    private String strNetworkType = "";
    public static String WIFI = "wifi";
    public static String MOBILE = "mobile";
    public static String NO = "no";

    public static NetworkTypeUtils getInstance() {
        if (networkTypeUtils == null) {
            networkTypeUtils = new NetworkTypeUtils();
        }
        return networkTypeUtils;
    }

    public String getNetworkType(Context context) {
        if (context != null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                String type = networkInfo.getTypeName();
                // Type names other than "WIFI" and "MOBILE" match no case, so a connected network
                // of another type returns whatever the previous call stored, or "" on the first
                // call.
                switch (type) {
                    case "WIFI":
                        strNetworkType = WIFI;
                        break;
                    case "MOBILE":
                        strNetworkType = MOBILE;
                        break;
                }
            } else {
                strNetworkType = NO;
            }
            return strNetworkType;
        }
        // With a null context nothing is queried and the previously stored value is returned.
        return strNetworkType;
    }

}

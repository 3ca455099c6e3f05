/*
 * Sets up process-wide services once in onCreate: the image loader, a shared Volley request queue,
 * the share, analytics and trade SDKs, and a main-thread Handler. The instance and its context are
 * kept in static fields, so other code reaches them through getInstance and getmContext. The queue
 * is handed out for adding, clearing and cancelling requests by tag. Each start also empties the
 * Volley cache on a background thread, and a reference to the main activity is held for callers.
 */
package com.prilemex.pp;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.prilemex.pp.activity.MainActivity;
import com.umeng.analytics.MobclickAgent;

public class MyApplication extends Application {

    private static Context mContext;
    private static MyApplication application;
    private static RequestQueue mRequestQueue;
    private int mainTid;
    /**
     * Made with no Looper argument inside onCreate, so it posts to the main thread.
     */
    private Handler handler;
    private static boolean isFirst = true;
    private MainActivity mainActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        mContext = getApplicationContext();
        //初始化Universal imageLoader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration
                .Builder(getApplicationContext())
                .threadPriority(3)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCacheSizePercentage(12)//设置内存分配
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(10 * 1024 * 1024)
                .build();

        ImageLoader.getInstance().init(config);

        //初始化volley请求队列
        mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        // onCreate runs on the main thread, so this is the main thread's id.
        mainTid = android.os.Process.myTid();
        handler = new Handler();

        showShare();

        //改为自定义事件
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        //初始化阿里电商SDK
        AlibcTradeSDK.asyncInit(getApplicationContext(), new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });

        /**
         * 每次启动app，重新clear一次Volley 的缓存
         *
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This clears the queue built above, so the queue must be created before this
                // thread starts.
                getInstance().clearVolleyCache();
            }
        }).start();
    }

    public static Context getmContext() {
        return mContext;
    }

    public static synchronized MyApplication getInstance() {
        if (application == null) {
            application = new MyApplication();
        }

        return application;
    }

    /**
     * 初始化分享SDK
     */
    private void showShare() {
        ShareSDK.initSDK(getApplicationContext());
    }

    /**
     * Returns a request queue.
     */
    public RequestQueue getRequestQueue() {

        return mRequestQueue;
    }

    /**
     * Does nothing when the queue has no cache; assumes onCreate has already built the queue.
     */
    public void clearVolleyCache() {
        if (getRequestQueue().getCache() != null) {
            getRequestQueue().getCache().clear();
        }
    }

    /**
     * Cancels every pending request tagged with tag; any exception is caught and dropped.
     */
    public void cancelRequest(String tag) {
        try {
            getRequestQueue().cancelAll(tag);
        } catch (Exception ex) {
        }
    }

    /**
     * 获取全局context
     */
    public Context getApplication() {
        return application;
    }

    public int getMainTid() {
        return mainTid;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setMainActivity(MainActivity activity) {
        mainActivity = activity;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }
}

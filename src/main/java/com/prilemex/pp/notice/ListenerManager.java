package com.prilemex.pp.notice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息传播: every registered IListener gets each key sent with sendBroadCast, in the order they
 * registered. A listener may unregister itself while it is being told.
 */
public class ListenerManager {

    private static ListenerManager listenerManager;
    private List<IListener> iListenerList = new CopyOnWriteArrayList<IListener>();

    public static synchronized ListenerManager getInstance() {
        if (listenerManager == null) {
            listenerManager = new ListenerManager();
        }
        return listenerManager;
    }

    /**
     * 注册监听; registering the same listener twice still tells it once.
     */
    public void registerListtener(IListener iListener) {
        if (!iListenerList.contains(iListener)) {
            iListenerList.add(iListener);
        }
    }

    /**
     * 注销监听
     */
    public void unRegisterListener(IListener iListener) {
        iListenerList.remove(iListener);
    }

    /**
     * 发送广播
     */
    public void sendBroadCast(String str) {
        for (IListener iListener : iListenerList) {
            iListener.notifyAllActivity(str);
        }
    }
}

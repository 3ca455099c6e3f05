// Stand-in for the GeTui push SDK (not served here). initialize starts the app's push service and
// gives this install a client id (kept in the app's preferences); the registered GTIntentService is
// started with the id, and with each message that deliverMessage brings (a test plays the push
// server there).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "getui_stand_in";
    private static PushManager instance;

    private boolean initialized;
    private Class<? extends GTIntentService> intentService;
    private int lastTask;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context, Class<?> pushService) {
        context.startService(new Intent(context, pushService));
        initialized = true;
        sendClientId(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
        sendClientId(context);
    }

    /**
     * This install's client id, or null while push is not initialized.
     */
    public String getClientid(Context context) {
        if (!initialized) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String cid = prefs.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", cid).apply();
        }
        return cid;
    }

    /**
     * Reports what was done with a message; the stand-in has no push server to tell, so it only
     * checks that the message is named.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return taskId != null && messageId != null;
    }

    /**
     * Brings a pass-through message to the registered GTIntentService, as the push server would.
     * False while push is not initialized or no service is registered.
     */
    public boolean deliverMessage(Context context, byte[] payload) {
        if (!initialized || intentService == null) {
            return false;
        }
        lastTask++;
        Intent intent = new Intent(context, intentService);
        intent.putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_MESSAGE);
        intent.putExtra(GTIntentService.EXTRA_TASK_ID, "task" + lastTask);
        intent.putExtra(GTIntentService.EXTRA_MESSAGE_ID, "message" + lastTask);
        intent.putExtra(GTIntentService.EXTRA_PAYLOAD, payload);
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, getClientid(context));
        context.startService(intent);
        return true;
    }

    private void sendClientId(Context context) {
        if (!initialized || intentService == null) {
            return;
        }
        Intent intent = new Intent(context, intentService);
        intent.putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_CLIENT_ID);
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, getClientid(context));
        context.startService(intent);
    }
}

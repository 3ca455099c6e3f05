// Stand-in for the Alibaba login SDK's activity-result relay (not served here).
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {

    /**
     * The stand-in login starts no screen for a result, so no result is waited for here.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

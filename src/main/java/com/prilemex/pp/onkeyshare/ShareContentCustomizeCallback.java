/*
 * Callback receiving a ShareSDK platform and the share parameters for it.
 */
package com.prilemex.pp.onkeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}

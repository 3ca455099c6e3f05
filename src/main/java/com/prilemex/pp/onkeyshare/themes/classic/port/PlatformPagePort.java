/*
 * Portrait variant of the classic platform page: it requests portrait orientation before the base
 * page's onCreate runs, and it builds a PlatformPageAdapterPort for the data list handed to
 * newAdapter.
 */
package com.prilemex.pp.onkeyshare.themes.classic.port;

import com.prilemex.pp.onkeyshare.OnekeyShareThemeImpl;
import com.prilemex.pp.onkeyshare.themes.classic.PlatformPage;
import com.prilemex.pp.onkeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPagePort extends PlatformPage {
    public PlatformPagePort(OnekeyShareThemeImpl impl) {
        super(impl);
    }

    public void onCreate() {
        requestPortraitOrientation();
        super.onCreate();
    }

    protected PlatformPageAdapter newAdapter(ArrayList<Object> data) {
        return new PlatformPageAdapterPort(this, data);
    }

}

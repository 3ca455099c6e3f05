/*
 * Landscape variant of the classic platform page: it requests landscape orientation before the
 * base page's onCreate runs, and it builds a PlatformPageAdapterLand for the data list handed to
 * newAdapter.
 */
package com.prilemex.pp.onkeyshare.themes.classic.land;

import com.prilemex.pp.onkeyshare.OnekeyShareThemeImpl;
import com.prilemex.pp.onkeyshare.themes.classic.PlatformPage;
import com.prilemex.pp.onkeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageLand extends PlatformPage {
    public PlatformPageLand(OnekeyShareThemeImpl impl) {
        super(impl);
    }

    public void onCreate() {
        requestLandscapeOrientation();
        super.onCreate();
    }

    protected PlatformPageAdapter newAdapter(ArrayList<Object> data) {
        return new PlatformPageAdapterLand(this, data);
    }

}

package com.prilemex.pp.onkeyshare.themes.classic.land;

import com.prilemex.pp.onkeyshare.themes.classic.PlatformPage;
import com.prilemex.pp.onkeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageAdapterLand extends PlatformPageAdapter {
    public PlatformPageAdapterLand(PlatformPage page, ArrayList<Object> data) {
        super(page, data);
    }

    /** A landscape screen is wide enough for every platform in one row. */
    public int getColumns() {
        return 5;
    }
}

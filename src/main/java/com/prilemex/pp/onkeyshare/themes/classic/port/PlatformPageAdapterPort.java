/*
 * Portrait form of the platform grid adapter: it sets three cells per row and leaves binding and
 * clicks to the parent.
 */
package com.prilemex.pp.onkeyshare.themes.classic.port;

import com.prilemex.pp.onkeyshare.themes.classic.PlatformPage;
import com.prilemex.pp.onkeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageAdapterPort extends PlatformPageAdapter {
    public PlatformPageAdapterPort(PlatformPage page, ArrayList<Object> data) {
        super(page, data);
    }

    public int getColumns() {
        return 3;
    }
}

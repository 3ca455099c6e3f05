package com.prilemex.pp.customview;

/**
 * SpaceItemDecoration for a goods grid without a header: the first row gets the gap above it too,
 * so it does not touch the tab strip.
 */
public class SpaceItemDecoration01 extends SpaceItemDecoration {

    @Override
    protected int firstRowTop(int space) {
        return space;
    }
}

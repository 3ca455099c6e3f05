/*
 * Defines how a load-more footer is built: the factory makes an ILoadMoreView, which adds its
 * footer through a FootViewAdder and switches between normal, loading, failed and no-more states.
 */
package com.prilemex.pp.CommonPullToRefresh;

import android.view.View;

public interface ILoadMoreViewFactory {

    public interface ILoadMoreView{

        public void init(FootViewAdder adder, View.OnClickListener onClickLoadMoreListener);

        public void showNormal();

        public void showLoading();

        public void showFail(Exception e);

        public void showNomore();

        public void setFooterVisibility(boolean b);
    }

    public interface FootViewAdder {

        public View addFootView(int footViewRes);

        public View addFootView(View footView);
    }

    public ILoadMoreView madeLoadMoreView();
}

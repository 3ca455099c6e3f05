/*
 * Same three outcomes as RequstStringListener, plus an expireRefreshToKen callback.
 */
package com.prilemex.pp.http;

public interface RequstStringByLoginListener {
    public void requestSuccess(String data);
    public void error(String code, String msg);
    public void requestError(String data);
    public void expireRefreshToKen();
}

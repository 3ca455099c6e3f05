/*
 * Callback for a raw string response: success data, a coded error, or request failure text.
 */
package com.prilemex.pp.http;

public interface RequstStringListener {
    public void requestSuccess(String data);
    public void error(String code, String msg);
    public void requestError(String data);
}

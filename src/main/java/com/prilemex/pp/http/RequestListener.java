/*
 * Callback with four outcomes: JSON data with a message, exception text, a code-and-message error,
 * and success with no data.
 */
package com.prilemex.pp.http;

import org.json.JSONObject;

public interface RequestListener {
	public void requestSuccess(JSONObject data,String message);
	public void requestError(String sException);
	public void error(String code,String msg);
	public void successNullData(String message);
}

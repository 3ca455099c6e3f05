/*
 * Generic callback that delivers a typed Volley result on success, or the VolleyError on failure.
 */
package com.prilemex.pp.http;

import com.android.volley.VolleyError;

public interface RequestJsonListener<T> {

	public void requestSuccess(T t);

	public void requestError(VolleyError error);
}

/*
 * Maps a Volley error object to a user-facing string resource. Timeouts get their own message, and
 * every other input, including unrecognised or null errors, falls through to the no_internet text.
 */
package com.prilemex.pp.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.prilemex.pp.R;

public class VolleyErrorHelper {

	/**
	 * The parameter is typed Object, so any value is accepted. The instanceof checks simply fail
	 * for anything other than the listed Volley errors.
	 */
	public static String getMessage(Object error, Context context) {
		if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.timeout_error);
		} else if (isServerProblem(error)) {
            return context.getResources().getString(R.string.no_internet);
		} else if (isNetworkProblem(error)) {
            return context.getResources().getString(R.string.no_internet);
		}
        return context.getResources().getString(R.string.no_internet);
	}

	/**
	 * True for NetworkError or NoConnectionError.
	 */
	private static boolean isNetworkProblem(Object error) {
		return (error instanceof NetworkError)
				|| (error instanceof NoConnectionError);
	}

	/**
	 * True for ServerError or AuthFailureError.
	 */
	private static boolean isServerProblem(Object error) {
		return (error instanceof ServerError)
				|| (error instanceof AuthFailureError);
	}
}

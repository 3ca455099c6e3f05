/*
 * Single-method callback that passes one String message to its implementer.
 */
package com.prilemex.pp.notice;

public interface IListener {
	void notifyAllActivity(String info);
}

/*
 * Callback contract with an expired case carrying a flag, and a not-expired case.
 */
package com.prilemex.pp.http;

public interface ILoginListener {
    public void isexpired(boolean fag);

    public void notexpired();
}

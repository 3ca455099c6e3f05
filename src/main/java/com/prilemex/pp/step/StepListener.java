/*
 * Callback that receives the running step total each time a step is detected.
 */
package com.prilemex.pp.step;

/**
 *  描述:计步类
 */

public interface StepListener
{
    public void onStep(int count);
}

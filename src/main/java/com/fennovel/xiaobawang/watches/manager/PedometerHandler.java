/*
 * Contract with one no-argument hook for setting up a pedometer.
 */
package com.fennovel.xiaobawang.watches.manager;

public interface PedometerHandler {
    public void initPedometer();
}

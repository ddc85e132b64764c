/*
 * Second PedometerHandler implementation; its initPedometer body is also empty.
 */
package com.fennovel.xiaobawang.watches.manager;

public class PedometerHandlerImp2 implements PedometerHandler{
    @Override
    public void initPedometer() {
    }
}

/*
 * PedometerHandler implementation whose initPedometer has an empty body and changes nothing.
 */
package com.fennovel.xiaobawang.watches.manager;

public class PedometerHandlerImp1 implements PedometerHandler{
    @Override
    public void initPedometer() {
    }
}

/*
 * View callback that receives a step count for a terminal id.
 */
package com.fennovel.xiaobawang.watches.mvp.pedometer;

public interface IPedometerView {
  void updateStepCount(int stepCount, String terminalId);
}

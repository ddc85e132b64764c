/*
 * Contract for fetching a terminal's total steps or daily step list, reported through
 * PedometerHandler.
 */
package com.fennovel.xiaobawang.watches.mvp.pedometer;

public interface IPedometerCountModel {
  void getPedometerCount(String terminalId, PedometerHandler handler);
  void getDaylistStepCount(String terminalId, PedometerHandler handler);
  void onStop();
}
